/*
 * Runs puzzle stage 57. It reads the stored balance and ad unit ids, adds a bottom banner, and
 * forwards the puzzle view's step, time, loss and solve events to text fields and modal dialogs.
 * Solving the puzzle or pressing the next-stage button loads a new interstitial. When that
 * listener's c() runs after d(), a background POST reports stage 57 with mode 0 or 1, and the
 * reply's fields are saved to preferences. The reply then decides whether the player continues to
 * Stage58 or returns to the main menu. Both ad flows share the adRewarded, interstitialAd,
 * progressDialog and clearTask fields, so the most recent click determines their values.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.drasadex.swappy.view6.Stage_57Image;
import com.drasadex.swappy.view6.JigsawListener;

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

/**
 * The activity owns the puzzle view and the preference values read at startup; every callback
 * registered in onCreate reads these fields rather than reading preferences again.
 */
public class Stage57 extends Activity {
    private SharedPreferences prefs;
    /**
     * Empty strings when the keys are absent. adRewarded is set only by the ad listeners' b() and
     * d(), and it is read by both flows' c().
     */
    String openApp, userId, signupAmount, bottomAdId, fullscreenAdId, adRewarded;
    /**
     * Replaced each time a report starts; handleResponse dismisses whichever spinner was created
     * last.
     */
    private ProgressDialog progressDialog;
    InterstitialAd interstitialAd;
    /**
     * Created once in onCreate and shared by the banner and all later interstitial loads.
     */
    AdRequest adRequest;
    /**
     * Holds the latest report task; each send creates a new one instead of reusing it.
     */
    AsyncTask<String, String, String> clearTask;
    private Stage_57Image jigsawView;
    private TextView levelText, stepText, timeText, earnedText;
    private ImageView menuButton, resetButton, nextButton;
    ImageView menuIcon;

    /**
     * Everything is set up here in one pass: preferences, views, the banner, every listener and,
     * on first use only, the intro dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage57_screen);
        // All preference keys used in this activity live in this single private file.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
        openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
        jigsawView = findViewById(R.id.jigsawLayout);
        levelText = findViewById(R.id.level);
        stepText = findViewById(R.id.step);
        timeText = findViewById(R.id.time);
        earnedText = findViewById(R.id.earned);
        menuIcon = findViewById(R.id.menu);
        // The balance is shown as the raw stored string; the stage number is fixed text for this
        // screen.
        earnedText.setText(signupAmount);
        levelText.setText("57");

        // The container must be a RelativeLayout for this cast to work; the banner view is created
        // in code and added to it.
        RelativeLayout aloc = (RelativeLayout) findViewById(R.id.adMobView);
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.g);
        mAdView.setAdUnitId(bottomAdId);
        aloc.addView(mAdView);
        adRequest = new AdRequest.Builder()
                .build();
        // Loads the banner with the request that is kept in a field for the interstitials.
        mAdView.loadAd(adRequest);

        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens DialogActivity on top of the stage without finishing it.
                Intent mei = new Intent(Stage57.this, DialogActivity.class);
                startActivity(mei);
            }
        });

        // The puzzle view reports progress through this one listener, which covers solve, step,
        // time and game-over events.
        jigsawView.setImageListener(new JigsawListener() {

            @Override
            public void onPuzzleSolved() {
                final Dialog dialog = new Dialog(Stage57.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                final Button confirm = dialog.findViewById(R.id.btn);
                final Button dummy = dialog.findViewById(R.id.btndummy);
                // The confirm button only appears after a ten second countdown
                new CountDownTimer(10000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Integer division gives whole seconds left, for example 3900 ms shows
                        // "Wait for: 3".
                        dummy.setText("Wait for: " + millisUntilFinished / 1000);
                    }

                    @Override
                    public void onFinish() {
                        // When the countdown finishes, the real button appears and the placeholder
                        // is removed, so it cannot be pressed earlier.
                        confirm.setVisibility(View.VISIBLE);
                        dummy.setVisibility(View.GONE);
                    }
                }.start();
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each press creates a new ad object, so any earlier interstitial is
                        // dropped and interstitialAd points to this one.
                        interstitialAd=new InterstitialAd(Stage57.this);
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        interstitialAd.loadAd(adRequest);
                        // The stage is cleared on the server only after the ad was shown and closed
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void a() {
                                // Shows the ad only if loading has finished; see
                                // showInterstitialAd.
                                showInterstitialAd();
                            }

                            @Override
                            public void b() {
                                // Any later c() on this listener then skips the report, unless d()
                                // sets "yes" again first.
                                adRewarded="no";
                            }

                            @Override
                            public void d() {
                                adRewarded="yes";
                            }

                            @Override
                            public void c() {
                                // The report runs only when adRewarded is "yes"; with "no", the
                                // dialog stays open and the button can be pressed again.
                                if (adRewarded.equals("yes")) {
                                    // Raw AsyncTask: onPreExecute and onPostExecute run on the UI
                                    // thread, and doInBackground runs the network call off it.
                                    clearTask = new AsyncTask() {
                                        protected void onPreExecute() {
                                            super.onPreExecute();
                                            // The spinner cannot be cancelled, so it blocks input
                                            // until handleResponse dismisses it.
                                            progressDialog = new ProgressDialog(Stage57.this, R.style.StyledDialog);
                                            progressDialog.setIndeterminate(true);
                                            progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                            progressDialog.setCancelable(false);
                                            progressDialog.show();
                                        }

                                        protected Object doInBackground(Object[] objects) {
                                            // execute() is called with no arguments, so objects is
                                            // an empty array; the request takes its values from
                                            // fields and locals.
                                            return requestStageAction((String[]) objects);
                                        }

                                        @Override
                                        protected void onPostExecute(Object o) {
                                            handleResponse((String) o);
                                        }

                                        // Returns the reply text, or null if any IOException
                                        // occurs, including timeouts (15 s to connect, 10 s to
                                        // read) and HTTP error statuses raised by getInputStream.
                                        protected String requestStageAction(String... params) {
                                            String result = null;
                                            String action = "clearstages";
                                            String mode = "0";
                                            HttpURLConnection conn = null;
                                            try {
                                                URL url = new URL("https://backend.example/swappy/");
                                                conn = (HttpURLConnection) url.openConnection();
                                                conn.setReadTimeout(10000);
                                                conn.setConnectTimeout(15000);
                                                conn.setRequestMethod("POST");
                                                conn.setDoInput(true);
                                                conn.setDoOutput(true);
                                                // Builds the form body with stage fixed at 57 and
                                                // mode "0"; the next-stage path sends mode "1".
                                                Uri.Builder builder = new Uri.Builder().appendQueryParameter("action", action).appendQueryParameter("uid", userId).appendQueryParameter("mode", mode).appendQueryParameter("stage", "57");
                                                // The encoded form looks like
                                                // "action=clearstages&uid=…&mode=0&stage=57", with
                                                // each value percent-encoded.
                                                String query = builder.build().getEncodedQuery();
                                                OutputStream os = conn.getOutputStream();
                                                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                                writer.write(query);
                                                writer.flush();
                                                // Closing the writer finishes the request body; only
                                                // after that is the reply read.
                                                writer.close();
                                                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                                StringBuilder sb = new StringBuilder();
                                                String line = "";
                                                while ((line = reader.readLine()) != null) {
                                                    sb.append(line);
                                                    // Each line gets a "\n" appended, so a two-line
                                                    // reply "a","b" becomes "a\nb\n".
                                                    sb.append("\n");
                                                }
                                                reader.close();
                                                result = sb.toString();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            } finally {
                                                // Runs after success or failure, so the connection
                                                // is always released.
                                                if (conn != null) {
                                                    conn.disconnect();
                                                }
                                            }
                                            return result;
                                        }

                                        // The spinner is dismissed before any check, so every exit
                                        // path, including the toasts, removes it.
                                        protected void handleResponse(String res) {
                                            try {
                                                progressDialog.dismiss();
                                                // A null result shows a toast and leaves both the
                                                // stage and the cleared dialog as they are.
                                                if (res == null) {
                                                    Toast.makeText(Stage57.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                                    return;
                                                }
                                                // If status, data or stagestatus is missing,
                                                // getString throws JSONException and the catch shows
                                                // a toast; stagetime is optional and defaults to
                                                // null.
                                                JSONObject jo = new JSONObject(res);
                                                String status = jo.getString("status");
                                                String data = jo.getString("data");
                                                String stagestatus = jo.getString("stagestatus");
                                                String stagetime = null;
                                                if (jo.has("stagetime")) {
                                                    stagetime = jo.getString("stagetime");
                                                }
                                                if (jo.getString("status") != null) {
                                                    if (Integer.parseInt(status) == 1) {
                                                        // data carries JSON inside a string, so it is parsed
                                                        // again as a separate object.
                                                        JSONObject obj = new JSONObject(data);
                                                        String amount = obj.getString("amount");
                                                        String total_coin = obj.getString("total_coin");
                                                        String clearstage = obj.getString("clearstage");
                                                        String skipstage = obj.getString("skipstage");
                                                        SharedPreferences prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
                                                        // All four values go through one editor and one
                                                        // apply, so they are saved together and
                                                        // asynchronously.
                                                        SharedPreferences.Editor editor = prefs.edit();
                                                        editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                        editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", total_coin);
                                                        editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
                                                        editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
                                                        editor.apply();
                                                        // stagestatus 1 goes to Stage58; any other number
                                                        // stores stagetime as REMTIME and returns to the
                                                        // main menu.
                                                        if (Integer.parseInt(stagestatus) == 1) {
                                                            Intent intent = new Intent(Stage57.this, Stage58.class);
                                                            // The cleared dialog is closed before starting the
                                                            // next screen, so its window does not outlive this
                                                            // activity.
                                                            dialog.dismiss();
                                                            startActivity(intent);
                                                            finish();
                                                        } else {
                                                            SharedPreferences timePrefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
                                                            SharedPreferences.Editor timeEditor = timePrefs.edit();
                                                            // stagetime is null if the reply had no stagetime
                                                            // key, so REMTIME is then written as null.
                                                            timeEditor.putString("play2earn.SHARED_PREFS.REMTIME", stagetime);
                                                            timeEditor.apply();
                                                            Intent intent = new Intent(Stage57.this, Main_Menu.class);
                                                            dialog.dismiss();
                                                            startActivity(intent);
                                                            finish();
                                                        }
                                                    } else {
                                                        // A status other than 1 still moves on to Stage58,
                                                        // with no preference changes.
                                                        Intent intent = new Intent(Stage57.this, Stage58.class);
                                                        dialog.dismiss();
                                                        startActivity(intent);
                                                        finish();
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                Toast.makeText(Stage57.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    };
                                    // Starts the task with no parameters; it matches the
                                    // empty-array handling in doInBackground.
                                    clearTask.execute();
                                }
                            }
                        });
                    }
                });
                // Full screen width, with the height following the dialog's content.
                dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onStepChanged(int step) {
                // The empty-string concatenation turns the int into text; passing the int directly
                // to setText would look it up as a resource id.
                stepText.setText("" + step);
            }

            @Override
            public void onTimeChanged(int time) {
                timeText.setText("" + time);
            }

            @Override
            public void onGameOver() {
                // A non-cancelable game-over dialog whose single button dismisses it and restarts
                // the puzzle.
                final Dialog dialog = new Dialog(Stage57.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                Button button = dialog.findViewById(R.id.btn);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        jigsawView.restartGame();
                    }
                });
                dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
        });

        menuButton = findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to the main menu and finishes this stage, so pressing back does not
                // return here.
                Intent intent = new Intent(Stage57.this, Main_Menu.class);
                startActivity(intent);
                finish();
            }
        });

        resetButton = findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delegates to the puzzle view's resetGame, which is separate from the restartGame
                // used after a game over.
                jigsawView.resetGame();
            }
        });

        nextButton = findViewById(R.id.nextstage);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same ad sequence as the cleared dialog, but it sends mode "1" and there is no
                // dialog to close.
                interstitialAd=new InterstitialAd(Stage57.this);
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);
                // The stage is skipped on the server only after the ad was shown and closed
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void a() {
                        showInterstitialAd();
                    }

                    @Override
                    public void b() {
                        // Shares the adRewarded field with the cleared-dialog listener, so
                        // whichever listener ran b() or d() last decides both flows' next c().
                        adRewarded="no";
                    }

                    @Override
                    public void d() {
                        adRewarded="yes";
                    }

                    @Override
                    public void c() {
                        // Skips the report entirely unless adRewarded is "yes"; the player then
                        // stays on this stage.
                        if (adRewarded.equals("yes")) {
                            clearTask = new AsyncTask() {
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    progressDialog = new ProgressDialog(Stage57.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                protected Object doInBackground(Object[] objects) {
                                    return requestStageAction((String[]) objects);
                                }

                                @Override
                                protected void onPostExecute(Object o) {
                                    handleResponse((String) o);
                                }

                                protected String requestStageAction(String... params) {
                                    String result = null;
                                    String action = "clearstages";
                                    // Mode "1" is what the next-stage button sends; the other
                                    // fields match the mode-0 report.
                                    String mode = "1";
                                    HttpURLConnection conn = null;
                                    try {
                                        URL url = new URL("https://backend.example/swappy/");
                                        conn = (HttpURLConnection) url.openConnection();
                                        conn.setReadTimeout(10000);
                                        conn.setConnectTimeout(15000);
                                        conn.setRequestMethod("POST");
                                        conn.setDoInput(true);
                                        conn.setDoOutput(true);
                                        Uri.Builder builder = new Uri.Builder().appendQueryParameter("action", action).appendQueryParameter("uid", userId).appendQueryParameter("mode", mode).appendQueryParameter("stage", "57");
                                        String query = builder.build().getEncodedQuery();
                                        OutputStream os = conn.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(query);
                                        writer.flush();
                                        writer.close();
                                        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                        StringBuilder sb = new StringBuilder();
                                        String line = "";
                                        while ((line = reader.readLine()) != null) {
                                            sb.append(line);
                                            sb.append("\n");
                                        }
                                        reader.close();
                                        result = sb.toString();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (conn != null) {
                                            conn.disconnect();
                                        }
                                    }
                                    // Still null here if an IOException was caught before result
                                    // was assigned.
                                    return result;
                                }

                                protected void handleResponse(String res) {
                                    try {
                                        progressDialog.dismiss();
                                        if (res == null) {
                                            Toast.makeText(Stage57.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        JSONObject jo = new JSONObject(res);
                                        String status = jo.getString("status");
                                        String data = jo.getString("data");
                                        String stagestatus = jo.getString("stagestatus");
                                        String stagetime = null;
                                        if (jo.has("stagetime")) {
                                            stagetime = jo.getString("stagetime");
                                        }
                                        if (jo.getString("status") != null) {
                                            if (Integer.parseInt(status) == 1) {
                                                JSONObject obj = new JSONObject(data);
                                                String amount = obj.getString("amount");
                                                // total_coin is read but not saved; if it is absent,
                                                // getString still throws, so the reply must include
                                                // it.
                                                obj.getString("total_coin");
                                                String clearstage = obj.getString("clearstage");
                                                String skipstage = obj.getString("skipstage");
                                                SharedPreferences prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
                                                // Saves only amount, skipstage and clearstage, in a
                                                // single apply.
                                                SharedPreferences.Editor editor = prefs.edit();
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
                                                editor.apply();
                                                if (Integer.parseInt(stagestatus) == 1) {
                                                    // Unlike the cleared path, no dialog is open here,
                                                    // so the screen changes directly.
                                                    Intent intent = new Intent(Stage57.this, Stage58.class);
                                                    startActivity(intent);
                                                    finish();
                                                } else {
                                                    SharedPreferences timePrefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
                                                    SharedPreferences.Editor timeEditor = timePrefs.edit();
                                                    timeEditor.putString("play2earn.SHARED_PREFS.REMTIME", stagetime);
                                                    timeEditor.apply();
                                                    Intent intent = new Intent(Stage57.this, Main_Menu.class);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            } else {
                                                // Any status other than 1 still advances to Stage58
                                                // without saving anything.
                                                Intent intent = new Intent(Stage57.this, Stage58.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(Stage57.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };
                            // Starts the mode-1 task; its result reaches handleResponse on the UI
                            // thread.
                            clearTask.execute();
                        }
                    }
                });
            }
        });
        // An empty OPEN_APP means no earlier run saved it. "yes" is written before the intro is
        // shown, so the intro does not appear again.
        if (openApp.equals("")) {
            SharedPreferences prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editor.apply();
            final Dialog dialog = new Dialog(Stage57.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.intro);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
            ImageView imageView = dialog.findViewById(R.id.btn);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // The intro fills the screen in both directions, while the other dialogs' height
            // follows their content.
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed with no action; other items fall back to the default
        // handling.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the puzzle view whenever the activity pauses; onResume below resumes it.
        jigsawView.pauseGame();
    }

    @Override
    protected void onResume() {
        super.onResume();
        jigsawView.resumeGame();
    }
    /**
     * Shows the interstitial only if it has loaded; otherwise it does nothing and does not start
     * another load.
     */
    private void showInterstitialAd(){
        if(interstitialAd.isLoaded()){
            interstitialAd.show();
        }
    }
}
