/*
 * Runs stage 92 of the puzzle game: it shows a puzzle view, copies its step and time counts into
 * text views, and loads a bottom banner ad. When the view reports the puzzle solved, a locked
 * dialog counts down ten seconds before its confirm button appears. Confirming, or tapping the
 * next-stage button, loads an interstitial whose listener overrides set adChoice and, when it
 * reads "yes", POST a clearstages request (mode 0 or 1) on an AsyncTask. The JSON reply is written
 * into the same shared-preferences file that onCreate reads, and then chooses between Stage93 and
 * Main_Menu.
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
import com.drasadex.swappy.view10.Stage_92Image;
import com.drasadex.swappy.view10.JigsawListener2;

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

public class Stage92 extends Activity {

    /**
     * Each request task creates this dialog in onPreExecute and dismisses it first thing in
     * handleResponse. Both request flows share the one field, so a newer task replaces the
     * reference held by an older one.
     */
    private ProgressDialog progressDialog;
    /**
     * Reports solve, step, time and game-over events through the JigsawListener2 set in onCreate,
     * and receives pause and resume from the activity lifecycle.
     */
    private Stage_92Image jigsawView;
    private TextView levelText, stepText, timeText, earnedText;
    ImageView menuIcon;
    private SharedPreferences prefs;
    private ImageView menuButton,resetButton,nextStageButton;
    /**
     * Holds whichever request task was started last; it is reassigned each time a listener's c()
     * override finds adChoice equal to "yes".
     */
    AsyncTask<String, String, String> stageTask;
    /**
     * The first five are read from preferences in onCreate and are "" when a key is missing.
     * adChoice stays null until a listener's b() or d() override assigns it.
     */
    String openAppFlag,signupAmount,userId,bottomAdId,fullscreenAdId,adChoice;

    /**
     * Replaced on every confirm or next-stage click; showInterstitialAd acts on whichever instance
     * was assigned most recently.
     */
    InterstitialAd interstitialAd;
    /**
     * Built once in onCreate and reused for the banner and for every interstitial load, so the
     * click handlers depend on onCreate having set it.
     */
    AdRequest adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.stage92_screen);

        // Every key in this file uses the "play2earn.SHARED_PREFS." prefix inside a single private
        // preferences file, and handleResponse writes back into that same file.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
        // An empty value means the intro dialog at the end of onCreate is shown, and the flag is
        // then set to "yes".
        openAppFlag = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        // Shown in earnedText; handleResponse overwrites this key with the server's "amount", but
        // the activity finishes right after that, so this screen never shows the new value.
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT","");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM","");
        fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN","");

        // The layout's jigsawLayout view must be a Stage_92Image, or this cast throws
        // ClassCastException.
        jigsawView = (Stage_92Image) findViewById(R.id.jigsawLayout);
        levelText = (TextView) findViewById(R.id.level);
        stepText = (TextView) findViewById(R.id.step);
        timeText = (TextView) findViewById(R.id.time);
        earnedText = (TextView) findViewById(R.id.earned);
        menuIcon = (ImageView) findViewById(R.id.menu);

        earnedText.setText(signupAmount);
        // Fixed to "92", which matches the stage parameter sent in both request bodies.
        levelText.setText("92");

        // The cast at addView requires adMobView to be a RelativeLayout in the layout.
        View adB = findViewById(R.id.adMobView);
        AdView ad = new AdView(this);
        ad.setAdSize(AdSize.g);
        // The banner unit id comes from preferences and is "" if the key was never stored.
        ad.setAdUnitId(bottomAdId);

        ((RelativeLayout)adB).addView(ad);
        adRequest = new AdRequest.Builder().build();
        // The banner starts loading as soon as the activity is created, separate from any
        // interstitial.
        ad.loadAd(adRequest);

        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens DialogActivity without calling finish, so this stage stays underneath it
                // in the back stack.
                Intent i = new Intent(Stage92.this, DialogActivity.class);
                startActivity(i);
            }

        });

        // Every way a stage ends starts in one of these callbacks: solved, game over, or a counter
        // update.
        jigsawView.setImageListener(new JigsawListener2() {
            @Override
            public void onPuzzleSolved() {
                // Because the dialog can't be cancelled by back press or an outside touch, the
                // only way forward is its confirm button.
                final Dialog dialog = new Dialog(Stage92.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();


                // Only onFinish below makes btnConfirm visible; until then btnDummy displays the
                // countdown.
                final Button btnConfirm = (Button) dialog.findViewById(R.id.btn);
                final Button btnDummy = (Button) dialog.findViewById(R.id.btndummy);

                // Runs for 10000 ms and ticks every 1000 ms. Integer division truncates the
                // remaining time, so millis 9800 displays "Wait for: 9".
                CountDownTimer countDownTimer = new CountDownTimer(10000, 1000) {

                    @Override
                    public void onTick(long millis) {

                        btnDummy.setText("Wait for: " +millis / 1000);
                    }

                    @Override
                    public void onFinish() {
                        // After the ten seconds the real button is shown, and GONE takes the dummy
                        // out of the layout.
                        btnConfirm.setVisibility(View.VISIBLE);
                        btnDummy.setVisibility(View.GONE);

                    }
                };
                countDownTimer.start();

                btnConfirm.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Each click builds a new interstitial and starts a fresh load with the
                        // shared adRequest, so repeated clicks start repeated loads.
                        interstitialAd = new InterstitialAd(Stage92.this);
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        interstitialAd.loadAd(adRequest);

                        // The overrides below coordinate only through the adChoice field: b() and
                        // d() set it, c() reads it, and a() shows the ad.
                        interstitialAd.setAdListener(new AdListener() {

                            @Override
                            public void b() {
                                // After this runs, a later c() call sends no request.
                                adChoice = "no";
                            }

                            @Override
                            public void c() {
                                // The request goes out only if adChoice is "yes" when c() runs.
                                // With "no", nothing is sent and the clear dialog stays open.
                                if (adChoice.equals("yes")) {
                                    stageTask = new AsyncTask<String, String, String>() {

                                        @Override
                                        protected void onPreExecute() {
                                            super.onPreExecute();
                                            // Not cancelable, so it blocks input until
                                            // handleResponse dismisses it.
                                            progressDialog = new ProgressDialog(Stage92.this, R.style.StyledDialog);
                                            progressDialog.setIndeterminate(true);
                                            progressDialog.setIndeterminateDrawable(getResources()
                                                    .getDrawable(R.drawable.progressbar));
                                            progressDialog.setCancelable(false);
                                            progressDialog.show();
                                        }

                                        @Override
                                        protected String doInBackground(String... params) {
                                            // Runs on a background thread, which keeps the
                                            // blocking network call off the main thread.
                                            return fetchStages(params);
                                        }

                                        @Override
                                        protected void onPostExecute(String response) {
                                            // Runs on the main thread, which lets handleResponse
                                            // touch dialogs and start activities.
                                            handleResponse(response);
                                        }

                                        protected String fetchStages(String... params) {

                                            // Returns the whole response body as text, or null
                                            // when any IOException occurs.
                                            HttpURLConnection c = null;
                                            try {
                                                URL u = new URL("https://api.example/game/");
                                                c = (HttpURLConnection) u.openConnection();
                                                // The read timeout is 10 s and the connect timeout
                                                // 15 s; going past either throws an IOException
                                                // subclass, which is caught below and ends in a null
                                                // result.
                                                c.setReadTimeout(10000);
                                                c.setConnectTimeout(15000);
                                                c.setRequestMethod("POST");
                                                c.setDoInput(true);
                                                c.setDoOutput(true);

                                                // Build the form-encoded request body
                                                Uri.Builder builder = new Uri.Builder()
                                                        .appendQueryParameter("action", "clearstages")
                                                        .appendQueryParameter("uid", userId)
                                                        .appendQueryParameter("mode", "0")
                                                        .appendQueryParameter("stage", "92");
                                                // Produces a form body such as
                                                // action=clearstages&uid=<userId>&mode=0&stage=92,
                                                // with values percent-encoded (a space in userId
                                                // becomes %20). Mode "0" marks the solve path; the
                                                // next-stage path sends "1".
                                                String query = builder.build().getEncodedQuery();

                                                // Write the request body
                                                OutputStream os = c.getOutputStream();
                                                BufferedWriter writer = new BufferedWriter(
                                                        new OutputStreamWriter(os, "UTF-8"));
                                                // Closing the writer also closes the connection's
                                                // output stream, which completes the body before the
                                                // response is read.
                                                writer.write(query);
                                                writer.flush();
                                                writer.close();

                                                //Creating new InputStreamReader
                                                InputStreamReader streamReader = new InputStreamReader(c.getInputStream());

                                                BufferedReader reader = new BufferedReader(streamReader);
                                                StringBuilder stringBuilder = new StringBuilder();
                                                String line = null;

                                                // Each line gets a "\n" appended, so a non-empty
                                                // body always ends in a newline; JSONObject skips
                                                // that trailing whitespace.
                                                while ((line = reader.readLine()) != null) {
                                                    stringBuilder.append(line + "\n");
                                                }
                                                reader.close();

                                                return stringBuilder.toString();

                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            } finally {
                                                // Runs on both success and failure, so the
                                                // connection is released either way.
                                                if (c != null) {
                                                    c.disconnect();
                                                }
                                            }
                                            // Reached only after an IOException was caught.
                                            return null;
                                        }

                                        protected void handleResponse(String response) {
                                            try {
                                                // Dismissed first so the spinner closes on every
                                                // outcome, including a null response or a parse
                                                // error.
                                                progressDialog.dismiss();
                                                if (response == null) {
                                                    Toast.makeText(Stage92.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                                    return;
                                                }
                                                // getString throws JSONException if status, data or
                                                // stagestatus is missing. The catch below then shows
                                                // a toast, and the clear dialog stays open.
                                                JSONObject jObj = new JSONObject(response);
                                                String status = jObj.getString("status");
                                                String jsonData = jObj.getString("data");
                                                String stageScreenStatus = jObj.getString("stagestatus");

                                                // stagetime is optional. When it is absent this
                                                // stays null, and null is what the non-1 stagestatus
                                                // branch stores under REMTIME.
                                                String stageRemainingTime = null;
                                                if (jObj.has("stagetime")) {
                                                    stageRemainingTime = jObj.getString("stagetime");
                                                }

                                                if (jObj.getString("status") != null) {
                                                    // status must parse as an integer. 1 stores the
                                                    // balances; any other integer goes straight to
                                                    // Stage93 and stores nothing.
                                                    if (Integer.parseInt(status) == 1) {

                                                        // getString on "data" returns a nested object's JSON
                                                        // text, so data can arrive either as an object or as
                                                        // a string holding JSON; both re-parse here.
                                                        JSONObject dataJson = new JSONObject(jsonData);

                                                        String amount = dataJson.getString("amount");
                                                        String totalCoin = dataJson.getString("total_coin");
                                                        String stageClear = dataJson.getString("clearstage");
                                                        String stageSkip = dataJson.getString("skipstage");


                                                        // apply updates the in-memory preferences
                                                        // immediately and writes to disk in the background,
                                                        // so the next activity reads the new values.
                                                        SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                        editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                        editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", totalCoin);
                                                        editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", stageClear);
                                                        editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", stageSkip);
                                                        editor.apply();

                                                        // stagestatus 1 continues to Stage93. Any other
                                                        // value saves the remaining time and returns to
                                                        // Main_Menu.
                                                        if (Integer.parseInt(stageScreenStatus) == 1) {
                                                            Intent i = new Intent(Stage92.this, Stage93.class);
                                                            // The clear dialog is dismissed before leaving, and
                                                            // finish removes this stage from the back stack.
                                                            dialog.dismiss();
                                                            startActivity(i);
                                                            finish();
                                                        } else {
                                                            SharedPreferences.Editor editorTime = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                            editorTime.putString("play2earn.SHARED_PREFS.REMTIME", stageRemainingTime);
                                                            editorTime.apply();

                                                            Intent i = new Intent(Stage92.this, Main_Menu.class);
                                                            dialog.dismiss();
                                                            startActivity(i);
                                                            finish();
                                                        }
                                                    } else {
                                                        // A status other than 1 still advances to the next
                                                        // stage, without saving any balances.
                                                        Intent i = new Intent(Stage92.this, Stage93.class);
                                                        dialog.dismiss();
                                                        startActivity(i);
                                                        finish();
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                Toast.makeText(Stage92.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    };
                                    stageTask.execute();
                                }
                            }

                            @Override
                            public void d() {
                                adChoice = "yes";
                            }

                            @Override
                            public void a() {
                                showInterstitialAd();
                            }
                        });
                    }
                });
                // Called after show so the dialog window spans the full screen width.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onStepChanged(int newCount) {
                // Concatenating with "" turns the int into text, for example 12 becomes "12".
                stepText.setText(newCount+"");
            }

            @Override
            public void onTimeChanged(int newCount) {
                timeText.setText(newCount+"");
            }

            @Override
            public void onGameOver() {
                // This dialog can't be cancelled either; its button is the only way to close it.
                final Dialog dialog = new Dialog(Stage92.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();

                Button btnConfirm = (Button) dialog.findViewById(R.id.btn);

                btnConfirm.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Restarts through restartGame, whereas the reset button calls resetGame.
                        jigsawView.restartGame();
                    }
                });
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }

        });

        // Unlike menuIcon, this button returns to Main_Menu and finishes the stage.
        menuButton = (ImageView) findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(Stage92.this,Main_Menu.class);
                startActivity(i);
                finish();

            }
        });

        resetButton = (ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                jigsawView.resetGame();

            }
        });

        nextStageButton = (ImageView) findViewById(R.id.nextstage);
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same ad and request flow as the solve dialog's confirm button, but it sends mode
                // "1" and has no clear dialog to dismiss.
                interstitialAd = new InterstitialAd(Stage92.this);
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);

                interstitialAd.setAdListener(new AdListener() {

                    @Override
                    public void b() {
                        adChoice = "no";
                    }

                    @Override
                    public void c() {
                        // As in the solve path, the request is sent only when adChoice is "yes" at
                        // the moment c() runs.
                        if (adChoice.equals("yes")) {
                            stageTask = new AsyncTask<String, String, String>() {

                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    progressDialog = new ProgressDialog(Stage92.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources()
                                            .getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                @Override
                                protected String doInBackground(String... params) {
                                    return fetchStages(params);
                                }

                                @Override
                                protected void onPostExecute(String response) {
                                    handleResponse(response);
                                }

                                protected String fetchStages(String... params) {

                                    HttpURLConnection c = null;
                                    try {
                                        URL u = new URL("https://api.example/game/");
                                        c = (HttpURLConnection) u.openConnection();
                                        c.setReadTimeout(10000);
                                        c.setConnectTimeout(15000);
                                        c.setRequestMethod("POST");
                                        c.setDoInput(true);
                                        c.setDoOutput(true);

                                        // Build the form-encoded request body
                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", userId)
                                                .appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage", "92");
                                        // Same form body as the solve path except mode=1, for
                                        // example action=clearstages&uid=<userId>&mode=1&stage=92.
                                        String query = builder.build().getEncodedQuery();

                                        // Write the request body
                                        OutputStream os = c.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(
                                                new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(query);
                                        writer.flush();
                                        writer.close();

                                        //Creating new InputStreamReader
                                        InputStreamReader streamReader = new InputStreamReader(c.getInputStream());

                                        BufferedReader reader = new BufferedReader(streamReader);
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
                                        if (c != null) {
                                            c.disconnect();
                                        }
                                    }
                                    return null;
                                }

                                protected void handleResponse(String response) {
                                    try {
                                        // Dismissed before any check, so the spinner closes even
                                        // when the response is null or malformed.
                                        progressDialog.dismiss();
                                        if (response == null) {
                                            Toast.makeText(Stage92.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        // Missing status, data or stagestatus throws
                                        // JSONException, which the catch below turns into a toast
                                        // while the user stays on this stage.
                                        JSONObject jObj = new JSONObject(response);
                                        String status = jObj.getString("status");
                                        String jsonData = jObj.getString("data");
                                        String stageScreenStatus = jObj.getString("stagestatus");

                                        String stageRemainingTime = null;
                                        if (jObj.has("stagetime")) {
                                            stageRemainingTime = jObj.getString("stagetime");
                                        }

                                        if (jObj.getString("status") != null) {
                                            // Status 1 stores balances; any other integer goes to
                                            // Stage93 without storing anything.
                                            if (Integer.parseInt(status) == 1) {

                                                JSONObject dataJson = new JSONObject(jsonData);

                                                String amount = dataJson.getString("amount");
                                                // The key must still be present, or getString throws
                                                // JSONException. The value is not stored, so on this
                                                // path TOTAL_COIN keeps its old value.
                                                dataJson.getString("total_coin");
                                                String stageClear = dataJson.getString("clearstage");
                                                String stageSkip = dataJson.getString("skipstage");


                                                // Writes three keys here, against four in the solve
                                                // path.
                                                SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", stageSkip);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", stageClear);
                                                editor.apply();

                                                // stagestatus 1 moves on to Stage93. Otherwise the
                                                // optional stagetime, possibly null, goes into
                                                // REMTIME before returning to Main_Menu.
                                                if (Integer.parseInt(stageScreenStatus) == 1) {
                                                    Intent i = new Intent(Stage92.this, Stage93.class);
                                                    startActivity(i);
                                                    finish();
                                                } else {
                                                    SharedPreferences.Editor editorTime = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    editorTime.putString("play2earn.SHARED_PREFS.REMTIME", stageRemainingTime);
                                                    editorTime.apply();

                                                    Intent i = new Intent(Stage92.this, Main_Menu.class);
                                                    startActivity(i);
                                                    finish();
                                                }
                                            } else {
                                                Intent i = new Intent(Stage92.this, Stage93.class);
                                                startActivity(i);
                                                finish();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(Stage92.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };
                            stageTask.execute();
                        }
                    }

                    @Override
                    public void d() {
                        adChoice = "yes";
                    }

                    @Override
                    public void a() {
                        showInterstitialAd();
                    }
                });
            }
        });

        // Runs only while OPEN_APP is empty. The flag is written before the dialog appears, so the
        // intro shows once for this preferences file.
        if(openAppFlag.equals("")){

            SharedPreferences.Editor editorE = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
            editorE.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editorE.apply();

            final Dialog dialog = new Dialog(Stage92.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.intro);
            dialog.setCanceledOnTouchOutside(false);
            // Not cancelable, so only the okButton handler closes the intro.
            dialog.setCancelable(false);
            dialog.show();

            ImageView okButton = (ImageView) dialog.findViewById(R.id.btn);
            okButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // The intro is stretched to fill the screen in both directions, unlike the other
            // dialogs, which wrap their height.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returning true makes the inflated menu_main menu visible.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // action_settings is reported as handled but does nothing; every other item goes to the
        // superclass.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the lifecycle to the puzzle view so it can pause while the activity is not in
        // the foreground.
        jigsawView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards resume to the puzzle view, matching the pause call in onPause.
        jigsawView.resume();
    }

    private void showInterstitialAd() {
        // Shows the ad only if it has finished loading; otherwise the call does nothing. Both
        // listeners' a() overrides call this.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

}
