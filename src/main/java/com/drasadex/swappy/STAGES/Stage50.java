/*
 * Runs level 50 of a timed jigsaw puzzle. It reads the user's id, balance and ad unit ids from
 * shared preferences, shows a banner ad, and wires the puzzle view's callbacks to the step and
 * time counters, a game-over retry dialog and a stage-cleared dialog. Both the cleared dialog's
 * button and the next-stage button create an interstitial ad whose listener can post a
 * "clearstages" request on a background AsyncTask, with mode "0" from the dialog and "1" from the
 * button. The server reply updates the stored balance and stage counters, then opens Stage51 or
 * Main_Menu and finishes this activity.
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
import com.drasadex.swappy.view5.Stage_50Image;
import com.drasadex.swappy.view5.JigsawListener;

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

public class Stage50 extends Activity {
    /**
     * Holds the stored OPEN_APP flag, which is empty until the intro block at the end of onCreate
     * writes "yes"; the intro dialog shows only while it is empty.
     */
    String openAppValue;
    /**
     * Stored user id, sent as the "uid" form field in both clearstages requests.
     */
    String userId;
    /**
     * Balance read once at startup for earnedText; later server replies overwrite the stored value
     * but not this field or the label.
     */
    String signupAmount;
    /**
     * Only the next-stage button's ad listener uses this: b() sets it to "no", d() sets it to
     * "yes", and c() posts the request only when it equals "yes".
     */
    String adChoice;
    /**
     * Ad unit ids read from preferences; each defaults to "" when nothing is stored.
     */
    String bottomAdId, fullscreenAdId;
    /**
     * Replaced by a new instance on every press of the cleared-dialog button or the next-stage
     * button, so showInterstitial always acts on the most recent one.
     */
    InterstitialAd interstitialAd;
    /**
     * Built once in onCreate and reused for the banner and for every interstitial load.
     */
    AdRequest adRequest;
    /**
     * Holds whichever clearstages request was created last; each c() run builds and executes a
     * fresh task.
     */
    AsyncTask<String, String, String> requestTask;
    /**
     * Shared by both request paths: created and shown in onPreExecute, dismissed first thing in
     * handleResponse so the spinner closes whether the request succeeds, fails or returns bad
     * JSON.
     */
    private ProgressDialog progressDialog;
    private SharedPreferences prefs;
    /**
     * Puzzle view that reports steps, time, stage clear and game over through the JigsawListener
     * set in onCreate.
     */
    private Stage_50Image jigsawView;
    private TextView levelText, stepText, timeText;
    private TextView earnedText;
    /**
     * Opens DialogActivity on top of this screen without finishing it, unlike menuButton.
     */
    ImageView menuIcon;
    private ImageView menuButton;
    private ImageView resetButton;
    private ImageView nextStageButton;
    /**
     * Sets up the whole screen in order: it reads preferences, binds views, loads the banner,
     * attaches the puzzle listener and the button handlers, and finally shows the intro dialog if
     * this is the first open.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage50_screen);

        // Every key below is read from this same preferences file, which the response handlers and
        // the intro block also write to; a missing key yields "".
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
        openAppValue = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP","");
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID","");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT","");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM","");
        fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN","");


        jigsawView = (Stage_50Image) findViewById(R.id.jigsawLayout);
        levelText = (TextView) findViewById(R.id.level);
        stepText = (TextView) findViewById(R.id.step);
        timeText = (TextView) findViewById(R.id.time);
        menuIcon = (ImageView) findViewById(R.id.menu);
        earnedText = (TextView) findViewById(R.id.earned);
        // Shows the stored balance as text; an empty preference leaves the label blank.
        earnedText.setText(signupAmount);
        // Level number is fixed for this activity.
        levelText.setText("50");
        //Admob
        RelativeLayout bannerLayout = (RelativeLayout) findViewById(R.id.adMobView);
        final AdView adView = new AdView(Stage50.this);
        adView.setAdSize(AdSize.g);
        adView.setAdUnitId(bottomAdId);
        bannerLayout.addView(adView);
        // This request object is reused by both interstitial paths below, so it must stay assigned
        // for the activity's lifetime.
        adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);

        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent (Stage50.this, DialogActivity.class);
                startActivity(intent);
            }
        });
        // Routes the puzzle's four events: step and time updates refresh the labels, a cleared
        // stage starts the reward dialog and request, and game over offers a retry.
        jigsawView.setImageListener(new JigsawListener() {
            @Override
            public void onStageCleared() {
                // The cleared dialog can't be cancelled by back or outside touches, so leaving the
                // screen from here goes through its button and the server reply.
                final Dialog dialog = new Dialog(Stage50.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                final Button btn = (Button) dialog.findViewById(R.id.btn);
                final Button btndummy = (Button) dialog.findViewById(R.id.btndummy);
                // Counts down 10 seconds in 1-second ticks, showing whole seconds left by integer
                // division (for example, 9400 ms shows "Wait for: 9"); onFinish swaps the dummy
                // label for the real button, so the continue button can't be pressed earlier.
                new CountDownTimer(10000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        btndummy.setText("Wait for: "+millisUntilFinished/1000);
                    }
                    public void onFinish() {
                        btn.setVisibility(View.VISIBLE);
                        btndummy.setVisibility(View.GONE);
                    }
                }.start();
                // Each press builds a new interstitial, starts loading it with the shared request
                // and attaches a listener; the reward request is sent from that listener, not from
                // the click itself.
                btn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        interstitialAd = new InterstitialAd(Stage50.this);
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
                                // Posts the clearstages request with mode "0", stage "50" and the
                                // stored uid, then handles the reply on the UI thread.
                                requestTask = new AsyncTask<String, String, String>() {

                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        // A non-cancelable spinner blocks input until
                                        // handleResponse dismisses it.
                                        progressDialog = new ProgressDialog(Stage50.this,R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }

                                    @Override
                                    protected String doInBackground(String... params) {
                                        // Runs off the UI thread: it opens a POST connection with
                                        // a 15 s connect timeout and a 10 s read timeout, writes
                                        // the form body, and returns the full response text, or
                                        // null on any IOException. The finally block disconnects
                                        // in both cases.
                                        HttpURLConnection conn = null;
                                        try {
                                            URL url = new URL("https://www.stage-server.example/api/");
                                            conn = (HttpURLConnection) url.openConnection();
                                            conn.setReadTimeout(10000 /*milliseconds*/);
                                            conn.setConnectTimeout(15000 /* milliseconds */);
                                            conn.setRequestMethod("POST");
                                            conn.setDoInput(true);
                                            conn.setDoOutput(true);
                                            // With uid "abc" the encoded body is
                                            // action=clearstages&uid=abc&mode=0&stage=50;
                                            // getEncodedQuery percent-encodes the values.
                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid", userId)
                                                    .appendQueryParameter("mode", "0")
                                                    .appendQueryParameter("stage", "50");
                                            String query = builder.build().getEncodedQuery();
                                            OutputStream os = conn.getOutputStream();
                                            BufferedWriter writer = new BufferedWriter(
                                                    new OutputStreamWriter(os, "UTF-8"));
                                            writer.write(query);
                                            writer.flush();
                                            // Closing the writer finishes the request body before
                                            // getInputStream waits for the reply.
                                            writer.close();
                                            BufferedReader bufferedReader = new BufferedReader(
                                                    new InputStreamReader(conn.getInputStream()));
                                            StringBuilder stringBuilder = new StringBuilder();
                                            String line = null;
                                            // Joins every line with a trailing newline, so a
                                            // one-line JSON reply comes back as that line plus
                                            // "\n".
                                            while ((line = bufferedReader.readLine()) != null) {
                                                stringBuilder.append(line);
                                                stringBuilder.append("\n");
                                            }
                                            bufferedReader.close();
                                            return stringBuilder.toString();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            // The null return tells handleResponse that the
                                            // request failed.
                                            return null;
                                        } finally {
                                            if (conn != null) {
                                                conn.disconnect();
                                            }
                                        }
                                    }

                                    @Override
                                    protected void onPostExecute(String response) {
                                        // Runs on the UI thread, so handleResponse can touch the
                                        // dialogs, show toasts and start activities.
                                        handleResponse(response);
                                    }

                                    protected void handleResponse(String response) {
                                        try {
                                            // Dismissed before the null check and before parsing,
                                            // so the spinner closes on every outcome.
                                            progressDialog.dismiss();
                                            // no response when the request failed
                                            if (response == null) {
                                                Toast.makeText(Stage50.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            // The reply must carry "status", "data" and
                                            // "stagestatus"; if any is missing, getString throws
                                            // JSONException, the catch shows a toast, and the
                                            // cleared dialog stays open. "stagetime" is optional
                                            // and stays null when absent.
                                            JSONObject mainobj = new JSONObject(response);
                                            String status = mainobj.getString("status");
                                            String data = mainobj.getString("data");
                                            String stagestatus = mainobj.getString("stagestatus");
                                            String stageTime = null;
                                            if(mainobj.has("stagetime")){
                                                stageTime = mainobj.getString("stagetime");
                                            }
                                            if (mainobj.getString("status") != null) {
                                                // The status code arrives as a string and is parsed
                                                // to decide the branch.
                                                int statuscode = Integer.parseInt(status);
                                                // Only status 1 updates local state: "data" is
                                                // itself a JSON string whose four fields are stored.
                                                // For example, status "1" with stagestatus "1" opens
                                                // Stage51, and stagestatus "0" stores stagetime as
                                                // REMTIME and opens Main_Menu.
                                                if (statuscode == 1)
                                                {
                                                    JSONObject obj = new JSONObject(data);
                                                    String amount = obj.getString("amount");
                                                    String totalcoin = obj.getString("total_coin");
                                                    String clearstage = obj.getString("clearstage");
                                                    String skipstage = obj.getString("skipstage");
                                                    SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                    editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", totalcoin);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
                                                    // apply queues the write asynchronously, so the next
                                                    // screen may open before it reaches disk.
                                                    editor.apply();

                                                    if(Integer.parseInt(stagestatus) == 1)
                                                    {
                                                        Intent intent = new Intent(Stage50.this, Stage51.class);
                                                        // Dismisses the non-cancelable dialog before
                                                        // finishing, so it doesn't outlive this activity.
                                                        dialog.dismiss();
                                                        startActivity(intent);
                                                        finish();
                                                    }
                                                    else
                                                    {
                                                        // Stores the optional stagetime as REMTIME only when
                                                        // the stage isn't marked cleared; the value is null
                                                        // if the reply omitted it.
                                                        SharedPreferences.Editor editor5 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                        editor5.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
                                                        editor5.apply();

                                                        Intent intent = new Intent(Stage50.this, Main_Menu.class);
                                                        dialog.dismiss();
                                                        startActivity(intent);
                                                        finish();

                                                    }

                                                }
                                                else
                                                {
                                                    // Any status other than 1 moves on to Stage51
                                                    // without writing preferences.
                                                    Intent intent = new Intent(Stage50.this, Stage51.class);
                                                    dialog.dismiss();
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Toast.makeText(Stage50.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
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
                // The size is set after show(), making the dialog full width and as tall as its
                // content.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onStepChanged(int currentStep) {
                // Prefixing "" turns the int into its decimal text, for example 12 becomes "12".
                stepText.setText("" + currentStep);
            }

            @Override
            public void onTimeChanged(int currentTime) {
                timeText.setText("" + currentTime);
            }

            @Override
            public void onGameOver() {
                final Dialog dialog = new Dialog(Stage50.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                final Button btn = (Button) dialog.findViewById(R.id.btn);
                btn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                        jigsawView.retry();
                    }
                });
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        });

        // Returns to Main_Menu and finishes this activity, so the current puzzle state is dropped.
        menuButton = (ImageView) findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent (Stage50.this, Main_Menu.class);
                startActivity(intent);
                finish();
            }
        });

        resetButton = (ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts the puzzle in place through the view's reset(), with no server call.
                jigsawView.reset();
            }
        });

        // Posts the clearstages request with mode "1", but only after the interstitial listener
        // below has recorded adChoice as "yes".
        nextStageButton=(ImageView) findViewById(R.id.nextstage);
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // A new interstitial and listener are made on every press, so several presses can
                // leave several loads in flight, while the field keeps only the last one.
                interstitialAd = new InterstitialAd(Stage50.this);
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);


                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void a() {

                        showInterstitial();
                    }

                    @Override
                    public void b() {
                        adChoice = "no";
                    }

                    @Override
                    public void c() {
                        if(adChoice.equals("yes"))
                        {
                            requestTask = new AsyncTask<String, String, String>() {

                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    progressDialog = new ProgressDialog(Stage50.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                @Override
                                protected String doInBackground(String... params) {
                                    HttpURLConnection conn = null;
                                    try {
                                        URL url = new URL("https://www.stage-server.example/api/");
                                        conn = (HttpURLConnection) url.openConnection();
                                        conn.setReadTimeout(10000 /*milliseconds*/);
                                        conn.setConnectTimeout(15000 /* milliseconds */);
                                        conn.setRequestMethod("POST");
                                        conn.setDoInput(true);
                                        conn.setDoOutput(true);
                                        // With uid "abc" the encoded body is
                                        // action=clearstages&uid=abc&mode=1&stage=50, differing
                                        // from the cleared-dialog body only in mode.
                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", userId)
                                                .appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage", "50");

                                        String query = builder.build().getEncodedQuery();
                                        OutputStream os = conn.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(
                                                new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(query);
                                        writer.flush();
                                        writer.close();
                                        BufferedReader bufferedReader = new BufferedReader(
                                                new InputStreamReader(conn.getInputStream()));
                                        StringBuilder stringBuilder = new StringBuilder();
                                        String line = null;
                                        while ((line = bufferedReader.readLine()) != null) {
                                            stringBuilder.append(line);
                                            stringBuilder.append("\n");
                                        }
                                        bufferedReader.close();
                                        return stringBuilder.toString();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        return null;
                                    } finally {
                                        if (conn != null) {
                                            conn.disconnect();
                                        }
                                    }
                                }

                                @Override
                                protected void onPostExecute(String response) {
                                    handleResponse(response);
                                }

                                protected void handleResponse(String response) {
                                    try {
                                        // Closes the spinner before any check; there is no cleared
                                        // dialog to dismiss on this path.
                                        progressDialog.dismiss();
                                        // no response when the request failed
                                        if (response == null) {
                                            Toast.makeText(Stage50.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        // As in the cleared path, the reply needs "status", "data"
                                        // and "stagestatus"; a missing key leads to the
                                        // JSONException toast, and "stagetime" is optional.
                                        JSONObject mainobj = new JSONObject(response);
                                        String status = mainobj.getString("status");
                                        String data = mainobj.getString("data");
                                        String stagestatus = mainobj.getString("stagestatus");
                                        String stageTime = null;
                                        if(mainobj.has("stagetime")){
                                            stageTime = mainobj.getString("stagetime");
                                        }
                                        if (mainobj.getString("status") != null) {
                                            int statuscode = Integer.parseInt(status);
                                            // On status 1 the nested "data" JSON is read;
                                            // "total_coin" is only checked here, because getString
                                            // throws if the key is missing, and its value isn't
                                            // stored.
                                            if (statuscode == 1)
                                            {
                                                JSONObject obj = new JSONObject(data);
                                                String amount = obj.getString("amount");
                                                obj.getString("total_coin");
                                                String clearstage = obj.getString("clearstage");
                                                String skipstage = obj.getString("skipstage");
                                                SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
                                                editor.apply();

                                                // A stagestatus of 1 opens Stage51; any other number
                                                // stores REMTIME and returns to Main_Menu.
                                                if(Integer.parseInt(stagestatus) == 1)
                                                {
                                                    Intent intent = new Intent(Stage50.this, Stage51.class);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                                else
                                                {
                                                    SharedPreferences.Editor editor4 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    editor4.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
                                                    editor4.apply();
                                                    Intent intent = new Intent(Stage50.this, Main_Menu.class);
                                                    startActivity(intent);
                                                    finish();

                                                }
                                            }
                                            else
                                            {
                                                // A status other than 1 opens Stage51 without
                                                // touching preferences.
                                                Intent intent = new Intent(Stage50.this, Stage51.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(Stage50.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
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
        // The first time the stored flag is empty, it is set to "yes" and a full-screen intro is
        // shown once; later opens read "yes" and skip this block.
        if (openAppValue.equals("")){
            SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
            editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editor.apply();

            // The intro can't be cancelled, so only its close image dismisses it.
            final Dialog mDialog = new Dialog(this);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            mDialog.setContentView(R.layout.intro);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setCancelable(false);
            mDialog.show();
            ImageView close = (ImageView) mDialog.findViewById(R.id.btn);
            close.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v)
                {
                    mDialog.dismiss();
                }
            });
            // Sized after show() to fill the screen in both directions, unlike the other dialogs,
            // which wrap their height.
            mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        jigsawView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        jigsawView.resume();
    }
    /**
     * Shows the current interstitial only when it reports loaded; otherwise nothing happens. It is
     * called only from listeners attached after interstitialAd was assigned, so the field is set
     * by then.
     */
    private void showInterstitial() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
