/*
 * Runs one puzzle stage of a game and reports its result to a server. The stored user id, balance
 * and ad unit ids are read from shared preferences, and the puzzle view's callbacks drive the step
 * and time labels and the clear and game-over dialogs. Solving the puzzle opens a dialog whose
 * button, after a 10-second countdown, loads a fullscreen ad and posts a "clearstages" request
 * with mode 0. The skip button posts the same request with mode 1, but only after the ad listener
 * has set adRewarded to "yes". Both replies update preferences and move on to Stage158 or
 * Main_Menu, so the ad, task and spinner fields are shared by whichever flow runs last.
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
import com.drasadex.swappy.view16.JigsawListener;
import com.drasadex.swappy.view16.Stage_157Image;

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
 * One activity per stage; the stage number appears as the literal "157" in the level label and in
 * both request bodies.
 */
public class Stage157 extends Activity {
    /**
     * Reports solve, step, time and game-over events through the JigsawListener set in onCreate,
     * and is paused and resumed with this activity's lifecycle.
     */
    private Stage_157Image jigsawView;

    /**
     * Reassigned each time a clear request starts, so it only ever refers to the most recent
     * request of either flow.
     */
    AsyncTask<String, String, String> requestTask;
    /**
     * Shared by onPreExecute, which creates and shows it, and handleClearResponse, which dismisses
     * it first thing; a second request replaces the reference to the first spinner.
     */
    private ProgressDialog progressDialog;

    private TextView levelText, stepText, timeText, earnedText;
    private ImageView menuButton,nextStageButton,resetButton;
    ImageView menuIcon;
    private SharedPreferences prefs;
    /**
     * All of these except adRewarded are read once in onCreate; adRewarded stays null until a
     * skip-flow listener callback assigns "yes" or "no".
     */
    String openApp,userId,signupAmount,adRewarded,bottomAdId,fullscreenAdId;
    //adMob fullscreen
    InterstitialAd interstitialAd;
    /**
     * Built once in onCreate and reused for the banner and for every interstitial created later.
     */
    AdRequest adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage157_screen);

        // Every key used in this class lives in this one private preferences file, which the
        // response handlers also write.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
        // A missing key yields the empty string, which is what triggers the first-run intro dialog
        // at the end of onCreate.
        openApp=prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        userId= prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount=prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT","");
        bottomAdId= prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdId= prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
        jigsawView =(Stage_157Image)findViewById(R.id.jigsawLayout);
        levelText = (TextView)findViewById(R.id.level);
        stepText = (TextView)findViewById(R.id.step);
        timeText = (TextView) findViewById(R.id.time);
        earnedText=(TextView)findViewById(R.id.earned);
        menuIcon=(ImageView)findViewById(R.id.menu);

        // The balance shown comes from preferences at creation time; because the response handlers
        // store a new amount and then finish this activity, the label is never refreshed here.
        earnedText.setText(signupAmount);
        levelText.setText("157");

        // The cast below requires adMobView to be a RelativeLayout in stage157_screen; any other
        // view type throws ClassCastException.
        View adContainer = findViewById(R.id.adMobView);
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(com.google.android.gms.ads.AdSize.g);
        // The banner unit id comes from preferences and is an empty string if it was never stored.
        mAdView.setAdUnitId(bottomAdId);
        ((RelativeLayout) adContainer).addView(mAdView);

        adRequest = new AdRequest.Builder().build();
        // Start loading the ad.
        mAdView.loadAd(adRequest);

        // DialogActivity opens on top without finishing this one, so onPause pauses the puzzle
        // while it is shown.
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Stage157.this, DialogActivity.class);
                startActivity(intent);
            }
        });

        // Every callback below runs against views already found above, so the findViewById calls
        // must precede this registration.
        jigsawView.setImageListener(new JigsawListener() {

            //After game solved
            @Override
            public void onSolved() {
                // Both setCancelable calls make the continue button the only way out of the clear
                // dialog; it stays open until a successful reply dismisses it.
                final Dialog dialog = new Dialog(Stage157.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();

                final Button btnInside = dialog.findViewById(R.id.btn);
                final Button dummyBtn = dialog.findViewById(R.id.btndummy);

                // Runs for 10000 ms and ticks every 1000 ms; the label uses integer division, so
                // 4500 ms remaining shows "Wait for: 4".
                CountDownTimer countDownTimer = new CountDownTimer(10000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        dummyBtn.setText("Wait for: " + millisUntilFinished / 1000);
                    }

                    // Only here is the real continue button made visible, and the dummy countdown
                    // button is removed from layout with GONE.
                    public void onFinish() {
                        btnInside.setVisibility(View.VISIBLE);
                        dummyBtn.setVisibility(View.GONE);
                    }
                };
                countDownTimer.start();

                // Each tap builds a new InterstitialAd and listener and overwrites the
                // interstitialAd field, so repeated taps can start more than one load.
                btnInside.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The field must be assigned before any listener callback reaches
                        // showInterstitial, which reads it without a null check.
                        interstitialAd = new InterstitialAd(Stage157.this);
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
                                // onPreExecute runs on the UI thread, doInBackground on a worker
                                // thread for the network call, and onPostExecute back on the UI
                                // thread to handle the reply.
                                requestTask = new AsyncTask<String, String, String>() {

                                    @Override
                                    protected String doInBackground(String... params) {
                                        // execute() is called with no arguments, so params is
                                        // empty, and sendClearRequest does not read it.
                                        return sendClearRequest(params);
                                    }

                                    @Override
                                    protected void onPostExecute(String response) {
                                        handleClearResponse(response);
                                    }

                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        // The spinner cannot be cancelled, so the screen is
                                        // blocked until handleClearResponse dismisses it.
                                        progressDialog = new ProgressDialog(Stage157.this, R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }


                                    // Posts the form body and returns the whole reply with "\n"
                                    // after each line, or null when any IOException occurs.
                                    protected String sendClearRequest(String... params) {

                                        // Stays null on timeouts, connection failures or HTTP
                                        // error statuses, since getInputStream throws IOException
                                        // for those; handleClearResponse treats null as a network
                                        // failure.
                                        String result = null;
                                        //the url where the request will be served
                                        String url = "https://game-server.example/api/";

                                        //connecting to the server
                                        URL obj = null;
                                        HttpURLConnection con = null;
                                        try {
                                            obj = new URL(url);
                                            con = (HttpURLConnection) obj.openConnection();

                                            //setting up the http request
                                            con.setReadTimeout(10000);
                                            // With the 10 s read timeout above, an expired timeout
                                            // raises SocketTimeoutException, an IOException, so
                                            // the method returns null rather than hanging.
                                            con.setConnectTimeout(15000);
                                            // POST with output enabled, so the query is sent as
                                            // the request body and not in the URL.
                                            con.setRequestMethod("POST");
                                            con.setDoInput(true);
                                            con.setDoOutput(true);

                                            //building the http request and adding required parameter through them
                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid", userId)
                                                    .appendQueryParameter("mode", "0")
                                                    .appendQueryParameter("stage", "157");
                                            // For a user id of 42 this yields
                                            // "action=clearstages&uid=42&mode=0&stage=157"; mode 0
                                            // marks the solved flow, while the skip flow sends
                                            // mode 1.
                                            String query = builder.build().getEncodedQuery();

                                            // writing the query to the server
                                            OutputStream os = con.getOutputStream();
                                            // The body is encoded as UTF-8, and it has to be fully
                                            // written and closed before getInputStream sends the
                                            // request and waits for the reply.
                                            BufferedWriter writer = new BufferedWriter(
                                                    new OutputStreamWriter(os, "UTF-8"));

                                            writer.write(query);
                                            writer.flush();
                                            writer.close();

                                            // reading the result
                                            BufferedReader in = new BufferedReader(
                                                    new InputStreamReader(con.getInputStream()));
                                            // Collects the reply line by line; a one-line body
                                            // such as {"status":"1"} becomes that text followed by
                                            // "\n".
                                            StringBuilder sb = new StringBuilder();
                                            String line = null;

                                            // readLine returns null at end of stream, which ends
                                            // the loop after the last line.
                                            while ((line = in.readLine()) != null) {
                                                sb.append(line).append("\n");
                                            }
                                            in.close();
                                            // processing the result
                                            result = sb.toString();

                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } finally {
                                            // Runs on success and on failure; con is null only if
                                            // the URL or openConnection call threw before
                                            // assignment.
                                            if (con != null) {
                                                con.disconnect();
                                            }
                                        }
                                        // returning processed result



                                        return result;
                                    }

                                    // handle the result returned from the server
                                    protected void handleClearResponse(String response) {
                                        // Called from onPostExecute on the UI thread, so it may
                                        // dismiss dialogs, show toasts and start activities.
                                        try {
                                            // converting the result to JSONObject
                                            progressDialog.dismiss();
                                            // The spinner is dismissed before this check, so it
                                            // closes in every outcome; on null the clear dialog
                                            // stays open with its button visible, so a tap sends a
                                            // new request.
                                            if (response == null) {
                                                Toast.makeText(Stage157.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }

                                            // status, data and stagestatus are required, and a
                                            // missing one throws JSONException into the catch
                                            // below; stagetime is optional and stays null when
                                            // absent.
                                            JSONObject jObj = new JSONObject(response);
                                            String status = jObj.getString("status");
                                            String data = jObj.getString("data");
                                            String stagestatus = jObj.getString("stagestatus");
                                            String stagetime = null;
                                            if (jObj.has("stagetime")) {
                                                stagetime = jObj.getString("stagetime");
                                            }


                                            if (jObj.getString("status") != null) {

                                                // Only status "1" stores new values; any other
                                                // integer skips the preference writes and goes
                                                // straight to Stage158, and a non-numeric status
                                                // throws NumberFormatException.
                                                if (Integer.parseInt(status) == 1) {
                                                    // getString on a nested object returns its JSON
                                                    // text, so data is parsed a second time here whether
                                                    // the server sent it as an object or as a JSON
                                                    // string.
                                                    JSONObject jObjInner = new JSONObject(data);
                                                    String amount = jObjInner.getString("amount");
                                                    String totalCoin = jObjInner.getString("total_coin");
                                                    String stageClear = jObjInner.getString("clearstage");
                                                    String stageSkip = jObjInner.getString("skipstage");

                                                    // apply updates the in-memory preferences at once
                                                    // and writes to disk in the background, so the next
                                                    // activity's getSharedPreferences already sees these
                                                    // four values.
                                                    SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();

                                                    editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                    editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", totalCoin);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", stageClear);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", stageSkip);
                                                    editor.apply();


                                                    // With stagestatus "1" the player moves to Stage158;
                                                    // with any other number the remaining time is stored
                                                    // and the player returns to Main_Menu.
                                                    if (Integer.parseInt(stagestatus) == 1) {
                                                        Intent intent = new Intent(Stage157.this, Stage158.class);
                                                        // The clear dialog is dismissed before finish() so
                                                        // its window is not left attached to an activity
                                                        // that is closing.
                                                        dialog.dismiss();
                                                        startActivity(intent);
                                                        finish();
                                                    } else {
                                                        //save the stage skip time after ad
                                                        //Saving remaining time  of stage skip
                                                        SharedPreferences.Editor editor2 = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
                                                        // stagetime is whatever the reply carried and is
                                                        // null when the reply had no stagetime key.
                                                        editor2.putString("play2earn.SHARED_PREFS.REMTIME", stagetime);
                                                        editor2.apply();


                                                        //Go to main menu
                                                        Intent intent = new Intent(Stage157.this, Main_Menu.class);
                                                        dialog.dismiss();
                                                        startActivity(intent);
                                                        finish();
                                                    }
                                                } else {
                                                    // A non-1 status still advances to the next stage,
                                                    // with the clear dialog dismissed the same way.
                                                    Intent intent = new Intent(Stage157.this, Stage158.class);
                                                    dialog.dismiss();
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            }

                                        } catch (JSONException e) {
                                            // Any missing key or malformed JSON lands here; the
                                            // spinner is already gone and the clear dialog stays
                                            // open, so the player can tap again.
                                            e.printStackTrace();
                                            Toast.makeText(Stage157.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                        }


                                    }


                                };

                                // Calling the clear stage request to server
                                requestTask.execute();
                            }

                            @Override
                            public void d() {

                            }

                        });

                    }
                });

                // The size is set after show(), stretching the dialog to full width while its
                // height wraps the content.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
            @Override
            public void onStepChanged(int step) {
                // The step count is shown as plain decimal text.
                stepText.setText(step + "");
            }

            @Override
            public void onTimeChanged(int second) {
                // The elapsed or remaining time is shown as a raw count of seconds with no
                // formatting.
                timeText.setText(second + "");
            }

            @Override
            public void onGameOver() {
                // Built like the clear dialog, non-cancelable, so the retry button is the only way
                // to dismiss it.
                final Dialog dialog = new Dialog(Stage157.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();

                Button btnInside = dialog
                        .findViewById(R.id.btn);
                btnInside.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Dismisses first, then asks the puzzle view to restart, so the new game
                        // starts on a clear screen.
                        jigsawView.restart();

                    }
                });

                // Full width with wrapped height, applied after show() as in the clear dialog.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }

        });


        // Finishes after starting Main_Menu, so pressing Back from the menu does not return to
        // this stage.
        menuButton=(ImageView)findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //go back to main menu
                Intent intent = new Intent(Stage157.this, Main_Menu.class);
                startActivity(intent);
                finish();
            }
        });

        resetButton=(ImageView)findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to the puzzle view's reset, which this activity distinguishes from the
                // restart used after game over.
                jigsawView.reset();
            }
        });

        //Skips the stage: shows a fullscreen ad, then makes a clear request to server
        nextStageButton =(ImageView)findViewById(R.id.nextstage );
        // The skip flow needs no solve; it loads an ad and posts the clear request only when the
        // listener has set adRewarded to "yes".
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Overwrites the same field the solved flow uses, so showInterstitial always acts
                // on the most recently created ad.
                interstitialAd = new InterstitialAd(Stage157.this);
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void a() {
                        // Shows the ad only if it reports loaded; otherwise nothing happens.
                        showInterstitial();
                    }

                    @Override
                    public void b() {
                        // Marks the ad as not rewarded, which makes a later c() skip the request.
                        adRewarded="no";
                    }

                    @Override
                    public void d() {
                        // Marks the ad as rewarded, the only value that lets c() send the skip
                        // request.
                        adRewarded="yes";

                    }
                    @Override
                    public void c() {
                        // Trace: d() then c() sets "yes" and posts the request; b() then c() sets
                        // "no" and does nothing.
                        if(adRewarded.equals("yes")) {
                            // Mirrors the solved-flow task, but sends mode 1 and has no clear
                            // dialog to dismiss before leaving.
                            requestTask = new AsyncTask<String, String, String>() {

                                @Override
                                protected String doInBackground(String... params) {
                                    // As in the solved flow, execute() passes no arguments and
                                    // sendClearRequest ignores params.
                                    return sendClearRequest(params);
                                }

                                @Override
                                protected void onPostExecute(String response) {
                                    handleClearResponse(response);
                                }

                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    // Non-cancelable spinner, dismissed only at the start of
                                    // handleClearResponse.
                                    progressDialog = new ProgressDialog(Stage157.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }


                                // Same POST as the solved flow; it returns the reply with "\n" per
                                // line, or null on any IOException.
                                protected String sendClearRequest(String... params) {

                                    String result = null;
                                    //the url where the request will be served
                                    String url = "https://game-server.example/api/";

                                    //connecting to the server
                                    URL obj = null;
                                    HttpURLConnection con = null;
                                    try {
                                        obj = new URL(url);
                                        con = (HttpURLConnection) obj.openConnection();

                                        //setting up the http request
                                        con.setReadTimeout(10000);
                                        // The 10 s read and 15 s connect timeouts turn a stalled
                                        // server into a null result.
                                        con.setConnectTimeout(15000);
                                        con.setRequestMethod("POST");
                                        con.setDoInput(true);
                                        con.setDoOutput(true);

                                        //building the http request and adding required parameter through them
                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", userId)
                                                .appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage", "157");
                                        // For a user id of 42 this yields
                                        // "action=clearstages&uid=42&mode=1&stage=157".
                                        String query = builder.build().getEncodedQuery();

                                        // writing the query to the server
                                        OutputStream os = con.getOutputStream();
                                        // The body is written and closed before getInputStream
                                        // sends it and reads the reply.
                                        BufferedWriter writer = new BufferedWriter(
                                                new OutputStreamWriter(os, "UTF-8"));

                                        writer.write(query);
                                        writer.flush();
                                        writer.close();

                                        // reading the result
                                        BufferedReader in = new BufferedReader(
                                                new InputStreamReader(con.getInputStream()));
                                        StringBuilder sb = new StringBuilder();
                                        String line = null;

                                        // Appends each line plus "\n" until readLine returns null
                                        // at end of stream.
                                        while ((line = in.readLine()) != null) {
                                            sb.append(line).append("\n");
                                        }
                                        in.close();
                                        // processing the result
                                        result = sb.toString();

                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } finally {
                                        // Disconnects in every outcome once a connection object
                                        // exists.
                                        if (con != null) {
                                            con.disconnect();
                                        }
                                    }
                                    // returning processed result



                                    return result;
                                }

                                // handle the result returned from the server
                                protected void handleClearResponse(String response) {
                                    try {
                                        // converting the result to JSONObject
                                        progressDialog.dismiss();
                                        // A null result shows a toast and leaves the player on the
                                        // stage; tapping skip again starts a new ad and request.
                                        if (response == null) {
                                            Toast.makeText(Stage157.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }

                                        // The same required keys as the solved flow; a missing
                                        // status, data or stagestatus ends in the JSONException
                                        // toast.
                                        JSONObject jObj = new JSONObject(response);
                                        String status = jObj.getString("status");
                                        String data = jObj.getString("data");
                                        String stagestatus = jObj.getString("stagestatus");
                                        String stagetime = null;
                                        if (jObj.has("stagetime")) {
                                            stagetime = jObj.getString("stagetime");
                                        }


                                        if (jObj.getString("status") != null) {

                                            // A status other than "1" goes to Stage158 without
                                            // storing any new values.
                                            if (Integer.parseInt(status) == 1) {
                                                JSONObject jObjInner = new JSONObject(data);
                                                String amount = jObjInner.getString("amount");
                                                // total_coin must be present or getString throws,
                                                // but its value is discarded, so TOTAL_COIN keeps
                                                // its older value after a skip.
                                                jObjInner.getString("total_coin");
                                                String stageClear = jObjInner.getString("clearstage");
                                                String stageSkip = jObjInner.getString("skipstage");


                                                // Only the amount, skip count and clear count are
                                                // written on this flow, applied in memory at once
                                                // before the next activity starts.
                                                SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();

                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", stageSkip);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", stageClear);
                                                editor.apply();


                                                // stagestatus "1" moves on to Stage158; anything
                                                // else stores the remaining time and returns to the
                                                // menu.
                                                if (Integer.parseInt(stagestatus) == 1) {
                                                    Intent intent = new Intent(Stage157.this, Stage158.class);
                                                    startActivity(intent);
                                                    finish();
                                                } else {
                                                    //save the stage skip time after ad
                                                    //Saving remaining time  of stage skip
                                                    SharedPreferences.Editor editor2 = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
                                                    // Stores the reply's stagetime, which is null when
                                                    // the reply lacked that key.
                                                    editor2.putString("play2earn.SHARED_PREFS.REMTIME", stagetime);
                                                    editor2.apply();

                                                    //Go to main menu
                                                    Intent intent = new Intent(Stage157.this, Main_Menu.class);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            } else {
                                                // The fallback for a non-1 status also continues to
                                                // Stage158.
                                                Intent intent = new Intent(Stage157.this, Stage158.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        // Reached on malformed JSON or missing keys; the spinner
                                        // has already been dismissed.
                                        Toast.makeText(Stage157.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                    }


                                }


                            };

                            // Calling the clear stage request to server if the ad is rewarded
                            requestTask.execute();
                        }
                    }
                });
            }
        });

        // run once when app is open for first time
        if (openApp.equals("")) {

            //Open app set to yes so the intro doesn't show again
            SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
            // The flag is written before the intro is shown, so the intro appears at most once
            // even if the player leaves before closing it.
            editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editor.apply();

            // A full-screen, non-cancelable intro that closes only through its button.
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.intro);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();

            final ImageView btnInside =  dialog.findViewById(R.id.btn);
            btnInside.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Both dimensions are MATCH_PARENT, set after show() so the intro covers the whole
            // screen.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu_main; returning true makes the options menu visible.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no action; every other item goes to the default
            // handling.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the puzzle whenever the activity leaves the foreground, including when
        // DialogActivity or an interstitial opens on top.
        jigsawView.pauseGame();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the puzzle each time the activity returns to the foreground, pairing with
        // pauseGame in onPause.
        jigsawView.resumeGame();
    }

    /**
     * Called only from listeners attached to an ad created just before, so interstitialAd is
     * already assigned; if the ad is not loaded the call does nothing.
     */
    private void showInterstitial() {
        // Show the ad if it is ready.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }

    }
}
