/*
 * Runs puzzle stage 175. It reads the user id, balance and ad unit ids from shared preferences,
 * shows a banner ad, and wires a Stage_175Image puzzle view whose listener updates the step and
 * time counters and opens the clear and game-over dialogs. Confirming a clear, or tapping the
 * next-stage button, creates an interstitial ad whose listener callbacks can start a background
 * POST that reports the stage to a server with mode 0 or mode 1. The JSON reply rewrites the
 * stored balance and stage counters, then opens Stage176 or Main_Menu and finishes this activity.
 * Puzzle pause and resume follow the activity lifecycle, and an intro dialog appears while the
 * stored open-app flag is still empty.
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
import com.drasadex.swappy.view18.Stage_175Image;
import com.drasadex.swappy.view18.JigsawListener;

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

public class Stage175 extends Activity {
    /**
     * The puzzle view. Its listener drives the counters and both dialogs, and onPause and onResume
     * forward to its pause and resume.
     */
    private Stage_175Image jigsaw;
    private TextView levelText;
    private TextView stepText;
    private TextView timeText;
    private TextView earnedText;
    /**
     * Opened in onCreate and used only for the initial reads. Later writes go through fresh
     * editors on the same preferences file.
     */
    private SharedPreferences prefs;
    /**
     * Read once in onCreate, each defaulting to an empty string when its key is absent. userId
     * goes into both server requests, and the two ad ids configure the banner and the
     * interstitials.
     */
    String openAppFlag, userId, signupAmount, bottomAdId, fullscreenAdId;
    /**
     * Shared by both request tasks. It is created in onPreExecute and dismissed first thing in
     * handleResponse, and AsyncTask always runs onPreExecute before onPostExecute, so the dismiss
     * has something to act on.
     */
    private ProgressDialog progressDialog;
    /**
     * Holds whichever report task was started last. Each trigger builds and executes a new task in
     * place of the old one.
     */
    AsyncTask<String, String, String> requestTask;
    private ImageView menuButton, resetButton, nextStageButton;
    ImageView menu;
    /**
     * Replaced by a new instance on every ok or next-stage click. showInterstitial reads this
     * field, so it acts on the most recently created ad.
     */
    InterstitialAd interstitialAd;
    /**
     * Built once in onCreate and reused for the banner and for every interstitial load.
     */
    AdRequest adRequest;
    /**
     * Written as "no" by b() and "yes" by d() of the next-stage listener, and compared in its c().
     * It holds null until one of those has run.
     */
    String nextChoice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain every id looked up below. In particular, jigsawLayout must be a
        // Stage_175Image and adMobView a RelativeLayout, or the casts throw ClassCastException.
        setContentView(R.layout.stage175_screen);

        // This is the same private file the response handlers write back into, so values saved
        // there replace what this screen read at start.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS",MODE_PRIVATE);
        openAppFlag = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP","");
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID","");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT","");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM","");
        fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN","");

        jigsaw = (Stage_175Image) findViewById(R.id.jigsawLayout);

        levelText = (TextView) findViewById(R.id.level);
        stepText = (TextView) findViewById(R.id.step);
        timeText = (TextView) findViewById(R.id.time);
        earnedText = (TextView) findViewById(R.id.earned);

        menu = (ImageView) findViewById(R.id.menu);

        // The earned counter shows the stored amount string as is, which is empty if nothing was
        // ever saved.
        earnedText.setText(signupAmount);
        // Fixed at 175, matching the stage parameter sent in both server requests.
        levelText.setText("175");

        View mAdMobView;
        mAdMobView = findViewById(R.id.adMobView);
        // The banner is created in code and attached to the placeholder layout. The same adRequest
        // is then used for its load.
        AdView mAdView= new AdView(this);
        mAdView.setAdSize(AdSize.g);
        mAdView.setAdUnitId(bottomAdId);
        ((RelativeLayout) mAdMobView).addView(mAdView);
        adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Opens DialogActivity on top without finishing this screen, so the puzzle is paused and
        // later resumed through the lifecycle methods below.
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Stage175.this, DialogActivity.class);
                startActivity(intent);
            }
        });

        jigsaw.setImageListener(new JigsawListener() {

            @Override
            public void onStepChanged(int step) {
                // Concatenating with an empty string turns the int into text.
                // TextView.setText(int) would instead treat the number as a resource id.
                stepText.setText(""+step);
            }

            @Override
            public void onTimeChanged(int time) {
                timeText.setText(""+time);
            }

            @Override
            public void onStageCleared() {
                // The clear dialog cannot be cancelled by back or outside taps, so the user leaves
                // it only through the ok button's reporting path.
                final Dialog dialog = new Dialog(Stage175.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                final Button ok = (Button) dialog.findViewById(R.id.btn);
                // The placeholder button shows the countdown until the real ok button replaces it.
                final Button dummy = (Button) dialog.findViewById(R.id.btndummy);
                // A 10000 ms timer with 1000 ms ticks. Integer division of the remaining time
                // gives the shown seconds, for example 9400 ms left displays "Wait for: 9".
                final int time = 10000;

                // The real button only appears after the countdown ends
                new CountDownTimer(time, 1000) {

                    public void onTick(long millisUntilFinished) {
                        dummy.setText("Wait for: " + millisUntilFinished / 1000);
                    }

                    public void onFinish() {
                        ok.setVisibility(View.VISIBLE);
                        dummy.setVisibility(View.GONE);
                    }

                }.start();
                // Each tap builds and loads a new interstitial with the shared request, then
                // attaches a listener. Nothing stops repeated taps from creating several ads and
                // listeners.
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        interstitialAd = new InterstitialAd(Stage175.this);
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
                                requestTask = new AsyncTask<String, String, String>() {
                                    @Override
                                    protected String doInBackground(String... strings) {
                                        // Runs on a worker thread. The varargs are empty because
                                        // execute() gets no arguments, and requestStage does not
                                        // use them.
                                        return requestStage(strings);
                                    }
                                    @Override
                                    protected void onPostExecute(String result) {
                                        handleResponse(result);
                                    }

                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        // An indeterminate, non-cancelable spinner that blocks
                                        // input until handleResponse dismisses it.
                                        progressDialog = new ProgressDialog(Stage175.this, R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }

                                    // POSTs a form body with a 15 s connect timeout and a 10 s
                                    // read timeout. It returns the whole reply with each line
                                    // followed by a newline, or null on any IOException. For
                                    // HttpURLConnection this includes error status codes, because
                                    // getInputStream throws for them.
                                    protected String requestStage(String... strings) {
                                        HttpURLConnection conn = null;
                                        try {
                                            URL url = new URL("https://game-server.example/api/");
                                            conn = (HttpURLConnection) url.openConnection();
                                            conn.setReadTimeout(10000);
                                            conn.setConnectTimeout(15000);
                                            conn.setRequestMethod("POST");
                                            conn.setDoInput(true);
                                            conn.setDoOutput(true);
                                            // Uri.Builder is used only to percent-encode the
                                            // pairs. The encoded query looks like
                                            // action=clearstages&uid=42&mode=0&stage=175 for a
                                            // user id of 42.
                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid", userId)
                                                    .appendQueryParameter("mode","0")
                                                    .appendQueryParameter("stage", "175");
                                            String query = builder.build().getEncodedQuery();
                                            OutputStream os = conn.getOutputStream();
                                            // The query is sent as the UTF-8 request body. Closing
                                            // the writer completes the upload before the response
                                            // stream is opened.
                                            BufferedWriter writer = new BufferedWriter(
                                                    new OutputStreamWriter(os, "UTF-8"));
                                            writer.write(query);
                                            writer.flush();
                                            writer.close();
                                            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                            StringBuilder sb = new StringBuilder();
                                            String line = null;
                                            while ((line = reader.readLine()) != null) {
                                                // Re-adding a newline per line keeps the text whole.
                                                // JSONObject ignores the surrounding whitespace when
                                                // parsing.
                                                sb.append(line).append("\n");
                                            }
                                            reader.close();
                                            return sb.toString();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } finally {
                                            // Runs on both success and failure, releasing the
                                            // connection before the result or null is returned.
                                            if (conn != null) {
                                                conn.disconnect();
                                            }
                                        }
                                        return null;
                                    }

                                    // Runs on the UI thread. On a null result only a toast is
                                    // shown, and the clear dialog with its visible ok button stays
                                    // up, so the user can tap again to resend.
                                    protected void handleResponse(String result) {
                                        try {
                                            progressDialog.dismiss();
                                            if (result == null) {
                                                Toast.makeText(Stage175.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            JSONObject jsonObject = new JSONObject(result);
                                            // getString throws JSONException for a missing key, so
                                            // status, data and stagestatus are required. stagetime
                                            // is optional and stays null when absent.
                                            String status = jsonObject.getString("status");
                                            String data = jsonObject.getString("data");
                                            String stageStatus = jsonObject.getString("stagestatus");
                                            String stageTime = null;
                                            if(jsonObject.has("stagetime")) {
                                                stageTime = jsonObject.getString("stagetime");
                                            }
                                            if (jsonObject.getString("status") != null) {
                                                // Integer.parseInt throws NumberFormatException on
                                                // non-numeric text, and that is not caught by the
                                                // JSONException handler below.
                                                int statusCode = Integer.parseInt(status);
                                                if (statusCode == 1) {
                                                    // The data field is itself a JSON string, so it is
                                                    // parsed a second time. Its four values are stored
                                                    // as strings in one apply.
                                                    JSONObject jsonObject2 = new JSONObject(data);
                                                    String sAmt = jsonObject2.getString("amount");
                                                    String totalCoin = jsonObject2.getString("total_coin");
                                                    String stage_clear = jsonObject2.getString("clearstage");
                                                    String stage_skip = jsonObject2.getString("skipstage");
                                                    SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", sAmt);
                                                    editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", totalCoin);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", stage_skip);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", stage_clear);
                                                    editor.apply();
                                                    // A stagestatus of 1 moves on to Stage176. Any other
                                                    // value stores stagetime as REMTIME and returns to
                                                    // Main_Menu. Passing null to putString removes that
                                                    // key.
                                                    if(Integer.parseInt(stageStatus) == 1) {
                                                        Intent intent = new Intent(Stage175.this, Stage176.class);
                                                        // The dialog is dismissed before finish so its
                                                        // window is not left attached to a finishing
                                                        // activity.
                                                        dialog.dismiss();
                                                        startActivity(intent);
                                                        finish();
                                                    } else {
                                                        SharedPreferences.Editor editorTime = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                        editorTime.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
                                                        editorTime.apply();
                                                        Intent intent = new Intent(Stage175.this, Main_Menu.class);
                                                        dialog.dismiss();
                                                        startActivity(intent);
                                                        finish();
                                                    }
                                                } else {
                                                    // Any status other than 1 still advances to
                                                    // Stage176, without changing stored values.
                                                    Intent intent = new Intent(Stage175.this, Stage176.class);
                                                    dialog.dismiss();
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Toast.makeText(Stage175.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                };
                                requestTask.execute();
                            }

                            @Override
                            public void d() {

                            }
                        });
                    }
                });
                // Applied after show: full screen width, with the height wrapping the content.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onGameOver() {
                // The game-over dialog cannot be cancelled. Its only button dismisses it and calls
                // jigsaw.restart().
                final Dialog dialog = new Dialog(Stage175.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                Button ok = (Button) dialog.findViewById(R.id.btn);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        jigsaw.restart();
                    }
                });
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }

        });

        menuButton = (ImageView) findViewById(R.id.menuButton);
        // Goes to Main_Menu and finishes this screen. The top menu icon, by contrast, keeps this
        // screen underneath.
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Stage175.this, Main_Menu.class);
                startActivity(intent);
                finish();
            }
        });
        resetButton = (ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the puzzle view's reset, and the counters are updated only through the
                // listener callbacks.
                jigsaw.reset();
            }
        });
        nextStageButton = (ImageView) findViewById(R.id.nextstage);
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same ad setup as the clear dialog's ok button, but the report here depends on
                // nextChoice and uses mode 1.
                interstitialAd = new InterstitialAd(Stage175.this);
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void a() {
                        showInterstitial();
                    }
                    @Override
                    public void b() {
                        // Records "no", so a later c() on any next-stage listener skips the
                        // report.
                        nextChoice = "no";
                    }

                    @Override
                    public void c() {
                        // Reports only when the last b() or d() call to run before this one stored
                        // "yes".
                        if(nextChoice.equals("yes")) {
                            requestTask = new AsyncTask<String, String, String>() {
                                @Override
                                protected String doInBackground(String... strings) {
                                    return requestStage(strings);
                                }
                                @Override
                                protected void onPostExecute(String result) {
                                    handleResponse(result);
                                }

                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    progressDialog = new ProgressDialog(Stage175.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }
                                // Identical to the clear-path request except that mode is "1". It
                                // returns null on any IOException.
                                protected String requestStage(String... strings) {
                                    HttpURLConnection conn = null;
                                    try {
                                        URL url = new URL("https://game-server.example/api/");
                                        conn = (HttpURLConnection) url.openConnection();
                                        conn.setReadTimeout(10000);
                                        conn.setConnectTimeout(15000);
                                        conn.setRequestMethod("POST");
                                        conn.setDoInput(true);
                                        conn.setDoOutput(true);

                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", userId)
                                                .appendQueryParameter("mode","1")
                                                .appendQueryParameter("stage", "175");
                                        String query = builder.build().getEncodedQuery();

                                        OutputStream os = conn.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(
                                                new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(query);
                                        writer.flush();
                                        writer.close();

                                        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                        StringBuilder sb = new StringBuilder();

                                        String line = null;
                                        while ((line = reader.readLine()) != null) {
                                            sb.append(line).append("\n");
                                        }
                                        reader.close();
                                        return sb.toString();
                                    } catch(IOException e) {
                                    e.printStackTrace();
                                } finally {
                                    if (conn != null) {
                                        conn.disconnect();
                                    }
                                }
                                    return null;
                                }

                                // Parses the reply the same way as the clear path, but saves only
                                // amount, skipstage and clearstage. There is no clear dialog to
                                // dismiss before navigating.
                                protected void handleResponse(String result) {
                                    try {
                                        progressDialog.dismiss();
                                        if (result == null) {
                                            Toast.makeText(Stage175.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        JSONObject jsonObject = new JSONObject(result);
                                        String status = jsonObject.getString("status");
                                        String data = jsonObject.getString("data");
                                        String stageStatus = jsonObject.getString("stagestatus");
                                        String stageTime = null;
                                        if (jsonObject.has("stagetime")) {
                                            stageTime = jsonObject.getString("stagetime");
                                        }
                                        if (jsonObject.getString("status") != null) {
                                            int statusCode = Integer.parseInt(status);
                                            if (statusCode == 1) {
                                                JSONObject jsonObject2 = new JSONObject(data);
                                                String sAmt = jsonObject2.getString("amount");
                                                jsonObject2.getString("total_coin");
                                                String stage_clear = jsonObject2.getString("clearstage");
                                                String stage_skip = jsonObject2.getString("skipstage");
                                                SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", sAmt);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", stage_skip);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", stage_clear);
                                                editor.apply();
                                                // A stagestatus of 1 opens Stage176. Otherwise
                                                // REMTIME is set from stagetime, which removes the
                                                // key when null, and Main_Menu opens.
                                                if (Integer.parseInt(stageStatus) == 1) {
                                                    Intent intent = new Intent(Stage175.this, Stage176.class);
                                                    startActivity(intent);
                                                    finish();
                                                } else {
                                                    SharedPreferences.Editor editorTime = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    editorTime.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
                                                    editorTime.apply();
                                                    Intent intent = new Intent(Stage175.this, Main_Menu.class);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            } else {
                                                Intent intent = new Intent(Stage175.this, Stage176.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(Stage175.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };
                            requestTask.execute();
                        }
                    }

                    @Override
                    public void d() {
                        // Records "yes", which lets a later c() send the mode 1 report.
                        nextChoice = "yes";
                    }
                });
            }
        });
        // The flag is written as "yes" before the intro is shown. The dialog appears only while
        // the stored value is still empty.
        if (openAppFlag.equals("")) {
            final SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
            editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editor.apply();
            final Dialog dialog = new Dialog(Stage175.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.intro);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
            ImageView ok = (ImageView) dialog.findViewById(R.id.btn);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Unlike the other dialogs, the intro fills the screen in both dimensions. It closes
            // only through its button.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu_main, and returning true makes the menu show.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed with no action. Any other item falls through to the
        // default handling.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards to the puzzle view, and onResume mirrors this with resume, so the view follows
        // the activity's foreground state.
        jigsaw.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        jigsaw.resume();
    }

    /**
     * Shows the current interstitial only when it reports it has loaded. A call before loading
     * completes does nothing, and it relies on interstitialAd having been assigned by one of the
     * click handlers.
     */
    private void showInterstitial() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

}
