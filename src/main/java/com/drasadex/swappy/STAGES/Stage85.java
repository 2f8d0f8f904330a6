/*
 * Runs stage 85 of a puzzle game: it hosts the Stage_85Image puzzle view, shows its step and time
 * counts, and reports a finished stage to a server before moving on. onCreate reads the user id,
 * balance and ad unit ids from the "play2earn.SHARED_PREFS" file, builds the bottom banner and
 * registers a JigsawListener3 whose callbacks drive the cleared and game-over dialogs. The clear
 * dialog's button and the next-stage button each create an interstitial whose listener starts an
 * AsyncTask. That task POSTs a clearstages request with mode 0 or 1, stores the returned amounts
 * back in the same preferences and opens Stage86 or Main_Menu. onPause and onResume forward to the
 * puzzle view so the puzzle pauses and resumes with the activity.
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
import com.google.android.gms.ads.InterstitialAd;
import com.drasadex.swappy.ExtraFiles.DialogActivity;
import com.drasadex.swappy.ExtraFiles.Main_Menu;
import com.drasadex.swappy.R;
import com.drasadex.swappy.view9.Stage_85Image;
import com.drasadex.swappy.view9.JigsawListener3;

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

public class Stage85 extends Activity
{
    /**
     * Custom puzzle view from the layout; its listener reports clears, step and time changes and
     * game over, and this activity calls resetPuzzle, restartGame, pauseGame and resumeGame on it.
     */
    private Stage_85Image jigsawView;
    private TextView levelText;
    private TextView stepText;
    private TextView timeText;
    private TextView earnedText;
    private ImageView menuButton, resetButton, nextStageButton;
    ImageView menuIcon;
    /**
     * Strings loaded from preferences in onCreate, each defaulting to "" when its key is absent;
     * fullscreenAdChoice is set only by the next-stage ad listener's b() and d() and read in its
     * c().
     */
    String userId,signupAmount,bottomAdId,openApp,fullscreenAdId, fullscreenAdChoice;
    private SharedPreferences prefs;
    /**
     * One progress dialog field shared by both request paths; each onPreExecute replaces it and
     * each onPostExecute dismisses whichever dialog was stored last.
     */
    private ProgressDialog progressDialog;
    /**
     * Holds the most recently started request task; each click path assigns a fresh AsyncTask,
     * because an AsyncTask instance can be executed only once.
     */
    AsyncTask<String,String,String> stageTask;
    /**
     * Replaced on each button click; showInterstitial reads this field, so it acts on the latest
     * ad created.
     */
    InterstitialAd interstitialAd;
    /**
     * Built once in onCreate and reused for the banner and for every interstitial load.
     */
    com.google.android.gms.ads.AdRequest adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage85_screen);

        // Reads from the same preferences file that the request handlers below write to, so the
        // balance shown here reflects the last value written to SIGNUP_AMOUNT.
        prefs=getSharedPreferences("play2earn.SHARED_PREFS", Activity.MODE_PRIVATE);
        // openApp stays "" until the intro block at the end of onCreate writes "yes", and that
        // value decides whether the intro dialog appears.
        openApp=prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        userId=prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount=prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        bottomAdId=prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdId=prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");

        jigsawView=(Stage_85Image)findViewById(R.id.jigsawLayout);
        levelText=(TextView)findViewById(R.id.level);
        stepText=(TextView)findViewById(R.id.step);
        timeText=(TextView)findViewById(R.id.time);
        earnedText=(TextView)findViewById(R.id.earned);
        menuIcon=(ImageView)findViewById(R.id.menu);

        // The stored balance is shown as-is; it is not refreshed after a successful request,
        // because the activity finishes and moves on.
        earnedText.setText(signupAmount);
        // The level number is fixed text for this screen; ""+85 turns the int into the string
        // "85".
        levelText.setText(""+85);
        // This placeholder is cast to RelativeLayout below, so the adMobView element must be a
        // RelativeLayout or the cast throws ClassCastException.
        View adView = findViewById(R.id.adMobView);
        // The banner is created in code so that its unit id can be taken from the AD_ID_BOTTOM
        // preference read above.
        final com.google.android.gms.ads.AdView mAdView = new com.google.android.gms.ads.AdView(Stage85.this);
        mAdView.setAdSize(com.google.android.gms.ads.AdSize.g);
        mAdView.setAdUnitId(bottomAdId);
        ((RelativeLayout) adView).addView(mAdView);

        // adRequest is kept in a field because the interstitials created in the click handlers
        // load with this same request object.
        adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // The top menu icon opens DialogActivity on top without finishing this stage, so the
        // puzzle is still here when that activity closes.
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(Stage85.this,DialogActivity.class);
                startActivity(in);
            }
        });

        // Every puzzle-view event arrives through this one listener: onStageCleared and onGameOver
        // build dialogs, and onStepChanged and onTimeChanged update the counters.
        jigsawView.setImageListener(new JigsawListener3()
        {
            @Override
            public void onStageCleared()
            {

                // Modal clear dialog: it has no title and a transparent background so the
                // cleargame layout draws its own frame, and neither the back key nor an outside
                // touch can close it.
                final Dialog dialog = new Dialog(Stage85.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();

                // Both buttons are final so the timer and the click listener below can use them;
                // onFinish shows btn and hides btndummy.
                final Button btn = (Button) dialog.findViewById(R.id.btn);
                final Button btndummy = (Button) dialog.findViewById(R.id.btndummy);

                // Ten-second countdown with one-second ticks. onTick shows the whole seconds left
                // by integer division, so l = 6980 gives "Wait for: 6".
                new CountDownTimer(10000,1000) {
                    @Override
                    public void onTick(long l) {
                        btndummy.setText("Wait for: " + l/1000);
                    }

                    @Override
                    public void onFinish() {
                        btn.setVisibility(View.VISIBLE);
                        btndummy.setVisibility(View.GONE);
                    }
                }.start();

                // Pressing continue builds a new interstitial with the fullscreen unit id and
                // loads it with the shared adRequest; the stage report starts from the ad
                // listener, not from this click.
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view)
                    {
                        interstitialAd = new InterstitialAd(Stage85.this);
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        interstitialAd.loadAd(adRequest);

                        // In this listener a() shows the interstitial through showInterstitial,
                        // b() forwards to c(), c() sends the mode-0 report, and d() does nothing.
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
                            public void c()
                            {
                                // Mode-0 report: doInBackground makes the network call off the
                                // main thread, while onPreExecute and onPostExecute run on the
                                // main thread to show the spinner and act on the reply.
                                stageTask= new AsyncTask<String, String, String>() {

                                    @Override
                                    protected String doInBackground(String... strings)
                                    {
                                        // result stays null when any IOException occurs, and
                                        // onPostExecute treats null as no server reply.
                                        String result=null;
                                        HttpURLConnection urlConnection = null;
                                        try {
                                            String link="https://www.puzzle-server.example/stages/";
                                            URL url=new URL(link);
                                            urlConnection = (HttpURLConnection) url.openConnection();
                                            // The read timeout is 10 s and the connect timeout 15
                                            // s; exceeding either throws an IOException subclass,
                                            // which the catch below handles.
                                            urlConnection.setReadTimeout(10000 /* milliseconds */);
                                            urlConnection.setConnectTimeout(15000 /* milliseconds */);
                                            // POST with output enabled, so the form body can be
                                            // written to the request stream.
                                            urlConnection.setRequestMethod("POST");
                                            urlConnection.setDoInput(true);
                                            urlConnection.setDoOutput(true);

                                            // Uri.Builder is used here only to percent-encode the
                                            // form fields; with uid abc the encoded query is
                                            // action=clearstages&uid=abc&mode=0&stage=85.
                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid", userId)
                                                    .appendQueryParameter("mode", "0")
                                                    .appendQueryParameter("stage", "85");

                                            String query = builder.build().getEncodedQuery();

                                            // The query is written as the UTF-8 request body, and
                                            // closing the writer ends the body before the response
                                            // stream is opened.
                                            OutputStream os = urlConnection.getOutputStream();
                                            BufferedWriter writer = new BufferedWriter(
                                                    new OutputStreamWriter(os, "UTF-8"));
                                            writer.write(query);
                                            writer.flush();
                                            writer.close();
                                            BufferedReader in = new BufferedReader(
                                                    new InputStreamReader(
                                                            urlConnection.getInputStream()));

                                            // Each line gets a trailing newline, so a one-line
                                            // reply becomes that text plus "\n", which JSONObject
                                            // still parses.
                                            StringBuilder sb = new StringBuilder();
                                            String line;
                                            while ((line = in.readLine()) != null) {
                                                sb.append(line).append("\n");
                                            }
                                            in.close();

                                            result = sb.toString();
                                        }
                                        catch (IOException e)
                                        {
                                            e.printStackTrace();
                                        }
                                        finally
                                        {
                                            // Disconnect runs whether or not the request failed,
                                            // releasing the connection.
                                            if (urlConnection != null)
                                            {
                                                urlConnection.disconnect();
                                            }
                                        }
                                        return result;
                                    }

                                    @Override
                                    protected void onPreExecute()
                                    {
                                        super.onPreExecute();

                                        // Non-cancelable spinner using the StyledDialog theme and
                                        // the progressbar drawable; it stays up until
                                        // onPostExecute dismisses it.
                                        progressDialog = new ProgressDialog(Stage85.this, R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }

                                    @Override
                                    protected void onPostExecute(String s)
                                    {
                                        try
                                        {
                                            // The spinner is dismissed first, so it closes on
                                            // every outcome, including the null and JSON-error
                                            // paths.
                                            progressDialog.dismiss();

                                            // no response from the server
                                            if (s == null)
                                            {
                                                Toast.makeText(Stage85.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }

                                            // status, data and stagestatus must be present,
                                            // because getString throws JSONException when any is
                                            // missing, which lands in the catch below and shows a
                                            // toast. stagetime is optional and stays null when
                                            // absent.
                                            JSONObject jsonObject = new JSONObject(s);
                                            String status = jsonObject.getString("status");
                                            String data = jsonObject.getString("data");
                                            String stageStatus = jsonObject.getString("stagestatus");
                                            String stageTime = null;
                                            if(jsonObject.has("stagetime"))
                                                stageTime = jsonObject.getString("stagetime");
                                            if(jsonObject.getString("status") != null)
                                            {
                                                // status is parsed as an int: 1 means data carries
                                                // updated balances, and any other value goes
                                                // straight to Stage86 without storing anything.
                                                int stat = Integer.parseInt(status);
                                                if (stat == 1)
                                                {
                                                    // data was read with getString, which returns the
                                                    // JSON text of a nested object, so it is parsed
                                                    // again here; amount, total_coin, clearstage and
                                                    // skipstage must all be present.
                                                    JSONObject jdata = new JSONObject(data);
                                                    String upDatedAmount = jdata.getString("amount");
                                                    String totalCoin = jdata.getString("total_coin");
                                                    String stageClear = jdata.getString("clearstage");
                                                    String stageSkip = jdata.getString("skipstage");

                                                    // apply updates the in-memory preferences at once
                                                    // and writes to disk in the background, so the next
                                                    // activity already sees the new balance.
                                                    SharedPreferences prefs = getSharedPreferences("play2earn.SHARED_PREFS", Activity.MODE_PRIVATE);
                                                    SharedPreferences.Editor editor = prefs.edit();
                                                    editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", upDatedAmount);
                                                    editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", totalCoin);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", stageClear);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", stageSkip);
                                                    editor.apply();

                                                    // A stagestatus of 1 continues to Stage86; any other
                                                    // value saves stagetime and returns the player to
                                                    // Main_Menu.
                                                    int sStage = Integer.parseInt(stageStatus);
                                                    if (sStage==1)
                                                    {
                                                        // The clear dialog is dismissed before finish so
                                                        // that its window is not left attached to a
                                                        // destroyed activity.
                                                        Intent in = new Intent(Stage85.this, Stage86.class);
                                                        dialog.dismiss();
                                                        startActivity(in);
                                                        finish();
                                                    }
                                                    else
                                                    {
                                                        // When stagetime was absent, stageTime is null, and
                                                        // putString with a null value removes REMTIME
                                                        // instead of storing text.
                                                        SharedPreferences prf = getSharedPreferences("play2earn.SHARED_PREFS", Activity.MODE_PRIVATE);
                                                        SharedPreferences.Editor ed = prf.edit();
                                                        ed.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
                                                        ed.apply();

                                                        Intent in = new Intent(Stage85.this, Main_Menu.class);
                                                        dialog.dismiss();
                                                        startActivity(in);
                                                        finish();
                                                    }
                                                }
                                                else
                                                {
                                                    Intent in = new Intent(Stage85.this, Stage86.class);
                                                    dialog.dismiss();
                                                    startActivity(in);
                                                    finish();
                                                }
                                            }
                                        }
                                        catch (JSONException e)
                                        {
                                            e.printStackTrace();
                                            Toast.makeText(Stage85.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                };
                                stageTask.execute();
                            }

                            // Unlike the next-stage listener, this one needs no choice flag,
                            // because b() calls c() directly.
                            @Override
                            public void d() {
                            }
                        });
                    }
                });
                // MATCH_PARENT wide and WRAP_CONTENT high, so the dialog spans the screen
                // width. The call comes after show() so it applies to the shown window.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            // The step count is shown as plain digits; steps + "" converts the int to a string.
            @Override
            public void onStepChanged(int steps)
            {
                stepText.setText(steps + "");
            }

            // The time value is shown exactly as the view reports it, with no formatting, so 45
            // appears as "45".
            @Override
            public void onTimeChanged(int time)
            {
                timeText.setText(time+"");
            }

            @Override
            public void onGameOver()
            {
                // The game-over dialog is built in the same modal way as the clear dialog, but
                // from the gameover layout.
                final Dialog dialog = new Dialog(Stage85.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();

                Button btn = (Button) dialog.findViewById(R.id.btn);
                // The button dismisses the dialog and calls restartGame on the puzzle view; no
                // server request is made for a lost stage.
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        jigsawView.restartGame();
                    }
                });

                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });

        menuButton=(ImageView)findViewById(R.id.menuButton);
        // The main menu button opens Main_Menu and finishes this activity, so pressing back in the
        // menu does not return to stage 85.
        menuButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent in=new Intent(Stage85.this,Main_Menu.class);
                startActivity(in);
                finish();
            }
        });

        resetButton=(ImageView)findViewById(R.id.resetButton);
        // Reset only calls resetPuzzle on the view; in this file the step and time text change
        // only through the listener callbacks.
        resetButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                jigsawView.resetPuzzle();
            }
        });

        nextStageButton=(ImageView)findViewById(R.id.nextstage);
        // Next-stage button: it uses the same interstitial setup as the clear dialog, but reports
        // with mode 1 and only when fullscreenAdChoice is "yes".
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                interstitialAd = new InterstitialAd(Stage85.this);
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);
                // In this listener a() shows the ad, b() sets fullscreenAdChoice to "no", d() sets
                // it to "yes", and c() sends the report only when the last of those two to run
                // chose "yes".
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void a()
                    {
                        showInterstitial();
                    }

                    @Override
                    public void b() {
                        fullscreenAdChoice = "no";
                    }

                    @Override
                    public void d() {
                        fullscreenAdChoice = "yes";
                    }

                    @Override
                    public void c() {
                        // A value of "no" skips the request entirely, so the player stays on this
                        // stage.
                        if(fullscreenAdChoice.equals("yes"))
                        {
                            // Mode-1 report: it uses the same transport and timeouts as the mode-0
                            // task and differs in the mode field and in which keys it saves.
                            stageTask = new AsyncTask<String, String, String>() {

                                @Override
                                protected String doInBackground(String... strings)
                                {
                                    String result = null;
                                    HttpURLConnection urlConnection = null;
                                    try
                                    {
                                        String link = "https://www.puzzle-server.example/stages/";
                                        URL url = new URL(link);
                                        urlConnection = (HttpURLConnection) url.openConnection();
                                        urlConnection.setReadTimeout(10000 /* milliseconds */);
                                        urlConnection.setConnectTimeout(15000 /* milliseconds */);
                                        urlConnection.setRequestMethod("POST");
                                        urlConnection.setDoInput(true);
                                        urlConnection.setDoOutput(true);

                                        // For uid abc this encodes to
                                        // action=clearstages&uid=abc&mode=1&stage=85.
                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", userId)
                                                .appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage", "85");

                                        String query = builder.build().getEncodedQuery();

                                        OutputStream os = urlConnection.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(query);
                                        writer.flush();
                                        writer.close();
                                        // The response is read without naming a charset, so the
                                        // platform default decodes it, while the request body
                                        // above is written as UTF-8.
                                        BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                                        StringBuilder sb = new StringBuilder();
                                        String line;
                                        while ((line = in.readLine()) != null) {
                                            sb.append(line).append("\n");
                                        }
                                        in.close();
                                        result = sb.toString();
                                    }
                                    catch (IOException e)
                                    {
                                        e.printStackTrace();
                                    }
                                    finally
                                    {
                                        if (urlConnection != null)
                                        {
                                            urlConnection.disconnect();
                                        }
                                    }
                                    return result;
                                }

                                @Override
                                protected void onPreExecute()
                                {
                                    super.onPreExecute();

                                    progressDialog = new ProgressDialog(Stage85.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                @Override
                                protected void onPostExecute(String s)
                                {
                                    try {
                                        progressDialog.dismiss();

                                        // no response from the server
                                        if (s == null)
                                        {
                                            Toast.makeText(Stage85.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }

                                        JSONObject jsonObject = new JSONObject(s);
                                        String status = jsonObject.getString("status");
                                        String data = jsonObject.getString("data");
                                        String stageStatus = jsonObject.getString("stagestatus");
                                        String stageTime = null;
                                        if(jsonObject.has("stagetime"))
                                            stageTime = jsonObject.getString("stagetime");
                                        if (jsonObject.getString("status") != null)
                                        {
                                            int stat = Integer.parseInt(status);
                                            if (stat == 1)
                                            {
                                                // amount, total_coin, clearstage and skipstage must
                                                // all be present or the JSONException path runs;
                                                // amount, skipstage and clearstage are saved below.
                                                JSONObject jdata = new JSONObject(data);
                                                String upDatedAmount = jdata.getString("amount");
                                                jdata.getString("total_coin");
                                                String stageClear = jdata.getString("clearstage");
                                                String stageSkip = jdata.getString("skipstage");

                                                SharedPreferences prefs = getSharedPreferences("play2earn.SHARED_PREFS", Activity.MODE_PRIVATE);
                                                SharedPreferences.Editor editor = prefs.edit();
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", upDatedAmount);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", stageSkip);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", stageClear);
                                                editor.apply();

                                                int sStage = Integer.parseInt(stageStatus);
                                                if(sStage == 1)
                                                {
                                                    // No clear dialog exists on this path, so the
                                                    // activity just starts Stage86 and finishes.
                                                    Intent in = new Intent(Stage85.this, Stage86.class);
                                                    startActivity(in);
                                                    finish();
                                                }
                                                else
                                                {
                                                    SharedPreferences prf = getSharedPreferences("play2earn.SHARED_PREFS", Activity.MODE_PRIVATE);
                                                    SharedPreferences.Editor ed = prf.edit();
                                                    ed.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
                                                    ed.apply();

                                                    Intent in = new Intent(Stage85.this, Main_Menu.class);
                                                    startActivity(in);
                                                    finish();
                                                }
                                            }
                                            else
                                            {
                                                Intent in = new Intent(Stage85.this, Stage86.class);
                                                startActivity(in);
                                                finish();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(Stage85.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };
                            stageTask.execute();
                        }
                    }
                });
            }
        });

        // First-run intro: openApp is "" until this block stores "yes", so once that key is set
        // the intro is skipped.
        if(openApp.equals(""))
        {
            SharedPreferences prefsn = getSharedPreferences("play2earn.SHARED_PREFS", Activity.MODE_PRIVATE);
            SharedPreferences.Editor ed = prefsn.edit();
            // The flag is saved before the dialog is shown, so closing the app while the intro is
            // open still marks it as seen.
            ed.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            ed.apply();

            final Dialog det = new Dialog(Stage85.this);
            det.requestWindowFeature(Window.FEATURE_NO_TITLE);
            det.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            det.setContentView(R.layout.intro);
            det.setCanceledOnTouchOutside(false);
            det.setCancelable(false);
            det.show();

            // This button is the intro's only exit, because the dialog ignores the back key and
            // outside touches.
            ImageView btnOk = (ImageView) det.findViewById(R.id.btn);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    det.dismiss();
                }
            });

            // MATCH_PARENT for both sides fills the whole screen with the intro.
            det.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflates menu_main; returning true makes the menu visible.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed with no action, and other items fall through to the
        // default handling.
        if (id == R.id.action_settings)
        {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The puzzle view is paused whenever the activity leaves the foreground, including while
        // DialogActivity covers it.
        jigsawView.pauseGame();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counterpart of onPause; it also runs after onCreate on first start, so resumeGame is
        // called once before any pause.
        jigsawView.resumeGame();
    }

    /**
     * Shows the current interstitial only if it has finished loading; otherwise nothing happens
     * and the ad is not shown.
     */
    private void showInterstitial()
    {
        if (interstitialAd.isLoaded()){
            interstitialAd.show();
        }
    }
}
