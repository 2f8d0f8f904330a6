/*
 * Runs puzzle stage 65. It sets up a jigsaw view, status texts, a banner ad and menu controls,
 * then reacts to the view's callbacks. When the puzzle is completed, a non-cancelable dialog
 * unlocks a button after ten seconds; pressing it loads an interstitial ad, and the ad listener
 * posts a form-encoded clearstages request with mode 0 on a background task. The next-stage button
 * takes the same request path with mode 1, but only when adWatched holds "yes", which only that
 * listener's d() sets. Both response handlers write the returned values into one shared
 * preferences file and move on to Stage66 or Main_Menu depending on the status fields, while the
 * interstitialAd, requestTask and progressDialog fields are overwritten by whichever flow runs.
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
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.drasadex.swappy.view7.Stage_65Image;
import com.drasadex.swappy.view7.RoundListener;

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
 * Everything is wired in onCreate through anonymous listeners, so the response handlers reach the
 * activity's fields and methods directly instead of through parameters.
 */
public class Stage65 extends Activity {
    /**
     * Puzzle view that reports completion, moves, remaining seconds and timeout through the
     * listener set in onCreate; the activity lifecycle pauses and resumes it.
     */
    private Stage_65Image jigsawView;
    private TextView levelText;
    private TextView stepText;
    private TextView timeText;
    /**
     * Shows the stored signup amount once at startup; it is not refreshed after a server response,
     * because the next screen is started right away.
     */
    private TextView earnedText;

    /**
     * Opened on the same file name that every later read and write in this class uses, so values
     * written by the response handlers are visible to the next stage.
     */
    private SharedPreferences prefs;
    /**
     * Empty until this activity or another screen writes OPEN_APP, because every getString here
     * defaults to the empty string; the intro dialog at the end of onCreate depends on that.
     */
    String openApp;
    String userId;
    String signupAmount;
    String bottomAdId;
    String fullscreenAdId;

    /**
     * Written only by the next-stage ad listener ("no" in b(), "yes" in d()) and read in its c();
     * it is never reset between clicks, so a value from an earlier click carries over.
     */
    String adWatched;
    /**
     * Holds whichever request task was created most recently; each new flow replaces the reference
     * before executing.
     */
    AsyncTask<String, String, String> requestTask;

    /**
     * Created in onPreExecute and dismissed in handleResponse, so both must belong to the same
     * task run; a second run before the first finishes replaces the reference.
     */
    private ProgressDialog progressDialog;

    /**
     * A new instance is assigned on every button press, and showAd reads this field, so it shows
     * whichever ad was created most recently.
     */
    InterstitialAd interstitialAd;
    /**
     * Built once here and reused for the banner and for every interstitial load.
     */
    AdRequest adRequest;

    ImageView menuIcon;
    private ImageView menuButton;
    private ImageView resetButton;
    private ImageView nextStageButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage65_screen);

        // All keys share one prefix, and the stored values are kept as strings, including numeric
        // ones such as the amount.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS",MODE_PRIVATE);
        openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP","");
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");

        jigsawView = findViewById(R.id.jigsawLayout);
        levelText = findViewById(R.id.level);
        stepText = findViewById(R.id.step);
        timeText = findViewById(R.id.time);
        earnedText = findViewById(R.id.earned);
        menuIcon = (ImageView) findViewById(R.id.menu);
        // Shows an empty string when no signup amount has been stored yet.
        earnedText.setText(signupAmount);

        // The stage number is fixed text; the request bodies below also send the literal "65".
        levelText.setText("65");

        //----Admob----//
        View bannerAdContainer = findViewById(R.id.adMobView);
        // The banner is created in code and added to the RelativeLayout container, and its unit id
        // comes from preferences, so an empty stored id reaches setAdUnitId unchanged.
        AdView bannerAdView = new AdView(this);
        bannerAdView.setAdSize(AdSize.g);
        bannerAdView.setAdUnitId(bottomAdId);
        ((RelativeLayout) bannerAdContainer).addView(bannerAdView);
        adRequest = new AdRequest.Builder().build();
        bannerAdView.loadAd(adRequest);
        //---End---//


        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current stage is not finished, so returning from DialogActivity comes back
                // to this puzzle in its current state.
                Intent intent = new Intent(Stage65.this, DialogActivity.class);
                startActivity(intent);

            }
        });

        // Callbacks from the puzzle view: completion opens the clear dialog, moves and ticks
        // update the counters, and timeout opens the game-over dialog.
        jigsawView.setImageListener(new RoundListener() {
            @Override
            public void onComplete() {
                // The dialog cannot be canceled by touch or back, so its buttons are the only way
                // to go on from here.
                final Dialog dialog = new Dialog(Stage65.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                final Button button = (Button) dialog.findViewById(R.id.btn);
                final Button dbutton = (Button) dialog.findViewById(R.id.btndummy);
                // Counts down 10 seconds in 1-second steps; with 9500 ms left the label reads
                // "Wait for: 9", because integer division drops the fraction.
                new CountDownTimer(10000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        dbutton.setText("Wait for: " + millisUntilFinished / 1000);
                    }

                    @Override
                    public void onFinish() {
                        // The real button replaces the placeholder only after the full 10 seconds,
                        // which holds off the ad and request flow until then.
                        button.setVisibility(View.VISIBLE);
                        dbutton.setVisibility(View.GONE);

                    }
                }.start();

                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Each press builds and loads a new interstitial, so pressing repeatedly
                        // starts several loads, and each attaches its own listener that can fire
                        // the request below.
                        interstitialAd =new InterstitialAd(Stage65.this);
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        interstitialAd.loadAd(adRequest);
                        // The listener is attached after loadAd is called, on the same instance.
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void a() {
                                // showAd checks isLoaded first, so this call displays the ad only
                                // when it is ready.
                                showAd();
                            }

                            @Override
                            public void b() {
                                // Calling c() from b() sends both callbacks down the same request
                                // path, so the stage is reported even when the ad does not get as
                                // far as c() on its own.
                                c();
                            }

                            @Override
                            public void c() {
                                // A fresh task is created each time, since a task object can be
                                // executed only once.
                                requestTask = new AsyncTask<String, String, String>() {
                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        // The spinner is non-cancelable, so the screen stays
                                        // blocked until handleResponse dismisses it.
                                        progressDialog = new ProgressDialog(Stage65.this, R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }
                                    @Override
                                    protected String doInBackground(String... strings) {
                                        // Runs off the main thread; its return value, possibly
                                        // null, is handed to onPostExecute on the main thread.
                                        return sendRequest(strings);
                                    }

                                    @Override
                                    protected void onPostExecute(String responseData) {
                                        handleResponse(responseData);
                                    }

                                    // Posts the stage-clear form and returns the whole response
                                    // body as text, or null if any I/O step fails.
                                    protected  String sendRequest(String... strings) {;
                                        HttpURLConnection httpURLConnection = null;
                                        try {

                                            String url = "https://www.game-server.example/api/";
                                            URL requestURL = new URL(url);
                                            httpURLConnection = (HttpURLConnection) requestURL.openConnection();
                                            // Reading waits up to 10 s and connecting up to 15 s
                                            // before an IOException ends the attempt with null.
                                            httpURLConnection.setReadTimeout(10000);
                                            httpURLConnection.setConnectTimeout(15000);
                                            httpURLConnection.setRequestMethod("POST");
                                            httpURLConnection.setDoInput(true);
                                            httpURLConnection.setDoOutput(true);
                                            // The body is built as a URL query so its values are
                                            // percent-encoded; it becomes
                                            // action=clearstages&uid=<userId>&mode=0&stage=65.
                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid",userId)
                                                    .appendQueryParameter("mode", "0")
                                                    .appendQueryParameter("stage", "65");
                                            // getEncodedQuery returns only the part after '?',
                                            // which is the form-encoded body written next.
                                            String query = builder.build().getEncodedQuery();


                                            // Opening the output stream starts the connection, so
                                            // the timeouts and the POST method must already be set
                                            // above.
                                            OutputStream os = httpURLConnection.getOutputStream();

                                            // Closing the writer sends the body before the
                                            // response is read below.
                                            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                            writer.write(query);
                                            writer.flush();
                                            writer.close();

                                            BufferedReader bufferedReader = new BufferedReader(
                                                    new InputStreamReader(httpURLConnection.getInputStream()));

                                            StringBuilder result = new StringBuilder();
                                            String line = null;

                                            // readLine drops line endings, so "\n" is added back;
                                            // a two-line body "a" and "b" comes back as "a\nb\n".
                                            while ((line = bufferedReader.readLine()) != null) {
                                                result.append(line).append("\n");
                                            }
                                            bufferedReader.close();

                                            return result.toString();
                                        } catch (IOException e) {
                                            // Any network or HTTP-level IOException yields null,
                                            // which handleResponse turns into a retry toast.
                                            e.printStackTrace();
                                            return null;
                                        } finally {
                                            // Runs on both the success and failure paths, after
                                            // the body has been read or the error caught.
                                            if (httpURLConnection != null) {
                                                httpURLConnection.disconnect();
                                            }
                                        }
                                    }

                                    protected void handleResponse(String response) {
                                        try {
                                            // Dismissed before anything else, so the spinner goes
                                            // away in every outcome, including null and unparsable
                                            // responses.
                                            progressDialog.dismiss();
                                            // No response when the request failed
                                            if (response == null) {
                                                Toast.makeText(Stage65.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            // Missing status, data or stagestatus keys make
                                            // getString throw JSONException, which goes to the
                                            // toast in the catch below; stagetime is optional.
                                            JSONObject outerObject = new JSONObject(response);
                                            String status = outerObject.getString("status");
                                            String data = outerObject.getString("data");
                                            String stageStatus = outerObject.getString("stagestatus");
                                            // Stays null when stagetime is absent, and that null
                                            // is what the else branch below writes to REMTIME.
                                            String remTime = null;
                                            if(outerObject.has("stagetime")){
                                                remTime = outerObject.getString("stagetime");
                                            }


                                            if (outerObject.getString("status") != null) {
                                                // Three outcomes: status 1 with stagestatus 1 goes
                                                // to Stage66, status 1 with any other stagestatus
                                                // saves REMTIME and returns to Main_Menu, and any
                                                // status other than 1 also goes to Stage66.
                                                if (Integer.parseInt(status) == 1) {
                                                    // data is parsed a second time, so the server must
                                                    // send it as an object or as a JSON string holding
                                                    // one.
                                                    JSONObject innerObject = new JSONObject(data);
                                                    String amount = innerObject.getString("amount");
                                                    String totalCoin = innerObject.getString("total_coin");
                                                    String clearStage = innerObject.getString("clearstage");
                                                    String skipStage = innerObject.getString("skipstage");

                                                    // Overwrites the amount, total coins and stage
                                                    // counters; apply writes to disk asynchronously,
                                                    // which is enough because the next screen reads the
                                                    // in-memory values.
                                                    SharedPreferences pref = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
                                                    SharedPreferences.Editor editor = pref.edit();
                                                    editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                    editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", totalCoin);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearStage);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStage);
                                                    editor.apply();

                                                    if (Integer.parseInt(stageStatus) == 1){
                                                        Intent intent = new Intent(Stage65.this, Stage66.class);
                                                        // The clear dialog is dismissed before the activity
                                                        // finishes, so it does not outlive the window it
                                                        // belongs to.
                                                        dialog.dismiss();
                                                        startActivity(intent);
                                                        finish();
                                                    }else {
                                                        // The remaining time from stagetime is saved only on
                                                        // this branch, just before returning to the main
                                                        // menu.
                                                        SharedPreferences pref_time = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
                                                        SharedPreferences.Editor editor_time = pref_time.edit();
                                                        editor_time.putString("play2earn.SHARED_PREFS.REMTIME", remTime);
                                                        editor_time.apply();
                                                        Intent intent = new Intent(Stage65.this, Main_Menu.class);
                                                        dialog.dismiss();
                                                        startActivity(intent);
                                                        finish();
                                                    }
                                                } else {
                                                    // A status other than 1 stores nothing but still
                                                    // advances to Stage66.
                                                    Intent intent = new Intent(Stage65.this, Stage66.class);
                                                    dialog.dismiss();
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            }

                                        } catch (JSONException e) {
                                            // On a parse failure the clear dialog stays open with
                                            // its button visible, so pressing it again repeats the
                                            // whole ad and request flow.
                                            e.printStackTrace();
                                            Toast.makeText(Stage65.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                };
                                requestTask.execute();
                            }

                            @Override
                            public void d() {

                            }
                        });


                    }
                });
                // Applied after show(), so the dialog's window spans the screen width and fits its
                // content in height.
                dialog.getWindow().setLayout((LinearLayout.LayoutParams.MATCH_PARENT), LinearLayout.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onMove(int moves) {
                stepText.setText(moves + "");
            }

            @Override
            public void onTick(int secondsRemaining) {
                timeText.setText(secondsRemaining+"");
            }

            @Override
            public void onTimeout(){
                // Same non-cancelable dialog setup as the clear dialog, but with the game-over
                // layout and a single restart action.
                final Dialog dialog = new Dialog(Stage65.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                Button button = (Button) dialog.findViewById(R.id.btn);

                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Dismissing before restart means the new round's ticks update a screen
                        // with no dialog over it.
                        jigsawView.restart();
                    }
                });
                dialog.getWindow().setLayout((LinearLayout.LayoutParams.MATCH_PARENT), LinearLayout.LayoutParams.WRAP_CONTENT);

            }
        });
        //=============== MENU Implementation START =================//
        // Menu button
        menuButton = (ImageView) findViewById(R.id.menuButton);
        // Leaves the stage entirely: Main_Menu is started and this activity finished, so back does
        // not return here.
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Stage65.this, Main_Menu.class);
                startActivity(intent);
                finish();


            }
        });

        // Reset button
        resetButton = (ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike restart in the timeout dialog, this is the view's reset, called directly
                // from the toolbar with no dialog.
                jigsawView.reset();
            }
        });

        // Next button
        nextStageButton = (ImageView) findViewById(R.id.nextstage);
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Same per-press interstitial setup as the clear dialog's button, but the listener
                // below gates the request on adWatched.
                interstitialAd =new InterstitialAd(Stage65.this);

                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void a() {
                        // Displays the interstitial through the shared showAd check.
                        showAd();
                    }

                    @Override
                    public void b() {
                        // Marks the ad as not watched, so a following c() on this listener skips
                        // the request.
                        adWatched = "no";
                    }

                    @Override
                    public void c() {
                        // The request is sent only when adWatched is "yes"; with b() having set
                        // "no", c() does nothing and the player stays on this stage.
                        if(adWatched.equals("yes")){
                            requestTask = new AsyncTask<String, String, String>() {
                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    progressDialog = new ProgressDialog(Stage65.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }
                                @Override
                                protected String doInBackground(String... strings) {
                                    return sendRequest(strings);
                                }

                                @Override
                                protected void onPostExecute(String responseData) {
                                    handleResponse(responseData);
                                }

                                // Same request as the clear flow except mode is "1", so the body
                                // is action=clearstages&uid=<userId>&mode=1&stage=65.
                                protected  String sendRequest(String... strings) {;
                                    HttpURLConnection httpURLConnection = null;
                                    try {

                                        String url = "https://www.game-server.example/api/";
                                        URL requestURL = new URL(url);
                                        httpURLConnection = (HttpURLConnection) requestURL.openConnection();
                                        httpURLConnection.setReadTimeout(10000);
                                        httpURLConnection.setConnectTimeout(15000);
                                        httpURLConnection.setRequestMethod("POST");
                                        httpURLConnection.setDoInput(true);
                                        httpURLConnection.setDoOutput(true);
                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid",userId)
                                                .appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage", "65");
                                        String query = builder.build().getEncodedQuery();


                                        OutputStream os = httpURLConnection.getOutputStream();

                                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(query);
                                        writer.flush();
                                        writer.close();

                                        BufferedReader bufferedReader = new BufferedReader(
                                                new InputStreamReader(httpURLConnection.getInputStream()));

                                        StringBuilder result = new StringBuilder();
                                        String line = null;

                                        while ((line = bufferedReader.readLine()) != null) {
                                            result.append(line).append("\n");
                                        }
                                        bufferedReader.close();

                                        return result.toString();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        return null;
                                    } finally {
                                        if (httpURLConnection != null) {
                                            httpURLConnection.disconnect();
                                        }
                                    }
                                }

                                protected void handleResponse(String response) {
                                    try {
                                        // There is no clear dialog in this flow, so only the
                                        // spinner needs dismissing before the outcome is handled.
                                        progressDialog.dismiss();
                                        // No response when the request failed
                                        if (response == null) {
                                            Toast.makeText(Stage65.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        // Same required keys as the clear flow; a missing one ends
                                        // in the toast below, and the player stays on this stage.
                                        JSONObject outerObject = new JSONObject(response);
                                        String status = outerObject.getString("status");
                                        String data = outerObject.getString("data");
                                        String stageStatus = outerObject.getString("stagestatus");
                                        String remTime = null;
                                        if(outerObject.has("stagetime")){
                                            remTime = outerObject.getString("stagetime");
                                        }


                                        if (outerObject.getString("status") != null){
                                            // Same three-way routing as the clear flow: Stage66,
                                            // Main_Menu with REMTIME saved, or Stage66 when status
                                            // is not 1.
                                            if (Integer.parseInt(status) == 1) {
                                                JSONObject innerObject = new JSONObject(data);
                                                String amount = innerObject.getString("amount");
                                                innerObject.getString("total_coin");
                                                String clearStage = innerObject.getString("clearstage");
                                                String skipStage = innerObject.getString("skipstage");

                                                // Writes the amount, skip and clear counters only;
                                                // TOTAL_COIN is left at whatever value it already
                                                // had.
                                                SharedPreferences pref = getSharedPreferences("play2earn.SHARED_PREFS",MODE_PRIVATE);
                                                SharedPreferences.Editor editor = pref.edit();
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStage);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearStage);
                                                editor.apply();

                                                if (Integer.parseInt(stageStatus) == 1){
                                                    Intent intent = new Intent(Stage65.this,Stage66.class);
                                                    startActivity(intent);
                                                    finish();
                                                }else {
                                                    // Saves the remaining time, or null when stagetime
                                                    // was missing, before sending the player to the main
                                                    // menu.
                                                    SharedPreferences pref_time = getSharedPreferences("play2earn.SHARED_PREFS",MODE_PRIVATE);
                                                    SharedPreferences.Editor editor_time = pref_time.edit();
                                                    editor_time.putString("play2earn.SHARED_PREFS.REMTIME",remTime);
                                                    editor_time.apply();
                                                    Intent intent = new Intent(Stage65.this,Main_Menu.class);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            } else {
                                                // A status other than 1 still moves on to the next
                                                // stage without storing anything.
                                                Intent intent = new Intent(Stage65.this,Stage66.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(Stage65.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };
                            requestTask.execute();
                        }

                    }

                    @Override
                    public void d() {
                        // The only place adWatched becomes "yes", which is what lets c() send the
                        // mode 1 request.
                        adWatched = "yes";
                    }
                });


            }
        });
        //=============== MENU Implementation End ===================//
        if(openApp.equals("")){
            // Runs only while OPEN_APP is unset; writing "yes" here means later launches of any
            // activity reading this key skip the intro.
            SharedPreferences pref = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editor.apply();

            // The intro is non-cancelable and fills the screen, so its button is the only way to
            // reach the puzzle.
            final Dialog dialog = new Dialog(Stage65.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.intro);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
            ImageView btn = (ImageView) dialog.findViewById(R.id.btn);


            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();

                }
            });
            // Both dimensions match the parent, unlike the clear and game-over dialogs, which wrap
            // their height.
            dialog.getWindow().setLayout((LinearLayout.LayoutParams.MATCH_PARENT), (LinearLayout.LayoutParams.MATCH_PARENT));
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
        // Handle action bar item clicks here.
        int id = item.getItemId();
        // The settings item is consumed with no action; every other item falls through to the
        // superclass.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the puzzle whenever the activity leaves the foreground, including while
        // DialogActivity is open.
        jigsawView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the puzzle, which balances the pause in onPause.
        jigsawView.resume();
    }
    /**
     * Shows the current interstitialAd only when it has finished loading; otherwise the call does
     * nothing, and the caller's listener goes on regardless.
     */
    private void showAd(){
        if(interstitialAd.isLoaded()){
            interstitialAd.show();
        }
    }

}
