/*
 * Runs stage 139 of a puzzle game. It ties a custom puzzle view to step, time and level labels,
 * shows a banner ad, and reacts to the view's clear, step, time and game-over callbacks. When the
 * stage is cleared, or the next-stage button is pressed, it loads a full-screen ad, and the ad
 * listener posts the stage result to a game server in a background task. The returned balances are
 * then saved to shared preferences, and the activity opens stage 140 or the main menu. Values read
 * from preferences in onCreate (user id, amount, ad unit ids) reach every handler through fields.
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
import com.drasadex.swappy.view14.Stage_139Image;
import com.drasadex.swappy.view14.GameListener2;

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
 * One stage screen. Its view fields are looked up once in onCreate from stage139_screen. The ad
 * and task fields are replaced by the button handlers each time they run.
 */
public class Stage139 extends Activity {

    /**
     * The puzzle board. It reports game events through the GameListener2 set in onCreate, and
     * receives pause and resume calls from this activity's lifecycle.
     */
    private Stage_139Image jigsawView;

    /**
     * Header labels: level is fixed text, while step and time are rewritten from the puzzle view's
     * callbacks.
     */
    private TextView levelText;
    private TextView stepText;
    private TextView timeText;

    private ImageView menuButton;
    private ImageView resetButton;
    private ImageView nextStageButton;

    /**
     * Shows the stored amount string exactly as read; it is set only once, in onCreate.
     */
    private TextView earnedText;

    /**
     * Replaced with a new instance on every clear-dialog or next-stage press. showInterstitialAd
     * reads this field, so it always acts on the most recently created ad.
     */
    InterstitialAd interstitialAd;

    /**
     * Holds the latest server task; each flow builds a fresh one because an AsyncTask instance can
     * execute only once.
     */
    AsyncTask<String, String, String> clearTask;
    /**
     * Shared by onPreExecute, which creates and shows it, and handleResult, which dismisses it.
     * AsyncTask runs these in that order on the main thread for one task.
     */
    private ProgressDialog progressDialog;

    ImageView menuIcon;

    private SharedPreferences prefs;

    /**
     * openApp is empty until the intro has been shown once. adWatched is written only by the
     * next-stage ad listener and read in its c() method.
     */
    String openApp, userId, signupAmount, bottomAdId, fullscreenAdId, adWatched;
    /**
     * Built once in onCreate and reused for the banner and for every interstitial load.
     */
    AdRequest adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.stage139_screen);

        // Every key below defaults to an empty string when missing. On a fresh install, for
        // example, userId is "" and is sent as an empty uid.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
        openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");

        // The cast requires the jigsawLayout element to be a Stage_139Image, or a
        // ClassCastException is thrown here.
        jigsawView= (Stage_139Image) findViewById(R.id.jigsawLayout);

        levelText= (TextView) findViewById(R.id.level);
        stepText= (TextView) findViewById(R.id.step);
        timeText= (TextView) findViewById(R.id.time);

        earnedText = (TextView) findViewById(R.id.earned);

        menuIcon = (ImageView) findViewById(R.id.menu);

        // Shows the saved amount text unchanged; it is blank when nothing has been stored yet.
        earnedText.setText(signupAmount);
        levelText.setText("139");

        View mMobView;
        mMobView = findViewById(R.id.adMobView);

        // The banner is created in code and placed into the adMobView placeholder, which must be a
        // RelativeLayout for the cast below to succeed.
        AdView mMobAdView = new AdView(this);
        mMobAdView.setAdSize(AdSize.g);
        // The unit id comes from preferences and must be set before loadAd is called.
        mMobAdView.setAdUnitId(bottomAdId);
        ((RelativeLayout)mMobView).addView(mMobAdView);
        adRequest = new AdRequest.Builder().build();
        mMobAdView.loadAd(adRequest);


        // Opens DialogActivity on top without finishing, so this stage stays in the back stack
        // beneath it.
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(Stage139.this, DialogActivity.class);
                startActivity(intent);
            }
        });

        // Every game outcome flows through this listener: clearing opens the reward dialog, and
        // game over opens the retry dialog.
        jigsawView.setImageListener(new GameListener2() {


            @Override
            public void onStageCleared() {
                // Back and outside touches are disabled, so this dialog closes only when
                // handleResult reaches its status branch.
                final Dialog dialog = new Dialog(Stage139.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                final Button nextButton = (Button) dialog.findViewById(R.id.btn);
                final Button waitButton = (Button) dialog.findViewById(R.id.btndummy);
                // The continue button only appears after a 10 second countdown
                new CountDownTimer(10000, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Integer division floors to whole seconds. For example, 9999 ms left
                        // shows "Wait for: 9", and 999 ms shows 0.
                        waitButton.setText("Wait for: " + millisUntilFinished / 1000);
                    }

                    @Override
                    public void onFinish() {
                        // Swaps the placeholder for the real button once the countdown ends; only
                        // then can the press handler below run.
                        nextButton.setVisibility(View.VISIBLE);
                        waitButton.setVisibility(View.GONE);
                    }
                }.start();
                // Each press creates a new interstitial and listener, so repeated presses start
                // separate ad loads and separate server requests.
                nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        interstitialAd = new InterstitialAd(Stage139.this);
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        interstitialAd.loadAd(adRequest);
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void a() {
                                showInterstitialAd();
                            }

                            @Override
                            public void b() {
                                c();
                            }

                            @Override
                            public void c() {
                                clearTask = new AsyncTask() {
                                    @Override
                                    protected Object doInBackground(Object[] objects) {
                                        // execute() is called with no arguments, so objects is an
                                        // empty array; clearStages ignores its parameters anyway.
                                        return this.clearStages((String[]) objects);
                                    }

                                    @Override
                                    protected void onPostExecute(Object o) {
                                        // onPostExecute runs on the main thread, which lets
                                        // handleResult dismiss dialogs, show toasts and start
                                        // activities.
                                        handleResult((String) o);
                                    }

                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        // A non-cancelable spinner blocks the screen until
                                        // handleResult dismisses it.
                                        progressDialog= new ProgressDialog(Stage139.this,R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }

                                    // Posts a form-encoded body and returns the whole response
                                    // text, with a "\n" after each line. Any IOException,
                                    // including connect or read timeouts and HTTP error statuses
                                    // raised by getInputStream, is printed and yields null.
                                    protected String clearStages(String... arg0) {
                                        String result = null;
                                        HttpURLConnection conn = null;
                                        try {
                                            URL url = new URL("https://www.game-server.example/swappy/");
                                            conn = (HttpURLConnection) url.openConnection();
                                            // The read times out after 10 seconds and the connect
                                            // after 15 seconds; either timeout surfaces as an
                                            // IOException and a null result.
                                            conn.setReadTimeout(10000 /*milliseconds*/);
                                            conn.setConnectTimeout(15000 /*milliseconds*/);
                                            conn.setRequestMethod("POST");
                                            conn.setDoInput(true);
                                            // Output must be enabled before getOutputStream is
                                            // called, which also makes the request a body-carrying
                                            // POST.
                                            conn.setDoOutput(true);

                                            // Produces a body such as
                                            // action=clearstages&uid=42&mode=0&stage=139.
                                            // Uri.Builder percent-encodes each value, and
                                            // getEncodedQuery returns it without a leading '?'.
                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid", userId)
                                                    .appendQueryParameter("mode", "0")
                                                    .appendQueryParameter("stage", "139");
                                            String query = builder.build().getEncodedQuery();

                                            OutputStream os = conn.getOutputStream();
                                            BufferedWriter writer = new BufferedWriter(
                                                    new OutputStreamWriter(os, "UTF-8"));
                                            // The body is flushed and the writer closed before the
                                            // response is read. Calling getInputStream then
                                            // completes the request.
                                            writer.write(query);
                                            writer.flush();
                                            writer.close();
                                            BufferedReader reader = new BufferedReader(
                                                    new InputStreamReader(conn.getInputStream()));
                                            StringBuilder sb = new StringBuilder();
                                            String line = null;
                                            // readLine strips line terminators, so one is re-added
                                            // after each line; the trailing newline does not
                                            // affect JSON parsing.
                                            while ((line = reader.readLine()) != null) {
                                                sb.append(line).append("\n");
                                            }
                                            reader.close();
                                            result = sb.toString();
                                            return result;

                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } finally {
                                            // Runs after the return inside try as well as after an
                                            // exception, so the connection is released on every
                                            // path.
                                            if (conn != null) {
                                                conn.disconnect();
                                            }
                                        }
                                        return result;
                                    }

                                    // Expects a JSON object with string-readable status, data and
                                    // stagestatus, plus an optional stagetime. A missing required
                                    // key throws JSONException, which shows the toast and leaves
                                    // the clear dialog open so the player can press again.
                                    protected void handleResult(String result) {
                                        try {
                                            // Dismissed before the null check, so the spinner
                                            // closes on every outcome, including a failed request.
                                            progressDialog.dismiss();
                                            if (result == null) {
                                                Toast.makeText(Stage139.this, "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                            JSONObject jObj = new JSONObject(result);
                                            final String status = jObj.getString("status");
                                            // data is read as text and parsed again below.
                                            // getString returns a nested object's JSON text, so
                                            // the server may send it either as an object or as a
                                            // string holding JSON.
                                            final String response = jObj.getString("data");
                                            final String stageStatus = jObj.getString("stagestatus");
                                            String remTime = null;
                                            if(jObj.has("stagetime")){
                                                remTime = jObj.getString("stagetime");
                                            }
                                            if (jObj.getString("status") != null) {
                                                dialog.dismiss();

                                                // status is parsed as an integer; text that is not
                                                // numeric throws NumberFormatException, which the
                                                // JSONException handler does not catch.
                                                if (Integer.parseInt(status) == 1) {
                                                    JSONObject jObj1 = new JSONObject(response);
                                                    final String signupamount = jObj1.getString("amount");
                                                    final String total_coin = jObj1.getString("total_coin");
                                                    final String clearstage = jObj1.getString("clearstage");
                                                    final String skipstage = jObj1.getString("skipstage");
                                                    // Stores all four reward values from data. apply()
                                                    // updates the in-memory preferences at once and
                                                    // writes them to disk in the background.
                                                    SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
                                                    editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", signupamount);
                                                    editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", total_coin);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
                                                    editor.apply();

                                                    // A stagestatus of 1 moves on to stage 140. Any
                                                    // other value saves stagetime and returns to the
                                                    // main menu. If stagetime was absent, remTime is
                                                    // null, and putString with null removes the REMTIME
                                                    // key.
                                                    if (Integer.parseInt(stageStatus) == 1) {

                                                        Intent i = new Intent(Stage139.this, Stage140.class);
                                                        startActivity(i);
                                                        // Finishing removes this stage from the back stack,
                                                        // so Back from the next screen does not return here.
                                                        finish();
                                                    }else {
                                                        SharedPreferences.Editor editor1 = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
                                                        editor1.putString("play2earn.SHARED_PREFS.REMTIME", remTime);
                                                        editor1.apply();
                                                        Intent intent =new Intent(Stage139.this, Main_Menu.class);
                                                        startActivity(intent);
                                                        finish();
                                                    }

                                                }  else {

                                                    // A status other than 1 still advances to stage 140,
                                                    // but nothing is saved to preferences.
                                                    Intent intent =new Intent(Stage139.this, Stage140.class);
                                                    startActivity(intent);
                                                    finish();
                                                }

                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Toast.makeText(Stage139.this, "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                };
                                // Runs with no parameters on AsyncTask's default serial executor.
                                clearTask.execute();

                            }

                            @Override
                            public void d() {

                            }
                        });

                    }
                });

                // Width and height are applied after show(), once the dialog's window has been set
                // up; this one spans the full width and wraps its content height.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onStepsChanged(int steps) {
                // Concatenating with "" turns the int into text. setText(int) would treat the
                // number as a string resource id instead.
                stepText.setText(""+steps);
            }

            @Override
            public void onTimeChanged(int seconds) {
                // Same conversion as the step label; the seconds value is shown unformatted.
                timeText.setText(""+ seconds);
            }

            @Override
            public void onGameOver() {
                // Game-over dialog with the same non-cancelable setup as the clear dialog; its
                // single button is the only way to close it.
                final Dialog dialog = new Dialog(Stage139.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                Button retryButton = (Button) dialog.findViewById(R.id.btn);
                retryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // Restarts play in the same activity; no server call is made on game over.
                        jigsawView.restartGame();
                    }
                });
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        });

        menuButton= (ImageView) findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the top menu icon, this finishes the stage, so Back from the main menu
                // does not return to it.
                Intent intent =new Intent(Stage139.this, Main_Menu.class);
                startActivity(intent);
                finish();
            }
        });

        resetButton= (ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the board directly, without a dialog or server call.
                jigsawView.resetGame();
            }
        });

        nextStageButton = (ImageView) findViewById(R.id.nextstage);
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Next-stage flow: it loads an interstitial like the clear dialog does, but the
                // server request is gated on adWatched.
                interstitialAd = new InterstitialAd(Stage139.this);
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void a() {
                        showInterstitialAd();
                    }

                    @Override
                    public void b() {
                        // b() records "no" and d() records "yes"; c() then reads whichever value
                        // was written last.
                        adWatched = "no";
                    }

                    @Override
                    public void d() {
                        adWatched = "yes";
                    }

                    @Override
                    public void c() {
                        // Only "yes" sends the request. Any other value leaves the player on this
                        // stage with nothing sent.
                        if (adWatched.equals("yes")) {
                            // Same request-and-handle task as the clear flow. It differs in
                            // sending mode 1, in not storing TOTAL_COIN, in its toast texts, and
                            // in having no clear dialog to dismiss.
                            clearTask = new AsyncTask() {
                                @Override
                                protected Object doInBackground(Object[] objects) {
                                    return this.clearStages((String[]) objects);
                                }

                                @Override
                                protected void onPostExecute(Object o) {
                                    handleResult((String) o);
                                }

                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    progressDialog = new ProgressDialog(Stage139.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                protected String clearStages(String... arg0) {
                                    String result = null;
                                    HttpURLConnection conn = null;
                                    try {
                                        URL url = new URL("https://www.game-server.example/swappy/");
                                        conn = (HttpURLConnection) url.openConnection();
                                        conn.setReadTimeout(10000 /*milliseconds*/);
                                        conn.setConnectTimeout(15000 /*milliseconds*/);
                                        conn.setRequestMethod("POST");
                                        conn.setDoInput(true);
                                        conn.setDoOutput(true);

                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", userId)
                                                .appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage", "139");
                                        String query = builder.build().getEncodedQuery();

                                        OutputStream os = conn.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(
                                                new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(query);
                                        writer.flush();
                                        writer.close();
                                        BufferedReader reader = new BufferedReader(
                                                new InputStreamReader(conn.getInputStream()));
                                        StringBuilder sb = new StringBuilder();
                                        String line = null;
                                        while ((line = reader.readLine()) != null) {
                                            sb.append(line).append("\n");
                                        }
                                        reader.close();
                                        result = sb.toString();
                                        return result;

                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (conn != null) {
                                            conn.disconnect();
                                        }
                                    }
                                    return result;
                                }

                                protected void handleResult(String result) {
                                    try {
                                        // Closed first, so the spinner disappears whether the
                                        // request failed, parsing failed or navigation follows.
                                        progressDialog.dismiss();
                                        if (result == null) {
                                            Toast.makeText(Stage139.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        JSONObject jObj = new JSONObject(result);
                                        final String status = jObj.getString("status");
                                        final String response = jObj.getString("data");
                                        final String stageStatus = jObj.getString("stagestatus");
                                        String remTime = null;
                                        if(jObj.has("stagetime")){
                                            remTime = jObj.getString("stagetime");
                                        }
                                        if (jObj.getString("status") != null) {

                                            if (Integer.parseInt(status) == 1) {
                                                JSONObject jObj1 = new JSONObject(response);
                                                final String signupamount = jObj1.getString("amount");
                                                // total_coin must be present or getString throws and
                                                // the error toast shows, but its value is not saved
                                                // in this flow.
                                                jObj1.getString("total_coin");
                                                final String clearstage = jObj1.getString("clearstage");
                                                final String skipstage = jObj1.getString("skipstage");
                                                // Saves amount, skip and clear counts; apply() makes
                                                // them visible to later reads immediately.
                                                SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", signupamount);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
                                                editor.apply();

                                                // Same navigation rule as the clear flow: 1 goes to
                                                // stage 140, anything else stores stagetime (or
                                                // removes it when null) and opens the main menu.
                                                if (Integer.parseInt(stageStatus) == 1) {

                                                    Intent i = new Intent(Stage139.this, Stage140.class);
                                                    startActivity(i);
                                                    finish();
                                                }else {
                                                    SharedPreferences.Editor editor1 = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
                                                    editor1.putString("play2earn.SHARED_PREFS.REMTIME", remTime);
                                                    editor1.apply();
                                                    Intent intent =new Intent(Stage139.this, Main_Menu.class);
                                                    startActivity(intent);
                                                    finish();
                                                }

                                            }  else {

                                                // A non-1 status advances without saving, matching
                                                // the clear flow.
                                                Intent intent =new Intent(Stage139.this, Stage140.class);
                                                startActivity(intent);
                                                finish();
                                            }

                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(Stage139.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };
                            clearTask.execute();
                        }
                    }
                });


            }
        });

        // An empty OPEN_APP means the intro has not been shown since preferences were created. The
        // flag is saved before the dialog opens, so the intro appears only on the first such
        // launch.
        if (openApp.equals("")){
            SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
            editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editor.apply();

            final Dialog dialog = new Dialog(Stage139.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.intro);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
            // The close image is the only way out, because back and outside touches are disabled
            // above.
            ImageView closeButton = (ImageView) dialog.findViewById(R.id.btn);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // Unlike the other dialogs, the intro fills the screen in both directions.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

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

        // The settings item is consumed with no action; every other item falls through to the
        // default handling.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {

        // Forwards the pause to the puzzle view after the framework's own pause handling.
        super.onPause();
        jigsawView.pauseGame();
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Mirrors onPause so the view can continue once the activity is visible again.
        jigsawView.resumeGame();
    }

    /**
     * Shows the current interstitial only if it reports itself loaded; otherwise it does nothing,
     * and the flow waits for the listener's other callbacks.
     */
    private void showInterstitialAd() {

        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

}
