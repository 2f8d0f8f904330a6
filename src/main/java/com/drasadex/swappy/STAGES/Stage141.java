/*
 * Runs puzzle stage 141: it shows the puzzle view, a bottom banner ad and the step, time and
 * earned counters, and reacts to the view's events through a GameEventListener. On a solve, a
 * locked dialog makes the player wait ten seconds before a Continue button appears. Tapping it
 * loads a full-screen ad, and once that ad's listener has set the rewarded flag to "yes" and its
 * c() callback runs, a background POST reports the clear. The JSON reply updates stored
 * preferences and chooses between opening Stage142 and going back to Main_Menu. The next-stage
 * icon runs the same ad-then-POST sequence with mode "1" instead of "0", and a one-time intro
 * dialog is guarded by a stored flag.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.drasadex.swappy.view15.Stage_141Image;
import com.drasadex.swappy.view15.GameEventListener;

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

public class Stage141 extends Activity{
    /**
     * Shared by the solved-dialog and next-stage listeners and by showInterstitialAd; each tap
     * replaces it with a new instance, so showInterstitialAd always works on the most recently
     * created ad.
     */
    InterstitialAd interstitialAd;
    /**
     * Built once in onCreate for the banner and then reused for every full-screen ad load.
     */
    AdRequest adRequest;
    private SharedPreferences prefs;
    private TextView levelText;
    ImageView menuIcon;
    private TextView stepText;
    private TextView timeText;
    private TextView earnedText;
    /**
     * Empty until the intro dialog has been shown once; onCreate writes "yes" back under the same
     * key.
     */
    String openAppFlag;
    String userId;
    /**
     * Written by the ad listener's b() and d() callbacks and compared against "yes" in c() to
     * decide whether the server request is sent.
     */
    String rewarded;
    /**
     * The stored earned value shown in earnedText; the server reply can overwrite the stored copy,
     * but this field and the on-screen text are only set in onCreate.
     */
    String signupAmount;
    String bottomAdId;
    String fullscreenAdId;
    /**
     * Holds the latest request task; each rewarded callback assigns and executes a fresh one,
     * since an AsyncTask instance can run only once.
     */
    AsyncTask<String,String,String> task;
    /**
     * Created in onPreExecute and dismissed at the start of handleResult, so it stays on screen
     * for exactly the length of one request.
     */
    private ProgressDialog progressDialog;
    private Stage_141Image jigsawView;
    private ImageView menuButton;
    private ImageView resetButton;
    private ImageView nextStageButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage141_screen);
        // Every value is read with an empty-string default, so a missing key gives "" rather than
        // null, which keeps the later equals and setText calls working.
        prefs=getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
        openAppFlag=prefs.getString("play2earn.SHARED_PREFS.OPEN_APP","");
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount=prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT","");
        bottomAdId=prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM","");
        fullscreenAdId=prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN","");
        jigsawView=(Stage_141Image)findViewById(R.id.jigsawLayout);
        levelText=(TextView)findViewById(R.id.level);
        stepText=(TextView)findViewById(R.id.step);
        timeText=(TextView)findViewById(R.id.time);
        earnedText=(TextView)findViewById(R.id.earned);
        menuIcon=(ImageView)findViewById(R.id.menu);
        earnedText.setText(signupAmount);
        levelText.setText("141");
        // The container is cast to RelativeLayout when the banner is added, so the layout must
        // declare adMobView as that type or onCreate throws ClassCastException.
        View adContainer = findViewById(R.id.adMobView);

        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.g); // Set the ad dimensions
        // The banner unit id comes from preferences; when nothing is stored it is the empty
        // default read above.
        adView.setAdUnitId(bottomAdId);



        ((RelativeLayout) adContainer).addView(adView);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest); // Start loading the ad

        // Opens DialogActivity on top without finishing, so this stage and its puzzle state stay
        // underneath.
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Stage141.this,DialogActivity.class);
                startActivity(intent);
            }
        });

        // The puzzle view reports solves, step and time changes and game over through this
        // listener; every callback touches views, so they are expected to arrive on the UI thread.
        jigsawView.setImageListener(new GameEventListener() {
            @Override
            public void onPuzzleSolved() {
                // Local to this callback but captured by handleResult below, which dismisses it
                // before leaving the stage.
                final Dialog dialog = new Dialog(Stage141.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                dialog.setCanceledOnTouchOutside(false);
                // With outside taps and Back both disabled, the dialog can only close through the
                // rewarded server path, which dismisses it before switching activities.
                dialog.setCancelable(false);
                dialog.show();
                final Button btnContinue=(Button)dialog.findViewById(R.id.btn);
                // The dummy button shows the countdown text until the real Continue button takes
                // its place.
                final Button btnDummyContinue=(Button)dialog.findViewById(R.id.btndummy);
                // Runs 10000 ms in total and ticks about every 1000 ms; the integer division
                // truncates, so 9400 ms left shows "Wait for: 9".
                CountDownTimer countDownTimer = new CountDownTimer(10000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        btnDummyContinue.setText("Wait for: " + millisUntilFinished / 1000);
                    }

                    @Override
                    public void onFinish() {
                        // When the countdown ends, the real Continue button becomes visible and
                        // the countdown button is removed from the layout.
                        btnContinue.setVisibility(View.VISIBLE);
                        btnDummyContinue.setVisibility(View.GONE);
                    }
                };

                countDownTimer.start();

                btnContinue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                       // A new full-screen ad is created on every tap and replaces the shared
                       // field, so several taps mean several load requests.
                       interstitialAd = new InterstitialAd(Stage141.this);
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        interstitialAd.loadAd(adRequest);
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void a() {
                                // Shows the ad through showInterstitialAd, which does nothing
                                // unless this instance reports it is loaded.
                                showInterstitialAd();
                            }
                            @Override
                            public void b() {
                                // Sets the flag to "no", so the following c() call sends no
                                // request.
                                rewarded="no";
                            }
                            @Override
                            public void d() {
                                // Sets the flag to "yes", which c() checks before it contacts the
                                // server.
                                rewarded="yes";

                            }
                            @Override
                            public void c() {


                                // Only the "yes" value starts the request; any other value leaves
                                // the locked clear dialog open with nothing further happening.
                                if(rewarded.equals("yes")) {
                                    // onPreExecute and onPostExecute run on the UI thread and
                                    // doInBackground on a worker thread, so the network call never
                                    // blocks the UI and handleResult can touch views and start
                                    // activities.
                                    task = new AsyncTask<String, String, String>() {
                                        @Override
                                        protected void onPreExecute() {
                                            super.onPreExecute();


                                            // An indeterminate spinner that cannot be cancelled,
                                            // which keeps the player from acting while the request
                                            // is in flight.
                                            progressDialog = new ProgressDialog(Stage141.this, R.style.StyledDialog);
                                            progressDialog.setIndeterminate(true);
                                            progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                            progressDialog.setCancelable(false);
                                            progressDialog.show();

                                        }

                                        @Override
                                        protected String doInBackground(String... params) {
                                            // Runs the blocking HTTP exchange off the UI thread
                                            // and passes its text, or null on failure, to
                                            // onPostExecute.
                                            return fetchClearStages(params);
                                        }

                                        @Override
                                        protected void onPostExecute(String result) {

                                            handleResult(result);
                                        }

                                        // Sends a form-encoded POST and returns the whole response
                                        // body as text, or null if any IOException occurs.
                                        protected String fetchClearStages(String... params) {
                                            URL url = null;
                                            String response = null;
                                            HttpURLConnection httpURLConnection = null;
                                            try {
                                                url = new URL("https://www.game-server.example/api/");
                                                httpURLConnection = (HttpURLConnection) url.openConnection();
                                                // Connecting may take up to 15 seconds and each read
                                                // may block up to 10 seconds; a timeout raises an
                                                // IOException, which turns into a null result.
                                                httpURLConnection.setReadTimeout(10000);
                                                httpURLConnection.setConnectTimeout(15000);
                                                httpURLConnection.setRequestMethod("POST");
                                                httpURLConnection.setDoInput(true);
                                                httpURLConnection.setDoOutput(true);
                                                // Encoded, the query becomes
                                                // action=clearstages&uid=<id>&mode=0&stage=141, with
                                                // each value percent-escaped by Uri.Builder.
                                                Uri.Builder builder = new Uri.Builder()
                                                        .appendQueryParameter("action", "clearstages")
                                                        .appendQueryParameter("uid", userId)
                                                        .appendQueryParameter("mode", "0")
                                                        .appendQueryParameter("stage", "141");
                                                String query = builder.build().getEncodedQuery();
                                                OutputStream outputStream = httpURLConnection.getOutputStream();
                                                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                                                bufferedWriter.write(query);
                                                bufferedWriter.flush();
                                                // Closing the writer finishes the request body,
                                                // which has to happen before the response stream is
                                                // opened.
                                                bufferedWriter.close();
                                                // HttpURLConnection throws IOException from
                                                // getInputStream for error status codes, so server
                                                // errors also end in the null result.
                                                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                                                StringBuilder stringBuilder = new StringBuilder();
                                                while ((response = bufferedReader.readLine()) != null) {
                                                    // Every line gets a newline appended, so the text
                                                    // carries trailing whitespace, which the JSONObject
                                                    // parser ignores.
                                                    stringBuilder.append(response).append("\n");
                                                }
                                                bufferedReader.close();
                                                response = stringBuilder.toString();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                                // Null is the failure signal that handleResult
                                                // checks for before it tries to parse anything.
                                                response = null;
                                            } finally {
                                                if (httpURLConnection != null) {
                                                    // The connection is disconnected in the finally
                                                    // block, so it is released on both the success path
                                                    // and the exception path.
                                                    httpURLConnection.disconnect();
                                                }
                                            }
                                            return response;
                                        }

                                        protected void handleResult(String s) {

                                            try {
                                                // The spinner is dismissed before any other check,
                                                // so it goes away after a network failure or a parse
                                                // error as well.
                                                progressDialog.dismiss();
                                                // No response when the request failed
                                                if (s == null) {
                                                    Toast.makeText(Stage141.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                                    return;
                                                }
                                                // status, data and stagestatus are required, and
                                                // getString throws JSONException if any of them is
                                                // missing, which the catch below turns into a toast;
                                                // stagetime is read only when present.
                                                JSONObject jsonObject = new JSONObject(s);
                                                final String status = jsonObject.getString("status");
                                                final String data = jsonObject.getString("data");
                                                final String stageStatus = jsonObject.getString("stagestatus");
                                                String stageTime = null;
                                                if (jsonObject.has("stagetime")) {
                                                    stageTime = jsonObject.getString("stagetime");
                                                }

                                                // getString either returns a value or throws, so
                                                // this branch is entered whenever the parsing above
                                                // has succeeded.
                                                if (jsonObject.getString("status") != null) {

                                                    // A status of 1 means data is itself a JSON object
                                                    // encoded as a string, for example
                                                    // {"amount":"50","total_coin":"3",...}, so it is
                                                    // parsed a second time.
                                                    if (Integer.parseInt(status) == 1) {
                                                        JSONObject jsonObject2 = new JSONObject(data);

                                                        String amount = jsonObject2.getString("amount");
                                                        final String totalCoin = jsonObject2.getString("total_coin");
                                                        final String clearstage = jsonObject2.getString("clearstage");
                                                        final String skipstage = jsonObject2.getString("skipstage");

                                                        // All four values are written with one apply, which
                                                        // updates memory at once and writes to disk in the
                                                        // background.
                                                        SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                        editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                        editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", totalCoin);
                                                        editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
                                                        editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);

                                                        editor.apply();

                                                        // A stagestatus of 1 moves on to Stage142; any other
                                                        // number stores stagetime as REMTIME and returns to
                                                        // the menu.
                                                        if (Integer.parseInt(stageStatus) == 1) {

                                                            Intent intent = new Intent(Stage141.this, Stage142.class);

                                                            // The clear dialog is dismissed before finish so its
                                                            // window is closed together with the activity.
                                                            dialog.dismiss();
                                                            startActivity(intent);
                                                            finish();

                                                        } else {
                                                            SharedPreferences.Editor editor1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                            // When the reply has no stagetime this puts null,
                                                            // which SharedPreferences treats as removing
                                                            // REMTIME.
                                                            editor1.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
                                                            editor1.apply();


                                                            Intent intent = new Intent(Stage141.this, Main_Menu.class);

                                                            dialog.dismiss();
                                                            startActivity(intent);
                                                            finish();

                                                        }
                                                    }
                                                    else {
                                                        // A status other than 1 still opens Stage142, but
                                                        // stores nothing from the reply.
                                                        Intent intent = new Intent(Stage141.this, Stage142.class);

                                                        dialog.dismiss();
                                                        startActivity(intent);
                                                        finish();
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                // Covers missing keys and malformed JSON; the clear
                                                // dialog stays open, so the player can tap Continue
                                                // again.
                                                Toast.makeText(Stage141.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    };
                                    task.execute();
                                }


                            }
                        });
                    }
                });


                // Sizing the window only takes effect after show(); it makes the dialog full width
                // and only as tall as its content.
                dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            }

            @Override
            public void onStepChanged(int count) {
                // Concatenating with "" passes a String, because setText(int) would treat the
                // number as a resource id.
                stepText.setText(""+count);
            }

            @Override
            public void onTimeChanged(int time) {
                // The same String conversion as for the step count, so the int is never taken as a
                // resource id.
                timeText.setText(""+time);

            }

            @Override
            public void onGameOver() {
                // Built like the clear dialog and also not cancellable, so its button is the only
                // way back into play.
                final Dialog dialog=new Dialog(Stage141.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                final Button button=(Button)dialog.findViewById(R.id.btn);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The puzzle restarts only after the dialog has been dismissed, so the new
                        // round begins with no overlay.
                        jigsawView.restart();
                    }
                });

                dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            }
        });

        menuButton=(ImageView) findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the menu and finishes this stage, so Back from the menu does not come
                // back here.
                Intent mainActivity = new Intent(Stage141.this, Main_Menu.class);
                startActivity(mainActivity);
                finish();
            }
        });
        resetButton=(ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The puzzle view handles the reset itself, and the stage keeps no state of its
                // own to clear.
                jigsawView.reset();
            }
        });


        // Runs the same ad-then-request flow as Continue in the clear dialog, but it sends mode
        // "1" and has no clear dialog to dismiss when it leaves.
        nextStageButton=(ImageView) findViewById(R.id.nextstage);
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap creates a new ad and stores it in the shared field that
                // showInterstitialAd reads.
                interstitialAd = new InterstitialAd(Stage141.this);
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void a() {
                        // Shows the most recently created ad if it has finished loading.
                        showInterstitialAd();
                    }
                    @Override
                    public void b() {
                        // The "no" value stops c() from sending the request.
                        rewarded="no";
                    }
                    @Override
                    public void d() {
                        // The "yes" value lets c() send the request.
                        rewarded="yes";

                    }
                    @Override
                    public void c() {


                        // Without a "yes" value nothing is sent and the player stays on this
                        // stage.
                        if(rewarded.equals("yes")) {
                            task = new AsyncTask<String, String, String>() {
                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();


                                    // The spinner locks the screen until handleResult dismisses
                                    // it.
                                    progressDialog = new ProgressDialog(Stage141.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();

                                }

                                @Override
                                protected String doInBackground(String... params) {
                                    // The worker-thread half of the request; its result goes to
                                    // handleResult on the UI thread.
                                    return fetchClearStages(params);
                                }

                                @Override
                                protected void onPostExecute(String result) {

                                    handleResult(result);
                                }

                                // The same POST exchange as in the solved path; only the mode
                                // value sent differs.
                                protected String fetchClearStages(String... params) {
                                    URL url = null;
                                    String response = null;
                                    HttpURLConnection httpURLConnection = null;
                                    try {
                                        url = new URL("https://www.game-server.example/api/");
                                        httpURLConnection = (HttpURLConnection) url.openConnection();
                                        // Read timeout is 10 seconds and connect timeout 15
                                        // seconds; either one being exceeded makes this method
                                        // return null.
                                        httpURLConnection.setReadTimeout(10000);
                                        httpURLConnection.setConnectTimeout(15000);
                                        httpURLConnection.setRequestMethod("POST");
                                        httpURLConnection.setDoInput(true);
                                        httpURLConnection.setDoOutput(true);
                                        // Encodes to action=clearstages&uid=<id>&mode=1&stage=141.
                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", userId)
                                                .appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage", "141");
                                        String query = builder.build().getEncodedQuery();
                                        OutputStream outputStream = httpURLConnection.getOutputStream();
                                        BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                                        bufferedWriter.write(query);
                                        bufferedWriter.flush();
                                        // Closing the writer sends the whole body before the
                                        // response is read.
                                        bufferedWriter.close();
                                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                                        StringBuilder stringBuilder = new StringBuilder();
                                        while ((response = bufferedReader.readLine()) != null) {
                                            stringBuilder.append(response).append("\n");
                                        }
                                        bufferedReader.close();
                                        response = stringBuilder.toString();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        // A null return makes handleResult show the connection
                                        // toast instead of parsing.
                                        response = null;
                                    } finally {
                                        if (httpURLConnection != null) {
                                            httpURLConnection.disconnect();
                                        }
                                    }
                                    return response;
                                }

                                protected void handleResult(String s) {

                                    try {
                                        // The spinner is dismissed first, so it goes away whatever
                                        // the outcome.
                                        progressDialog.dismiss();
                                        // No response when the request failed
                                        if (s == null) {
                                            Toast.makeText(Stage141.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        // A missing status, data or stagestatus key throws
                                        // JSONException and ends in the toast below.
                                        JSONObject jsonObject = new JSONObject(s);
                                        final String status = jsonObject.getString("status");
                                        final String data = jsonObject.getString("data");
                                        final String stageStatus = jsonObject.getString("stagestatus");
                                        String stageTime = null;
                                        if (jsonObject.has("stagetime")) {
                                            stageTime = jsonObject.getString("stagetime");
                                        }

                                        if (jsonObject.getString("status") != null) {

                                            // With status 1, the nested data string is parsed as a
                                            // second JSON object.
                                            if (Integer.parseInt(status) == 1) {
                                                JSONObject jsonObject2 = new JSONObject(data);

                                                String amount = jsonObject2.getString("amount");
                                                // Reading total_coin means a reply without it still
                                                // fails with JSONException, although this path does
                                                // not store the value.
                                                jsonObject2.getString("total_coin");
                                                final String clearstage = jsonObject2.getString("clearstage");
                                                final String skipstage = jsonObject2.getString("skipstage");

                                                // Stores the earned amount and the clear and skip
                                                // values, but no total coin count.
                                                SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);

                                                editor.apply();

                                                // A stagestatus of 1 opens Stage142; otherwise the
                                                // stored wait time is updated and the menu opens.
                                                if (Integer.parseInt(stageStatus) == 1) {

                                                    Intent intent = new Intent(Stage141.this, Stage142.class);

                                                    startActivity(intent);
                                                    finish();

                                                } else {
                                                    SharedPreferences.Editor editor1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    // A null stagetime removes REMTIME instead of
                                                    // storing a value.
                                                    editor1.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
                                                    editor1.apply();


                                                    Intent intent = new Intent(Stage141.this, Main_Menu.class);

                                                    startActivity(intent);
                                                    finish();

                                                }
                                            }
                                            else {
                                                // Any status other than 1 goes on to Stage142
                                                // without saving anything.
                                                Intent intent = new Intent(Stage141.this, Stage142.class);

                                                startActivity(intent);
                                                finish();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        // The player stays on this stage and can tap the icon
                                        // again.
                                        Toast.makeText(Stage141.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };
                            task.execute();
                        }


                    }
                });
            }
        });
        // An empty flag means the intro has never been shown; "yes" is stored before the dialog
        // opens, so it appears only once even if the activity is recreated.
        if (openAppFlag.equals("")) {

            SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
            editor.putString("play2earn.SHARED_PREFS.OPEN_APP","yes");
            editor.apply();
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.intro);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();

            // This layout's btn view is cast to ImageView here, unlike the Button casts in the
            // other dialogs.
            final ImageView btnOk = (ImageView) dialog.findViewById(R.id.btn);

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Unlike the other dialogs, the intro fills the whole screen in both width and height.
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);


        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu_main into the options menu; returning true makes the menu show.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // Returning true marks the settings item as handled, with no further action taken.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Pausing the puzzle view while the activity is in the background lets it stop its own
        // work, such as the time it reports.
        this.jigsawView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the puzzle view so its reported state picks up again when the stage returns to
        // the foreground.
        this.jigsawView.resume();
    }

    /**
     * Shows the shared full-screen ad only if it has finished loading, so calling it early does
     * nothing.
     */
    private void showInterstitialAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
