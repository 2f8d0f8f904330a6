/*
 * Runs puzzle stage 69. It reads the user id, balance and ad unit ids from shared preferences,
 * shows them beside a banner ad, and updates the time and move counters from the puzzle view's
 * listener callbacks. On timeout a dialog offers a restart. On completion a dialog unlocks a
 * button after a ten-second countdown; that button loads an interstitial, and its listener posts a
 * "clearstages" request with mode "0". The next-stage button posts the same request with mode "1",
 * but only when its listener's d() override has marked the ad as watched. The server reply updates
 * stored balance and stage values, then opens Stage70 or Main_Menu and finishes this activity.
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
import android.view.ViewGroup;
import android.view.Window;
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
import com.drasadex.swappy.view7.Stage69Listener;
import com.drasadex.swappy.view7.Stage_69Image;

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

public class Stage69 extends Activity {

    /**
     * Puzzle view whose listener feeds the counters and end-of-game dialogs; it is paused and
     * resumed together with the activity.
     */
    private Stage_69Image jigsawLayout;
    private TextView levelText;
    private TextView stepText;
    private TextView timeText;
    private TextView earnedText;
    ImageView menuImage;
    private ImageView menuButton;
    private ImageView resetButton;
    private ImageView nextStageButton;
    /**
     * Shared by both request tasks. It is created in onPreExecute and dismissed in handleResponse,
     * so it always refers to the dialog of the task started most recently.
     */
    private ProgressDialog progressDialog;

    /**
     * Preference file "play2earn.SHARED_PREFS", used both to read session values here and to store
     * the server's results after a clear.
     */
    private SharedPreferences prefs;
    /**
     * Holds "" until the intro has been shown once; the check at the end of onCreate relies on
     * that empty default.
     */
    String openApp;
    /**
     * Sent as the "uid" form field in both clear requests.
     */
    String userId;
    String signupAmount;
    /**
     * Ad unit ids are read once in onCreate, so values changed in prefs later only take effect
     * when the activity is recreated.
     */
    String bottomAdId;
    String fullscreenAdId;
    /**
     * Each clear or next-stage tap that reaches a request replaces this with a new task, so it
     * only tracks the latest one.
     */
    AsyncTask<String, String, String> clearTask;

    /**
     * Built once and reused for the banner and for every interstitial load made from this screen.
     */
    AdRequest adRequest;
    /**
     * Recreated on every clear or next-stage tap; showInterstitialAd reads whichever instance was
     * assigned last.
     */
    InterstitialAd interstitialAd;

    /**
     * Set to "yes" or "no" by the next-stage listener's d() and b() overrides and checked in its
     * c() override; null until one of those runs.
     */
    String adWatched;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage69_screen);

        // Every lookup below falls back to "", so these string fields are never null after
        // onCreate.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);

        openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");

        // The casts assume the layout's views have these exact types; a mismatch fails here with a
        // ClassCastException.
        jigsawLayout = (Stage_69Image) findViewById(R.id.jigsawLayout);
        levelText = (TextView) findViewById(R.id.level);
        stepText = (TextView) findViewById(R.id.step);
        timeText = (TextView) findViewById(R.id.time);
        earnedText = (TextView) findViewById(R.id.earned);
        menuImage = (ImageView) findViewById(R.id.menu);

        // Shows the stored SIGNUP_AMOUNT value; the clear handlers later overwrite that key with
        // the server's "amount".
        earnedText.setText(signupAmount);
        // The level label is fixed because each stage has its own activity class.
        levelText.setText("69");

        // The banner is created in code and added to the adMobView container; the unit id must be
        // set before loadAd is called.
        RelativeLayout bannerlayout = (RelativeLayout) findViewById(R.id.adMobView);
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.g);
        mAdView.setAdUnitId(bottomAdId);
        bannerlayout.addView(mAdView);
        adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Opens DialogActivity on top of this stage without finishing it, so the puzzle keeps its
        // state underneath.
        menuImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(Stage69.this, DialogActivity.class);
                startActivity(intent);
            }
        });

        jigsawLayout.setImageListener(new Stage69Listener() {

            @Override
            public void onTick(int currentTime) {
                // Concatenation turns the int into text; passing the int directly to setText would
                // be treated as a string resource id.
                timeText.setText("" + currentTime);
            }

            @Override
            public void onMove(int moveCount) {
                // Same int-to-text conversion as the timer, for the move count.
                stepText.setText("" + moveCount);
            }

            @Override
            public void onTimeout() {
                // Game-over dialog. It cannot be cancelled by back press or outside touch, so its
                // button is the only way out, and that button restarts the puzzle.
                final Dialog gameoverDialog = new Dialog(Stage69.this);
                gameoverDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                gameoverDialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
                gameoverDialog.setContentView(R.layout.gameover);
                gameoverDialog.setCanceledOnTouchOutside(false);
                gameoverDialog.setCancelable(false);
                gameoverDialog.show();

                Button btn = (Button) gameoverDialog.findViewById(R.id.btn);
                btn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        gameoverDialog.dismiss();
                        // Dismiss first, then restart, so the new game does not run behind a
                        // visible game-over dialog.
                        jigsawLayout.restartGame();
                    }
                });
                // Stretches the dialog window to the full screen width while its height follows
                // the content.
                gameoverDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onComplete() {
                // Stage-clear dialog, also non-cancellable; it stays open until a server reply
                // moves the user to another screen.
                final Dialog clearDialog = new Dialog(Stage69.this);
                clearDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                clearDialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
                clearDialog.setContentView(R.layout.cleargame);
                clearDialog.setCanceledOnTouchOutside(false);
                clearDialog.setCancelable(false);
                clearDialog.show();

                // btndummy shows the countdown and btn becomes visible when it ends, so the claim
                // button cannot be tapped during the first ten seconds.
                final Button btn = (Button) clearDialog.findViewById(R.id.btn);
                final Button btndummy = (Button) clearDialog.findViewById(R.id.btndummy);

                // wait 10 seconds timer
                new CountDownTimer(10000, 1000) {
                    // Integer division truncates, so 9 400 ms remaining shows "Wait for: 9".
                    public void onTick(long millisUntilFinished) {
                        btndummy.setText("Wait for: " + millisUntilFinished / 1000);
                    }

                    // Swaps the placeholder for the real button once the countdown is over.
                    public void onFinish() {
                        btn.setVisibility(View.VISIBLE);
                        btndummy.setVisibility(View.GONE);
                    }
                }.start();

                btn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Each tap builds and loads a new interstitial. The listener is attached
                        // after loadAd, and the request itself is only started from the listener's
                        // overrides.
                        interstitialAd = new InterstitialAd(Stage69.this);
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        interstitialAd.loadAd(adRequest);
                        interstitialAd.setAdListener(new AdListener() {

                            // Empty override; this path does not track whether the ad was watched.
                            @Override
                            public void d() {

                            }

                            @Override
                            public void c() {

                                clearTask = new AsyncTask<String, String, String>() {

                                    @Override
                                    protected String doInBackground(String... params) {

                                        // execute() is called with no arguments, so params is
                                        // empty; sendRequest does not use it anyway.
                                        return sendRequest(params);
                                    }

                                    @Override
                                    protected void onPostExecute(String result) {

                                        // Runs on the UI thread, so handleResponse can touch
                                        // dialogs and start activities.
                                        handleResponse(result);
                                    }

                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();

                                        // A non-cancellable spinner blocks further taps until
                                        // handleResponse dismisses it.
                                        progressDialog = new ProgressDialog(Stage69.this, R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }

                                    // POSTs the form body and returns the response text with each
                                    // line followed by "\n", or null when any IOException occurs.
                                    protected String sendRequest(String... data) {

                                        HttpURLConnection conn = null;
                                        try {

                                            URL url = new URL("https://www.backend.example/swappy/");

                                            conn = (HttpURLConnection) url.openConnection();
                                            // Read timeout is 10 s and connect timeout is 15 s;
                                            // exceeding either raises an IOException and leads to
                                            // a null result.
                                            conn.setReadTimeout(10000);
                                            conn.setConnectTimeout(15000);
                                            conn.setRequestMethod("POST");
                                            conn.setDoInput(true);
                                            conn.setDoOutput(true);

                                            // Produces a body such as
                                            // action=clearstages&uid=<id>&mode=0&stage=69;
                                            // getEncodedQuery percent-encodes values, so a uid "ab
                                            // c" is sent as "ab%20c".
                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid", userId)
                                                    .appendQueryParameter("mode", "0")
                                                    .appendQueryParameter("stage", "69");

                                            String query = builder.build().getEncodedQuery();

                                            OutputStream os = conn.getOutputStream();
                                            BufferedWriter writer = new BufferedWriter(
                                                    new OutputStreamWriter(os, "UTF-8"));
                                            // The body is written and the writer closed before the
                                            // response is read, because reading the input stream
                                            // completes the request.
                                            writer.write(query);
                                            writer.flush();
                                            writer.close();

                                            // For HTTP error statuses getInputStream throws an
                                            // IOException, so such replies also end in the null
                                            // result.
                                            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                            StringBuilder sb = new StringBuilder();
                                            String line = null;

                                            while ((line = reader.readLine()) != null) {
                                                // readLine strips line endings, so they are added
                                                // back; the trailing newline does not affect JSON
                                                // parsing.
                                                sb.append(line).append("\n");
                                            }

                                            reader.close();
                                            return sb.toString();
                                        } catch (IOException e) {

                                            e.printStackTrace();
                                        } finally {
                                            // Runs on success and on failure, releasing the
                                            // connection before the result or null is returned.
                                            if (conn != null) {
                                                conn.disconnect();
                                            }
                                        }
                                        return null;
                                    }

                                    // Interprets the server reply and decides where the user goes
                                    // next.
                                    protected void handleResponse(String response) {

                                        try {
                                            // Dismissed first, so the spinner closes on every
                                            // outcome, including null and unparseable replies.
                                            progressDialog.dismiss();

                                            // request failed
                                            if (response == null) {
                                                // The clear dialog stays open, so the user can tap
                                                // the button again to retry.
                                                Toast.makeText(Stage69.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }

                                            // "status", "data" and "stagestatus" are required: if
                                            // any is missing, getString throws a JSONException and
                                            // the error toast is shown. "stagetime" is optional
                                            // and leaves rem_time null when absent.
                                            JSONObject jsonObj = new JSONObject(response);

                                            String s = jsonObj.getString("status");
                                            String data = jsonObj.getString("data");
                                            String stageStatus = jsonObj.getString("stagestatus");
                                            String rem_time = null;

                                            if(jsonObj.has("stagetime")){
                                                rem_time = jsonObj.getString("stagetime");
                                            }

                                            if (jsonObj.getString("status") != null) {
                                                // Status 1 means "data" holds a nested JSON object
                                                // in string form; any other numeric status skips all
                                                // storage and goes straight to Stage70.
                                                if (Integer.parseInt(s) == 1){
                                                    JSONObject jsonData = new JSONObject(data);

                                                    // This local signupAmount shadows the field; only
                                                    // the stored preference changes, not the text
                                                    // currently on screen.
                                                    String signupAmount = jsonData.getString("amount");
                                                    String totalCoin = jsonData.getString("total_coin");
                                                    String stageClear = jsonData.getString("clearstage");
                                                    String stageSkip = jsonData.getString("skipstage");

                                                    // apply() writes asynchronously, so the values may
                                                    // still be in flight when the next activity reads
                                                    // them from the same in-memory preferences.
                                                    SharedPreferences prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
                                                    SharedPreferences.Editor editor = prefs.edit();
                                                    editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", signupAmount);
                                                    editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", totalCoin);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", stageSkip);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", stageClear);
                                                    editor.apply();

                                                    // A stagestatus of 1 advances to Stage70. Any other
                                                    // value stores "stagetime" as REMTIME and returns to
                                                    // the main menu.
                                                    if (Integer.parseInt(stageStatus) == 1) {

                                                        Intent intent = new Intent(Stage69.this, Stage70.class);
                                                        // The clear dialog is dismissed before finishing so
                                                        // its window is not left attached to a finished
                                                        // activity.
                                                        clearDialog.dismiss();
                                                        startActivity(intent);
                                                        Stage69.this.finish();
                                                    } else {

                                                        SharedPreferences prf = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
                                                        SharedPreferences.Editor ed = prf.edit();
                                                        // When "stagetime" was absent, rem_time is null, and
                                                        // putString with null removes the REMTIME key
                                                        // instead of storing a value.
                                                        ed.putString("play2earn.SHARED_PREFS.REMTIME", rem_time);
                                                        ed.apply();

                                                        Intent intent = new Intent(Stage69.this, Main_Menu.class);
                                                        clearDialog.dismiss();
                                                        startActivity(intent);
                                                        Stage69.this.finish();
                                                    }
                                                }else {

                                                    // A non-1 status still advances to Stage70 without
                                                    // changing any stored values.
                                                    Intent intent = new Intent(Stage69.this, Stage70.class);
                                                    clearDialog.dismiss();
                                                    startActivity(intent);
                                                    Stage69.this.finish();
                                                }
                                            }
                                        } catch (JSONException e) {

                                            e.printStackTrace();
                                            Toast.makeText(Stage69.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();

                                        }
                                    }
                                };
                                // Starts the task with no arguments; onPreExecute runs immediately
                                // on the UI thread.
                                clearTask.execute();


                            }

                            @Override
                            public void b() {
                                // Delegates to c(), so the mode "0" request is also started
                                // through this override.
                                c();
                            }

                            @Override
                            public void a() {

                                // Shows the freshly loaded interstitial, but only if it reports
                                // itself loaded.
                                showInterstitialAd();
                            }

                        });

                    }
                });
                clearDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });

        // Returns to the main menu and finishes this stage, so back navigation does not return to
        // the puzzle.
        menuButton = (ImageView) findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Stage69.this, Main_Menu.class);
                startActivity(intent);
                Stage69.this.finish();
            }
        });

        resetButton = (ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Replays the current level through the puzzle view, without any dialog or server
                // call.
                jigsawLayout.replayLevel();
            }
        });

        nextStageButton = (ImageView) findViewById(R.id.nextstage);
        // Next-stage flow: load an interstitial, record through the listener whether it was
        // watched, and post the mode "1" request only in that case.
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                interstitialAd = new InterstitialAd(Stage69.this);
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void a() {

                        showInterstitialAd();
                    }

                    @Override
                    public void b() {

                        adWatched = "no";
                    }

                    @Override
                    public void d() {

                        adWatched = "yes";
                    }

                    @Override
                    public void c() {

                        if (adWatched.equals("yes")){

                            // Same shape as the clear-dialog task, but it sends mode "1", stores
                            // no TOTAL_COIN value and has no clear dialog to dismiss.
                            clearTask = new AsyncTask<String, String, String>() {

                                @Override
                                protected String doInBackground(String... params) {

                                    return sendRequest(params);
                                }

                                @Override
                                protected void onPostExecute(String result) {

                                    handleResponse(result);
                                }

                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();

                                    progressDialog = new ProgressDialog(Stage69.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                protected String sendRequest(String... data) {

                                    HttpURLConnection conn = null;
                                    try {

                                        URL url = new URL("https://www.backend.example/swappy/");

                                        conn = (HttpURLConnection) url.openConnection();
                                        conn.setReadTimeout(10000);
                                        conn.setConnectTimeout(15000);
                                        conn.setRequestMethod("POST");
                                        conn.setDoInput(true);
                                        conn.setDoOutput(true);

                                        // Identical body to the clear request except for mode "1",
                                        // for example action=clearstages&uid=<id>&mode=1&stage=69.
                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", userId)
                                                .appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage", "69");

                                        String query = builder.build().getEncodedQuery();

                                        OutputStream os = conn.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(
                                                new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(query);
                                        writer.flush();
                                        writer.close();

                                        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                        StringBuilder sb = new StringBuilder();
                                        String line = null;

                                        while ((line = reader.readLine()) != null) {
                                            sb.append(line).append("\n");
                                        }

                                        reader.close();
                                        return sb.toString();
                                    } catch (IOException e) {

                                        e.printStackTrace();
                                    } finally {
                                        if (conn != null) {
                                            conn.disconnect();
                                        }
                                    }
                                    return null;
                                }

                                protected void handleResponse(String response) {

                                    try {
                                        // Dismissed before any checks, so the spinner never
                                        // outlives this handler.
                                        progressDialog.dismiss();

                                        // request failed
                                        if (response == null) {
                                            // On a null reply the user stays on this stage and can
                                            // tap next-stage again.
                                            Toast.makeText(Stage69.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }

                                        // Missing "status", "data" or "stagestatus" ends in the
                                        // JSONException toast; a missing "stagetime" leaves
                                        // rem_time null.
                                        JSONObject jsonObj = new JSONObject(response);

                                        String s = jsonObj.getString("status");
                                        String data = jsonObj.getString("data");
                                        String stageStatus = jsonObj.getString("stagestatus");
                                        String rem_time = null;

                                        if(jsonObj.has("stagetime")){
                                            rem_time = jsonObj.getString("stagetime");
                                        }

                                        if (jsonObj.getString("status") != null){

                                            // Only status 1 updates stored values; any other
                                            // status goes straight to Stage70.
                                            if(Integer.parseInt(s) == 1){

                                                JSONObject jsonData = new JSONObject(data);

                                                String signupAmount = jsonData.getString("amount");
                                                jsonData.getString("total_coin");
                                                String stageClear = jsonData.getString("clearstage");
                                                String stageSkip = jsonData.getString("skipstage");

                                                // Writes only amount, skipstage and clearstage;
                                                // TOTAL_COIN keeps whatever value it had before.
                                                SharedPreferences prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
                                                SharedPreferences.Editor editor = prefs.edit();
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", signupAmount);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", stageSkip);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", stageClear);
                                                editor.apply();

                                                // A stagestatus of 1 advances to Stage70; any other
                                                // value saves REMTIME and returns to the main menu.
                                                if (Integer.parseInt(stageStatus) == 1) {

                                                    Intent intent = new Intent(Stage69.this, Stage70.class);
                                                    startActivity(intent);
                                                    Stage69.this.finish();
                                                } else {

                                                    SharedPreferences prf = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
                                                    SharedPreferences.Editor ed = prf.edit();
                                                    // A null rem_time removes REMTIME rather than
                                                    // storing an empty value.
                                                    ed.putString("play2earn.SHARED_PREFS.REMTIME", rem_time);
                                                    ed.apply();

                                                    Intent intent = new Intent(Stage69.this, Main_Menu.class);
                                                    startActivity(intent);
                                                    Stage69.this.finish();
                                                }

                                            }else {

                                                // A non-1 status still advances to Stage70 with
                                                // nothing stored.
                                                Intent intent = new Intent(Stage69.this, Stage70.class);
                                                startActivity(intent);
                                                Stage69.this.finish();
                                            }
                                        }
                                    } catch (JSONException e) {

                                        e.printStackTrace();
                                        Toast.makeText(Stage69.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();

                                    }
                                }
                            };
                            clearTask.execute();
                        }
                    }
                });


            }

        });

        // First-run intro: OPEN_APP is written as "yes" before the dialog is shown, so later
        // launches of any screen reading that key skip it even if this dialog is never closed.
        if (openApp.equals("")){

            SharedPreferences prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editor.apply();

            final Dialog introDialog = new Dialog(Stage69.this);
            introDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            introDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            introDialog.setContentView(R.layout.intro);
            // The dialog is non-cancellable, so only its button closes it.
            introDialog.setCanceledOnTouchOutside(false);
            introDialog.setCancelable(false);
            introDialog.show();

            ImageView btn = (ImageView) introDialog.findViewById(R.id.btn);
            btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    introDialog.dismiss();
                }
            });

            // The intro fills the whole screen in both directions, unlike the other dialogs, which
            // wrap their height.
            introDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed with no action; every other item goes to the default
        // handling.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Forwards the activity pause to the puzzle view; onResume forwards the matching resume.
        super.onPause();
        jigsawLayout.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        jigsawLayout.resume();
    }

    /**
     * Shows the most recently created interstitial if it has finished loading; otherwise it does
     * nothing and no retry is scheduled.
     */
    private void showInterstitialAd() {

        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
