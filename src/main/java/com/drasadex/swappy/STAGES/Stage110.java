/*
 * Runs the puzzle screen for stage 110. It reads the user's stored values from shared preferences,
 * shows them, adds a bottom banner ad, and connects the puzzle view's ImageListener3 callbacks to
 * dialogs. When the puzzle reports a clear, a dialog counts down ten seconds. Its continue button
 * then builds an interstitial whose listener posts a "clearstages" request with mode "0" on a
 * background task. The JSON reply decides whether to open Stage111 or Main_Menu. The next-stage
 * button follows the same request path with mode "1", gated by adChoice, and both paths share the
 * interstitialAd, adRequest, requestTask and progressDialog fields.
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
import com.drasadex.swappy.view11.Stage_110Image;
import com.drasadex.swappy.view11.ImageListener3;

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
 * Everything is wired in onCreate. Later clicks and callbacks only read or replace the fields
 * below, and onPause/onResume forward lifecycle changes to the puzzle view.
 */
public class Stage110 extends Activity {

    /**
     * Puzzle view that reports steps, time, clear and game over through the listener set in
     * onCreate, and is paused and resumed with the activity.
     */
    private Stage_110Image jigsawLayout;
    /**
     * Replaced by a new instance on every continue or next-stage click; showInterstitialAd reads
     * this field, so it always acts on the most recent instance.
     */
    InterstitialAd interstitialAd;
    private TextView levelText;
    private TextView stepText;
    private TextView timeText;
    private TextView earnedText;
    private ImageView menuButton;
    private ImageView resetButton;
    ImageView menu;
    private ImageView nextButton;
    /**
     * Read once in onCreate; later writes open a fresh editor on the same preferences file name.
     */
    private SharedPreferences preferences;
    /**
     * Created in a task's onPreExecute and dismissed in that task's handleResult; being a field, a
     * second task started before the first finishes would overwrite it.
     */
    private ProgressDialog progressDialog;
    /**
     * Built once and reused for the banner and for every interstitial load.
     */
    AdRequest adRequest;
    /**
     * Holds the most recently created request task; each ad callback that sends a request builds a
     * new one.
     */
    AsyncTask<String, String, String> requestTask;
    /**
     * All but adChoice come from preferences with "" as the default; adChoice starts null and is
     * set only by the next-stage listener's b() and d().
     */
    String userId, signupAmount, adChoice, openApp, bottomAdId, fullscreenAdId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage110_screen);
        // All values this screen reads or writes live in this one private preferences file.
        preferences = getSharedPreferences("play2earn.SHARED_PREFS",MODE_PRIVATE);
        // An empty value here triggers the intro dialog at the end of onCreate.
        openApp = preferences.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        userId = preferences.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount = preferences.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        bottomAdId = preferences.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM","");
        fullscreenAdId = preferences.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN","");
        // The casts require the layout to declare these ids with these view types, or onCreate
        // throws ClassCastException.
        jigsawLayout = (Stage_110Image) findViewById(R.id.jigsawLayout);

        levelText = (TextView) findViewById(R.id.level);
        stepText = (TextView) findViewById(R.id.step);
        timeText = (TextView) findViewById(R.id.time);
        earnedText = (TextView) findViewById(R.id.earned);
        menu = (ImageView) findViewById(R.id.menu);

        // Shows the stored amount as loaded at start; a new amount written by handleResult is not
        // shown here because the activity finishes right after.
        earnedText.setText(signupAmount);
        // Fixed to match the "stage" value of 110 sent in both requests.
        levelText.setText("110");

        // The container must be a RelativeLayout for the cast below; the banner is created in code
        // and added to it.
        View adContainer = findViewById(R.id.adMobView);
        AdView ad = new AdView(this);
        ad.setAdSize(AdSize.g);
        ad.setAdUnitId(bottomAdId);
        ((RelativeLayout) adContainer).addView(ad);

        adRequest = new AdRequest.Builder().build();
        // The banner loads immediately on create, independent of any stage result.
        ad.loadAd(adRequest);

        // Opens DialogActivity on top without finishing, so this stage stays in the back stack and
        // its game state remains.
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Stage110.this, DialogActivity.class);
                startActivity(i);
            }
        });

        // The four callbacks below are the only way the puzzle view reports progress to this
        // activity.
        jigsawLayout.setImageListener(new ImageListener3() {
            @Override
            public void onGameCleared() {
                // The clear dialog ignores outside touches and back presses, so it closes only
                // when a reply routes to another screen.
                final Dialog clear = new Dialog(Stage110.this);
                clear.requestWindowFeature(Window.FEATURE_NO_TITLE);
                clear.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                clear.setContentView(R.layout.cleargame);
                clear.setCanceledOnTouchOutside(false);
                clear.setCancelable(false);
                clear.show();
                final Button button = (Button) clear.findViewById(R.id.btn);
                final Button timer = (Button) clear.findViewById(R.id.btndummy);
                // The continue button only appears after a ten second countdown
                new CountDownTimer(10000,1000){

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Integer division drops the fraction, so a tick with 7400 ms left shows
                        // "Wait for: 7".
                        timer.setText("Wait for: "+millisUntilFinished/1000);
                    }

                    @Override
                    public void onFinish() {
                        // Swaps the countdown button out for the continue button once the ten
                        // seconds end.
                        button.setVisibility(View.VISIBLE);
                        timer.setVisibility(View.GONE);
                    }
                }.start();
                // Each press makes a new InterstitialAd and load, so pressing again after a failed
                // request starts the ad and request sequence over.
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        interstitialAd = new InterstitialAd(Stage110.this);
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        interstitialAd.loadAd(adRequest);
                        // The listener is attached after loadAd; callbacks from the load still go
                        // through it.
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
                                requestTask = new AsyncTask<String, String, String>() {
                                    @Override
                                    protected String doInBackground(String... params) {
                                        return requestClearStage(params);
                                    }

                                    @Override
                                    protected void onPostExecute(String result) {
                                        handleResult(result);
                                    }

                                    // Runs on the UI thread before doInBackground; the
                                    // non-cancellable spinner blocks input until handleResult
                                    // dismisses it.
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        progressDialog = new ProgressDialog(Stage110.this,R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }

                                    // Sends a form-encoded POST and returns the whole response
                                    // body, or null on any IOException. The params argument does
                                    // not affect the request.
                                    protected String requestClearStage(String... params) {
                                        String line = null;
                                        HttpURLConnection conn = null;
                                        try {
                                            URL url = new URL("https://www.game-server.example/swappy/");
                                            conn = (HttpURLConnection) url.openConnection();
                                            // Waits up to 15 seconds to connect and 10 seconds
                                            // between reads before failing with an IOException.
                                            conn.setReadTimeout(10000);
                                            conn.setConnectTimeout(15000);
                                            conn.setRequestMethod("POST");
                                            conn.setDoInput(true);
                                            conn.setDoOutput(true);

                                            String action = "clearstages";
                                            // With a user id of 42 this encodes to
                                            // action=clearstages&uid=42&mode=0&stage=110.
                                            // Uri.Builder percent-encodes each value, so an id
                                            // with spaces or symbols stays a single parameter.
                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter("action", action)
                                                    .appendQueryParameter("uid", userId)
                                                    .appendQueryParameter("mode", "0")
                                                    .appendQueryParameter("stage","110");

                                            String query = builder.build().getEncodedQuery();

                                            // The body must be written before getInputStream,
                                            // which completes the request and reads the reply;
                                            // closing the writer also closes the output stream.
                                            OutputStream os = conn.getOutputStream();
                                            BufferedWriter writer = new BufferedWriter(
                                                    new OutputStreamWriter(os, "UTF-8"));
                                            writer.write(query);
                                            writer.flush();
                                            writer.close();

                                            // Reads with the platform default charset, although
                                            // the request body was written as UTF-8.
                                            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                            StringBuilder sb = new StringBuilder();

                                            // Each line gets a trailing newline, so a two-line
                                            // reply "a" and "b" becomes "a\nb\n"; JSONObject
                                            // ignores that whitespace.
                                            while ((line = reader.readLine()) != null) {
                                                sb.append(line).append("\n");
                                            }
                                            line = sb.toString();
                                            reader.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            line = null;
                                        } finally {
                                            // Disconnects on both the success and failure paths;
                                            // conn stays null only if the URL or openConnection
                                            // failed.
                                            if (conn != null) {
                                                conn.disconnect();
                                            }
                                        }
                                        return line;
                                    }

                                    // Runs on the UI thread via onPostExecute. Dismissing the
                                    // spinner first means every outcome below, including the
                                    // toasts, leaves the screen usable.
                                    protected void handleResult(String result) {
                                        try
                                        {
                                            progressDialog.dismiss();
                                            // On null the clear dialog stays open, so the user can
                                            // press continue again to retry with a new ad and
                                            // task.
                                            if (result == null) {
                                                Toast.makeText(Stage110.this, "Connection failed, please try again", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            // "status", "data" and "stagestatus" are required; if
                                            // any is missing, getString throws JSONException and
                                            // the catch shows a toast instead of navigating.
                                            JSONObject jo = new JSONObject(result);
                                            String status = jo.getString("status");
                                            String data = jo.getString("data");
                                            String stagestatus = jo.getString("stagestatus");
                                            String remTime = null;
                                            // "stagetime" is optional, so remTime stays null when
                                            // the reply omits it.
                                            if(jo.has("stagetime")) {
                                                remTime = jo.getString("stagetime");
                                            }
                                            if(jo.getString("status") != null)
                                            {
                                                // Only status 1 stores the reply's values. Any other
                                                // numeric status skips storage and still opens
                                                // Stage111.
                                                if (Integer.parseInt(status) == 1)
                                                {
                                                    // "data" holds a nested object read as text and
                                                    // parsed a second time; each of its four keys must
                                                    // be present.
                                                    JSONObject jo1 = new JSONObject(data);
                                                    String amount = jo1.getString("amount");
                                                    String totalcoin = jo1.getString("total_coin");
                                                    String clearStage = jo1.getString("clearstage");
                                                    String skipStage = jo1.getString("skipstage");
                                                    // These writes use apply, so they are saved in the
                                                    // background while the next screen starts.
                                                    SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                    editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", totalcoin);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR",clearStage);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP",skipStage);
                                                    editor.apply();
                                                    // stagestatus 1 moves on to Stage111. Any other
                                                    // value stores remTime and returns to Main_Menu; for
                                                    // example, a reply with stagestatus "0" and
                                                    // stagetime "300" saves REMTIME as "300".
                                                    if(Integer.parseInt(stagestatus) == 1)
                                                    {
                                                        Intent i = new Intent(Stage110.this,Stage111.class);
                                                        // The dialog is dismissed before finish so its
                                                        // window is not left attached to a finishing
                                                        // activity.
                                                        clear.dismiss();
                                                        startActivity(i);
                                                        finish();
                                                    }
                                                    else
                                                    {
                                                        SharedPreferences.Editor editor1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                        editor1.putString("play2earn.SHARED_PREFS.REMTIME",remTime);
                                                        editor1.apply();
                                                        Intent i = new Intent(Stage110.this,Main_Menu.class);
                                                        clear.dismiss();
                                                        startActivity(i);
                                                        finish();
                                                    }
                                                }
                                                else
                                                {
                                                    // This branch opens the next stage without writing
                                                    // any preferences.
                                                    Intent i = new Intent(Stage110.this,Stage111.class);
                                                    clear.dismiss();
                                                    startActivity(i);
                                                    finish();
                                                }
                                            }
                                        }
                                        catch (JSONException e) {
                                            e.printStackTrace();
                                            Toast.makeText(Stage110.this, "Unexpected server reply, please try again", Toast.LENGTH_LONG).show();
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
                // Applied after show so the dialog spans the full screen width and wraps its
                // height.
                clear.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onStepChanged(int step) {
                // Appending "" turns the int into its decimal text, for example 12 becomes "12".
                stepText.setText(step+"");
            }

            @Override
            public void onTimeChanged(int time) {
                // Shown the same way as the step count, as a plain number with no formatting.
                timeText.setText(time+"");
            }

            @Override
            public void onGameOver() {
                // Like the clear dialog, it cannot be dismissed by touch or back press; its only
                // button restarts the puzzle.
                final Dialog gameover = new Dialog(Stage110.this);
                gameover.requestWindowFeature(Window.FEATURE_NO_TITLE);
                gameover.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                gameover.setContentView(R.layout.gameover);
                gameover.setCanceledOnTouchOutside(false);
                gameover.setCancelable(false);
                gameover.show();
                Button button = (Button) gameover.findViewById(R.id.btn);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gameover.dismiss();
                        // Restarts through the puzzle view after the dialog closes; the reset
                        // button below calls resetGame instead.
                        jigsawLayout.restartGame();
                    }
                });
                gameover.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        });

        menuButton = (ImageView) findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens Main_Menu and finishes this stage, so returning does not resume this
                // puzzle.
                Intent i = new Intent(Stage110.this,Main_Menu.class);
                startActivity(i);
                finish();
            }
        });
        resetButton = (ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the activity and dialogs untouched; only the puzzle view's state changes.
                jigsawLayout.resetGame();
            }
        });
        nextButton = (ImageView) findViewById(R.id.nextstage);
        // Lets the user leave the stage without clearing it. The request uses mode "1", and
        // whether it is sent depends on the ad listener's b() and d() callbacks.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interstitialAd = new InterstitialAd(Stage110.this);
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void a() {
                        showInterstitialAd();
                    }

                    @Override
                    public void b() {
                        // adChoice is a field, so this "no" stays set until a later d() call on
                        // any listener changes it.
                        adChoice = "no";
                    }

                    @Override
                    public void c() {
                        // The request is sent only if the latest b() or d() call set adChoice to
                        // "yes".
                        if(adChoice.equals("yes")) {
                            // The task repeats the clear path's task, except that the body uses
                            // mode "1" and the results are stored differently.
                            requestTask = new AsyncTask<String, String, String>() {
                                @Override
                                protected String doInBackground(String... params) {
                                    return requestClearStage(params);
                                }

                                @Override
                                protected void onPostExecute(String result) {
                                    handleResult(result);
                                }

                                // Same blocking spinner as the clear path, so a second button
                                // press cannot start a parallel task.
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    progressDialog = new ProgressDialog(Stage110.this,R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                // Same POST as the clear path, except for the mode value in the
                                // body.
                                protected String requestClearStage(String... params) {
                                    String line = null;
                                    HttpURLConnection conn = null;
                                    try {
                                        URL url = new URL("https://www.game-server.example/swappy/");
                                        conn = (HttpURLConnection) url.openConnection();
                                        conn.setReadTimeout(10000);
                                        conn.setConnectTimeout(15000);
                                        conn.setRequestMethod("POST");
                                        conn.setDoInput(true);
                                        conn.setDoOutput(true);

                                        String action = "clearstages";
                                        // For a user id of 42 this encodes to
                                        // action=clearstages&uid=42&mode=1&stage=110.
                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", action)
                                                .appendQueryParameter("uid", userId)
                                                .appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage","110");

                                        String query = builder.build().getEncodedQuery();

                                        OutputStream os = conn.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(
                                                new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(query);
                                        writer.flush();
                                        writer.close();

                                        // An HTTP error status throws here as well and is returned
                                        // as null.
                                        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                        StringBuilder sb = new StringBuilder();

                                        while ((line = reader.readLine()) != null) {
                                            sb.append(line).append("\n");
                                        }
                                        line = sb.toString();
                                        reader.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        line = null;
                                    } finally {
                                        if (conn != null) {
                                            conn.disconnect();
                                        }
                                    }
                                    return line;
                                }

                                // Works like the clear path's handler, except that no clear dialog
                                // exists to dismiss and TOTAL_COIN is not stored.
                                protected void handleResult(String result) {
                                    try
                                    {
                                        progressDialog.dismiss();
                                        // On null the user stays on the stage and can press the
                                        // next-stage button again.
                                        if (result == null) {
                                            Toast.makeText(Stage110.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        JSONObject jo = new JSONObject(result);
                                        String status = jo.getString("status");
                                        String data = jo.getString("data");
                                        String stagestatus = jo.getString("stagestatus");
                                        String remTime = null;
                                        if(jo.has("stagetime")) {
                                            remTime = jo.getString("stagetime");
                                        }
                                        if(jo.getString("status") != null)
                                        {
                                            // As in the clear path, a status other than 1 still
                                            // opens Stage111 without storing anything.
                                            if (Integer.parseInt(status) == 1)
                                            {
                                                JSONObject jo1 = new JSONObject(data);
                                                String amount = jo1.getString("amount");
                                                // The value is discarded, but the key must still
                                                // exist, because getString throws when it is
                                                // missing.
                                                jo1.getString("total_coin");
                                                String clearStage = jo1.getString("clearstage");
                                                String skipStage = jo1.getString("skipstage");
                                                // Stores the amount, skip count and clear count;
                                                // TOTAL_COIN keeps its previous value in this path.
                                                SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStage);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR",clearStage);
                                                editor.apply();
                                                // Routes the same way as the clear path: stagestatus
                                                // 1 goes to Stage111, anything else stores remTime
                                                // and opens Main_Menu.
                                                if(Integer.parseInt(stagestatus) == 1)
                                                {
                                                    // No dialog needs dismissing before starting the
                                                    // next stage in this path.
                                                    Intent i = new Intent(Stage110.this,Stage111.class);
                                                    startActivity(i);
                                                    finish();
                                                }
                                                else
                                                {
                                                    SharedPreferences.Editor editor1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    editor1.putString("play2earn.SHARED_PREFS.REMTIME",remTime);
                                                    editor1.apply();
                                                    Intent i = new Intent(Stage110.this,Main_Menu.class);
                                                    startActivity(i);
                                                    finish();
                                                }
                                            }
                                            else
                                            {
                                                Intent i = new Intent(Stage110.this,Stage111.class);
                                                startActivity(i);
                                                finish();
                                            }
                                        }
                                    }
                                    catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(Stage110.this, "Unexpected server reply, please try again", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };
                            requestTask.execute();
                        }
                    }

                    @Override
                    public void d() {
                        adChoice = "yes";
                    }
                });
            }
        });

        // OPEN_APP is set to "yes" before the intro is shown, so later launches skip the intro
        // unless the value is cleared.
        if(openApp.equals(""))
        {
            SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
            editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editor.apply();
            // The intro cannot be dismissed by touch or back press; only its image button closes
            // it.
            final Dialog intro = new Dialog(this);
            intro.requestWindowFeature(Window.FEATURE_NO_TITLE);
            intro.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            intro.setContentView(R.layout.intro);
            intro.setCanceledOnTouchOutside(false);
            intro.setCancelable(false);
            intro.show();
            ImageView imageView = (ImageView) intro.findViewById(R.id.btn);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intro.dismiss();
                }
            });
            // Sized after show to fill the whole screen in both directions.
            intro.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu visible.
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
        // Forwards the pause so the puzzle view can stop its timing while the screen is not in
        // front.
        this.jigsawLayout.pauseGame();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the resume to continue the puzzle view, matching the pause in onPause.
        this.jigsawLayout.resumeGame();
    }
    /**
     * Shows the ad only when the current instance reports it is loaded; otherwise the call does
     * nothing and no request is sent from here.
     */
    private void showInterstitialAd() {
        if (interstitialAd.isLoaded()) interstitialAd.show();
    }
}
