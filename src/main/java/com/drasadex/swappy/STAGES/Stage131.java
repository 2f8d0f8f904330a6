/*
 * Runs puzzle stage 131: it reads saved user and ad settings, shows a banner ad, and wires the
 * Stage_131Image view's callbacks to the step, time and dialog widgets. When the view reports
 * completion, a clear dialog reveals its button after a ten-second countdown; that button, like
 * the next-stage button, creates an interstitial whose listener starts an AsyncTask that POSTs a
 * clearstages request for stage 131 and acts on the JSON reply. A status of 1 updates the shared
 * preferences and then opens Stage132, or opens Main_Menu after saving stagetime when stagestatus
 * isn't 1; any other status opens Stage132 directly. Both request paths share the requestTask,
 * progressDialog and interstitialAd fields, and onPause and onResume pause and resume the puzzle
 * view.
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
import com.drasadex.swappy.view14.JigsawListener;
import com.drasadex.swappy.view14.Stage_131Image;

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

public class Stage131 extends Activity {

    //JSON and URL Variables
    AsyncTask<String, String, String> requestTask;
    /**
     * Created and shown as non-cancelable in each task's onPreExecute and dismissed as the first
     * step of handleResponse, so a null reply, a JSON error and a navigation all clear it the same
     * way.
     */
    private ProgressDialog progressDialog;
    /**
     * Bound in onCreate to the "play2earn.SHARED_PREFS" file that the response handlers also write
     * to; the string fields below are copied from it once, so later writes in this activity don't
     * change them.
     */
    private SharedPreferences prefs;
    /**
     * Except adWatched, each of these is copied from preferences in onCreate and becomes an empty
     * string when its key is missing; adWatched is written only by the next-stage interstitial
     * listener.
     */
    String userId, signupAmount, adWatched, openApp, bottomAdId, fullscreenAdId;

    ImageView menuIcon;
    /**
     * The puzzle view; it reports steps, time, completion and game over through the JigsawListener
     * set in onCreate, and it is paused and resumed along with the activity.
     */
    private Stage_131Image jigsaw;
    private TextView levelText, earnedText, stepText, timeText;
    private ImageView menuButton, resetButton, nextStageButton;
    /**
     * Replaced by a new instance on each ad-triggering click, so showInterstitialIfLoaded always
     * checks and shows the instance created last.
     */
    InterstitialAd interstitialAd;
    /**
     * Built once in onCreate and reused for the banner and for every interstitial load.
     */
    AdRequest adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage131_screen);

        // All keys below live in one private preferences file; missing keys fall back to an empty
        // string rather than null.
        prefs = this.getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
        openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP","");
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID","");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT","");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");

        jigsaw = (Stage_131Image) findViewById(R.id.jigsawLayout);
        levelText = (TextView) findViewById(R.id.level);
        stepText = (TextView) findViewById(R.id.step);
        timeText = (TextView) findViewById(R.id.time);
        earnedText = (TextView) findViewById(R.id.earned);
        menuIcon = (ImageView) findViewById(R.id.menu);
        // Shows the stored amount as the earned total; an empty string leaves the field blank.
        earnedText.setText(signupAmount);
        levelText.setText("131");

        // The banner is added as a child of adMobView, so that view must be a RelativeLayout or
        // the cast below throws ClassCastException.
        final View adLayout = findViewById(R.id.adMobView);
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.g);
        adView.setAdUnitId(bottomAdId);
        ((RelativeLayout) adLayout).addView(adView);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Opens DialogActivity on top of this one without calling finish(), so the stage stays in
        // the back stack underneath.
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent dialogIntent = new Intent(Stage131.this, DialogActivity.class);
                startActivity(dialogIntent);
            }
        });

        // Every in-game event reaches this activity only through this listener, so the step and
        // time labels and both result dialogs are driven entirely from here.
        jigsaw.setImageListener(new JigsawListener() {
            @Override
            public void onPuzzleComplete() {
                // The clear dialog ignores back presses and outside touches, so the player can
                // move on only through btn1 once the countdown has revealed it.
                Dialog dialog1 = new Dialog(Stage131.this);
                dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog1.setContentView(R.layout.cleargame);
                dialog1.setCanceledOnTouchOutside(false);
                dialog1.setCancelable(false);
                dialog1.show();

                // The countdown's onFinish makes btn1 visible and removes dummyBtn1, so dummyBtn1
                // carries the countdown text until then.
                final Button btn1 = (Button) dialog1.findViewById(R.id.btn);
                final Button dummyBtn1 = (Button) dialog1.findViewById(R.id.btndummy);

                //Create instance of CountDownTimer: parameters: timeBased on Milli Seconds, interval number
                new CountDownTimer(10000, 1000) {
                    //onTick() -> Call back after every time interval Specified
                    public void onTick(long millisUntilFinished) {
                        // Integer division drops the fraction, e.g. 6400 ms left shows "Wait for:
                        // 6".
                        dummyBtn1.setText("Wait for: "+ millisUntilFinished / 1000);
                    }

                    //onFinish() -> Call back when count down is over.
                    public void onFinish() {
                        // Runs once, after the full 10000 ms have elapsed.
                        btn1.setVisibility(View.VISIBLE);
                        dummyBtn1.setVisibility(View.GONE);
                    }
                }.start();

                // Each click builds a fresh interstitial and listener; the stage request is sent
                // from that listener's callbacks, not from the click itself.
                btn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        interstitialAd = new InterstitialAd(Stage131.this);
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        // Reuses the AdRequest built in onCreate for the banner.
                        interstitialAd.loadAd(adRequest);
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void c() {
                                //Call Asynchronous Task to Send Http Request (AJAX)
                                requestTask = new AsyncTask<String, String, String>() {
                                    @Override
                                    protected String doInBackground(String... params) {
                                        // execute() is called with no arguments, so params is
                                        // empty; sendRequest never reads it.
                                        return sendRequest(params);
                                    }

                                    @Override
                                    protected void onPostExecute(String response) {
                                        handleResponse(response);
                                    }

                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        // The spinner blocks the screen until handleResponse
                                        // dismisses it on the UI thread after the background
                                        // request returns.
                                        progressDialog = new ProgressDialog(Stage131.this, R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }

                                    //Send Request Using HttpUrlConnection:- Setup connection and Read response or Exception
                                    protected String sendRequest(String... params) {

                                        // Declared outside the try so the finally block can
                                        // disconnect it on both success and failure.
                                        HttpURLConnection con = null;
                                        try {
                                            //Init URL and open connection:
                                            URL url = new URL("https://www.game-server.example/api/");
                                            con = (HttpURLConnection) url.openConnection();

                                            //setup connection Property
                                            con.setReadTimeout(10000);
                                            // Connecting may take up to 15 s and each read up to
                                            // 10 s; a timeout throws an IOException subclass,
                                            // which ends in the null return below.
                                            con.setConnectTimeout(15000);
                                            con.setRequestMethod("POST");
                                            con.setDoInput(true);
                                            con.setDoOutput(true);

                                            // Form body for this path; with a uid of 42 the
                                            // encoded query is
                                            // "action=clearstages&uid=42&mode=0&stage=131", and
                                            // the next-stage path differs only in mode=1.
                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid", userId)
                                                    .appendQueryParameter("mode", "0")
                                                    .appendQueryParameter("stage", "131");
                                            String query = builder.build().getEncodedQuery();

                                            //SetUp OutputStream and send the query to the server
                                            OutputStream os = con.getOutputStream();
                                            // The query is written as UTF-8 form data; closing the
                                            // writer completes the request body before the
                                            // response stream is opened.
                                            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                            writer.write(query);
                                            writer.flush();
                                            writer.close();

                                            //SetUp inputStream Variable to read response and make it compatible to application on response from server.
                                            BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                                            StringBuilder result = new StringBuilder();
                                            String line = null;
                                            // Every line is followed by "\n", e.g. server lines
                                            // "a" and "b" give "a\nb\n"; the JSON parser accepts
                                            // the trailing newline.
                                            while ((line = reader.readLine()) != null) {
                                                result.append(line);
                                                result.append("\n");
                                            }
                                            reader.close();
                                            return result.toString();

                                        } catch (IOException e) {
                                            // Any IOException, including one thrown by
                                            // getInputStream for an error HTTP status, lands here
                                            // and makes the method return null.
                                            e.printStackTrace();
                                        } finally {
                                            if (con != null) {
                                                con.disconnect();
                                            }
                                        }
                                        return null;
                                    }

                                    //Handling fetched Response Data.
                                    protected void handleResponse(String response) {
                                        //Fetch Data
                                        try {
                                            // Dismissed before any check so the spinner closes on
                                            // every outcome, including the early return and the
                                            // JSON catch.
                                            progressDialog.dismiss();
                                            //The request failed, nothing to parse
                                            if (response == null) {
                                                Toast.makeText(Stage131.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            // status, data and stagestatus are required, since
                                            // getString throws JSONException for a missing key and
                                            // that goes to the catch's toast; stagetime is
                                            // optional and stays null when absent.
                                            JSONObject jsonObject = new JSONObject(response);
                                            String responseCode = jsonObject.getString("status");
                                            String responseString = jsonObject.getString("data");
                                            String stageStatus = jsonObject.getString("stagestatus");
                                            String stageTime = null;
                                            if (jsonObject.has("stagetime")) {
                                                stageTime = jsonObject.getString("stagetime");
                                            }
                                            //Take Action on Response Data
                                            if (jsonObject.getString("status") != null) {
                                                // The status arrives as a string and is compared as
                                                // an integer; only 1 takes the branch that stores
                                                // the reply's values.
                                                int responseCode1 = Integer.parseInt(responseCode);
                                                if(responseCode1 == 1 ){

                                                    // data holds a second JSON document encoded as a
                                                    // string, so it is parsed again; its four keys are
                                                    // all required in the same way.
                                                    JSONObject dataObject = new JSONObject(responseString);
                                                    String amount = dataObject.getString("amount");
                                                    String totalCoin = dataObject.getString("total_coin");
                                                    String stageClear = dataObject.getString("clearstage");
                                                    String stageSkip = dataObject.getString("skipstage");

                                                    // Stores the new amount, coin total and stage
                                                    // counters; apply() writes asynchronously, so the
                                                    // values are visible to the next activity through
                                                    // the in-memory preferences even before the disk
                                                    // write finishes.
                                                    SharedPreferences prefs = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
                                                    SharedPreferences.Editor editor = prefs.edit();
                                                    editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                    editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", totalCoin);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", stageClear);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", stageSkip);
                                                    editor.apply();

                                                    // A stagestatus of 1 opens Stage132; any other value
                                                    // saves stagetime under REMTIME, null if the reply
                                                    // had none, and returns to Main_Menu.
                                                    int stageSt = Integer.parseInt(stageStatus);
                                                    if(stageSt == 1) {    /*//Open Next Stage and Force Delete Current Stage*/
                                                        Intent next = new Intent(Stage131.this, Stage132.class);
                                                        startActivity(next);
                                                        // The clear dialog is dismissed before finish() so
                                                        // its window doesn't outlive the activity.
                                                        dialog1.dismiss();
                                                        finish();
                                                    } else {           /*//Go to Main Menu and Make Stage Restricted for Time*/
                                                        SharedPreferences prefs1 = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
                                                        SharedPreferences.Editor editortime = prefs1.edit();
                                                        editortime.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
                                                        editortime.apply();

                                                        Intent intent = new Intent(Stage131.this, Main_Menu.class);
                                                        startActivity(intent);
                                                        dialog1.dismiss();
                                                        finish();
                                                    }
                                                } else {
                                                    // A status other than 1 still moves on to Stage132,
                                                    // but nothing from the reply is stored.
                                                    Intent intent = new Intent(Stage131.this, Stage132.class);
                                                    startActivity(intent);
                                                    dialog1.dismiss();
                                                    finish();
                                                }
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Toast.makeText(Stage131.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                };

                                // Runs the task with no arguments; onPreExecute runs right away on
                                // this thread before the background request starts.
                                requestTask.execute();
                            }

                            @Override
                            public void b() { c(); }

                            @Override
                            public void d() { }

                            @Override
                            public void a() {
                                // Shows the interstitial only when it has loaded; otherwise
                                // nothing happens here.
                                showInterstitialIfLoaded();
                            }
                        });
                    }
                });

                // Widens the dialog's window to the screen width while its height follows the
                // content.
                dialog1.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onStepChanged(int step) {
                // Writes the step count reported by the puzzle view as plain text.
                stepText.setText(step+"");
            }

            @Override
            public void onTimeChanged(int time){
                // Writes the time reported by the puzzle view as plain text, with no formatting.
                timeText.setText(time + "");
            }

            @Override
            public void onGameOver(){
                // The game-over dialog can't be dismissed by back or outside touches; its only
                // button closes it and asks the puzzle view to restart.
                Dialog dialog2 = new Dialog(Stage131.this);
                dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog2.setContentView(R.layout.gameover);
                dialog2.setCanceledOnTouchOutside(false);
                dialog2.setCancelable(false);
                dialog2.show();

                Button btn2 = (Button) dialog2.findViewById(R.id.btn);
                btn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog2.dismiss();
                        jigsaw.restartGame();
                    }
                });
                dialog2.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });

        //Button Events Functions
        menuButton = (ImageView) findViewById(R.id.menuButton);
        // Returns to Main_Menu and finishes this stage without sending any request.
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //return to Game Menu
                Intent intent = new Intent(Stage131.this, Main_Menu.class);
                startActivity(intent);
                finish();
            }
        });

        resetButton = (ImageView) findViewById(R.id.resetButton);
        // Only forwards to the puzzle view's resetGame; no dialog or request is involved.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //reset the puzzle
                jigsaw.resetGame();

            }
        });

        nextStageButton = (ImageView) findViewById(R.id.nextstage);
        // Sends the same clearstages request as the clear dialog but with mode 1, and only once
        // the listener below has recorded adWatched as "yes".
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                interstitialAd = new InterstitialAd(Stage131.this);
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void c() {
                        // The request goes out only when adWatched holds "yes", which in this file
                        // only d() sets; otherwise this callback does nothing.
                        if(adWatched.equals("yes")){
                            // Set Condition to Check Ad Watched == YES
                            //Call Asynchronous Task to Send Http Request (AJAX)
                            requestTask = new AsyncTask<String, String, String>() {
                                @Override
                                protected String doInBackground(String... params) {
                                    return sendRequest(params);
                                }

                                @Override
                                protected void onPostExecute(String response) {
                                    handleResponse(response);
                                }

                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    progressDialog = new ProgressDialog(Stage131.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                //Send Request Using HttpUrlConnection:- Setup connection and Read response or Exception
                                protected String sendRequest(String... param) {

                                    HttpURLConnection con = null;
                                    try {
                                        //Init URL and open connection:
                                        URL url = new URL("https://www.game-server.example/api/");
                                        con = (HttpURLConnection) url.openConnection();

                                        //setup connection Property
                                        con.setReadTimeout(10000);
                                        con.setConnectTimeout(15000);
                                        con.setRequestMethod("POST");
                                        con.setDoInput(true);
                                        con.setDoOutput(true);

                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", userId)
                                                .appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage", "131");
                                        String query = builder.build().getEncodedQuery();

                                        //SetUp OutputStream and send the query to the server
                                        OutputStream os = con.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(query);
                                        writer.flush();
                                        writer.close();

                                        //SetUp inputStream Variable to read response and make it compatible to application on response from server.
                                        BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                                        StringBuilder result = new StringBuilder();
                                        String line = null;
                                        while ((line = reader.readLine()) != null) {
                                            result.append(line);
                                            result.append("\n");
                                        }
                                        reader.close();
                                        return result.toString();

                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (con != null) {
                                            con.disconnect();
                                        }
                                    }
                                    // Reached only after an IOException; handleResponse treats
                                    // null as an unreachable server.
                                    return null;
                                }

                                //Handling fetched Response Data.
                                protected void handleResponse(String response) {
                                    //Fetch Data
                                    try {
                                        progressDialog.dismiss();
                                        //The request failed, nothing to parse
                                        if (response == null) {
                                            Toast.makeText(Stage131.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        JSONObject jsonObject = new JSONObject(response);
                                        String responseCode = jsonObject.getString("status");
                                        String responseString = jsonObject.getString("data");
                                        String stageStatus = jsonObject.getString("stagestatus");
                                        String stageTime = null;
                                        if (jsonObject.has("stagetime")) {
                                            stageTime = jsonObject.getString("stagetime");
                                        }
                                        //Take Action on Response Data
                                        if (jsonObject.getString("status") != null) {
                                            int responseCode1 = Integer.parseInt(responseCode);
                                            if(responseCode1 == 1 ){

                                                JSONObject dataObject = new JSONObject(responseString);
                                                String amount = dataObject.getString("amount");
                                                // total_coin is read but not stored on this path;
                                                // the lookup still makes the key required, so a
                                                // reply without it goes to the catch.
                                                dataObject.getString("total_coin");
                                                String stageClear = dataObject.getString("clearstage");
                                                String stageSkip = dataObject.getString("skipstage");

                                                // Unlike the clear-dialog path, only amount, skip
                                                // and clear counters are written here, leaving
                                                // TOTAL_COIN unchanged.
                                                SharedPreferences prefs = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
                                                SharedPreferences.Editor editor = prefs.edit();
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", stageSkip);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", stageClear);
                                                editor.apply();

                                                int stageSt = Integer.parseInt(stageStatus);
                                                // Same routing as the clear-dialog path, but there
                                                // is no dialog to dismiss before finish().
                                                if(stageSt == 1) {    /*//Open Next Stage and Force Delete Current Stage*/
                                                    Intent next = new Intent(Stage131.this, Stage132.class);
                                                    startActivity(next);
                                                    finish();
                                                } else {           /*//Go to Main Menu and Make Stage Restricted for Time*/
                                                    SharedPreferences prefs1 = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
                                                    SharedPreferences.Editor editortime = prefs1.edit();
                                                    editortime.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
                                                    editortime.apply();

                                                    Intent intent = new Intent(Stage131.this, Main_Menu.class);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            } else {
                                                // A status other than 1 still opens Stage132 without
                                                // storing anything from the reply.
                                                Intent intent = new Intent(Stage131.this, Stage132.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(Stage131.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };

                            requestTask.execute();
                        }
                    }

                    @Override
                    public void b() {
                        // Resets the flag so a later c() on this listener sends nothing.
                        adWatched = "no";
                    }

                    @Override
                    public void d() {
                        // Marks the flag that lets c() send the mode 1 request.
                        adWatched = "yes";
                    }

                    @Override
                    public void a() {
                        showInterstitialIfLoaded();
                    }
                });
            }
        });

        // The intro dialog appears only while OPEN_APP is unset; "yes" is stored first, so later
        // launches skip it even if this dialog is never closed.
        if(openApp.equals("")){
            SharedPreferences openApp2 = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = openApp2.edit();
            editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editor.apply();

            // Non-cancelable intro whose image button is the only way to close it; it fills the
            // whole screen.
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.intro);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();

            final ImageView btn = (ImageView) dialog.findViewById(R.id.btn);

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings item is consumed without any action; all other items go to the default
        // handling.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Pauses the puzzle view whenever the activity leaves the foreground, including while
        // DialogActivity or an ad covers it.
        super.onPause();
        jigsaw.pauseGame();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the puzzle view each time the activity returns, and also after the first
        // onCreate.
        jigsaw.resumeGame();
    }

    private void showInterstitialIfLoaded() {
        // interstitialAd must have been created by a click before this runs; an instance that
        // hasn't finished loading is skipped rather than shown.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
