/*
 * Runs puzzle stage 99: onCreate reads the user id, balance and ad unit ids from shared
 * preferences, places a banner ad, and wires a Stage_99Image puzzle view whose listener callbacks
 * update the step and time labels and raise clear or game-over dialogs. Clearing the puzzle, or
 * pressing the next-stage button, creates a fullscreen ad whose listener runs a background POST
 * reporting stage 99 for the user, with mode "0" after a clear and "1" from the next-stage button.
 * The JSON reply is written back to the same preferences, and the activity then moves on to
 * Stage100 or Main_Menu. The fields interstitialAd, serverTask, progressDialog and adChoice are
 * shared by these callbacks and are replaced on each new attempt, while onPause and onResume
 * forward to the puzzle view.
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
import com.drasadex.swappy.view10.Stage_99Image;
import com.drasadex.swappy.view10.JigsawListener5;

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

/*
 *Stage 99
 *
 * */

public class Stage99 extends Activity {

    /**
     * The puzzle view. onCreate sets its listener, the reset button and the game-over retry call
     * into it, and onPause/onResume pause and resume it.
     */
    private Stage_99Image jigsawView;
    private TextView levelText;
    private TextView stepText;
    private TextView timeText;
    private TextView earnedText;
    /**
     * Used only for the reads in onCreate. Every later write opens a fresh editor on the same
     * preferences file name.
     */
    private SharedPreferences prefs;
    private ImageView menuButton;
    private ImageView resetButton;
    private ImageView nextStageButton;
    /**
     * Tapping this icon opens DialogActivity on top of the stage without finishing it.
     */
    ImageView menuIcon;
    /**
     * A new instance is created on every clear-dialog or next-stage press, so this field holds
     * whichever one was created most recently.
     */
    InterstitialAd interstitialAd;
    /**
     * Built once in onCreate and reused for the banner and for every interstitial load.
     */
    AdRequest adRequest;
    /**
     * Written only by the next-stage listener: b() sets "no" and d() sets "yes". Its c() reads it
     * to decide whether to report the stage.
     */
    String adChoice;
    /**
     * Holds the most recent reporting task. Each press that reaches c() replaces it with a new
     * one.
     */
    AsyncTask<String, String, String> serverTask;
    /**
     * Shown in onPreExecute and dismissed first thing in onPostExecute, whether the request
     * succeeded or not.
     */
    private ProgressDialog progressDialog;
    /**
     * An empty value means the intro dialog at the end of onCreate has not been shown yet.
     */
    String openApp;
    /**
     * Sent as the "uid" parameter in every report to the server.
     */
    String userId;
    /**
     * Displayed in the earned label. It holds the SIGNUP_AMOUNT value, which the reporting tasks
     * overwrite with the server's amount.
     */
    String amount;
    String fullscreenAdId;
    /**
     * Each of the five preference values read below defaults to an empty string when it was never
     * saved.
     */
    String bottomAdId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they would all return
        // null.
        setContentView(R.layout.stage99_screen);

        prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
        // Because of the "" defaults, the rest of the code compares against the empty string
        // rather than against null.
        openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        amount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT","");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");


        // The element with this id in stage99_screen must be a Stage_99Image, otherwise this cast
        // fails as soon as the activity starts.
        jigsawView = (Stage_99Image)findViewById(R.id.jigsawLayout);
        this.levelText = (TextView)this.findViewById(R.id.level);
        this.stepText = (TextView)this.findViewById(R.id.step);
        this.timeText = (TextView)this.findViewById(R.id.time);
        this.earnedText = (TextView) this.findViewById(R.id.earned);
        menuIcon = (ImageView)findViewById(R.id.menu) ;
    // Shows the stored amount exactly as saved. The label is blank if nothing has been stored yet.
    earnedText.setText(amount);
        // The level label is fixed to this stage's number.
        levelText.setText("99");

        // make ad

        View view = findViewById(R.id.adMobView);
        // The banner is created in code and appended to the adMobView container. That container
        // must be a RelativeLayout for the cast below to succeed.
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.g);
        adView.setAdUnitId(bottomAdId);
        ((RelativeLayout)view).addView(adView);

        adRequest = new AdRequest.Builder().build();
        // adRequest is kept in a field so the interstitial loads further down can reuse the same
        // request object.
        adView.loadAd(adRequest);

        // The menu icon starts DialogActivity and leaves this activity on the back stack.
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent intent = new Intent(Stage99.this,DialogActivity.class);
                startActivity(intent);

            }
        });

        // The puzzle view reports through four callbacks: a clear, step changes, time changes and
        // game over.
        this.jigsawView.setImageListener(new JigsawListener5() {
            @Override
            public void onGameCleared() {

                // The clear dialog is made non-cancelable, both by touch and by back, so it can be
                // left only through the code paths below.
                final Dialog dialog = new Dialog(Stage99.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                final Button b1 = (Button) dialog.findViewById(R.id.btn);
                final Button b2 = (Button) dialog.findViewById(R.id.btndummy);


                // The timer runs for 10000 ms and ticks every 1000 ms. Each tick shows the whole
                // seconds left using integer division, so 9400 ms remaining displays "Wait for:
                // 9".
                new CountDownTimer(10000, 1000) {

                    public void onTick(long millisUntilFinished) {
                        b2.setText("Wait for: " + millisUntilFinished / 1000);
                    }

                    // When the countdown ends, the counting button is removed from the layout
                    // (GONE) and b1 is made visible. This is the only place the code reveals b1.
                    public void onFinish() {
                        b2.setVisibility(View.GONE);
                        b1.setVisibility(View.VISIBLE);

                    }
                }.start();

                // Each press builds a new interstitial and a new listener, so pressing twice
                // starts two loads and can later start two reports.
                b1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        interstitialAd = new InterstitialAd(Stage99.this);
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        interstitialAd.loadAd(adRequest);
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void a() {
                                // a() calls showInterstitialAd, which shows the ad only if the
                                // current instance reports that it is loaded.
                                showInterstitialAd();
                            }

                            @Override
                            public void b() {
                                // b() forwards to c(), so both b() and c() lead to the same stage
                                // report.
                                c();
                            }

                            @Override
                            public void c() {

                                // The task's onPreExecute and onPostExecute run on the UI thread,
                                // and doInBackground runs on a worker thread, so the network call
                                // never blocks the screen.
                                serverTask = new AsyncTask<String, String, String>() {
                                    @Override
                                    protected void onPreExecute() {

                                        super.onPreExecute();
                                        // A non-cancelable spinner covers the screen until
                                        // onPostExecute dismisses it.
                                        progressDialog = new ProgressDialog(Stage99.this, R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();

                                    }


                                    protected String doInBackground(String... params) {
                                        HttpURLConnection urlConnection = null;
                                        try {

                                            URL url = new URL("https://www.backend.example/swappy/");
                                            urlConnection = (HttpURLConnection) url.openConnection();
                                            // The connection is given 15 s to connect and 10 s per
                                            // read. A timeout raises an IOException, so
                                            // doInBackground returns null.
                                            urlConnection.setReadTimeout(10000);
                                            urlConnection.setConnectTimeout(15000);
                                            urlConnection.setRequestMethod("POST");
                                            urlConnection.setDoInput(true);
                                            urlConnection.setDoOutput(true);

                                            // Uri.Builder percent-encodes each value, and
                                            // getEncodedQuery returns the text without a leading
                                            // "?". With a uid of 42 the request body becomes
                                            // "action=clearstages&uid=42&mode=0&stage=99".
                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid", userId)
                                                    .appendQueryParameter("mode", "0")
                                                    .appendQueryParameter("stage", "99");

                                            String query = builder.build().getEncodedQuery();


                                            // The request body must be written and closed before
                                            // getInputStream is called to read the reply.
                                            OutputStream os = urlConnection.getOutputStream();

                                            BufferedWriter writer = new BufferedWriter(
                                                    new OutputStreamWriter(os, "UTF-8"));

                                            writer.write(query);

                                            writer.flush();
                                            // Closing the writer also closes the underlying output
                                            // stream, which completes the POST body.
                                            writer.close();


                                            // HttpURLConnection throws an IOException here for
                                            // HTTP error statuses, so those also end up as a null
                                            // result.
                                            BufferedReader br = new BufferedReader(
                                                    new InputStreamReader(urlConnection.getInputStream()));

                                            StringBuilder sb = new StringBuilder();
                                            String line;

                                            // A "\n" is appended after every line, so the returned
                                            // text ends with a newline. JSONObject accepts
                                            // trailing whitespace.
                                            while ((line = br.readLine()) != null) {
                                                sb.append(line).append("\n");
                                            }

                                            br.close();
                                            return sb.toString();
                                        } catch (IOException e) {
                                            // Any I/O failure returns null. onPostExecute turns
                                            // that into the "Unable to reach the server" toast.
                                            e.printStackTrace();
                                            return null;
                                        } finally {
                                            if (urlConnection != null) {
                                                // The finally block disconnects the connection on
                                                // both the success and the failure paths.
                                                urlConnection.disconnect();
                                            }
                                        }

                                    }

                                    @Override
                                    protected void onPostExecute(String result) {
                                        try {
                                            // The spinner is dismissed before the null check, so
                                            // it goes away even when the request failed.
                                            progressDialog.dismiss();

                                            // request failed, nothing to parse
                                            if (result == null) {
                                                Toast.makeText(Stage99.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }

                                            // The reply must be a JSON object with status, data
                                            // and stagestatus, and may also carry stagetime. A
                                            // missing required key throws JSONException, which
                                            // shows the toast and leaves the clear dialog open.
                                            JSONObject jo = new JSONObject(result);

                                            String status = jo.getString("status");
                                            // data is read as text here and parsed a second time
                                            // into a JSONObject when status is 1.
                                            String data = jo.getString("data");


                                            String stagestatus = jo.getString("stagestatus");

                                            // stagetime stays null unless the reply contains that
                                            // key.
                                            String stagetime = null;
                                            if (jo.has("stagetime")) {
                                                stagetime = jo.getString("stagetime");
                                            }

                                            if (jo.getString("status") != null) {
                                                // A status of 1 saves the returned values and then
                                                // branches on stagestatus. Any other number goes
                                                // straight to Stage100 without saving anything.
                                                if (Integer.parseInt(status) == 1) {

                                                    // The nested object must contain amount, total_coin,
                                                    // clearstage and skipstage. A missing key aborts
                                                    // before anything is written.
                                                    JSONObject a1 = new JSONObject(data);

                                                    String amount = a1.getString("amount");
                                                    String totalcoin = a1.getString("total_coin");
                                                    String clearstage = a1.getString("clearstage");
                                                    String skipstage = a1.getString("skipstage");


                                                    // All four values go through one editor. apply()
                                                    // makes them visible to later reads in this process
                                                    // at once and writes them to disk in the background.
                                                    SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    // This overwrites SIGNUP_AMOUNT, the value the
                                                    // earned label of each stage reads in onCreate.
                                                    editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);

                                                    editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", totalcoin);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);

                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);

                                                    editor.apply();


                                                    // A stagestatus of 1 advances to Stage100. Any other
                                                    // value saves the time the server sent under REMTIME
                                                    // and returns to Main_Menu.
                                                    if (Integer.parseInt(stagestatus) == 1) {
                                                        Intent intent = new Intent(Stage99.this, Stage100.class);
                                                        // The clear dialog is dismissed before finish() so
                                                        // its window is not left attached to a finishing
                                                        // activity.
                                                        dialog.dismiss();
                                                        startActivity(intent);
                                                        finish();
                                                    } else {

                                                        SharedPreferences.Editor e = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                        // If the reply had no stagetime, the value passed
                                                        // here is null.
                                                        e.putString("play2earn.SHARED_PREFS.REMTIME", stagetime);
                                                        e.apply();


                                                        Intent intent = new Intent(Stage99.this, Main_Menu.class);
                                                        dialog.dismiss();
                                                        startActivity(intent);
                                                        finish();

                                                    }
                                                } else {

                                                    // When status is not 1, the code still advances to
                                                    // Stage100, but none of the returned values are
                                                    // stored.
                                                    Intent intent = new Intent(Stage99.this, Stage100.class);
                                                    dialog.dismiss();
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            }
                                        } catch (JSONException e) {
                                            // Only JSONException is caught here. The toast tells
                                            // the user to retry, and the dialog with b1 remains on
                                            // screen.
                                            e.printStackTrace();
                                            Toast.makeText(Stage99.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();

                                        }


                                    }

                                };


                                // The task is started with no parameters, because doInBackground
                                // does not use its params.
                                serverTask.execute();


                            }
                            @Override
                            public void d() {

                            }
                        });
                    }
                });
                // The width is set after show(), and the dialog's window stretches to the screen
                // width.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


            }
            @Override
            public void onStepChanged(final int step) {
                // The step count from the puzzle view is turned into text by concatenating it with
                // an empty string.
                Stage99.this.stepText.setText("" + step);
            }
            @Override
            public void onTimeChanged(final int time) {
                Stage99.this.timeText.setText("" + time);
            }

            @Override
            public void onGameOver() {

                // The game-over dialog is also non-cancelable. Its only button dismisses it and
                // asks the puzzle view to retry.
                final Dialog dialog = new Dialog(Stage99.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                final Button b3 = (Button) dialog.findViewById(R.id.btn);

                b3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        dialog.dismiss();
                        // The dialog is dismissed before retryGame so the new round is not hidden
                        // behind it.
                        jigsawView.retryGame();
                    }
                });
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });


        // The menu button returns to Main_Menu and finishes this activity, so pressing back from
        // the menu does not return to this stage.
        this.menuButton = (ImageView) this.findViewById(R.id.menuButton);
        this.menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View arg0) {
                Intent intent = new Intent(Stage99.this, Main_Menu.class);
               startActivity(intent);
                finish();
            }
        });

        this.resetButton = (ImageView) this.findViewById(R.id.resetButton);
        this.resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View arg0) {
                // The reset button hands the reset straight to the puzzle view and leaves every
                // dialog and field untouched.
                jigsawView.resetGame();
            }
        });

        // Next Stage

        nextStageButton = (ImageView)findViewById(R.id.nextstage);
        // The next-stage button follows the same ad-then-report flow as a clear, but it sends mode
        // "1" and reports only when adChoice is "yes".
        nextStageButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {


                interstitialAd = new InterstitialAd(Stage99.this);
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {

                    @Override
                    public void a() {
                        showInterstitialAd();
                    }

                    @Override
                    public void b() {
                        // b() marks the attempt as "no", which makes the later c() do nothing.
                        adChoice = "no";
                    }

                    @Override
                    public void d() {
                        // d() marks the attempt as "yes", which lets the later c() send the
                        // report.
                        adChoice = "yes";
                    }


                    @Override
                    public void c() {
                        // The report is sent only if d() ran earlier for this listener and left
                        // adChoice at "yes".
                        if(adChoice.equals("yes"))
                        {
                            serverTask = new AsyncTask<String, String, String>() {
                                @Override
                                protected void onPreExecute() {

                                    super.onPreExecute();

                                    // The spinner here works the same way as in the clear path and
                                    // is dismissed in onPostExecute.
                                    progressDialog = new ProgressDialog(Stage99.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();

                                }


                                protected String doInBackground(String... params) {
                                    HttpURLConnection urlConnection = null;
                                    try {

                                        URL url = new URL("https://www.backend.example/swappy/");
                                        urlConnection = (HttpURLConnection) url.openConnection();
                                        urlConnection.setReadTimeout(10000);
                                        urlConnection.setConnectTimeout(15000);
                                        urlConnection.setRequestMethod("POST");
                                        urlConnection.setDoInput(true);
                                        urlConnection.setDoOutput(true);

                                        // This query matches the clear report except that mode is
                                        // "1", so with a uid of 42 the body is
                                        // "action=clearstages&uid=42&mode=1&stage=99".
                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", userId)
                                                .appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage", "99");

                                        String query = builder.build().getEncodedQuery();


                                        OutputStream os = urlConnection.getOutputStream();

                                        BufferedWriter writer = new BufferedWriter(
                                                new OutputStreamWriter(os, "UTF-8"));

                                        writer.write(query);

                                        writer.flush();
                                        writer.close();


                                        BufferedReader br = new BufferedReader(
                                                new InputStreamReader(urlConnection.getInputStream()));

                                        StringBuilder sb = new StringBuilder();
                                        String line;

                                        // The reply is read line by line into one string, just as
                                        // in the clear path.
                                        while ((line = br.readLine()) != null) {
                                            sb.append(line).append("\n");
                                        }

                                        br.close();
                                        return sb.toString();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        // A null result here also produces the "Unable to reach
                                        // the server" toast.
                                        return null;
                                    } finally {
                                        if (urlConnection != null) {
                                            urlConnection.disconnect();
                                        }
                                    }

                                }

                                @Override
                                protected void onPostExecute(String result) {
                                    try {
                                        // The spinner is dismissed before the null check, so it is
                                        // gone even on a failed request.
                                        progressDialog.dismiss();

                                        // request failed, nothing to parse
                                        if (result == null) {
                                            Toast.makeText(Stage99.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }

                                        // This is the same JSON layout as in the clear path, and a
                                        // missing required key lands in the catch block below.
                                        JSONObject jo = new JSONObject(result);

                                        String status = jo.getString("status");
                                        String data = jo.getString("data");


                                        String stagestatus = jo.getString("stagestatus");

                                        String stagetime = null;
                                        if (jo.has("stagetime")) {
                                            stagetime = jo.getString("stagetime");
                                        }

                                        if (jo.getString("status") != null) {
                                            // Status 1 saves the returned values and branches on
                                            // stagestatus. Any other number goes to Stage100
                                            // without saving.
                                            if (Integer.parseInt(status) == 1) {

                                                JSONObject a1 = new JSONObject(data);

                                                String amount = a1.getString("amount");
                                                a1.getString("total_coin");
                                                String clearstage = a1.getString("clearstage");
                                                String skipstage = a1.getString("skipstage");


                                                SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                // Only three keys are written on this path, so the
                                                // TOTAL_COIN value in preferences stays as it was.
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
                                                editor.apply();


                                                // There is no clear dialog on this path, so the
                                                // activity moves on without dismissing anything.
                                                if (Integer.parseInt(stagestatus) == 1) {
                                                    Intent intent = new Intent(Stage99.this, Stage100.class);
                                                    startActivity(intent);
                                                    finish();
                                                } else {

                                                    SharedPreferences.Editor e = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    // If the reply had no stagetime, the value passed
                                                    // here is null.
                                                    e.putString("play2earn.SHARED_PREFS.REMTIME", stagetime);
                                                    e.apply();


                                                    Intent intent = new Intent(Stage99.this, Main_Menu.class);
                                                    startActivity(intent);
                                                    finish();

                                                }
                                            } else {

                                                // When status is not 1, the code advances to
                                                // Stage100 and leaves the stored values unchanged.
                                                Intent intent = new Intent(Stage99.this, Stage100.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        // Only JSONException is caught here, and the user stays on
                                        // the stage.
                                        Toast.makeText(Stage99.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();

                                    }


                                }

                            };


                            // The task is started with no parameters, and doInBackground ignores
                            // them.
                            serverTask.execute();
                        }

                    }
                });

            }
        });
        // The intro is shown only while OPEN_APP is still empty. The flag is saved as "yes" before
        // the dialog appears, so it stays set even if the user leaves without closing the intro.
        if (openApp.equals("")) {

            SharedPreferences.Editor e = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
            e.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            e.apply();

            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.intro);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
            // The intro's btn element is cast to an ImageView here, whereas the other dialogs cast
            // their btn to a Button.
            ImageView iv = (ImageView) dialog.findViewById(R.id.btn);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // Unlike the other dialogs, the intro's window fills the screen in both directions.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflates the menu_main options menu. Returning true makes the menu visible.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();


        // The settings item is consumed without doing anything. Every other item falls through to
        // the default handling.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Pausing the activity pauses the puzzle view, and onResume resumes it.
        this.jigsawView.pauseGame();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.jigsawView.resumeGame();
    }
    /**
     * Show the InterstitialAd ad
     */
    private void showInterstitialAd() {
        // Show the ad if it's ready.
        if (interstitialAd.isLoaded()) {
            // interstitialAd is whichever instance was created last. If a button was pressed again
            // before the earlier ad loaded, that may not be the instance whose listener called
            // this method.
            interstitialAd.show();

        }
    }
}
