/*
 * Runs stage 116 around the Stage_116Image game view: it reads stored user and ad settings, shows
 * a bottom banner, and copies the view's move and seconds callbacks into text fields. Finishing
 * the stage (after a ten second wait) and pressing the next-stage button both load a full-screen
 * ad. When that ad's listener has recorded "yes", an AsyncTask POSTs a clear-stage request and
 * routes to Stage117 or Main_Menu according to the JSON reply. Both flows share the
 * interstitialAd, adWatched, progressDialog and clearStageTask fields, so each new attempt
 * replaces the previous attempt's objects. Pause and resume are forwarded to the game view.
 */
package com.drasadex.swappy.STAGES;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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
import com.drasadex.swappy.view12.Stage_116Image;
import com.drasadex.swappy.view12.StageRoundListener;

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
 * Fields are filled in onCreate or in later callbacks; nothing here is written to or read from the
 * saved-instance Bundle.
 */
public class Stage116 extends Activity {
    private Stage_116Image jigsawView;
    private TextView stepText, timeText,earnedText,levelText;
    private ImageView menuButton;
    ImageView menu;
    private ImageView resetButton;
    private ImageView nextStageButton;
    /**
     * Read once in onCreate. The later writers reopen the same file by name, which gives back the
     * same preferences object, so their edits are visible through this reference too.
     */
    private SharedPreferences prefs;
    /**
     * An empty openAppFlag means the intro dialog has not been shown yet. userId is sent as the
     * uid parameter of every clear-stage request. signupAmount is the value shown in the earned
     * text.
     */
    String openAppFlag,userId,signupAmount;
    /**
     * Created in each task's onPreExecute and dismissed at the start of that task's
     * handleResponse; AsyncTask runs those two on the UI thread in that order.
     */
    private ProgressDialog progressDialog;
    /**
     * Replaced on every ad attempt. showInterstitialAd reads this field, so it always acts on the
     * most recently created ad.
     */
    InterstitialAd interstitialAd;
    /**
     * Built once in onCreate and reused for the banner and for every interstitial load.
     */
    AdRequest adRequest;
    /**
     * adWatched is written only by the b() and d() overrides below ("no" and "yes") and read in
     * c() to decide whether to contact the server.
     */
    String bottomAdId, fullscreenAdId,adWatched;
    /**
     * Holds the latest clear-stage task. A new instance is built on each attempt because an
     * AsyncTask can be executed only once.
     */
    AsyncTask<String, String, String> clearStageTask;
    /**
     * Order matters here: preferences are read first, because the first-run check at the end
     * relies on the value read before OPEN_APP is written. Views are then bound and the banner
     * loaded, listeners are installed, and the intro dialog is shown last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage116_screen);


        prefs = getSharedPreferences("play2earn.SHARED_PREFS",
                Context.MODE_PRIVATE);
        // The empty default keeps each field non-null. On the very first launch OPEN_APP is
        // absent, so openAppFlag is "" and the intro dialog runs.
        openAppFlag = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        userId =  prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        bottomAdId =  prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdId =  prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");


        // The cast requires the jigsawLayout element of stage116_screen to be a Stage_116Image.
        jigsawView = (Stage_116Image) findViewById(R.id.jigsawLayout);

        levelText = (TextView) findViewById(R.id.level);
        stepText = (TextView) findViewById(R.id.step);
        timeText = (TextView) findViewById(R.id.time);
        earnedText = (TextView)findViewById(R.id.earned);
        menu = (ImageView) findViewById(R.id.menu);
        // Shows the amount stored when the activity was created. Server replies later overwrite
        // the stored amount, but the activity finishes right after, so this text is not refreshed.
        earnedText.setText(signupAmount);
        levelText.setText("116");

        // The banner is built in code with the stored bottom ad unit id and added to the adMobView
        // container. The cast below means that container must be a RelativeLayout.
        View adMobView = findViewById(R.id.adMobView);
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.g);
        adView.setAdUnitId(bottomAdId);

        ((RelativeLayout)adMobView).addView(adView);

        adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);

        // Opens DialogActivity on top without finishing, so this stage stays underneath and
        // onPause/onResume pause and resume the game view around it.
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Stage116.this, DialogActivity.class);
                startActivity(i);
            }
        });

        // Connects the four callbacks of the game view to this activity's UI.
        jigsawView.setImageListener(new StageRoundListener() {


            // Shows a non-cancelable clear dialog whose confirm button is revealed after a ten
            // second countdown. Confirm loads an interstitial, and when c() finds adWatched set to
            // "yes" it sends the clear request with mode 0.
            @SuppressLint("SetTextI18n")
            @Override
            public void onComplete() {

                final Dialog dialog = new Dialog(Stage116.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                // Neither a back press nor an outside touch closes this dialog. It is dismissed
                // only in handleResponse, just before the activity moves to another screen.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                // btn and btndummy are looked up in the cleargame layout. onFinish makes btn
                // visible and removes btndummy, so until then the layout's own visibility settings
                // decide what is shown.
                final Button confirmButton = (Button) dialog.findViewById(R.id.btn);
                final Button dummyButton = (Button) dialog.findViewById(R.id.btndummy);
                // 10000 ms in total with a tick every 1000 ms. With 6500 ms left, integer division
                // gives 6500/1000 = 6, so the label reads "Wait for: 6".
                new CountDownTimer(10000,1000) {

                    @Override
                    public void onTick(long millisUntilFinished)
                    {
                        dummyButton.setText("Wait for: " + millisUntilFinished/1000);
                    }

                    @Override
                    public void onFinish() {
                        confirmButton.setVisibility(View.VISIBLE);
                        dummyButton.setVisibility(View.GONE);

                    }
                }.start();
                // Each press creates a fresh InterstitialAd in the shared field, loads it with the
                // shared request and attaches its own listener, so repeated presses start repeated
                // loads.
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        interstitialAd = new InterstitialAd(Stage116.this);
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        interstitialAd.loadAd(adRequest);
                        interstitialAd.setAdListener(new AdListener() {
                            // Showing goes through showInterstitialAd, which shows the ad only if
                            // isLoaded reports true at that moment.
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

                            // The server update runs only when the last write to adWatched was
                            // "yes" from d(). After b() wrote "no", nothing is sent and the clear
                            // dialog stays open for another try.
                            @Override
                            public void c() {
                                if(adWatched.equals("yes")){
                                    clearStageTask = new AsyncTask<String, String, String>() {

                                        // Runs on the UI thread before the request. The spinner
                                        // cannot be cancelled, which blocks the screen until
                                        // handleResponse dismisses it.
                                        @Override
                                        protected void onPreExecute() {
                                            super.onPreExecute();
                                            progressDialog = new ProgressDialog(Stage116.this, R.style.StyledDialog);
                                            progressDialog.setIndeterminate(true);
                                            progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                            progressDialog.setCancelable(false);
                                            progressDialog.show();
                                        }

                                        // Runs on a worker thread. execute() is called with no
                                        // arguments, so params is empty and requestStages ignores
                                        // it.
                                        @Override
                                        protected String doInBackground(String... params) {
                                            // Fetch data from the server
                                            return requestStages(params);
                                        }

                                        // Runs back on the UI thread, so handleResponse may
                                        // dismiss dialogs and start activities.
                                        @Override
                                        protected void onPostExecute(String result) {
                                            // Handle the server response

                                            handleResponse(result);
                                        }

                                        // POSTs a form-encoded body and returns the reply text
                                        // with a "\n" after each line. It returns null on any
                                        // IOException, including timeouts and failure to connect.
                                        protected String requestStages(String... params) {

                                            URL url;
                                            HttpURLConnection connection = null;
                                            try {
                                                url = new URL("https://www.stageserver.example/swappy/");
                                                connection = (HttpURLConnection) url
                                                        .openConnection();
                                                // Allows 15 seconds to connect and 10 seconds per
                                                // read; either timeout surfaces as an IOException
                                                // and leads to the null result.
                                                connection.setReadTimeout(10000);
                                                connection.setConnectTimeout(15000);
                                                connection.setRequestMethod("POST");
                                                connection.setDoInput(true);
                                                connection.setDoOutput(true);

                                                // With userId "42" the encoded body is
                                                // "action=clearstages&uid=42&mode=0&stage=116".
                                                // Uri.Builder percent-encodes each value, so a uid
                                                // with spaces or symbols stays a single field.
                                                Uri.Builder builder = new Uri.Builder()
                                                        .appendQueryParameter("action", "clearstages")
                                                        .appendQueryParameter("uid", userId)
                                                        .appendQueryParameter("mode", "0")
                                                        .appendQueryParameter("stage","116");

                                                String query = builder.build().getEncodedQuery();

                                                // The body must be written before getInputStream.
                                                // That call completes the request, and it throws an
                                                // IOException when the server answers with an error
                                                // status, which also ends in null.
                                                OutputStream os = connection.getOutputStream();
                                                BufferedWriter writer = new BufferedWriter(
                                                        new OutputStreamWriter(os, "UTF-8"));
                                                writer.write(query);
                                                writer.flush();
                                                writer.close();
                                                BufferedReader reader = new BufferedReader(
                                                        new InputStreamReader(connection.getInputStream()));
                                                StringBuilder stringBuilder = new StringBuilder();

                                                String line = null;
                                                // readLine drops line terminators, and they are
                                                // re-added as "\n". JSON parsing ignores the
                                                // trailing whitespace this leaves.
                                                while ((line = reader.readLine()) != null) {
                                                    stringBuilder.append(line + "\n");
                                                }
                                                reader.close();
                                                return stringBuilder.toString();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            } finally {
                                                // Runs after both the successful return and the
                                                // caught exception, so the connection is released
                                                // either way.
                                                if (connection != null) {
                                                    connection.disconnect();
                                                }
                                            }

                                            // Reached only after an IOException; handleResponse
                                            // treats null as an unreachable server.
                                            return null;
                                        }

                                        // Expects a JSON object with status, data and stagestatus,
                                        // plus an optional stagetime. If any required key is
                                        // absent, getString throws JSONException: the catch shows
                                        // a toast and the clear dialog stays open, so confirm can
                                        // be pressed again.
                                        protected void handleResponse(String response) {
                                            try {
                                                // Dismissed before any check, so the spinner
                                                // disappears on every path, including a null or
                                                // malformed reply.
                                                progressDialog.dismiss();
                                                // No response when the request failed
                                                if (response == null) {
                                                    Toast.makeText(Stage116.this, "Could not reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                                    return;
                                                }
                                                // Example reply
                                                // {"status":"1","stagestatus":"1","data":{...}}.
                                                // data may be a nested object or its JSON text,
                                                // because getString yields text either way and the
                                                // text is parsed again below.
                                                JSONObject obj = new JSONObject(response);
                                                String status = obj.getString("status");
                                                String data = obj.getString("data");
                                                String stagestatus = obj.getString("stagestatus");
                                                // Stays null when the reply has no stagetime; it is
                                                // used only on the stagestatus-not-1 path.
                                                String stagetime = null;
                                                if (obj.has("stagetime")) {
                                                    stagetime = obj.getString("stagetime");
                                                }
                                                if (obj.getString("status") != null) {
                                                    // A status of 1 updates the stored profile before
                                                    // routing. Any other numeric status skips the
                                                    // profile and still advances to Stage117.
                                                    if (Integer.parseInt(status) == 1) {


                                                        // All four profile keys are read before the editor
                                                        // is touched. If one is missing, the JSONException
                                                        // fires before anything is stored, so preferences
                                                        // are never half updated.
                                                        JSONObject profile = new JSONObject(data);
                                                        String amount = profile.getString("amount");
                                                        String totalCoin = profile.getString("total_coin");
                                                        String stageClear = profile.getString("clearstage");
                                                        String stageSkip = profile.getString("skipstage");
                                                        SharedPreferences prefs = getSharedPreferences(
                                                                "play2earn.SHARED_PREFS", MODE_PRIVATE);
                                                        Editor editor = prefs.edit();
                                                        editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                        editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", totalCoin);
                                                        editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", stageClear);
                                                        editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", stageSkip);
                                                        editor.apply();
                                                        // A stagestatus of 1 advances to Stage117. Any other
                                                        // value stores stagetime and returns to Main_Menu.
                                                        if(Integer.parseInt(stagestatus) == 1) {
                                                            Intent i = new Intent(Stage116.this, Stage117.class);
                                                            // The dialog is dismissed before finish so its
                                                            // window is not left attached to the finishing
                                                            // activity.
                                                            dialog.dismiss();
                                                            startActivity(i);
                                                            finish();


                                                        }else {
                                                            // When stagetime was absent, null is written, and
                                                            // putting null into a SharedPreferences editor
                                                            // removes the REMTIME key.
                                                            SharedPreferences prefs1 = getSharedPreferences(
                                                                    "play2earn.SHARED_PREFS", MODE_PRIVATE);
                                                            Editor editor1 = prefs1.edit();
                                                            editor1.putString("play2earn.SHARED_PREFS.REMTIME", stagetime);
                                                            editor1.apply();

                                                            Intent i = new Intent(Stage116.this, Main_Menu.class);
                                                            dialog.dismiss();
                                                            startActivity(i);
                                                            finish();
                                                        }
                                                    } else {

                                                        // Non-1 status: nothing is stored and the player
                                                        // still moves on to Stage117.
                                                        Intent i = new Intent(Stage116.this, Stage117.class);
                                                        dialog.dismiss();
                                                        startActivity(i);
                                                        finish();
                                                    }
                                                }

                                            } catch (JSONException e) {
                                                // Covers an unparseable body and missing keys. The
                                                // activity stays on this stage with the clear dialog
                                                // still showing.
                                                e.printStackTrace();
                                                Toast.makeText(Stage116.this, "Unexpected server reply. Please try again.", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    };
                                    // Started without arguments; see doInBackground.
                                    clearStageTask.execute();
                                }
                            }
                        });
                    }
                });

                // Called after show so the dialog window spans the screen width and wraps its
                // content height.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            }

            // Writes each reported move count straight into the step text; for example 12 becomes
            // "12".
            @Override
            public void onMoveChanged(int moves) {

                stepText.setText(moves + "");
            }

            // Writes each reported seconds value into the time text as given, with no formatting.
            @Override
            public void onSecondsTick(int seconds) {

                timeText.setText(seconds + "");
            }

            // Shows a non-cancelable game-over dialog whose only button closes it and calls
            // restartGame on the view, so the player retries this stage without leaving the
            // activity.
            @Override
            public void onTimeUp() {
                final Dialog dialog = new Dialog(Stage116.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                Button exit = (Button) dialog
                        .findViewById(R.id.btn);
                exit.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        jigsawView.restartGame();
                    }

                });
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        });


        // Unlike the menu icon, this button finishes the stage, so returning from Main_Menu does
        // not come back to this instance.
        menuButton = (ImageView) findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Stage116.this, Main_Menu.class);
                startActivity(i);
                finish();
            }
        });

        // Delegates entirely to the game view; no counters or text are reset here.
        resetButton = (ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jigsawView.resetGame();
            }
        });


        // Same ad-then-request sequence as the completion flow, but with no countdown, mode "1" in
        // the request, and no clear dialog to dismiss before leaving.
        nextStageButton = (ImageView) findViewById(R.id.nextstage);
        nextStageButton .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the shared interstitialAd, so showInterstitialAd acts on this ad even
                // if a completion-flow ad was created earlier.
                interstitialAd = new InterstitialAd(Stage116.this);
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
                        // The same adWatched field is shared with the completion flow, so c() here
                        // sees whichever of b() or d() wrote last.
                        if(adWatched.equals("yes")){
                            clearStageTask = new AsyncTask<String, String, String>() {

                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    progressDialog = new ProgressDialog(Stage116.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                @Override
                                protected String doInBackground(String... params) {
                                    // Fetch data from the server
                                    return requestStages(params);
                                }

                                @Override
                                protected void onPostExecute(String result) {
                                    // Handle the server response

                                    handleResponse(result);
                                }

                                // Identical request to the completion flow apart from the mode
                                // value; it returns null on IOException.
                                protected String requestStages(String... params) {

                                    URL url;
                                    HttpURLConnection connection = null;
                                    try {
                                        url = new URL("https://www.stageserver.example/swappy/");
                                        connection = (HttpURLConnection) url
                                                .openConnection();
                                        connection.setReadTimeout(10000);
                                        connection.setConnectTimeout(15000);
                                        connection.setRequestMethod("POST");
                                        connection.setDoInput(true);
                                        connection.setDoOutput(true);

                                        // mode "1" distinguishes this request from the mode "0"
                                        // sent after finishing the stage.
                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", userId)
                                                .appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage","116");

                                        String query = builder.build().getEncodedQuery();

                                        OutputStream os = connection.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(
                                                new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(query);
                                        writer.flush();
                                        writer.close();
                                        BufferedReader reader = new BufferedReader(
                                                new InputStreamReader(connection.getInputStream()));
                                        StringBuilder stringBuilder = new StringBuilder();

                                        String line = null;
                                        while ((line = reader.readLine()) != null) {
                                            stringBuilder.append(line + "\n");
                                        }
                                        reader.close();
                                        return stringBuilder.toString();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (connection != null) {
                                            connection.disconnect();
                                        }
                                    }

                                    return null;
                                }

                                // Same reply rules and routing as the completion handler, except
                                // no dialog is dismissed before leaving and TOTAL_COIN is not
                                // written.
                                protected void handleResponse(String response) {
                                    try {
                                        progressDialog.dismiss();
                                        // No response when the request failed
                                        if (response == null) {
                                            Toast.makeText(Stage116.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        JSONObject obj = new JSONObject(response);
                                        String status = obj.getString("status");
                                        String data = obj.getString("data");
                                        String stagestatus = obj.getString("stagestatus");
                                        String stagetime = null;
                                        if (obj.has("stagetime")) {
                                            stagetime = obj.getString("stagetime");
                                        }
                                        if (obj.getString("status") != null) {
                                            if (Integer.parseInt(status) == 1) {


                                                JSONObject profile = new JSONObject(data);
                                                String amount = profile.getString("amount");
                                                // total_coin must still be present, since getString
                                                // throws JSONException when it is absent, but its
                                                // value is not kept.
                                                profile.getString("total_coin");
                                                String stageClear = profile.getString("clearstage");
                                                String stageSkip = profile.getString("skipstage");
                                                SharedPreferences prefs = getSharedPreferences(
                                                        "play2earn.SHARED_PREFS", MODE_PRIVATE);
                                                Editor editor = prefs.edit();
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", stageSkip);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", stageClear);
                                                editor.apply();
                                                // A stagestatus of 1 goes to Stage117. Otherwise
                                                // REMTIME is written (or removed when stagetime is
                                                // null) and Main_Menu opens.
                                                if(Integer.parseInt(stagestatus) == 1) {
                                                    Intent i = new Intent(Stage116.this, Stage117.class);
                                                    startActivity(i);
                                                    finish();


                                                }else {
                                                    SharedPreferences prefs1 = getSharedPreferences(
                                                            "play2earn.SHARED_PREFS", MODE_PRIVATE);
                                                    Editor editor1 = prefs1.edit();
                                                    editor1.putString("play2earn.SHARED_PREFS.REMTIME", stagetime);
                                                    editor1.apply();

                                                    Intent i = new Intent(Stage116.this, Main_Menu.class);
                                                    startActivity(i);
                                                    finish();
                                                }
                                            } else {

                                                // Any status other than 1 still advances to Stage117
                                                // without storing anything.
                                                Intent i = new Intent(Stage116.this, Stage117.class);
                                                startActivity(i);
                                                finish();

                                            }
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(Stage116.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };
                            clearStageTask.execute();
                        }
                    }
                });
            }
        });


        // First-run intro. The flag is written before the dialog shows, so the intro appears only
        // once even if the activity is left before the button is pressed. apply updates the
        // in-memory value at once and writes the file in the background.
        if (openAppFlag.equals("")) {
            SharedPreferences prefs = getSharedPreferences(
                    "play2earn.SHARED_PREFS", MODE_PRIVATE);
            Editor editor = prefs.edit();
            editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editor.apply();
            // Non-cancelable, so the intro's own button is the only way to close it.
            final Dialog dialog = new Dialog(Stage116.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.intro);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
            ImageView confirmButton1 = (ImageView) dialog.findViewById(R.id.btn);

            confirmButton1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();


                }
            });
            // Unlike the other dialogs, the intro fills the whole screen in both directions.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Inflates menu_main; returning true makes the menu displayable.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * action_settings is consumed with no action. Any other item falls through to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs whenever the activity leaves the foreground, including when DialogActivity or an
     * interstitial covers it, so the game view is paused during those times.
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
     * If the ad is not yet loaded when this is called, nothing is shown and no retry is scheduled
     * here.
     */
    private void showInterstitialAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
