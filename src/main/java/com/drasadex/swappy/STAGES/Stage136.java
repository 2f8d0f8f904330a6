/*
 * Runs puzzle stage 136. It reads the user id, stored amount and ad unit ids from shared
 * preferences, binds a Stage_136Image puzzle view, and answers its GameListener callbacks by
 * updating the step and time counters or opening dialogs. Solving the puzzle opens a dialog whose
 * continue button appears after a countdown; pressing it loads an interstitial, and its listener
 * overrides start a background AsyncTask that POSTs a clearstages request with mode 0. The
 * next-stage button follows the same path with mode 1, but only when adWatched is "yes". The JSON
 * reply updates stored preferences and moves the user to Stage137 or Main_Menu.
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
import android.view.ViewGroup.LayoutParams;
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
import com.drasadex.swappy.view14.GameListener;
import com.drasadex.swappy.view14.Stage_136Image;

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
 * Activity for stage 136. Several fields are shared by the anonymous callbacks below, so each
 * assignment inside a callback replaces what every other callback and showInterstitial will see.
 */
public class Stage136 extends Activity {
    ImageView menu;
    private SharedPreferences prefs;
    /**
     * Replaced on every continue or next-stage press; showInterstitial reads whichever instance
     * was created last.
     */
    InterstitialAd interstitialAd;
    /**
     * Built once in onCreate and reused for the banner and for every interstitial load.
     */
    AdRequest adRequest;
    /**
     * Created in onPreExecute and dismissed at the start of handleClearResponse; both run on the
     * UI thread, in that order.
     */
    private ProgressDialog progressDialog;
    /**
     * Holds the most recently built clear task; a new AsyncTask is created for each request,
     * because an AsyncTask can execute only once.
     */
    AsyncTask<String, String, String> clearTask;
    /**
     * Only adWatched is assigned after onCreate: the next-stage listener sets it to "no" in its b
     * override and to "yes" in its d override, and its c override reads it.
     */
    String openApp, userId, signupAmount, bottomAdId, fullscreenAdId, adWatched;

    private Stage_136Image jigsawView;
    private TextView levelText, stepText, timeText, earnedText;
    private ImageView nextButton, menuButton, resetButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, or every lookup below returns null.
        setContentView(R.layout.stage136_screen);

        // The same preference file is written by the editors in handleClearResponse and by the
        // first-run block at the end of onCreate. Each read uses "" as the default, so a missing
        // key gives an empty string rather than null.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
        openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");

        jigsawView = (Stage_136Image) findViewById(R.id.jigsawLayout);
        levelText = (TextView) findViewById(R.id.level);
        stepText = (TextView) findViewById(R.id.step);
        timeText = (TextView) findViewById(R.id.time);
        earnedText = (TextView) findViewById(R.id.earned);

        menu = (ImageView) findViewById(R.id.menu);

        // Shows the stored amount string exactly as saved, with no formatting.
        earnedText.setText(signupAmount);
        levelText.setText("136");

        // Google AdMob
        View adMobView = findViewById(R.id.adMobView);
        // The banner is built in code and added as a child of the adMobView container. The cast
        // below assumes that container is a RelativeLayout; any other type throws
        // ClassCastException.
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.g);
        adView.setAdUnitId(bottomAdId);
        RelativeLayout relative = (RelativeLayout) adMobView;
        relative.addView(adView);
        // This request object is passed again to every interstitial load below.
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);


        // Opens DialogActivity on top of this screen without finishing it, so the stage stays on
        // the back stack.
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(Stage136.this, DialogActivity.class);
                startActivity(i);
            }
        });


        // All puzzle events arrive through this listener: solved, step change, time change and
        // game over.
        jigsawView.setImageListener(new GameListener() {
            @Override
            public void onPuzzleSolved() {
                // The dialog cannot be cancelled by touch or the back key, so the buttons inside
                // it are the only way out.
                final Dialog dialog = new Dialog(Stage136.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();

                // From the cleargame layout: btn continues, btndummy shows the countdown text
                // until the timer ends.
                final Button submitButton = (Button) dialog.findViewById(R.id.btn);
                final Button waitButton = (Button) dialog.findViewById(R.id.btndummy);

                // The continue button only appears after a ten second countdown
                new CountDownTimer(10000L, 1000L) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        waitButton.setText("Wait for: " + millisUntilFinished / 1000L);
                    }

                    @Override
                    public void onFinish() {
                        // Reveals the continue button; GONE, unlike INVISIBLE, also frees the
                        // space the countdown button took.
                        submitButton.setVisibility(View.VISIBLE);
                        waitButton.setVisibility(View.GONE);
                    }
                }.start();

                submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A new interstitial is built on each click, using the full-screen ad id
                        // read in onCreate and the shared adRequest.
                        interstitialAd = new InterstitialAd(Stage136.this);
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        interstitialAd.loadAd(adRequest);

                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void a() {

                                // The a override only asks showInterstitial to display the ad,
                                // which does nothing unless it has loaded.
                                showInterstitial();
                            }

                            @Override
                            public void c() {

                                // onPreExecute shows a spinner on the UI thread, doInBackground
                                // runs the network call off the main thread, and onPostExecute
                                // passes the result back to the UI thread.
                                clearTask = new AsyncTask<String, String, String>() {

                                    @Override
                                    protected String doInBackground(String... params) {

                                        // execute() is called with no arguments, so params is
                                        // empty; clearStagesRequest does not use it.
                                        return clearStagesRequest(params);
                                    }

                                    @Override
                                    protected void onPostExecute(String result) {

                                        handleClearResponse(result);
                                    }


                                    @Override
                                    protected void onPreExecute() {

                                        super.onPreExecute();
                                        // The spinner cannot be cancelled, which blocks input
                                        // until handleClearResponse dismisses it.
                                        progressDialog = new ProgressDialog(Stage136.this, R.style.StyledDialog);

                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }


                                    // POSTs a form-encoded body and returns the whole response
                                    // body, with each line followed by a newline. It returns null
                                    // when any IOException occurs, including a timeout.
                                    protected String clearStagesRequest(String... params) {

                                        String response = null;
                                        HttpURLConnection conn = null;
                                        try {

                                            URL url = new URL("https://www.api-server.example/swappy/");
                                            conn = (HttpURLConnection) url.openConnection();
                                            // Timeouts are in milliseconds: 10 s to read and 15 s
                                            // to connect. Going past either throws
                                            // SocketTimeoutException, an IOException, so the
                                            // method returns null.
                                            conn.setReadTimeout(10000);
                                            conn.setConnectTimeout(15000);
                                            conn.setRequestMethod("POST");
                                            conn.setDoInput(true);
                                            // Output must be enabled before getOutputStream, or
                                            // the body cannot be written.
                                            conn.setDoOutput(true);

                                            // Uri.Builder percent-encodes each value. For userId
                                            // "42", getEncodedQuery gives
                                            // action=clearstages&uid=42&mode=0&stage=136.
                                            Uri.Builder builder = new Uri.Builder().appendQueryParameter("action", "clearstages").appendQueryParameter("uid", userId).appendQueryParameter("mode", "0").appendQueryParameter("stage", "136");
                                            String query = builder.build().getEncodedQuery();
                                            OutputStream os = conn.getOutputStream();
                                            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                            writer.write(query);
                                            writer.flush();
                                            // Closing the writer also closes the connection's
                                            // output stream, which ends the request body before
                                            // the response is read.
                                            writer.close();

                                            // HttpURLConnection throws IOException here for HTTP
                                            // error statuses, so a server error also yields null.
                                            // Bytes are decoded with the platform default charset.
                                            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                            StringBuilder sb = new StringBuilder();
                                            String line = null;

                                            while ((line = br.readLine()) != null) {

                                                // The trailing newline is harmless, because
                                                // JSONObject ignores whitespace after the closing
                                                // brace.
                                                sb.append(line).append("\n");
                                            }
                                            br.close();
                                            response = sb.toString();
                                        } catch (IOException e) {

                                            e.printStackTrace();
                                        } finally {
                                            // Runs on success and on failure, so the connection is
                                            // released on every path.
                                            if (conn != null) {
                                                conn.disconnect();
                                            }
                                        }
                                        return response;
                                    }


                                    // Handles the reply on the UI thread. It dismisses the spinner
                                    // first so it never stays up, and on a null result it shows a
                                    // toast and returns, leaving the cleared dialog open so
                                    // continue can be pressed again.
                                    protected void handleClearResponse(String result) {

                                        try {

                                            progressDialog.dismiss();
                                            if (result == null) {
                                                Toast.makeText(Stage136.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            // status, data and stagestatus must all be present; a
                                            // missing key throws JSONException and ends in the
                                            // error toast. stagetime is optional and stays null
                                            // when absent.
                                            JSONObject json = new JSONObject(result);
                                            String status = json.getString("status");
                                            String data = json.getString("data");
                                            String stageStatus = json.getString("stagestatus");
                                            String stageTime = null;

                                            if (json.has("stagetime")) {

                                                stageTime = json.getString("stagetime");
                                            }

                                            if (json.getString("status") != null) {

                                                // Status 1 means success. Any other number skips
                                                // saving and goes straight to Stage137.
                                                if (Integer.parseInt(status) == 1) {

                                                    // data holds a JSON document as a string, so it is
                                                    // parsed a second time. All four keys below are
                                                    // required.
                                                    JSONObject json2 = new JSONObject(data);
                                                    // This local shadows the signupAmount field. The
                                                    // field and earnedText are not refreshed, since the
                                                    // activity finishes right after.
                                                    String signupAmount = json2.getString("amount");
                                                    String totalCoin = json2.getString("total_coin");
                                                    String clearstages = json2.getString("clearstage");
                                                    String skipstages = json2.getString("skipstage");

                                                    // apply() updates the in-memory preferences at once
                                                    // and writes to disk in the background, so the next
                                                    // activity reads the new values.
                                                    SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", signupAmount);
                                                    editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", totalCoin);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstages);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstages);
                                                    editor.apply();

                                                    // stagestatus 1 moves on to Stage137. Any other
                                                    // value stores stagetime under REMTIME and returns
                                                    // to Main_Menu. When stagetime was absent, putString
                                                    // with null removes that key.
                                                    if (Integer.parseInt(stageStatus) == 1) {

                                                        Intent i = new Intent(Stage136.this, Stage137.class);
                                                        // The dialog is dismissed before finish so its
                                                        // window is not left attached to a finishing
                                                        // activity.
                                                        dialog.dismiss();
                                                        startActivity(i);
                                                        finish();

                                                    } else {

                                                        SharedPreferences.Editor editor2 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                        editor2.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
                                                        editor2.apply();

                                                        Intent i = new Intent(Stage136.this, Main_Menu.class);
                                                        dialog.dismiss();
                                                        startActivity(i);
                                                        finish();
                                                    }

                                                } else {

                                                    Intent i = new Intent(Stage136.this, Stage137.class);
                                                    dialog.dismiss();
                                                    startActivity(i);
                                                    finish();
                                                }
                                            }
                                        } catch (JSONException e) {

                                            e.printStackTrace();
                                            Toast.makeText(Stage136.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                        }
                                    }

                                };
                                // Starts the task; onPreExecute runs on this thread before the
                                // background call.
                                clearTask.execute();
                            }

                            @Override
                            public void b() {
                                // The b override triggers the same request as c.
                                c();
                            }

                            @Override
                            public void d() {
                            }
                        });
                    }
                });
                // Applied after show so the dialog spans the full screen width while keeping the
                // height of its content.
                dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onStepChanged(int step) {
                // Step and time values are shown as plain integers with no formatting.
                stepText.setText(step + "");
            }

            @Override
            public void onTimeChanged(int time) {
                timeText.setText(time + "");
            }

            @Override
            public void onGameOver() {
                // Built like the cleared dialog: it cannot be cancelled, so only its button closes
                // it.
                final Dialog dialog = new Dialog(Stage136.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();

                Button submitButton = (Button) dialog.findViewById(R.id.btn);

                submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();
                        // restartGame is used here, while the reset button calls resetGame; the
                        // two are separate methods on the view.
                        jigsawView.restartGame();
                    }
                });
                dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            }
        });

        menuButton = (ImageView) findViewById(R.id.menuButton);
        // Returns to Main_Menu and finishes this stage, so back does not return to it.
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(Stage136.this, Main_Menu.class);
                startActivity(i);
                finish();
            }
        });

        resetButton = (ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Resets the current puzzle in place, without leaving the activity.
                jigsawView.resetGame();
            }
        });

        nextButton = (ImageView) findViewById(R.id.nextstage);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same interstitial setup as the continue button, but this path reads adWatched
                // and posts mode 1.
                interstitialAd = new InterstitialAd(Stage136.this);
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);

                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void a() {

                        showInterstitial();
                    }

                    @Override
                    public void b() {

                        // Cleared to "no" by the b override, which blocks the request in c below.
                        adWatched = "no";
                    }

                    @Override
                    public void c() {

                        // The request runs only when the d override has set the flag to "yes"
                        // since the last b override. On "no" nothing happens and the user stays on
                        // this stage with no message.
                        if (adWatched.equals("yes")) {

                            clearTask = new AsyncTask<String, String, String>() {

                                @Override
                                protected String doInBackground(String... params) {

                                    return clearStagesRequest(params);
                                }

                                @Override
                                protected void onPostExecute(String result) {

                                    handleClearResponse(result);
                                }


                                @Override
                                protected void onPreExecute() {

                                    super.onPreExecute();
                                    progressDialog = new ProgressDialog(Stage136.this, R.style.StyledDialog);

                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }


                                protected String clearStagesRequest(String... params) {

                                    String response = null;
                                    HttpURLConnection conn = null;
                                    try {

                                        URL url = new URL("https://www.api-server.example/swappy/");
                                        conn = (HttpURLConnection) url.openConnection();
                                        conn.setReadTimeout(10000);
                                        conn.setConnectTimeout(15000);
                                        conn.setRequestMethod("POST");
                                        conn.setDoInput(true);
                                        conn.setDoOutput(true);

                                        // Same request as the solved path, except mode is 1.
                                        Uri.Builder builder = new Uri.Builder().appendQueryParameter("action", "clearstages").appendQueryParameter("uid", userId).appendQueryParameter("mode", "1").appendQueryParameter("stage", "136");
                                        String query = builder.build().getEncodedQuery();
                                        OutputStream os = conn.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(query);
                                        writer.flush();
                                        writer.close();

                                        BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                        StringBuilder sb = new StringBuilder();
                                        String line = null;

                                        while ((line = br.readLine()) != null) {

                                            sb.append(line).append("\n");
                                        }
                                        br.close();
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


                                protected void handleClearResponse(String result) {

                                    try {

                                        // Same reply handling as the solved path, except there is
                                        // no dialog to dismiss before navigating.
                                        progressDialog.dismiss();
                                        if (result == null) {
                                            Toast.makeText(Stage136.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        JSONObject json = new JSONObject(result);
                                        String status = json.getString("status");
                                        String data = json.getString("data");
                                        String stageStatus = json.getString("stagestatus");
                                        String stageTime = null;

                                        if (json.has("stagetime")) {

                                            stageTime = json.getString("stagetime");
                                        }

                                        if (json.getString("status") != null) {

                                            if (Integer.parseInt(status) == 1) {

                                                JSONObject json2 = new JSONObject(data);
                                                String signupAmount = json2.getString("amount");
                                                // total_coin must still be present or a
                                                // JSONException is thrown, but its value is
                                                // discarded; TOTAL_COIN is written only on the
                                                // solved path.
                                                json2.getString("total_coin");
                                                String clearstages = json2.getString("clearstage");
                                                String skipstages = json2.getString("skipstage");

                                                SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", signupAmount);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstages);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstages);
                                                editor.apply();

                                                // stagestatus 1 moves on to Stage137; otherwise
                                                // stagetime is saved under REMTIME and the user goes
                                                // to Main_Menu.
                                                if (Integer.parseInt(stageStatus) == 1) {

                                                    Intent i = new Intent(Stage136.this, Stage137.class);
                                                    startActivity(i);
                                                    finish();

                                                } else {

                                                    SharedPreferences.Editor editor2 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    editor2.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
                                                    editor2.apply();

                                                    Intent i = new Intent(Stage136.this, Main_Menu.class);
                                                    startActivity(i);
                                                    finish();
                                                }

                                            } else {

                                                Intent i = new Intent(Stage136.this, Stage137.class);
                                                startActivity(i);
                                                finish();
                                            }
                                        }
                                    } catch (JSONException e) {

                                        e.printStackTrace();
                                        Toast.makeText(Stage136.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }

                            };
                            clearTask.execute();
                        }
                    }

                    @Override
                    public void d() {

                        adWatched = "yes";
                    }
                });
            }
        });

        // An empty OPEN_APP value marks the first run. The flag is saved before the intro is
        // shown, so the intro appears only once even if the user leaves without closing it.
        if (openApp.equals("")) {

            SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
            editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editor.apply();

            final Dialog dialog = new Dialog(Stage136.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.intro);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();

            ImageView submitButton = (ImageView) dialog.findViewById(R.id.btn);

            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The intro has no other exit, because back and outside touches are disabled.
                    dialog.dismiss();
                }
            });
            // Unlike the game dialogs, the intro fills the screen in both dimensions.
            dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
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


        // The settings item is consumed but does nothing.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onPause() {

        super.onPause();
        // The puzzle view is paused while this activity is not in the foreground, and resumed in
        // onResume.
        jigsawView.pauseGame();
    }


    @Override
    protected void onResume() {

        super.onResume();
        jigsawView.resumeGame();
    }

    /**
     * Shows the ad held in the interstitialAd field only when it has finished loading; otherwise
     * the call does nothing.
     */
    private void showInterstitial() {

        if (interstitialAd.isLoaded()) {

            interstitialAd.show();
        }
    }
}
