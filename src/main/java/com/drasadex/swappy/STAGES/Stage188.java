/*
 * Runs puzzle stage 188. It shows the jigsaw view, step and time counters, a bottom banner ad and
 * a coin amount read from shared preferences, and it reacts to the jigsaw listener's callbacks.
 * When the level is cleared, a locked dialog counts down ten seconds before its button appears.
 * Pressing that button loads an interstitial ad whose listener posts a "clearstages" request with
 * mode 0, and the reply decides between opening Stage189 and going back to Main_Menu. The
 * next-stage button takes the same ad-then-request path with mode 1, but it sends only after a
 * listener callback has set adChoice to "yes". Successful replies write the amount and stage
 * counters back into the same preferences file that onCreate reads.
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
import com.drasadex.swappy.view19.Stage_188Image;
import com.drasadex.swappy.view19.JigsawListener3;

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

public class Stage188 extends Activity {
    /**
     * Puzzle view. Its listener drives the counters and dialogs, the reset and menu buttons call
     * into it, and onPause/onResume forward the lifecycle to it.
     */
    private Stage_188Image jigsawLayout;
    private TextView levelText;
    private TextView stepText;
    private TextView timeText;
    /**
     * Shows SIGNUP_AMOUNT as it was when the activity was created; a server reply saves a new
     * amount but does not update this text before the activity is left.
     */
    private TextView earnedText;
    private ImageView menuButton;
    private ImageView resetButton;
    private ImageView nextStageButton;
    ImageView menuView;
    /**
     * Created anew in each request's onPreExecute and dismissed at the start of handleResult, so
     * it covers exactly the time the request is running.
     */
    private ProgressDialog progressDialog = null;
    String signupAmount;
    /**
     * Empty only while the OPEN_APP key has never been stored; an empty value triggers the
     * one-time intro dialog at the end of onCreate.
     */
    String openApp;
    /**
     * Sent as the "uid" form parameter in both stage requests.
     */
    String uid;
    /**
     * Written only by the next-stage listener's b ("no") and d ("yes") callbacks, and read by its
     * c callback to decide whether to send the skip request.
     */
    String adChoice;
    private SharedPreferences prefs;
    /**
     * Built once in onCreate and reused for the banner and for every interstitial load.
     */
    AdRequest adRequest;
    String bottomAdId;
    String fullscreenAdId;
    /**
     * Replaced on every button press, and showInterstitialAd always acts on the most recent
     * instance.
     */
    InterstitialAd interstitialAd;
    /**
     * Holds the most recently started request task; each new request overwrites the reference.
     */
    AsyncTask<String, String, String> task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage188_screen);

        // getString returns "" for any missing key, so these fields are never null but can be
        // empty. An empty uid or ad id is passed on unchanged.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
        openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        uid = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");

        jigsawLayout = (Stage_188Image) findViewById(R.id.jigsawLayout);
        levelText = (TextView) findViewById(R.id.level);
        stepText = (TextView) findViewById(R.id.step);
        timeText = (TextView) findViewById(R.id.time);
        earnedText = (TextView) findViewById(R.id.earned);
        menuView = (ImageView) findViewById(R.id.menu);
        // Initial balance display, taken from the stored SIGNUP_AMOUNT string as-is.
        earnedText.setText(signupAmount);

        // The level number is fixed text for this activity.
        levelText.setText("188");
        // The banner is built in code and added to the adMobView container; the cast on the
        // addView line requires that view to be a RelativeLayout.
        View lv = this.findViewById(R.id.adMobView);
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.g);
        adView.setAdUnitId(bottomAdId);
        ((RelativeLayout) lv).addView(adView);
        adRequest = new AdRequest.Builder().build();
        // Starts the banner load with the shared request; the banner is not touched again after
        // this.
        adView.loadAd(adRequest);

        // Opens DialogActivity on top of this stage without finishing it, unlike menuButton
        // further down, which finishes.
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Stage188.this, DialogActivity.class);
                startActivity(intent);
            }
        });

        // All game progress arrives through this listener: level cleared, step count, elapsed time
        // and game over.
        jigsawLayout.setImageListener(new JigsawListener3() {
            @Override
            public void onLevelCleared() {

				// Back press and outside touches cannot close this dialog. On the paths where the
				// server reply leads to another screen, handleResult dismisses it just before
				// leaving.
				final Dialog openDialog = new Dialog(Stage188.this);
                openDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                openDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                openDialog.setContentView(R.layout.cleargame);
                openDialog.setCanceledOnTouchOutside(false);
                openDialog.setCancelable(false);
                openDialog.show();

                // Two buttons share the layout: btndummy shows the countdown, and btn, the one
                // that starts the ad and request, becomes visible only when the countdown
                // finishes.
                Button btn = (Button) openDialog.findViewById(R.id.btn);

                Button btndummy = (Button) openDialog.findViewById(R.id.btndummy);

                (new CountDownTimer(10000, 1000) {
                        @Override
                    public void onTick(long millisUntilFinished) {
                        // Ticks are one second apart over ten seconds, and integer division gives
                        // whole seconds; for example, 9400 ms left shows "Wait for: 9".
                        btndummy.setText("Wait for: " + millisUntilFinished / 1000);
                    }

                    @Override
                    public void onFinish() {
                        // Swaps the buttons when the countdown ends, so btn can be pressed only
                        // after the wait.
                        btn.setVisibility(View.VISIBLE);
                        btndummy.setVisibility(View.GONE);
                    }
                }).start();

                // Each press builds a new interstitial and listener, so repeated presses can start
                // more than one load and request.
                btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                    public void onClick(View v) {

                            // The ad unit comes from AD_ID_FULLSCREEN as read in onCreate; the
                            // listener is attached after loadAd is called.
                            interstitialAd = new InterstitialAd(Stage188.this);
                            // Insert the Ad Unit ID
                            interstitialAd.setAdUnitId(fullscreenAdId);

                            interstitialAd.loadAd(adRequest);
                            // In this listener c starts the clear request, a shows the ad, b
                            // simply calls c, and d does nothing. The request therefore starts
                            // from either c or b, whichever the ad SDK calls.
                            interstitialAd.setAdListener(new AdListener(){

                                @Override
                                public void c(){

									// Anonymous task: onPreExecute shows the spinner on the UI
									// thread, doInBackground does the network call off it, and
									// onPostExecute hands the text to handleResult back on the UI
									// thread.
									task = new AsyncTask<String, String, String>() {
                                        @Override
                                        protected String doInBackground(String... params)
                                        {
                                            // execute() is called with no arguments, so params is
                                            // empty; sendRequest does not read it.
                                            return sendRequest(params);
                                        }

                                        @Override
                                        protected void onPostExecute(String result) {
                                            handleResult(result);
                                        }

                                        @Override
                                        protected void onPreExecute() {
                                            super.onPreExecute();
                                            // Non-cancelable spinner with a custom drawable; it
                                            // blocks further input until handleResult dismisses
                                            // it.
                                            progressDialog = new ProgressDialog(Stage188.this,R.style.StyledDialog);
                                            progressDialog.setIndeterminate(true);
                                            progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                            progressDialog.setCancelable(false);
                                            progressDialog.show();
                                        }

                                        // Posts the stage-clear form to the server and returns the
                                        // response body as text, or null if any IOException occurs
                                        // while connecting, writing or reading.
                                        protected String sendRequest(String... arg0)
                                        {
                                            String result = null;
                                            HttpURLConnection conn = null;
                                            try
                                            {
                                                URL url = new URL("https://www.game-server.example/swappy/");
                                                conn = (HttpURLConnection) url.openConnection();
                                                // Waits at most 15 s to connect and 10 s between
                                                // reads; either timeout raises an IOException, which
                                                // leaves the result null.
                                                conn.setReadTimeout(10000 /* milliseconds */);
                                                conn.setConnectTimeout(15000 /* milliseconds */);
                                                conn.setRequestMethod("POST");
                                                conn.setDoInput(true);
                                                conn.setDoOutput(true);

                                                // Form-encoded body with action=clearstages, the
                                                // stored uid, mode 0 and stage 188. Uri.Builder
                                                // percent-encodes the values, so a uid of "a b" is
                                                // sent as "a%20b".
                                                String postParam = new Uri.Builder().appendQueryParameter("action", "clearstages").appendQueryParameter("uid", uid).appendQueryParameter("mode", "0").appendQueryParameter("stage", "188").build().getEncodedQuery();
                                                OutputStream osOP = conn.getOutputStream();
                                                // The body is written as UTF-8 and the writer is
                                                // closed before getInputStream, so the whole request
                                                // goes out before the response is read.
                                                BufferedWriter writerOP = new BufferedWriter(new OutputStreamWriter(osOP, "UTF-8"));
                                                writerOP.write(postParam);
                                                writerOP.flush();
                                                writerOP.close();
                                                // getInputStream throws an IOException for HTTP
                                                // error statuses, so a non-2xx reply also ends with
                                                // a null result.
                                                BufferedReader readAPIResult = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                                StringBuilder resultAPIString = new StringBuilder();
                                                String line = "";

                                                // Each line is appended with a trailing "\n";
                                                // JSONObject ignores that whitespace when parsing.
                                                while ((line = readAPIResult.readLine()) != null)
                                                {
                                                    resultAPIString.append(line);
                                                    resultAPIString.append("\n");
                                                }

                                                readAPIResult.close();
                                                result = resultAPIString.toString();
                                            }
                                            catch (IOException e)
                                            {
                                                // Only IOException is caught here, and result stays
                                                // null, which handleResult reports with a toast.
                                                e.printStackTrace();
                                            }
                                            finally
                                            {
                                                // Runs on both success and failure, releasing the
                                                // connection once the body has been read or the
                                                // attempt has failed.
                                                if (conn != null)
                                                {
                                                    conn.disconnect();
                                                }
                                            }
                                            return result;
                                        }

                                        // Runs on the UI thread from onPostExecute and turns the
                                        // reply into saved preferences and a screen change.
                                        protected void handleResult(String result) {
                                            try
                                            {
                                                // The spinner is dismissed first, so it closes even
                                                // when the reply is null or cannot be parsed.
                                                progressDialog.dismiss();
                                                // A null result means sendRequest hit an
                                                // IOException; the user is told, and the clear
                                                // dialog stays open with its button available for
                                                // another try.
                                                if (result == null)
                                                {
                                                    Toast.makeText(Stage188.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                                    return;
                                                }

                                                // "status", "data" and "stagestatus" are required,
                                                // and getString throws a JSONException if any is
                                                // missing, which leads to the toast in the catch
                                                // block.
                                                JSONObject jsonObject = new JSONObject(result);
                                                String req_status = jsonObject.getString("status");
                                                String req_data = jsonObject.getString("data");
                                                String tempstatus = jsonObject.getString("stagestatus");
                                                // "stagetime" is optional; tempspe stays null when
                                                // the reply lacks it.
                                                String tempspe = null;
                                                if(jsonObject.has("stagetime"))
                                                {
                                                    tempspe = jsonObject.getString("stagetime");
                                                }
                                                if (jsonObject.getString("status") != null)
                                                {
                                                    // A status of 1 means the data object carries the
                                                    // updated amounts; any other number skips the
                                                    // preference writes and goes straight to Stage189.
                                                    if (Integer.parseInt(req_status) == 1)
                                                    {
                                                        // getString returns the JSON text of a nested
                                                        // object, so this parse works whether "data" is sent
                                                        // as an object or as a string containing JSON.
                                                        JSONObject object1 = new JSONObject(req_data);

                                                        String check_amount = object1.getString("amount");
                                                        String check_total = object1.getString("total_coin");
                                                        String check_clear = object1.getString("clearstage");
                                                        String check_skip = object1.getString("skipstage");

                                                        // Saves the four values from the reply under the
                                                        // same preference file onCreate reads, so the next
                                                        // stage's screen starts with the new amount.
                                                        SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                        editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", check_amount);
                                                        editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", check_total);
                                                        editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", check_clear);
                                                        editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", check_skip);
                                                        editor.apply();

                                                        // A stagestatus of 1 moves on to Stage189; any other
                                                        // value stores stagetime as REMTIME and goes back to
                                                        // Main_Menu.
                                                        if (Integer.parseInt(tempstatus) == 1) {
                                                            Intent mainActivity = new Intent(Stage188.this, Stage189.class);
                                                            // The clear dialog is dismissed before the activity
                                                            // finishes, so it is not left attached to a
                                                            // finishing window.
                                                            openDialog.dismiss();
                                                            startActivity(mainActivity);
                                                            finish();
                                                        } else {
                                                            SharedPreferences.Editor editor4 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                            // If the reply had no stagetime, tempspe is null,
                                                            // and SharedPreferences treats putString with null
                                                            // as removing REMTIME.
                                                            editor4.putString("play2earn.SHARED_PREFS.REMTIME", tempspe);
                                                            editor4.apply();

                                                            Intent mainActivity = new Intent(Stage188.this, Main_Menu.class);
                                                            openDialog.dismiss();
                                                            startActivity(mainActivity);
                                                            finish();
                                                        }
                                                    }
                                                    else
                                                    {
                                                        // When status is not 1, the same move to Stage189
                                                        // happens, without any preference update.
                                                        Intent mainActivity = new Intent(Stage188.this, Stage189.class);
                                                        openDialog.dismiss();
                                                        startActivity(mainActivity);
                                                        finish();
                                                    }
                                                }
                                            }
                                            catch (JSONException e)
                                            {
                                                // Reached on malformed JSON or missing required
                                                // keys; the clear dialog stays open so the button
                                                // can be pressed again.
                                                e.printStackTrace();
                                                Toast.makeText(Stage188.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    };
                                    // Started with no parameters, as noted at doInBackground.
                                    task.execute();
                                }

                                @Override
                                public void a(){
                                    // Shows the interstitial only if it has finished loading;
                                    // otherwise nothing appears.
                                    showInterstitialAd();
                                }

                                @Override
                                public void b(){ c(); }

                                @Override
                                public void d(){}
                            });

                    }
                });
                // The width fills the screen and the height wraps the content; it is applied after
                // show(), once the dialog window exists.
                WindowManager.LayoutParams layoutParams = openDialog.getWindow().getAttributes();
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                openDialog.getWindow().setAttributes(layoutParams);
            }

            @Override
            public void onStepChanged(int steps) {
                // The listener passes an int; concatenating it with "" turns it into text, for
                // example 12 becomes "12".
                stepText.setText("" + steps);
            }

            @Override
            public void onTimeChanged(int time) {
                // Same int-to-text conversion for the time value the jigsaw view reports.
                timeText.setText("" + time);
            }

            @Override
            public void onGameOver(){

                // Game-over dialog, locked the same way as the clear dialog, so only its button
                // closes it.
                final Dialog openDialog = new Dialog(Stage188.this);
                openDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                openDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                openDialog.setContentView(R.layout.gameover);
                openDialog.setCanceledOnTouchOutside(false);
                openDialog.setCancelable(false);
                openDialog.show();

                Button tap = (Button) openDialog.findViewById(R.id.btn);
                tap.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        // The dialog is closed before the puzzle restarts, so the restarted board
                        // is visible right away.
                        openDialog.dismiss();
                        jigsawLayout.restart();
                    }
                });
                WindowManager.LayoutParams layoutParams = openDialog.getWindow().getAttributes();
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                openDialog.getWindow().setAttributes(layoutParams);
            }
        });

        // Leaves the stage for Main_Menu and finishes this activity, so back does not return to
        // it.
        menuButton = (ImageView) findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Stage188.this, Main_Menu.class);
                startActivity(intent);
                finish();
            }
        });

        resetButton = (ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the view's reset; onGameOver uses restart instead.
                jigsawLayout.reset();
            }
        });

        // Skip path: loads an interstitial and, through the listener, sends the stage request with
        // mode 1.
        nextStageButton = (ImageView) findViewById(R.id.nextstage);
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Initialize Ad.
                interstitialAd = new InterstitialAd(Stage188.this);
                // Insert the Ad Unit ID
                interstitialAd.setAdUnitId(fullscreenAdId);

                interstitialAd.loadAd(adRequest);
                // Here b and d only record adChoice, c sends the request when adChoice is "yes",
                // and a shows the ad.
                interstitialAd.setAdListener(new AdListener(){

                    @Override
                    public void c(){
                        // Skipping the stage is only sent when the ad callbacks marked it as watched
                        if(adChoice.equals("yes")){
                            // The task has the same structure as the clear-path task; it differs
                            // in the mode value, the preference keys written, and having no dialog
                            // to dismiss.
                            task = new AsyncTask<String, String, String>() {
                                @Override
                                protected String doInBackground(String... params)
                                {
                                    // params is empty because execute() is called without
                                    // arguments, and sendRequest ignores it.
                                    return sendRequest(params);
                                }

                                @Override
                                protected void onPostExecute(String result) {
                                    handleResult(result);
                                }

                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    // Same blocking spinner as the clear path, dismissed in
                                    // handleResult.
                                    progressDialog = new ProgressDialog(Stage188.this,R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                // Same POST and read sequence as the clear path; it returns the
                                // body, or null on IOException.
                                protected String sendRequest(String... arg0)
                                {
                                    String result = null;
                                    HttpURLConnection conn = null;
                                    try
                                    {
                                        URL url = new URL("https://www.game-server.example/swappy/");
                                        conn = (HttpURLConnection) url.openConnection();
                                        // Same limits: 15 s to connect and 10 s between reads,
                                        // with a timeout giving a null result.
                                        conn.setReadTimeout(10000 /* milliseconds */);
                                        conn.setConnectTimeout(15000 /* milliseconds */);
                                        conn.setRequestMethod("POST");
                                        conn.setDoInput(true);
                                        conn.setDoOutput(true);

                                        // Same form as the clear path except mode is "1".
                                        String postParam = new Uri.Builder().appendQueryParameter("action", "clearstages").appendQueryParameter("uid", uid).appendQueryParameter("mode", "1").appendQueryParameter("stage", "188").build().getEncodedQuery();
                                        OutputStream osOP = conn.getOutputStream();
                                        BufferedWriter writerOP = new BufferedWriter(new OutputStreamWriter(osOP, "UTF-8"));
                                        writerOP.write(postParam);
                                        writerOP.flush();
                                        writerOP.close();
                                        // Non-2xx statuses throw here as well, giving a null
                                        // result.
                                        BufferedReader readAPIResult = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                        StringBuilder resultAPIString = new StringBuilder();
                                        String line = "";

                                        // Lines are joined with "\n", which the JSON parser
                                        // ignores.
                                        while ((line = readAPIResult.readLine()) != null)
                                        {
                                            resultAPIString.append(line);
                                            resultAPIString.append("\n");
                                        }

                                        readAPIResult.close();
                                        result = resultAPIString.toString();
                                    }
                                    catch (IOException e)
                                    {
                                        // Leaves result null for the toast in handleResult.
                                        e.printStackTrace();
                                    }
                                    finally
                                    {
                                        // Releases the connection whatever the outcome.
                                        if (conn != null)
                                        {
                                            conn.disconnect();
                                        }
                                    }
                                    return result;
                                }

                                // UI-thread handler for the skip reply. On success it saves values
                                // and changes screens like the clear path.
                                protected void handleResult(String result) {
                                    try
                                    {
                                        // Dismissed before any check, so the spinner closes on
                                        // every outcome.
                                        progressDialog.dismiss();
                                        if (result == null)
                                        {
                                            // Network failure; the user stays on the stage and can
                                            // press next-stage again.
                                            Toast.makeText(Stage188.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }

                                        // Missing required keys throw a JSONException and lead to
                                        // the toast below.
                                        JSONObject jsonObject = new JSONObject(result);
                                        String req_status = jsonObject.getString("status");
                                        String req_data = jsonObject.getString("data");
                                        String tempstatus = jsonObject.getString("stagestatus");
                                        // Optional time value, used only on the Main_Menu branch.
                                        String tempspe = null;
                                        if(jsonObject.has("stagetime"))
                                        {
                                            tempspe = jsonObject.getString("stagetime");
                                        }
                                        if (jsonObject.getString("status") != null)
                                        {
                                            // A status of 1 saves the reply's values; any other
                                            // number goes directly to Stage189.
                                            if (Integer.parseInt(req_status) == 1)
                                            {
                                                // Parses "data" whether it arrives as a nested
                                                // object or as a JSON string.
                                                JSONObject object1 = new JSONObject(req_data);

                                                String check_amount = object1.getString("amount");
                                                object1.getString("total_coin");
                                                String check_clear = object1.getString("clearstage");
                                                String check_skip = object1.getString("skipstage");

                                                SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", check_amount);
                                                // This path writes SIGNUP_AMOUNT, STAGE_SKIP and
                                                // STAGE_CLEAR but not TOTAL_COIN.
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", check_skip);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", check_clear);
                                                editor.apply();

                                                // A stagestatus of 1 opens Stage189; otherwise
                                                // REMTIME is saved and Main_Menu opens.
                                                if (Integer.parseInt(tempstatus) == 1) {
                                                    Intent mainActivity = new Intent(Stage188.this, Stage189.class);
                                                    startActivity(mainActivity);
                                                    finish();
                                                } else {
                                                    SharedPreferences.Editor editor4 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    // A null tempspe removes REMTIME instead of storing
                                                    // a value.
                                                    editor4.putString("play2earn.SHARED_PREFS.REMTIME", tempspe);
                                                    editor4.apply();

                                                    Intent mainActivity = new Intent(Stage188.this, Main_Menu.class);
                                                    startActivity(mainActivity);
                                                    finish();
                                                }
                                            }
                                            else{

                                                // A status other than 1 still advances to Stage189
                                                // without saving anything.
                                                Intent mainActivity = new Intent(Stage188.this, Stage189.class);
                                                startActivity(mainActivity);
                                                finish();
                                            }
                                        }
                                    }
                                    catch (JSONException e)
                                    {
                                        e.printStackTrace();
                                        // Reports a reply that is not valid JSON or lacks a
                                        // required key.
                                        Toast.makeText(Stage188.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };
                            // Started only from c, and only when adChoice is "yes".
                            task.execute();
                        }
                    }

                    @Override
                    public void a(){
                        // Does nothing if the ad has not finished loading.
                        showInterstitialAd();
                    }

                    @Override
                    public void b(){
                        // Marks the ad as not completed, so a later c call sends nothing.
                        adChoice="no";
                    }

                    @Override
                    public void d(){
                        // Marks the ad as completed, which lets c send the skip request.
                        adChoice="yes";
                    }
                });
            }
        });

        // First-launch intro. OPEN_APP is set to "yes" before the dialog is shown, so later
        // launches skip it even if the app closes while it is open.
        if(openApp.equals("")){
            SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
            editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editor.apply();

            final Dialog introDialog = new Dialog(Stage188.this);
            introDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            introDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            introDialog.setContentView(R.layout.intro);
            introDialog.setCanceledOnTouchOutside(false);
            introDialog.setCancelable(false);
            introDialog.show();

            // The intro can only be closed by this image button, because back and outside touches
            // are disabled.
            ImageView gotit = (ImageView) introDialog.findViewById(R.id.btn);
            gotit.setOnClickListener(new View.OnClickListener() {

                @Override

                public void onClick(View v)

                {
                    introDialog.dismiss();
                }
            });
            // Unlike the game dialogs, the intro fills the screen in both width and height.
            WindowManager.LayoutParams layoutParams = introDialog.getWindow().getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            introDialog.getWindow().setAttributes(layoutParams);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu_main into the options menu; returning true makes it visible.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is reported as handled but has no action; other items go to the
        // default handling.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the jigsaw view whenever the activity leaves the foreground, including while
        // DialogActivity or an interstitial is on top.
        jigsawLayout.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the jigsaw view each time the activity returns to the foreground, matching the
        // pause in onPause.
        jigsawLayout.resume();
    }

    /**
     * Shows the current interstitial only if it has finished loading; if not, the call does
     * nothing and no ad appears for that press.
     */
    private void showInterstitialAd()
	{
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
