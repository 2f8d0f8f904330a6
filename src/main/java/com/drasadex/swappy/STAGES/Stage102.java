/*
 * Runs stage 102 with the same flow as Stage1, but it posts to its own endpoint and moves on to
 * Stage103. Stage_102Image reports through JigsawListener2: step and time changes update text
 * views, and game over offers a restart. A clear opens the countdown dialog, whose ok loads an
 * interstitial and posts clearstages with mode 0. The next-stage button posts mode 1 only after
 * adWatched becomes "yes". Replies update SIGNUP_AMOUNT and the stage counts that Main_Menu reads;
 * only the clear path can store a REMTIME wait.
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
import com.drasadex.swappy.view11.Stage_102Image;
import com.drasadex.swappy.view11.JigsawListener2;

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
 * The request tasks here are raw AsyncTask instances, so their Object parameters and results are
 * cast back to String.
 */
public class Stage102 extends Activity {
    /**
     * Puzzle view for this stage; its listener callbacks create every dialog, and pause, resume,
     * reset and restart are forwarded to it.
     */
    private Stage_102Image jigsawView;
    private TextView stepText, timeText, levelText, earnedText;
    /**
     * Recreated by each task's onPreExecute and dismissed at the start of its handleResponse.
     */
    private ProgressDialog progressDialog;
    /**
     * adWatched is written only by the next-stage listener; openApp stays empty until the intro
     * has been shown on any stage that checks OPEN_APP.
     */
    String userId, signupAmount, adWatched, bottomAdId, fullscreenAdId, openApp;
    /**
     * adRequest is built once and reused for the banner and every interstitial; interstitialAd and
     * stageTask are replaced on each button press.
     */
    AdRequest adRequest; InterstitialAd interstitialAd; ImageView menuView; AsyncTask<String, String, String> stageTask;
    private SharedPreferences prefs; private ImageView resetButton, menuButton, nextStageButton;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage102_screen);

        prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
        openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        // An empty U_ID is still sent, as an empty uid parameter.
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");


        jigsawView = (Stage_102Image) findViewById(R.id.jigsawLayout); levelText = (TextView) findViewById(R.id.level);
        stepText = (TextView) findViewById(R.id.step); timeText = (TextView) findViewById(R.id.time);
        earnedText = (TextView) findViewById(R.id.earned); menuView = (ImageView) findViewById(R.id.menu);

        // The balance is read once here and not refreshed when a request stores a new amount.
        earnedText.setText(signupAmount);
        levelText.setText("102");

        View bannerView = findViewById(R.id.adMobView);

        AdView bottomAdView = new AdView(this);
        bottomAdView.setAdSize(AdSize.g);
        // The banner ad unit id comes from prefs and is empty when none is stored.
        bottomAdView.setAdUnitId(bottomAdId);
        ((RelativeLayout) bannerView).addView(bottomAdView);
        // Built once and shared with every interstitial load in this activity.
        adRequest = new AdRequest.Builder().build();
        bottomAdView.loadAd(adRequest);

        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opened on top without finishing, so this stage remains in the back stack.
                Intent dialogIntent = new Intent(Stage102.this, DialogActivity.class);
                startActivity(dialogIntent);
            }
        });

        jigsawView.setImageListener(new JigsawListener2() {
            @Override
            public void onStageCleared() {
                // A new dialog on each clear. Cancel and outside touch are disabled, so only a
                // parsed server reply on the request path dismisses it.
                final Dialog dialog = new Dialog(Stage102.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();

                final Button successButton = (Button) dialog.findViewById(R.id.btn);
                final Button dummyButton = (Button) dialog.findViewById(R.id.btndummy);

                // The continue button only appears after a ten second countdown
                new CountDownTimer(10000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        // Floor division: a tick with 9,990 ms left reads "Wait for: 9".
                        dummyButton.setText("Wait for: " + millisUntilFinished / 1000);
                    }

                    public void onFinish() {
                        // Ok becomes usable only when the countdown ends; the placeholder is
                        // removed from the layout.
                        successButton.setVisibility(View.VISIBLE);
                        dummyButton.setVisibility(View.GONE);
                    }
                }.start();

                successButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each press creates a fresh interstitial and listener, so pressing again
                        // after a failed request retries with a new ad.
                        interstitialAd = new InterstitialAd(Stage102.this);
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        interstitialAd.loadAd(adRequest);

                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void a() {
                                showInterstitialAd();
                            }

                            @Override
                            public void c() {
                                // The task is built and run inside c(), and b() calls c(), so
                                // either callback sends the clear request.
                                stageTask = new AsyncTask () {
                                    // execute() passes no arguments, and sendRequest does not use
                                    // its parameters.
                                    @Override protected Object doInBackground (Object[] params) { return sendRequest((String[]) params);
                                    }

                                    @Override protected void onPostExecute (Object result) { handleResponse((String) result);
                                    }

                                    @Override protected void onPreExecute () {
                                        super.onPreExecute();
                                        // Blocking, non-cancelable spinner while the request runs.
                                        progressDialog = new ProgressDialog(Stage102.this, R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }

                                    protected String sendRequest(String... params) {
                                        String line = null;
                                        HttpURLConnection conn = null;
                                        try {
                                            // This stage posts to its own endpoint, not the one
                                            // Stage1 uses.
                                            conn = (HttpURLConnection) new URL("https://www.stages.example/swappy/").openConnection();
                                            // 10 s read and 15 s connect timeouts; when one
                                            // expires an IOException is caught below.
                                            conn.setReadTimeout(10000);
                                            conn.setConnectTimeout(15000);
                                            conn.setRequestMethod("POST");
                                            conn.setDoInput(true);
                                            conn.setDoOutput(true);

                                            // Encoded body:
                                            // action=clearstages&uid=<U_ID>&mode=0&stage=102, each
                                            // value percent-encoded.
                                            Uri.Builder uri = new Uri.Builder()
                                                    .appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid", userId)
                                                    .appendQueryParameter("mode", "0")
                                                    .appendQueryParameter("stage", "102");
                                            String query = uri.build().getEncodedQuery();

                                            OutputStream os = conn.getOutputStream();
                                            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                            writer.write(query);
                                            writer.flush();
                                            // Closing the writer ends the request body before the
                                            // response is read.
                                            writer.close();

                                            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                            StringBuilder sb = new StringBuilder();
                                            while ((line = reader.readLine()) != null) {
                                                // Newlines are put back after each line before JSON
                                                // parsing.
                                                sb.append(line + "\n");
                                            }
                                            reader.close();
                                            return sb.toString();

                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            // A null result makes handleResponse show the
                                            // connection toast and leave the clear dialog open.
                                            return null;
                                        } finally {
                                            if (conn != null) {
                                                // Runs after either return and releases the
                                                // connection.
                                                conn.disconnect();
                                            }
                                        }
                                    }

                                    protected void handleResponse(String response) {
                                        JSONObject dataObj;
                                        String status = "";
                                        try {
                                            // Dismissed first so the spinner closes on every
                                            // outcome.
                                            progressDialog.dismiss();
                                            if (response == null) {
                                                Toast.makeText(Stage102.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            JSONObject jsonObject = new JSONObject(response);
                                            // status, data and stagestatus are required. A missing
                                            // key shows the unexpected-response toast and leaves
                                            // the clear dialog open, so ok can be pressed again.
                                            status = jsonObject.getString("status");

                                            String data = jsonObject.getString("data");
                                            String stageStatus = jsonObject.getString("stagestatus");
                                            String stageTime = null;
                                            // stagetime is optional and stays null when absent.
                                            if (jsonObject.has("stagetime"))
                                                stageTime = jsonObject.getString("stagetime");

                                            if ((jsonObject.getString("status")) == null) {
                                            } else if (Integer.parseInt(status) == 1) {
                                                // For status 1, data is a JSON string whose amount,
                                                // total_coin, clearstage and skipstage are all
                                                // required.
                                                dataObj = new JSONObject(data);
                                                String amount = dataObj.getString("amount");
                                                String totalCoin = dataObj.getString("total_coin");
                                                String clearStage = dataObj.getString("clearstage");
                                                String skipStage = dataObj.getString("skipstage");

                                                // Main_Menu later adds one to STAGE_CLEAR plus
                                                // STAGE_SKIP, so clearstage "102" and skipstage "0"
                                                // lead to Stage103 from the menu as well.
                                                SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", totalCoin);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearStage);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStage);
                                                editor.apply();

                                                // stagestatus 1 continues straight to Stage103; any
                                                // other value stores the wait and goes to Main_Menu.
                                                if (Integer.parseInt(stageStatus) == 1) {
                                                    Intent intent = new Intent(Stage102.this, Stage103.class);
                                                    dialog.dismiss();
                                                    startActivity(intent);
                                                    finish();
                                                } else {
                                                    SharedPreferences.Editor editor2 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    // These are the seconds Main_Menu counts down before
                                                    // play works again. A null stagetime removes the
                                                    // key, because putString with null acts as remove.
                                                    editor2.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
                                                    editor2.apply();
                                                    Intent intent = new Intent(Stage102.this, Main_Menu.class);
                                                    dialog.dismiss();
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            } else {
                                                // Any status other than 1 on this path still
                                                // advances to Stage103 without storing anything.
                                                Intent intent = new Intent(Stage102.this, Stage103.class);
                                                dialog.dismiss();
                                                startActivity(intent);
                                                finish();
                                            }
                                        }catch (JSONException e) {
                                            e.printStackTrace();
                                            Toast.makeText(Stage102.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                };
                                stageTask.execute();
                            }

                            @Override
                            public void b() {
                                // Sends the same request as c() by calling it.
                                c();
                            }

                            @Override
                            public void d() {

                            }
                        });

                    }
                });

                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onGameOver() {
                // The game-over dialog is built the same non-cancelable way; its button restarts
                // the level.
                final Dialog dialog = new Dialog(Stage102.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();

                final Button gameoverButton = (Button) dialog.findViewById(R.id.btn);

                gameoverButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // The restart stays in this activity, and nothing is sent to the server
                        // for a game over.
                        jigsawView.restart();
                    }
                });

                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onStepChanged(int step) {
                stepText.setText(step + "");
            }

            @Override
            public void onTimeChanged(int time) {
                timeText.setText(time + "");
            }
        });

        menuButton = (ImageView) findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Leaves for Main_Menu and finishes, so the menu picks the next stage from the
                // stored counts.
                Intent intent = new Intent(Stage102.this, Main_Menu.class);
                startActivity(intent);
                finish();
            }
        });

        resetButton = (ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reset is handled inside the view; nothing is stored or sent.
                jigsawView.reset();
            }
        });

        nextStageButton = (ImageView) findViewById(R.id.nextstage);
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skip path: a new interstitial on each press; the request depends on the
                // adWatched flag set by the listener.
                interstitialAd = new InterstitialAd(Stage102.this);
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);

                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void a() {
                        showInterstitialAd();
                    }

                    @Override
                    public void b() {
                        // b() and d() only record a flag; c() acts on the last value written.
                        adWatched = "no";
                    }

                    @Override
                    public void d() {
                        adWatched = "yes";
                    }

                    @Override
                    public void c() {
                        // The stage is skipped only when the listener marked the ad as watched
                        if(adWatched.equals("yes")) {
                            // Same request setup as the clear path except for mode 1; there is no
                            // clear dialog to dismiss here.
                            stageTask = new AsyncTask() {
                                @Override
                                protected Object doInBackground(Object[] params) {
                                    return sendRequest((String[]) params);
                                }

                                @Override
                                protected void onPostExecute(Object result) {
                                    handleResponse((String) result);
                                }

                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    progressDialog = new ProgressDialog(Stage102.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                protected String sendRequest(String... params) {
                                    String line = null;
                                    HttpURLConnection conn = null;
                                    try {
                                        conn = (HttpURLConnection) new URL("https://www.stages.example/swappy/").openConnection();
                                        conn.setReadTimeout(10000);
                                        conn.setConnectTimeout(15000);
                                        conn.setRequestMethod("POST");
                                        conn.setDoInput(true);
                                        conn.setDoOutput(true);
                                        // Encoded body:
                                        // action=clearstages&uid=<U_ID>&mode=1&stage=102.
                                        Uri.Builder uri = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", userId)
                                                .appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage", "102");
                                        String query = uri.build().getEncodedQuery();
                                        OutputStream os = conn.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(query);
                                        writer.flush();
                                        writer.close();
                                        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                        StringBuilder sb = new StringBuilder();
                                        while ((line = reader.readLine()) != null) {
                                            sb.append(line + "\n");
                                        }
                                        reader.close();
                                        return sb.toString();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        // After a failure the player stays on this stage and sees
                                        // the connection toast.
                                        return null;
                                    } finally {
                                        if (conn != null) {
                                            conn.disconnect();
                                        }
                                    }
                                }

                                protected void handleResponse(String response) {
                                    JSONObject dataObj; String status = "";
                                    try {
                                        progressDialog.dismiss();
                                        if (response == null) {
                                            Toast.makeText(Stage102.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        JSONObject jsonObject = new JSONObject(response);
                                        // Only status and data are read here; stagestatus and
                                        // stagetime are ignored, so this path never stores a
                                        // REMTIME wait.
                                        status = jsonObject.getString("status");

                                        String data = jsonObject.getString("data");

                                        if ((jsonObject.getString("status")) == null) {

                                        } else if (Integer.parseInt(status) == 1) {

                                            // data must hold amount, total_coin, clearstage and
                                            // skipstage; total_coin is required but not stored on
                                            // this path.
                                            dataObj = new JSONObject(data);
                                            String amount = dataObj.getString("amount");
                                            dataObj.getString("total_coin");
                                            String clearStage = dataObj.getString("clearstage");
                                            String skipStage = dataObj.getString("skipstage");

                                            // Only the amount and the two stage counts are saved;
                                            // TOTAL_COIN keeps its previous value.
                                            SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                            editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                            editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStage);
                                            editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearStage);
                                            editor.apply();

                                            // Both status branches advance to Stage103; a null
                                            // reply or a JSON error keeps the player here instead.
                                            Intent intent = new Intent(Stage102.this, Stage103.class);
                                            startActivity(intent);
                                            finish();
                                        } else {
                                            Intent intent = new Intent(Stage102.this, Stage103.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(Stage102.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };
                            stageTask.execute();
                        }
                    }
                });

            }
        });

        // OPEN_APP is set before the intro is shown, so the intro appears once across every stage
        // that checks this key.
        if(openApp.equals("")) {
            SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
            editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editor.apply();

            final Dialog dialog = new Dialog(Stage102.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.intro);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();

            final ImageView okButton = (ImageView) dialog.findViewById(R.id.btn);

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View arg0) {
                    dialog.dismiss();
                }
            });

            // The intro covers the full screen, unlike the result dialogs, which fit their
            // content.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // Consumes the settings item with no action and passes any other item to the superclass.
        return (item.getItemId() == R.id.action_settings) || (super.onOptionsItemSelected(item));
    }

    @Override protected void onPause() {
        super.onPause();
        // Pause and resume are forwarded so the puzzle view follows the activity lifecycle.
        jigsawView.pause();
    }

    @Override protected void onResume() {
        super.onResume();
        jigsawView.resume();
    }

    private void showInterstitialAd() {
        // Does nothing when the ad has not loaded yet.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

}
