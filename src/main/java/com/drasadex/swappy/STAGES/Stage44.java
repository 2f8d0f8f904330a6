/*
 * Runs puzzle stage 44: it hosts the jigsaw view, copies that view's time and move counts into
 * text views, and answers its time-up and solved events with dialogs. At startup it reads the user
 * id, amount and ad unit ids from one shared preferences file, loads a bottom banner, and keeps
 * one ad request for every later ad load. After a solve, or a press of the next-stage button, it
 * creates an interstitial whose listener callbacks start a background task that posts a stage
 * request to the server. A parsed JSON reply is written back to the same preferences and decides
 * whether the activity moves to Stage45 or to Main_Menu, finishing itself in both cases. Pause and
 * resume are passed on to the jigsaw view, and an intro dialog appears while the OPEN_APP flag is
 * still empty.
 */
package com.drasadex.swappy.STAGES;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import com.drasadex.swappy.view5.Stage_44Image;
import com.drasadex.swappy.view5.JigsawListener2;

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

public class Stage44 extends Activity {

    /**
     * Score widgets: time and step are filled from the jigsaw listener callbacks, earned from the
     * stored amount, and level is fixed to this stage's number.
     */
    private TextView levelText, stepText, timeText, earnedText;
    private ImageView menuButton, resetButton, nextStageButton;
    private Stage_44Image jigsawView;
    ImageView menuIcon;
    private SharedPreferences prefs;
    /**
     * Read once in onCreate, each defaulting to an empty string when its key is missing;
     * fullscreenAdId is reused by every interstitial this screen creates.
     */
    String openAppFlag, userId, signupAmount, fullscreenAdId, bottomAdId;
    /**
     * Replaced on each OK or next-stage press, so showInterstitialIfLoaded always acts on the most
     * recently created ad.
     */
    InterstitialAd interstitialAd;
    /**
     * Holds the latest server task; each listener callback that sends a request assigns a new
     * instance, because one AsyncTask can only be executed once.
     */
    AsyncTask<String, String, String> clearTask;
    /**
     * Shared by both request tasks: onPreExecute creates and shows it, and handleResponse
     * dismisses it, so the two must run in that order on the same task.
     */
    private ProgressDialog progressDialog;
    /**
     * Stays null until the next-stage listener sets it; b() stores "no" and d() stores "yes", and
     * that listener's c() sends the skip request only when it reads "yes" ("yes".equals(null) is
     * false).
     */
    String adWatched;
    /**
     * Built once in onCreate and passed to the banner and to every interstitial loadAd call.
     */
    AdRequest adRequest;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must supply every id looked up below, or findViewById returns null and the
        // later calls fail.
        setContentView(R.layout.stage44_screen);

        //Get Shared Preference value
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
        // An empty value here makes the end of onCreate show the intro dialog and store "yes".
        openAppFlag = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        // The shown amount comes from this key, which a successful server reply overwrites for the
        // next screen to read.
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");

        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");

        // The jigsawLayout view must be a Stage_44Image, or this cast throws ClassCastException.
        jigsawView = (Stage_44Image) findViewById(R.id.jigsawLayout);
        levelText = (TextView) findViewById(R.id.level);
        stepText = (TextView) findViewById(R.id.step);
        timeText = (TextView) findViewById(R.id.time);
        earnedText = (TextView) findViewById(R.id.earned);
        menuIcon = (ImageView) findViewById(R.id.menu);
        earnedText.setText(signupAmount);
        // Matches the "stage" value of 44 that both server requests send.
        levelText.setText("44");

        //ADMOB

        View findView = findViewById(R.id.adMobView);
        // The adMobView container must be a RelativeLayout; the banner is added to it as a child
        // created in code.
        RelativeLayout mainLayout = (RelativeLayout) findView;
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.g);
        // The unit id comes from preferences, so it is an empty string when AD_ID_BOTTOM was never
        // stored.
        adView.setAdUnitId(bottomAdId);
        mainLayout.addView(adView);


        // Build and Load Banner Request
        adRequest = new AdRequest.Builder().build();

        //Start Load Banner Ads
        adView.loadAd(adRequest);


        // Opens DialogActivity above this screen without finishing it, so the puzzle stays
        // underneath and is paused and resumed through onPause and onResume.
        menuIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Stage44.this, DialogActivity.class);
                startActivity(intent);
            }
        });


        // Every game event from the jigsaw view comes in through this listener; the first two
        // callbacks only refresh text, and the last two open modal dialogs.
        jigsawView.setImageListener(new JigsawListener2() {
            @Override
            public void onTimeChanged(int time) {
                // Appending "" turns the int into text, so for example 37 is shown as "37".
                timeText.setText(time + "");
            }


            @Override
            public void onMovesChanged(int step) {
                stepText.setText(step + "");
            }


            @Override
            public void onTimeUp() {
                // The game-over dialog cannot be cancelled by touch or back, so the OK button is
                // the only way out, and it replays the level.
                final Dialog gameOverDialog = new Dialog(Stage44.this);
                // Include gameover.xml file
                gameOverDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                gameOverDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                gameOverDialog.setContentView(R.layout.gameover);
                gameOverDialog.setCanceledOnTouchOutside(false);
                gameOverDialog.setCancelable(false);

                gameOverDialog.show();
                //Button Initialization and Events
                Button okBtn = (Button) gameOverDialog.findViewById(R.id.btn);
                okBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        gameOverDialog.dismiss();


                        // The replay runs after the dismiss, so the new round starts with the
                        // dialog already closed.
                        jigsawView.replayLevel();
                    }
                });


                // The window size is set after show() so that the full-width layout applies to the
                // window that is already displayed.
                gameOverDialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            }


            @Override
            public void onSolved() {
                // The clear dialog also cannot be cancelled; the OK button that leads to the
                // server request only shows once the countdown ends.
                final Dialog clearDialog = new Dialog(Stage44.this);
                // Include cleargame.xml file
                clearDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                clearDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                clearDialog.setContentView(R.layout.cleargame);
                clearDialog.setCanceledOnTouchOutside(false);
                clearDialog.setCancelable(false);
                clearDialog.show();

                //Timer
                final Button okBtn = (Button) clearDialog.findViewById(R.id.btn);
                final Button dummyBtn = (Button) clearDialog.findViewById(R.id.btndummy);
                // Ten-second countdown with one-second ticks: the dummy button shows the whole
                // seconds left through integer division, so 9500 ms left reads "Wait for: 9", and
                // onFinish swaps in the real OK button.
                new CountDownTimer(10000, 1000) {

                    public void onTick(long millisUntilFinished) {
                        dummyBtn.setText("Wait for: " + millisUntilFinished / 1000);
                    }

                    public void onFinish() {
                        okBtn.setVisibility(View.VISIBLE);
                        dummyBtn.setVisibility(View.GONE);
                    }
                }.start();

                //Button Click Events
                okBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        //Start Full Screen ad
                        interstitialAd = new InterstitialAd(Stage44.this);
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        interstitialAd.loadAd(adRequest);

                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void a() {
                                showInterstitialIfLoaded();
                            }

                            @Override
                            public void b() {
                                // b() runs the same clear request as c(), so either callback
                                // submits stage 44.
                                c();
                            }

                            @Override
                            public void c() {
                                // Clear stage request
                                clearTask = new AsyncTask<String, String, String>() {
                                    //Service Response Data
                                    String remtime, totalCoin, amount, clearStage, skipStage;

                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        // The progress dialog is created and shown on the UI
                                        // thread before the background request starts, and it
                                        // cannot be cancelled, so it stays up until handleResponse
                                        // dismisses it.
                                        progressDialog = new ProgressDialog(Stage44.this, R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }


                                    @Override
                                    protected String doInBackground(String... params) {
                                        return requestClearStages(params);
                                    }


                                    // Sends a form-encoded POST with action, uid, mode "0" and
                                    // stage, reads the whole reply body into one string, and
                                    // returns null when any IOException happens.
                                    protected String requestClearStages(String[] data) {
                                        HttpURLConnection conn = null;
                                        try {
                                            URL url = new URL("https://www.stage-server.example/swappy/");
                                            conn = (HttpURLConnection) url.openConnection();
                                            // Reading may wait 10 s and connecting 15 s before an
                                            // IOException ends the attempt with null.
                                            conn.setReadTimeout(10000);
                                            conn.setConnectTimeout(15000);
                                            conn.setRequestMethod("POST");
                                            conn.setDoInput(true);
                                            conn.setDoOutput(true);

                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid", userId)
                                                    .appendQueryParameter("mode", "0")
                                                    .appendQueryParameter("stage", "44");

                                            // For a uid of 7 this gives
                                            // "action=clearstages&uid=7&mode=0&stage=44", with
                                            // values percent-encoded by Uri.Builder.
                                            String query = builder.build().getEncodedQuery();

                                            OutputStream os = conn.getOutputStream();
                                            BufferedWriter writer = new BufferedWriter(
                                                    new OutputStreamWriter(os, "UTF-8"));
                                            // The body is written and closed before
                                            // getInputStream, which then waits for the reply; an
                                            // HTTP error status raises IOException there, and the
                                            // method returns null.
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
                                            return sb.toString();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } finally {
                                            // The connection is released in finally on both the
                                            // success path and the IOException path.
                                            if (conn != null) {
                                                conn.disconnect();
                                            }
                                        }
                                        // Reached only after an IOException; handleResponse treats
                                        // null as "server unreachable".
                                        return null;
                                    }


                                    @Override
                                    protected void onPostExecute(String result) {
                                        // onPostExecute runs on the UI thread, which is why the
                                        // reply handler may touch dialogs, toasts and activities.
                                        handleResponse(result);
                                    }


                                    protected void handleResponse(String response) {
                                        try {
                                            //Stop Progress
                                            progressDialog.dismiss();
                                            if (response == null) {
                                                // On a null reply the clear dialog stays open with
                                                // OK visible, so another press builds a new
                                                // interstitial and tries the request again.
                                                Toast.makeText(Stage44.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }

                                            //Parse Response
                                            JSONObject jsonResponse = new JSONObject(response);
                                            String status = jsonResponse.getString("status");
                                            String data = jsonResponse.getString("data");
                                            String stageStatus = jsonResponse.getString("stagestatus");
                                            // Without stagetime, remtime stays null, and that null
                                            // is what the menu branch stores under REMTIME.
                                            if (jsonResponse.has("stagetime"))
                                                remtime = jsonResponse.getString("stagetime");

                                            if (jsonResponse.getString("status") != null) {
                                                //Check service response status
                                                if (Integer.parseInt(status) == 1) {

                                                    // data is read with getString, so it may be either a
                                                    // nested object or a JSON string, and its text is
                                                    // parsed again here.
                                                    JSONObject resultObj = new JSONObject(data);
                                                    amount = resultObj.getString("amount");
                                                    totalCoin = resultObj.getString("total_coin");
                                                    clearStage = resultObj.getString("clearstage");
                                                    skipStage = resultObj.getString("skipstage");

                                                    // apply() writes in the background; the amount key
                                                    // read at startup is replaced, so the next stage
                                                    // shows the new amount.
                                                    SharedPreferences.Editor editor = Stage44.this.getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
                                                    editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                    editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", totalCoin);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearStage);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStage);
                                                    editor.apply();

                                                    //Check stage status
                                                    if (Integer.parseInt(stageStatus) == 1) {
                                                        Intent intent = new Intent(Stage44.this, Stage45.class);
                                                        // The clear dialog is dismissed before this activity
                                                        // finishes, in every branch that leaves the screen.
                                                        clearDialog.dismiss();
                                                        startActivity(intent);
                                                        finish();
                                                    } else {

                                                        SharedPreferences sharedPreferences = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
                                                        SharedPreferences.Editor editor5 = sharedPreferences.edit();
                                                        editor5.putString("play2earn.SHARED_PREFS.REMTIME", remtime);
                                                        editor5.apply();

                                                        Intent intent = new Intent(Stage44.this, Main_Menu.class);
                                                        clearDialog.dismiss();
                                                        startActivity(intent);
                                                        finish();
                                                    }
                                                } else {
                                                    // A status other than 1 still goes to Stage45, and
                                                    // no preferences are written.
                                                    Intent intent = new Intent(Stage44.this, Stage45.class);
                                                    clearDialog.dismiss();
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            // The dialog stays open here as well, so the user can
                                            // press OK again.
                                            Toast.makeText(Stage44.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                };

                                // Executed with no parameters, since requestClearStages builds its
                                // whole body from fields.
                                clearTask.execute();


                            }

                            @Override
                            public void d() {

                            }
                        });


                    }
                });

                clearDialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            }


        });


        //Menu Button
        menuButton = (ImageView) findViewById(R.id.menuButton);
        //Menu Button Click Event
        menuButton.setOnClickListener(new View.OnClickListener() {
            // Returns to Main_Menu and finishes this screen, dropping the current puzzle state.
            public void onClick(View v) {
                //Start Menu Activity
                Intent intent = new Intent(Stage44.this, Main_Menu.class);
                startActivity(intent);
                finish();
            }
        });


        //Reset Button
        resetButton = (ImageView) findViewById(R.id.resetButton);
        //Reset Button Click Event
        resetButton.setOnClickListener(new View.OnClickListener() {
            // The jigsaw view resets itself; this activity keeps no puzzle state of its own.
            public void onClick(View v) {
                //Reset Image Puzzle
                jigsawView.resetLevel();
            }
        });


        //Next Stage Button
        nextStageButton = (ImageView) findViewById(R.id.nextstage);
        //Next Stage Button Click Event
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            // Skipping requires an interstitial: this listener records whether d() fired, and c()
            // sends the request only after that.
            public void onClick(View v) {

                //Start Full Screen ad
                interstitialAd = new InterstitialAd(Stage44.this);
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);

                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void a() {
                        // Shows the ad once a() fires, if it is loaded.
                        showInterstitialIfLoaded();
                    }

                    @Override
                    public void b() {
                        // b() marks the ad as not watched, which blocks the skip request in c().
                        adWatched = "no";
                    }

                    @Override
                    public void c() {
                        // d() has to fire before c(), or adWatched is not "yes" and nothing is
                        // sent.
                        if ("yes".equals(adWatched)) {
                            // Skip stage request
                            clearTask = new AsyncTask<String, String, String>() {
                                //Service Response Data
                                String remtime, totalCoin, amount, clearStage, skipStage;

                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    progressDialog = new ProgressDialog(Stage44.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }


                                @Override
                                protected String doInBackground(String... params) {
                                    return requestClearStages(params);
                                }


                                // Same request as in the clear path except that mode is "1".
                                protected String requestClearStages(String[] data) {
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
                                                .appendQueryParameter("stage", "44");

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
                                        return sb.toString();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (conn != null) {
                                            conn.disconnect();
                                        }
                                    }
                                    return null;
                                }


                                @Override
                                protected void onPostExecute(String result) {
                                    handleResponse(result);
                                }


                                protected void handleResponse(String response) {
                                    try {
                                        //Stop Progress
                                        progressDialog.dismiss();
                                        if (response == null) {
                                            Toast.makeText(Stage44.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }

                                        //Parse Response
                                        JSONObject jsonResponse = new JSONObject(response);
                                        String status = jsonResponse.getString("status");
                                        String data = jsonResponse.getString("data");
                                        String stageStatus = jsonResponse.getString("stagestatus");
                                        if (jsonResponse.has("stagetime"))
                                            remtime = jsonResponse.getString("stagetime");

                                        if (jsonResponse.getString("status") != null) {
                                            //Check service response status
                                            if (Integer.parseInt(status) == 1) {

                                                JSONObject resultObj = new JSONObject(data);
                                                amount = resultObj.getString("amount");
                                                totalCoin = resultObj.getString("total_coin");
                                                clearStage = resultObj.getString("clearstage");
                                                skipStage = resultObj.getString("skipstage");

                                                // Only three keys are written here; TOTAL_COIN is
                                                // left as it was.
                                                SharedPreferences.Editor editor = Stage44.this.getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStage);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearStage);
                                                editor.apply();

                                                //Check stage status
                                                if (Integer.parseInt(stageStatus) == 1) {
                                                    // No clear dialog is open on this path, so the code
                                                    // starts the next activity and finishes without
                                                    // dismissing anything.
                                                    Intent intent = new Intent(Stage44.this, Stage45.class);
                                                    startActivity(intent);
                                                    finish();
                                                } else {

                                                    SharedPreferences sharedPreferences = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
                                                    SharedPreferences.Editor editor4 = sharedPreferences.edit();
                                                    // remtime may be null when the reply has no
                                                    // stagetime.
                                                    editor4.putString("play2earn.SHARED_PREFS.REMTIME", remtime);
                                                    editor4.apply();

                                                    Intent intent = new Intent(Stage44.this, Main_Menu.class);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            } else {
                                                // A status other than 1 also goes to Stage45 without
                                                // touching preferences.
                                                Intent intent = new Intent(Stage44.this, Stage45.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(Stage44.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };

                            // A new task each time c() sees "yes"; the earlier instance is
                            // replaced in clearTask.
                            clearTask.execute();
                        }
                    }

                    @Override
                    public void d() {
                        // Marks the ad as watched so that the following c() sends the skip
                        // request.
                        adWatched = "yes";
                    }
                });
            }
        });


        // The flag is saved as "yes" before the dialog opens, so the intro shows only once, even
        // if this screen closes before OK is pressed.
        if (openAppFlag.equals("")) {
            SharedPreferences sharedPreferences = Stage44.this.getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor4 = sharedPreferences.edit();
            editor4.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editor4.apply();

            // The intro dialog cannot be cancelled, so its OK image is the only way to close it.
            final Dialog introDialog = new Dialog(Stage44.this);
            // Include intro.xml file
            introDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            introDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            introDialog.setContentView(R.layout.intro);
            introDialog.setCanceledOnTouchOutside(false);
            introDialog.setCancelable(false);

            introDialog.show();
            //ImageView Initialization and Events
            ImageView okBtn = (ImageView) introDialog.findViewById(R.id.btn);
            okBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    introDialog.dismiss();
                }
            });

            // Fills the screen in both directions, unlike the other dialogs, which wrap their
            // content height.
            introDialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true keeps the inflated menu_main items.
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed with no action; every other item goes to the default
        // handling.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The view's pause runs whenever the activity leaves the foreground, for example under
        // DialogActivity.
        jigsawView.pause();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Matches the pause above, so the view continues when the activity returns.
        jigsawView.resume();
    }

    /**
     * Shows the most recently created interstitial only when it reports loaded; otherwise nothing
     * is shown.
     */
    private void showInterstitialIfLoaded() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
