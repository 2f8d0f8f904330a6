/*
 * Runs puzzle stage 114 of a reward game: it shows a Stage_114Image puzzle, copies its move count
 * and seconds into text views, and reports a cleared or skipped stage to a remote API. Clearing
 * the puzzle opens a dialog whose button unlocks after a ten second countdown; pressing it loads
 * an interstitial, and that ad's listener posts the stage with mode "0". The next-stage button
 * also loads an interstitial and posts mode "1", but only once adCompleted has become "yes". Both
 * posts handle the reply the same way: they store reward values in the "play2earn.SHARED_PREFS"
 * file and then open Stage115 or return to Main_Menu.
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
import com.drasadex.swappy.view12.Stage_114Image;
import com.drasadex.swappy.view12.StageFailListener;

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
 * Every callback here runs on the main thread, except the AsyncTask background network call.
 */
public class Stage114 extends Activity {
    /**
     * Puzzle view that reports completion, moves, seconds and time-up through the
     * StageFailListener set in onCreate; it is paused and resumed along with the activity.
     */
    private Stage_114Image jigsawView;
    /**
     * Header labels for the fixed level number, the move count, the seconds reported by the puzzle
     * view, and the stored earned amount.
     */
    private TextView levelText, stepText, timeText, earnedText;
    ImageView menuIcon;
    private ImageView menuButton, resetButton, nextStageButton;
    /**
     * Shared by both submission tasks: onPreExecute creates and shows it, and handleResponse
     * dismisses it before reading the result.
     */
    private ProgressDialog progressDialog;
    /**
     * The "play2earn.SHARED_PREFS" file is read once in onCreate; later writes open fresh editors
     * on the same file name.
     */
    private SharedPreferences prefs;
    /**
     * Replaced with a new instance on each button press, so showAd always acts on the most
     * recently created interstitial.
     */
    InterstitialAd interstitialAd;
    /**
     * Built once in onCreate and reused for the banner and for every interstitial load.
     */
    AdRequest adRequest;
    /**
     * The next-stage listener sets this to "no" in b() and to "yes" in d(); its c() submits the
     * skip only while the value is "yes".
     */
    String adCompleted;
    /**
     * Holds the submission task that ran last; each flow assigns a new task just before executing
     * it.
     */
    AsyncTask<String, String, String> submitTask;
    /**
     * Values copied from preferences in onCreate: userId goes into every request, and the two ad
     * unit ids configure the banner and the interstitials.
     */
    String openApp, userId, signupAmount, bottomAdId, fullscreenAdId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or those lookups would
        // return null.
        setContentView(R.layout.stage114_screen);

        // All reads below fall back to an empty string when a key has never been written.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
        // Empty on a first launch, which triggers the intro dialog at the end of onCreate.
        openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");

        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");

        jigsawView = (Stage_114Image) findViewById(R.id.jigsawLayout);
        levelText = (TextView) findViewById(R.id.level);
        stepText = (TextView) findViewById(R.id.step);
        timeText = (TextView) findViewById(R.id.time);
        earnedText = (TextView) findViewById(R.id.earned);
        menuIcon = (ImageView) findViewById(R.id.menu);

        // Shows the last stored amount; a successful submission overwrites this preference with
        // the server's amount before the screen is left.
        earnedText.setText(signupAmount);

        // Matches the "114" stage parameter sent in both requests.
        levelText.setText("114");

        final View adMobView = findViewById(R.id.adMobView);
        // The banner is built in code and added to the adMobView container, which is cast to
        // RelativeLayout; its size and unit id are set before loadAd because the ads library needs
        // both before a load.
        final AdView adMobBannerView = new AdView(this);
        adMobBannerView.setAdSize(AdSize.g);
        adMobBannerView.setAdUnitId(bottomAdId);
        ((RelativeLayout) adMobView).addView(adMobBannerView);
        adRequest = new AdRequest.Builder().build();
        adMobBannerView.loadAd(adRequest);

        // Opens DialogActivity on top without finishing, so this stage stays on the back stack and
        // comes back when that activity closes.
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i1 = new Intent(Stage114.this, DialogActivity.class);
                startActivity(i1);
            }
        });

        // The only path from the puzzle view back to the activity; the four callbacks below drive
        // the clear dialog, the two counters and the game-over dialog.
        jigsawView.setImageListener(new StageFailListener() {
            @Override
            public void onComplete() {
                // The clear dialog cannot be cancelled with back or an outside touch, so the
                // player can leave it only through its button.
                final Dialog dialog = new Dialog(Stage114.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();

                final Button btn = (Button) dialog.findViewById(R.id.btn);
                final Button btndummy = (Button) dialog.findViewById(R.id.btndummy);

                // Ticks every 1000 ms for 10000 ms; onTick receives the remaining milliseconds,
                // and integer division rounds them down, so 7400 ms left shows "Wait for: 7".
                CountDownTimer countDownTimer = new CountDownTimer(10000, 1000) {
                    @Override
                    public void onTick(long l) {
                        btndummy.setText("Wait for: " + l / 1000);
                    }

                    @Override
                    public void onFinish() {
                        // When the countdown ends, the real button appears and the dummy label is
                        // removed from the layout; until then btndummy stands in its place.
                        btn.setVisibility(View.VISIBLE);
                        btndummy.setVisibility(View.GONE);
                    }
                };
                // Started right after show, so the countdown begins as the dialog appears.
                countDownTimer.start();

                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each press creates and loads a fresh interstitial with the shared
                        // adRequest, so repeated presses create separate ads, each with its own
                        // listener.
                        interstitialAd = new InterstitialAd(Stage114.this);
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        interstitialAd.loadAd(adRequest);

                        // Of this listener's four overrides, a() shows the ad, b() and c() both
                        // lead to the submission, and d() does nothing.
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void a() {
                                // Shows the interstitial only if it reports being loaded; see
                                // showAd.
                                showAd();
                            }

                            @Override
                            public void b() {
                                // Forwards to c(), so both callbacks end in the same stage
                                // submission.
                                c();
                            }

                            @Override
                            public void c() {
                                // The submission runs as an AsyncTask: onPreExecute shows the
                                // progress dialog on the main thread, doInBackground performs the
                                // POST off it, and onPostExecute passes the body to handleResponse
                                // back on the main thread.
                                submitTask = new AsyncTask<String, String, String>() {

                                    @Override
                                    protected String doInBackground(String... urls) {
                                        // execute() below passes no arguments, so urls is empty;
                                        // fetchStages does not read it.
                                        return fetchStages(urls);
                                    }

                                    @Override
                                    protected void onPostExecute(String result) {
                                        // Gets null when fetchStages hit an IOException, otherwise
                                        // the full reply text.
                                        handleResponse(result);
                                    }

                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        progressDialog = new ProgressDialog(Stage114.this, R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        // Indeterminate and non-cancelable, so the player cannot
                                        // interact until handleResponse dismisses it.
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }

                                    // Returns the whole response body with a newline after each
                                    // line, or null after any IOException; handleResponse turns
                                    // null into a toast.
                                    protected String fetchStages(String... urls) {
                                        HttpURLConnection conn = null;
                                        try {
                                            String urlParameters;
                                            String url = "https://www.game-server.example/api/";
                                            URL obj = new URL(url);

                                            conn = (HttpURLConnection) obj.openConnection();
                                            // Waits at most 15 s to connect and 10 s between
                                            // reads; a timeout raises an IOException, so the
                                            // method returns null.
                                            conn.setReadTimeout(10000 /* milliseconds */);
                                            conn.setConnectTimeout(15000 /* milliseconds */);
                                            conn.setRequestMethod("POST");
                                            conn.setDoInput(true);
                                            conn.setDoOutput(true);

                                            // Form body for the clear action; this flow sends mode
                                            // "0" and the next-stage flow sends "1". Once encoded
                                            // it reads action=clearstages&uid=<encoded
                                            // userId>&mode=0&stage=114.
                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid", userId)
                                                    .appendQueryParameter("mode", "0")
                                                    .appendQueryParameter("stage", "114");

                                            // getEncodedQuery gives the percent-encoded pairs
                                            // joined by "&", the form the POST body needs.
                                            urlParameters = builder.build().getEncodedQuery();

                                            // The body must be written before getInputStream is
                                            // called, because the request goes out once the output
                                            // is complete; closing the writer also closes os.
                                            OutputStream os = conn.getOutputStream();
                                            BufferedWriter writer = new BufferedWriter(
                                                    new OutputStreamWriter(os, "UTF-8"));
                                            writer.write(urlParameters);
                                            writer.flush();
                                            writer.close();

                                            // For HTTP error statuses getInputStream throws an
                                            // IOException, so such replies end in the catch and
                                            // return null.
                                            BufferedReader in = new BufferedReader(
                                                    new InputStreamReader(
                                                            conn.getInputStream()));
                                            StringBuilder sb = new StringBuilder();
                                            String line = "";

                                            // Lines are joined with "\n"; the trailing newline
                                            // does not affect JSON parsing.
                                            while ((line = in.readLine()) != null) {

                                                sb.append(line);
                                                sb.append("\n");
                                            }

                                            in.close();
                                            return sb.toString();

                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } finally {
                                            // Runs after both the return in try and the catch, so
                                            // the connection is released on every path.
                                            if (conn != null) {
                                                conn.disconnect();
                                            }
                                        }
                                        // Reached only after an IOException.
                                        return null;
                                    }

                                    // Runs on the main thread, so it can update views, show toasts
                                    // and start activities directly.
                                    protected void handleResponse(String result) {
                                        try {
                                            // Dismissed first, so the spinner closes on every
                                            // path, including null and malformed replies.
                                            progressDialog.dismiss();
                                            if (result == null) {
                                                Toast.makeText(Stage114.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            // status, data and stagestatus must all be present:
                                            // getString throws JSONException for a missing key,
                                            // which lands in the catch with a toast and no
                                            // navigation.
                                            JSONObject json = new JSONObject(result);
                                            String status = json.getString("status");
                                            String data = json.getString("data");
                                            String stagestatus = json.getString("stagestatus");
                                            // Stays null unless the optional stagetime field is
                                            // present.
                                            String stageTime = null;

                                            if (json.has("stagetime")){
                                                stageTime = json.getString("stagetime");
                                            }

                                            if (json.getString("status") != null) {
                                                // With status 1 the nested data object is parsed and
                                                // saved; any other status skips saving and still
                                                // moves to Stage115.
                                                if (Integer.parseInt(status) == 1) {

                                                    // data arrives as a JSON string and is parsed again;
                                                    // amount, total_coin, clearstage and skipstage must
                                                    // all exist, or the catch runs before anything is
                                                    // saved.
                                                    JSONObject jsonObject = new JSONObject(data);
                                                    String amount = jsonObject.getString("amount");
                                                    String totalCoin = jsonObject.getString("total_coin");
                                                    String clearStage = jsonObject.getString("clearstage");
                                                    String skipStage = jsonObject.getString("skipstage");

                                                    // apply() updates the in-memory preferences at once
                                                    // and writes to disk in the background, so the next
                                                    // activity already sees the new values.
                                                    SharedPreferences.Editor prefrences = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    // SIGNUP_AMOUNT is the key this screen shows in
                                                    // earnedText.
                                                    prefrences.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                    prefrences.putString("play2earn.SHARED_PREFS.TOTAL_COIN", totalCoin);
                                                    prefrences.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStage);
                                                    prefrences.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearStage);
                                                    prefrences.apply();

                                                    // A stagestatus of 1 continues to Stage115; any
                                                    // other value stores stageTime as REMTIME and
                                                    // returns to Main_Menu.
                                                    if(Integer.parseInt(stagestatus) == 1){
                                                        Intent i = new Intent(Stage114.this, Stage115.class);
                                                        // The clear dialog is dismissed before finish(), so
                                                        // it is not left attached to the finishing
                                                        // activity's window.
                                                        dialog.dismiss();
                                                        startActivity(i);
                                                        // finish() removes this stage from the back stack,
                                                        // so pressing back on the next screen does not
                                                        // return here.
                                                        finish();
                                                    }else {
                                                        // stageTime is null here when the reply had no
                                                        // stagetime field.
                                                        SharedPreferences.Editor prefrence = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                        prefrence.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
                                                        prefrence.apply();
                                                        Intent i = new Intent(Stage114.this, Main_Menu.class);
                                                        dialog.dismiss();
                                                        startActivity(i);
                                                        finish();
                                                    }

                                                } else {
                                                    // A status other than 1 still advances to Stage115
                                                    // without saving anything from data.
                                                    Intent i = new Intent(Stage114.this, Stage115.class);
                                                    dialog.dismiss();
                                                    startActivity(i);
                                                    finish();
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            // A malformed reply leaves the clear dialog open with
                                            // its button usable, so the player can press it again
                                            // and repeat the whole ad and submission sequence.
                                            Toast.makeText(Stage114.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                };
                                submitTask.execute();
                            }

                            // Left empty in this flow; only the next-stage listener uses d() to
                            // set adCompleted.
                            @Override
                            public void d() {
                            }
                        });
                    }
                });
                // Stretches the dialog to the screen width, with its height fitted to the content.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onMoveChanged(int i) {
                // Adding "" turns the int into a String; setText(int) would treat the number as a
                // string resource id.
                stepText.setText("" + i);
            }

            @Override
            public void onSecondsTick(int i) {
                // Uses the same String conversion as the move counter.
                timeText.setText("" + i);

            }

            @Override
            public void onTimeUp() {
                // The game-over dialog also cannot be cancelled and offers only a replay.
                final Dialog dialog = new Dialog(Stage114.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();

                final Button btn = (Button) dialog.findViewById(R.id.btn);

                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // Dismisses the dialog first, then asks the view to replay the level; the
                        // activity stays in place.
                        jigsawView.replayLevel();
                    }
                });

                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        });

        menuButton = (ImageView) findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to Main_Menu and finishes this stage, unlike the menu icon, which keeps
                // the stage open.
                Intent i = new Intent(Stage114.this, Main_Menu.class);
                startActivity(i);
                finish();
            }
        });

        resetButton = (ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restarts the puzzle inside the same view without recreating the activity.
                jigsawView.restartFromBeginning();
            }
        });

        nextStageButton = (ImageView) findViewById(R.id.nextstage);
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same fresh-ad pattern as the clear dialog, but here the submission waits on
                // adCompleted.
                interstitialAd = new InterstitialAd(Stage114.this);
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);

                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void a() {
                        showAd();
                    }

                    @Override
                    public void b() {
                        // Resets the flag, so a later c() sends nothing.
                        adCompleted = "no";
                    }

                    // Unlike the clear flow, b() here does not call this method; it checks
                    // adCompleted before building the task.
                    @Override
                    public void c() {
                        // Submit the skip only when the ad was watched through
                        if(adCompleted.equals("yes")){
                            submitTask = new AsyncTask<String, String, String>() {

                                @Override
                                protected String doInBackground(String... urls) {
                                    return fetchStages(urls);
                                }

                                @Override
                                protected void onPostExecute(String result) {
                                    handleResponse(result);
                                }

                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    progressDialog = new ProgressDialog(Stage114.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                protected String fetchStages(String... urls) {
                                    HttpURLConnection conn = null;
                                    try {
                                        String urlParameters;
                                        String url = "https://www.game-server.example/api/";
                                        URL obj = new URL(url);

                                        conn = (HttpURLConnection) obj.openConnection();
                                        conn.setReadTimeout(10000 /* milliseconds */);
                                        conn.setConnectTimeout(15000 /* milliseconds */);
                                        conn.setRequestMethod("POST");
                                        conn.setDoInput(true);
                                        conn.setDoOutput(true);

                                        // Same request as in the clear flow, except with mode "1".
                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", userId)
                                                .appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage", "114");

                                        urlParameters = builder.build().getEncodedQuery();

                                        OutputStream os = conn.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(
                                                new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(urlParameters);
                                        writer.flush();
                                        writer.close();

                                        BufferedReader in = new BufferedReader(
                                                new InputStreamReader(
                                                        conn.getInputStream()));
                                        StringBuilder sb = new StringBuilder();
                                        String line = "";

                                        while ((line = in.readLine()) != null) {

                                            sb.append(line);
                                            sb.append("\n");
                                        }

                                        in.close();
                                        return sb.toString();

                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (conn != null) {
                                            conn.disconnect();
                                        }
                                    }
                                    return null;
                                }

                                protected void handleResponse(String result) {
                                    try {
                                        progressDialog.dismiss();
                                        if (result == null) {
                                            Toast.makeText(Stage114.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        JSONObject json = new JSONObject(result);
                                        String status = json.getString("status");
                                        String data = json.getString("data");
                                        String stagestatus = json.getString("stagestatus");
                                        String stageTime = null;

                                        if (json.has("stagetime")){
                                            stageTime = json.getString("stagetime");
                                        }

                                        if (json.getString("status") != null) {
                                            if (Integer.parseInt(status) == 1) {

                                                JSONObject jsonObject = new JSONObject(data);
                                                String amount = jsonObject.getString("amount");
                                                jsonObject.getString("total_coin");
                                                String clearStage = jsonObject.getString("clearstage");
                                                String skipStage = jsonObject.getString("skipstage");

                                                SharedPreferences.Editor prefrences = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                prefrences.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                prefrences.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStage);
                                                prefrences.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearStage);
                                                prefrences.apply();

                                                // Same branches as the clear flow; no dialog is open
                                                // in this flow, so the activity is finished
                                                // directly.
                                                if(Integer.parseInt(stagestatus) == 1){
                                                    Intent i = new Intent(Stage114.this, Stage115.class);
                                                    startActivity(i);
                                                    finish();
                                                }else {
                                                    SharedPreferences.Editor prefrence = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    prefrence.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
                                                    prefrence.apply();
                                                    Intent i = new Intent(Stage114.this, Main_Menu.class);
                                                    startActivity(i);
                                                    finish();
                                                }

                                            } else {
                                                Intent i = new Intent(Stage114.this, Stage115.class);
                                                startActivity(i);
                                                finish();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        // On failure the player stays on the stage with no dialog
                                        // open; pressing next stage again starts a new ad.
                                        Toast.makeText(Stage114.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };
                            submitTask.execute();
                        }
                    }

                    @Override
                    public void d() {
                        // Marks the ad as completed, which allows c() to submit.
                        adCompleted = "yes";
                    }
                });
            }
        });

        // First-run intro: OPEN_APP is written as "yes" before the dialog shows, so later launches
        // of this screen skip the intro even if it is never dismissed.
        if (openApp.equals("")) {
            SharedPreferences.Editor prefrence = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
            prefrence.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            prefrence.apply();

            final Dialog dialog = new Dialog(Stage114.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.intro);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();

            final ImageView btn = (ImageView) dialog.findViewById(R.id.btn);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Unlike the other dialogs, the intro fills the whole screen in both directions.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu_main appear.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // action_settings is consumed without any action; other items go to the default
            // handling.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passes the activity's pause on to the puzzle view; onResume mirrors this.
        jigsawView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called every time the activity comes to the foreground, including right after onCreate.
        jigsawView.resume();
    }

    /**
     * Shows interstitialAd only once it has finished loading and otherwise does nothing; it relies
     * on a button press having already assigned interstitialAd.
     */
    private void showAd() {
        if(interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
