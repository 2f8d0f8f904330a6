/*
 * Runs stage 77 of a puzzle game. It hosts the puzzle view, copies its step and time counts into
 * text views, and shows a banner ad. When the puzzle view reports a clear, a modal dialog counts
 * down before its continue button appears; tapping it loads a fullscreen ad whose listener posts a
 * mode "0" clear to the stage server. The next-stage button loads the same kind of ad and posts
 * mode "1" only when adOutcome holds "yes". Both server replies store amounts and stage counts in
 * shared preferences, then open Stage78 or the main menu, using the user id and ad unit ids cached
 * in onCreate.
 */
package com.drasadex.swappy.STAGES;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.drasadex.swappy.ExtraFiles.DialogActivity;
import com.drasadex.swappy.ExtraFiles.Main_Menu;
import com.drasadex.swappy.R;
import com.drasadex.swappy.view8.Stage_77Image;
import com.drasadex.swappy.view8.GameListener2;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class Stage77 extends Activity {

    /**
     * The puzzle view reports progress only through the listener set in onCreate, and onPause and
     * onResume pass the activity lifecycle on to it.
     */
    private Stage_77Image jigsawView;
    /**
     * Filled from cached preferences and from the puzzle listener callbacks; none of them is
     * updated by the server replies.
     */
    private TextView levelText, stepText, timeText, earnedText;
    private ImageView menuButton, resetButton, nextStageButton;

    /**
     * A new instance replaces this one on every continue or next-stage tap, and showInterstitial
     * always reads the one created last.
     */
    InterstitialAd interstitialAd;
    /**
     * Built once in onCreate and reused for the banner and for every fullscreen ad load.
     */
    AdRequest adRequest;

    /**
     * Holds only the most recent upload task; each tap builds a new one because an AsyncTask
     * instance can execute just once.
     */
    AsyncTask<String, String, String> requestTask;
    /**
     * Shared by both upload paths: onPreExecute creates and shows it and onPostExecute dismisses
     * it, so onPostExecute relies on onPreExecute having run first.
     */
    private ProgressDialog progressDialog;

    private SharedPreferences prefs;
    /**
     * Read once from preferences in onCreate. openAppFlag decides whether the intro shows, userId
     * is sent as "uid", and signupAmount fills earnedText.
     */
    String openAppFlag, userId, signupAmount;

    ImageView menuIcon;
    /**
     * The two ad unit ids come from preferences. adOutcome is written only by the next-stage
     * listener and is read before the skip request.
     */
    String bottomAdId, fullscreenAdId, adOutcome;

    /**
     * Sets the layout before any findViewById, loads cached values, builds the banner, wires every
     * listener and, on first launch, shows the intro dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage77_screen);

        // Every read falls back to the empty string when the key is absent, so these fields are
        // never null.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
        openAppFlag = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");

        jigsawView = (Stage_77Image) findViewById(R.id.jigsawLayout);
        levelText = (TextView) findViewById(R.id.level);
        stepText = (TextView) findViewById(R.id.step);
        timeText = (TextView) findViewById(R.id.time);
        earnedText = (TextView) findViewById(R.id.earned);
        menuIcon = (ImageView) findViewById(R.id.menu);

        // Shows the amount cached at launch; the upload handlers write newer values to
        // preferences, not to this view.
        earnedText.setText(signupAmount);
        // Fixed for this stage, matching the "77" sent as the stage parameter in both requests.
        levelText.setText("77");

        // The banner is created in code, placed inside the adMobView container and loaded with the
        // bottom ad unit id read from preferences.
        RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.adMobView);
        AdView mobileAdView = new AdView(this);
        mobileAdView.setAdSize(AdSize.g);
        mobileAdView.setAdUnitId(bottomAdId);
        adLayout.addView(mobileAdView);
        adRequest = new AdRequest.Builder().build();
        mobileAdView.loadAd(adRequest);

        // Opens DialogActivity on top without finishing this screen, so going back returns to the
        // running puzzle.
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent newIntent = new Intent(Stage77.this, DialogActivity.class);
                startActivity(newIntent);
            }
        });

        // The puzzle view reports clears, step and time changes and game over only through this
        // listener.
        jigsawView.setImageListener(new GameListener2() {
            @Override
            public void onCleared() {

                // Cannot be cancelled by back or an outside touch, so the user must go through its
                // button. The reply branches that leave the screen are the only places that
                // dismiss it.
                final Dialog dialog = new Dialog(Stage77.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                // onFinish swaps these two: btn becomes visible and btndummy is removed from the
                // layout.
                final Button tst = (Button) dialog.findViewById(R.id.btn);
                final Button dummy = (Button) dialog.findViewById(R.id.btndummy);

                // The continue button is only revealed after a 10 second countdown
                new CountDownTimer(10000, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Integer division of the remaining milliseconds, so 9500 ms shows "Wait
                        // for: 9" and 999 ms shows "Wait for: 0".
                        dummy.setText("Wait for: " + millisUntilFinished / 1000);
                    }

                    @Override
                    public void onFinish() {
                        tst.setVisibility(View.VISIBLE);
                        dummy.setVisibility(View.GONE);
                    }
                }.start();

                tst.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap creates and loads a new fullscreen ad with the shared request,
                        // so repeated taps start separate loads; the listener is attached after
                        // loadAd.
                        interstitialAd = new InterstitialAd(Stage77.this);
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        interstitialAd.loadAd(adRequest);
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void a() {
                                showInterstitial();
                            }

                            @Override
                            public void b() {
                                c();
                            }

                            @Override
                            public void c() {
                                // Posts a mode "0" clear for stage 77 and routes the user by the
                                // reply; the task is rebuilt on each call because an AsyncTask
                                // runs at most once.
                                requestTask = new AsyncTask<String, String, String>() {
                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();

                                        // The spinner cannot be cancelled, so the screen stays
                                        // covered until onPostExecute dismisses it.
                                        progressDialog = new ProgressDialog(Stage77.this, R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }

                                    @Override
                                    protected String doInBackground(String... params) {
                                        // Stays null whenever an IOException is caught, and
                                        // onPostExecute treats null as an unreachable server.
                                        String jsonResponse = null;
                                        HttpURLConnection conn = null;
                                        try {
                                            URL url = new URL("https://www.stage-server.example/swappy/");
                                            conn = (HttpURLConnection) url.openConnection();
                                            // Read timeout of 10 s and connect timeout of 15 s. A
                                            // timeout raises a SocketTimeoutException, an
                                            // IOException, so the result is null.
                                            conn.setReadTimeout(10000);
                                            conn.setConnectTimeout(15000);
                                            conn.setRequestMethod("POST");

                                            conn.setDoInput(true);
                                            conn.setDoOutput(true);

                                            // Form body such as
                                            // action=clearstages&uid=<id>&mode=0&stage=77, with
                                            // each value percent-encoded by the builder.
                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid", userId)
                                                    .appendQueryParameter("mode", "0")
                                                    .appendQueryParameter("stage", "77");
                                            String query = builder.build().getEncodedQuery();

                                            // The body must be written before getInputStream,
                                            // which completes the request and reads the response.
                                            OutputStream os = conn.getOutputStream();
                                            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                            writer.write(query);
                                            writer.flush();
                                            writer.close();

                                            // For an error status getInputStream throws an
                                            // IOException, which also ends in a null result.
                                            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                            StringBuilder sb = new StringBuilder();
                                            String line = null;

                                            while ((line = reader.readLine()) != null) {
                                                // Every line gets a trailing newline, which the JSON
                                                // parser treats as whitespace.
                                                sb.append(line + "\n");
                                            }
                                            reader.close();
                                            jsonResponse = sb.toString();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } finally {
                                            // Runs on success and failure alike, so the connection
                                            // is always released.
                                            if (conn != null) {
                                                conn.disconnect();
                                            }
                                        }
                                        return jsonResponse;
                                    }

                                    @Override
                                    protected void onPostExecute(String s) {
                                        try {
                                            // Dismissed before any other check, so the spinner
                                            // goes away on every outcome, including null and
                                            // malformed replies.
                                            progressDialog.dismiss();
                                            if (s == null) {
                                                Toast.makeText(Stage77.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }

                                            // The reply must be a JSON object holding status, data
                                            // and stagestatus. A missing key throws JSONException,
                                            // which shows the second toast and leaves the clear
                                            // dialog open so continue can be tapped again.
                                            JSONObject jobj = new JSONObject(s);
                                            String status = jobj.getString("status");
                                            String data = jobj.getString("data");
                                            String stagestatus = jobj.getString("stagestatus");

                                            String stagetime = null;
                                            // stagetime is optional and stays null when absent;
                                            // only the branch where stagestatus is not 1 uses it.
                                            if (jobj.has("stagetime")) {
                                                stagetime = jobj.getString("stagetime");
                                            }
                                            if (jobj.getString("status") != null) {
                                                // With status 1, data is parsed as a nested JSON
                                                // object and saved. Any other numeric status goes
                                                // straight to Stage78 without saving.
                                                if (Integer.parseInt(status) == 1) {
                                                    JSONObject jobj2 = new JSONObject(data);

                                                    String amount = jobj2.getString("amount");
                                                    String coin = jobj2.getString("total_coin");
                                                    String clearstage = jobj2.getString("clearstage");
                                                    String skipstage = jobj2.getString("skipstage");

                                                    // All four values go into one editor, so they are
                                                    // committed together; apply writes them in the
                                                    // background.
                                                    SharedPreferences.Editor prefsEditor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    prefsEditor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                    prefsEditor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", coin);
                                                    prefsEditor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
                                                    prefsEditor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
                                                    prefsEditor.apply();

                                                    // stagestatus 1 advances to Stage78. Any other value
                                                    // saves stagetime as REMTIME and returns to
                                                    // Main_Menu; for example stagestatus "0" with
                                                    // stagetime "120" stores REMTIME "120".
                                                    if (Integer.parseInt(stagestatus) == 1) {
                                                        Intent newIntent = new Intent(Stage77.this, Stage78.class);
                                                        // The dialog is dismissed before finish so its
                                                        // window is not left attached to a destroyed
                                                        // activity.
                                                        dialog.dismiss();
                                                        startActivity(newIntent);
                                                        finish();
                                                    } else {
                                                        SharedPreferences.Editor prefsEditor2 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                        prefsEditor2.putString("play2earn.SHARED_PREFS.REMTIME", stagetime);
                                                        prefsEditor2.apply();

                                                        Intent newIntent = new Intent(Stage77.this, Main_Menu.class);
                                                        dialog.dismiss();
                                                        startActivity(newIntent);
                                                        finish();
                                                    }
                                                } else {
                                                    // A status other than 1 still moves on to Stage78,
                                                    // with preferences left unchanged.
                                                    Intent newIntent = new Intent(Stage77.this, Stage78.class);
                                                    dialog.dismiss();
                                                    startActivity(newIntent);
                                                    finish();
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Toast.makeText(Stage77.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                };
                                requestTask.execute();
                            }

                            @Override
                            public void d() {

                            }
                        });
                    }
                });

                // The width is set after show so the dialog spans the screen width with height
                // fitted to its content.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onStepChanged(int step) {
                // Appending "" turns the int into its decimal text.
                stepText.setText(step + "");
            }

            @Override
            public void onTimeChanged(int time) {
                timeText.setText(time + "");
            }

            @Override
            public void onGameOver() {
                // The game-over dialog also cannot be cancelled; its only button restarts the
                // puzzle on this same screen.
                final Dialog dialog = new Dialog(Stage77.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();

                Button tst = (Button) dialog.findViewById(R.id.btn);
                tst.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // restart is called after dismissing, so the user returns to the restarted
                        // puzzle without leaving the activity.
                        jigsawView.restart();
                    }
                });

                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        });

        // Unlike menuIcon, this button finishes the stage and opens Main_Menu.
        menuButton = (ImageView) findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent newIntent = new Intent(Stage77.this, Main_Menu.class);
                startActivity(newIntent);
                finish();
            }
        });

        resetButton = (ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // reset is a separate call on the puzzle view from the restart used after game
                // over.
                jigsawView.reset();
            }
        });

        nextStageButton = (ImageView) findViewById(R.id.nextstage);
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the stage rather than clearing it: a new fullscreen ad per tap, loaded
                // with the shared request.
                interstitialAd = new InterstitialAd(Stage77.this);
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void a() {
                        showInterstitial();
                    }

                    @Override
                    public void b() {
                        // b writes "no" and d writes "yes". c reads the last value written, so the
                        // skip upload depends on which of them ran before c.
                        adOutcome = "no";
                    }

                    @Override
                    public void c() {
                        // The stage is skipped only when the ad was recorded as "yes"
                        if (adOutcome.equals("yes")) {
                            // Same request and reply handling as the clear path, but with mode
                            // "1". No dialog is involved, and the coin total is not saved.
                            requestTask = new AsyncTask<String, String, String>() {
                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();

                                    progressDialog = new ProgressDialog(Stage77.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                @Override
                                protected String doInBackground(String... params) {
                                    String jsonResponse = null;
                                    HttpURLConnection conn = null;
                                    try {
                                        URL url = new URL("https://www.stage-server.example/swappy/");
                                        conn = (HttpURLConnection) url.openConnection();
                                        conn.setReadTimeout(10000);
                                        conn.setConnectTimeout(15000);
                                        conn.setRequestMethod("POST");

                                        conn.setDoInput(true);
                                        conn.setDoOutput(true);

                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", userId)
                                                .appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage", "77");
                                        String query = builder.build().getEncodedQuery();

                                        OutputStream os = conn.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(query);
                                        writer.flush();
                                        writer.close();

                                        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                        StringBuilder sb = new StringBuilder();
                                        String line = null;

                                        while ((line = reader.readLine()) != null) {
                                            sb.append(line + "\n");
                                        }
                                        reader.close();
                                        jsonResponse = sb.toString();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (conn != null) {
                                            conn.disconnect();
                                        }
                                    }
                                    return jsonResponse;
                                }

                                @Override
                                protected void onPostExecute(String s) {
                                    try {
                                        progressDialog.dismiss();
                                        if (s == null) {
                                            Toast.makeText(Stage77.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }

                                        JSONObject jobj = new JSONObject(s);
                                        String status = jobj.getString("status");
                                        String data = jobj.getString("data");
                                        String stagestatus = jobj.getString("stagestatus");

                                        String stagetime = null;
                                        if (jobj.has("stagetime")) {
                                            stagetime = jobj.getString("stagetime");
                                        }
                                        if (jobj.getString("status") != null) {
                                            if (Integer.parseInt(status) == 1) {
                                                JSONObject jobj2 = new JSONObject(data);

                                                String amount = jobj2.getString("amount");
                                                // total_coin is read but its value is dropped, so a
                                                // reply without it still throws JSONException and
                                                // nothing is saved.
                                                jobj2.getString("total_coin");
                                                String clearstage = jobj2.getString("clearstage");
                                                String skipstage = jobj2.getString("skipstage");

                                                // Stores amount, skip and clear counts in one apply;
                                                // TOTAL_COIN keeps its previous value.
                                                SharedPreferences.Editor prefsEditor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                prefsEditor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                prefsEditor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
                                                prefsEditor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
                                                prefsEditor.apply();

                                                // Routes the same way as the clear path: 1 goes to
                                                // Stage78, anything else stores REMTIME and opens
                                                // Main_Menu.
                                                if (Integer.parseInt(stagestatus) == 1) {
                                                    Intent newIntent = new Intent(Stage77.this, Stage78.class);
                                                    startActivity(newIntent);
                                                    finish();
                                                } else {
                                                    SharedPreferences.Editor prefsEditor2 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    prefsEditor2.putString("play2earn.SHARED_PREFS.REMTIME", stagetime);
                                                    prefsEditor2.apply();

                                                    Intent newIntent = new Intent(Stage77.this, Main_Menu.class);
                                                    startActivity(newIntent);
                                                    finish();
                                                }
                                            } else {
                                                Intent newIntent = new Intent(Stage77.this, Stage78.class);
                                                startActivity(newIntent);
                                                finish();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(Stage77.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };
                            requestTask.execute();
                        }
                    }

                    @Override
                    public void d() {
                        adOutcome = "yes";
                    }
                });
            }
        });

        // Show the intro dialog only on the first launch
        if (openAppFlag.equals("")) {
            // The flag is written before the dialog shows, so the intro appears only once even if
            // the user leaves without tapping its button.
            SharedPreferences.Editor prefsEditor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
            prefsEditor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            prefsEditor.apply();

            // The intro cannot be cancelled and closes only through its btn image.
            final Dialog myDialog = new Dialog(Stage77.this);
            myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            myDialog.setContentView(R.layout.intro);
            myDialog.setCanceledOnTouchOutside(false);
            myDialog.setCancelable(false);
            myDialog.show();

            ImageView tst = (ImageView) myDialog.findViewById(R.id.btn);
            tst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    myDialog.dismiss();
                }
            });
            // Fills the screen in both dimensions, unlike the clear and game-over dialogs, which
            // wrap their height.
            myDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu_main; returning true lets the menu be shown.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // action_settings is consumed with no action; every other item falls through to the
        // default handling.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the puzzle view while the activity is not in the foreground; onResume resumes it.
        jigsawView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        jigsawView.resume();
    }

    /**
     * Called from callback a of both ad listeners. It shows the current ad only once it has
     * loaded; otherwise nothing happens.
     */
    private void showInterstitial() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
