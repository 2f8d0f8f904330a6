/*
 * Runs one puzzle stage as an Android screen. It loads saved account and ad settings from shared
 * preferences, fills the score bar, shows a banner ad and routes the puzzle view's callbacks to
 * dialogs. Solving the puzzle opens a dialog whose button unlocks after a ten-second countdown;
 * pressing it loads an interstitial ad and then POSTs a stage-clear request. The next-stage button
 * loads an ad the same way but sends a different mode value, and only when d() has set adWatched
 * to "yes". Both response handlers write the returned values to the same preferences and move on
 * to Stage119 or Main_Menu, while the interstitial, task and progress-dialog fields are
 * overwritten by whichever flow ran last.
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
import com.drasadex.swappy.view12.Stage_118Image;
import com.drasadex.swappy.view12.StageScoreListener;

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
 * Activity for stage 118; it also keeps the puzzle view's paused state in step with its own
 * lifecycle through onPause and onResume.
 */
public class Stage118 extends Activity {
    /**
     * Empty string (the default when the key is absent) makes onCreate show the intro dialog and
     * store "yes", so the intro appears only on that first run.
     */
    String openApp;
    /**
     * Account id read at start; sent as the uid parameter of both stage-clear POSTs, and empty if
     * it was never saved.
     */
    String userId;
    /**
     * Shown in earnedText at start; a successful response overwrites the stored value with the
     * server's amount, which the next screen then reads.
     */
    String signupAmount;
    /**
     * Ad unit ids read once in onCreate; both are empty strings when the keys are missing.
     */
    String bottomAdId;
    String fullscreenAdId;
    ImageView menuImage;
    /**
     * Built once in onCreate and reused for the banner and for every interstitial load.
     */
    AdRequest adRequest;
    /**
     * Replaced with a new instance on each confirm or next-stage click, so showInterstitial always
     * acts on the instance created last.
     */
    InterstitialAd interstitialAd;
    /**
     * Written only by the next-stage ad listener: b() sets "no", d() sets "yes", and c() starts
     * the server request only when the value is "yes".
     */
    String adWatched;
    /**
     * Holds the most recent stage-clear task; a fresh AsyncTask is built for each run because one
     * instance can be executed only once.
     */
    AsyncTask<String, String, String> clearTask;
    private SharedPreferences prefs;
    private Stage_118Image jigsawView;
    private TextView levelText, stepText, timeText, earnedText;
    /**
     * Shared by both request flows: onPreExecute creates and shows it, and handleStageResponse
     * dismisses it before looking at the result.
     */
    private ProgressDialog progressDialog;
    private ImageView menuButton, resetButton, nextStageButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage118_screen);
        // Every setting for this screen comes from one private preferences file, and each
        // getString defaults to "", so missing keys give empty strings rather than null.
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
        menuImage = findViewById(R.id.menu);
        earnedText.setText(signupAmount);
        // Level label is fixed for this stage; the POST bodies below send the same number as their
        // stage parameter.
        levelText.setText("118");
        View adMobContainer = findViewById(R.id.adMobView);
        // The banner is created in code and added to the layout container, so that container must
        // be a RelativeLayout or the cast below throws ClassCastException.
        AdView bottomAdView = new AdView(this);
        bottomAdView.setAdSize(AdSize.g);
        bottomAdView.setAdUnitId(bottomAdId);
        ((RelativeLayout) adMobContainer).addView(bottomAdView);
        adRequest = new AdRequest.Builder().build();
        bottomAdView.loadAd(adRequest);
        menuImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens DialogActivity on top without finishing, so this stage stays in the back
                // stack.
                startActivity(new Intent(Stage118.this, DialogActivity.class));
            }
        });
        // Single channel from the puzzle view to the activity: completion, move count, seconds and
        // time-up all arrive through this listener.
        jigsawView.setImageListener(new StageScoreListener() {
            @Override
            public void onComplete() {
                // The win dialog can be closed neither by back nor by an outside touch, so it goes
                // away only through the dismiss calls in the response handler.
                final Dialog winDialog = new Dialog(Stage118.this);
                winDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                winDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                winDialog.setContentView(R.layout.cleargame);
                winDialog.setCanceledOnTouchOutside(false);
                winDialog.setCancelable(false);
                winDialog.show();
                final Button confirmBtn = (Button) winDialog.findViewById(R.id.btn);
                final Button timerBtn = (Button) winDialog.findViewById(R.id.btndummy);
                // Ten-second countdown with one-second ticks; confirmBtn is made visible, and the
                // countdown button hidden, only when it finishes.
                new CountDownTimer(10000L, 1000L) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Integer division truncates: with 7400 ms left, the label reads "Wait
                        // for: 7".
                        timerBtn.setText("Wait for: " + millisUntilFinished / 1000L);
                    }
                    @Override
                    public void onFinish() {
                        confirmBtn.setVisibility(View.VISIBLE);
                        timerBtn.setVisibility(View.GONE);
                    }
                }.start();
                confirmBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A new interstitial is made per click and loadAd is called before the
                        // listener is attached; from then on the listener drives both showing the
                        // ad and starting the request.
                        interstitialAd = new InterstitialAd(Stage118.this);
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        interstitialAd.loadAd(adRequest);
                        // a() shows the ad if it has loaded, b() forwards to c() so either
                        // callback launches the clear request, and d() does nothing in this flow.
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void a() {
                                showInterstitial();
                            }
                            @Override
                            public void b() { c(); }
                            @Override
                            public void d() {}
                            @Override
                            public void c() {
                                // Built inside the listener so the handler can reach winDialog and
                                // dismiss it before navigating.
                                clearTask = new AsyncTask<String, String, String>() {
                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        // Runs on the UI thread before doInBackground;
                                        // setCancelable(false) keeps the back button from closing
                                        // the spinner while the POST is pending.
                                        progressDialog = new ProgressDialog(Stage118.this, R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }
                                    @Override
                                    protected String doInBackground(String... params) {
                                        // Network work runs off the UI thread; the body text, or
                                        // null after an IOException, is handed to onPostExecute
                                        // back on the UI thread.
                                        return requestStageClear(params);
                                    }
                                    @Override
                                    protected void onPostExecute(String result) {
                                        handleStageResponse(result);
                                    }
                                    protected String requestStageClear(String... params) {
                                        HttpURLConnection conn = null;
                                        try {
                                            // Allows 15 s to connect and 10 s per read; a timeout
                                            // is thrown as an IOException subclass, caught below,
                                            // and turns into a null result.
                                            URL url = new URL("https://www.game-server.example/swappy/");
                                            conn = (HttpURLConnection) url.openConnection();
                                            conn.setReadTimeout(10000);
                                            conn.setConnectTimeout(15000);
                                            conn.setRequestMethod("POST");
                                            conn.setDoInput(true);
                                            conn.setDoOutput(true);
                                            // Builds a form body: a uid of "42" gives
                                            // "action=clearstages&uid=42&mode=0&stage=118", with
                                            // Uri.Builder percent-encoding each value.
                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid", userId)
                                                    .appendQueryParameter("mode", "0")
                                                    .appendQueryParameter("stage", "118");
                                            String postData = builder.build().getEncodedQuery();
                                            // The body is written as UTF-8 and the writer closed
                                            // before reading, so the request is complete before
                                            // getInputStream waits for the reply.
                                            OutputStream os = conn.getOutputStream();
                                            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                            writer.write(postData);
                                            writer.flush();
                                            writer.close();
                                            // Reads the reply line by line and appends "\n" after
                                            // each, so a one-line body comes back with a trailing
                                            // newline.
                                            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                            StringBuilder sb = new StringBuilder();
                                            String line;
                                            while ((line = reader.readLine()) != null) {
                                                sb.append(line).append("\n");
                                            }
                                            reader.close();
                                            return sb.toString();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            return null;
                                        } finally {
                                            // Runs on success and on failure, so the connection is
                                            // released on both paths.
                                            if (conn != null) conn.disconnect();
                                        }
                                    }
                                    // Runs on the UI thread and dismisses the spinner first, so it
                                    // never stays up whatever the response holds.
                                    protected void handleStageResponse(String response) {
                                        try {
                                            progressDialog.dismiss();
                                            // request failed, nothing to parse
                                            if (response == null) {
                                                // The win dialog stays open here, so pressing
                                                // confirm again loads a fresh ad and sends a new
                                                // request.
                                                Toast.makeText(Stage118.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            // Expects "status", "data" and "stagestatus", with
                                            // "stagetime" optional; a missing required key throws
                                            // JSONException and ends in the catch toast.
                                            JSONObject json = new JSONObject(response);
                                            String status = json.getString("status");
                                            // "data" is read as text and parsed again below, so it
                                            // may arrive either as a nested object or as a string
                                            // holding one.
                                            String dataStr = json.getString("data");
                                            String stageStatus = json.getString("stagestatus");
                                            String stageTime = null;
                                            // When "stagetime" is absent, stageTime stays null,
                                            // and that null is what the else branch below stores
                                            // as REMTIME.
                                            if (json.has("stagetime")) stageTime = json.getString("stagetime");
                                            if (json.getString("status") != null) {
                                                // Outcomes: status 1 with stagestatus 1 saves the
                                                // values and opens Stage119; status 1 with any other
                                                // stagestatus also saves REMTIME and opens
                                                // Main_Menu; any other status opens Stage119 without
                                                // saving anything.
                                                if (Integer.parseInt(status) == 1) {
                                                    JSONObject dataObj = new JSONObject(dataStr);
                                                    String amount = dataObj.getString("amount");
                                                    String totalCoin = dataObj.getString("total_coin");
                                                    String clearStage = dataObj.getString("clearstage");
                                                    String skipStage = dataObj.getString("skipstage");
                                                    // apply() updates the in-memory preferences at once,
                                                    // so the activity started just below already reads
                                                    // the new values.
                                                    SharedPreferences.Editor ed = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    ed.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                    ed.putString("play2earn.SHARED_PREFS.TOTAL_COIN", totalCoin);
                                                    ed.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearStage);
                                                    ed.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStage);
                                                    ed.apply();
                                                    if (Integer.parseInt(stageStatus) == 1) {
                                                        // The dialog is dismissed before finish() so its
                                                        // window is not left attached to the finishing
                                                        // activity.
                                                        winDialog.dismiss();
                                                        startActivity(new Intent(Stage118.this, Stage119.class));
                                                        finish();
                                                    } else {
                                                        // A second editor writes only the remaining-time
                                                        // value, which can be null as noted above.
                                                        SharedPreferences.Editor ed2 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                        ed2.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
                                                        ed2.apply();
                                                        winDialog.dismiss();
                                                        startActivity(new Intent(Stage118.this, Main_Menu.class));
                                                        finish();
                                                    }
                                                } else {
                                                    winDialog.dismiss();
                                                    startActivity(new Intent(Stage118.this, Stage119.class));
                                                    finish();
                                                }
                                            }
                                        } catch (JSONException jse) {
                                            jse.printStackTrace();
                                            Toast.makeText(Stage118.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                };
                                clearTask.execute();
                            }
                        });
                    }
                });
                // Stretches the dialog window to full screen width, with height following its
                // content.
                winDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
            @Override
            public void onMoveChanged(int moves) { stepText.setText("" + moves); }
            @Override
            public void onSecondsTick(int seconds) { timeText.setText("" + seconds); }
            @Override
            public void onTimeUp() {
                final Dialog timeupDialog = new Dialog(Stage118.this);
                timeupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                timeupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                timeupDialog.setContentView(R.layout.gameover);
                timeupDialog.setCanceledOnTouchOutside(false);
                timeupDialog.setCancelable(false);
                timeupDialog.show();
                ((Button) timeupDialog.findViewById(R.id.btn)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        timeupDialog.dismiss();
                        jigsawView.restartGame();
                    }
                });
                timeupDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        });
        menuButton = (ImageView) findViewById(R.id.menuButton);
        // finish() removes this stage, so pressing back from Main_Menu does not return to the
        // puzzle.
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(Stage118.this, Main_Menu.class);
                startActivity(myIntent);
                finish();
            }
        });
        resetButton = (ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jigsawView.resetGame();
            }
        });
        nextStageButton = (ImageView) findViewById(R.id.nextstage);
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same ad setup as the confirm path, but here the request depends on the adWatched
                // value set by the listener.
                interstitialAd = new InterstitialAd(Stage118.this);
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);
                // a() shows the loaded ad, b() and d() record "no" and "yes", and c() reads that
                // value to decide whether to post.
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void a() { showInterstitial(); }
                    @Override
                    public void b() { adWatched = "no"; }
                    @Override
                    public void d() { adWatched = "yes"; }
                    @Override
                    public void c() {
                        // For any value other than "yes", nothing further happens and the player
                        // stays on this stage.
                        if (adWatched.equals("yes")) {
                            clearTask = new AsyncTask<String, String, String>() {
                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    progressDialog = new ProgressDialog(Stage118.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }
                                @Override
                                protected String doInBackground(String... params) {
                                    return requestStageClear(params);
                                }
                                @Override
                                protected void onPostExecute(String result) {
                                    handleStageResponse(result);
                                }
                                protected String requestStageClear(String... params) {
                                    HttpURLConnection conn = null;
                                    try {
                                        URL url = new URL("https://www.game-server.example/swappy/");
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
                                                .appendQueryParameter("stage", "118");
                                        String postData = builder.build().getEncodedQuery();
                                        OutputStream os = conn.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(postData);
                                        writer.flush();
                                        writer.close();
                                        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                        StringBuilder sb = new StringBuilder();
                                        String line;
                                        while ((line = reader.readLine()) != null) {
                                            sb.append(line).append("\n");
                                        }
                                        reader.close();
                                        return sb.toString();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        return null;
                                    } finally {
                                        if (conn != null) conn.disconnect();
                                    }
                                }
                                protected void handleStageResponse(String response) {
                                    try {
                                        // Same response handling as the confirm path, except that
                                        // no win dialog exists here to dismiss before navigating.
                                        progressDialog.dismiss();
                                        // request failed, nothing to parse
                                        if (response == null) {
                                            Toast.makeText(Stage118.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        JSONObject json = new JSONObject(response);
                                        String status = json.getString("status");
                                        String dataStr = json.getString("data");
                                        String stageStatus = json.getString("stagestatus");
                                        String stageTime = null;
                                        if (json.has("stagetime")) stageTime = json.getString("stagetime");
                                        if (json.getString("status") != null) {
                                            if (Integer.parseInt(status) == 1) {
                                                JSONObject dataObj = new JSONObject(dataStr);
                                                String amount = dataObj.getString("amount");
                                                // total_coin is fetched but not stored, so
                                                // TOTAL_COIN keeps its old value; a missing key
                                                // still throws and ends in the error toast.
                                                dataObj.getString("total_coin");
                                                String clearStage = dataObj.getString("clearstage");
                                                String skipStage = dataObj.getString("skipstage");
                                                SharedPreferences.Editor ed = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                ed.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                ed.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStage);
                                                ed.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearStage);
                                                ed.apply();
                                                if (Integer.parseInt(stageStatus) == 1) {
                                                    // Navigation here is just start plus finish, because
                                                    // this flow opened no dialog of its own.
                                                    startActivity(new Intent(Stage118.this, Stage119.class));
                                                    finish();
                                                } else {
                                                    SharedPreferences.Editor ed2 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    ed2.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
                                                    ed2.apply();
                                                    startActivity(new Intent(Stage118.this, Main_Menu.class));
                                                    finish();
                                                }
                                            } else {
                                                startActivity(new Intent(Stage118.this, Stage119.class));
                                                finish();
                                            }
                                        }
                                    } catch (JSONException jse) {
                                        jse.printStackTrace();
                                        Toast.makeText(Stage118.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };
                            clearTask.execute();
                        }
                    }
                });
            }
        });
        // The flag is written before the dialog is shown, so the intro does not return even if the
        // player leaves without closing it.
        if (openApp.equals("")) {
            SharedPreferences.Editor ed = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
            ed.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            ed.apply();
            final Dialog introDialog = new Dialog(this);
            introDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            introDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            introDialog.setContentView(R.layout.intro);
            introDialog.setCanceledOnTouchOutside(false);
            introDialog.setCancelable(false);
            introDialog.show();
            ((ImageView) introDialog.findViewById(R.id.btn)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    introDialog.dismiss();
                }
            });
            // Unlike the win and time-up dialogs, the intro fills the screen in both directions.
            introDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings item is consumed with no action; every other item goes to the default
        // handling.
        if (item.getItemId() == R.id.action_settings) return true;
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the pause to the puzzle view so its state does not keep advancing while the
        // screen is not in the foreground.
        jigsawView.pauseGame();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counterpart of onPause, resuming the puzzle view when the screen returns to the
        // foreground.
        jigsawView.resumeGame();
    }

    /**
     * If the current interstitial has not finished loading, nothing is shown and nothing retries,
     * so the caller's flow stops here.
     */
    private void showInterstitial() {
        if (interstitialAd.isLoaded()) interstitialAd.show();
    }
}
