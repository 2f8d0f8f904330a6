/*
 * Runs stage 36 of a tile-swapping puzzle. It reads the user id, balance and ad unit ids from
 * shared preferences, shows a banner ad, and turns the puzzle view's callbacks into step and time
 * counters, a game-over dialog and a stage-cleared dialog. Clearing the stage, or pressing the
 * next-stage button, loads an interstitial ad. That ad's listener posts a stage-clear request to
 * the server on a background task, and the JSON reply updates the stored balance and stage counts.
 * The reply also decides whether the activity moves on to Stage37 or returns to Main_Menu. The
 * fields interstitialAd, adRequest, progressDialog and requestTask are shared by both paths, and
 * each button press replaces them.
 */
package com.drasadex.swappy.STAGES;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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
import com.drasadex.swappy.view4.Stage_36Image;
import com.drasadex.swappy.view4.ImageListener;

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

public class Stage36 extends Activity {
    private TextView levelText;
    private TextView stepText;
    private TextView timeText;
    private TextView earnedText;
    /**
     * Puzzle view whose ImageListener callbacks drive the counters and dialogs; its pause and
     * resume follow the activity lifecycle in onPause and onResume.
     */
    private Stage_36Image jigsawView;
    private ImageView menuButton;
    ImageView menuIcon;
    private ImageView resetButton;
    private ImageView nextStageButton;
    /**
     * Private preferences file that holds every key this screen reads or writes.
     */
    private SharedPreferences prefs;
    /**
     * The user id, balance and ad unit ids are read once in onCreate; a missing key gives an empty
     * string, so the request carries an empty uid and the banner an empty unit id.
     */
    String userId;
    String amount;
    String fullscreenAdId;
    String bottomAdId;
    /**
     * Empty only until the first launch writes "yes" under the open-app key; onCreate uses it to
     * decide whether to show the intro dialog.
     */
    String openApp;
    /**
     * Created by whichever request task runs onPreExecute, and dismissed by that task's
     * handleResponse.
     */
    private ProgressDialog progressDialog;
    AsyncTask<String, String, String> requestTask;
    /**
     * Built once in onCreate and reused for the banner and for every interstitial load.
     */
    AdRequest adRequest;
    /**
     * Replaced with a new instance on each button press, so showAd always works on the most
     * recently created ad.
     */
    InterstitialAd interstitialAd;
    /**
     * Written only by the next-stage ad listener, whose d() sets "yes" and b() sets "no"; that
     * listener's c() sends the skip request only when the value is "yes".
     */
    String adWatched;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage36_screen);
        // Every preference key used here lives in this one file, opened in MODE_PRIVATE.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
        openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        amount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");

        jigsawView = (Stage_36Image) findViewById(R.id.jigsawLayout);
        levelText = (TextView) findViewById(R.id.level);
        stepText = (TextView) findViewById(R.id.step);
        timeText = (TextView) findViewById(R.id.time);
        earnedText = (TextView) findViewById(R.id.earned);
        menuIcon = (ImageView) findViewById(R.id.menu);
        // Shows the stored balance string as it is; the level number is fixed at 36, matching the
        // stage parameter sent in both requests.
        earnedText.setText(amount);
        levelText.setText("36");

        // The banner is built in code and added to the adMobView container, so that view must be a
        // RelativeLayout or the cast throws ClassCastException.
        View adMobView = findViewById(R.id.adMobView);
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.g);
        mAdView.setAdUnitId(bottomAdId);
        ((RelativeLayout) adMobView).addView(mAdView);

        adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Opens DialogActivity on top of this stage without finishing it, so the puzzle continues
        // when the user returns.
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Stage36.this, DialogActivity.class);
                startActivity(intent);
            }
        });

        // Puzzle callbacks: stage cleared, step and time updates, and game over.
        jigsawView.setImageListener(new ImageListener() {
            @Override
            public void onStageCleared() {
                // The dialog cannot be cancelled by back or an outside touch, so its button and
                // the server reply are the only ways to close it.
                final Dialog gc;
                gc = new Dialog(Stage36.this);
                gc.requestWindowFeature(Window.FEATURE_NO_TITLE);
                gc.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                gc.setContentView(R.layout.cleargame);
                gc.setCanceledOnTouchOutside(false);
                gc.setCancelable(false);
                gc.show();
                // btndummy shows the countdown and btn becomes visible when the countdown ends; gc
                // and both buttons are final so the nested listeners can use them.
                final Button btn = (Button) gc.findViewById(R.id.btn);
                final Button btndummy = (Button) gc.findViewById(R.id.btndummy);
                // The continue button only appears after a 10 second countdown
                new CountDownTimer(10000, 1000) {
                    // Integer division turns the remaining milliseconds into whole seconds, for
                    // example 9400 ms shows "Wait for: 9".
                    public void onTick(long millisUntilFinished) {
                        btndummy.setText("Wait for: " + millisUntilFinished / 1000);
                    }

                    public void onFinish() {
                        // Swaps the countdown label for the real button once the timer reaches
                        // zero.
                        btn.setVisibility(View.VISIBLE);
                        btndummy.setVisibility(View.GONE);
                    }
                }.start();

                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Each press makes a fresh interstitial and loads it with the shared
                        // adRequest, so pressing again replaces the ad that showAd uses.
                        interstitialAd = new InterstitialAd(Stage36.this);
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        interstitialAd.loadAd(adRequest);
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void c() {

                                requestTask = new AsyncTask<String, String, String>() {
                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        // The progress dialog cannot be cancelled and stays up
                                        // until handleResponse dismisses it.
                                        progressDialog = new ProgressDialog(Stage36.this, R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        Drawable drawable = getResources().getDrawable(R.drawable.progressbar);
                                        progressDialog.setIndeterminateDrawable(drawable);
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }

                                    @Override
                                    protected String doInBackground(String... params) {

                                        // Runs off the UI thread; it returns the raw response
                                        // text, or null when any IOException occurs.
                                        HttpURLConnection httpURLConnection = null;
                                        try {
                                            URL url = new URL("https://www.game-server.example/swappy/");
                                            httpURLConnection = (HttpURLConnection) url.openConnection();
                                            // Allows 15 s to connect and 10 s per read; a timeout
                                            // raises an IOException and so ends in a null result.
                                            httpURLConnection.setReadTimeout(10000);
                                            httpURLConnection.setConnectTimeout(15000);
                                            httpURLConnection.setRequestMethod("POST");
                                            httpURLConnection.setDoInput(true);
                                            httpURLConnection.setDoOutput(true);
                                            // The POST body is a form-encoded query string; mode
                                            // "0" marks this path, while the next-stage button
                                            // sends mode "1".
                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid", userId)
                                                    .appendQueryParameter("mode", "0")
                                                    .appendQueryParameter("stage", "36");
                                            // For example, uid 42 gives
                                            // "action=clearstages&uid=42&mode=0&stage=36".
                                            String query = builder.build().getEncodedQuery();
                                            OutputStream outputstream = httpURLConnection.getOutputStream();
                                            // The body is written as UTF-8 and the writer is
                                            // closed before the response stream is opened, so the
                                            // whole request is sent before reading starts.
                                            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputstream, "UTF-8"));
                                            bufferedWriter.write(query);
                                            bufferedWriter.flush();
                                            bufferedWriter.close();
                                            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                                            StringBuilder result = new StringBuilder();
                                            String line;
                                            // Lines are joined back together with "\n", so the
                                            // result ends in a newline; JSONObject ignores that
                                            // trailing whitespace.
                                            while ((line = bufferedReader.readLine()) != null) {
                                                result.append(line).append("\n");
                                            }
                                            bufferedReader.close();
                                            return result.toString();

                                        } catch (IOException e) {
                                            // Any network or stream failure falls through to the
                                            // null return below.
                                            e.printStackTrace();
                                        } finally {
                                            // Runs on both the success return and the null return,
                                            // so the connection is always released.
                                            if (httpURLConnection != null) {
                                                httpURLConnection.disconnect();
                                            }
                                        }
                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(String result) {
                                        // Runs on the UI thread, so the dialogs can be dismissed
                                        // and activities started from here.
                                        handleResponse(result);
                                    }

                                    protected void handleResponse(String result) {
                                        try {
                                            // Dismissed first so the spinner closes on every
                                            // outcome, including a null or malformed reply.
                                            progressDialog.dismiss();
                                            // On a null result gc stays open with its button
                                            // visible, so the user can press it again and load a
                                            // new ad and request.
                                            if (result == null) {
                                                Toast.makeText(Stage36.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            // Expects an object such as
                                            // {"status":"1","data":{...},"stagestatus":"1","stagetime":...};
                                            // a missing status, data or stagestatus key throws
                                            // JSONException and shows the toast below.
                                            JSONObject jsonObject = new JSONObject(result);
                                            String statusResult = jsonObject.getString("status");
                                            // getString returns a nested object as its JSON text,
                                            // so data can be parsed again below whether the server
                                            // sends an object or a string that holds JSON.
                                            String dataResult = jsonObject.getString("data");
                                            String stagestatus = jsonObject.getString("stagestatus");
                                            String stagetime = null;
                                            if (jsonObject.has("stagetime")) {
                                                stagetime = jsonObject.getString("stagetime");
                                            }

                                            if (jsonObject.getString("status") != null) {
                                                // Status 1 stores the new balance and counts; any
                                                // other integer goes straight to Stage37 without
                                                // storing anything.
                                                if (Integer.parseInt(statusResult) == 1) {

                                                    JSONObject jsonObject1 = new JSONObject(dataResult);
                                                    // This local amount shadows the field; it is only
                                                    // written to preferences, and the activity finishes
                                                    // right after.
                                                    String amount = jsonObject1.getString("amount");
                                                    String totalcoin = jsonObject1.getString("total_coin");
                                                    String clear = jsonObject1.getString("clearstage");
                                                    String skip = jsonObject1.getString("skipstage");
                                                    // Stores the balance, total coins and cleared and
                                                    // skipped stage counts; apply writes to disk
                                                    // asynchronously and does not block the UI thread.
                                                    SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                    editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", totalcoin);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clear);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skip);
                                                    editor.apply();

                                                    // A stagestatus of 1 moves on to Stage37; any other
                                                    // value saves stagetime under the REMTIME key and
                                                    // returns to Main_Menu.
                                                    if (Integer.parseInt(stagestatus) == 1) {
                                                        Intent intent = new Intent(Stage36.this, Stage37.class);
                                                        // gc is dismissed before this activity finishes, so
                                                        // the dialog is not left attached to a closed
                                                        // window.
                                                        gc.dismiss();
                                                        startActivity(intent);
                                                        finish();
                                                    } else {

                                                        // stagetime is null when the reply has no stagetime
                                                        // key, and that null is what gets stored in this
                                                        // case.
                                                        SharedPreferences.Editor editor1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                        editor1.putString("play2earn.SHARED_PREFS.REMTIME", stagetime);
                                                        editor1.apply();
                                                        Intent intent = new Intent(Stage36.this, Main_Menu.class);
                                                        gc.dismiss();
                                                        startActivity(intent);
                                                        finish();
                                                    }

                                                } else {
                                                    // A status other than 1 still advances to Stage37,
                                                    // with the same dismiss, start and finish order.
                                                    Intent intent = new Intent(Stage36.this, Stage37.class);
                                                    gc.dismiss();
                                                    startActivity(intent);
                                                    finish();
                                                }

                                            }

                                        } catch (JSONException e) {
                                            // A malformed reply leaves gc open, so the button can
                                            // be pressed again.
                                            e.printStackTrace();
                                            Toast.makeText(Stage36.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                };
                                requestTask.execute();
                            }

                            @Override
                            public void b() {
                                // Routes this callback to the same request as c().
                                c();
                            }

                            @Override
                            public void a() {
                                // Shows the interstitial only if it has finished loading; see
                                // showAd.
                                showAd();
                            }

                            @Override
                            public void d() {

                            }
                        });
                    }
                });
                // Applied after show so the dialog fills the screen width and wraps its height.
                gc.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onStepChanged(int step) {
                // Converts the step count to text by string concatenation.
                stepText.setText(step + "");
            }

            @Override
            public void onTimeChanged(int time) {
                // Converts the time value to text in the same way.
                timeText.setText(time + "");
            }

            @Override
            public void onGameOver() {
                // Game-over dialog that cannot be cancelled; its single button closes it and
                // restarts the puzzle.
                final Dialog dialog;
                dialog = new Dialog(Stage36.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                Button btn = (Button) dialog.findViewById(R.id.btn);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Calls restart rather than the reset that the reset button uses.
                        jigsawView.restart();
                    }
                });
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        });


        menuButton = (ImageView) findViewById(R.id.menuButton);
        // Returns to Main_Menu and finishes this stage, so the back button does not return to it.
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Stage36.this, Main_Menu.class);
                startActivity(intent);
                finish();
            }
        });

        resetButton = (ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the puzzle without leaving the screen or contacting the server.
                jigsawView.reset();
            }
        });

        nextStageButton = (ImageView) findViewById(R.id.nextstage);
        // Same ad-then-request flow as the stage-cleared button, but it sends mode "1" and depends
        // on adWatched.
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                interstitialAd = new InterstitialAd(Stage36.this);
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void c() {
                        // The skip request is sent only after this listener's d() has set
                        // adWatched to "yes"; if b() set "no", nothing happens.
                        if (adWatched.equals("yes")) {
                            requestTask = new AsyncTask<String, String, String>() {
                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    // Overwrites the shared progressDialog field with the dialog
                                    // that belongs to this task.
                                    progressDialog = new ProgressDialog(Stage36.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    Drawable drawable = getResources().getDrawable(R.drawable.progressbar);
                                    progressDialog.setIndeterminateDrawable(drawable);
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                @Override
                                protected String doInBackground(String... params) {

                                    HttpURLConnection httpURLConnection = null;
                                    try {
                                        // Same endpoint, timeouts and POST encoding as the mode
                                        // "0" request.
                                        URL url = new URL("https://www.game-server.example/swappy/");
                                        httpURLConnection = (HttpURLConnection) url.openConnection();
                                        httpURLConnection.setReadTimeout(10000);
                                        httpURLConnection.setConnectTimeout(15000);
                                        httpURLConnection.setRequestMethod("POST");
                                        httpURLConnection.setDoInput(true);
                                        httpURLConnection.setDoOutput(true);
                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", userId)
                                                .appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage", "36");
                                        String query = builder.build().getEncodedQuery();
                                        OutputStream outputstream = httpURLConnection.getOutputStream();
                                        BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputstream, "UTF-8"));
                                        bufferedWriter.write(query);
                                        bufferedWriter.flush();
                                        bufferedWriter.close();
                                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                                        StringBuilder result = new StringBuilder();
                                        String line;
                                        while ((line = bufferedReader.readLine()) != null) {
                                            result.append(line).append("\n");
                                        }
                                        bufferedReader.close();
                                        return result.toString();

                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (httpURLConnection != null) {
                                            httpURLConnection.disconnect();
                                        }
                                    }
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(String result) {
                                    handleResponse(result);
                                }

                                protected void handleResponse(String result) {
                                    try {
                                        // Dismissed before any check, so the spinner closes
                                        // whatever the reply is.
                                        progressDialog.dismiss();
                                        if (result == null) {
                                            // On a null result the user stays on this stage and
                                            // can press the next-stage button again.
                                            Toast.makeText(Stage36.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        // Same expected reply shape as the stage-cleared path;
                                        // missing keys throw JSONException and show the toast
                                        // below.
                                        JSONObject jsonObject = new JSONObject(result);
                                        String statusResult = jsonObject.getString("status");
                                        String dataResult = jsonObject.getString("data");
                                        String stagestatus = jsonObject.getString("stagestatus");
                                        String stagetime = null;
                                        if (jsonObject.has("stagetime")) {
                                            stagetime = jsonObject.getString("stagetime");
                                        }

                                        if (jsonObject.getString("status") != null) {
                                            if (Integer.parseInt(statusResult) == 1) {

                                                JSONObject jsonObject1 = new JSONObject(dataResult);
                                                String amount = jsonObject1.getString("amount");
                                                jsonObject1.getString("total_coin");
                                                String clear = jsonObject1.getString("clearstage");
                                                String skip = jsonObject1.getString("skipstage");

                                                // Stores the balance and the skipped and cleared
                                                // counts returned by the server.
                                                SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skip);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clear);
                                                editor.apply();
                                                // No gc dialog exists on this path, so it only
                                                // starts the next activity and finishes this one.
                                                if (Integer.parseInt(stagestatus) == 1) {
                                                    Intent intent = new Intent(Stage36.this, Stage37.class);
                                                    startActivity(intent);
                                                    finish();
                                                } else {
                                                    // Saves stagetime under REMTIME before returning to
                                                    // Main_Menu; stagetime is null if the reply lacks
                                                    // that key.
                                                    SharedPreferences.Editor editor1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    editor1.putString("play2earn.SHARED_PREFS.REMTIME", stagetime);
                                                    editor1.apply();

                                                    Intent intent = new Intent(Stage36.this, Main_Menu.class);
                                                    startActivity(intent);
                                                    finish();
                                                }

                                            } else {
                                                // A status other than 1 still advances to Stage37.
                                                Intent intent = new Intent(Stage36.this, Stage37.class);
                                                startActivity(intent);
                                                finish();
                                            }

                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(Stage36.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };
                            requestTask.execute();
                        }
                    }

                    @Override
                    public void b() {
                        // Clears the flag so that c() does not send the skip request.
                        adWatched = "no";
                    }

                    @Override
                    public void a() {
                        // Shows the interstitial only once it has loaded; see showAd.
                        showAd();
                    }

                    @Override
                    public void d() {
                        // Sets the flag that c() checks before it sends the skip request.
                        adWatched = "yes";
                    }
                });
            }
        });

        // Intro dialog is shown only on the first launch
        if (openApp.equals("")) {
            // The flag is written before the dialog is shown, so the intro appears only once even
            // if the activity is recreated right away.
            SharedPreferences.Editor editor1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
            editor1.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editor1.apply();
            final Dialog dialog;
            dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.intro);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
            // The intro button only dismisses the dialog; it changes nothing else.
            ImageView btn = (ImageView) dialog.findViewById(R.id.btn);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // The intro dialog fills the whole screen in both width and height.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu_main into the options menu; returning true makes the menu shown.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed with no action, and other items go to the default
        // handling.
        if (id == R.id.action_settings) {
            return true;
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
        // Resumes the puzzle view when the activity returns, matching the pause in onPause.
        jigsawView.resume();
    }

    private void showAd() {
        // If the ad has not loaded yet, nothing is shown and there is no retry; interstitialAd
        // must already have been created by one of the two buttons.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
