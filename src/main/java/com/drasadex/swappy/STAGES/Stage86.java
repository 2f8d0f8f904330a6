/*
 * Runs stage 86 of a tile puzzle. onCreate reads the user and ad-unit values from the
 * play2earn.SHARED_PREFS preferences, fills the level and earned labels, and adds a bottom banner.
 * It also registers a StageEventListener on the puzzle view, so step and time changes update the
 * labels and the end of a round opens a dialog. After a clear, a countdown dialog reveals an OK
 * button that loads an interstitial, and that ad's listener posts a clearstages request with mode
 * 0. The next-stage button follows the same pattern with mode 1, but sends only after its listener
 * has set adRewarded to yes. Each reply updates stored values and then opens Stage87 or Main_Menu
 * and finishes this activity; serverTask, progressDialog and interstitialAd are fields that these
 * callbacks share and reassign.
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
import com.drasadex.swappy.view9.Stage_86Image;
import com.drasadex.swappy.view9.StageEventListener;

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
 * Keeps views, preference values and ad objects as fields, so the anonymous listeners created in
 * onCreate can read and replace them across callbacks.
 */
public class Stage86 extends Activity {


    /**
     * Puzzle view from the layout. Its listener drives the clear and game-over dialogs, and this
     * activity calls restart, reset, pause and resume on it.
     */
    private com.drasadex.swappy.view9.Stage_86Image jigsawView;

    /**
     * Level is fixed to 86, and earned shows the stored signup amount once at creation. Step and
     * time are rewritten by the puzzle listener.
     */
    private TextView levelText, stepText, timeText, earnedText;
    /**
     * Controls for returning to Main_Menu, resetting the puzzle and the ad-gated jump to the next
     * stage.
     */
    private ImageView menuButton, resetButton, nextStageButton;

    /**
     * Each confirmed clear or rewarded skip replaces this with a new AsyncTask, since a single
     * AsyncTask instance may be executed only once.
     */
    AsyncTask<String, String, String> serverTask;
    /**
     * Assigned and shown in onPreExecute and dismissed at the start of handleResult. It is not
     * cancelable, so it blocks the screen while the request runs.
     */
    private ProgressDialog progressDialog;
    private SharedPreferences prefs;

    /**
     * userId goes into every request body. adRewarded is written only by the next-stage ad
     * listener, and its value decides whether that listener's c callback contacts the server.
     */
    String userId, signupAmount, openAppFlag, adRewarded;
    ImageView menuIcon;

    /**
     * Replaced on every OK or next-stage tap. showInterstitialAd reads this field, so it always
     * acts on the ad from the latest tap.
     */
    InterstitialAd interstitialAd;
    String bottomAdId, fullscreenAdId;
    /**
     * Built once in onCreate and reused for the banner and for every interstitial load.
     */
    AdRequest adRequest;

    /**
     * Reads stored values first, because the labels, the banner unit id and the intro check all
     * depend on them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage86_screen);

        // All persisted state lives in this one private preferences file. handleResult later
        // reopens the same file by name to save the server reply.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
        // OPEN_APP controls whether the intro dialog at the end of onCreate is shown.
        openAppFlag = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");

        jigsawView = (Stage_86Image) findViewById(R.id.jigsawLayout);
        levelText = (TextView) findViewById(R.id.level);
        stepText = (TextView) findViewById(R.id.step);
        timeText = (TextView) findViewById(R.id.time);
        earnedText = (TextView) findViewById(R.id.earned);
        menuIcon = (ImageView) findViewById(R.id.menu);

        // The earned label is filled once here. Values saved by handleResult appear only the next
        // time a screen reads SIGNUP_AMOUNT.
        earnedText.setText(signupAmount);
        levelText.setText("86");

        // The banner is built in code and added to this placeholder, so adMobView must be a
        // RelativeLayout or the cast fails.
        final View adMobView = findViewById(R.id.adMobView);
        AdView adMobBottomView = new AdView(this);
        adMobBottomView.setAdSize(AdSize.g);
        adMobBottomView.setAdUnitId(bottomAdId);
        ((RelativeLayout) adMobView).addView(adMobBottomView);
        adRequest = new AdRequest.Builder().build();
        adMobBottomView.loadAd(adRequest);

        // Opens DialogActivity without finishing this one, so the stage stays underneath and is
        // paused and resumed through the lifecycle methods below.
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Stage86.this, DialogActivity.class);
                startActivity(intent);
            }
        });



        // Four callbacks: a clear opens the reward dialog, step and time refresh their labels, and
        // game over offers a restart.
        jigsawView.setImageListener(new StageEventListener() {
            @Override
            public void onStageCleared() {
                // The clear dialog has no title and a transparent background, and neither back nor
                // an outside touch closes it. The only exit is the OK button that appears after
                // the countdown.
                final Dialog dialog = new Dialog(Stage86.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();

                // okButton becomes visible only in onFinish. Until then dummyBtn holds the place
                // and shows the remaining seconds.
                final Button okButton = (Button) dialog.findViewById(R.id.btn);
                final Button dummyBtn = (Button) dialog.findViewById(R.id.btndummy);

                // Counts 10 seconds in 1-second ticks. onTick divides with integer division, so
                // 9400 ms left shows "Wait for: 9".
                new CountDownTimer(10000, 1000) {

                    public void onTick(long millisUntilFinished) {
                        dummyBtn.setText("Wait for: " + millisUntilFinished / 1000);
                    }

                    public void onFinish() {
                        okButton.setVisibility(View.VISIBLE);
                        dummyBtn.setVisibility(View.GONE);
                    }
                }.start();

                // Each tap creates a new interstitial with the stored full-screen unit id and the
                // shared request. The listener below decides when the clear is reported.
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Overwrites the field, so showInterstitialAd checks and shows this
                        // instance.
                        interstitialAd = new InterstitialAd(Stage86.this);
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        interstitialAd.loadAd(adRequest);
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void a() {
                                showInterstitialAd();
                            }

                            @Override
                            public void b() {
                                c();
                            }

                            @Override
                            public void c() {
                                // onPreExecute and onPostExecute run on the UI thread, while
                                // doInBackground runs sendRequest on a worker thread.
                                serverTask = new AsyncTask<String, String, String>() {
                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();

                                        progressDialog = new ProgressDialog(Stage86.this, R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }

                                    @Override
                                    protected String doInBackground(String... param) {
                                        // execute is called with no arguments, so param is empty,
                                        // and sendRequest does not use it.
                                        return sendRequest(param);
                                    }

                                    @Override
                                    protected void onPostExecute(String result) {
                                        // Runs on the UI thread, which lets handleResult dismiss
                                        // dialogs, show toasts and start activities.
                                        handleResult(result);
                                    }

                                    // Posts a form-encoded body and returns the whole reply, with
                                    // a newline appended to each line. Any IOException makes it
                                    // return null, which handleResult turns into a toast.
                                    protected String sendRequest(String... param) {
                                        String response = null;
                                        HttpURLConnection connection = null;
                                        try {
                                            URL url = new URL("https://api.stage-server.example/swappy/");

                                            connection = (HttpURLConnection) url.openConnection();
                                            // A 15 s connect or 10 s read timeout throws an
                                            // IOException, so this method then returns null.
                                            connection.setReadTimeout(10000);
                                            connection.setConnectTimeout(15000);
                                            connection.setRequestMethod("POST");
                                            connection.setDoInput(true);
                                            // setDoOutput(true) is required before getOutputStream
                                            // can send a POST body.
                                            connection.setDoOutput(true);

                                            // With a userId of u42 the encoded body is
                                            // action=clearstages&uid=u42&mode=0&stage=86. mode is
                                            // 1 in the next-stage flow, and that is the only
                                            // difference between the two request bodies.
                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid", userId)
                                                    .appendQueryParameter("mode", "0")
                                                    .appendQueryParameter("stage", "86");
                                            String query = builder.build().getEncodedQuery();

                                            // The writer is closed before the response is read, so
                                            // the whole body has been sent first.
                                            OutputStream os = connection.getOutputStream();
                                            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                            writer.write(query);
                                            writer.flush();
                                            writer.close();

                                            // HttpURLConnection.getInputStream throws IOException
                                            // for HTTP error statuses, so error replies also
                                            // produce null.
                                            BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                                            StringBuilder sb = new StringBuilder();
                                            String line = null;

                                            // readLine strips line endings and each one is added
                                            // back as a newline. The trailing newline is harmless
                                            // to the JSONObject parser.
                                            while ((line = br.readLine()) != null) {

                                                sb.append(line + "\n");
                                            }

                                            br.close();
                                            response = sb.toString();

                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } finally {
                                            // Disconnects in finally, so the connection is
                                            // released on success and on failure alike.
                                            if (connection != null) {
                                                connection.disconnect();
                                            }
                                        }

                                        return response;
                                    }

                                    // Parses the reply, saves amounts when status is 1 and picks
                                    // the next screen. Parse problems keep the user on this stage
                                    // with a toast.
                                    protected void handleResult(String jsonResult) {
                                        try {
                                            // Dismissed before any branch, so the spinner closes
                                            // on success, on a null reply and on a parse failure.
                                            progressDialog.dismiss();
                                            if (jsonResult == null) {
                                                Toast.makeText(Stage86.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }

                                            // getString throws JSONException when status, data or
                                            // stagestatus is missing. That jumps to the catch
                                            // below, which leaves the clear dialog open.
                                            JSONObject jsonObject = new JSONObject(jsonResult);
                                            String status = jsonObject.getString("status");
                                            String data = jsonObject.getString("data");
                                            String stagestatus = jsonObject.getString("stagestatus");

                                            // stagetime is optional. It stays null when absent and
                                            // is used only on the branch where stagestatus is not
                                            // 1.
                                            String remaminingtime = null;
                                            if (jsonObject.has("stagetime")) {
                                                remaminingtime = jsonObject.getString("stagetime");
                                            }

                                            if (jsonObject.getString("status") != null) {
                                                // When status is 1, the nested data is parsed and
                                                // stored before the branch on stagestatus. Any other
                                                // integer skips storage and still opens Stage87.
                                                if (Integer.parseInt(status) == 1) {
                                                    // data was read with getString, so a nested object
                                                    // arrives as its JSON text and is parsed again here.
                                                    JSONObject jsonDataObject = new JSONObject(data);

                                                    String amount = jsonDataObject.getString("amount");
                                                    String totalcoins = jsonDataObject.getString("total_coin");
                                                    String clearstage = jsonDataObject.getString("clearstage");
                                                    String skipstage = jsonDataObject.getString("skipstage");

                                                    // Overwrites the stored amount, coin total and
                                                    // clear/skip counts in one apply. Later reads of
                                                    // those keys see the reply's values.
                                                    SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                    editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", totalcoins);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
                                                    editor.apply();

                                                    // A stagestatus of 1 continues to Stage87. Any other
                                                    // value saves the remaining time and returns to
                                                    // Main_Menu.
                                                    if (Integer.parseInt(stagestatus) == 1) {
                                                        Intent intent = new Intent(Stage86.this, Stage87.class);
                                                        // The clear dialog is dismissed before finishing, so
                                                        // its window is not left on a finishing activity.
                                                        dialog.dismiss();
                                                        startActivity(intent);
                                                        Stage86.this.finish();
                                                    } else {
                                                        SharedPreferences.Editor editor1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                        // If stagetime was absent this writes null, which
                                                        // the SharedPreferences editor treats as removing
                                                        // REMTIME.
                                                        editor1.putString("play2earn.SHARED_PREFS.REMTIME", remaminingtime);
                                                        editor1.apply();

                                                        Intent intentMainMenu = new Intent(Stage86.this, Main_Menu.class);
                                                        dialog.dismiss();
                                                        startActivity(intentMainMenu);
                                                        Stage86.this.finish();
                                                    }
                                                } else {
                                                    // A status other than 1 skips the preference writes
                                                    // but still moves on to Stage87.
                                                    Intent intent = new Intent(Stage86.this, Stage87.class);
                                                    dialog.dismiss();
                                                    startActivity(intent);
                                                    Stage86.this.finish();
                                                }
                                            }
                                        } catch (JSONException e) {
                                            // Covers malformed JSON and missing keys. No
                                            // navigation happens, so the user stays on this stage
                                            // with the clear dialog still shown.
                                            e.printStackTrace();
                                            Toast.makeText(Stage86.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                };
                                // Started without parameters, matching the unused param in
                                // sendRequest.
                                serverTask.execute();
                            }

                            // d does nothing on the clear path. The report is driven by b and c.
                            @Override
                            public void d() {
                            }
                        });
                    }
                });

                // Called after show, so the dialog spans the screen width and its height fits the
                // content.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onStepChanged(int step) {
                // Concatenating with an empty string turns the int into its decimal text, e.g. 12
                // becomes "12".
                stepText.setText(step + "");
            }

            @Override
            public void onTimeChanged(int time) {
                timeText.setText(time + "");
            }

            @Override
            public void onGameOver() {
                // The game-over dialog uses the same non-dismissable setup. Its OK button is the
                // only exit, and it restarts the puzzle.
                final Dialog dialog = new Dialog(Stage86.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();

                final Button okButton = (Button) dialog.findViewById(R.id.btn);

                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The dialog is dismissed first, then restart is called on the puzzle
                        // view. The reset button calls reset instead.
                        jigsawView.restart();
                    }
                });

                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });

        // Returns to Main_Menu and finishes this stage, so back does not reopen it.
        menuButton = (ImageView) findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Stage86.this, Main_Menu.class);
                startActivity(intent);
                Stage86.this.finish();
            }
        });

        resetButton = (ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls reset on the puzzle view. The stage number, labels and ad state are
                // untouched.
                jigsawView.reset();
            }
        });

        // Same ad-then-request pattern as the clear flow. It sends mode 1, and only when d ran
        // before c on this ad.
        nextStageButton = (ImageView) findViewById(R.id.nextstage);
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Overwrites the field, so showInterstitialAd acts on this tap's ad.
                interstitialAd = new InterstitialAd(Stage86.this);
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void a() {
                        showInterstitialAd();
                    }

                    @Override
                    public void b() {
                        // b sets adRewarded to no, so a later c call sends nothing unless d runs
                        // again.
                        adRewarded = "no";
                    }

                    @Override
                    public void c() {
                        // adRewarded is yes only if d ran after any b call on this listener.
                        // Otherwise the skip is not reported and the user stays on this stage.
                        if (adRewarded.equals("yes")){
                            serverTask = new AsyncTask<String, String, String>() {
                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();

                                    progressDialog = new ProgressDialog(Stage86.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                @Override
                                protected String doInBackground(String... param) {
                                    return sendRequest(param);
                                }

                                @Override
                                protected void onPostExecute(String result) {
                                    handleResult(result);
                                }

                                protected String sendRequest(String... param) {
                                    String response = null;
                                    HttpURLConnection connection = null;
                                    try {
                                        URL url = new URL("https://api.stage-server.example/swappy/");

                                        connection = (HttpURLConnection) url.openConnection();
                                        connection.setReadTimeout(10000);
                                        connection.setConnectTimeout(15000);
                                        connection.setRequestMethod("POST");
                                        connection.setDoInput(true);
                                        connection.setDoOutput(true);

                                        // Identical to the clear request except that mode is 1.
                                        // With a userId of u42 the body is
                                        // action=clearstages&uid=u42&mode=1&stage=86.
                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", userId)
                                                .appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage", "86");
                                        String query = builder.build().getEncodedQuery();

                                        OutputStream os = connection.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(query);
                                        writer.flush();
                                        writer.close();

                                        BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                                        StringBuilder sb = new StringBuilder();
                                        String line = null;

                                        while ((line = br.readLine()) != null) {

                                            sb.append(line + "\n");
                                        }

                                        br.close();
                                        response = sb.toString();

                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (connection != null) {
                                            connection.disconnect();
                                        }
                                    }

                                    return response;
                                }

                                protected void handleResult(String jsonResult) {
                                    try {
                                        // Dismissed first, so the spinner closes on every outcome,
                                        // including the null and parse-failure toasts.
                                        progressDialog.dismiss();
                                        if (jsonResult == null) {
                                            Toast.makeText(Stage86.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }

                                        JSONObject jsonObject = new JSONObject(jsonResult);
                                        String status = jsonObject.getString("status");
                                        String data = jsonObject.getString("data");
                                        String stagestatus = jsonObject.getString("stagestatus");

                                        String remaminingtime = null;
                                        if (jsonObject.has("stagetime")) {
                                            remaminingtime = jsonObject.getString("stagetime");
                                        }

                                        // Same branching as the clear flow: a status of 1 stores
                                        // values and checks stagestatus, and any other status goes
                                        // straight to Stage87.
                                        if (jsonObject.getString("status") != null) {
                                            if (Integer.parseInt(status) == 1) {
                                                JSONObject jsonDataObject = new JSONObject(data);

                                                String amount = jsonDataObject.getString("amount");
                                                // total_coin is read only to require the key. A
                                                // missing key still throws into the catch, but
                                                // unlike the clear flow the value is not saved.
                                                jsonDataObject.getString("total_coin");
                                                String clearstage = jsonDataObject.getString("clearstage");
                                                String skipstage = jsonDataObject.getString("skipstage");

                                                // Saves the amount and the skip and clear counts.
                                                // TOTAL_COIN keeps whatever value it had before.
                                                SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
                                                editor.apply();

                                                if (Integer.parseInt(stagestatus) == 1) {
                                                    // No clear dialog exists on this path, so the code
                                                    // only starts the next screen and finishes.
                                                    Intent intent = new Intent(Stage86.this, Stage87.class);
                                                    startActivity(intent);
                                                    Stage86.this.finish();
                                                } else {
                                                    SharedPreferences.Editor editor1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    // Writes the remaining time. When stagetime was
                                                    // absent this is null, which removes the REMTIME
                                                    // key.
                                                    editor1.putString("play2earn.SHARED_PREFS.REMTIME", remaminingtime);
                                                    editor1.apply();

                                                    Intent intentMainMenu = new Intent(Stage86.this, Main_Menu.class);
                                                    startActivity(intentMainMenu);
                                                    Stage86.this.finish();
                                                }
                                            } else {
                                                Intent intent = new Intent(Stage86.this, Stage87.class);
                                                startActivity(intent);
                                                Stage86.this.finish();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(Stage86.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };
                            serverTask.execute();
                        }
                    }

                    @Override
                    public void d() {
                        // d sets adRewarded to yes, which is the only way the next-stage request
                        // can be sent.
                        adRewarded = "yes";
                    }
                });
            }
        });

        // INTRODUCTION MESSAGE ON FIRST LAUNCH
        if (openAppFlag.equals("")) {
            // The flag is saved before the intro is shown, so later onCreate calls find OPEN_APP
            // already set and skip the intro.
            SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
            editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editor.apply();

            // The intro uses the same non-cancelable, transparent dialog setup, and only its
            // button closes it.
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.intro);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();

            // In the intro layout, R.id.btn is cast to ImageView, while the other dialogs cast
            // that id to Button.
            ImageView imageView = (ImageView) dialog.findViewById(R.id.btn);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // The intro fills the whole screen, unlike the clear and game-over dialogs, which wrap
            // their height.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

    }

    /**
     * Inflates menu_main into the options menu. Returning true makes the menu display.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {


        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();


        // The settings item is consumed with no action. Other items fall through to the default
        // handling.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Pauses the puzzle view whenever the activity leaves the foreground, including when
     * DialogActivity or an ad covers it.
     */
    @Override
    protected void onPause() {
        super.onPause();

        jigsawView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resumes the puzzle view, pairing with the pause call in onPause.
        jigsawView.resume();
    }



    /**
     * Shows the current interstitialAd only once it reports isLoaded. Otherwise it does nothing,
     * and the flow continues through the listener's other callbacks.
     */
    private void showInterstitialAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
