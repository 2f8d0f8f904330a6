/*
 * Runs one puzzle stage, level 129. It reads the user id, current earnings and ad unit ids from
 * shared preferences, then wires the puzzle view's callbacks to the step and time labels and to
 * the clear and game-over dialogs. After a stage clear, a dialog makes the player wait ten seconds
 * before its button appears. Pressing that button creates an interstitial ad whose listener posts
 * a "clearstages" request with mode "0". The next-stage button posts the same request with mode
 * "1", but only when its listener has set nextStageAdResult to "yes". The JSON reply updates the
 * stored amounts and opens either Stage130 or Main_Menu.
 */
package com.drasadex.swappy.STAGES;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import com.drasadex.swappy.view13.Stage_129Image;
import com.drasadex.swappy.view13.StageImageListener;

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

public class Stage129  extends Activity {
    private TextView timeText;
    private TextView stepText;
    private TextView levelText;
    /**
     * Shows the SIGNUP_AMOUNT string read in onCreate; a server reply stores a new amount, but the
     * paths that store it also finish this activity, so the label is not refreshed here.
     */
    private TextView earnedText;

    /**
     * Puzzle view that reports steps, time, clear and game over through the listener set in
     * onCreate; the buttons reset and restart it, and the activity pauses and resumes it.
     */
    private Stage_129Image jigsawView;

    /**
     * Preferences file the fields below are read from once in onCreate; each read defaults to "",
     * so a missing key gives an empty string rather than null.
     */
    private SharedPreferences prefs;
    /**
     * Empty until the intro dialog has been shown once; onCreate then stores "yes".
     */
    String openAppFlag;
    /**
     * Sent as the "uid" form parameter of every clear-stage request.
     */
    String userId;
    String signupAmount;
    String bottomAdId;
    String fullscreenAdId;

    private ImageView nextStageButton;
    private ImageView menuButton;
    private ImageView resetButton;
    ImageView menuIcon;
    /**
     * Replaced each time a request is started, so it holds only the most recent task.
     */
    AsyncTask<String, String, String> clearStageTask;
    /**
     * Shared by both request paths: created in onPreExecute and dismissed in handleResponse, so it
     * always refers to the spinner of the latest task.
     */
    private ProgressDialog progressDialog;

    /**
     * Recreated on every button press; showInterstitial reads this field, so it acts on whichever
     * ad was created last.
     */
    InterstitialAd interstitialAd;
     /**
      * Set to "yes" or "no" only by the next-stage listener's d() and b(); it holds null until one
      * of them has run.
      */
     String nextStageAdResult;
    /**
     * Built once in onCreate and reused for the banner and for every interstitial load.
     */
    AdRequest adRequest;

    /**
     * Reads stored values, binds views, loads the banner, registers every listener, and on first
     * launch shows the intro dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage129_screen);
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
        openAppFlag = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");

        jigsawView = findViewById(R.id.jigsawLayout);
        levelText = findViewById(R.id.level);
        stepText = findViewById(R.id.step);
        timeText = (TextView) findViewById(R.id.time);
        earnedText = (TextView) findViewById(R.id.earned);
        menuIcon = (ImageView) findViewById(R.id.menu);

        // The level label is fixed to 129, the same value sent as the "stage" parameter in both
        // requests.
        earnedText.setText(signupAmount);
        levelText.setText("129");

        // Admob Banner Ad
        View bannerAdMobView = findViewById(R.id.adMobView);
        // The banner is built in code and added to the adMobView placeholder, which the next steps
        // cast to RelativeLayout; its unit id is "" if none was stored.
        AdView adMobBannerAd = new AdView(this);
        adMobBannerAd.setAdSize(AdSize.g);
        adMobBannerAd.setAdUnitId(bottomAdId);
        ((RelativeLayout) bannerAdMobView).addView(adMobBannerAd);
        adRequest = new AdRequest.Builder().build();
        adMobBannerAd.loadAd(adRequest);

        // Opens DialogActivity without finishing, so this stage stays on the back stack, unlike
        // menuButton below.
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Stage129.this, DialogActivity.class);
                startActivity(intent);
            }
        });

        // All callbacks below update views and show dialogs on this activity.
        jigsawView.setImageListener(new StageImageListener() {
            @Override
            public void onStepChanged(int steps) {
                // Appending "" turns the count into a String; passing a bare int to setText would
                // make TextView treat it as a resource id.
                stepText.setText(steps + "");
            }
            @Override
            public void onTimeChanged(int time) {
                timeText.setText(time + "");
            }
            @Override
            public void onStageCleared() {
                // Not cancelable and not closed by an outside touch, so the dialog only goes away
                // when a request reply leads to another screen.
                final Dialog dialog = new Dialog(Stage129.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();

                final Button button = (Button) dialog.findViewById(R.id.btn);
                final Button buttonDummy = (Button) dialog.findViewById(R.id.btndummy);
                // Ticks about once a second for ten seconds; integer division shows whole seconds,
                // so 7400 ms left is shown as "Wait for: 7".
                new CountDownTimer(10000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        buttonDummy.setText("Wait for: " + millisUntilFinished / 1000);
                    }

                    @Override
                    public void onFinish() {
                        // When the countdown ends, the real button replaces the dummy label, so
                        // the request below cannot start before the wait is over.
                        button.setVisibility(View.VISIBLE);
                        buttonDummy.setVisibility(View.GONE);
                    }
                }.start();

                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A new ad object on each press; loadAd is called before the listener is
                        // attached, and the listener drives the request.
                        interstitialAd = new InterstitialAd(Stage129.this);
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        interstitialAd.loadAd(adRequest);
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void a() {
                                showInterstitial();
                            }

                            @Override
                            public void b() {
                                c();
                            }

                            @Override
                            public void c() {
                                clearStageTask = new AsyncTask<String, String, String>() {
                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        progressDialog = new ProgressDialog(Stage129.this, R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }

                                    @Override
                                    protected String doInBackground(String... strings) {
                                        // Runs off the UI thread; execute() gets no arguments, so
                                        // strings is empty, and requestClearStages does not read
                                        // it.
                                        return requestClearStages(strings);
                                    }

                                    // POSTs a form body to the game server and returns the whole
                                    // reply text, or null when any IOException occurs, including
                                    // connect or read timeouts and HTTP error codes that make
                                    // getInputStream throw.
                                    protected String requestClearStages(String... strings) {
                                        String stream = null;
                                        String urlString = "https://www.game-server.example/api/";
                                        HttpURLConnection conn = null;
                                        try {
                                            // Waits up to 15 s to connect and 10 s between reads.
                                            URL url = new URL(urlString);
                                            conn = (HttpURLConnection) url.openConnection();
                                            conn.setReadTimeout(10000);
                                            conn.setConnectTimeout(15000);
                                            conn.setRequestMethod("POST");
                                            conn.setDoInput(true);
                                            conn.setDoOutput(true);

                                            // Produces a body such as
                                            // action=clearstages&uid=<userId>&mode=0&stage=129;
                                            // appendQueryParameter percent-encodes each value, and
                                            // getEncodedQuery returns the text without a leading
                                            // "?".
                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid", userId)
                                                    .appendQueryParameter("mode", "0")
                                                    .appendQueryParameter("stage", "129");

                                            String params = builder.build().getEncodedQuery();
                                            // The body must be fully written and the writer closed
                                            // before getInputStream, which sends the request and
                                            // waits for the reply.
                                            OutputStream os = conn.getOutputStream();
                                            BufferedWriter writer = new BufferedWriter(
                                                    new OutputStreamWriter(os, "UTF-8"));
                                            writer.write(params);
                                            writer.flush();
                                            writer.close();

                                            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                            StringBuilder builder1 = new StringBuilder();
                                            String output;
                                            // readLine strips line endings, so a "\n" is added
                                            // back; a one-line reply {...} becomes {...} followed
                                            // by "\n", which JSONObject accepts.
                                            while ((output = reader.readLine()) != null) {
                                                builder1.append(output).append("\n");
                                            }
                                            reader.close();
                                            stream = builder1.toString();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } finally {
                                            // Runs on both success and failure, so the connection
                                            // is released even when null is returned.
                                            if (conn != null) {
                                                conn.disconnect();
                                            }
                                        }

                                        return stream;
                                    }

                                    @Override
                                    protected void onPostExecute(String s) {
                                        // Runs on the UI thread, so handleResponse can touch
                                        // dialogs and start activities.
                                        handleResponse(s);
                                    }

                                    // Turns the reply into a screen change: success stores the new
                                    // values and moves on, a null reply or bad JSON shows a toast
                                    // and stays put.
                                    protected void handleResponse(String response) {
                                        String status, data, stageStatus,stageTime=null;
                                        try {
                                            // Dismissed first, so the spinner goes away on every
                                            // outcome, including the null and JSON-error returns.
                                            progressDialog.dismiss();
                                            // No response when the request failed
                                            if (response == null) {
                                                Toast.makeText(Stage129.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            // "status", "data" and "stagestatus" must be present,
                                            // since getString throws JSONException for a missing
                                            // key and the catch below then shows a toast;
                                            // "stagetime" is optional and otherwise stays null.
                                            JSONObject jObject = new JSONObject(response);
                                            status = jObject.getString("status");
                                            data = jObject.getString("data");
                                            stageStatus = jObject.getString("stagestatus");
                                            if(jObject.has("stagetime"))
                                            {
                                                stageTime = jObject.getString("stagetime");
                                            }
                                            if (jObject.getString("status") != null) {
                                                // Status "1" takes the success path; any other
                                                // number still goes on to Stage130 below without
                                                // storing anything.
                                                if (Integer.parseInt(status) == 1) {
                                                    // "data" holds a nested JSON object as a string,
                                                    // whose four values replace the stored amount, total
                                                    // coins, cleared count and skipped count.
                                                    JSONObject innerJsonObj = new JSONObject(data);
                                                    String signupAmountVale = innerJsonObj .getString("amount");
                                                    String totalCoin = innerJsonObj .getString("total_coin");
                                                    String clearStageStr = innerJsonObj .getString("clearstage");
                                                    String skipStageStr = innerJsonObj .getString("skipstage");
                                                    SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
                                                    editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", signupAmountVale);
                                                    editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", totalCoin);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearStageStr);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStageStr);
                                                    editor.apply();
                                                    // Stage status 1 advances to Stage130; any other
                                                    // value stores the returned stage time as REMTIME
                                                    // and goes back to Main_Menu.
                                                    if(Integer.parseInt(stageStatus)==1)
                                                    {
                                                        Intent intent = new Intent(Stage129.this, Stage130.class);
                                                        // The clear dialog is dismissed before the activity
                                                        // finishes, so its window does not outlive the
                                                        // activity.
                                                        dialog.dismiss();
                                                        startActivity(intent);
                                                        finish();
                                                    }
                                                    else{
                                                        SharedPreferences.Editor eeditor = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
                                                        eeditor.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
                                                        eeditor.apply();
                                                        Intent intent = new Intent(Stage129.this, Main_Menu.class);
                                                        dialog.dismiss();
                                                        startActivity(intent);
                                                        finish();
                                                    }

                                                }
                                                else{
                                                    // A non-1 status dismisses the dialog and advances
                                                    // just like a confirmed clear.
                                                    Intent intent = new Intent(Stage129.this, Stage130.class);
                                                    dialog.dismiss();
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            }
                                        } catch (JSONException e) {
                                            // The clear dialog stays open with its button visible,
                                            // so the player can press it again and start a new ad
                                            // and request.
                                            e.printStackTrace();
                                            Toast.makeText(Stage129.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                };

                                // Started with no arguments; the reply arrives in onPostExecute.
                                clearStageTask.execute();
                            }

                            // Empty here, unlike the next-stage listener, where d() sets the flag
                            // that allows the request.
                            @Override
                            public void d() {

                            }
                        });
                    }
                });
                // Makes the dialog window span the screen width while its height wraps the layout.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }

            // Shows a game-over dialog whose only exit is its button.
            @Override
            public void onGameOver() {
                final Dialog dialog = new Dialog(Stage129.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();

                Button button = (Button) dialog.findViewById(R.id.btn);

                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // Restarts the puzzle view after the dialog is gone; the reset button
                        // below calls reset instead.
                        jigsawView.restart();
                    }
                });
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        });

        // Returns to Main_Menu and finishes this stage, unlike the menu icon, which keeps it on
        // the back stack.
        menuButton = (ImageView) findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Stage129.this,Main_Menu.class);
                startActivity(intent);
                finish();
            }
        });

        resetButton = (ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets the puzzle view in place without leaving the screen.
                jigsawView.reset();
            }
        });

        nextStageButton = (ImageView) findViewById(R.id.nextstage);
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the stage through the same ad-then-request flow, but the request below
                // only runs when the flag says "yes".
                interstitialAd = new InterstitialAd(Stage129.this);
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void a() {
                        showInterstitial();
                    }

                    @Override
                    public void b() {
                        // Records "no", so a later c() skips the request.
                        nextStageAdResult="no";
                    }

                    @Override
                    public void c() {
                        // Sends the request only when d() has stored "yes"; equals is called on
                        // the field, so it relies on b() or d() having run first.
                        if(nextStageAdResult.equals("yes")){
                            // Same task as the clear path, except the body carries mode "1" and no
                            // dialog exists to dismiss.
                            clearStageTask = new AsyncTask<String, String, String>() {
                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    progressDialog = new ProgressDialog(Stage129.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                @Override
                                protected String doInBackground(String... strings) {
                                    return requestClearStages(strings);
                                }

                                protected String requestClearStages(String... strings) {
                                    String stream = null;
                                    String urlString = "https://www.game-server.example/api/";
                                    HttpURLConnection conn = null;
                                    try {
                                        URL url = new URL(urlString);
                                        conn = (HttpURLConnection) url.openConnection();
                                        conn.setReadTimeout(10000);
                                        conn.setConnectTimeout(15000);
                                        conn.setRequestMethod("POST");
                                        conn.setDoInput(true);
                                        conn.setDoOutput(true);

                                        // mode "1" here and mode "0" in the clear path are the
                                        // only difference between the two request bodies.
                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", userId)
                                                .appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage", "129");

                                        String params = builder.build().getEncodedQuery();
                                        OutputStream os = conn.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(
                                                new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(params);
                                        writer.flush();
                                        writer.close();

                                        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                        StringBuilder builder1 = new StringBuilder();
                                        String output;
                                        while ((output = reader.readLine()) != null) {
                                            builder1.append(output).append("\n");
                                        }
                                        reader.close();
                                        stream = builder1.toString();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (conn != null) {
                                            conn.disconnect();
                                        }
                                    }

                                    return stream;
                                }

                                @Override
                                protected void onPostExecute(String s) {
                                    handleResponse(s);
                                }

                                protected void handleResponse(String response) {
                                    String status, data, stageStatus,stageTime=null;
                                    try {
                                        // Dismissed before any check, so each reply path,
                                        // including failures, removes the spinner.
                                        progressDialog.dismiss();
                                        // No response when the request failed
                                        if (response == null) {
                                            Toast.makeText(Stage129.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        // Missing "status", "data" or "stagestatus" keys throw
                                        // JSONException, handled by the toast in the catch below.
                                        JSONObject jObject = new JSONObject(response);
                                        status = jObject.getString("status");
                                        data = jObject.getString("data");
                                        stageStatus = jObject.getString("stagestatus");
                                        if(jObject.has("stagetime"))
                                        {
                                            stageTime = jObject.getString("stagetime");
                                        }
                                        if (jObject.getString("status") != null) {
                                            // Status "1" stores the new values; any other number
                                            // goes straight to Stage130.
                                            if (Integer.parseInt(status) == 1) {
                                                JSONObject innerJsonObj = new JSONObject(data);
                                                String signupAmountVale = innerJsonObj .getString("amount");
                                                innerJsonObj .getString("total_coin");
                                                String clearStageStr = innerJsonObj .getString("clearstage");
                                                String skipStageStr = innerJsonObj .getString("skipstage");
                                                SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", signupAmountVale);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStageStr);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearStageStr);
                                                editor.apply();

                                                // Stage status 1 opens Stage130; otherwise the
                                                // returned stage time is stored as REMTIME and the
                                                // player goes back to Main_Menu.
                                                if(Integer.parseInt(stageStatus)==1)
                                                {
                                                    Intent intent = new Intent(Stage129.this, Stage130.class);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                                else{
                                                    SharedPreferences.Editor eeditor = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
                                                    eeditor.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
                                                    eeditor.apply();
                                                    Intent intent = new Intent(Stage129.this, Main_Menu.class);
                                                    startActivity(intent);
                                                    finish();
                                                }

                                            }
                                            else{
                                                Intent intent = new Intent(Stage129.this, Stage130.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        // On bad JSON the player stays on this stage and can press
                                        // the next-stage button again.
                                        e.printStackTrace();
                                        Toast.makeText(Stage129.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };

                            // Started with no arguments; doInBackground ignores them.
                            clearStageTask.execute();
                        }
                    }

                    @Override
                    public void d() {
                        // Records "yes", the only value that lets c() send the request.
                        nextStageAdResult="yes";
                    }
                });
            }
        });

        // Show the intro dialog on first launch
        if (openAppFlag.equals("")) {
            // The flag is saved before the dialog is shown, so the intro appears only once even if
            // the player leaves before pressing OK.
            SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
            editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editor.apply();

            // Full-screen intro dialog that only its OK button can close.
            final Dialog dialogWindow = new Dialog(Stage129.this);
            dialogWindow.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogWindow.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialogWindow.setContentView(R.layout.intro);
            dialogWindow.setCanceledOnTouchOutside(false);
            dialogWindow.setCancelable(false);
            dialogWindow.show();

            ImageView okButton = (ImageView) dialogWindow.findViewById(R.id.btn);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogWindow.dismiss();
                }
            });
            // Both dimensions match the parent, so the intro covers the whole screen.
            dialogWindow.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Inflates menu_main and returns true so the menu is shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is reported as handled but does nothing here; other items go to
            // the superclass.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Pauses the puzzle view whenever the activity leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        jigsawView.pause();
    }

    /**
     * Resumes the puzzle view when the activity returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        jigsawView.resume();
    }
    /**
     * Shows the ad stored in interstitialAd only if it has finished loading; otherwise nothing
     * happens.
     */
    private void showInterstitial() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
