/*
 * Runs puzzle stage 52. It connects a Stage_52Image puzzle view to the step, time and earnings
 * labels, shows a bottom banner ad, and reacts to the view's callbacks for a cleared stage or a
 * game over. Finishing the stage and then tapping continue, or tapping the next-stage icon, loads
 * an interstitial ad. When that ad listener's c callback fires after adResult was set to "yes", an
 * AsyncTask posts a clearstages request for stage 52, with mode "0" from the clear dialog and mode
 * "1" from the icon. The server's reply updates shared preferences and opens Stage53 or Main_Menu.
 * Both flows share the interstitialAd, adResult, adRequest, progressDialog and clearTask fields.
 * onCreate must run first, because it loads the preference values and builds the adRequest that
 * later callbacks reuse.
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
import com.drasadex.swappy.view6.Stage_52Image;
import com.drasadex.swappy.view6.StageImageListener;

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
 * All wiring happens in onCreate. The only other lifecycle work is forwarding pause and resume to
 * the puzzle view, so the view stops and restarts along with the screen.
 */
public class Stage52 extends Activity {

    ImageView menuButton;
    /**
     * The first five are read once in onCreate from the preferences file, with "" for any absent
     * key. userId is sent as uid in every request. adResult starts as null and is set only by the
     * interstitial listeners' b and d overrides.
     */
    String openApp, userId, signupAmount, fullscreenAdId, bottomAdId, adResult;
    private SharedPreferences prefs;
    private Stage_52Image jigsawView;
    private TextView levelText;
    private TextView stepText;
    private TextView timeText;
    private TextView earnedText;
    /**
     * A new instance replaces this one on every continue or next-stage tap. showInterstitialAd
     * therefore always acts on the most recently created ad.
     */
    InterstitialAd interstitialAd;
    /**
     * Built once in onCreate and reused for the banner and for every interstitial load. Neither ad
     * flow can start before onCreate has set it.
     */
    AdRequest adRequest;
    /**
     * Each request task creates one in onPreExecute, and its handleResponse dismisses it. Because
     * the field is shared, the dismiss hits whichever spinner the latest task created.
     */
    private ProgressDialog progressDialog;
    /**
     * Holds the most recently started request task. Both flows start it with an empty String
     * array, and request never reads its parameters.
     */
    AsyncTask<String, String, String> clearTask;
    private ImageView menuImageButton, resetButton, nextStageButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage52_screen);
        // Every read and write in this activity uses this one private preferences file, whose keys
        // share the "play2earn.SHARED_PREFS." prefix.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
        openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
        jigsawView = (Stage_52Image) (findViewById(R.id.jigsawLayout));
        levelText = (TextView) findViewById(R.id.level);
        stepText = (TextView) findViewById(R.id.step);
        timeText = (TextView) findViewById(R.id.time);
        earnedText = (TextView) findViewById(R.id.earned);
        menuButton = (ImageView) findViewById(R.id.menu);
        // The earnings label is set only here. A successful reply stores a new SIGNUP_AMOUNT and
        // then leaves this screen, so the next screen is the one that shows the new value.
        earnedText.setText(signupAmount);
        // The label and the "stage" value sent in each request are both the literal 52. Reusing
        // this code for another stage means changing both.
        levelText.setText("52");
        // The banner is created in code and added to the adMobView container. That view is cast to
        // RelativeLayout, so the layout must declare it as one or the cast fails at startup.
        View adLayout 						= findViewById(R.id.adMobView);
        AdView bannerAdView				= new AdView(this);
        bannerAdView.setAdSize				(AdSize.g);
        bannerAdView.setAdUnitId			(bottomAdId);
        ((RelativeLayout)adLayout).addView	(bannerAdView);
        // The same request object is passed to the banner here and later to every interstitial
        // load in both flows.
        adRequest							= new AdRequest.Builder().build();
        bannerAdView.loadAd					(adRequest);

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens DialogActivity on top without finishing this one, so the stage stays in
                // the back stack and resumes when that screen closes.
                Intent intent = new Intent(Stage52.this, DialogActivity.class);
                startActivity(intent);
            }
        });
        // The puzzle view reports progress through this listener. The step and time callbacks only
        // write their counts into labels, while the cleared and game-over callbacks open modal
        // dialogs.
        jigsawView.setImageListener(new StageImageListener() {

            @Override
            public void onStepsChanged(int steps) {
                // Concatenating with "" turns the int into text. Passing the int straight to
                // setText would make Android treat it as a string resource id.
                stepText.setText("" + steps);
            }

            @Override
            public void onTimeChanged(int time) {
                timeText.setText("" + time);
            }

            // Shows a modal dialog whose continue button appears only after a ten-second
            // countdown. Continue then loads an interstitial, and the clear request with mode "0"
            // is sent only once the listener's c override sees adResult equal to "yes".
            @Override
            public void onStageCleared() {
                /********************** Clear game dialog box **********************/
                final Dialog clearDialog = new Dialog(Stage52.this);
                // The title bar must be removed before setContentView, which is why this comes
                // first.
                clearDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                clearDialog.getWindow()
                        .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                clearDialog.setContentView(R.layout.cleargame);
                // Both outside taps and the back key are blocked. The dialog closes only when a
                // successful reply moves to another screen.
                clearDialog.setCanceledOnTouchOutside(false);
                clearDialog.setCancelable(false);
                clearDialog.show();
                // continueButton is made visible only in the timer's onFinish. Until then
                // dummyButton shows the countdown, and it is hidden at the same moment.
                final Button continueButton = (Button) clearDialog.findViewById(R.id.btn);
                final Button dummyButton = (Button) clearDialog.findViewById(R.id.btndummy);
                // Counts down 10000 ms in 1000 ms steps. onTick shows whole seconds by integer
                // division, so a tick with 7400 ms left shows "Wait for: 7". After ten seconds
                // onFinish swaps the buttons.
                new CountDownTimer(10000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        dummyButton.setText("Wait for: " + millisUntilFinished / 1000);
                    }

                    @Override
                    public void onFinish() {
                        continueButton.setVisibility(View.VISIBLE);
                        dummyButton.setVisibility(View.GONE);
                    }
                }.start();
                continueButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Every tap builds and loads a fresh interstitial, so tapping several
                        // times starts several loads and the field keeps only the last one.
                        interstitialAd = new InterstitialAd(Stage52.this);
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        interstitialAd.loadAd(adRequest);
                        interstitialAd.setAdListener(new AdListener() {
                            // The a override only calls showInterstitialAd, which shows the ad
                            // only if it reports being loaded.
                            @Override
                            public void a() { showInterstitialAd(); }
                            // The b override records "no". The c override then sends nothing, and
                            // the clear dialog stays open so continue can be tapped again.
                            @Override
                            public void b() { adResult = "no"; }
                            // The d override records "yes", which is the only value the c override
                            // acts on.
                            @Override
                            public void d() { adResult = "yes"; }
                            @Override
                            public void c() {
                                // The request is sent only when adResult equals "yes". With "no",
                                // nothing happens and the user stays on the clear dialog.
                                if (adResult.equals("yes")) {
                                    // This is a raw AsyncTask. doInBackground casts its parameters
                                    // back to String[] to match the empty String array passed to
                                    // execute, and onPostExecute casts the result back to the
                                    // String that request returns.
                                    clearTask = new AsyncTask() {
                                        @Override
                                        protected Object doInBackground(Object[] params) {
                                            return request((String[]) params);
                                        }

                                        @Override
                                        protected void onPostExecute(Object s) {
                                            handleResponse((String) s);
                                        }

                                        @Override
                                        protected void onPreExecute() {
                                            // onPreExecute runs on the UI thread before the
                                            // network call. It shows a non-cancellable spinner,
                                            // which blocks further taps until handleResponse
                                            // dismisses it.
                                            super.onPreExecute();
                                            progressDialog = new ProgressDialog(Stage52.this,
                                                    R.style.StyledDialog);
                                            progressDialog.setIndeterminate(true);
                                            progressDialog.setIndeterminateDrawable(getResources()
                                                    .getDrawable(R.drawable.progressbar));
                                            progressDialog.setCancelable(false);
                                            progressDialog.show();
                                        }

                                        // Sends one form-encoded POST and returns the whole reply
                                        // body. It returns null on any IOException, including
                                        // connect timeouts after 15000 ms, read timeouts after
                                        // 10000 ms, and a failed write or read.
                                        protected String request(String... params) {
                                            String result = null;
                                            HttpURLConnection connection = null;
                                            try {
                                                URL url = new URL("https://www.game-server.example/api/");
                                                connection = (HttpURLConnection)url.openConnection();
                                                connection.setReadTimeout(10000);
                                                connection.setConnectTimeout(15000);
                                                connection.setRequestMethod("POST");
                                                connection.setDoInput(true);
                                                connection.setDoOutput(true);
                                                // Builds the form body. For a userId of 42,
                                                // getEncodedQuery gives
                                                // action=clearstages&uid=42&mode=0&stage=52, and any
                                                // special characters in userId are percent-encoded.
                                                Uri.Builder builder = new Uri.Builder()
                                                        .appendQueryParameter("action", "clearstages")
                                                        .appendQueryParameter("uid", userId)
                                                        .appendQueryParameter("mode", "0")
                                                        .appendQueryParameter("stage", "52");
                                                String query = builder.build().getEncodedQuery();
                                                // Writing the body starts the POST. The writer is
                                                // flushed and closed before getInputStream, so the
                                                // full body is sent before the reply is read.
                                                OutputStream outputStream = connection.getOutputStream();
                                                BufferedWriter writer = new BufferedWriter(
                                                        new OutputStreamWriter(outputStream, "UTF-8"));
                                                writer.write(query);
                                                writer.flush();
                                                writer.close();
                                                // For an HTTP error status, getInputStream throws an
                                                // IOException. An error reply therefore also comes
                                                // back from request as null.
                                                BufferedReader bufferedReader = new BufferedReader(
                                                        new InputStreamReader(connection
                                                                .getInputStream()));
                                                StringBuilder stringBuilder = new StringBuilder();
                                                String line;
                                                while ((line = bufferedReader.readLine()) != null) {
                                                    // readLine strips line endings, so each line is
                                                    // rejoined with "\n". A one-line reply ends with a
                                                    // trailing newline, which JSONObject skips as
                                                    // whitespace.
                                                    stringBuilder.append(line).append("\n");
                                                }
                                                bufferedReader.close();
                                                result = stringBuilder.toString();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            } finally {
                                                // The connection is released on both success and
                                                // failure. connection is still null only if creating
                                                // the URL or opening the connection threw first.
                                                if (connection != null) {
                                                    connection.disconnect();
                                                }
                                            }
                                            return result;
                                        }

                                        // Called on the UI thread from onPostExecute. The spinner
                                        // is dismissed first so it closes on every outcome below,
                                        // including a null reply and a JSON error.
                                        protected void handleResponse(String response) {
                                            try {
                                                progressDialog.dismiss();
                                                // The request failed, there is nothing to parse
                                                if (response == null) {
                                                    Toast.makeText(Stage52.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                                    return;
                                                }
                                                // status, data and stagestatus are required for
                                                // every reply, even when status is not 1. If any is
                                                // missing, getString throws and the catch shows a
                                                // toast while the clear dialog stays open. stagetime
                                                // is optional and stays null when absent.
                                                JSONObject jsonObject = new JSONObject(response);
                                                String status = jsonObject.getString("status");
                                                String data = jsonObject.getString("data");
                                                String stageStatus = jsonObject.getString("stagestatus");
                                                String stageTime = null;
                                                if (jsonObject.has("stagetime"))
                                                    stageTime = jsonObject.getString("stagetime");
                                                String message = jsonObject.getString("status");
                                                if (message != null) {
                                                    // When status is 1, data is parsed again as its own
                                                    // JSON object and four of its values are stored. Any
                                                    // other status skips storing and goes directly to
                                                    // Stage53.
                                                    if (Integer.parseInt(status) == 1) {
                                                        JSONObject jsonData = new
                                                                JSONObject(data);
                                                        String amount = jsonData.getString("amount");
                                                        String total_coin = jsonData.getString("total_coin");
                                                        String clearstage = jsonData.getString
                                                                ("clearstage");
                                                        String skipstage = jsonData.getString
                                                                ("skipstage");
                                                        // The four values overwrite the earlier entries.
                                                        // apply writes to disk in the background, but the
                                                        // in-memory preferences change at once, so the next
                                                        // activity reads the new values.
                                                        SharedPreferences sharedPreferences
                                                                = getSharedPreferences
                                                                ("play2earn.SHARED_PREFS",
                                                                        MODE_PRIVATE);
                                                        SharedPreferences.Editor editor
                                                                = sharedPreferences.edit();
                                                        editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                        editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", total_coin);
                                                        editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
                                                        editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
                                                        editor.apply();
                                                        // When stagestatus is 1, the game advances to
                                                        // Stage53. Otherwise stageTime is saved as REMTIME
                                                        // and the user returns to Main_Menu; stageTime is
                                                        // null if the reply had no stagetime.
                                                        if (Integer.parseInt(stageStatus) == 1) {
                                                            Intent intent = new Intent
                                                                    (Stage52.this, Stage53.class);
                                                            // The dialog is dismissed before startActivity and
                                                            // finish so its window is not left attached to the
                                                            // finishing activity.
                                                            clearDialog.dismiss();
                                                            startActivity(intent);
                                                            // finish removes this stage from the back stack, so
                                                            // pressing back in the next screen does not return
                                                            // to the cleared puzzle.
                                                            finish();
                                                        } else {
                                                            SharedPreferences.Editor edit
                                                                    = sharedPreferences.edit();
                                                            edit.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
                                                            edit.apply();
                                                            Intent menuIntent = new Intent
                                                                    (Stage52.this, Main_Menu.class);
                                                            clearDialog.dismiss();
                                                            startActivity(menuIntent);
                                                            finish();
                                                        }

                                                    } else {
                                                        // A status other than 1 still moves on to Stage53,
                                                        // but leaves every stored preference as it was.
                                                        Intent intent = new Intent(Stage52.this,
                                                                Stage53.class);
                                                        clearDialog.dismiss();
                                                        startActivity(intent);
                                                        finish();
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                // This toast is the only feedback. The clear dialog
                                                // stays up and its continue button can be tapped
                                                // again to retry.
                                                Toast.makeText(Stage52.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    };
                                    // Starts the task: onPreExecute, then request on a background
                                    // thread, then handleResponse with the body or null.
                                    clearTask.execute(new String[0]);
                                }

                            }
                        });
                    }
                });
                // The size is set after show, making the dialog span the screen width with a
                // height that fits its content.
                WindowManager.LayoutParams layoutParams = clearDialog.getWindow()
                        .getAttributes();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                clearDialog.getWindow().setLayout(layoutParams.width, layoutParams.height);
            }

            // Shows a modal dialog with no ad and no server call. Its button closes the dialog and
            // calls restart on the puzzle view, so play continues in this same activity.
            @Override
            public void onGameOver() {
                /********************** Game over dialog box **********************/
                final Dialog gameOverDialog = new Dialog(Stage52.this);
                gameOverDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                gameOverDialog.getWindow()
                        .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                gameOverDialog.setContentView(R.layout.gameover);
                gameOverDialog.setCanceledOnTouchOutside(false);
                gameOverDialog.setCancelable(false);
                gameOverDialog.show();
                final Button gameOverDialogButton = (Button) gameOverDialog.findViewById(R.id.btn);
                gameOverDialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gameOverDialog.dismiss();
                        jigsawView.restart();
                    }
                });
                WindowManager.LayoutParams layoutParams = gameOverDialog.getWindow()
                        .getAttributes();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                gameOverDialog.getWindow().setLayout(layoutParams.width, layoutParams.height);
            }
        });
        // Unlike the top menu icon, this button opens Main_Menu and finishes this stage, removing
        // it from the back stack.
        menuImageButton = (ImageView) findViewById(R.id.menuButton);
        menuImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent menuIntent = new Intent(Stage52.this, Main_Menu.class);
                startActivity(menuIntent);
                finish();
            }
        });
        resetButton = (ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls reset on the puzzle view directly, with no dialog and no server request.
                jigsawView.reset();
            }
        });
        // Runs the same ad-then-request flow as the clear dialog's continue button, but sends mode
        // "1". Because there is no clear dialog here, the reply handler only switches activities.
        nextStageButton = (ImageView) findViewById(R.id.nextstage);
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh interstitial is built on each tap, using the adRequest created in
                // onCreate.
                interstitialAd = new InterstitialAd(Stage52.this);
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void a() {
                        // Shows the ad only when the latest interstitial reports being loaded.
                        showInterstitialAd();
                    }
                    @Override
                    public void b() {
                        adResult = "no";
                    }
                    @Override
                    public void d() {
                        adResult = "yes";
                    }
                    @Override
                    public void c() {
                        // As in the clear flow, the request is sent only after adResult was set to
                        // "yes" by the d override. After "no", the icon can simply be tapped
                        // again.
                        if (adResult.equals("yes")) {
                            clearTask = new AsyncTask() {
                                @Override
                                protected Object doInBackground(Object[] params) {
                                    return request((String[]) params);
                                }
                                @Override
                                protected void onPostExecute(Object s) {
                                    handleResponse((String) s);
                                }
                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    // A non-cancellable spinner is shown before the background
                                    // request runs, and handleResponse dismisses it.
                                    progressDialog = new ProgressDialog(Stage52.this,
                                            R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }
                                // Behaves like the clear flow's request, including the 15000 ms
                                // connect and 10000 ms read timeouts. Any IOException makes it
                                // return null.
                                protected String request(String... params) {
                                    String result = null;
                                    HttpURLConnection connection = null;
                                    try {
                                        URL url = new URL("https://www.game-server.example/api/");
                                        connection = (HttpURLConnection)url.openConnection();
                                        connection.setReadTimeout(10000);
                                        connection.setConnectTimeout(15000);
                                        connection.setRequestMethod("POST");
                                        connection.setDoInput(true);
                                        connection.setDoOutput(true);
                                        // Same body as the clear flow except for the mode. For a
                                        // userId of 42 it gives
                                        // action=clearstages&uid=42&mode=1&stage=52.
                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", userId)
                                                .appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage", "52");
                                        String query = builder.build().getEncodedQuery();
                                        OutputStream outputStream = connection
                                                .getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(
                                                new OutputStreamWriter(outputStream, "UTF-8"));
                                        writer.write(query);
                                        writer.flush();
                                        writer.close();
                                        BufferedReader bufferedReader = new BufferedReader(
                                                new InputStreamReader
                                                        (connection.getInputStream()));
                                        StringBuilder stringBuilder = new StringBuilder();
                                        String line;
                                        // Lines are rejoined with "\n" because readLine removes
                                        // the line endings.
                                        while ((line = bufferedReader.readLine()) != null) {
                                            stringBuilder.append(line).append("\n");
                                        }
                                        bufferedReader.close();
                                        result = stringBuilder.toString();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (connection != null) {
                                            connection.disconnect();
                                        }
                                    }
                                    return result;
                                }
                                // Same rules as the clear flow's handler. status, data and
                                // stagestatus are required, and a null reply or JSON error
                                // produces a toast and leaves the user on this stage.
                                protected void handleResponse(String response) {
                                    try {
                                        progressDialog.dismiss();
                                        // The request failed, there is nothing to parse
                                        if (response == null) {
                                            Toast.makeText(Stage52.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        JSONObject jsonObject = new JSONObject(response);
                                        String status = jsonObject.getString("status");
                                        String data = jsonObject.getString("data");
                                        String stageStatus = jsonObject.getString("stagestatus");
                                        String stageTime = null;
                                        if (jsonObject.has("stagetime"))
                                            stageTime = jsonObject.getString("stagetime");
                                        String message = jsonObject.getString("status");
                                        if (message != null) {
                                            if (Integer.parseInt(status) == 1) {
                                                JSONObject jsonData = new JSONObject(data);
                                                String amount = jsonData.getString("amount");
                                                jsonData.getString("total_coin");
                                                String clearstage = jsonData
                                                        .getString("clearstage");
                                                String skipstage = jsonData.getString
                                                        ("skipstage");
                                                SharedPreferences sharedPreferences
                                                        = getSharedPreferences
                                                        ("play2earn.SHARED_PREFS", MODE_PRIVATE);
                                                SharedPreferences.Editor editor
                                                        = sharedPreferences.edit();
                                                // When status is 1, SIGNUP_AMOUNT, STAGE_SKIP and
                                                // STAGE_CLEAR are replaced with the values from the
                                                // reply's data object.
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
                                                editor.apply();
                                                // When stagestatus is 1, the game advances to
                                                // Stage53. Otherwise REMTIME receives stageTime,
                                                // which is null when the reply had no stagetime, and
                                                // the user goes to Main_Menu.
                                                if (Integer.parseInt(stageStatus) == 1) {
                                                    Intent intent = new Intent
                                                            (Stage52.this, Stage53.class);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                                else {
                                                    SharedPreferences.Editor edit
                                                            = sharedPreferences.edit();
                                                    edit.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
                                                    edit.apply();
                                                    Intent menuIntent = new Intent
                                                            (Stage52.this, Main_Menu.class);
                                                    startActivity(menuIntent);
                                                    finish();
                                                }
                                            }
                                            else {
                                                // A status other than 1 still opens Stage53 without
                                                // writing any preferences.
                                                Intent intent = new Intent(Stage52.this,
                                                        Stage53.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        // This toast is the only feedback after a reply that
                                        // cannot be parsed.
                                        Toast.makeText(Stage52.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };
                            clearTask.execute(new String[0]);
                        }
                    }
                });
            }
        });
        // An empty OPEN_APP value marks the first launch. The flag is set to "yes" before the
        // intro shows, so the intro never appears again even if the activity is left while it is
        // open.
        if (openApp.equals("")) {
            SharedPreferences sharedPreferences 	= getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
            SharedPreferences.Editor editor 		= sharedPreferences.edit();
            editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editor.apply();
            final Dialog introDialog = new Dialog(Stage52.this);
            introDialog.requestWindowFeature		(Window.FEATURE_NO_TITLE);
            introDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            introDialog.setContentView				(R.layout.intro);
            introDialog.setCanceledOnTouchOutside	(false);
            introDialog.setCancelable				(false);
            introDialog.show						();
            ImageView introDialogButton 				= (ImageView) introDialog.findViewById(R.id.btn);
            introDialogButton.setOnClickListener	(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    introDialog.dismiss				();
                }
            });
            // The intro fills the whole screen, since both width and height are MATCH_PARENT. The
            // other dialogs here wrap their content height.
            WindowManager.LayoutParams layoutParams = introDialog.getWindow().getAttributes();
            layoutParams.width 						= ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height 					= ViewGroup.LayoutParams.MATCH_PARENT;
            introDialog.getWindow().setLayout		(layoutParams.width, layoutParams.height);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the inflated menu_main items appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id 			= item.getItemId();
        // action_settings is consumed without doing anything. Every other item is passed to the
        // default handling.
        if (id 			== R.id.action_settings) {
            return 		true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the puzzle view whenever the activity leaves the foreground.
        jigsawView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the puzzle view on each return to the foreground, including the first start
        // after onCreate.
        jigsawView.resume();
    }

    /************** Shows the fullscreen interstitial ad when it is ready ***************/
    private void showInterstitialAd() {
        // Reads the shared field, so it acts on the interstitial from the latest tap. If that ad
        // is not loaded yet, nothing is shown.
        if(interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
