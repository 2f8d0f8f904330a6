/*
 * Runs one numbered stage of a puzzle game. It reads saved values from shared preferences, shows a
 * banner ad, and listens to the stage view through a GameListener to keep the step and time labels
 * current. When the stage is cleared, a dialog makes the player wait ten seconds and then offers a
 * button that loads a fullscreen ad and posts a "clearstages" request with mode 0. The next-stage
 * button does the same with mode 1, but only after its ad listener has set adStatus to "yes". The
 * server's JSON reply updates preferences and decides whether to open Stage148, return to
 * Main_Menu or restart this stage.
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
import com.drasadex.swappy.view15.Stage_147Image;
import com.drasadex.swappy.view15.GameListener;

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
 * Activity whose fields are shared between onCreate and the anonymous listeners and tasks it
 * creates, so later callbacks see whatever the most recent click stored.
 */
public class Stage147 extends Activity {
	/**
	 * Puzzle view that reports progress through the GameListener set below and receives pause,
	 * resume, reset and restart calls from this activity.
	 */
	private Stage_147Image stageImage;
    private TextView levelText, stepText, timeText, earnedText;
    private ImageView menuButton, resetButton, nextStageButton;
    /**
     * Shared by both server tasks: onPreExecute creates and shows it, and either the null-result
     * branch or handleResult dismisses it.
     */
    private ProgressDialog progressDialog;
    ImageView menuIcon;
    /**
     * Replaced by a new instance on every clear or next-stage click; showInterstitialAd always
     * works on the latest one.
     */
    InterstitialAd interstitialAd;
    /**
     * Built once in onCreate and reused for the banner and for every interstitial load.
     */
    AdRequest adRequest;
    /**
     * adStatus is written only by the next-stage ad listener; openApp is empty until the intro has
     * been shown once; userId is posted as "uid"; signupAmount is the figure shown in the earned
     * label.
     */
    String adStatus, openApp, userId, signupAmount, fullscreenAdId, bottomAdId;
    /**
     * Holds the most recently started submission task; each click overwrites it.
     */
    AsyncTask<String, String, String> clearStageTask;
    private SharedPreferences sharedPreferences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must supply every view id looked up below, or findViewById returns null and
        // the following setText or setOnClickListener calls fail.
        setContentView(R.layout.stage147_screen);

        // Every key is read from one private preferences file, and each read defaults to an empty
        // string, so a missing value shows up as "" rather than null.
        sharedPreferences = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
        openApp = sharedPreferences.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        userId = sharedPreferences.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount = sharedPreferences.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        bottomAdId = sharedPreferences.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdId = sharedPreferences.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");

        // The generic findViewById casts the jigsawLayout view to Stage_147Image, so the layout
        // must declare that view class under this id.
        stageImage = findViewById(R.id.jigsawLayout);
        levelText = findViewById(R.id.level);
        stepText = findViewById(R.id.step);
        timeText = findViewById(R.id.time);
        earnedText = findViewById(R.id.earned);
        menuIcon = findViewById(R.id.menu);
        // The earned label is set only here; new amounts from the server reach the screen only
        // after an activity that reads this key is created again.
        earnedText.setText(signupAmount);
        // The level number is fixed text, matching the "stage" value of 147 sent in both requests.
        levelText.setText("147");

        //Ad Code
        RelativeLayout relativeLayout = findViewById(R.id.adMobView);
        // The banner is built in code and added to the adMobView container; its unit id comes from
        // preferences, so it is empty when nothing has been stored yet.
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.g);
        adView.setAdUnitId(bottomAdId);
        relativeLayout.addView(adView);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // Opens DialogActivity without calling finish, so this stage stays on the back stack and
        // comes back through onResume.
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Stage147.this, DialogActivity.class);
                startActivity(intent);
            }
        });

        // All game events from the stage view arrive through this listener, on whatever thread the
        // view calls it.
        stageImage.setImageListener(new GameListener() {
            @Override
            public void onStageCleared() {
                //Show Stage Clear Dialog
                final Dialog dialog = new Dialog(Stage147.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                // Touching outside the dialog and pressing back both leave it open, so it closes
                // only through the server reply path in handleResult.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                final Button clearButton = dialog.findViewById(R.id.btn);
                final Button button1 = dialog.findViewById(R.id.btndummy);
                //timer code
                new CountDownTimer(10000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        button1.setText("Wait for: " + millisUntilFinished / 1000);

                    }

                    // After the countdown the placeholder button is removed and the real clear
                    // button appears, so the submission cannot start during the ten-second wait.
                    public void onFinish() {
                        clearButton.setVisibility(View.VISIBLE);
                        button1.setVisibility(View.GONE);
                    }
                }.start();
                // Each tap builds and loads a fresh interstitial. The listener then decides when
                // the mode 0 submission runs: b() forwards to c(), a() shows the ad, and c()
                // starts the task.
                clearButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Ad Code
                        interstitialAd = new InterstitialAd(Stage147.this);
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        interstitialAd.loadAd(adRequest);

                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void b() {
                                // Sends b() down the same path as c(), so the stage is submitted
                                // from either callback.
                                c();
                            }

                            @Override
                            public void d() {

                            }

                            @Override
                            public void a() {
                                // Shows the ad only if it has finished loading; otherwise nothing
                                // is shown.
                                showInterstitialAd();
                            }

                            @Override
                            public void c() {
                                // Mode 0 submission. The network call runs in doInBackground, and
                                // the progress dialog and result handling run in the UI-thread
                                // callbacks.
                                clearStageTask = new AsyncTask<String, String, String>() {
                                    protected String doInBackground(String... args) {
                                        String response = null;
                                        HttpURLConnection conn = null;
                                        try {
                                            URL url = new URL("https://www.gameserver.example/api/");
                                            conn = (HttpURLConnection) url.openConnection();
                                            // Read and connect timeouts of 10 s and 15 s. A
                                            // timeout throws an IOException, which leads to the
                                            // null result and the network-error toast.
                                            conn.setReadTimeout(10000 /*milliseconds*/);
                                            conn.setConnectTimeout(15000 /*milliseconds*/);
                                            conn.setRequestMethod("POST");
                                            conn.setDoInput(true);
                                            conn.setDoOutput(true);
                                            // Builds a form-encoded body such as
                                            // action=clearstages&uid=42&mode=0&stage=147.
                                            // getEncodedQuery percent-encodes each value and
                                            // leaves out the leading "?".
                                            Uri.Builder builder = new Uri.Builder().appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid", userId)
                                                    .appendQueryParameter("mode", "0")
                                                    .appendQueryParameter("stage", "147");
                                            String query = builder.build().getEncodedQuery();

                                            // Open connection for sending data

                                            OutputStream os = conn.getOutputStream();
                                            // Closing the writer also closes the connection's
                                            // output stream, which completes the request body
                                            // before the response is read.
                                            BufferedWriter writer = new BufferedWriter(
                                                    new OutputStreamWriter(os, "UTF-8"));
                                            writer.write(query);
                                            writer.flush();
                                            writer.close();


                                            // HttpURLConnection.getInputStream throws an
                                            // IOException for HTTP error statuses, so a 4xx or 5xx
                                            // reply also ends in the null result.
                                            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                            StringBuilder sb1 = new StringBuilder();
                                            String line = null;
                                            // Every line is joined with "\n", so the text ends
                                            // with a newline; JSONObject ignores trailing
                                            // whitespace when parsing.
                                            while ((line = reader.readLine()) != null) {
                                                sb1.append(line);
                                                sb1.append("\n");
                                            }
                                            response = sb1.toString();
                                            reader.close();
                                            return response;
                                        } catch (IOException ex) {
                                            ex.printStackTrace();
                                        } finally {
                                            // Runs on both the success and the exception path, so
                                            // the connection is released either way.
                                            if (conn != null) {
                                                conn.disconnect();
                                            }
                                        }
                                        // Reached only after an IOException was caught.
                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(String result) {
                                        super.onPostExecute(result);
                                        // A null result means the request failed. Only the
                                        // progress dialog is dismissed, so the stage-clear dialog
                                        // stays open with its button visible and the player can
                                        // tap it again.
                                        if (result == null) {
                                            progressDialog.dismiss();
                                            Toast.makeText(Stage147.this, "Network error, please try again", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        handleResult(result);
                                    }

                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        progressDialog = new ProgressDialog(Stage147.this, R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }

                                    // Expects a reply like
                                    // {"status":"1","data":{...},"stagestatus":"1","stagetime":...}.
                                    // Any missing required key throws JSONException, which shows
                                    // the error toast after the progress dialog is gone. getString
                                    // turns numbers and nested objects into text, so 1 and "1"
                                    // both parse.
                                    protected void handleResult(String jsonResult) {
                                        try {
                                            progressDialog.dismiss();
                                            JSONObject jsonObject = new JSONObject(jsonResult);
                                            String status = jsonObject.getString("status");
                                            String data = jsonObject.getString("data");
                                            String stagestatus = jsonObject.getString("stagestatus");
                                            String time = null;
                                            if (jsonObject.has("stagetime")) {
                                                time = jsonObject.getString("stagetime");
                                            }

                                            if (jsonObject.getString("status") != null) {
                                                // The stage-clear dialog closes here, before
                                                // navigating, so it does not stay attached to the
                                                // activity after finish().
                                                dialog.dismiss();
                                                if (Integer.parseInt(status) == 1) {
                                                    // "data" may be a nested object or a string that
                                                    // holds one; getString returns its JSON text either
                                                    // way, and it is parsed again here.
                                                    JSONObject dataJsonObject = new JSONObject(data);
                                                    String amount = dataJsonObject.getString("amount");
                                                    String totalCoin = dataJsonObject.getString("total_coin");
                                                    String clearstage = dataJsonObject.getString("clearstage");
                                                    String skipStage = dataJsonObject.getString("skipstage");
                                                    // Saves the new amount, coin total, skip count and
                                                    // clear count. apply() writes to disk in the
                                                    // background, so the next screen reads the updated
                                                    // in-memory values.
                                                    SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", Stage147.this.MODE_PRIVATE).edit();
                                                    editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                    editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", totalCoin);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStage);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
                                                    editor.apply();
                                                    // A stagestatus of 1 moves on to Stage148. Any other
                                                    // value saves stagetime as REMTIME (null if the key
                                                    // was absent) and returns to Main_Menu. Either way
                                                    // this activity finishes.
                                                    if (Integer.parseInt(stagestatus) == 1) {
                                                        Intent intent = new Intent(Stage147.this, Stage148.class);
                                                        startActivity(intent);
                                                        finish();
                                                    } else {
                                                        SharedPreferences.Editor editor5 = getSharedPreferences("play2earn.SHARED_PREFS", Stage147.this.MODE_PRIVATE).edit();
                                                        editor5.putString("play2earn.SHARED_PREFS.REMTIME", time);
                                                        editor5.apply();
                                                        Intent intent = new Intent(Stage147.this, Main_Menu.class);
                                                        startActivity(intent);
                                                        finish();
                                                    }
                                                } else {
                                                    // A status other than 1 still opens Stage148, but
                                                    // leaves preferences unchanged.
                                                    Intent intent = new Intent(Stage147.this, Stage148.class);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Toast.makeText(Stage147.this, "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                };

                                clearStageTask.execute();
                            }
                        });
                    }
                });
                // The LayoutParams object only holds the width and height constants. setLayout
                // runs after show() so the dialog spans the screen width and wraps its content
                // height.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.width = WindowManager.LayoutParams.FILL_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialog.getWindow().setLayout(lp.width, lp.height);
            }

            @Override
            public void onStepChanged(int step) {
                // Shows the step count the stage view reports, for example 12 as "12".
                stepText.setText(step + "");
            }

            @Override
            public void onTimeChanged(int time) {
                // Shows the time value the stage view reports, as a plain number.
                timeText.setText(time + "");
            }

            @Override
            public void onGameOver() {
                //Show Game Over Dialog
                final Dialog dialog = new Dialog(Stage147.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                Button retry = dialog.findViewById(R.id.btn);
                retry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Retry calls restartGame on the view, which is a different call from the
                        // resetGame used by the reset button.
                        stageImage.restartGame();

                    }
                });
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.width = WindowManager.LayoutParams.FILL_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialog.getWindow().setLayout(lp.width, lp.height);
            }
        });

        // Unlike the top menu icon, this button finishes the stage after opening Main_Menu, so
        // pressing back does not return here.
        menuButton = findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Stage147.this, Main_Menu.class);
                startActivity(intent);
                finish();
            }
        });

        resetButton = findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards to the view's resetGame. No dialog or server call is involved.
                stageImage.resetGame();
            }
        });

        nextStageButton = findViewById(R.id.nextstage);
        // Next-stage path. It uses the same request as the clear dialog but with mode 1, and it
        // submits only when adStatus is "yes".
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ad Code
                interstitialAd = new InterstitialAd(Stage147.this);
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);

                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void b() {
                        // b() marks the ad as unusable, so a later c() on this listener does not
                        // submit.
                        adStatus = "no";
                    }

                    @Override
                    public void d() {
                        // d() is the only place adStatus becomes "yes", which allows the mode 1
                        // submission in c().
                        adStatus = "yes";
                    }

                    @Override
                    public void a() {
                        showInterstitialAd();
                    }

                    @Override
                    public void c() {
                        // adStatus is an activity field, so a value left by an earlier next-stage
                        // click still counts here if this listener has not set it yet.
                        if (adStatus.equals("yes")) {
                            clearStageTask = new AsyncTask<String, String, String>() {
                                protected String doInBackground(String... args) {
                                    String response = null;
                                    HttpURLConnection conn = null;
                                    try {
                                        URL url = new URL("https://www.gameserver.example/api/");
                                        conn = (HttpURLConnection) url.openConnection();
                                        conn.setReadTimeout(10000 /*milliseconds*/);
                                        conn.setConnectTimeout(15000 /*milliseconds*/);
                                        conn.setRequestMethod("POST");
                                        conn.setDoInput(true);
                                        conn.setDoOutput(true);
                                        // Same body as the clear request but with mode=1, for
                                        // example action=clearstages&uid=42&mode=1&stage=147.
                                        Uri.Builder builder = new Uri.Builder().appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", userId)
                                                .appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage", "147");
                                        String query = builder.build().getEncodedQuery();

                                        // Open connection for sending data

                                        OutputStream os = conn.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(
                                                new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(query);
                                        writer.flush();
                                        // Closing the writer finishes the request body; the
                                        // response is read only after this.
                                        writer.close();


                                        // Error statuses and timeouts throw an IOException here or
                                        // earlier, and the task then returns null.
                                        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                        StringBuilder sb1 = new StringBuilder();
                                        String line = null;
                                        while ((line = reader.readLine()) != null) {
                                            sb1.append(line);
                                            sb1.append("\n");
                                        }
                                        response = sb1.toString();
                                        reader.close();
                                        return response;
                                    } catch (IOException ex) {
                                        ex.printStackTrace();
                                    } finally {
                                        if (conn != null) {
                                            conn.disconnect();
                                        }
                                    }
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(String result) {
                                    super.onPostExecute(result);
                                    // On failure the progress dialog closes and a toast appears.
                                    // The player stays on this stage and can press the next-stage
                                    // button again.
                                    if (result == null) {
                                        progressDialog.dismiss();
                                        Toast.makeText(Stage147.this, "Network error, please try again", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    handleResult(result);
                                }

                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    progressDialog = new ProgressDialog(Stage147.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                // Parses the same reply shape as the clear path. There is no
                                // stage-clear dialog to close here, and a status other than 1
                                // leads somewhere else.
                                protected void handleResult(String jsonResult) {
                                    try {
                                        progressDialog.dismiss();
                                        JSONObject jsonObject = new JSONObject(jsonResult);
                                        String status = jsonObject.getString("status");
                                        String data = jsonObject.getString("data");
                                        String stagestatus = jsonObject.getString("stagestatus");
                                        String time = null;
                                        if (jsonObject.has("stagetime")) {
                                            time = jsonObject.getString("stagetime");
                                        }

                                        if (jsonObject.getString("status") != null) {
                                            if (Integer.parseInt(status) == 1) {
                                                JSONObject dataJsonObject = new JSONObject(data);
                                                String amount = dataJsonObject.getString("amount");
                                                dataJsonObject.getString("total_coin");
                                                String clearstage = dataJsonObject.getString("clearstage");
                                                String skipStage = dataJsonObject.getString("skipstage");
                                                // Saves the amount, skip count and clear count;
                                                // unlike the clear path, the coin total is not
                                                // written.
                                                SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", Stage147.this.MODE_PRIVATE).edit();
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStage);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
                                                editor.apply();
                                                // A stagestatus of 1 opens Stage148. Otherwise
                                                // stagetime is saved as REMTIME and the player goes
                                                // back to Main_Menu.
                                                if (Integer.parseInt(stagestatus) == 1) {
                                                    Intent intent = new Intent(Stage147.this, Stage148.class);
                                                    startActivity(intent);
                                                    finish();
                                                } else {
                                                    SharedPreferences.Editor editor5 = getSharedPreferences("play2earn.SHARED_PREFS", Stage147.this.MODE_PRIVATE).edit();
                                                    editor5.putString("play2earn.SHARED_PREFS.REMTIME", time);
                                                    editor5.apply();
                                                    Intent intent = new Intent(Stage147.this, Main_Menu.class);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            } else {
                                                // A status other than 1 relaunches this same stage
                                                // and finishes the current one, so the stage starts
                                                // again from onCreate.
                                                Intent intent = new Intent(Stage147.this, Stage147.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(Stage147.this, "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            };

                            clearStageTask.execute();

                        }
                    }
                });

            }

        });
        //intro dialog
        if (openApp.equals("")) {
            // An empty OPEN_APP value marks the first launch. It is set to "yes" before the dialog
            // appears, so the intro shows only once, even if the activity is recreated while it is
            // open.
            SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", Stage147.this.MODE_PRIVATE).edit();
            editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editor.apply();
            final Dialog dialog1 = new Dialog(this);
            dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog1.setContentView(R.layout.intro);
            dialog1.setCanceledOnTouchOutside(false);
            dialog1.setCancelable(false);
            dialog1.show();
            // The intro's button is looked up as an ImageView, so the intro layout's btn must be
            // an ImageView or a subclass of it.
            final ImageView introButton = dialog1.findViewById(R.id.btn);
            introButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog1.dismiss();
                }
            });
            // Unlike the other dialogs, the intro fills both width and height.
            WindowManager.LayoutParams lp1 = new WindowManager.LayoutParams();
            lp1.width = WindowManager.LayoutParams.FILL_PARENT;
            lp1.height = WindowManager.LayoutParams.FILL_PARENT;
            dialog1.getWindow().setLayout(lp1.width, lp1.height);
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
            // Handle action bar item clicks here.
            int id = item.getItemId();


            // Treats the settings item as handled without doing anything else; every other item
            // goes to the default Activity handling.
            return id == R.id.action_settings || super.onOptionsItemSelected(item);
        }

        @Override
        protected void onPause() {
            // Forwards the pause to the stage view while the activity is in the background, for
            // example while DialogActivity is open.
            super.onPause();
            stageImage.pauseGame();
        }

        @Override
        protected void onResume() {
            super.onResume();
            // Forwards the resume to the stage view each time the activity comes back to the
            // foreground, including right after it starts.
            stageImage.resumeGame();
        }
    /**
     * Works on whichever interstitial the latest click created, and shows it only once isLoaded()
     * reports true.
     */
    private void showInterstitialAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
