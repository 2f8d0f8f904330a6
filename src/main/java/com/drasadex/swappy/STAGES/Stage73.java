/*
 * Runs one puzzle stage as an Android screen: it wires the puzzle view's callbacks to on-screen
 * counters and dialogs, and it sends the stage result to a server. When the stage is cleared, a
 * non-cancelable dialog counts down ten seconds and then reveals a start button. That button loads
 * a full-screen ad, whose listener posts a clear-stage request with mode "0". The next-stage
 * button takes the same path with mode "1", but only once its listener has recorded rewardGranted
 * as "yes". Each request stores the returned values in the shared preference file and then opens
 * Stage74 or Main_Menu. On the first launch an intro dialog is also shown.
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
import com.drasadex.swappy.view8.ImageListener;
import com.drasadex.swappy.view8.Stage_73Image;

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
 * Screen for stage 73. Every callback here runs on the main thread except the network part of the
 * two request tasks. The fields below are shared between the clear-dialog path and the next-stage
 * path.
 */
public class Stage73 extends Activity {

    /**
     * The next-stage listener sets this to "no" in b() and to "yes" in d(). Its c() sends the
     * request only when the value is "yes", so whichever of b() or d() ran last decides the
     * outcome.
     */
    String rewardGranted;
    /**
     * Read once from shared preferences in onCreate, each defaulting to an empty string. amount
     * fills the earned counter, userId is sent as the uid parameter, and the two ad ids configure
     * the bottom ad and the full-screen ad.
     */
    String openApp,amount,userId,bottomAdId,fullscreenAdId;
    private SharedPreferences prefs;
    /**
     * Built once in onCreate and reused for the bottom ad and for every full-screen ad load.
     */
    AdRequest adRequest;
    /**
     * Holds the most recent clear-stage task. Assigning a new task does not cancel one that is
     * already running.
     */
    AsyncTask<String, String, String> clearTask;
    /**
     * Both request tasks use this field: onPreExecute creates the dialog and handleResponse
     * dismisses it, so it always points at the dialog of the task that started last.
     */
    private ProgressDialog progressDialog;
    /**
     * Replaced on every start-button press and every next-stage press. showInterstitial reads this
     * field, so it always acts on the newest instance.
     */
    InterstitialAd interstitialAd;

    /**
     * Puzzle view driven from this activity: its listener feeds the counters and dialogs, and the
     * lifecycle and button handlers call pause, resume, reset and restart on it.
     */
    private Stage_73Image jigsawView;
    /**
     * Counters for stage number, step count, time and earned amount. Only stepText and timeText
     * change while playing.
     */
    private TextView levelText,stepText,timeText,earnedText;
    /**
     * menuButton leaves the stage, resetButton resets the puzzle, and nextStageButton starts the
     * mode "1" request path.
     */
    private ImageView menuButton,resetButton,nextStageButton;
    /**
     * Top menu icon; unlike menuButton it opens DialogActivity without finishing this screen.
     */
    ImageView menuIcon;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call, or those calls return null.
        setContentView(R.layout.stage73_screen);

        //get saved preferences

        prefs = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
        // An empty value means the intro dialog has never been shown; the block at the end of
        // onCreate checks it.
        openApp= prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        userId= prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        amount= prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        bottomAdId= prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdId=prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN","");

        //Variable binding
        jigsawView = (Stage_73Image) findViewById(R.id.jigsawLayout);
        levelText= (TextView) findViewById(R.id.level);
        stepText= (TextView) findViewById(R.id.step);
        timeText= (TextView) findViewById(R.id.time);
        earnedText= (TextView) findViewById(R.id.earned);
        menuIcon=(ImageView) findViewById(R.id.menu);

        // Shows the stored amount as it was at launch; the request handlers save a new amount but
        // do not refresh this text.
        earnedText.setText(amount);
        // The stage number is fixed for this activity and matches the "73" sent in both requests.
        levelText.setText("73");
        //ad code

        View view = findViewById(R.id.adMobView);
        AdView adView=new AdView(this);
        adView.setAdSize(AdSize.g);
        // The size and unit id are set before loadAd; the unit id comes from the value saved in
        // preferences.
        adView.setAdUnitId(bottomAdId);
        ((RelativeLayout)view).addView(adView);
        // Kept in a field so the later full-screen ads can load with the same request object.
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Opens DialogActivity on top of this stage without finishing it, so going back returns to
        // the puzzle in its current state.
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Stage73.this,DialogActivity.class);
                startActivity(intent);

            }
        });

        // The puzzle view reports back to this activity only through this listener. Two callbacks
        // update the counters and two open blocking dialogs.
        jigsawView.setImageListener(new ImageListener() {
            @Override
            public void onStepChanged(int n) {
                // Prefixing "" turns the int into text. Calling setText(int) would instead treat
                // the number as a string resource id.
                stepText.setText("" + n);
            }

            @Override
            public void onTimeChanged(int n) {
                timeText.setText("" + n);
            }

            @Override
            public void onStageCleared() {
                // Dialog with no title and a transparent background. Back and outside touches
                // cannot close it, so the player can leave it only through its buttons.
                final Dialog dialog = new Dialog(Stage73.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();

                // startButton becomes visible and waitButton disappears only when the countdown
                // below finishes.
                final Button startButton = (Button) dialog.findViewById(R.id.btn);
                final Button waitButton = (Button) dialog.findViewById(R.id.btndummy);


                // Counts down 10,000 ms in 1,000 ms ticks. For example, at l = 7,400 the label
                // reads "Wait for: 7", because integer division drops the remainder.
                new CountDownTimer(10000, 1000){
                    @Override
                    public void onTick(long l) {
                        waitButton.setText("Wait for: " + l/ 1000);
                    }

                    @Override
                    public void onFinish() {
                        startButton.setVisibility(View.VISIBLE);
                        waitButton.setVisibility(View.GONE);
                    }
                }.start();

                // Each press creates a new full-screen ad and a new listener, so nothing is
                // carried over between presses.
                startButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        interstitialAd = new InterstitialAd(Stage73.this);
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        interstitialAd.loadAd(adRequest);

                        // In this listener a() shows the ad if it has loaded, b() forwards to c(),
                        // c() starts the mode "0" clear request, and d() does nothing. The request
                        // therefore starts when either b() or c() is invoked.
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void a() {
                                // showInterstitial shows the ad only if isLoaded reports true.
                                showInterstitial();

                            }

                            @Override
                            public void b() {
                                // Calls c() on this same listener, so b() and c() both end in the
                                // same request.
                                c();
                            }

                            @Override
                            public void c() {


                                // onPreExecute shows a blocking spinner on the main thread.
                                // doInBackground runs request off the main thread. onPostExecute
                                // passes the body back to handleResponse on the main thread.
                                clearTask = new AsyncTask<String, String, String>() {
                                    protected void onPreExecute() {
                                        super.onPreExecute();

                                        // The spinner cannot be cancelled, so the player waits
                                        // until handleResponse dismisses it.
                                        progressDialog = new ProgressDialog(Stage73.this, R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }

                                    // Returns the whole response body with "\n" after each line,
                                    // or null if any IOException occurs, such as a timeout, an
                                    // unreachable host or an HTTP error status when getInputStream
                                    // is read. The uri arguments are ignored, and execute() passes
                                    // none.
                                    protected String request(String... uri) {
                                        URL url;
                                        HttpURLConnection urlConnection = null;
                                        try {
                                            url = new URL("https://www.stage-server.example/swappy/");
                                            urlConnection = (HttpURLConnection) url.openConnection();
                                            // The read times out after 10 s without data and the
                                            // connect after 15 s. Either timeout becomes an
                                            // IOException and a null result.
                                            urlConnection.setReadTimeout(10000);
                                            urlConnection.setConnectTimeout(15000);
                                            urlConnection.setRequestMethod("POST");
                                            urlConnection.setDoInput(true);
                                            // setDoOutput(true) is what allows a request body to
                                            // be written.
                                            urlConnection.setDoOutput(true);

                                            // Uri.Builder only form-encodes the pairs.
                                            // getEncodedQuery then gives text like
                                            // action=clearstages&uid=...&mode=0&stage=73, with uid
                                            // percent-encoded.
                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid", userId)
                                                    .appendQueryParameter("mode","0")
                                                    .appendQueryParameter("stage","73");
                                            String query = builder.build().getEncodedQuery();

                                            OutputStream os = urlConnection.getOutputStream(); // open connection
                                            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

                                            // The body is written as UTF-8 and closed before
                                            // getInputStream, which completes the request and
                                            // reads the reply.
                                            writer.write(query);// write parameters
                                            writer.flush();
                                            writer.close();


                                            // No charset is given here, so the response is decoded
                                            // with the platform default charset.
                                            BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                                            StringBuilder sb = new StringBuilder();
                                            String line;
                                            while ((line = br.readLine()) != null) {
                                                // readLine strips line endings and the appended "\n"
                                                // restores one per line. A body of {} becomes
                                                // "{}\n", which JSONObject still parses.
                                                sb.append(line).append("\n");
                                            }
                                            br.close();
                                            return sb.toString();
                                        } catch (
                                                IOException e
                                                )

                                        {
                                            // The error is only logged. Control passes through
                                            // finally and reaches the null return.
                                            e.printStackTrace();
                                        } finally {
                                            // Runs on both success and failure. On success the
                                            // body has already been copied into sb before
                                            // disconnect.
                                            if (urlConnection != null) {
                                                urlConnection.disconnect();
                                            }
                                        }
                                        // Reached only after an IOException, which handleResponse
                                        // reports with a toast.
                                        return null;
                                    }

                                    @Override
                                    protected String doInBackground(String... strings) {
                                        return request(strings);
                                    }

                                    @Override
                                    protected void onPostExecute(String s) {
                                        handleResponse(s);
                                    }

                                    protected void handleResponse(String result) {
                                        try {

                                            // Dismissed first, so the spinner closes whether the
                                            // result is null, parses or throws.
                                            progressDialog.dismiss();

                                            // request failed, nothing to parse
                                            if (result == null) {
                                                Toast.makeText(Stage73.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }

                                            // status, data and stagestatus are required keys;
                                            // getString throws JSONException if any is missing.
                                            // That exception shows a toast and leaves the clear
                                            // dialog open with its start button, so the player can
                                            // press it again. stagetime is optional.
                                            JSONObject jsonObject = new JSONObject(result);


                                            // getString turns numbers into strings, so "status":1
                                            // and "status":"1" both give "1".
                                            String status = jsonObject.getString("status");
                                            String data = jsonObject.getString("data");
                                            String stageStatus = jsonObject.getString("stagestatus");
                                            String stageTime = null;

                                            if (jsonObject.has("stagetime")) {
                                                stageTime = jsonObject.getString("stagetime");
                                            }

                                            if (jsonObject.getString("status") != null) {
                                                // A status of 1 saves the returned values and then
                                                // branches on stagestatus. Any other status goes
                                                // straight to Stage74 without saving anything.
                                                if (Integer.parseInt(status) == 1) {


                                                    JSONObject contentJsonObject = null;

                                                    // getString on a nested object returns its JSON
                                                    // text, which is parsed again here. data must
                                                    // therefore be an object, or this line throws
                                                    // JSONException.
                                                    contentJsonObject = new JSONObject(data);
                                                    // This local amount hides the field of the same
                                                    // name. Neither the field nor earnedText changes,
                                                    // because the activity finishes in both branches
                                                    // below.
                                                    String amount=contentJsonObject.getString("amount");
                                                    String earnedTotalCoin=contentJsonObject.getString("total_coin");

                                                    String clearStage=contentJsonObject.getString("clearstage");
                                                    String skipStage=contentJsonObject.getString("skipstage");

                                                    // All four values go into one apply(), which updates
                                                    // memory at once and writes to disk in the
                                                    // background.
                                                    SharedPreferences.Editor editApplicationData = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    editApplicationData.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT",amount);
                                                    editApplicationData.putString("play2earn.SHARED_PREFS.TOTAL_COIN",earnedTotalCoin);
                                                    editApplicationData.putString("play2earn.SHARED_PREFS.STAGE_CLEAR",clearStage);
                                                    editApplicationData.putString("play2earn.SHARED_PREFS.STAGE_SKIP",skipStage);
                                                    editApplicationData.apply();

                                                    // For example, stagestatus "0" with stagetime "120"
                                                    // stores REMTIME "120" and opens Main_Menu. If
                                                    // stagetime is absent, stageTime stays null, and
                                                    // putString with null removes the key.
                                                    if (Integer.parseInt(stageStatus) == 1) {
                                                        Intent intent = new Intent(Stage73.this, Stage74.class);
                                                        // The dialog is dismissed before finish() so its
                                                        // window is not left attached to a finishing
                                                        // activity.
                                                        dialog.dismiss();
                                                        startActivity(intent);
                                                        finish();
                                                    }
                                                    else {

                                                        final SharedPreferences.Editor editApplicationData2 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                        editApplicationData2.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
                                                        editApplicationData2.apply();


                                                        Intent intent = new Intent(Stage73.this,Main_Menu.class);
                                                        dialog.dismiss();
                                                        startActivity(intent);
                                                        finish();
                                                    }

                                                }
                                                else{
                                                    // A status other than 1 still advances to Stage74,
                                                    // but it keeps the old preference values.
                                                    Intent intent = new Intent(Stage73.this, Stage74.class);
                                                    dialog.dismiss();
                                                    startActivity(intent);
                                                    finish();

                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Toast.makeText(Stage73.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                        }
                                    }


                                };
                                clearTask.execute();


                            }

                            @Override
                            public void d() {

                            }
                        });
                    }
                });

                // Applied after show(): the dialog spans the full width and its height wraps its
                // content.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            }

            @Override
            public void onGameOver() {
                // Same non-cancelable styling as the clear dialog. Its only button closes it and
                // restarts the puzzle in this activity.
                final Dialog dialog = new Dialog(Stage73.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                Button btn=(Button)dialog.findViewById(R.id.btn);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        jigsawView.restart();
                    }
                });

                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            }
        });

        // other buttons

        menuButton = (ImageView) findViewById(R.id.menuButton);
        // Goes to Main_Menu and finishes this stage, so going back will not return to this puzzle.
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Stage73.this, Main_Menu.class);
                startActivity(intent);
                finish();
            }
        });

        resetButton = (ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the puzzle in place, with no dialog and no server call.
                jigsawView.reset();
            }
        });

        nextStageButton = (ImageView) findViewById(R.id.nextstage);
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Every press builds and loads a new ad, and the listener decides in c() whether
                // the mode "1" request is sent.
                interstitialAd = new InterstitialAd(Stage73.this);
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);

                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void a() {
                        showInterstitial();
                    }

                    @Override
                    public void b() {
                        // b() and d() overwrite each other's value, so c() acts on whichever of
                        // them ran last.
                        rewardGranted = "no";
                    }

                    @Override
                    public void d() {
                        rewardGranted = "yes";
                    }

                    @Override
                    public void c() {
                        // Any value other than "yes" ends the handling here, with no spinner and
                        // no request.
                        if(rewardGranted.equals("yes")) {

                            // Same task shape as the clear-dialog one, except that it sends mode
                            // "1", has no dialog to dismiss and does not save TOTAL_COIN.
                            clearTask = new AsyncTask<String, String, String>() {
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    progressDialog = new ProgressDialog(Stage73.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                protected String request(String... uri) {
                                    URL url;
                                    HttpURLConnection urlConnection = null;
                                    try {
                                        url = new URL("https://www.stage-server.example/swappy/");
                                        urlConnection = (HttpURLConnection) url.openConnection();
                                        urlConnection.setReadTimeout(10000);
                                        urlConnection.setConnectTimeout(15000);
                                        urlConnection.setRequestMethod("POST");
                                        urlConnection.setDoInput(true);
                                        urlConnection.setDoOutput(true);

                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", userId)
                                                .appendQueryParameter("mode","1")
                                                .appendQueryParameter("stage","73");
                                        String query = builder.build().getEncodedQuery();

                                        OutputStream os = urlConnection.getOutputStream(); // open connection
                                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

                                        writer.write(query);// write parameters
                                        writer.flush();
                                        writer.close();

                                        BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                                        StringBuilder sb = new StringBuilder();
                                        String line;
                                        while ((line = br.readLine()) != null) {
                                            sb.append(line).append("\n");
                                        }
                                        br.close();
                                        return sb.toString();
                                    } catch (
                                            IOException e
                                            )

                                    {
                                        e.printStackTrace();
                                    } finally {
                                        if (urlConnection != null) {
                                            urlConnection.disconnect();
                                        }
                                    }
                                    return null;
                                }

                                @Override

                                protected String doInBackground(String... strings) {
                                    return request(strings);
                                }

                                protected void onPostExecute(String s) {
                                    handleResponse(s);
                                }

                                protected void handleResponse(String result) {
                                    try {
                                        // Dismissed before any check, so the spinner closes on
                                        // every outcome.
                                        progressDialog.dismiss();

                                        // request failed, nothing to parse
                                        if (result == null) {
                                            Toast.makeText(Stage73.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }

                                        // The key requirements are the same as on the clear path.
                                        // A JSONException shows a toast and leaves the player on
                                        // this screen.
                                        JSONObject jsonObject = new JSONObject(result);
                                        String status = jsonObject.getString("status");
                                        String data = jsonObject.getString("data");
                                        String stageStatus = jsonObject.getString("stagestatus");
                                        String stageTime = null;
                                        if (jsonObject.has("stagetime")) {
                                            stageTime = jsonObject.getString("stagetime");
                                        }

                                        if (jsonObject.getString("status") != null) {
                                            if (Integer.parseInt(status) == 1) {


                                                JSONObject contentJsonObject = null;

                                                contentJsonObject = new JSONObject(data);
                                                String amount=contentJsonObject.getString("amount");
                                                // read but not stored; a missing key still fails the parse
                                                contentJsonObject.getString("total_coin");
                                                String clearStage=contentJsonObject.getString("clearstage");
                                                String skipStage=contentJsonObject.getString("skipstage");

                                                // Saves the amount, skip and clear values;
                                                // TOTAL_COIN keeps its old value on this path.
                                                SharedPreferences.Editor editApplicationData = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                editApplicationData.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT",amount);
                                                editApplicationData.putString("play2earn.SHARED_PREFS.STAGE_SKIP",skipStage);
                                                editApplicationData.putString("play2earn.SHARED_PREFS.STAGE_CLEAR",clearStage);
                                                editApplicationData.apply();
                                                // stagestatus 1 opens Stage74. Any other value
                                                // stores stagetime as REMTIME and returns to
                                                // Main_Menu.
                                                if (Integer.parseInt(stageStatus) == 1) {
                                                    Intent intent = new Intent(Stage73.this, Stage74.class);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                                else {

                                                    final SharedPreferences.Editor editApplicationData2 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    editApplicationData2.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
                                                    editApplicationData2.apply();


                                                    Intent intent = new Intent(Stage73.this,Main_Menu.class);
                                                    startActivity(intent);
                                                    finish();
                                                }

                                            }
                                            else{
                                                // A status other than 1 advances to Stage74 without
                                                // writing any preferences.
                                                Intent intent = new Intent(Stage73.this, Stage74.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(Stage73.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }


                            };
                            clearTask.execute();

                        }
                    }

                });
            }
        });



        // openApp was read at the start of onCreate. OPEN_APP is saved as "yes" before the intro
        // appears, so later launches skip it even if the player leaves without tapping its button.
        if(openApp.equals("")){
            final SharedPreferences.Editor editApplicationData = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
            editApplicationData.putString("play2earn.SHARED_PREFS.OPEN_APP","yes");
            editApplicationData.apply();

            final Dialog dialog = new Dialog(Stage73.this);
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
            // Unlike the other dialogs, the intro fills the screen in both directions.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the inflated menu visible.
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
        // Pauses the puzzle view whenever the screen leaves the foreground.
        super.onPause();
        jigsawView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate on first start, so resume is called before any pause.
        jigsawView.resume();
    }

    /**
     * Acts on the ad most recently stored in interstitialAd. If it has not finished loading,
     * nothing is shown and no later retry happens here.
     */
    private void showInterstitial() {

        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

}
