/*
 * Hosts stage 185 of a puzzle game. It reads the user id, balance and ad unit ids from shared
 * preferences, shows them beside a banner ad, and reacts to the events the puzzle view reports.
 * When the view reports a solve, a locked dialog counts down ten seconds and then offers a button
 * that loads an interstitial, whose listener posts a stage-clear request with mode 0. The
 * next-stage button posts the same request with mode 1, but only when rewardChoice reads "yes".
 * Each request runs in an AsyncTask that shows a spinner, POSTs form fields and stores the
 * returned balance and stage counters before opening Stage186 or Main_Menu. The fields
 * progressDialog, task and interstitialAd are shared by both flows and replaced on each new
 * attempt.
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
import com.drasadex.swappy.view19.Stage_185Image;
import com.drasadex.swappy.view19.JigsawListener;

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

public class Stage185 extends Activity {
    /**
     * Read once in onCreate from the preferences, each defaulting to an empty string when its key
     * is absent; later writes to those keys in handleResponse do not update these copies.
     */
    String openApp,uid,amount,bottomAdId,fullscreenAdId;
    // Set by the interstitial's callbacks; "yes" lets the skip request go out when the ad closes
    String rewardChoice;

    /**
     * Created in each task's onPreExecute and dismissed at the start of handleResponse, so a newer
     * request overwrites the reference to an older spinner.
     */
    private ProgressDialog progressDialog;
    /**
     * Holds the most recently built stage-clear request; each flow assigns a new anonymous
     * AsyncTask here and executes it once.
     */
    AsyncTask<String,String,String> task;
    /**
     * A new interstitial is assigned on every press of the clear or next-stage button, and
     * showInterstitialAd reads whichever instance was assigned last.
     */
    private InterstitialAd interstitialAd;
    /**
     * Built once in onCreate and passed to the banner and to every interstitial's loadAd.
     */
    AdRequest adRequest;
    ImageView menuIcon;


    /**
     * The puzzle view reports progress through the JigsawListener set below, and this activity
     * calls its reset, restart, pause and resume methods.
     */
    private Stage_185Image jigsawView;
    private TextView levelText;
    private TextView stepText;
    private TextView timeText;
    private TextView earnedText;
    private ImageView menuButton;
    private ImageView resetButton;
    private ImageView nextStageButton;

    /**
     * Handle to the private preferences file that holds the user id, balance, ad ids and
     * first-launch flag.
     */
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage185_screen);




        prefs = this.getSharedPreferences("play2earn.SHARED_PREFS", this.MODE_PRIVATE);
        // An empty value means this key was never written, which triggers the intro dialog at the
        // end of onCreate.
        openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        uid = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        amount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        bottomAdId=prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM","");
        fullscreenAdId=prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN","");



        jigsawView = (Stage_185Image) findViewById(R.id.jigsawLayout);
        levelText = (TextView) findViewById(R.id.level);
        stepText = (TextView) findViewById(R.id.step);
        timeText = (TextView) findViewById(R.id.time);
        earnedText=(TextView)findViewById(R.id.earned);
        menuIcon=(ImageView)findViewById(R.id.menu);

        // earnedText is only set here, from the balance stored at launch.
        earnedText.setText(amount);
        // The stage number is fixed and matches the stage field sent in both clear requests.
        levelText.setText("185");


        // The banner is created in code and added to this container, so the container must be a
        // RelativeLayout or the cast throws ClassCastException.
        View banner = findViewById(R.id.adMobView);
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.g);
        adView.setAdUnitId(bottomAdId);
        ((RelativeLayout) banner).addView(adView);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);








        // Opens DialogActivity on top of this stage without finishing it, so going back returns to
        // the puzzle.
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent12=new Intent(Stage185.this, DialogActivity.class);
                startActivity(intent12);
            }
        });

        // Callbacks from the puzzle view update the step and time text and open the clear and
        // game-over dialogs.
        jigsawView.setImageListener(new JigsawListener() {
            @Override
            public void onPuzzleSolved() {

                // The clearing dialog ignores back presses and outside touches, so it stays up
                // until handleResponse navigates away. It is final so that the task's
                // handleResponse can dismiss it.
                final Dialog dialog=new Dialog(Stage185.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();

                // The layout holds two buttons: dummy carries the countdown text, and yes starts
                // the ad and the request.
                final Button yes = (Button) dialog.findViewById(R.id.btn);
                final Button dummy = (Button) dialog.findViewById(R.id.btndummy);


                // The real button only shows after a 10 second countdown
                new CountDownTimer(10000, 1000) {
                    // Integer division truncates to whole seconds: with 9,980 ms left the label
                    // reads "Wait for: 9". Ticks come about once a second across the 10,000 ms
                    // span.
                    public void onTick(long millisUntilFinished) {
                        dummy.setText("Wait for: " + millisUntilFinished / 1000);
                    }
                    // After the full ten seconds the real button takes the countdown label's
                    // place.
                    public void onFinish() {
                        yes.setVisibility(View.VISIBLE);
                        dummy.setVisibility(View.GONE);
                    }
                }.start();

                // Each press builds a new interstitial and listener, so pressing again after a
                // failed request starts a fresh ad load.
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        interstitialAd = new InterstitialAd(Stage185.this);
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        interstitialAd.loadAd(adRequest);
                        // The listener is attached right after loadAd is called, and its callbacks
                        // decide when the ad shows and when the clear request starts.
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void a() {
                                // a() only tries to show the ad; showInterstitialAd does nothing
                                // if the interstitial is not loaded.
                                showInterstitialAd();
                            }

                            @Override
                            public void b() {
                                // b() forwards to c(), so either callback starts the clear
                                // request, and this flow never checks rewardChoice.
                                c();
                            }

                            @Override
                            public void c() {

                                // The task is raw-typed, so doInBackground and onPostExecute work
                                // on Object and cast to String.
                                task = new AsyncTask() {

                                    @Override
                                    protected Object doInBackground(Object[] params) {
                                        // execute() is called with no arguments, and requestClear
                                        // builds its body only from uid and constants, so params
                                        // go unused.
                                        return requestClear((String[]) params);
                                    }

                                    @Override
                                    protected void onPostExecute(Object result) {

                                        // Runs on the UI thread after the background work ends.
                                        // result is null when requestClear caught an IOException.
                                        handleResponse((String) result);
                                    }

                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        // Shown before the background work begins and not
                                        // cancellable, so the player cannot act until
                                        // handleResponse dismisses it.
                                        progressDialog = new ProgressDialog(Stage185.this, R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }

                                    protected String requestClear(String... params) {
                                        HttpURLConnection conn = null;
                                        try {
                                            URL url = new URL("https://www.game-server.example/swappy/");

                                            conn = (HttpURLConnection) url.openConnection();
                                            // The request gives up after 15 s trying to connect or
                                            // 10 s waiting on a read; a timeout surfaces as an
                                            // IOException and therefore as a null result.
                                            conn.setReadTimeout(10000);
                                            conn.setConnectTimeout(15000);
                                            conn.setRequestMethod("POST");
                                            conn.setDoInput(true);
                                            conn.setDoOutput(true);


                                            // Form fields sent as the POST body; mode is 0 in this
                                            // solve flow and 1 in the next-stage flow, and both
                                            // send stage 185.
                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid", uid)
                                                    .appendQueryParameter("mode","0")
                                                    .appendQueryParameter("stage","185");


                                            // getEncodedQuery yields the URL-encoded form: with
                                            // uid 42 the body is
                                            // action=clearstages&uid=42&mode=0&stage=185, written
                                            // as UTF-8.
                                            String query = builder.build().getEncodedQuery();
                                            OutputStream os = conn.getOutputStream();
                                            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                            writer.write(query);
                                            writer.flush();
                                            writer.close();
                                            // Opening the input stream sends the request and waits
                                            // for the reply. Each line is rejoined with a newline,
                                            // which JSONObject treats as whitespace.
                                            BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                            StringBuilder sb = new StringBuilder();
                                            String line;
                                            while ((line = in.readLine()) != null) {
                                                sb.append(line).append("\n");
                                            }
                                            in.close();
                                            return sb.toString();
                                        } catch (IOException e) {
                                            // Any connection or stream error is printed and falls
                                            // through to return null once finally has
                                            // disconnected.
                                            e.printStackTrace();
                                        } finally {
                                            // finally releases the connection on both the success
                                            // and failure paths.
                                            if (conn != null) {
                                                conn.disconnect();
                                            }
                                        }

                                        return null;

                                    }

                                    protected void handleResponse(String response) {

                                        try {
                                            String status = null;
                                            String data = null;
                                            String stage_status = null;
                                            String stage_time = null;

                                            // Dismissed first, so the spinner goes away whatever
                                            // the outcome, including the null and JSON-error cases
                                            // below.
                                            progressDialog.dismiss();
                                            // A null result leaves the clearing dialog open with
                                            // its yes button, so the player can press it again for
                                            // a new ad and request.
                                            if (response == null) {
                                                Toast.makeText(Stage185.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            // status, data and stagestatus are required; getString
                                            // throws JSONException if any is missing, which lands
                                            // in the catch below.
                                            JSONObject jsonObject = new JSONObject(response);
                                            status = jsonObject.getString("status");
                                            data = jsonObject.getString("data");
                                            stage_status = jsonObject.getString("stagestatus");

                                            // stagetime is optional and stays null when absent. It
                                            // is only written to preferences when stagestatus is
                                            // not 1.
                                            if (jsonObject.has("stagetime")) {
                                                stage_time = jsonObject.getString("stagetime");
                                            }
                                            if (jsonObject.getString("status") != null) {
                                                // With status 1 the account data is saved before
                                                // navigating; any other number skips the preferences
                                                // update and still opens Stage186.
                                                if (Integer.parseInt(status) == 1) {
                                                    // data arrives as a string that itself holds JSON,
                                                    // so it is parsed a second time.
                                                    JSONObject data_obj = new JSONObject(data);
                                                    String uam = data_obj.getString("amount");
                                                    String total_coin = data_obj.getString("total_coin");
                                                    String clear_stage = data_obj.getString("clearstage");
                                                    String skip_stage = data_obj.getString("skipstage");
                                                    // The four values replace the stored balance, coin
                                                    // total and stage counters in one apply, which
                                                    // updates memory at once and writes to disk in the
                                                    // background.
                                                    SharedPreferences sharedPre = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
                                                    SharedPreferences.Editor editor = sharedPre.edit();
                                                    editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", uam);
                                                    editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", total_coin);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skip_stage);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clear_stage);
                                                    editor.apply();

                                                    // A stagestatus of 1 moves straight to Stage186. Any
                                                    // other value saves stagetime under REMTIME and
                                                    // returns to Main_Menu: for example, stagestatus "0"
                                                    // with stagetime "120" stores "120" and opens the
                                                    // menu.
                                                    if (Integer.parseInt(stage_status) == 1) {
                                                        Intent intent = new Intent(Stage185.this,Stage186.class);
                                                        // The dialog is dismissed before finish so its
                                                        // window is not left attached to the finishing
                                                        // activity.
                                                        dialog.dismiss();
                                                        startActivity(intent);
                                                        finish();
                                                    } else {
                                                        SharedPreferences.Editor edit = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                        edit.putString("play2earn.SHARED_PREFS.REMTIME", stage_time);
                                                        edit.apply();
                                                        Intent intent = new Intent(Stage185.this, Main_Menu.class);
                                                        dialog.dismiss();
                                                        startActivity(intent);
                                                        finish();
                                                    }
                                                }
                                                else {
                                                    // A status other than 1 still advances to Stage186,
                                                    // with no preferences written.
                                                    Intent intent = new Intent(Stage185.this, Stage186.class);
                                                    dialog.dismiss();
                                                    startActivity(intent);
                                                    finish();
                                                }

                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            // Malformed JSON keeps the player on this screen with
                                            // a toast; the spinner was already dismissed above,
                                            // and the clearing dialog stays open for another try.
                                            Toast.makeText(Stage185.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                        }

                                    }
                                };
                                // onPreExecute runs on this thread before the background POST
                                // starts.
                                task.execute();
                            }

                            // d() is left empty in the solve flow, unlike the next-stage flow,
                            // where it sets rewardChoice.
                            @Override
                            public void d() {

                            }
                        });



                    }
                });

                // The size is set after show: the clearing dialog fills the screen width and wraps
                // its content height.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onStepChanged(int step) {
                // step + "" turns the int into text, so step 7 shows "7".
                stepText.setText(step + "");
            }

            @Override
            public void onTimeChanged(int time) {
                // Same int-to-text conversion for the time value the view reports.
                timeText.setText(time + "");
            }

            @Override
            public void onGameOver() {

                // The game-over dialog is also non-cancellable, so its single button is the only
                // way to continue.
                final Dialog dialog = new Dialog(Stage185.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();

                Button yes = (Button) dialog.findViewById(R.id.btn);
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The dialog is dismissed first, then the puzzle view restarts in place
                        // without recreating the activity.
                        jigsawView.restartGame();

                    }
                });



                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);


            }
        });

        // Opens Main_Menu and finishes this activity, so back does not return to this stage.
        menuButton = (ImageView) findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Stage185.this, Main_Menu.class);
                startActivity(intent);
                finish();
            }
        });

        resetButton = (ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The puzzle view handles reset entirely; no field in this activity changes.
                jigsawView.resetPuzzle();
            }
        });

        nextStageButton = (ImageView)findViewById(R.id.nextstage);
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Same ad setup as the solve flow, but here the request only goes out through c(),
                // and only when rewardChoice reads "yes".
                interstitialAd = new InterstitialAd(Stage185.this);
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void a() {
                        showInterstitialAd();
                    }

                    @Override
                    public void b() {
                        // b() records "no", so a c() that follows it sends nothing.
                        rewardChoice="no";
                    }

                    @Override
                    public void d() {
                        // d() records "yes", which lets a c() that follows it send the mode 1
                        // request.
                        rewardChoice="yes";
                    }

                    @Override
                    public void c() {

                        // Whichever value b() or d() set last decides whether the mode 1 request
                        // is built.
                        if(rewardChoice.equals("yes"))
                        {
                            task = new AsyncTask() {

                                @Override
                                protected Object doInBackground(Object[] params) {
                                    return requestClear((String[]) params);
                                }

                                @Override
                                protected void onPostExecute(Object result) {

                                    handleResponse((String) result);
                                }

                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    progressDialog = new ProgressDialog(Stage185.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                protected String requestClear(String... params) {
                                    HttpURLConnection conn = null;
                                    try {
                                        URL url = new URL("https://www.game-server.example/swappy/");

                                        conn = (HttpURLConnection) url.openConnection();
                                        conn.setReadTimeout(10000);
                                        conn.setConnectTimeout(15000);
                                        conn.setRequestMethod("POST");
                                        conn.setDoInput(true);
                                        conn.setDoOutput(true);


                                        // Identical form to the solve flow except that mode is 1.
                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", uid)
                                                .appendQueryParameter("mode","1")
                                                .appendQueryParameter("stage","185");


                                        String query = builder.build().getEncodedQuery();
                                        OutputStream os = conn.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(query);
                                        writer.flush();
                                        writer.close();
                                        BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                        StringBuilder sb = new StringBuilder();
                                        String line;
                                        while ((line = in.readLine()) != null) {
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

                                protected void handleResponse(String response) {

                                    try {
                                        String status = null;
                                        String data = null;
                                        String stage_status = null;
                                        String stage_time = null;

                                        progressDialog.dismiss();
                                        if (response == null) {
                                            Toast.makeText(Stage185.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        JSONObject jsonObject = new JSONObject(response);
                                        status = jsonObject.getString("status");
                                        data = jsonObject.getString("data");
                                        stage_status = jsonObject.getString("stagestatus");

                                        if (jsonObject.has("stagetime")) {
                                            stage_time = jsonObject.getString("stagetime");
                                        }
                                        if (jsonObject.getString("status") != null) {
                                            if (Integer.parseInt(status) == 1) {
                                                JSONObject data_obj = new JSONObject(data);
                                                String uam = data_obj.getString("amount");
                                                // total_coin is still read, so a missing key raises
                                                // JSONException, but unlike the solve flow its value
                                                // is not stored.
                                                data_obj.getString("total_coin");
                                                String clear_stage = data_obj.getString("clearstage");
                                                String skip_stage = data_obj.getString("skipstage");
                                                SharedPreferences sharedPre = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
                                                SharedPreferences.Editor editor = sharedPre.edit();
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", uam);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skip_stage);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clear_stage);
                                                editor.apply();

                                                // This flow has no clearing dialog, so navigation
                                                // only starts the next screen and finishes this one.
                                                if (Integer.parseInt(stage_status) == 1) {
                                                    Intent intent = new Intent(Stage185.this,Stage186.class);
                                                    startActivity(intent);
                                                    finish();
                                                } else {
                                                    SharedPreferences.Editor edit = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    edit.putString("play2earn.SHARED_PREFS.REMTIME", stage_time);
                                                    edit.apply();
                                                    Intent intent = new Intent(Stage185.this, Main_Menu.class);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            }
                                            else
                                            {
                                                // As in the solve flow, a status other than 1 opens
                                                // Stage186 without writing preferences.
                                                Intent intent = new Intent(Stage185.this, Stage186.class);
                                                startActivity(intent);
                                                finish();
                                            }

                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(Stage185.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                    }

                                }
                            };
                            // Started from c() on the UI thread; onPreExecute shows the spinner
                            // before the POST.
                            task.execute();
                        }
                    }
                });




            }
        });




        // First launch: mark the app as opened and show the intro
        if(openApp.equals(""))
        {
            // The flag is saved before the dialog appears, so the intro shows only on an onCreate
            // that finds the key empty.
            SharedPreferences.Editor editor3=getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
            editor3.putString("play2earn.SHARED_PREFS.OPEN_APP","yes");
            editor3.apply();
            final Dialog introDialog=new Dialog(Stage185.this);
            introDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            introDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            introDialog.setContentView(R.layout.intro);
            introDialog.setCanceledOnTouchOutside(false);
            introDialog.setCancelable(false);
            introDialog.show();
            ImageView btnclose=(ImageView) introDialog.findViewById(R.id.btn);
            btnclose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closing the intro is the only way out, because the dialog ignores back
                    // presses and outside touches.
                    introDialog.dismiss();
                }
            });
            // Unlike the other dialogs, the intro fills the screen in both directions.
            introDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
        }

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu_main into the options menu; returning true lets it be shown.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        // The settings item is consumed with no action taken; every other item goes to the default
        // handling.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passes the pause to the puzzle view; onResume sends the matching resumeGame call.
        jigsawView.pauseGame();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on first start, after onCreate and onStart.
        jigsawView.resumeGame();
    }

    /**
     * Called from a() in both listeners. If the ad is not loaded yet, nothing is shown and no
     * retry is scheduled.
     */
    private void showInterstitialAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }

    }
}
