/*
 * Runs puzzle stage 76 as an Activity. onCreate reads the user id, balance and ad unit ids from
 * the "play2earn.SHARED_PREFS" store, adds a bottom banner and registers a listener on the
 * Stage_76Image view. When the view reports the stage cleared, a locked dialog counts down 10
 * seconds before showing its button; that button, like the next-stage icon, loads an interstitial.
 * Its listener callbacks set adChoice, and when c() finds "yes" an AsyncTask POSTs a clearstages
 * request, stores the JSON reply in the preferences, then opens Stage77 or Main_Menu. onPause and
 * onResume pass through to the puzzle view.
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
import com.drasadex.swappy.view8.Stage_76Image;
import com.drasadex.swappy.view8.JigsawListener2;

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

public class Stage76 extends Activity {
    private Stage_76Image jigsawView;
    private TextView levelText, stepText, timeText,earnedText;
    private ImageView menuButton, resetButton, nextStageButton;
    private SharedPreferences prefs;
    /**
     * Only adChoice changes after onCreate: b() sets it to "no" and d() sets it to "yes", and c()
     * reads it to decide whether to send the server request. The other strings are read once from
     * preferences and keep their values.
     */
    String userId, adChoice, openAppFlag,signupAmount, bottomAdId, fullscreenAdId;
    /**
     * Replaced on every press of the clear-dialog button or the next-stage icon, so
     * showInterstitial always acts on the most recently created ad.
     */
    InterstitialAd interstitialAd;
    /**
     * Shared by both request tasks; it is created in onPreExecute and dismissed at the start of
     * onPostExecute, so it stays on screen for exactly one request.
     */
    private ProgressDialog progressDialog;
    /**
     * Built once in onCreate and reused for the banner and for every interstitial load.
     */
    AdRequest adRequest;
    ImageView menuIcon;
    /**
     * Holds the last request task started; a new task is assigned each time c() runs with adChoice
     * set to "yes".
     */
    AsyncTask<String, String, String> clearTask;

    /**
     * Sets up the whole screen in one pass: preferences, views, banner, puzzle listener, button
     * handlers and, on first launch only, the intro dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage76_screen);
        // Missing keys come back as empty strings. An empty OPEN_APP is what the first-launch
        // check at the end of this method looks for.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
        openAppFlag = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
        jigsawView = (Stage_76Image) findViewById(R.id.jigsawLayout);
        levelText = (TextView) findViewById(R.id.level);
        stepText = (TextView) findViewById(R.id.step);
        timeText = (TextView) findViewById(R.id.time);
        earnedText = (TextView) findViewById(R.id.earned);
        menuIcon = (ImageView) findViewById(R.id.menu);
        // Shows the stored SIGNUP_AMOUNT as it is; this screen does not refresh it after a
        // request, because every successful reply finishes the activity.
        earnedText.setText(signupAmount);
        // Fixed to 76, the same number the requests send as their stage parameter.
        levelText.setText("76");
        // The banner is built in code rather than in the layout, and its container is cast to
        // RelativeLayout, so adMobView must be one for the cast to succeed.
        View view = findViewById(R.id.adMobView);
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.g);
        // The unit id comes from preferences, so an empty stored value gives an empty unit id.
        adView.setAdUnitId(bottomAdId);
        ((RelativeLayout) view).addView(adView);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // Opens DialogActivity on top without finishing, so this stage stays on the back stack
        // underneath it.
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(Stage76.this, DialogActivity.class);
                startActivity(i);
            }
        });
        // The puzzle view reports four events through this listener: stage cleared, step count,
        // clock value and game over.
        jigsawView.setImageListener(new JigsawListener2() {
            @Override
            public void onStageCleared() {
                // The dialog cannot be cancelled by back or by an outside touch, so it closes only
                // through the request path that dismisses it before leaving.
                final Dialog dialog = new Dialog(Stage76.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                final Button okButton = (Button) dialog.findViewById(R.id.btn);
                // The dummy button shows the countdown text while the real button waits; onFinish
                // swaps which of the two is visible.
                final Button btnDummy = (Button) dialog.findViewById(R.id.btndummy);
                // The real button only appears after a 10 second countdown
                new CountDownTimer(10000, 1000) {
                    @Override
                    public void onTick(long l) {
                        // l is the time left in milliseconds, and integer division drops the
                        // remainder. For example, 9,990 ms shows "Wait for: 9" and 1,200 ms shows
                        // "Wait for: 1".
                        btnDummy.setText("Wait for: " + l / 1000);
                    }

                    @Override
                    public void onFinish() {
                        // After the 10 seconds the real button appears and the dummy disappears.
                        okButton.setVisibility(View.VISIBLE);
                        btnDummy.setVisibility(View.GONE);
                    }
                }.start();
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each press creates a fresh InterstitialAd with the fullscreen unit id
                        // and starts loading it with the shared request. The listener is attached
                        // right after loadAd.
                        interstitialAd = new InterstitialAd(Stage76.this);
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        interstitialAd.loadAd(adRequest);
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void a() {
                                showInterstitial();
                            }

                            @Override
                            public void b() {
                                // Records "no", so a later c() sends no request and the cleared
                                // dialog stays open.
                                adChoice = "no";
                            }

                            @Override
                            public void d() {
                                // Records "yes", which is the only value that lets c() start the
                                // request.
                                adChoice = "yes";
                            }

                            @Override
                            public void c() {
                                // The clear request runs only when d() has set adChoice to "yes"
                                // before c() is called.
                                if (adChoice.equals("yes")) {
                                    clearTask = new AsyncTask<String, String, String>() {
                                        @Override
                                        protected void onPreExecute() {
                                            super.onPreExecute();
                                            // A non-cancelable spinner blocks input on the UI
                                            // thread while the request runs in the background.
                                            progressDialog = new ProgressDialog(Stage76.this, R.style.StyledDialog);
                                            progressDialog.setIndeterminate(true);
                                            progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                            progressDialog.setCancelable(false);
                                            progressDialog.show();
                                        }

                                        @Override
                                        protected String doInBackground(String... strings) {
                                            // Runs on a worker thread. It sends one POST with a 15
                                            // s connect timeout and a 10 s read timeout and
                                            // returns the response body, or null after an
                                            // IOException. The finally block disconnects on both
                                            // outcomes.
                                            HttpURLConnection conn = null;
                                            try {
                                                URL url = new URL("https://www.game-server.example/swappy/");
                                                conn = (HttpURLConnection) url.openConnection();
                                                conn.setReadTimeout(10000);
                                                conn.setConnectTimeout(15000);
                                                conn.setRequestMethod("POST");
                                                conn.setDoInput(true);
                                                conn.setDoOutput(true);

                                                // Builds a form body such as
                                                // action=clearstages&uid=abc&mode=0&stage=76.
                                                // Uri.Builder percent-encodes each value, so a uid
                                                // of "a b" is sent as "a%20b", and getEncodedQuery
                                                // returns the string without a leading "?". This
                                                // path sends mode "0".
                                                Uri.Builder builder = new Uri.Builder()
                                                        .appendQueryParameter("action", "clearstages")
                                                        .appendQueryParameter("uid", userId)
                                                        .appendQueryParameter("mode", "0")
                                                        .appendQueryParameter("stage", "76");
                                                String query = builder.build().getEncodedQuery();

                                                // The body is written as UTF-8 and the writer is
                                                // closed before the response is read, so the
                                                // complete form is sent before reading begins.
                                                OutputStream os = conn.getOutputStream();
                                                BufferedWriter writer = new BufferedWriter(
                                                        new OutputStreamWriter(os, "UTF-8"));
                                                writer.write(query);
                                                writer.flush();
                                                writer.close();
                                                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                                StringBuilder stringBuilder = new StringBuilder();
                                                String line;
                                                // Reads the body line by line and adds "\n" after
                                                // each line, so the result always ends in a newline;
                                                // JSONObject parsing skips that trailing whitespace.
                                                while ((line = bufferedReader.readLine()) != null) {
                                                    stringBuilder.append(line).append("\n");
                                                }
                                                bufferedReader.close();
                                                return stringBuilder.toString();


                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            } finally {
                                                if (conn != null) {
                                                    conn.disconnect();
                                                }
                                            }
                                            // Reached only through the IOException branch;
                                            // onPostExecute treats null as "server unreachable".
                                            return null;
                                        }

                                        @Override
                                        protected void onPostExecute(String s) {
                                            try {
                                                // The spinner is dismissed first so it closes on
                                                // every outcome, including the null and bad-JSON
                                                // cases.
                                                progressDialog.dismiss();
                                                // On a network failure a toast is shown and the
                                                // dialog stays open, so the user can press the
                                                // button again to retry.
                                                if (s == null) {
                                                    Toast.makeText(Stage76.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                                    return;
                                                }
                                                // status, data and stagestatus are required: if any
                                                // is missing, getString throws JSONException and the
                                                // catch shows the "Unexpected server response"
                                                // toast. stagetime is optional and stays null when
                                                // absent.
                                                JSONObject json = new JSONObject(s);
                                                String status = json.getString("status");
                                                String strData = json.getString("data");
                                                String strStageStatus = json.getString("stagestatus");
                                                String strTime = null;
                                                if (json.has("stagetime"))
                                                    strTime = json.getString("stagetime");
                                                if (json.getString("status") != null) {
                                                    // A status of 1 saves the returned account fields
                                                    // before choosing the next screen. Any other number
                                                    // skips the save and goes straight to Stage77.
                                                    if (Integer.parseInt(status) == 1) {
                                                        // The data value is parsed again as its own JSON
                                                        // object holding amount, total_coin, clearstage and
                                                        // skipstage. All four must be present, or the same
                                                        // catch handles the error.
                                                        JSONObject data = new JSONObject(strData);
                                                        String amount = data.getString("amount");
                                                        String totalCoin = data.getString("total_coin");
                                                        String clearedStage = data.getString("clearstage");
                                                        String skippedStage = data.getString("skipstage");
                                                        SharedPreferences prefs = getSharedPreferences(
                                                                "play2earn.SHARED_PREFS", MODE_PRIVATE);
                                                        SharedPreferences.Editor editor = prefs.edit();
                                                        // Overwrites the balance, coin total and cleared and
                                                        // skipped stage values with the server's figures;
                                                        // apply() writes them to storage asynchronously.
                                                        editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                        editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", totalCoin);
                                                        editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearedStage);
                                                        editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skippedStage);
                                                        editor.apply();
                                                        // A stagestatus of 1 moves on to Stage77. Any other
                                                        // value stores stagetime as REMTIME, which is null
                                                        // if the reply had no stagetime, and returns to
                                                        // Main_Menu.
                                                        if (Integer.parseInt(strStageStatus) == 1) {
                                                            Intent i = new Intent(Stage76.this, Stage77.class);
                                                            // The dialog is dismissed before the activity
                                                            // finishes in every branch that leaves this screen.
                                                            dialog.dismiss();
                                                            startActivity(i);
                                                            finish();
                                                        } else {
                                                            SharedPreferences prefs2 = getSharedPreferences(
                                                                    "play2earn.SHARED_PREFS", MODE_PRIVATE);
                                                            SharedPreferences.Editor editor2 = prefs2.edit();
                                                            editor2.putString("play2earn.SHARED_PREFS.REMTIME", strTime);
                                                            editor2.apply();

                                                            Intent i = new Intent(Stage76.this, Main_Menu.class);
                                                            dialog.dismiss();
                                                            startActivity(i);
                                                            finish();
                                                        }
                                                    } else {
                                                        Intent i = new Intent(Stage76.this, Stage77.class);
                                                        dialog.dismiss();
                                                        startActivity(i);
                                                        finish();
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                Toast.makeText(Stage76.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    };
                                    clearTask.execute();
                                }
                            }
                        });
                    }
                });
                // Applied after show() so that the dialog window spans the full screen width and
                // wraps its content in height.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onStepChanged(int count) {
                // Concatenating with "" turns the int into text; the view supplies the count.
                stepText.setText("" + count);
            }

            @Override
            public void onTimeChanged(int clock) {
                // Shows the clock value exactly as the view passes it, with no formatting.
                timeText.setText("" + clock);
            }

            @Override
            public void onGameOver() {
                // A locked game-over dialog whose only button closes it and calls restartGame on
                // the puzzle view, so the user stays on stage 76.
                final Dialog dialog = new Dialog(Stage76.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                Button okButton = (Button) dialog.findViewById(R.id.btn);
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        jigsawView.restartGame();
                    }
                });
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        });
        // Returns to Main_Menu and finishes this activity, so pressing back from the menu does not
        // come back to the stage.
        menuButton = (ImageView) findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Stage76.this, Main_Menu.class);
                startActivity(i);
                finish();

            }
        });
        resetButton = (ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls resetGame on the view directly, without a dialog or any preference change.
                jigsawView.resetGame();
            }
        });
        nextStageButton = (ImageView) findViewById(R.id.nextstage);
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Follows the same ad and request flow as the cleared-dialog button but needs no
                // countdown and sends mode "1". Pressing it does not require the stage to have
                // been cleared.
                interstitialAd = new InterstitialAd(Stage76.this);
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void a() {
                        showInterstitial();
                    }

                    @Override
                    public void b() {
                        adChoice = "no";
                    }

                    @Override
                    public void d() {
                        adChoice = "yes";
                    }

                    @Override
                    public void c() {
                        // As in the other path, the request is sent only when d() has set adChoice
                        // to "yes" before c() runs.
                        if (adChoice.equals("yes")) {
                            // This task matches the cleared-dialog task except for the mode value
                            // and what it stores. There is no cleared dialog to dismiss here.
                            clearTask = new AsyncTask<String, String, String>() {
                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    progressDialog = new ProgressDialog(Stage76.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                @Override
                                protected String doInBackground(String... strings) {
                                    HttpURLConnection conn = null;
                                    try {
                                        URL url = new URL("https://www.game-server.example/swappy/");
                                        conn = (HttpURLConnection) url.openConnection();
                                        conn.setReadTimeout(10000);
                                        conn.setConnectTimeout(15000);
                                        conn.setRequestMethod("POST");
                                        conn.setDoInput(true);
                                        conn.setDoOutput(true);

                                        // The same form as the other path but with mode=1, for
                                        // example action=clearstages&uid=abc&mode=1&stage=76.
                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", userId)
                                                .appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage", "76");
                                        String query = builder.build().getEncodedQuery();

                                        OutputStream os = conn.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(
                                                new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(query);
                                        writer.flush();
                                        writer.close();
                                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                        StringBuilder stringBuilder = new StringBuilder();
                                        String line;
                                        while ((line = bufferedReader.readLine()) != null) {
                                            stringBuilder.append(line).append("\n");
                                        }
                                        bufferedReader.close();
                                        return stringBuilder.toString();


                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (conn != null) {
                                            conn.disconnect();
                                        }
                                    }
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(String s) {
                                    try {
                                        progressDialog.dismiss();
                                        if (s == null) {
                                            Toast.makeText(Stage76.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        // The same required keys apply: a missing status, data or
                                        // stagestatus ends in the "Unexpected server response"
                                        // toast, and stagetime stays null when absent.
                                        JSONObject json = new JSONObject(s);
                                        String status = json.getString("status");
                                        String strData = json.getString("data");
                                        String strStageStatus = json.getString("stagestatus");
                                        String strTime = null;
                                        if (json.has("stagetime"))
                                            strTime = json.getString("stagetime");
                                        if (json.getString("status") != null) {
                                            // A status of 1 saves the balance and stage fields;
                                            // any other number goes straight to Stage77.
                                            if (Integer.parseInt(status) == 1) {
                                                JSONObject data = new JSONObject(strData);
                                                String amount = data.getString("amount");
                                                data.getString("total_coin");
                                                String clearedStage = data.getString("clearstage");
                                                String skippedStage = data.getString("skipstage");
                                                SharedPreferences prefs = getSharedPreferences(
                                                        "play2earn.SHARED_PREFS", MODE_PRIVATE);
                                                // This path stores SIGNUP_AMOUNT, STAGE_SKIP and
                                                // STAGE_CLEAR; TOTAL_COIN is written only by the
                                                // cleared-dialog path.
                                                SharedPreferences.Editor editor = prefs.edit();
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skippedStage);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearedStage);
                                                editor.apply();
                                                // A stagestatus of 1 opens Stage77. Otherwise
                                                // REMTIME is set from stagetime, null if absent, and
                                                // Main_Menu opens. Both branches finish this
                                                // activity.
                                                if (Integer.parseInt(strStageStatus) == 1) {
                                                    Intent i = new Intent(Stage76.this, Stage77.class);
                                                    startActivity(i);
                                                    finish();
                                                } else {
                                                    SharedPreferences prefs2 = getSharedPreferences(
                                                            "play2earn.SHARED_PREFS", MODE_PRIVATE);
                                                    SharedPreferences.Editor editor2 = prefs2.edit();
                                                    editor2.putString("play2earn.SHARED_PREFS.REMTIME", strTime);
                                                    editor2.apply();

                                                    Intent i = new Intent(Stage76.this, Main_Menu.class);
                                                    startActivity(i);
                                                    finish();
                                                }
                                            } else {
                                                Intent i = new Intent(Stage76.this, Stage77.class);
                                                startActivity(i);
                                                finish();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(Stage76.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };
                            clearTask.execute();
                        }
                    }
                });
            }
        });
        // Show the intro dialog only on the first launch
        if (openAppFlag.equals("")) {
            // The flag is written before the dialog is shown, so the intro appears only while
            // OPEN_APP is still empty; later launches skip it even if this one is interrupted.
            SharedPreferences prefs = getSharedPreferences(
                    "play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editor.apply();
            // A full-screen, non-cancelable intro whose only exit is its button; it does not
            // change the puzzle state.
            final Dialog infoDialog = new Dialog(Stage76.this);
            infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            infoDialog.setContentView(R.layout.intro);
            infoDialog.setCanceledOnTouchOutside(false);
            infoDialog.setCancelable(false);
            infoDialog.show();
            ImageView clickImage = (ImageView) infoDialog.findViewById(R.id.btn);
            clickImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    infoDialog.dismiss();
                }
            });
            // Set after show() so the intro window fills the screen in both width and height.
            infoDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Inflates menu_main into the options menu; returning true lets the menu be shown.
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

        // The settings item is reported as handled but does nothing; other items go to the default
        // handling.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passes the pause on to the puzzle view. onResume calls resumeGame in turn, so the two
        // calls stay paired through the activity lifecycle.
        jigsawView.pauseGame();
    }

    @Override
    protected void onResume() {
        super.onResume();
        jigsawView.resumeGame();
    }

    /**
     * Reads the field, so it acts on the most recently created interstitial. If that ad is not
     * loaded yet the call does nothing, and no retry is made.
     */
    private void showInterstitial() {
        if (interstitialAd.isLoaded())
            interstitialAd.show();
    }
}
