/*
 * Runs one stage of a puzzle game and reports its result to a remote server. onCreate reads saved
 * user, amount and ad-unit values from the "play2earn.SHARED_PREFS" preferences file and connects
 * the puzzle view's listener to the step and time counters and to the clear and game-over dialogs.
 * Two paths lead to the same POST request. Finishing the puzzle shows a clear dialog with a 10
 * second wait, then a continue button that sends mode 0. The next-stage button sends mode 1, but
 * only after the ad listener has set nextStageAdWatched to "yes". Each request parses the JSON
 * reply, writes returned values back into the same preferences file, and opens Stage143 or
 * Main_Menu before finishing this activity.
 */
package com.drasadex.swappy.STAGES;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.drasadex.swappy.view15.Stage_142Image;
import com.drasadex.swappy.view15.JigsawEventListener;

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
 * Activity for stage 142; the level number is fixed in the level label and in the "stage" request
 * parameter.
 */
public class Stage142 extends Activity {

    /**
     * Puzzle view found under R.id.jigsawLayout; its listener feeds the counters and dialogs, and
     * onPause/onResume forward to its pause and resume methods.
     */
    private Stage_142Image stageImage;
    private TextView levelText;
    private TextView stepText;
    private TextView timeText;
    private TextView earnedText;
    /**
     * Menu icon whose click opens DialogActivity on top of this stage.
     */
    ImageView menuImage;
    private ImageView menuButton;
    private ImageView nextStageButton;
    private ImageView resetButton;

    /**
     * Holds "yes" or "no", written by the d() and b() overrides of the next-stage ad listener and
     * read in its c() override to decide whether to send the mode 1 request.
     */
    String nextStageAdWatched;
    /**
     * Shared by both ad paths and by showInterstitialAd; every click builds a new instance and
     * overwrites this field, so showInterstitialAd always acts on the one created most recently.
     */
    InterstitialAd interstitialAd;
    /**
     * Built once in onCreate and reused for the banner and for every interstitial load.
     */
    AdRequest adRequest;

    /**
     * Opened in onCreate; the reply handlers open the same file again to store server values.
     */
    private SharedPreferences signuppreferences;

    /**
     * Empty until the intro dialog has been shown once, after which it is stored as "yes".
     */
    String openAppFlag;

    /**
     * Sent to the server as the "uid" parameter in both requests.
     */
    String userId;
    /**
     * Shown as-is in the earned label; the reply handlers store a new amount but leave this field
     * and the label alone, since the activity finishes right after.
     */
    String signupAmount;
    String fullscreenAdId;
    String bottomAdId;

    /**
     * Holds whichever request task was started last; both ad paths assign to it.
     */
    AsyncTask<String, String, String> stageTask;
    /**
     * Shown in onPreExecute and dismissed in onPostExecute of whichever task is running.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or those lookups return null.
        setContentView(R.layout.stage142_screen);

        // Every getString below falls back to "" when its key has never been written.
        this.signuppreferences = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);

        openAppFlag = signuppreferences.getString("play2earn.SHARED_PREFS.OPEN_APP", "");

        userId = signuppreferences.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount = signuppreferences.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");

        bottomAdId = signuppreferences.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdId = signuppreferences.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");

        // The layout must declare a Stage_142Image under this id, or the cast throws
        // ClassCastException.
        stageImage = (Stage_142Image) findViewById(R.id.jigsawLayout);
        levelText = (TextView) findViewById(R.id.level);
        stepText = (TextView) findViewById(R.id.step);
        timeText = (TextView) findViewById(R.id.time);
        earnedText = (TextView) findViewById(R.id.earned);
        menuImage = (ImageView) findViewById(R.id.menu);

        // Shows the stored amount text unchanged, or an empty label when none has been saved.
        earnedText.setText(signupAmount);
        levelText.setText("142");

        // The placeholder is cast to RelativeLayout below, so the banner is created in code and
        // added to it as a child.
        View adMobView = findViewById(R.id.adMobView);
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.g);

        // Uses the ad-unit id from preferences, which is "" when that key is missing.
        mAdView.setAdUnitId(bottomAdId);
        ((RelativeLayout) adMobView).addView(mAdView);
        adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // Opens DialogActivity without finishing this activity, so returning from it lands back on
        // the stage.
        menuImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent3 = new Intent(Stage142.this, DialogActivity.class);
                Stage142.this.startActivity(intent3);
            }
        });
        // Registers the callbacks through which the puzzle view reports steps, time, a cleared
        // stage and game over.
        this.stageImage.setImageListener(new JigsawEventListener() {

            @Override
            public void onStepChanged(int steps) {
                // Concatenating with "" turns the int into text; passing the int straight to
                // setText would make TextView look it up as a string resource id.
                Stage142.this.stepText.setText("" + steps);
            }

            @Override
            public void onTimeChanged(int seconds) {
                // Same int-to-text conversion as for the step count.
                Stage142.this.timeText.setText("" + seconds);
            }

            @Override
            public void onStageCleared() {

                // The clear dialog cannot be closed with back or an outside touch, so the continue
                // button is the only way forward.
                final Dialog dialog = new Dialog(Stage142.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();

                // btn becomes the continue button and btndummy shows the countdown; both are
                // looked up after show() has inflated the dialog content.
                final Button continueButton = (Button) dialog.findViewById(R.id.btn);
                final Button waitButton = (Button) dialog.findViewById(R.id.btndummy);

                // Show a countdown before the continue button becomes available
                new CountDownTimer(10000, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        // Integer division drops the remainder, so for example 9999 ms remaining
                        // shows "Wait for: 9".
                        waitButton.setText("Wait for: " + millisUntilFinished / 1000);
                    }

                    @Override
                    public void onFinish() {

                        // Runs once the 10000 ms timer ends, swapping the countdown button for the
                        // continue button.
                        continueButton.setVisibility(View.VISIBLE);
                        waitButton.setVisibility(View.GONE);

                    }
                }.start();
                // Each tap on continue builds a new interstitial with its own listener before
                // anything is sent to the server.
                continueButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {


                        // Replaces any earlier instance in the shared field, so showInterstitialAd
                        // will act on this one.
                        interstitialAd = new InterstitialAd(Stage142.this);

                        // Ad-unit id read from preferences in onCreate; "" when it was never
                        // stored.
                        interstitialAd.setAdUnitId(fullscreenAdId);

                        interstitialAd.loadAd(adRequest);

                        // In this listener b() forwards to c(), a() tries to show the ad and d()
                        // does nothing, so both b() and c() lead to the mode 0 request.
                        interstitialAd.setAdListener(new AdListener() {

                            @Override
                            public void b() {
                                // Delegates to c() so this event starts the same server request.
                                c();
                            }

                            @Override
                            public void a() {
                                // Shows the ad only if it has finished loading; see
                                // showInterstitialAd.
                                showInterstitialAd();
                            }

                            @Override
                            public void d() {

                            }

                            // Builds and starts the mode 0 "clearstages" request for this stage.
                            @Override
                            public void c() {

                                // AsyncTask runs onPreExecute and onPostExecute on the UI thread
                                // and doInBackground on a worker thread, so all network work stays
                                // off the UI thread.
                                stageTask = new AsyncTask<String, String, String>() {
                                    @Override
                                    protected void onPreExecute() {
                                        // Shows a spinner that blocks the screen until the reply
                                        // arrives.
                                        super.onPreExecute();

                                        //Display progress bar
                                        progressDialog = new ProgressDialog(Stage142.this, R.style.StyledDialog);
                                        // Indeterminate and not cancelable, so it stays up until
                                        // onPostExecute dismisses it.
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }

                                    @Override
                                    protected String doInBackground(String... params) {

                                        // Stays null unless the whole response is read, and null
                                        // tells onPostExecute that the request failed.
                                        String clearStageStr = null;
                                        HttpURLConnection clearStageConn = null;

                                        try {
                                            // setup HttpURLConnection class to send and receive data from the server
                                            clearStageConn = (HttpURLConnection) new URL("https://www.stages-api.example/game/").openConnection();
                                            // Waits at most 15 s to connect and 10 s between
                                            // reads; a timeout arrives as an IOException.
                                            clearStageConn.setReadTimeout(10000);
                                            clearStageConn.setConnectTimeout(15000);
                                            // POST with both input and output turned on, so the
                                            // form body can be written and the reply read.
                                            clearStageConn.setRequestMethod("POST");
                                            clearStageConn.setDoInput(true);
                                            clearStageConn.setDoOutput(true);

                                            // build the POST parameters
                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid", userId)
                                                    .appendQueryParameter("mode", "0")
                                                    .appendQueryParameter("stage","142");
                                            // Gives a form-encoded body such as
                                            // action=clearstages&uid=...&mode=0&stage=142, with
                                            // each value percent-encoded (a uid of "a b" is sent
                                            // as a%20b).
                                            String query = builder.build().getEncodedQuery();

                                            // The body must be written before getInputStream is
                                            // called, because reading the input sends the request.
                                            OutputStream clearStageOs = clearStageConn.getOutputStream();
                                            BufferedWriter writer = new BufferedWriter(
                                                    new OutputStreamWriter(clearStageOs, "UTF-8"));
                                            writer.write(query);
                                            writer.flush();
                                            // Closing the writer finishes the body before the
                                            // reply is requested.
                                            writer.close();
                                            // Decodes the reply with the platform default charset,
                                            // which is UTF-8 on Android.
                                            BufferedReader r = new BufferedReader(new InputStreamReader(clearStageConn.getInputStream()));
                                            StringBuilder sb = new StringBuilder();
                                            String line = null;

                                            // Read Server Response
                                            while ((line = r.readLine()) != null) {
                                                // Append server response in string
                                                sb.append(line).append("\n");

                                            }

                                            // Reading stops at end of stream; every line was
                                            // stored with a trailing "\n", which JSONObject skips
                                            // as whitespace.
                                            r.close();
                                            clearStageStr = sb.toString();

                                            // Returning inside try still runs the finally block,
                                            // so the connection is disconnected on success too.
                                            return clearStageStr;

                                        } catch (IOException e) {
                                            // Covers timeouts and failed connections, and also
                                            // HTTP error statuses, for which getInputStream
                                            // throws; the result stays null.
                                            e.printStackTrace();
                                        } finally {
                                            // Runs on success and on error; the null check covers
                                            // a failure in openConnection.
                                            if (clearStageConn != null) {
                                                clearStageConn.disconnect();
                                            }
                                        }
                                        // Reached only after an IOException, so it returns null.
                                        return clearStageStr;
                                    }

                                    @Override
                                    protected void onPostExecute(String result) {

                                        try {

                                            // Dismissed first so the spinner closes on every
                                            // outcome below, including errors.
                                            progressDialog.dismiss();

                                            // On failure the clear dialog stays open with its
                                            // continue button visible, so the player can tap
                                            // again.
                                            if (result == null) {
                                                Toast.makeText(Stage142.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }

                                            // status, data and stagestatus must all be present,
                                            // since getString throws JSONException for a missing
                                            // key; stagetime is optional.
                                            JSONObject jsonObject = new JSONObject(result);
                                            String status = jsonObject.getString("status");
                                            String message = jsonObject.getString("data");
                                            String stageStatus = jsonObject.getString("stagestatus");
                                            // Remains null when stagetime is absent, and that null
                                            // is what gets stored as REMTIME below.
                                            String stageTime = null;

                                            if(jsonObject.has("stagetime")){

                                                stageTime = jsonObject.getString("stagetime");

                                            }

                                            if (jsonObject.getString("status") != null) {

                                                int success = Integer.parseInt(status);

                                                // status 1 means data holds a nested JSON object as
                                                // a string, with the new amounts and stage counts.
                                                if (success == 1) {

                                                    // data is JSON text inside a string value, so it is
                                                    // parsed a second time.
                                                    JSONObject jsonObject1 = new JSONObject(message);

                                                    String signupAmount = jsonObject1.getString("amount");
                                                    String totalCoins = jsonObject1.getString("total_coin");
                                                    String stageClear = jsonObject1.getString("clearstage");
                                                    String stageSkip = jsonObject1.getString("skipstage");

                                                    // This local variable hides the field but opens the
                                                    // same preferences file.
                                                    SharedPreferences signuppreferences = Stage142.this.getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
                                                    SharedPreferences.Editor editor1 = signuppreferences.edit();
                                                    editor1.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", signupAmount);
                                                    editor1.putString("play2earn.SHARED_PREFS.TOTAL_COIN", totalCoins);
                                                    editor1.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", stageClear);
                                                    editor1.putString("play2earn.SHARED_PREFS.STAGE_SKIP", stageSkip);
                                                    // apply updates the in-memory values at once and
                                                    // writes to disk in the background, so the next
                                                    // activity already sees them.
                                                    editor1.apply();

                                                    // stagestatus 1 moves on to Stage143; any other
                                                    // number stores the stagetime value and returns to
                                                    // Main_Menu.
                                                    int stageStatusInt = Integer.parseInt(stageStatus);

                                                    if (stageStatusInt == 1) {

                                                        Intent intent2 = new Intent(Stage142.this, Stage143.class);
                                                        // The dialog is dismissed before finish so its
                                                        // window is not left attached to a destroyed
                                                        // activity.
                                                        dialog.dismiss();
                                                        Stage142.this.startActivity(intent2);
                                                        Stage142.this.finish();

                                                    } else {

                                                        SharedPreferences signuppreferences4 = Stage142.this
                                                                .getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
                                                        SharedPreferences.Editor editor4 = signuppreferences4.edit();
                                                        // If stageTime is null, putString with a null value
                                                        // removes the REMTIME key instead of storing text.
                                                        editor4.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
                                                        editor4.apply();


                                                        Intent intent2 = new Intent(Stage142.this, Main_Menu.class);
                                                        dialog.dismiss();
                                                        Stage142.this.startActivity(intent2);
                                                        Stage142.this.finish();


                                                    }
                                                } else {

                                                    // Any status other than 1 still advances to
                                                    // Stage143, without storing anything.
                                                    Intent intent2 = new Intent(Stage142.this, Stage143.class);
                                                    dialog.dismiss();
                                                    Stage142.this.startActivity(intent2);
                                                    Stage142.this.finish();

                                                }
                                            }
                                            } catch (JSONException e){
                                                // Only JSON parsing errors reach this handler; the
                                                // clear dialog stays up so the player can retry.
                                                e.printStackTrace();
                                                Toast.makeText(Stage142.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                };

                                stageTask.execute();

                            }
                        });
                    }
                });

                // Sizing is applied after show(), giving a full-width dialog whose height wraps
                // its content.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            }

            @Override
            public void onGameOver() {
                // Same non-cancelable dialog setup as the clear dialog, using the game-over
                // layout.
                final Dialog dialog = new Dialog(Stage142.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();

                Button retryButton = (Button) dialog.findViewById(R.id.btn);

                retryButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Closes the dialog before asking the puzzle view to restart, so play
                        // continues on this stage.
                        dialog.dismiss();
                        stageImage.restartGame();
                    }
                });

                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });

        // Leaves for Main_Menu and finishes this stage, so back does not return here.
        this.menuButton = (ImageView) findViewById(R.id.menuButton);
        this.menuButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Intent intent2 = new Intent(Stage142.this, Main_Menu.class);
                Stage142.this.startActivity(intent2);
                Stage142.this.finish();
            }
        });

        this.resetButton = (ImageView) findViewById(R.id.resetButton);
        this.resetButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Delegates the reset to the puzzle view; counters update only through its
                // listener callbacks.
                Stage142.this.stageImage.resetPuzzle();
            }
        });

        // Skipping to the next stage sends the mode 1 request, gated on the ad flag below.
        this.nextStageButton = (ImageView)findViewById(R.id.nextstage);
        this.nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same pattern as the continue button: a new interstitial per tap, overwriting the
                // shared field.
                interstitialAd = new InterstitialAd(Stage142.this);

                interstitialAd.setAdUnitId(fullscreenAdId);

                interstitialAd.loadAd(adRequest);

                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void a() {
                        // Shows the ad only if it has finished loading.
                        showInterstitialAd();
                    }

                    @Override
                    public void b() {
                        // Marks the ad as not watched, so a later c() sends nothing.
                        nextStageAdWatched = "no";
                    }

                    @Override
                    public void d() {
                        // Marks the ad as watched, which lets c() send the mode 1 request.
                        nextStageAdWatched = "yes";
                    }

                    @Override
                    public void c() {

                        // Only a "yes" flag starts the request; otherwise c() does nothing and the
                        // player stays on this stage.
                        if (nextStageAdWatched.equals("yes")) {

                            // Same request flow as the continue path, differing in mode and in
                            // which preferences are stored.
                            stageTask = new AsyncTask<String, String, String>() {
                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();

                                    //Display progress bar
                                    progressDialog = new ProgressDialog(Stage142.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                @Override
                                protected String doInBackground(String... params) {

                                    String clearStageStr = null;
                                    HttpURLConnection clearStageConn = null;

                                    try {
                                        // setup HttpURLConnection class to send and receive data from the server
                                        clearStageConn = (HttpURLConnection) new URL("https://www.stages-api.example/game/").openConnection();
                                        clearStageConn.setReadTimeout(10000);
                                        clearStageConn.setConnectTimeout(15000);
                                        clearStageConn.setRequestMethod("POST");
                                        clearStageConn.setDoInput(true);
                                        clearStageConn.setDoOutput(true);

                                        // build the POST parameters
                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", userId)
                                                .appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage","142");
                                        String query = builder.build().getEncodedQuery();

                                        OutputStream clearStageOs = clearStageConn.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(
                                                new OutputStreamWriter(clearStageOs, "UTF-8"));
                                        writer.write(query);
                                        writer.flush();
                                        writer.close();
                                        BufferedReader r = new BufferedReader(new InputStreamReader(clearStageConn.getInputStream()));
                                        StringBuilder sb = new StringBuilder();
                                        String line = null;

                                        // Read Server Response
                                        while ((line = r.readLine()) != null) {
                                            // Append server response in string
                                            sb.append(line).append("\n");

                                        }

                                        r.close();
                                        clearStageStr = sb.toString();

                                        return clearStageStr;

                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (clearStageConn != null) {
                                            clearStageConn.disconnect();
                                        }
                                    }
                                    return clearStageStr;
                                }

                                @Override
                                protected void onPostExecute(String result) {

                                    try {

                                        progressDialog.dismiss();
                                        if (result == null) {
                                            Toast.makeText(Stage142.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }

                                        JSONObject jsonObject = new JSONObject(result);
                                        String status = jsonObject.getString("status");
                                        String message = jsonObject.getString("data");
                                        String stageStatus = jsonObject.getString("stagestatus");
                                        String stageTime = null;

                                        if(jsonObject.has("stagetime")) {

                                            stageTime = jsonObject.getString("stagetime");

                                        }
                                        if (jsonObject.getString("status") != null) {

                                            int success = Integer.parseInt(status);

                                            if (success == 1) {

                                                JSONObject jsonObject1 = new JSONObject(message);

                                                String signupAmount = jsonObject1.getString("amount");
                                                // total_coin is still required, since a missing key
                                                // throws JSONException, but unlike the mode 0 path
                                                // it is not stored.
                                                jsonObject1.getString("total_coin");
                                                String stageClear = jsonObject1.getString("clearstage");
                                                String stageSkip = jsonObject1.getString("skipstage");
                                                SharedPreferences signuppreferences = Stage142.this.getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
                                                SharedPreferences.Editor editor1 = signuppreferences.edit();
                                                editor1.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", signupAmount);
                                                editor1.putString("play2earn.SHARED_PREFS.STAGE_SKIP", stageSkip);
                                                editor1.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", stageClear);
                                                editor1.apply();

                                                // Same routing as the mode 0 path: 1 goes to
                                                // Stage143, anything else stores REMTIME and goes to
                                                // Main_Menu.
                                                int stageStatusInt = Integer.parseInt(stageStatus);

                                                if (stageStatusInt == 1) {

                                                    // No clear dialog exists on this path, so there is
                                                    // nothing to dismiss before leaving.
                                                    Intent intent2 = new Intent(Stage142.this, Stage143.class);
                                                    Stage142.this.startActivity(intent2);
                                                    Stage142.this.finish();

                                                } else {

                                                    SharedPreferences signuppreferences4 = Stage142.this
                                                            .getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
                                                    SharedPreferences.Editor editor4 = signuppreferences4.edit();
                                                    // As in the mode 0 path, a null stageTime removes
                                                    // REMTIME rather than storing text.
                                                    editor4.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
                                                    editor4.apply();


                                                    Intent intent2 = new Intent(Stage142.this, Main_Menu.class);
                                                    Stage142.this.startActivity(intent2);
                                                    Stage142.this.finish();
                                                }
                                            } else {

                                                // A non-1 status still advances to Stage143 without
                                                // storing anything.
                                                Intent intent2 = new Intent(Stage142.this, Stage143.class);
                                                Stage142.this.startActivity(intent2);
                                                Stage142.this.finish();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        // The player stays on this stage and can tap the
                                        // next-stage button again.
                                        Toast.makeText(Stage142.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };

                            stageTask.execute();

                        }
                    }
                });
            }
        });


        // An empty flag means the intro has not been shown yet; the flag is saved before the
        // dialog opens, so later runs of this stage skip it.
        if (openAppFlag.equals("")) {

            SharedPreferences signuppreferences = Stage142.this.getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
            SharedPreferences.Editor editor = signuppreferences.edit();
            editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editor.apply();

            // Intro dialog that cannot be cancelled; only its close button dismisses it.
            final Dialog dialog1 = new Dialog(this);
            dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(
                    android.graphics.Color.TRANSPARENT));
            dialog1.setContentView(R.layout.intro);
            dialog1.setCanceledOnTouchOutside(false);
            dialog1.setCancelable(false);
            dialog1.show();
            ImageView closeButton = (ImageView) dialog1.findViewById(R.id.btn);
            closeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog1.dismiss();
                }
            });

            // Unlike the other dialogs, the intro fills the whole screen in both directions.
            dialog1.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true lets the inflated menu be shown.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is marked handled but does nothing else.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the puzzle whenever the activity leaves the foreground.
        this.stageImage.pauseGame();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate on first start, so resumeGame is called before any pause.
        this.stageImage.resumeGame();
    }

    private void showInterstitialAd() {

        // Shows the ad only if it has finished loading; otherwise nothing happens and nothing here
        // tries again.
        if (interstitialAd.isLoaded())
            interstitialAd.show();
    }
}
