/*
 * Runs puzzle stage 189. It reads the user id, balance and ad unit ids from shared preferences
 * once, then wires a puzzle view whose listener updates the step and time counters and opens a
 * dialog when the puzzle is solved or lost. Solving shows a dialog whose OK button appears after
 * ten seconds. Pressing it loads an interstitial, and the ad listener's callbacks start an
 * AsyncTask that POSTs a clear-stage request with mode 0, stores the returned balances and opens
 * Stage190 or Main_Menu. The next-stage button runs the same request with mode 1, gated by a flag
 * that the ad callbacks set.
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
import com.drasadex.swappy.view19.Stage_189Image;
import com.drasadex.swappy.view19.PuzzleListener;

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
 * Most fields are assigned in onCreate or in callbacks registered there, and the two request paths
 * share stageTask, progressDialog and interstitialAd.
 */
public class Stage189 extends Activity {

    /**
     * Puzzle view from the layout; onPause and onResume forward to its pauseGame and resumeGame,
     * and its listener drives every dialog below.
     */
    private Stage_189Image jigsawLayout;

    private TextView levelText;
    private TextView stepText;
    /**
     * Receives the seconds value passed to onTimeChanged; stepText does the same for
     * onStepChanged.
     */
    private TextView timeText;
    private TextView earnedText;

    private ImageView menuButton;
    private ImageView resetButton;
    private ImageView nextStageButton;
    ImageView menuIcon;

    /**
     * Reassigned each time a clear-stage request starts, on either the solved path or the
     * next-stage path.
     */
    AsyncTask<String, String, String> stageTask;
    /**
     * Created in onPreExecute and dismissed at the start of handleResponse, so one spinner is up
     * per request.
     */
    private ProgressDialog progressDialog;
    /**
     * Replaced on each OK or next-stage press; showInterstitialAd acts on whichever instance was
     * assigned last.
     */
    InterstitialAd interstitialAd;
    /**
     * Built once in onCreate and reused for the banner and for every interstitial load.
     */
    AdRequest adRequest;


    /**
     * Set to "no" by b() and "yes" by d() on the next-stage path, then read in c() to decide
     * whether to send the request.
     */
    String rewardEarned;

    private SharedPreferences prefs;
    /**
     * Copies of stored preference values taken in onCreate; later writes in handleResponse don't
     * update these fields. Each defaults to "" when its key was never stored.
     */
    String openApp;
    String userId;
    String signupAmount;
    String bottomAdId;
    String fullscreenAdId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage189_screen);

        // Every read and write in this class uses this same preferences file name, so the keys
        // written after a cleared stage are the ones the next screen reads.
        prefs = this.getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
        // An empty value means the intro dialog has never been shown; the check at the end of
        // onCreate depends on it.
        openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        // Sent as the uid request parameter; if the key was never stored, the empty default is
        // sent.
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");

        jigsawLayout = (Stage_189Image) findViewById(R.id.jigsawLayout);

        levelText = (TextView) findViewById(R.id.level);
        stepText = (TextView) findViewById(R.id.step);
        timeText = (TextView) findViewById(R.id.time);
        earnedText = (TextView) findViewById(R.id.earned);

        menuIcon = (ImageView) findViewById(R.id.menu);

        // Shows the stored amount as read at startup; the value saved after a server response is
        // seen only on the next screen.
        earnedText.setText(signupAmount);
        // Matches the stage parameter that both requests send.
        levelText.setText("189");

        // The container must be a RelativeLayout in the layout, because it is cast to one before
        // the banner is added.
        View adView = findViewById(R.id.adMobView);
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.g);
        // The unit id must be set before loadAd is called on the banner.
        mAdView.setAdUnitId(bottomAdId);
        ((RelativeLayout) adView).addView(mAdView);
        adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Opens DialogActivity on top without finishing this activity; onPause pauses the puzzle
        // while it is covered.
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Stage189.this, DialogActivity.class);
                startActivity(intent);
            }
        });

        // Callbacks from the puzzle view: the two counter updates, a solved dialog and a game-over
        // dialog.
        jigsawLayout.setImageListener(new PuzzleListener() {

            @Override
            public void onTimeChanged(int seconds) {
                // Concatenating with "" turns the int into text, because setText(int) would treat
                // the number as a resource id.
                timeText.setText("" + seconds);
            }

            @Override
            public void onStepChanged(int steps) {
                stepText.setText("" + steps);
            }

            @Override
            public void onPuzzleSolved() {
                // Not cancelable by touch or Back, so the player can leave it only through OK. It
                // is final because handleResponse dismisses it when moving on.
                final Dialog dialog1 = new Dialog(Stage189.this);
                dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog1.setContentView(R.layout.cleargame);
                dialog1.setCanceledOnTouchOutside(false);
                dialog1.setCancelable(false);
                dialog1.show();

                final Button ok = (Button) dialog1.findViewById(R.id.btn);
                // The dummy button shows the countdown; ok becomes visible only in onFinish, so
                // its visibility before then comes from the cleargame layout.
                final Button dummy = (Button) dialog1.findViewById(R.id.btndummy);

                // Ticks every 1000 ms for 10000 ms; integer division truncates, so 9400 ms left
                // shows "Wait for: 9".
                new CountDownTimer(10000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        dummy.setText("Wait for: " + millisUntilFinished/1000);
                    }

                    @Override
                    public void onFinish() {
                        // After the ten seconds, the real OK button replaces the countdown label.
                        ok.setVisibility(View.VISIBLE);
                        dummy.setVisibility(View.GONE);
                    }
                }.start();
                // Each press builds a fresh interstitial with the stored fullscreen unit id and
                // the shared adRequest, then registers the callbacks that start the request.
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        interstitialAd = new InterstitialAd(Stage189.this);
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        interstitialAd.loadAd(adRequest);

                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void a() {
                                // Shows the ad only if it reports itself loaded; see
                                // showInterstitialAd.
                                showInterstitialAd();
                            }

                            @Override
                            public void b() {
                                // Forwards to c(), so on this path either callback starts the
                                // clear-stage request.
                                c();
                            }

                            @Override
                            public void d() {

                            }

                            @Override
                            public void c() {
                                // doInBackground runs requestClearStage off the UI thread, and
                                // onPostExecute hands its string back to handleResponse on the UI
                                // thread.
                                stageTask = new AsyncTask() {
                                    @Override
                                    protected Object doInBackground(Object[] params) {
                                        return requestClearStage((String[]) params);
                                    }

                                    @Override
                                    protected void onPostExecute(Object result) {
                                        handleResponse((String) result);
                                    }

                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        // Non-cancelable spinner shown before the request, so the
                                        // player can't act until handleResponse dismisses it.
                                        progressDialog = new ProgressDialog(Stage189.this, R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }

                                    // Posts the form-encoded parameters and returns the whole
                                    // response body with a "\n" after each line, or null when any
                                    // IOException occurs.
                                    protected String requestClearStage(String... arg0) {

                                        HttpURLConnection conn = null;
                                        try {

                                            URL url = new URL("https://www.stage-server.example/swappy/");

                                            conn = (HttpURLConnection) url.openConnection();
                                            // The connection may take up to 15 s to open, and each
                                            // read may wait up to 10 s before an IOException ends
                                            // the request.
                                            conn.setReadTimeout(10000);
                                            conn.setConnectTimeout(15000);
                                            conn.setRequestMethod("POST");
                                            conn.setDoInput(true);
                                            conn.setDoOutput(true);


                                            // With uid 42 the encoded body is
                                            // action=clearstages&uid=42&mode=0&stage=189. Mode 0
                                            // marks the solved path; the next-stage path sends
                                            // mode 1.
                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid", userId)
                                                    .appendQueryParameter("mode", "0")
                                                    .appendQueryParameter("stage", "189");
                                            String query = builder.build().getEncodedQuery();

                                            // The body must be written before getInputStream,
                                            // which sends the request and waits for the response.
                                            OutputStream os = conn.getOutputStream();
                                            BufferedWriter writer = new BufferedWriter(
                                                    new OutputStreamWriter(os, "UTF-8"));
                                            writer.write(query);
                                            writer.flush();
                                            writer.close();

                                            // HttpURLConnection throws an IOException here for
                                            // error statuses such as 404 or 500, so those also end
                                            // in a null result.
                                            BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                            StringBuilder sb = new StringBuilder();
                                            String line = null;

                                            // Read Server Response
                                            while ((line = in.readLine()) != null) {
                                                // Append server response in string
                                                sb.append(line).append("\n");
                                            }
                                            in.close();

                                            // Append Server Response To Content String
                                            String Content = sb.toString();
                                            return Content;
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } finally {
                                            // Runs on both success and failure, so the connection
                                            // is released either way.
                                            if (conn != null) {
                                                conn.disconnect();
                                            }
                                        }
                                        // Reached only after an IOException was caught above.
                                        return null;
                                    }

                                    // Parses the server reply and decides which screen comes next.
                                    // dialog1 stays open on every failure, so the player can press
                                    // OK again.
                                    protected void handleResponse(String rst) {

                                        try {
                                            // The spinner is dismissed first, so it never stays up
                                            // whatever the outcome below.
                                            progressDialog.dismiss();

                                            // No response when the request failed
                                            if (rst == null) {
                                                // Returning here leaves dialog1 showing, so OK can
                                                // retry the whole ad-and-request sequence.
                                                Toast.makeText(Stage189.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }

                                            // Text that isn't a JSON object throws JSONException.
                                            // Missing status, data or stagestatus keys throw too,
                                            // while stagetime is optional and stays null when
                                            // absent.
                                            JSONObject jsonObject = new JSONObject(rst);

                                            String status = jsonObject.getString("status");
                                            String data = jsonObject.getString("data");
                                            String stageStatus = jsonObject.getString("stagestatus");
                                            String remTime = null;
                                            if (jsonObject.has("stagetime")){
                                                remTime = jsonObject.getString("stagetime");
                                            }

                                            if (jsonObject.getString("status") != null) {

                                                // Only status 1 stores new balances; any other value
                                                // skips storage and still goes on to Stage190.
                                                if (Integer.parseInt(status) == 1) {

                                                    // data is read as a string and parsed again. For
                                                    // example,
                                                    // {"amount":"5","total_coin":"120","clearstage":"189","skipstage":"3"}
                                                    // yields the four values stored below.
                                                    JSONObject jsonObject1 = new JSONObject(data);

                                                    String amount = jsonObject1.getString("amount");
                                                    String totalCoin = jsonObject1.getString("total_coin");
                                                    String clearStage = jsonObject1.getString("clearstage");
                                                    String skipStage = jsonObject1.getString("skipstage");

                                                    // apply() writes the four values in the background,
                                                    // and the next screen reads them from the same file.
                                                    SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                    editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", totalCoin);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearStage);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStage);
                                                    editor.apply();

                                                    // A stagestatus of 1 moves on to Stage190. Any other
                                                    // value saves stagetime as REMTIME and returns to
                                                    // the main menu.
                                                    if (Integer.parseInt(stageStatus) == 1) {
                                                        Intent intent = new Intent(Stage189.this, Stage190.class);
                                                        // dialog1 is dismissed before finish() so its window
                                                        // doesn't outlive the activity.
                                                        dialog1.dismiss();
                                                        startActivity(intent);
                                                        finish();
                                                    } else {
                                                        SharedPreferences.Editor editor1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                        // When stagetime was absent, remTime is null, and
                                                        // SharedPreferences treats putString with null as
                                                        // removing the REMTIME key.
                                                        editor1.putString("play2earn.SHARED_PREFS.REMTIME", remTime);
                                                        editor1.apply();

                                                        Intent intent = new Intent(Stage189.this, Main_Menu.class);
                                                        dialog1.dismiss();
                                                        startActivity(intent);
                                                        finish();
                                                    }

                                                } else {
                                                    // A status other than 1 goes to Stage190 without
                                                    // changing any stored value.
                                                    Intent intent = new Intent(Stage189.this, Stage190.class);
                                                    dialog1.dismiss();
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            // Malformed or incomplete JSON lands here; the dialog
                                            // stays up for another try.
                                            Toast.makeText(Stage189.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                };
                                // Started with no arguments; requestClearStage ignores its
                                // parameter and builds the body from fields.
                                stageTask.execute();
                            }
                        });
                    }
                });
                // Called after show() to stretch the dialog to full width, with height fitting its
                // content.
                dialog1.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT);

            }

            @Override
            public void onGameOver() {

                // Built like the solved dialog: no title, transparent background, cancelable only
                // through its button.
                final Dialog dialog2 = new Dialog(Stage189.this);
                dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog2.setContentView(R.layout.gameover);
                dialog2.setCanceledOnTouchOutside(false);
                dialog2.setCancelable(false);
                dialog2.show();

                final Button ok1 = (Button) dialog2.findViewById(R.id.btn);
                ok1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog2.dismiss();
                        // The dialog is dismissed before the puzzle view restarts the game.
                        jigsawLayout.restartGame();
                    }
                });
                dialog2.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT);
            }
        });

        // Unlike menuIcon, this goes to Main_Menu and finishes the stage, ending the current
        // puzzle.
        menuButton = (ImageView) findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Stage189.this, Main_Menu.class);
                startActivity(intent);
                finish();
            }
        });

        resetButton = (ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the reset to the puzzle view; no counters or dialogs change here.
                jigsawLayout.resetPuzzle();
            }
        });

        nextStageButton = (ImageView) findViewById(R.id.nextstage);
        // Sends the clear-stage request with mode 1, but only if the interstitial's callbacks left
        // rewardEarned at "yes".
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                interstitialAd = new InterstitialAd(Stage189.this);
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);

                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void a() {
                        showInterstitialAd();
                    }

                    @Override
                    public void b() {
                        // Records "no", so a later c() sends nothing and the player stays on this
                        // stage.
                        rewardEarned = "no";
                    }

                    @Override
                    public void d() {
                        // Records "yes", which lets the following c() start the mode 1 request.
                        rewardEarned = "yes";
                    }

                    @Override
                    public void c() {
                        // The request starts only if d() ran since this press's listener was set
                        // and b() did not run after it.
                        if (rewardEarned.equals("yes")) {
                            stageTask = new AsyncTask() {
                                @Override
                                protected Object doInBackground(Object[] params) {
                                    return requestClearStage((String[]) params);
                                }

                                @Override
                                protected void onPostExecute(Object result) {
                                    handleResponse((String) result);
                                }

                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    progressDialog = new ProgressDialog(Stage189.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                protected String requestClearStage(String... arg0) {

                                    HttpURLConnection conn = null;
                                    try {

                                        URL url = new URL("https://www.stage-server.example/swappy/");

                                        conn = (HttpURLConnection) url.openConnection();
                                        conn.setReadTimeout(10000);
                                        conn.setConnectTimeout(15000);
                                        conn.setRequestMethod("POST");
                                        conn.setDoInput(true);
                                        conn.setDoOutput(true);


                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", userId)
                                                .appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage", "189");
                                        String query = builder.build().getEncodedQuery();

                                        OutputStream os = conn.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(
                                                new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(query);
                                        writer.flush();
                                        writer.close();

                                        BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                        StringBuilder sb = new StringBuilder();
                                        String line = null;

                                        // Read Server Response
                                        while ((line = in.readLine()) != null) {
                                            // Append server response in string
                                            sb.append(line).append("\n");
                                        }
                                        in.close();

                                        // Append Server Response To Content String
                                        String Content = sb.toString();
                                        return Content;
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (conn != null) {
                                            conn.disconnect();
                                        }
                                    }
                                    return null;
                                }

                                protected void handleResponse(String rst) {

                                    try {
                                        progressDialog.dismiss();

                                        // No response when the request failed
                                        if (rst == null) {
                                            Toast.makeText(Stage189.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }

                                        JSONObject jsonObject = new JSONObject(rst);

                                        String status = jsonObject.getString("status");
                                        String data = jsonObject.getString("data");
                                        String stageStatus = jsonObject.getString("stagestatus");
                                        String remTime = null;
                                        if (jsonObject.has("stagetime")) {
                                            remTime = jsonObject.getString("stagetime");
                                        }

                                        if (jsonObject.getString("status") != null) {

                                            // As on the solved path, only status 1 stores values,
                                            // and any other status still goes on to Stage190.
                                            if (Integer.parseInt(status) == 1) {

                                                JSONObject jsonObject1 = new JSONObject(data);

                                                String amount = jsonObject1.getString("amount");
                                                // The value is discarded and TOTAL_COIN isn't
                                                // updated on this path, but getString still requires
                                                // the key, so a missing total_coin throws before any
                                                // write.
                                                jsonObject1.getString("total_coin");
                                                String clearStage = jsonObject1.getString("clearstage");
                                                String skipStage = jsonObject1.getString("skipstage");

                                                SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStage);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearStage);
                                                editor.apply();

                                                // Same branching as the solved path, except there is
                                                // no dialog to dismiss here.
                                                if (Integer.parseInt(stageStatus) == 1) {
                                                    Intent intent = new Intent(Stage189.this, Stage190.class);
                                                    startActivity(intent);
                                                    finish();
                                                } else {
                                                    SharedPreferences.Editor editor1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    // A null remTime removes REMTIME, as on the solved
                                                    // path.
                                                    editor1.putString("play2earn.SHARED_PREFS.REMTIME", remTime);
                                                    editor1.apply();

                                                    Intent intent = new Intent(Stage189.this, Main_Menu.class);
                                                    startActivity(intent);
                                                    finish();
                                                }

                                            } else {
                                                Intent intent = new Intent(Stage189.this, Stage190.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(Stage189.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };
                            stageTask.execute();
                        }
                    }
                });
            }
        });

        // First run only: the intro dialog appears when OPEN_APP has never been stored.
        if (openApp.equals("")){

            SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
            // The flag is stored before the dialog is shown, so a later onCreate skips the intro
            // even if this one is never dismissed.
            editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editor.apply();

            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.intro);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();

            // The intro layout's button is an ImageView, unlike the Buttons in the other dialogs.
            final ImageView okBtn = (ImageView) dialog.findViewById(R.id.btn);
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Unlike the other dialogs, the intro fills the screen in both directions.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu_main and returns true so the menu is shown.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed with no action; other items go to the default handling.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the puzzle whenever the activity leaves the foreground, including while
        // DialogActivity is on top.
        jigsawLayout.pauseGame();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate, so resumeGame is called on the first display as well.
        jigsawLayout.resumeGame();
    }

    private void showInterstitialAd() {
        // Shows the ad only when it has finished loading, so calling it early does nothing.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
