/*
 * Runs puzzle stage 40: it reads the user id, the stored amount and two ad unit ids from shared
 * preferences, hosts a Stage_40Image puzzle view and puts a banner ad in a placeholder layout. The
 * puzzle view reports back through a GameListener2, which updates the step and time labels, offers
 * a retry dialog on game over and, on a clear, opens a dialog whose button unlocks after a
 * ten-second countdown. That button and the next-stage icon each load an interstitial and, once
 * its listener has set adWatched to "yes", post a clearstages request on an AsyncTask. The request
 * from the dialog uses mode 0 and the one from the icon uses mode 1. The reply updates the same
 * preferences and moves on to Stage41 or back to Main_Menu. Both request paths share the
 * interstitialAd, adWatched, pDialog and clearStageAsyncTask fields, so only the most recent
 * click's objects are held.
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
import com.drasadex.swappy.view4.GameListener2;
import com.drasadex.swappy.view4.Stage_40Image;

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

public class Stage40 extends Activity {

    private TextView levelText,stepText,timeText,earnedText;
    ImageView menuIcon;
    private ImageView menuButtonView,resetButtonView,nextStageButtonView;
    private Stage_40Image puzzleView;
    private SharedPreferences prefs;
    /**
     * Values copied once from preferences in onCreate; adWatched starts null and is set only by
     * the interstitial listeners, whose c() compares it with "yes".
     */
    String openAppFlag,userIdFromSP,signupAmountFromSP,bottomAdUnitIdFromSP,fullscreenAdUnitIdFromSP,adWatched;
    AdRequest adRequest;
    InterstitialAd interstitialAd;
    /**
     * Holds whichever clear-stage task was started last. Each task is built inside an ad listener
     * and run with no arguments, so the urlParameter varargs arrive empty.
     */
    AsyncTask<String,String,String> clearStageAsyncTask;
    /**
     * Spinner shared by both request paths: it is created in onPreExecute on the UI thread and
     * dismissed at the start of handleResponse, so each outcome of a request closes it.
     */
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage40_screen);

        // All reads and writes in this class use this one preferences file. A missing key reads as
        // "", so a first run has an empty OPEN_APP flag, which triggers the intro dialog at the
        // end of onCreate.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
        openAppFlag = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        userIdFromSP = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmountFromSP = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        bottomAdUnitIdFromSP = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdUnitIdFromSP = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");


        puzzleView = (Stage_40Image) findViewById(R.id.jigsawLayout);
        levelText = (TextView)findViewById(R.id.level);
        stepText = (TextView)findViewById(R.id.step);
        timeText = (TextView)findViewById(R.id.time);
        earnedText = (TextView)findViewById(R.id.earned);
        menuIcon = (ImageView)findViewById(R.id.menu);
        // Shows the stored amount string as it is, with no formatting, and "" when nothing has
        // been saved yet.
        earnedText.setText(signupAmountFromSP);
        levelText.setText("40");

        /*Admob*/
        View view = findViewById(R.id.adMobView);
        // The banner is built in code rather than in the layout and is attached to the
        // RelativeLayout found as adMobView; the cast fails if that view is some other type.
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.g);
        mAdView.setAdUnitId(bottomAdUnitIdFromSP);
        ((RelativeLayout)view).addView(mAdView);
        // Kept in a field because both interstitial loads reuse this same request object.
        adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Opens DialogActivity on top without finishing this stage, so the puzzle view gets pause
        // and resume calls from onPause and onResume.
        menuIcon.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                Intent dialogIntent = new Intent(Stage40.this, DialogActivity.class);
                startActivity(dialogIntent);
            }
        });

        // Every game event from the puzzle view arrives through this listener; the cleared and
        // game-over callbacks build their own dialogs each time they run.
        puzzleView.setImageListener(new GameListener2() {
            @Override
            public void onStageCleared() {
                // Declared final so the request callbacks nested further down can dismiss this
                // dialog before they switch activities.
                final Dialog dialog = new Dialog(Stage40.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                // With both touch-outside and back-button cancel turned off, the only way out of
                // this dialog is the button that appears after the countdown.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                Button nextStage =(Button) dialog.findViewById(R.id.btn);
                final Button dummyBtn=(Button) dialog.findViewById(R.id.btndummy);
                // Counts down 10000 ms in 1000 ms steps. Integer division floors the remaining
                // time, so 7400 ms left shows "Wait for: 7".
                new CountDownTimer(10000,1000){
                    @Override
                    public void onTick(long l) {
                        dummyBtn.setText("Wait for: "+l/1000);
                    }
                    @Override
                    public void onFinish() {
                        // When the countdown ends, the real button is shown and the placeholder
                        // that displayed the countdown is removed from the layout.
                        nextStage.setVisibility(View.VISIBLE);
                        dummyBtn.setVisibility(View.GONE);
                    }
                }.start();
                nextStage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each click builds a new interstitial and replaces the field, so
                        // showInterstitial always works on the ad from the latest click.
                        interstitialAd = new InterstitialAd(Stage40.this);
                        interstitialAd.setAdUnitId(fullscreenAdUnitIdFromSP);
                        interstitialAd.loadAd(adRequest);
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void a() {
                                showInterstitial();
                            }

                            @Override
                            public void b() {
                                // Marks the ad as not watched, so a later c() starts no request.
                                adWatched = "no";
                            }

                            @Override
                            public void d() {
                                // The only place in this path that sets "yes", which is what lets
                                // c() go ahead with the request.
                                adWatched = "yes";
                            }

                            @Override
                            public void c() {
                                // Nothing happens unless adWatched is "yes", and the dialog then
                                // stays open so the button can be pressed again.
                                if(adWatched.equals("yes")){
                                    clearStageAsyncTask = new AsyncTask<String, String, String>() {

                                        @Override
                                        protected String doInBackground(String... strings) {
                                            return requestClearStage(strings);

                                        }

                                        @Override
                                        protected void onPostExecute(String response) {
                                            handleResponse(response);

                                        }

                                        @Override
                                        protected void onPreExecute() {
                                            super.onPreExecute();
                                            pDialog = new ProgressDialog(Stage40.this,R.style.StyledDialog);
                                            pDialog.setIndeterminate(true);
                                            pDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                            pDialog.setCancelable(false);
                                            pDialog.show();
                                        }

                                        // Sends a blocking POST on the background thread and
                                        // returns the reply body, or null when any IOException
                                        // occurs.
                                        protected String requestClearStage(String... urlParameter) {
                                            String res = null;
                                            HttpURLConnection conn = null;
                                            try {
                                                URL url = new URL("https://www.game-server.example/swappy/");
                                                conn = (HttpURLConnection) url.openConnection();
                                                // The connection waits at most 15 s to connect and
                                                // 10 s for each read; when either limit is hit the
                                                // IOException path returns null.
                                                conn.setReadTimeout(10000);
                                                conn.setConnectTimeout(15000);
                                                conn.setRequestMethod("POST");
                                                conn.setDoInput(true);
                                                conn.setDoOutput(true);
                                                // Form-encodes the fields into a body of the form
                                                // action=clearstages&uid=<id>&mode=0&stage=40, which
                                                // is written as UTF-8. This cleared-dialog path
                                                // always sends mode 0.
                                                Uri.Builder builder = new Uri.Builder()
                                                        .appendQueryParameter("action","clearstages")
                                                        .appendQueryParameter("uid", userIdFromSP)
                                                        .appendQueryParameter("mode", "0")
                                                        .appendQueryParameter("stage","40");
                                                String query = builder.build().getEncodedQuery();
                                                OutputStream os = conn.getOutputStream();
                                                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                                writer.write(query);
                                                writer.flush();
                                                writer.close();
                                                BufferedReader responseReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                                String line;
                                                StringBuilder responseOutput = new StringBuilder();
                                                // Joins the reply lines with "\n", so a one-line
                                                // reply comes back with one trailing newline.
                                                while ((line = responseReader.readLine()) != null) {
                                                    responseOutput.append(line);
                                                    responseOutput.append("\n");
                                                }
                                                responseReader.close();
                                                res = responseOutput.toString();
                                                // The finally block below still disconnects after
                                                // this return.
                                                return res;
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            } finally {
                                                if (conn != null) {
                                                    conn.disconnect();
                                                }
                                            }
                                            return res;
                                        }

                                        // Runs on the UI thread. It closes the spinner, then reads
                                        // status, data and stagestatus, all of which must be
                                        // present, and stagetime, which may be missing.
                                        protected void handleResponse(String response) {
                                            try {
                                                pDialog.dismiss();
                                                // no response when the request failed
                                                if (response == null) {
                                                    Toast.makeText(Stage40.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                                    return;
                                                }
                                                // Any missing required key or malformed body throws
                                                // JSONException, which ends in the "Unexpected
                                                // server response" toast below.
                                                JSONObject responseObject = new JSONObject(response);
                                                String processStatus = responseObject.getString("status");
                                                String processData = responseObject.getString("data");
                                                String stageStatusFlag = responseObject.getString("stagestatus");
                                                String remainingStageTime = null;
                                                if(responseObject.has("stagetime")){
                                                    remainingStageTime = responseObject.getString("stagetime");
                                                }
                                                if(responseObject.getString("status")!=null){
                                                    // Status 1 means data holds a nested JSON object
                                                    // whose amount, total_coin, clearstage and skipstage
                                                    // values are saved as strings.
                                                    if(Integer.parseInt(processStatus)==1){
                                                        JSONObject data = new JSONObject(processData);
                                                        String newSignupAmount = data.getString("amount");
                                                        String newTotalCoin = data.getString("total_coin");
                                                        String newClearStage = data.getString("clearstage");
                                                        String newSkipStage = data.getString("skipstage");
                                                        SharedPreferences sharedPref = Stage40.this.getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
                                                        SharedPreferences.Editor mshareEditor = sharedPref.edit();
                                                        mshareEditor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", newSignupAmount);
                                                        mshareEditor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", newTotalCoin);
                                                        mshareEditor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", newClearStage);
                                                        mshareEditor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", newSkipStage);
                                                        // apply() writes to disk asynchronously, but the
                                                        // in-memory preferences already hold the new values
                                                        // when the next activity reads them.
                                                        mshareEditor.apply();
                                                        // Stagestatus 1 goes straight on to Stage41. Any
                                                        // other number saves stagetime as REMTIME and
                                                        // returns to Main_Menu; REMTIME is stored as null
                                                        // when the reply has no stagetime.
                                                        if(Integer.parseInt(stageStatusFlag)==1){
                                                            Intent intent = new Intent(Stage40.this,Stage41.class);
                                                            // The cleared dialog is dismissed before finish() so
                                                            // it is not left attached to a finishing activity.
                                                            dialog.dismiss();
                                                            startActivity(intent);
                                                            finish();
                                                        }else{
                                                            SharedPreferences sharedPrefRemTime = Stage40.this.getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
                                                            SharedPreferences.Editor mshareEditorRemTime = sharedPrefRemTime.edit();
                                                            mshareEditorRemTime.putString("play2earn.SHARED_PREFS.REMTIME", remainingStageTime);
                                                            mshareEditorRemTime.apply();
                                                            Intent i = new Intent(Stage40.this, Main_Menu.class);
                                                            dialog.dismiss();
                                                            startActivity(i);
                                                            finish();
                                                        }
                                                    }
                                                    else{
                                                        // A status other than 1 still moves on to Stage41,
                                                        // but nothing is written to preferences.
                                                        Intent intent = new Intent(Stage40.this,Stage41.class);
                                                        dialog.dismiss();
                                                        startActivity(intent);
                                                        finish();
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                Toast.makeText(Stage40.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    };
                                    clearStageAsyncTask.execute();
                                }

                            }
                        });
                    }
                });
                // Applied after show() so the dialog fills the screen width and its height fits
                // its content.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onStepChanged(int i) {
                // The int is turned into a String first, because setText(int) would treat the
                // number as a resource id.
                stepText.setText(""+i);
            }

            @Override
            public void onTimeChanged(int time) {
                timeText.setText(""+time);
            }

            // Shows a non-cancelable game-over dialog whose only button closes it and restarts the
            // puzzle.
            @Override
            public void onGameOver() {
                final Dialog dialog = new Dialog(Stage40.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                Button tryAgain =(Button) dialog.findViewById(R.id.btn);
                tryAgain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // The dialog is closed before restartGame is called, so the view restarts
                        // with nothing in front of it.
                        puzzleView.restartGame();
                    }
                });
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });

        // Returns to Main_Menu and ends this stage without contacting the server.
        menuButtonView = (ImageView)findViewById(R.id.menuButton);
        menuButtonView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                Intent i = new Intent(Stage40.this, Main_Menu.class);
                startActivity(i);
                finish();
            }
        });

        resetButtonView = (ImageView)findViewById(R.id.resetButton);
        resetButtonView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                // Calls the view's resetGame directly, with no dialog or server call.
                puzzleView.resetGame();
            }
        });

        // Runs the same ad-then-request flow as the cleared dialog, but from the screen icon, so
        // it can run without clearing the puzzle.
        nextStageButtonView = (ImageView)findViewById(R.id.nextstage);
        nextStageButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // As on the dialog path, this replaces the shared interstitialAd field with a new
                // ad for this click.
                interstitialAd = new InterstitialAd(Stage40.this);
                interstitialAd.setAdUnitId(fullscreenAdUnitIdFromSP);
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void a() {

                        showInterstitial();
                    }

                    @Override
                    public void b() {
                    // Same as on the dialog path: the ad counts as not watched and no request is
                    // sent.
                    adWatched = "no";
                    }

                    @Override
                    public void d() {
                    // The only place in this path that sets "yes", which lets c() send the
                    // request.
                    adWatched = "yes";
                    }

                    @Override
                    public void c() {
                        // Without a prior "yes" this does nothing, and the icon can be pressed
                        // again.
                        if(adWatched.equals("yes")){
                            clearStageAsyncTask = new AsyncTask<String, String, String>() {

                                @Override
                                protected String doInBackground(String... strings) {
                                    return requestClearStage(strings);

                                }

                                @Override
                                protected void onPostExecute(String response) {
                                    handleResponse(response);

                                }

                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    pDialog = new ProgressDialog(Stage40.this,R.style.StyledDialog);
                                    pDialog.setIndeterminate(true);
                                    pDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    pDialog.setCancelable(false);
                                    pDialog.show();
                                }

                                // Same blocking POST as in the dialog path: same URL and the same
                                // 15 s connect and 10 s read limits, returning the reply text or
                                // null on IOException.
                                protected String requestClearStage(String... urlParameter) {
                                    String res = null;
                                    HttpURLConnection conn = null;
                                    try {
                                        URL url = new URL("https://www.game-server.example/swappy/");
                                        conn = (HttpURLConnection) url.openConnection();
                                        conn.setReadTimeout(10000);
                                        conn.setConnectTimeout(15000);
                                        conn.setRequestMethod("POST");
                                        conn.setDoInput(true);
                                        conn.setDoOutput(true);
                                        // Differs from the dialog path only in mode, which is 1
                                        // here, giving
                                        // action=clearstages&uid=<id>&mode=1&stage=40.
                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action","clearstages")
                                                .appendQueryParameter("uid", userIdFromSP)
                                                .appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage","40");
                                        String query = builder.build().getEncodedQuery();
                                        OutputStream os = conn.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(query);
                                        writer.flush();
                                        writer.close();
                                        BufferedReader responseReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                        String line;
                                        StringBuilder responseOutput = new StringBuilder();
                                        while ((line = responseReader.readLine()) != null) {
                                            responseOutput.append(line);
                                            responseOutput.append("\n");
                                        }
                                        responseReader.close();
                                        res = responseOutput.toString();
                                        return res;
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (conn != null) {
                                            conn.disconnect();
                                        }
                                    }
                                    return res;
                                }

                                // Parses the reply the same way as the dialog path. Here
                                // total_coin is read but not saved, and there is no dialog to
                                // dismiss.
                                protected void handleResponse(String response) {
                                    try {
                                        pDialog.dismiss();
                                        // no response when the request failed
                                        if (response == null) {
                                            Toast.makeText(Stage40.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        JSONObject responseObject = new JSONObject(response);
                                        String processStatus = responseObject.getString("status");
                                        String processData = responseObject.getString("data");
                                        String stageStatusFlag = responseObject.getString("stagestatus");
                                        String remainingStageTime = null;
                                        if(responseObject.has("stagetime")){
                                            remainingStageTime = responseObject.getString("stagetime");
                                        }
                                        if(responseObject.getString("status")!=null){
                                            if(Integer.parseInt(processStatus)==1){
                                                JSONObject data = new JSONObject(processData);
                                                String newSignupAmount = data.getString("amount");
                                                // The value is thrown away, but the read still
                                                // requires total_coin to be present; if it is
                                                // missing, the JSONException toast appears and
                                                // nothing is saved.
                                                data.getString("total_coin");
                                                String newClearStage = data.getString("clearstage");
                                                String newSkipStage = data.getString("skipstage");
                                                SharedPreferences sharedPref = Stage40.this.getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
                                                SharedPreferences.Editor mshareEditor = sharedPref.edit();
                                                mshareEditor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", newSignupAmount);
                                                mshareEditor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", newSkipStage);
                                                mshareEditor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", newClearStage);
                                                // Saves amount, skipstage and clearstage. TOTAL_COIN
                                                // keeps whatever value it had before.
                                                mshareEditor.apply();
                                                // Stagestatus 1 goes on to Stage41. Any other number
                                                // stores REMTIME (null if stagetime was absent) and
                                                // returns to Main_Menu.
                                                if(Integer.parseInt(stageStatusFlag)==1){
                                                    Intent intent = new Intent(Stage40.this,Stage41.class);
                                                    startActivity(intent);
                                                    finish();
                                                }else{
                                                    SharedPreferences sharedPrefRemTime = Stage40.this.getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
                                                    SharedPreferences.Editor mshareEditorRemTime = sharedPrefRemTime.edit();
                                                    mshareEditorRemTime.putString("play2earn.SHARED_PREFS.REMTIME", remainingStageTime);
                                                    mshareEditorRemTime.apply();
                                                    Intent i = new Intent(Stage40.this, Main_Menu.class);
                                                    startActivity(i);
                                                    finish();
                                                }
                                            }
                                            else{
                                                // A status other than 1 moves on to Stage41 without
                                                // touching preferences, the same as on the dialog
                                                // path.
                                                Intent intent = new Intent(Stage40.this,Stage41.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(Stage40.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };
                            clearStageAsyncTask.execute();
                        }
                    }
                });

            }
        });


        // OPEN_APP is set to "yes" before the intro is shown, so the intro appears only while the
        // flag is empty, whichever stage reads it next.
        if(openAppFlag.equals("")){
            SharedPreferences sharedPreferences = Stage40.this.getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
            SharedPreferences.Editor mshareEditor = sharedPreferences.edit();
            mshareEditor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            mshareEditor.apply();

            // The intro cannot be cancelled and covers the whole screen; only its close image
            // dismisses it.
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.intro);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
            ImageView close =(ImageView) dialog.findViewById(R.id.btn);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // Called after show() so both the width and the height fill the screen.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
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
        // The settings item is consumed and nothing else happens; every other item goes to the
        // framework.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passes the activity pause on to the puzzle view, including when DialogActivity opens on
        // top.
        puzzleView.pauseGame();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes the resume on so the puzzle view can pick up where pauseGame left it.
        puzzleView.resumeGame();
    }
    /**
     * Called from the listeners' a(). It shows the current interstitialAd only if isLoaded() is
     * true and does nothing otherwise. It relies on the field set by the latest click.
     */
    private void showInterstitial() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
