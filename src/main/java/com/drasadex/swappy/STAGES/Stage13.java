/*
 * Runs stage 13 of a timed puzzle. It reads the player id, balance and ad unit ids from shared
 * preferences, hosts the puzzle view, and shows its move count and countdown through a
 * StageCallback. When the puzzle is completed, a dialog that cannot be cancelled holds its button
 * back for ten seconds. That button, or the next-stage icon, loads an interstitial ad; the ad
 * listener sets adStatus, and only when it is "yes" does an AsyncTask POST a clearstages request
 * with mode 0 or mode 1. The JSON reply updates the stored balance and stage counters and decides
 * between opening Stage14 and going back to Main_Menu.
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
import com.drasadex.swappy.view2.Stage_13Image;
import com.drasadex.swappy.view2.StageCallback;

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
 * Every screen change out of this activity calls finish(), so Back does not return to a finished
 * stage; the one exception is the menu icon, which opens DialogActivity on top.
 */
public class Stage13 extends Activity {
    /**
     * Puzzle view: it reports moves, ticks, time-up and completion through the callback set in
     * onCreate, and this activity calls its pause, resume, reset and restart methods.
     */
    private Stage_13Image jigsawView;
    private TextView levelText, stepText,timeText,earnedText;
    private ImageView menuButton,resetButton,nextStageButton;
    ImageView menuIcon;
    /**
     * Shared by each clear-stage task: onPreExecute creates it and handleResponse dismisses it, so
     * each task must run its onPreExecute before its handleResponse.
     */
    private ProgressDialog progressDialog;
    private SharedPreferences prefs;
    /**
     * userId is sent as the uid form field, amount is the stored balance shown in the earned text,
     * and openApp decides whether the intro dialog appears.
     */
    String userId,amount,openApp;
    /**
     * Replaced each time either button is tapped; showInterstitialAd always acts on the most
     * recently created ad.
     */
    InterstitialAd interstitialAd;
    /**
     * Built once in onCreate and reused for the banner and for every interstitial load, so it
     * exists before any button can be tapped.
     */
    AdRequest adRequest;
    /**
     * adStatus is set to "yes" by the listener's d() and to "no" by b(); c() reads it to decide
     * whether to contact the server.
     */
    String adStatus,bottomAdId,fullscreenAdId;
    /**
     * Holds only the most recently started task; an earlier task still runs to completion when it
     * is replaced.
     */
    AsyncTask<String, String, String> clearStageTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage13_screen);

        // Each getString falls back to "" for a missing key, so a fresh install reads every value
        // as "", including the balance shown and the uid sent.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
        openApp=prefs.getString("play2earn.SHARED_PREFS.OPEN_APP","");
        userId=prefs.getString("play2earn.SHARED_PREFS.U_ID","");
        amount=prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT","");
        bottomAdId=prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM","");
        fullscreenAdId=prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN","");
        bottomAdId=prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM","");

        // The layout must declare this id as a Stage_13Image; a different view type makes the cast
        // throw ClassCastException.
        jigsawView = (Stage_13Image) findViewById(R.id.jigsawLayout);
        levelText = (TextView) findViewById(R.id.level);
        stepText = (TextView) findViewById(R.id.step);
        timeText = (TextView) findViewById(R.id.time);
        earnedText = (TextView) findViewById(R.id.earned);
        menuIcon = findViewById(R.id.menu);
        // The balance string is shown exactly as stored; it is changed only in preferences after a
        // successful clear, not on this screen.
        earnedText.setText(amount);
        levelText.setText("13");
        //addAdmob
        View adContainer = findViewById(R.id.adMobView);
        // The banner is created in code and added to the container, so the container in the layout
        // must be a RelativeLayout for the cast below to succeed.
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(com.google.android.gms.ads.AdSize.g);
        mAdView.setAdUnitId(bottomAdId);
        ((RelativeLayout) adContainer).addView(mAdView);
        // The same request object is passed to every later interstitial loadAd call.
        adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        //addAdmob
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens DialogActivity without finishing, so this stage stays underneath it and
                // returns when that activity closes.
                Intent intent = new Intent(Stage13.this,DialogActivity.class);
                startActivity(intent);
            }
        });
        // Completion, move count, countdown and time-up all reach the UI through this one callback
        // object.
        jigsawView.setImageListener(new StageCallback() {
            @Override
            public void onLevelComplete() {
                // The dialog cannot be cancelled by Back or by an outside touch, so its button is
                // the only way forward from a cleared stage.
                final Dialog clearDialog  = new Dialog(Stage13.this);
                clearDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                clearDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                clearDialog.setContentView(R.layout.cleargame);
                clearDialog.setCanceledOnTouchOutside(false);
                clearDialog.setCancelable(false);
                clearDialog.show();
                final Button btn = (Button) clearDialog.findViewById(R.id.btn);
                final Button btndummy = (Button) clearDialog.findViewById(R.id.btndummy);

                // Ten seconds in total, ticking every second. The label uses integer division, so
                // 9,990 ms left shows "Wait for: 9".
                new CountDownTimer(10000, 1000) {

                    public void onTick(long millisUntilFinished) {
                        btndummy.setText("Wait for: " + millisUntilFinished / 1000);
                    }

                    // Shows the real button and sets the placeholder to GONE, so from here on only
                    // btn is shown and can be tapped.
                    public void onFinish() {
                        btn.setVisibility(View.VISIBLE);
                        btndummy.setVisibility(View.GONE);
                    }

                }.start();

                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap builds a fresh ad object and overwrites the field, so an ad
                        // loaded for an earlier tap can no longer be shown.
                        interstitialAd = new com.google.android.gms.ads.InterstitialAd(Stage13.this);
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        interstitialAd.loadAd(adRequest);
                        interstitialAd.setAdListener(new AdListener() {
                            // Delegates to showInterstitialAd, which checks isLoaded before
                            // showing.
                            @Override
                            public void a() {
                                // Code to be executed when an ad finishes loading.
                                showInterstitialAd();
                            }

                            // Setting "no" means a later c() call will not start the clear
                            // request.
                            @Override
                            public void b() {
                                adStatus = "no";
                            }

                            // Only "yes", set by d(), starts the server call; any other value
                            // leaves the clear dialog open with nothing sent.
                            @Override
                            public void c() {
                                if (adStatus.equals("yes")) {
                                    // onPreExecute and onPostExecute run on the UI thread and
                                    // doInBackground on a worker thread, so only the network call
                                    // runs off the UI thread.
                                    clearStageTask = new AsyncTask<String, String, String>() {

                                        @Override
                                        protected void onPreExecute() {
                                            super.onPreExecute();
                                            // Not cancellable, so the player stays blocked until
                                            // handleResponse dismisses it.
                                            progressDialog = new ProgressDialog(Stage13.this, R.style.StyledDialog);
                                            progressDialog.setIndeterminate(true);
                                            progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));

                                            progressDialog.setCancelable(false);
                                            progressDialog.show();
                                        }

                                        @Override
                                        protected String doInBackground(String... params) {
                                            // execute() is called with no arguments, so params is
                                            // empty; requestClearStages does not read them.
                                            return requestClearStages(params);
                                        }

                                        @Override
                                        protected void onPostExecute(String s) {
                                            handleResponse(s);
                                        }
                                        // Sends a form-encoded POST and returns the whole reply
                                        // body, one "\n" after each line, or null on any
                                        // IOException. HttpURLConnection's getInputStream throws
                                        // for HTTP status 400 and above, so error replies also
                                        // give null.
                                        protected String requestClearStages(String... param) {
                                            String response = null;
                                            String urlString = "https://www.backend.example/api/";
                                            HttpURLConnection conn = null;
                                            try {
                                                URL url = new URL(urlString);
                                                conn = (HttpURLConnection) url.openConnection();
                                                // A read pause over 10 s or a connect over 15 s
                                                // throws SocketTimeoutException, an IOException, so
                                                // the method returns null.
                                                conn.setReadTimeout(10000 /* milliseconds */);
                                                conn.setConnectTimeout(15000 /* milliseconds */);
                                                conn.setRequestMethod("POST");
                                                conn.setDoInput(true);
                                                conn.setDoOutput(true);

                                                // With uid "42" the encoded body is
                                                // action=clearstages&uid=42&mode=0&stage=13; values
                                                // are percent-encoded. Mode 0 marks the request sent
                                                // after finishing the puzzle.
                                                Uri.Builder builder = new Uri.Builder()
                                                        .appendQueryParameter("action", "clearstages")
                                                        .appendQueryParameter("uid", userId)
                                                        .appendQueryParameter("mode", "0")
                                                        .appendQueryParameter("stage", "13");
                                                String query = builder.build().getEncodedQuery();

                                                // The body must be written before getInputStream is
                                                // called; the connection sends the request when the
                                                // response is first read.
                                                OutputStream os = conn.getOutputStream();
                                                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                                writer.write(query);
                                                writer.flush();
                                                // Closing the writer also closes the connection's
                                                // output stream and ends the request body.
                                                writer.close();

                                                BufferedReader reader = null;

                                                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                                                StringBuilder sb = new StringBuilder();
                                                String line = null;

                                                // readLine drops line terminators, and each one is
                                                // added back as "\n", so a one-line reply ends with
                                                // exactly one newline.
                                                while ((line = reader.readLine()) != null) {
                                                    sb.append(line);
                                                    sb.append("\n");
                                                }
                                                reader.close();
                                                response = sb.toString();

                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            } finally {
                                                // Runs on both success and failure, so the
                                                // connection is released even when null is returned.
                                                if (conn != null) {
                                                    conn.disconnect();
                                                }
                                            }
                                            return response;
                                        }
                                        // Runs on the UI thread. The progress dialog is dismissed
                                        // first, so it closes on the null path and before any JSON
                                        // parsing can fail.
                                        protected void handleResponse(String response) {
                                            try {
                                                progressDialog.dismiss();
                                                if (response == null) {
                                                    Toast.makeText(Stage13.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                                    return;
                                                }
                                                // "status", "data" and "stagestatus" are required:
                                                // getString throws JSONException when any is
                                                // missing, the catch logs it and shows a toast, and no screen
                                                // change happens.
                                                JSONObject jsonobject = new JSONObject(response);
                                                String status = jsonobject.getString("status");
                                                String responedata = jsonobject.getString("data");
                                                String stagestatus = jsonobject.getString("stagestatus");
                                                // Optional field: it stays null when absent, and
                                                // passing null to putString later removes the
                                                // REMTIME key.
                                                String stagetime = null;
                                                if(jsonobject.has("stagetime")) {
                                                    stagetime = jsonobject.getString("stagetime");
                                                }
                                                if (jsonobject.getString("status") != null) {
                                                    // parseInt throws NumberFormatException for a
                                                    // non-numeric status such as "ok"; that exception is
                                                    // not a JSONException, so the catch below does not
                                                    // handle it.
                                                    if (Integer.parseInt(status)==1) {
                                                        // getString turns a nested object into its JSON
                                                        // text, so "data" may be either a nested object or a
                                                        // string holding one; both parse here.
                                                        JSONObject jsonObject2 = new JSONObject(responedata);
                                                        // This local shadows the amount field, so the field
                                                        // and the earned text keep the old value; the new
                                                        // balance reaches only preferences.
                                                        String amount = jsonObject2.getString("amount");
                                                        String total_coin = jsonObject2.getString("total_coin");
                                                        String clearstage = jsonObject2.getString("clearstage");
                                                        String skipstage = jsonObject2.getString("skipstage");

                                                        SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                        editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                        editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", total_coin);
                                                        editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
                                                        editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);

                                                        // apply() updates the in-memory preferences at once
                                                        // and writes to disk in the background, so the next
                                                        // activity already reads the new values.
                                                        editor.apply();

                                                        // Stagestatus 1 moves on to stage 14. Any other
                                                        // value saves the remaining time under REMTIME and
                                                        // returns to the main menu.
                                                        if (Integer.parseInt(stagestatus)==1) {
                                                            Intent intent = new Intent(Stage13.this, Stage14.class);
                                                            // The dialog is dismissed before finish() so it does
                                                            // not outlive this activity's window.
                                                            clearDialog.dismiss();
                                                            startActivity(intent);
                                                            finish();
                                                        } else {
                                                            // A separate editor writes REMTIME only on this
                                                            // branch; the counters above have already been
                                                            // applied.
                                                            SharedPreferences.Editor editor1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                            editor1.putString("play2earn.SHARED_PREFS.REMTIME", stagetime);

                                                            editor1.apply();
                                                            Intent intent = new Intent(Stage13.this, Main_Menu.class);
                                                            clearDialog.dismiss();
                                                            startActivity(intent);
                                                            finish();
                                                        }
                                                    } else {
                                                        // A status other than 1 still moves on to stage 14,
                                                        // without updating any stored values.
                                                        Intent intent = new Intent(Stage13.this, Stage14.class);
                                                        clearDialog.dismiss();
                                                        startActivity(intent);
                                                        finish();
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                Toast.makeText(Stage13.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                            }
                                        }

                                    };
                                    clearStageTask.execute();
                                }
                            }

                            @Override
                            public void d() {
                                adStatus = "yes";
                            }
                        });

                    }
                });
                // Called after show() so the dialog's window exists; it spans the screen width and
                // wraps its content's height.
                clearDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onMoveCountChanged(int newCount) {
                // The count is turned into text by concatenation; setText(int) would look up a
                // string resource instead.
                stepText.setText( ""+newCount);
            }

            @Override
            public void onCountdownTick(int secondsRemaining) {
                // Concatenation again avoids setText(int), which would treat the seconds as a
                // resource id.
                timeText.setText(""+secondsRemaining);
            }

            @Override
            public void onTimeUp() {
                // Shown when the countdown runs out; it cannot be cancelled, so its button is the
                // only way on.
                final Dialog gameoverdilaog  = new Dialog(Stage13.this);
                gameoverdilaog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                gameoverdilaog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                gameoverdilaog.setContentView(R.layout.gameover);

                gameoverdilaog.setCanceledOnTouchOutside(false);
                gameoverdilaog.setCancelable(false);
                gameoverdilaog.show();
                final Button yes = (Button) gameoverdilaog.findViewById(R.id.btn);
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gameoverdilaog.dismiss();
                        // restartStage differs from the resetStage called by the reset icon; this
                        // path runs after a time-up.
                        jigsawView.restartStage();
                    }
                });
                gameoverdilaog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });

        menuButton = (ImageView) findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() removes this stage, so Back from the menu does not return here.
                Intent intent = new Intent(Stage13.this, Main_Menu.class);
                startActivity(intent);
                finish();
            }
        });

        resetButton = (ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls resetStage on the view in place, without recreating the activity or
                // contacting the server.
                jigsawView.resetStage();
            }
        });

        // Same ad-then-request flow as the clear dialog's button, but it sends mode 1 and works
        // without the puzzle being completed.
        nextStageButton = (ImageView) findViewById(R.id.nextstage);
        nextStageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Again a new ad object per tap replaces the field that showInterstitialAd reads.
                interstitialAd = new com.google.android.gms.ads.InterstitialAd(Stage13.this);
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void a() {
                        showInterstitialAd();
                    }

                    @Override
                    public void b() {
                        adStatus = "no";
                    }

                    // Starts the request only when d() has set adStatus to "yes"; otherwise the
                    // tap ends with nothing sent.
                    @Override
                    public void c() {
                        if (adStatus.equals("yes")) {
                            clearStageTask = new AsyncTask<String, String, String>() {

                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    progressDialog = new ProgressDialog(Stage13.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));

                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                @Override
                                protected String doInBackground(String... params) {
                                    return requestClearStages(params);
                                }

                                @Override
                                protected void onPostExecute(String s) {
                                    handleResponse(s);
                                }

                                // Same request as the completion path except mode is "1"; it
                                // returns null on any IOException, including error status codes.
                                protected String requestClearStages(String... param) {
                                    String response = null;
                                    String urlString = "https://www.backend.example/api/";
                                    HttpURLConnection conn = null;
                                    try {
                                        URL url = new URL(urlString);
                                        conn = (HttpURLConnection) url.openConnection();
                                        conn.setReadTimeout(10000 /* milliseconds */);
                                        conn.setConnectTimeout(15000 /* milliseconds */);
                                        conn.setRequestMethod("POST");
                                        conn.setDoInput(true);
                                        conn.setDoOutput(true);

                                        // With uid "42" this encodes to
                                        // action=clearstages&uid=42&mode=1&stage=13.
                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", userId)
                                                .appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage", "13");
                                        String query = builder.build().getEncodedQuery();

                                        OutputStream os = conn.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(query);
                                        writer.flush();
                                        writer.close();

                                        BufferedReader reader = null;

                                        reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                                        StringBuilder sb = new StringBuilder();
                                        String line = null;

                                        while ((line = reader.readLine()) != null) {
                                            sb.append(line);
                                            sb.append("\n");
                                        }
                                        reader.close();
                                        response = sb.toString();

                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (conn != null) {
                                            conn.disconnect();
                                        }
                                    }
                                    return response;
                                }

                                // Unlike the completion path, there is no clear dialog to dismiss
                                // here and TOTAL_COIN is not stored.
                                protected void handleResponse(String response) {
                                    try {
                                        progressDialog.dismiss();
                                        if (response == null) {
                                            Toast.makeText(Stage13.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        // "status", "data" and "stagestatus" must all be present;
                                        // getString throws JSONException, which leads to the toast
                                        // with no screen change.
                                        JSONObject jsonobject = new JSONObject(response);
                                        String status = jsonobject.getString("status");
                                        String responedata = jsonobject.getString("data");
                                        String stagestatus = jsonobject.getString("stagestatus");
                                        String stagetime = null;
                                        if(jsonobject.has("stagetime")) {
                                            stagetime = jsonobject.getString("stagetime");
                                        }

                                        if (jsonobject.getString("status") != null) {
                                            if (Integer.parseInt(status)==1) {
                                                JSONObject jsonObject2 = new JSONObject(responedata);
                                                String amount = jsonObject2.getString("amount");
                                                // The value is discarded, but getString still throws
                                                // when "total_coin" is missing, so the key is still
                                                // required here.
                                                jsonObject2.getString("total_coin");
                                                String clearstage = jsonObject2.getString("clearstage");
                                                String skipstage = jsonObject2.getString("skipstage");

                                                // Only balance, skip and clear counts are written;
                                                // the stored total coin is left as it was.
                                                SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);

                                                editor.apply();

                                                // Stagestatus 1 advances to stage 14. Otherwise the
                                                // remaining time is kept under REMTIME and the
                                                // player goes back to the main menu.
                                                if (Integer.parseInt(stagestatus)==1) {
                                                    // Opening stage 14 here needs no dialog dismissal
                                                    // because this path shows none.
                                                    Intent intent = new Intent(Stage13.this, Stage14.class);
                                                    startActivity(intent);
                                                    finish();
                                                } else {
                                                    // On this branch a missing stagetime stores null,
                                                    // which removes REMTIME.
                                                    SharedPreferences.Editor editor1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    editor1.putString("play2earn.SHARED_PREFS.REMTIME", stagetime);

                                                    editor1.apply();
                                                    Intent intent = new Intent(Stage13.this, Main_Menu.class);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            } else {

                                                // A status other than 1 still advances to stage 14
                                                // and leaves the stored values unchanged.
                                                Intent intent = new Intent(Stage13.this, Stage14.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(Stage13.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }

                            };
                            clearStageTask.execute();
                        }
                    }

                    @Override
                    public void d() {
                        adStatus = "yes";
                    }
                });

            }


        });
        //Intro dialog
        if(openApp.equals("")){
            // The flag is stored before the dialog is shown, so the next creation of this activity
            // skips the intro even if this one is never closed.
            SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
            editor.putString("play2earn.SHARED_PREFS.OPEN_APP","yes");
            editor.apply();

            // The intro cannot be cancelled by Back or an outside touch; only its image button
            // closes it.
            final Dialog introdialog  = new Dialog(Stage13.this);
            introdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            introdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            introdialog.setContentView(R.layout.intro);
            introdialog.setCanceledOnTouchOutside(false);
            introdialog.setCancelable(false);
            introdialog.show();
            final ImageView btn = (ImageView) introdialog.findViewById(R.id.btn);

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    introdialog.dismiss();
                }
            });

            // Called after show(); unlike the other dialogs it fills the screen in both
            // directions.
            introdialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        }
    }


    /**
     * Returning true lets the inflated menu be displayed.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed with no action; other items go to the default handling.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * onPause and onResume are paired, so the puzzle view pauses whenever the activity leaves the
     * foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        jigsawView.pauseGame();
    }

    /**
     * Also runs right after onCreate on first start, so resumeGame is called before the player's
     * first move.
     */
    @Override
    protected void onResume() {
        super.onResume();
        jigsawView.resumeGame();
    }

    /**
     * Safe to call before loading finishes: it does nothing unless the current interstitialAd
     * reports isLoaded.
     */
    private void showInterstitialAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
