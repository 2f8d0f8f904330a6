/*
 * Runs puzzle stage 160: it shows the puzzle view, a banner ad and the player's stored earnings,
 * and reacts to step, time, game-over and solved events from the puzzle view. After a solve, a
 * ten-second wait unlocks a button that loads an interstitial ad; the ad callbacks then post a
 * "clearstages" request with mode 0 on a background task. The next-stage icon runs the same
 * request with mode 1, but only when the ad listener has recorded "yes" in adCompleted. Each
 * server reply updates shared preferences and moves on to Stage161 or Main_Menu. The ad, request
 * task and progress dialog live in fields shared by these callbacks.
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
import com.drasadex.swappy.view16.Stage_160Image;
import com.drasadex.swappy.view16.JigsawListener;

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
 * Activity for level 160; all UI wiring happens in onCreate, and the lifecycle methods only pause
 * and resume the puzzle view.
 */
public class Stage160 extends Activity {

    /**
     * Puzzle view that reports steps, time, game over and solve through the JigsawListener set in
     * onCreate, and supports restart, reset, pause and resume.
     */
    private Stage_160Image jigsawLayout;
    private TextView levelText;
    /**
     * Receives the step count pushed by onStepChanged.
     */
    private TextView stepText;
    /**
     * Receives the time value pushed by onTimeChanged.
     */
    private TextView timeText;
    /**
     * Shows the SIGNUP_AMOUNT preference as read when the activity was created; it is not
     * refreshed after a server reply in this activity.
     */
    private TextView earnedText;
    private ImageView menuButton, resetButton, nextStageButton;
    /**
     * OPEN_APP preference; the empty default marks a first launch and triggers the intro dialog at
     * the end of onCreate.
     */
    String openApp;
    SharedPreferences prefs;
    /**
     * Replaced by a new instance on every ad-triggering click, so showInterstitial acts on the
     * most recent one.
     */
    InterstitialAd interstitialAd;
    /**
     * Built once for the banner and reused for every interstitial load, so it must exist before
     * either ad button can be pressed.
     */
    AdRequest adRequest;
    /**
     * Preference values used as request parameters and ad unit ids; adCompleted is the "yes"/"no"
     * flag set by the next-stage ad listener and read before its request is sent.
     */
    String userId,amount,fullscreenAdId,bottomAdId,adCompleted;
    /**
     * Created in onPreExecute and dismissed at the start of handleResponse, so one dialog spans
     * each request.
     */
    private ProgressDialog progressDialog;
    AsyncTask<String,String,String> requestTask;
    ImageView menuView;

    /**
     * Builds the screen in order: preferences first, because later steps read the ad ids and user
     * id from them, then views, ads, listeners and the first-run intro.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage160_screen);


        // Every key lives in the "play2earn.SHARED_PREFS" file and defaults to an empty string
        // when missing.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
        openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        amount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");


        jigsawLayout = (Stage_160Image) findViewById(R.id.jigsawLayout);

        levelText = (TextView) findViewById(R.id.level);
        stepText = (TextView) findViewById(R.id.step);
        timeText = (TextView) findViewById(R.id.time);
        earnedText = (TextView) findViewById(R.id.earned);
        // Separate from menuButton: this icon opens DialogActivity without finishing the stage.
        menuView=(ImageView)findViewById(R.id.menu);



        // Shows the stored amount as text; with nothing stored the field is empty.
        earnedText.setText(amount);
        levelText.setText("160");


        // Banner ad
        View bannerAdView = findViewById(R.id.adMobView);
        // The banner is created in code and added into the adMobView container, which must be a
        // RelativeLayout for the cast below to succeed.
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.g);
        adView.setAdUnitId(bottomAdId);
        RelativeLayout adLayout = (RelativeLayout) bannerAdView;
        adLayout.addView(adView);
        // Kept in a field so both interstitial flows can load with the same request object.
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);


        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent j=new Intent(Stage160.this,DialogActivity.class);
                startActivity(j);
            }
        });

        // Callbacks from the puzzle view update the text views or open modal dialogs; each dialog
        // is built in the same way: no title, transparent background, not cancelable.
        jigsawLayout.setImageListener(new JigsawListener() {
            @Override
            public void onStepChanged(int step) {
                // Concatenating with "" turns the int into text, e.g. step 12 becomes "12".
                stepText.setText("" + step);
            }

            @Override
            public void onTimeChanged(int time) {
                timeText.setText("" + time);
            }

            @Override
            public void onGameOver() {
                // Game-over dialog blocks back and outside taps, so its button is the only way
                // out, and that button restarts the puzzle.
                final Dialog dialog = new Dialog(Stage160.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();

                Button btn= (Button) dialog.findViewById(R.id.btn);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        jigsawLayout.restart();
                    }
                });

                // Sizing is applied after show(): full screen width, height fitted to the content.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onSolved() {
                // Solved dialog; it stays open until a server reply moves the player on, so a
                // failed request leaves its button usable for another attempt.
                final Dialog dialog = new Dialog(Stage160.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();

                final Button btn= (Button) dialog.findViewById(R.id.btn);
                // The placeholder button shows the countdown while the real button is still not in
                // use.
                final Button dummyButton= (Button) dialog.findViewById(R.id.btndummy);

                // The real button is shown only after a 10 second countdown
                new CountDownTimer(10000,1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Integer division gives whole seconds, e.g. 9400 ms left shows "Wait for:
                        // 9".
                        dummyButton.setText("Wait for: "+millisUntilFinished/1000);
                    }

                    @Override
                    public void onFinish() {
                        // Swaps the real button in for the placeholder once the ten seconds have
                        // passed.
                        btn.setVisibility(View.VISIBLE);
                        dummyButton.setVisibility(View.GONE);
                    }
                }.start();

                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A new interstitial is made and loaded on each press, and the listener is
                        // attached right after loadAd on the same call.
                        interstitialAd = new InterstitialAd(Stage160.this);
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        interstitialAd.loadAd(adRequest);
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void a() {
                                // Shows the ad only if it reports loaded, through
                                // showInterstitial.
                                showInterstitial();
                            }

                            @Override
                            public void b() {
                                // Delegates to c(), so either callback leads to the same
                                // clear-stage request with mode 0.
                                c();
                            }

                            @Override
                            public void c() {
                                // AsyncTask splits the work: onPreExecute shows the progress
                                // dialog on the UI thread, doInBackground runs the HTTP call off
                                // it, and onPostExecute hands the result back on the UI thread.
                                requestTask = new AsyncTask<String, String, String>() {
                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        progressDialog = new ProgressDialog(Stage160.this, R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }

                                    @Override
                                    protected String doInBackground(String... params) {
                                        // Keeps the blocking network call on the background
                                        // thread; Android rejects network I/O on the main thread.
                                        return request(params);
                                    }

                                    // Processes the clear-stage response
                                    @Override
                                    protected void onPostExecute(String jsonString) {
                                        handleResponse(jsonString);
                                    }

                                    // Sends one form-encoded POST and returns the whole response
                                    // body as text, or null when any IOException occurs, which
                                    // handleResponse treats as a network failure.
                                    protected String request(String... params) {
                                        HttpURLConnection httpURLConnection = null;
                                        try {
                                            URL url = new URL("https://server.example/swappy/");
                                            httpURLConnection = (HttpURLConnection) url.openConnection();
                                            httpURLConnection.setReadTimeout(10000);
                                            // Waits up to 15 seconds to connect and 10 seconds
                                            // between reads before an IOException ends the call.
                                            httpURLConnection.setConnectTimeout(15000);

                                            //mention method and whether to send data or retrieve data
                                            httpURLConnection.setRequestMethod("POST");
                                            httpURLConnection.setDoInput(true);
                                            httpURLConnection.setDoOutput(true);

                                            // Builds the form body; with uid 42 the encoded query
                                            // is "action=clearstages&uid=42&mode=0&stage=160", and
                                            // appendQueryParameter escapes reserved characters in
                                            // userId.
                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid", userId)
                                                    .appendQueryParameter("mode", "0")
                                                    .appendQueryParameter("stage","160");
                                            String query = builder.build().getEncodedQuery();

                                            //Send query to server
                                            OutputStream outputStream = httpURLConnection.getOutputStream();
                                            // The body is fully written and closed before
                                            // getInputStream, which is what sends the request and
                                            // waits for the reply.
                                            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                                            bufferedWriter.write(query);
                                            bufferedWriter.flush();
                                            bufferedWriter.close();

                                            //receive response
                                            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                                            StringBuilder sb = new StringBuilder();
                                            String json;
                                            // Each line read gets a "\n" added, so a one-line
                                            // reply comes back with one trailing newline.
                                            while ((json = bufferedReader.readLine()) != null) {
                                                sb.append(json).append("\n");
                                            }
                                            bufferedReader.close();
                                            return sb.toString();

                                        } catch (IOException e) {
                                            // After the stack trace, control passes through
                                            // finally and the method returns null.
                                            e.printStackTrace();
                                        } finally {
                                            // Runs on success and on failure, so the connection is
                                            // released either way.
                                            if (httpURLConnection != null) {
                                                httpURLConnection.disconnect();
                                            }
                                        }
                                        return null;
                                    }

                                    // Dismisses the progress dialog first so it closes on every
                                    // path, including a null reply and a JSON error.
                                    protected void handleResponse(String jsonString) {
                                        try {
                                            progressDialog.dismiss();
                                            // A null reply keeps the player on this stage with the
                                            // solved dialog still open.
                                            if (jsonString == null) {
                                                Toast.makeText(Stage160.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            JSONObject jsonObject = new JSONObject(jsonString);
                                            //FETCH JSON
                                            String code = jsonObject.getString("status");
                                            // "status", "data" and "stagestatus" are required:
                                            // getString throws JSONException when one is missing,
                                            // which ends in the toast below; "stagetime" is
                                            // optional and stays null when absent.
                                            String message = jsonObject.getString("data");
                                            String stagestatus=jsonObject.getString("stagestatus");
                                            String stagetime = null;
                                            if(jsonObject.has("stagetime")){
                                                stagetime = jsonObject.getString("stagetime");
                                            }

                                            if (jsonObject.getString("status") != null) {
                                                // The status text is parsed as an int, e.g. "1"
                                                // becomes 1 and selects the branch that stores the
                                                // returned values.
                                                int cd = Integer.parseInt(code);
                                                if (cd == 1) {
                                                    // "data" carries a second JSON object whose text is
                                                    // parsed again for the four account fields, all four
                                                    // required.
                                                    JSONObject jsonObject2 = new JSONObject(message);
                                                    String amount = jsonObject2.getString("amount");
                                                    String total_coin = jsonObject2.getString("total_coin");
                                                    String clearstage = jsonObject2.getString("clearstage");
                                                    String skipstage = jsonObject2.getString("skipstage");

                                                    // This local prefs hides the field of the same name
                                                    // but opens the same preferences file.
                                                    SharedPreferences prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
                                                    SharedPreferences.Editor editor = prefs.edit();
                                                    // Overwrites SIGNUP_AMOUNT, which the next stage
                                                    // screen shows in its earned text.
                                                    editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                    editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", total_coin);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
                                                    // apply() writes asynchronously, so the activity
                                                    // switch below does not wait for the disk.
                                                    editor.apply();

                                                    // stagestatus "1" opens Stage161; any other number
                                                    // stores stagetime as REMTIME and returns to
                                                    // Main_Menu.
                                                    int sstage=Integer.parseInt(stagestatus);
                                                    if(sstage==1){
                                                        Intent i = new Intent(Stage160.this, Stage161.class);
                                                        // The solved dialog is dismissed before finish() so
                                                        // its window closes together with the activity.
                                                        dialog.dismiss();
                                                        startActivity(i);
                                                        finish();
                                                    }
                                                    else {
                                                        SharedPreferences prefs2 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
                                                        SharedPreferences.Editor editor2 = prefs2.edit();
                                                        editor2.putString("play2earn.SHARED_PREFS.REMTIME", stagetime);
                                                        editor2.apply();

                                                        Intent i = new Intent(Stage160.this, Main_Menu.class);
                                                        dialog.dismiss();
                                                        startActivity(i);
                                                        finish();
                                                    }

                                                } else {
                                                    // Any status other than 1 still opens Stage161 but
                                                    // leaves the stored preferences unchanged.
                                                    Intent i = new Intent(Stage160.this, Stage161.class);
                                                    dialog.dismiss();
                                                    startActivity(i);
                                                    finish();
                                                }
                                            }

                                        } catch (JSONException e) {
                                            // Covers malformed JSON and missing required keys; the
                                            // player stays on the stage and can press the button
                                            // again.
                                            e.printStackTrace();
                                            Toast.makeText(Stage160.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                };
                                // Runs with no arguments; request builds all of its parameters
                                // from fields.
                                requestTask.execute();
                            }

                            @Override
                            public void d() {

                            }
                        });
                    }
                });

                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });

        // Leaves the stage for Main_Menu; finish() removes it from the back stack.
        menuButton = (ImageView) findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Stage160.this, Main_Menu.class);
                startActivity(i);
                finish();
            }
        });

        resetButton = (ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the puzzle view; unlike the game-over path it calls reset, not restart.
                jigsawLayout.reset();
            }
        });
        // Skip path: loads an interstitial and sends the request with mode 1, gated by
        // adCompleted.
        nextStageButton = (ImageView) findViewById(R.id.nextstage);
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interstitialAd = new InterstitialAd(Stage160.this);
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void a() {
                        // Same ad display as the solve path, through the isLoaded check.
                        showInterstitial();
                    }

                    @Override
                    public void b() {
                        // b() marks the ad as not completed, so a later c() sends no request.
                        adCompleted="no";
                    }

                    @Override
                    public void d() {
                        // d() marks the ad as completed, which lets c() send the request.
                        adCompleted="yes";
                    }

                    @Override
                    public void c() {
                        // Only the value "yes" starts the request; with "no" the player stays on
                        // the stage and nothing is sent.
                        if(adCompleted.equals("yes")){
                            requestTask = new AsyncTask<String, String, String>() {
                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    // Same progress dialog setup as the solve path, stored in the
                                    // shared field that handleResponse dismisses.
                                    progressDialog = new ProgressDialog(Stage160.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                @Override
                                protected String doInBackground(String... params) {
                                    return request(params);
                                }

                                // Processes the clear-stage response
                                @Override
                                protected void onPostExecute(String jsonString) {
                                    handleResponse(jsonString);
                                }

                                // Same request as the solve path except for the mode value.
                                protected String request(String... params) {
                                    HttpURLConnection httpURLConnection = null;
                                    try {
                                        URL url = new URL("https://server.example/swappy/");
                                        httpURLConnection = (HttpURLConnection) url.openConnection();
                                        httpURLConnection.setReadTimeout(10000);
                                        httpURLConnection.setConnectTimeout(15000);

                                        //mention method and whether to send data or retrieve data
                                        httpURLConnection.setRequestMethod("POST");
                                        httpURLConnection.setDoInput(true);
                                        httpURLConnection.setDoOutput(true);

                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", userId)
                                                .appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage","160");
                                        String query = builder.build().getEncodedQuery();

                                        //Send query to server
                                        OutputStream outputStream = httpURLConnection.getOutputStream();
                                        // The body is written and closed before the response
                                        // stream is opened.
                                        BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                                        bufferedWriter.write(query);
                                        bufferedWriter.flush();
                                        bufferedWriter.close();

                                        //receive response
                                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                                        StringBuilder sb = new StringBuilder();
                                        String json;
                                        while ((json = bufferedReader.readLine()) != null) {
                                            sb.append(json).append("\n");
                                        }
                                        bufferedReader.close();
                                        return sb.toString();

                                    } catch (IOException e) {
                                        // On an IOException the method ends with null after
                                        // finally disconnects.
                                        e.printStackTrace();
                                    } finally {
                                        if (httpURLConnection != null) {
                                            httpURLConnection.disconnect();
                                        }
                                    }
                                    return null;
                                }

                                protected void handleResponse(String jsonString) {
                                    try {
                                        // Closes the progress dialog before any branching, so it
                                        // also closes on failure.
                                        progressDialog.dismiss();
                                        if (jsonString == null) {
                                            Toast.makeText(Stage160.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        JSONObject jsonObject = new JSONObject(jsonString);
                                        //FETCH JSON
                                        String code = jsonObject.getString("status");
                                        String message = jsonObject.getString("data");
                                        // Same required and optional keys as the solve reply; a
                                        // missing one ends in the toast below.
                                        String stagestatus=jsonObject.getString("stagestatus");
                                        String stagetime = null;
                                        if(jsonObject.has("stagetime")){
                                            stagetime = jsonObject.getString("stagetime");
                                        }

                                        if (jsonObject.getString("status") != null) {
                                            int cd = Integer.parseInt(code);
                                            if (cd == 1) {
                                                // Parses the nested "data" object; total_coin is
                                                // read only to require it, since a missing key
                                                // throws and leads to the toast.
                                                JSONObject jsonObject2 = new JSONObject(message);
                                                String amount = jsonObject2.getString("amount");
                                                jsonObject2.getString("total_coin");
                                                String clearstage = jsonObject2.getString("clearstage");
                                                String skipstage = jsonObject2.getString("skipstage");
                                                SharedPreferences prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
                                                SharedPreferences.Editor editor = prefs.edit();
                                                // Stores the amount, skip count and clear count;
                                                // TOTAL_COIN is left as it was on this path.
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
                                                editor.apply();

                                                int sstage=Integer.parseInt(stagestatus);
                                                // stagestatus 1 advances to Stage161; there is no
                                                // dialog to dismiss on this path.
                                                if(sstage==1){
                                                    Intent i = new Intent(Stage160.this, Stage161.class);
                                                    startActivity(i);
                                                    finish();
                                                }
                                                else {
                                                    // Any other stagestatus saves stagetime as REMTIME
                                                    // before returning to Main_Menu.
                                                    SharedPreferences prefs2 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
                                                    SharedPreferences.Editor editor2 = prefs2.edit();
                                                    editor2.putString("play2earn.SHARED_PREFS.REMTIME", stagetime);
                                                    editor2.apply();

                                                    Intent i = new Intent(Stage160.this, Main_Menu.class);
                                                    startActivity(i);
                                                    finish();
                                                }

                                            } else {
                                                // A status other than 1 advances to Stage161 without
                                                // touching preferences.
                                                Intent i = new Intent(Stage160.this, Stage161.class);
                                                startActivity(i);
                                                finish();
                                            }
                                        }

                                    } catch (JSONException e) {
                                        // Malformed or incomplete JSON shows a toast and keeps the
                                        // player on the stage.
                                        e.printStackTrace();
                                        Toast.makeText(Stage160.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };
                            // Runs only inside the adCompleted check above.
                            requestTask.execute();
                        }

                    }
                });


            }
        });

        // An empty OPEN_APP means the intro has not been shown; it is set to "yes" before the
        // dialog opens, so later launches skip it.
        if(openApp.equals("")){
            SharedPreferences prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editor.apply();

            // Intro dialog that only its own button can close.
            final Dialog dialog = new Dialog(Stage160.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.intro);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();

            ImageView btn=(ImageView)dialog.findViewById(R.id.btn);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // The intro fills the whole screen in both directions, unlike the stage dialogs, which
            // wrap their height.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        }
    }

    /**
     * Inflates menu_main into the options menu; returning true makes the menu visible.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * action_settings is consumed with no action; other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }



    /**
     * Pauses the puzzle whenever the activity leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        jigsawLayout.pause();
    }

    /**
     * Resumes the puzzle; this also runs after onCreate on the first display.
     */
    @Override
    protected void onResume() {
        super.onResume();
        jigsawLayout.resume();
    }

    /**
     * Shows the current interstitial only if it has finished loading; it is called only from
     * listeners attached after interstitialAd is assigned, so the field is set by then.
     */
    private void showInterstitial() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

}
