/*
 * Runs puzzle stage 123. It loads the user id, earned amount and ad unit ids from shared
 * preferences, shows a banner ad, and handles the puzzle view's solved, move, tick and time-up
 * callbacks. Solving the puzzle or pressing the next-stage button loads a full-screen ad, and that
 * ad's listener posts a stage-clear request on a background task. The reply updates the stored
 * amounts and stage counters and opens Stage124 or Main_Menu. Both request paths share the
 * interstitialAd, progressDialog and sendTask fields, so each new click replaces them. An empty
 * OPEN_APP preference also triggers a one-time intro dialog.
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
import com.drasadex.swappy.view13.Stage121Listener;
import com.drasadex.swappy.view13.Stage_123Image;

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
 * Activity hosting one puzzle stage; all wiring happens in onCreate, and the lifecycle hooks only
 * pause and resume the puzzle view.
 */
public class Stage123 extends Activity {
    /**
     * The puzzle view; its listener drives every dialog and request here, and onPause/onResume
     * forward to it.
     */
    private Stage_123Image jigsawLayout;
    private TextView levelText;
    /**
     * nextStageFlag is written only by the next-stage ad listener ("no" in b, "yes" in d) and read
     * in its c; the other strings are copied from shared preferences in onCreate and are empty
     * when a key is absent.
     */
    String nextStageFlag,openAppFlag,userId,signupAmount,fullscreenAdId,bottomAdId;
    /**
     * Handle on the play2earn.SHARED_PREFS file; the writes below open fresh editors on the same
     * file instead of using this field.
     */
    private SharedPreferences prefs;
    private TextView stepText;
    private TextView timeText;
    private TextView earnedText;
    private ImageView menuButton;
    private ImageView resetButton;
    private ImageView nextStageButton;
    ImageView menuIcon;
    /**
     * Built once in onCreate and reused for the banner and for every interstitial load in both
     * listeners.
     */
    AdRequest adRequest;
    /**
     * Replaced on each confirm or next-stage click; showInterstitialAd reads whichever instance
     * was assigned last.
     */
    InterstitialAd interstitialAd;
    /**
     * Created in each task's onPreExecute and dismissed at the start of handleResponse, so it
     * stays up for the whole network round trip.
     */
    private ProgressDialog progressDialog;
    /**
     * Holds the most recent stage-clear task; both the solved path and the next-stage path assign
     * it.
     */
    AsyncTask<String, String, String> sendTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage123_screen);
        // Every key read here falls back to an empty string, so a missing user id is sent to the
        // server as an empty uid.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS",MODE_PRIVATE);
        // Empty means the intro has not been shown yet; checked at the end of onCreate.
        openAppFlag = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        userId= prefs.getString("play2earn.SHARED_PREFS.U_ID","");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT","");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM","");
        fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN","");
        jigsawLayout = (Stage_123Image) findViewById(R.id.jigsawLayout);
        levelText = (TextView) findViewById(R.id.level);

        stepText = (TextView) findViewById(R.id.step);
        timeText = (TextView) findViewById(R.id.time);
        earnedText = (TextView) findViewById(R.id.earned);
        menuIcon=(ImageView)findViewById(R.id.menu);
        // Set once here; later replies store new amounts in preferences but do not update this
        // text.
        earnedText.setText(signupAmount);
        // Fixed label for this stage; both request bodies also hard-code stage 123.
        levelText.setText("123");
        // The banner is created in code and added to the adMobView container, using the bottom ad
        // unit id read above.
        RelativeLayout layout = (RelativeLayout)findViewById(R.id.adMobView);
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.g);
        mAdView.setAdUnitId(bottomAdId);
        layout.addView(mAdView);

        adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        // Opens DialogActivity on top without finishing this screen, so the puzzle stays beneath
        // it.
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Stage123.this, DialogActivity.class);
                startActivity(intent);
            }
        });

        // All puzzle events arrive through this listener; onMove and onTick only mirror numbers
        // into the text views, while onSolved and onTimeUp open modal dialogs.
        jigsawLayout.setImageListener(new Stage121Listener() {

            @Override
            public void onSolved() {
                // The clear dialog ignores back presses and outside taps, so its confirm button is
                // the only way forward.
                final Dialog dialog = new Dialog(Stage123.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                // btn is the confirm button and btndummy a countdown placeholder; the timer below
                // swaps their visibility.
                final Button confirmButton = (Button) dialog.findViewById(R.id.btn);
                final Button wait = (Button) dialog.findViewById(R.id.btndummy);
                // Ten-second countdown with one-second ticks; onTick shows whole seconds left by
                // integer division, e.g. 7400 ms remaining shows "Wait for: 7".
                new CountDownTimer(10000, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        wait.setText("Wait for: " + millisUntilFinished / 1000);
                    }

                    @Override
                    public void onFinish() {
                        // Only when the full 10 seconds have run does the confirm button appear
                        // and the placeholder leave the layout.
                        confirmButton.setVisibility(View.VISIBLE);
                        wait.setVisibility(View.GONE);
                    }
                }.start();


                // Each press builds a new interstitial and overwrites the field, so repeated
                // presses each load their own ad and listener.
                confirmButton.setOnClickListener(new View.OnClickListener() {



                    @Override
                    public void onClick(View v) {
                        interstitialAd = new InterstitialAd(Stage123.this);
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        interstitialAd.loadAd(adRequest);
                        interstitialAd.setAdListener(new AdListener() {

                            // Shows the ad only if showInterstitialAd finds it loaded.
                            @Override
                            public void a() {
                                showInterstitialAd();
                            }

                            // Calls c() directly, so in this path the stage-clear request is sent
                            // from either b() or c().
                            @Override
                            public void b() {
                                c();
                            }

                            // Builds and starts a fresh stage-clear task with mode 0; each call
                            // makes a new task and replaces sendTask.
                            @Override
                            public void c() {
                                sendTask= new AsyncTask() {
                                    // Runs off the main thread and hands its work to request; the
                                    // returned string reaches handleResponse on the main thread
                                    // through onPostExecute.
                                    @Override
                                    protected Object doInBackground(Object[] params) {
                                        return request((String[]) params);
                                    }

                                    @Override
                                    protected void onPostExecute(Object o) {
                                        handleResponse((String) o);
                                    }

                                    // Shows a non-cancelable spinner on the main thread before the
                                    // background work starts.
                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        progressDialog = new ProgressDialog(Stage123.this, R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }
                                    // Posts a URL-encoded form and returns the whole reply text,
                                    // or null when any IOException occurs.
                                    protected String request(String... args) {
                                        URL url = null;
                                        String result = null;
                                        HttpURLConnection conn = null;
                                        try {

                                            url = new URL("https://www.server.example/swappy/");
                                            // Setup HttpURLConnection class to send and receive data
                                            conn = (HttpURLConnection) url.openConnection();
                                            // Read timeout of 10 s and connect timeout of 15 s;
                                            // exceeding either raises an IOException caught below,
                                            // so the result stays null.
                                            conn.setReadTimeout(10000);
                                            conn.setConnectTimeout(15000);
                                            conn.setRequestMethod("POST");

                                            // setDoInput and setDoOutput method depict handling of both send and receive
                                            conn.setDoInput(true);
                                            conn.setDoOutput(true);

                                            // Build the POST body parameters
                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter("action", "clearstages")

                                                    .appendQueryParameter("uid", userId)
                                                    .appendQueryParameter("mode", "0")
                                                    .appendQueryParameter("stage", "123");
                                            // Encodes the pairs into a body such as
                                            // action=clearstages&uid=<id>&mode=0&stage=123, with
                                            // each value percent-encoded by Uri.Builder.
                                            String query = builder.build().getEncodedQuery();

                                            // Open connection for sending data
                                            OutputStream os = conn.getOutputStream();
                                            BufferedWriter writer = new BufferedWriter(
                                                    new OutputStreamWriter(os, "UTF-8"));
                                            // The body is written as UTF-8; closing the writer
                                            // also closes the connection's output stream before
                                            // the reply is read.
                                            writer.write(query);
                                            writer.flush();
                                            writer.close();

                                            // Reading the input stream completes the request; an
                                            // HTTP error status surfaces here as an IOException
                                            // and the result stays null.
                                            BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                            StringBuilder sb = new StringBuilder();
                                            String line = null;

                                            // Read Server Response
                                            while ((line = in.readLine()) != null) {

                                                // Append server response in string
                                                sb.append(line);
                                                // readLine drops line terminators, so a "\n" is
                                                // added after each line; the trailing newline is
                                                // only whitespace to the JSON parser.
                                                sb.append("\n");
                                            }

                                            in.close();
                                            result = sb.toString();

                                        } catch (IOException e) {
                                            // The failure is only logged; the method then returns
                                            // null, which handleResponse reports with a toast.
                                            e.printStackTrace();
                                        } finally {
                                            if (conn != null) {
                                                // Runs on both success and failure so the connection
                                                // is released.
                                                conn.disconnect();
                                            }
                                        }
                                        return result;
                                    }

                                    // Runs on the main thread: dismisses the spinner, then turns
                                    // the reply into stored preferences and a screen change.
                                    protected void handleResponse(String o) {

                                        try {
                                            // Dismissed first so the spinner closes on every
                                            // outcome, including a null reply or bad JSON.
                                            progressDialog.dismiss();
                                            // No response when the request failed
                                            if (o == null) {
                                                Toast.makeText(Stage123.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            // status, data and stagestatus are required: getString
                                            // throws JSONException if one is missing, which lands
                                            // in the catch with a toast while the clear dialog
                                            // stays open.
                                            JSONObject root = new JSONObject(o);
                                            String status = root.getString("status");
                                            String data = root.getString("data");
                                            String stagestatus = root.getString("stagestatus");
                                            // stagetime is optional and stays null when absent; it
                                            // is only stored in the branch where stagestatus is
                                            // not 1.
                                            String time = null;
                                            if(root.has("stagetime")){
                                                time= root.getString("stagetime");}
                                            if (root.getString("status") != null) {
                                                // status arrives as a string and is parsed as an
                                                // integer; for 1, the text of data, whether a nested
                                                // object or a string holding one, is parsed again as
                                                // JSON.
                                                if(Integer.parseInt(status)==1) {
                                                    JSONObject dataRoot = new JSONObject(data);
                                                    String signup_amount = dataRoot.getString("amount");
                                                    String net_coin = dataRoot.getString("total_coin");
                                                    String stage_clear = dataRoot.getString("clearstage");
                                                    String stage_skip = dataRoot.getString("skipstage");
                                                    // The four reply values overwrite the stored amount,
                                                    // coin total and stage counters; apply() writes them
                                                    // asynchronously.
                                                    SharedPreferences.Editor pref = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    pref.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", signup_amount);
                                                    pref.putString("play2earn.SHARED_PREFS.TOTAL_COIN", net_coin);
                                                    pref.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", stage_clear);
                                                    pref.putString("play2earn.SHARED_PREFS.STAGE_SKIP", stage_skip);
                                                    pref.apply();

                                                    // stagestatus 1 opens Stage124; any other value
                                                    // stores stagetime as REMTIME and returns to
                                                    // Main_Menu, e.g. stagestatus "0" with stagetime
                                                    // "30" saves REMTIME "30".
                                                    if(Integer.parseInt(stagestatus)==1){
                                                        Intent intent = new Intent(Stage123.this, Stage124.class);
                                                        // The clear dialog is dismissed before leaving so it
                                                        // is not left attached to the finishing activity.
                                                        dialog.dismiss();
                                                        startActivity(intent);
                                                        finish();
                                                    }
                                                    else{
                                                        SharedPreferences.Editor pref2 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                        // If stagetime was absent, time is null, and
                                                        // putString with null removes the REMTIME key from
                                                        // the preferences.
                                                        pref2.putString("play2earn.SHARED_PREFS.REMTIME",time);
                                                        pref2.apply();
                                                        Intent intent = new Intent(Stage123.this, Main_Menu.class);
                                                        dialog.dismiss();
                                                        startActivity(intent);
                                                        finish();
                                                    }

                                                }
                                                else {
                                                    // Any status other than 1 skips the preference
                                                    // updates and still advances to Stage124.
                                                    Intent intent = new Intent(Stage123.this, Stage124.class);
                                                    dialog.dismiss();
                                                    startActivity(intent);
                                                    finish();

                                                }




                                            }


                                        } catch (JSONException ex) {
                                            // Bad JSON keeps the user on this screen with the
                                            // clear dialog still open, so the confirm button can
                                            // be pressed again.
                                            ex.printStackTrace();
                                            Toast.makeText(Stage123.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();


                                        }

                                    }
                                };
                                sendTask.execute();
                            }

                            @Override
                            public void d() {

                            }
                        });

                    }
                });
                // Widens the shown dialog to the full screen width while its height follows the
                // content.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onMove(int step) {
                // Mirrors the move count passed by the puzzle view into the step label.
                Stage123.this.stepText.setText(String.valueOf(step));
            }

            @Override
            public void onTick(int time) {
                // Mirrors the time value from the puzzle view into the time label on each tick.
                Stage123.this.timeText.setText(String.valueOf(time));
            }



            @Override
            public void onTimeUp() {
                // The game-over dialog is also non-cancelable, so the player must press its button
                // to continue.
                final Dialog dialog = new Dialog(Stage123.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();

                final Button confirmButton = (Button) dialog.findViewById(R.id.btn);


                confirmButton.setOnClickListener(new View.OnClickListener() {




                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Dismisses first, then asks the puzzle view to replay the level; a
                        // timeout sends no request.
                        jigsawLayout.replayLevel();

                    }
                });
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });


        menuButton = (ImageView) findViewById(R.id.menuButton);
        // Returns to Main_Menu and finishes this stage, so back does not return to the puzzle.
        menuButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Stage123.this, Main_Menu.class);
                startActivity(intent);
                finish();
            }
        });
        resetButton = (ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reset is handled entirely by the puzzle view, with no dialog or request.
                jigsawLayout.resetLevel();

            }
        });


        nextStageButton = (ImageView) findViewById(R.id.nextstage);
        // Lets the player move on without solving: the request below uses mode 1 instead of the
        // solved path's mode 0, and no clear dialog is shown first.
        nextStageButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {



                interstitialAd = new InterstitialAd(Stage123.this);
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {

                    @Override
                    public void a() {
                        // Same as the solved path: the ad is shown only once it has loaded.
                        showInterstitialAd();
                    }

                    @Override
                    public void b() {
                        // Marks the attempt as not earned: with nextStageFlag set to "no", a later
                        // c() sends nothing.
                        nextStageFlag="no";
                    }

                    @Override
                    public void c() {
                        // Sends the request only when d() has set nextStageFlag to "yes"; with
                        // "no", the click ends without any request or navigation.
                        if(nextStageFlag.equals("yes")){
                            // Same task shape as the solved path; the differences are mode 1 in
                            // the body and the reply handling described at handleResponse.
                            sendTask= new AsyncTask() {
                                @Override
                                protected Object doInBackground(Object[] params) {
                                    return request((String[]) params);
                                }

                                @Override
                                protected void onPostExecute(Object o) {
                                    handleResponse((String) o);
                                }

                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    progressDialog = new ProgressDialog(Stage123.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }
                                // Matches the solved path's request apart from mode=1; returns
                                // null on any IOException.
                                protected String request(String... args) {
                                    URL url = null;
                                    String result = null;
                                    HttpURLConnection conn = null;
                                    try {

                                        url = new URL("https://www.server.example/swappy/");
                                        // Setup HttpURLConnection class to send and receive data
                                        conn = (HttpURLConnection) url.openConnection();
                                        conn.setReadTimeout(10000);
                                        conn.setConnectTimeout(15000);
                                        conn.setRequestMethod("POST");

                                        // setDoInput and setDoOutput method depict handling of both send and receive
                                        conn.setDoInput(true);
                                        conn.setDoOutput(true);

                                        // Build the POST body parameters
                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")

                                                .appendQueryParameter("uid", userId)
                                                .appendQueryParameter("mode","1")
                                                .appendQueryParameter("stage", "123");
                                        // The body becomes
                                        // action=clearstages&uid=<id>&mode=1&stage=123.
                                        String query = builder.build().getEncodedQuery();

                                        // Open connection for sending data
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
                                            sb.append(line);
                                            sb.append("\n");
                                        }

                                        in.close();
                                        result = sb.toString();

                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (conn != null) {
                                            conn.disconnect();
                                        }
                                    }
                                    return result;
                                }

                                // Unlike the solved path, this handler has no clear dialog to
                                // dismiss and stores only the amount and the stage counters.
                                protected void handleResponse(String o) {

                                    try {
                                        progressDialog.dismiss();
                                        // No response when the request failed
                                        if (o == null) {
                                            Toast.makeText(Stage123.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        JSONObject root = new JSONObject(o);
                                        String status = root.getString("status");
                                        String data = root.getString("data");
                                        String stagestatus = root.getString("stagestatus");
                                        String time = null;
                                        if(root.has("stagetime")){
                                            time= root.getString("stagetime");}
                                        if (root.getString("status") != null) {
                                            if(Integer.parseInt(status)==1) {
                                                JSONObject dataRoot = new JSONObject(data);
                                                String signup_amount = dataRoot.getString("amount");
                                                // total_coin must be present: if it is missing,
                                                // getString throws and the catch shows the error
                                                // toast.
                                                dataRoot.getString("total_coin");
                                                String stage_clear = dataRoot.getString("clearstage");
                                                String stage_skip = dataRoot.getString("skipstage");
                                                SharedPreferences.Editor pref = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                pref.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", signup_amount);

                                                pref.putString("play2earn.SHARED_PREFS.STAGE_SKIP", stage_skip);
                                                pref.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", stage_clear);
                                                pref.apply();

                                                // Same routing as the solved path: stagestatus 1
                                                // opens Stage124, otherwise REMTIME is saved and
                                                // Main_Menu opens.
                                                if(Integer.parseInt(stagestatus)==1){
                                                    Intent intent = new Intent(Stage123.this, Stage124.class);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                                else{
                                                    SharedPreferences.Editor pref2 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    // A null time removes the REMTIME key, as in the
                                                    // solved path.
                                                    pref2.putString("play2earn.SHARED_PREFS.REMTIME",time);
                                                    pref2.apply();
                                                    Intent intent = new Intent(Stage123.this, Main_Menu.class);
                                                    startActivity(intent);
                                                    finish();
                                                }

                                            }
                                            else {
                                                // A status other than 1 still advances to Stage124
                                                // without touching preferences.
                                                Intent intent = new Intent(Stage123.this, Stage124.class);
                                                startActivity(intent);
                                                finish();

                                            }




                                        }


                                    } catch (JSONException ex) {
                                        ex.printStackTrace();
                                        // Parsing errors leave this screen open with only a toast.
                                        Toast.makeText(Stage123.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();


                                    }

                                }
                            };
                            sendTask.execute();
                        }
                    }

                    @Override
                    public void d() {
                        // Arms the request: c() sends it only after this has set the flag to
                        // "yes".
                        nextStageFlag="yes";
                    }
                });

            }
        });

        // The flag is written before the intro is shown, so later openings skip the intro even if
        // the app closes while it is on screen.
        if (openAppFlag.equals("")) {
            SharedPreferences.Editor pref = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
            pref.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            pref.apply();

            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.intro);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
            // The intro ignores back and outside taps, so this button is its only way out.
            ImageView start = (ImageView) dialog.findViewById(R.id.btn);
            start.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();


                }
            });


            // The intro fills the whole screen in both directions, while the other dialogs wrap
            // their height.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu_main items visible.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // action_settings is consumed without any action; other items go to the default handling.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the puzzle view along with the activity; onResume resumes it.
        this.jigsawLayout.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.jigsawLayout.resume();
    }
    /**
     * Shows the current interstitial only once it has finished loading; otherwise nothing happens
     * and nothing retries.
     */
    private void showInterstitialAd(){

        if(interstitialAd.isLoaded()){
            interstitialAd.show();
        }
    }

}
