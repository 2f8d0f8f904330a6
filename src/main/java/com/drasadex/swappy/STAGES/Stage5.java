/*
 * Runs the fifth stage of a puzzle game as an Android activity. It reads saved account, balance
 * and ad-unit values from shared preferences, shows a banner ad, and hosts a Stage_5Image view
 * whose StageProgressListener callbacks drive the rest of the screen. When the puzzle is
 * completed, a ten-second wait dialog leads to an interstitial ad, and after that a background
 * POST reports the cleared stage to a game server. The next-stage button takes a similar route
 * with a different mode value, but it only posts once the ad listener's d() callback has set
 * adWatched to "yes". The server's JSON reply updates stored balances and stage counters, then the
 * activity opens Stage6 or Main_Menu and finishes itself.
 */
package com.drasadex.swappy.STAGES;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import com.drasadex.swappy.view1.Stage_5Image;
import com.drasadex.swappy.view1.StageProgressListener;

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

public class Stage5 extends Activity {
    /**
     * Empty until the intro block at the end of onCreate stores "yes" in preferences; an empty
     * value is what makes that intro dialog appear.
     */
    String openApp;
    String uid;
    String bottomAdId;
    String fullscreenAdId;
    String signupAmount;
    /**
     * Written only by the next-stage ad listener, "no" in b() and "yes" in d(). That listener's
     * c() sends the stage report only when this holds "yes".
     */
    String adWatched;
    ImageView menuView;
    private TextView levelText;
    private TextView stepText;
    private TextView timeText;
    private TextView earnedText;
    private ImageView menuButton;
    private ImageView resetButton;
    private ImageView nextStageButton;
    private Stage_5Image jigsawLayout;
    /**
     * Replaced by a new instance on each completion click or next-stage click, so
     * showInterstitialAd always works on the most recently created ad.
     */
    InterstitialAd interstitialAd;
    AdRequest adRequest;
    /**
     * Holds whichever report task was started last; each task is built and executed on the spot
     * and then left to finish on its own.
     */
    AsyncTask<String, String, String> requestTask;
    /**
     * Shared by both report tasks: created and shown in onPreExecute, and dismissed first thing in
     * onPostExecute.
     */
    private ProgressDialog progressDialog;
    private SharedPreferences prefs;

    /**
     * Wires the whole stage: it loads stored values, builds the banner, and attaches every button
     * and puzzle-view callback. On a first launch it also shows the intro dialog.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage5_screen);
        // Every read below uses "" as its default, so a missing key gives an empty string rather
        // than null.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
        openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        uid = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        jigsawLayout = (Stage_5Image) findViewById(R.id.jigsawLayout);
        levelText = (TextView) findViewById(R.id.level);
        stepText = (TextView) findViewById(R.id.step);
        timeText = (TextView) findViewById(R.id.time);
        earnedText = (TextView) findViewById(R.id.earned);
        menuView = (ImageView) findViewById(R.id.menu);
        // Shows the amount exactly as stored; the report handlers later write a new amount to
        // preferences, not to this view.
        earnedText.setText(signupAmount);
        levelText.setText("05");
        // The banner is created in code and added to the placeholder, so adMobView must be a
        // RelativeLayout in stage5_screen or the cast fails.
        View adMobView = findViewById(R.id.adMobView);
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.g);
        adView.setAdUnitId(bottomAdId);
        ((RelativeLayout) adMobView).addView(adView);
        // The same request object is reused below to load each interstitial.
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // Opens DialogActivity on top of this screen without finishing, so the stage is still
        // there when the user comes back.
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Stage5.this, DialogActivity.class);
                startActivity(intent);
            }
        });
        // The puzzle view reports completion, timeout, every move and every clock tick through
        // this listener.
        jigsawLayout.setImageListener(new StageProgressListener() {
            @Override
            public void onComplete() {
                // The completion dialog has no title, a transparent background and cannot be
                // dismissed by back or an outside touch. The only way out is the report flow
                // started by its btn button.
                final Dialog dialog = new Dialog(Stage5.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                // The cleargame layout must provide both btn and btndummy, since both are used
                // unchecked in the timer and the click handler.
                final Button mechclear = (Button) dialog.findViewById(R.id.btn);
                final Button btndummy = (Button) dialog.findViewById(R.id.btndummy);
                // The continue button only shows up once the countdown has run out
                CountDownTimer myCountDownTimer = new CountDownTimer(10000, 1000) {
                    // Called every 1000 ms over the 10000 ms total. Integer division drops the
                    // fraction, so 7400 ms left shows "Wait for: 7".
                    public void onTick(long millisUntilFinished) {
                        btndummy.setText("Wait for: " + millisUntilFinished / 1000);
                    }

                    // After ten seconds the placeholder button is removed from the layout and the
                    // real continue button becomes visible.
                    public void onFinish() {
                        mechclear.setVisibility(View.VISIBLE);
                        btndummy.setVisibility(View.GONE);
                    }
                };
                myCountDownTimer.start();
                // The interstitial is created only when continue is pressed. Its listener
                // callbacks then decide when the report is sent.
                mechclear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        interstitialAd = new InterstitialAd(Stage5.this);
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        interstitialAd.loadAd(adRequest);
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void a() {
                                showInterstitialAd();
                            }

                            @Override
                            public void c() {
                                requestTask = new AsyncTask<String, String, String>() {
                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        progressDialog = new ProgressDialog(Stage5.this, R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }

                                    @Override
                                    protected String doInBackground(String... arg0) {
                                        HttpURLConnection conn = null;
                                        try {
                                            URL url = new URL("https://www.game-server.example/swappy/");
                                            conn = (HttpURLConnection) url.openConnection();
                                            conn.setReadTimeout(10000);
                                            conn.setConnectTimeout(15000);
                                            conn.setRequestMethod("POST");
                                            conn.setDoInput(true);
                                            conn.setDoOutput(true);
                                            // This path sends mode "0", while the next-stage
                                            // button sends "1". getEncodedQuery gives the body
                                            // without a leading "?", for example
                                            // action=clearstages&uid=...&mode=0&stage=5.
                                            Uri.Builder builder = new Uri.Builder().appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid",uid)
                                                    .appendQueryParameter("mode", "0")
                                                    .appendQueryParameter("stage", "5");
                                            String query = builder.build().getEncodedQuery();
                                            OutputStream os = conn.getOutputStream();
                                            BufferedWriter writer = new BufferedWriter(
                                                    new OutputStreamWriter(os, "UTF-8"));
                                            // Closing the writer also closes the output stream;
                                            // the body must be fully written before getInputStream
                                            // sends the request and waits for the reply.
                                            writer.write(query);
                                            writer.flush();
                                            writer.close();
                                            BufferedReader reader = new BufferedReader(new
                                                    InputStreamReader(conn.getInputStream()));
                                            StringBuilder result = new StringBuilder();
                                            String line;
                                            // Each line gets "\n" appended after it, so a reply of
                                            // "a" then "b" becomes "a\nb\n". JSONObject ignores
                                            // that trailing whitespace.
                                            while ((line = reader.readLine()) != null) {
                                                result.append(line);
                                                result.append("\n");
                                            }
                                            reader.close();
                                            return result.toString();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            return null;
                                        } finally {
                                            if (conn != null) {
                                                conn.disconnect();
                                            }
                                        }
                                    }

                                    @Override
                                    protected void onPostExecute(String result) {
                                        try {
                                            progressDialog.dismiss();
                                            if (result == null) {
                                                Toast.makeText(Stage5.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            // getString throws JSONException if status, data or
                                            // stagestatus is missing, and the catch below shows a
                                            // toast. stagetime is optional and stays null when it
                                            // is absent.
                                            JSONObject jsonObject = new JSONObject(result);
                                            String status = jsonObject.getString("status");
                                            String data = jsonObject.getString("data");
                                            String stageStatus = jsonObject.getString("stagestatus");
                                            String stageTime = null;
                                            if (jsonObject.has("stagetime")) {
                                                stageTime = jsonObject.getString("stagetime");
                                            }
                                            if (jsonObject.getString("status") != null) {
                                                // Status 1 means data holds a second JSON string,
                                                // and its four fields are all stored. Any other
                                                // integer status skips storing and goes straight to
                                                // Stage6.
                                                if (Integer.parseInt(status) == 1) {
                                                    JSONObject object = new JSONObject(data);
                                                    String amount = object.getString("amount");
                                                    String total_coin = object.getString("total_coin");
                                                    String clearstage = object.getString("clearstage");
                                                    String skipstage = object.getString("skipstage");
                                                    // apply writes to disk in the background, but the
                                                    // in-memory values change at once, so the next
                                                    // activity already reads the new amount and
                                                    // counters.
                                                    SharedPreferences sp = getSharedPreferences("play2earn.SHARED_PREFS",Context.MODE_PRIVATE);
                                                    SharedPreferences.Editor spe = sp.edit();
                                                    spe.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                    spe.putString("play2earn.SHARED_PREFS.TOTAL_COIN", total_coin);
                                                    spe.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
                                                    spe.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
                                                    spe.apply();
                                                    // A stagestatus of 1 moves on to Stage6. Any other
                                                    // value saves stagetime under REMTIME and returns to
                                                    // Main_Menu. When stagetime was absent, putString
                                                    // with null removes REMTIME instead.
                                                    if (Integer.parseInt(stageStatus) == 1) {
                                                        Intent intent = new Intent(Stage5.this, Stage6.class);
                                                        // The completion dialog is dismissed before leaving,
                                                        // and finish() takes this stage off the back stack
                                                        // so back does not return to a finished puzzle.
                                                        dialog.dismiss();
                                                        startActivity(intent);
                                                        finish();
                                                    } else {
                                                        sp = getSharedPreferences("play2earn.SHARED_PREFS",Context.MODE_PRIVATE);
                                                        spe = sp.edit();
                                                        spe.putString("play2earn.SHARED_PREFS.REMTIME",stageTime);
                                                        spe.apply();
                                                        Intent intent = new Intent(Stage5.this,Main_Menu.class);
                                                        dialog.dismiss();
                                                        startActivity(intent);
                                                        finish();
                                                    }
                                                } else {
                                                    // A non-1 status also advances to Stage6, but
                                                    // without touching preferences.
                                                    Intent intent = new Intent(Stage5.this, Stage6.class);
                                                    dialog.dismiss();
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Toast.makeText(Stage5.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                };
                                // Runs with no arguments; doInBackground never reads arg0.
                                requestTask.execute();
                            }

                            @Override
                            public void b() {
                                c();
                            }

                            @Override
                            public void d() {

                            }
                        });
                    }
                });
                // Applied after show() so the dialog spans the full width and wraps its height.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onTimeout() {
                final Dialog dialog = new Dialog(Stage5.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                Button mechclear = (Button) dialog.findViewById(R.id.btn);
                mechclear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        jigsawLayout.replayLevel();
                    }
                });
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onMove(int step) {
                stepText.setText(""+step);
            }

            @Override
            public void onTick(int time) {
                timeText.setText(""+time);
            }
        });
        // Unlike menuView, this goes to Main_Menu and finishes the stage, so back will not return
        // here.
        menuButton = (ImageView) findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Stage5.this, Main_Menu.class);
                startActivity(intent);
                finish();
            }
        });
        resetButton = (ImageView) findViewById(R.id.resetButton);
        // Restarts the puzzle in place through resetToStart, with no dialog and no server call.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jigsawLayout.resetToStart();
            }
        });
        nextStageButton = (ImageView) findViewById(R.id.nextstage);
        // Lets the player request the next stage without finishing the puzzle. The stage report
        // for this path only goes out after the ad callbacks confirm the ad through adWatched.
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interstitialAd = new InterstitialAd(Stage5.this);
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void a() {
                        showInterstitialAd();
                    }

                    @Override
                    public void b() {
                        adWatched="no";
                    }

                    @Override
                    public void d() {
                        adWatched="yes";
                    }

                    @Override
                    public void c() {
                        if(adWatched.equals("yes")) {
                            requestTask = new AsyncTask<String, String, String>() {
                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    // Same blocking spinner as the completion path; both paths
                                    // share the progressDialog field.
                                    progressDialog = new ProgressDialog(Stage5.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                @Override
                                protected String doInBackground(String... arg0) {
                                    // Same POST exchange as the completion path, with a different
                                    // mode value. It returns the reply text, or null on any
                                    // IOException.
                                    HttpURLConnection conn = null;
                                    try {
                                        URL url = new URL("https://www.game-server.example/swappy/");
                                        conn = (HttpURLConnection) url.openConnection();
                                        conn.setReadTimeout(10000);
                                        conn.setConnectTimeout(15000);
                                        conn.setRequestMethod("POST");
                                        conn.setDoInput(true);
                                        conn.setDoOutput(true);
                                        // mode "1" tells this report apart from the completion
                                        // report, which sends "0".
                                        Uri.Builder builder = new Uri.Builder().appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid",uid)
                                                .appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage", "5");
                                        String query = builder.build().getEncodedQuery();
                                        OutputStream os = conn.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(
                                                new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(query);
                                        writer.flush();
                                        writer.close();
                                        BufferedReader reader = new BufferedReader(new
                                                InputStreamReader(conn.getInputStream()));
                                        StringBuilder result = new StringBuilder();
                                        String line;
                                        while ((line = reader.readLine()) != null) {
                                            result.append(line);
                                            result.append("\n");
                                        }
                                        reader.close();
                                        return result.toString();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        return null;
                                    } finally {
                                        if (conn != null) {
                                            conn.disconnect();
                                        }
                                    }
                                }

                                @Override
                                protected void onPostExecute(String result) {
                                    try {
                                        // Dismisses the spinner before checking the result. A null
                                        // result shows a toast and keeps the player on the stage.
                                        progressDialog.dismiss();
                                        if (result == null) {
                                            Toast.makeText(Stage5.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        // A missing status, data or stagestatus key throws
                                        // JSONException, which ends up in the toast below.
                                        // stagetime is optional.
                                        JSONObject jsonObject = new JSONObject(result);
                                        String status = jsonObject.getString("status");
                                        String data = jsonObject.getString("data");
                                        String stageStatus = jsonObject.getString("stagestatus");
                                        String stageTime = null;
                                        if (jsonObject.has("stagetime")) {
                                            stageTime = jsonObject.getString("stagetime");
                                        }
                                        if (jsonObject.getString("status") != null) {
                                            if (Integer.parseInt(status) == 1) {
                                                JSONObject object = new JSONObject(data);
                                                String amount = object.getString("amount");
                                                // The reply must still contain total_coin, because
                                                // getString throws when the key is absent, even
                                                // though the value is not kept.
                                                object.getString("total_coin");
                                                String clearstage = object.getString("clearstage");
                                                String skipstage = object.getString("skipstage");
                                                SharedPreferences sp = getSharedPreferences("play2earn.SHARED_PREFS",Context.MODE_PRIVATE);
                                                SharedPreferences.Editor spe = sp.edit();
                                                // This path stores the amount, skip counter and
                                                // clear counter, and applies them in one batch
                                                // before navigating.
                                                spe.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                spe.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
                                                spe.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
                                                spe.apply();
                                                // The navigation matches the completion path, but
                                                // there is no dialog to dismiss here, only the
                                                // activity to finish.
                                                if (Integer.parseInt(stageStatus) == 1) {
                                                    Intent intent = new Intent(Stage5.this, Stage6.class);
                                                    startActivity(intent);
                                                    finish();
                                                } else {
                                                    sp = getSharedPreferences("play2earn.SHARED_PREFS",Context.MODE_PRIVATE);
                                                    spe = sp.edit();
                                                    spe.putString("play2earn.SHARED_PREFS.REMTIME",stageTime);
                                                    spe.apply();
                                                    Intent intent = new Intent(Stage5.this,Main_Menu.class);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            } else {
                                                // Any status other than 1 goes to Stage6 without
                                                // storing anything.
                                                Intent intent = new Intent(Stage5.this, Stage6.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(Stage5.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };
                            // Runs the task with no arguments.
                            requestTask.execute();
                        }
                    }
                });
            }
        });
        // Runs only when OPEN_APP was empty at startup. It stores "yes" before the dialog is
        // shown, so the intro appears once across launches even if the app closes while it is
        // open.
        if (openApp.equals("")) {
            SharedPreferences sp = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
            SharedPreferences.Editor spe = sp.edit();
            spe.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            spe.apply();
            final Dialog dialog = new Dialog(Stage5.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.intro);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
            // In the intro layout btn is an ImageView, not a Button, and closing the dialog simply
            // returns to the puzzle.
            ImageView mechclear = (ImageView) dialog.findViewById(R.id.btn);
            mechclear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // Unlike the other dialogs, the intro fills the screen in both directions.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Inflates menu_main; returning true lets the menu be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        jigsawLayout.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        jigsawLayout.resume();
    }
    /**
     * Shows the current interstitial only if it has finished loading, and otherwise does nothing.
     * It relies on interstitialAd having been assigned by a click handler before any listener
     * calls it.
     */
    private void showInterstitialAd(){
        if(interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
