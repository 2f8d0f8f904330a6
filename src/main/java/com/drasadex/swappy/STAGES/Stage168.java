/*
 * Runs puzzle stage 168: it shows the puzzle view with step and time counters, a bottom banner ad,
 * and dialogs for a cleared or failed stage. Values saved in shared preferences (user id, ad unit
 * ids, earned amount, first-open flag) are read once in onCreate and used by the click handlers.
 * Clearing the stage, or tapping the next-stage button, creates an interstitial ad whose listener
 * posts a form request to the stage server in a background task. The JSON reply updates the saved
 * amounts, then opens Stage169 or the main menu and finishes this activity. onPause and onResume
 * pass lifecycle changes on to the puzzle view.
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
import com.drasadex.swappy.view17.Stage_168Image;
import com.drasadex.swappy.view17.StageImageListener;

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
 * Wires the puzzle view's callbacks to text views and dialogs; all network and navigation work is
 * started from listeners registered in onCreate.
 */
public class Stage168 extends Activity
{
    /**
     * Puzzle view that reports step, time, clear and game-over events through the
     * StageImageListener set in onCreate; it is also paused, resumed, reset and restarted from
     * here.
     */
    private Stage_168Image jigsawView;
    private TextView levelText, stepText, timeText, earnedText;
    private ImageView menuButton, resetButton, nextStageButton;
    ImageView menuIcon;

    /**
     * Loaded in onCreate and read there only; the response handlers open their own editors on the
     * same preferences file.
     */
    private SharedPreferences prefs = null;
    private ProgressDialog progressDialog;
    /**
     * Holds the most recently started stage request; both the clear-dialog flow and the next-stage
     * flow assign it.
     */
    AsyncTask<String,String,String> requestTask;
    AdRequest adRequest;
    /**
     * Replaced by a new instance on each clear-dialog or next-stage click, and showInterstitialAd
     * always works on whichever instance is stored here last.
     */
    InterstitialAd interstitialAd;
    // "yes" or "no", set by the next-stage ad listener
    String interstitialWatched;
    /**
     * Copies of saved preference strings; each defaults to "" when its key has never been written.
     */
    String openAppFlag, userId, signupAmount, fullscreenAdId, bottomAdId;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage168_screen);

        // The same file name and key prefix are used by every read and write in this activity, so
        // a key read here can be one that a previous stage's response stored.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
        openAppFlag = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdId=prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN","");

        jigsawView = (Stage_168Image) findViewById(R.id.jigsawLayout);

        levelText = (TextView)findViewById(R.id.level);
        stepText = (TextView)findViewById(R.id.step);
        timeText = (TextView)findViewById(R.id.time);
        earnedText = (TextView)findViewById(R.id.earned);

        menuIcon = (ImageView)findViewById(R.id.menu);

        // Shows the earned amount saved by the last successful server reply (SIGNUP_AMOUNT key),
        // or an empty string if none has been stored yet.
        earnedText.setText(signupAmount);
        levelText.setText("168");

        // The adMobView element must be a RelativeLayout in the layout, or the cast below throws
        // ClassCastException.
        View v = findViewById(R.id.adMobView);
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.g);
        adView.setAdUnitId(bottomAdId);
        ((RelativeLayout) v).addView(adView);

        // This request object is also reused later to load each interstitial ad.
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Opens DialogActivity on top of this screen without finishing the stage, so the puzzle
        // stays in memory underneath.
        menuIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                Intent i=new Intent(Stage168.this,DialogActivity.class);
                startActivity(i);
            }
        });

        // Callbacks from the puzzle view: two mirror counters into text views, and the other two
        // open a modal result dialog.
        jigsawView.setImageListener(new StageImageListener()
        {
            @Override
            public void onStepChanged(int i)
            {
                // Prefixing "" turns the int into its decimal string, e.g. 12 becomes "12".
                stepText.setText(""+i);
            }
            @Override
            public void onTimeChanged(int i)
            {
                timeText.setText(""+i);
            }

            @Override
            public void onStageCleared()
            {
                // The clear dialog is modal: it can't be cancelled by touch or the back key, so
                // the only way on is its button, and that button starts the ad and request chain.
                final Dialog successDialog = new Dialog(Stage168.this);
                successDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                successDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                successDialog.setContentView(R.layout.cleargame);
                successDialog.setCanceledOnTouchOutside(false);
                successDialog.setCancelable(false);
                successDialog.show();
                final Button btn =(Button)successDialog.findViewById(R.id.btn);
                final Button btndummy =(Button)successDialog.findViewById(R.id.btndummy);

                // Keeps the real button hidden for 10 seconds, updating the placeholder button
                // once per second.
                new CountDownTimer(10000,1000)
                {
                    @Override
                    public void onTick(long leftTimeInMilliseconds)
                    {
                        // Integer division of the remaining milliseconds gives whole seconds, e.g.
                        // 9400 ms left shows "Wait for: 9".
                        btndummy.setText("Wait for: "+ leftTimeInMilliseconds / 1000);
                    }

                    @Override
                    public void onFinish()
                    {
                        // After the countdown ends the real button replaces the placeholder; until
                        // then a click on btn can't happen if it starts hidden in the layout.
                        btn.setVisibility(View.VISIBLE);
                        btndummy.setVisibility(View.GONE);
                    }
                }.start();

                // Each click builds and loads a fresh interstitial and attaches a new listener, so
                // repeated clicks replace the stored ad and listener.
                btn.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View arg0)
                    {
                        interstitialAd = new InterstitialAd(Stage168.this);
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        interstitialAd.loadAd(adRequest);

                        // In this flow d() does nothing and b() forwards to c(), so the stage
                        // request is sent whenever b() or c() is called, whether or not the ad was
                        // shown.
                        AdListener adRewardListener =new AdListener()
                        {
                            @Override
                            public void a()
                            {
                                // Shows the interstitial only when it reports loaded; otherwise
                                // nothing is displayed.
                                showInterstitialAd();
                            }

                            // Delegating to c() sends the same mode "0" request on both callbacks.
                            @Override
                            public void b() { c(); }

                            @Override
                            public void c()
                            {
                                // Request chain: onPreExecute shows a spinner on the UI thread,
                                // doInBackground does the blocking HTTP POST, and onPostExecute
                                // parses the reply and navigates.
                                requestTask =new AsyncTask<String,String,String>()
                                {
                                    @Override
                                    protected void onPreExecute()
                                    {
                                        super.onPreExecute();
                                        // Non-cancellable spinner stored in the shared field, so
                                        // onPostExecute dismisses whichever dialog was created
                                        // last.
                                        progressDialog = new ProgressDialog(Stage168.this, R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }

                                    @Override
                                    protected String doInBackground(String... params)
                                    {
                                        String result = null;
                                        HttpURLConnection conn = null;
                                        try
                                        {
                                            // Timeouts are 15 s to connect and 10 s per read;
                                            // going over either one throws an IOException, which
                                            // leaves result null.
                                            URL url = new URL("https://www.game-server.example/stages/");
                                            conn = (HttpURLConnection) url.openConnection();
                                            conn.setReadTimeout(10000);
                                            conn.setConnectTimeout(15000);
                                            conn.setRequestMethod("POST");
                                            conn.setDoInput(true);
                                            conn.setDoOutput(true);

                                            // Builds a form body such as
                                            // action=clearstages&uid=<userId>&mode=0&stage=168;
                                            // mode "0" marks this clear-dialog path, while the
                                            // next-stage button sends "1".
                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid", userId)
                                                    .appendQueryParameter("mode", "0")
                                                    .appendQueryParameter("stage", "168");
                                            // getEncodedQuery returns the pairs percent-encoded
                                            // and joined by '&', with no leading '?', which is the
                                            // form POST body the request sends.
                                            String query = builder.build().getEncodedQuery();

                                            // Writing the body before calling getInputStream is
                                            // required: once the response is read, the request
                                            // can't be added to.
                                            OutputStream os = conn.getOutputStream();
                                            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                            writer.write(query);
                                            writer.flush();
                                            writer.close();

                                            // Any IOException, including an HTTP error status on
                                            // getInputStream, skips to the catch, and result stays
                                            // null.
                                            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                            StringBuilder sb = new StringBuilder();
                                            String line;
                                            // readLine strips line breaks, so each line gets "\n"
                                            // added back; a two-line body "a","b" becomes
                                            // "a\nb\n".
                                            while ((line = br.readLine()) != null)
                                            {
                                                sb.append(line);
                                                sb.append("\n");
                                            }
                                            br.close();
                                            result = sb.toString();
                                        }
                                        catch (IOException e)
                                        {
                                            // Failure is only logged here; the null result is
                                            // turned into a toast in onPostExecute.
                                            e.printStackTrace();
                                        }
                                        finally
                                        {
                                            if (conn != null)
                                            {
                                                conn.disconnect();
                                            }
                                        }
                                        // Null means the connection or read failed; otherwise this
                                        // is the full response text.
                                        return result;
                                    }

                                    @Override
                                    protected void onPostExecute(String result)
                                    {
                                        try
                                        {
                                            // The spinner is dismissed first so it closes on every
                                            // path, including the null and JSON-error returns
                                            // below.
                                            progressDialog.dismiss();
                                            // no response when the request failed
                                            if (result == null)
                                            {
                                                Toast.makeText(Stage168.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            // The keys status, data and stagestatus must all be
                                            // present, even when status is not 1; a missing key
                                            // throws JSONException and ends in the error toast
                                            // with the clear dialog still open.
                                            JSONObject jsonObject = new JSONObject(result);
                                            String status = jsonObject.getString("status");
                                            String data = jsonObject.getString("data");
                                            String stageStatus = jsonObject.getString("stagestatus");
                                            // stagetime is optional and is only used in the branch
                                            // that returns to the main menu; when absent it stays
                                            // null.
                                            String stageTime =null;
                                            if(jsonObject.has("stagetime"))
                                            {
                                                stageTime = jsonObject.getString("stagetime");
                                            }

                                            if (jsonObject.getString("status") != null)
                                            {
                                                // Status 1 means the reply carries account data to
                                                // save; any other status skips saving and goes
                                                // straight to Stage169.
                                                if(Integer.parseInt(status)==1)
                                                {
                                                    // The data value is parsed again as its own JSON
                                                    // object, which must hold amount, total_coin,
                                                    // clearstage and skipstage.
                                                    JSONObject jObj = new JSONObject(data);
                                                    String amount=jObj.getString("amount");
                                                    String totalCoin=jObj.getString("total_coin");
                                                    String stageClear=jObj.getString("clearstage");
                                                    String stageSkip=jObj.getString("skipstage");
                                                    // Stores four values in one editor and applies them
                                                    // together; apply() writes asynchronously, so the
                                                    // next screen can read the updated values from
                                                    // memory at once.
                                                    SharedPreferences.Editor e = getSharedPreferences("play2earn.SHARED_PREFS",Context.MODE_PRIVATE).edit();
                                                    e.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT",amount);
                                                    e.putString("play2earn.SHARED_PREFS.TOTAL_COIN",totalCoin);
                                                    e.putString("play2earn.SHARED_PREFS.STAGE_CLEAR",stageClear);
                                                    e.putString("play2earn.SHARED_PREFS.STAGE_SKIP",stageSkip);
                                                    e.apply();
                                                    // stagestatus 1 moves on to Stage169; any other
                                                    // value saves the remaining time and returns to the
                                                    // main menu.
                                                    if(Integer.parseInt(stageStatus)==1)
                                                    {
                                                        Intent activityChangeIntent = new Intent(Stage168.this, Stage169.class);
                                                        // The clear dialog is dismissed before finish() so
                                                        // its window isn't still attached when this activity
                                                        // goes away.
                                                        successDialog.dismiss();
                                                        startActivity(activityChangeIntent);
                                                        finish();
                                                    }
                                                    else
                                                    {
                                                        // If stageTime is null, putString with null acts
                                                        // like removing REMTIME from the preferences.
                                                        SharedPreferences.Editor e1 = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
                                                        e1.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
                                                        e1.apply();
                                                        Intent activityChangeIntent = new Intent(Stage168.this, Main_Menu.class);
                                                        successDialog.dismiss();
                                                        startActivity(activityChangeIntent);
                                                        finish();
                                                    }
                                                }
                                                else
                                                {
                                                    // A status other than 1 still advances to Stage169,
                                                    // without updating any saved values.
                                                    Intent activityChangeIntent = new Intent(Stage168.this, Stage169.class);
                                                    successDialog.dismiss();
                                                    startActivity(activityChangeIntent);
                                                    finish();
                                                }
                                            }
                                        }
                                        catch (JSONException e)
                                        {
                                            // Covers malformed JSON and missing keys; the clear
                                            // dialog stays open, so the user can press its button
                                            // again and start a new ad and request.
                                            e.printStackTrace();
                                            Toast.makeText(Stage168.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                        }

                                    }
                                };
                                requestTask.execute();

                            }

                            // Left empty in this flow; the next-stage flow uses this callback to
                            // record that the ad was watched.
                            @Override
                            public void d() {}
                        };
                        // The listener is attached after loadAd has already been called on the
                        // same instance.
                        interstitialAd.setAdListener(adRewardListener);
                    }
                });
                // Stretches the dialog to full width after show(), because the window's layout
                // parameters exist only once the dialog is shown.
                successDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onGameOver()
            {
                // Modal game-over dialog; its single button is the only way to dismiss it.
                final Dialog failureDialog = new Dialog(Stage168.this);
                failureDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                failureDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                failureDialog.setContentView(R.layout.gameover);
                failureDialog.setCanceledOnTouchOutside(false);
                failureDialog.setCancelable(false);
                failureDialog.show();
                final Button btn=(Button)failureDialog.findViewById(R.id.btn);
                btn.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View arg0)
                    {
                        failureDialog.dismiss();
                        // Dismissing first and then restarting lets the puzzle view start a new
                        // attempt with the dialog gone.
                        jigsawView.restartGame();
                    }
                });
                failureDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        });

        menuButton = (ImageView) findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Leaves the stage for the main menu and finishes this activity, so Back doesn't
                // return to it.
                Intent activityChangeIntent = new Intent(Stage168.this, Main_Menu.class);
                startActivity(activityChangeIntent);
                finish();
            }
        });

        resetButton = (ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the reset to the puzzle view; counters here update only through its
                // onStepChanged and onTimeChanged callbacks.
                jigsawView.resetGame();
            }
        });

        // Button for moving past the stage by watching an ad; the request it sends uses mode "1".
        nextStageButton = (ImageView) findViewById(R.id.nextstage);
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Replaces the interstitialAd field, the same one the clear-dialog flow uses, so
                // showInterstitialAd shows this newest instance.
                interstitialAd = new InterstitialAd(Stage168.this);
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);

                // Here b() and d() record "no" and "yes" in interstitialWatched, and c() sends the
                // request only when the stored value is "yes".
                AdListener adEventListener=new AdListener()
                {
                    @Override
                    public void a()
                    {
                        showInterstitialAd();
                    }

                    // Marks the ad as not watched, so a later c() call sends no request.
                    @Override
                    public void b()
                    {
                        interstitialWatched="no";
                    }

                    // Marks the ad as watched; this must happen before c() for the mode "1"
                    // request to be sent.
                    @Override
                    public void d()
                    {
                        interstitialWatched="yes";
                    }

                    // Sending depends on the last value written by b() or d(); with "no" nothing
                    // happens and no spinner is shown.
                    @Override
                    public void c()
                    {
                        if(interstitialWatched.equals("yes"))
                        {
                            requestTask =new AsyncTask<String,String,String>()
                            {
                                @Override
                                protected void onPreExecute()
                                {
                                    super.onPreExecute();
                                    progressDialog = new ProgressDialog(Stage168.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                @Override
                                protected String doInBackground(String... params)
                                {
                                    String result = null;
                                    HttpURLConnection conn = null;
                                    try
                                    {
                                        URL url = new URL("https://www.game-server.example/stages/");
                                        conn = (HttpURLConnection) url.openConnection();
                                        conn.setReadTimeout(10000);
                                        conn.setConnectTimeout(15000);
                                        conn.setRequestMethod("POST");
                                        conn.setDoInput(true);
                                        conn.setDoOutput(true);

                                        // Same body as the clear-dialog request apart from mode
                                        // "1", e.g.
                                        // action=clearstages&uid=<userId>&mode=1&stage=168.
                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", userId)
                                                .appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage", "168");
                                        String query = builder.build().getEncodedQuery();

                                        OutputStream os = conn.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(query);
                                        writer.flush();
                                        writer.close();

                                        BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                        StringBuilder sb = new StringBuilder();
                                        String line;
                                        while ((line = br.readLine()) != null)
                                        {
                                            sb.append(line);
                                            sb.append("\n");
                                        }
                                        br.close();
                                        result = sb.toString();
                                    }
                                    catch (IOException e)
                                    {
                                        e.printStackTrace();
                                    }
                                    finally
                                    {
                                        if (conn != null)
                                        {
                                            conn.disconnect();
                                        }
                                    }
                                    return result;
                                }

                                @Override
                                protected void onPostExecute(String result)
                                {
                                    try
                                    {
                                        progressDialog.dismiss();
                                        // no response when the request failed
                                        if (result == null)
                                        {
                                            Toast.makeText(Stage168.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        // The same rules apply as in the clear-dialog reply:
                                        // status, data and stagestatus are required, and stagetime
                                        // is optional.
                                        JSONObject jsonObject = new JSONObject(result);
                                        String status = jsonObject.getString("status");
                                        String data = jsonObject.getString("data");
                                        String stageStatus = jsonObject.getString("stagestatus");
                                        String stageTime =null;
                                        if(jsonObject.has("stagetime"))
                                        {
                                            stageTime = jsonObject.getString("stagetime");
                                        }
                                        if (jsonObject.getString("status") != null)
                                        {
                                            if(Integer.parseInt(status)==1)
                                            {
                                                JSONObject jObj = new JSONObject(data);
                                                String amount=jObj.getString("amount");
                                                jObj.getString("total_coin");
                                                String stageClear=jObj.getString("clearstage");
                                                String stageSkip=jObj.getString("skipstage");
                                                // This flow saves SIGNUP_AMOUNT, STAGE_SKIP and
                                                // STAGE_CLEAR only; TOTAL_COIN keeps whatever value
                                                // was stored before.
                                                SharedPreferences.Editor e = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
                                                e.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT",amount);
                                                e.putString("play2earn.SHARED_PREFS.STAGE_SKIP",stageSkip);
                                                e.putString("play2earn.SHARED_PREFS.STAGE_CLEAR",stageClear);
                                                e.apply();
                                                if(Integer.parseInt(stageStatus)==1)
                                                {
                                                    // No result dialog exists in this flow, so it moves
                                                    // straight to Stage169 and finishes.
                                                    Intent activityChangeIntent = new Intent(Stage168.this, Stage169.class);
                                                    startActivity(activityChangeIntent);
                                                    finish();
                                                }
                                                else
                                                {
                                                    // As in the clear flow, a missing stagetime stores
                                                    // null, which clears REMTIME before the main menu
                                                    // opens.
                                                    SharedPreferences.Editor e1 = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
                                                    e1.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
                                                    e1.apply();
                                                    Intent activityChangeIntent = new Intent(Stage168.this, Main_Menu.class);
                                                    startActivity(activityChangeIntent);
                                                    finish();
                                                }
                                            }
                                            else
                                            {
                                                // A status other than 1 still moves on to Stage169
                                                // without saving anything.
                                                Intent activityChangeIntent = new Intent(Stage168.this, Stage169.class);
                                                startActivity(activityChangeIntent);
                                                finish();
                                            }
                                        }
                                    }
                                    catch (JSONException e)
                                    {
                                        e.printStackTrace();
                                        Toast.makeText(Stage168.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                    }

                                }
                            };
                            requestTask.execute();
                        }
                    }
                };
                interstitialAd.setAdListener(adEventListener);
            }
        });

        // The intro dialog appears only while the OPEN_APP key is unset or empty; the key is
        // written below, so later launches skip it.
        if(openAppFlag.equals(""))
        {
            // This local prefs hides the field of the same name; both refer to the same
            // preferences file.
            SharedPreferences prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
            SharedPreferences.Editor e = prefs.edit();
            // The flag is written before the dialog is shown, so the intro won't appear again even
            // if the user leaves without tapping its button.
            e.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            e.apply();
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.intro);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
            // The intro's close control is an ImageView with id btn, so the cast must match the
            // intro layout.
            ImageView i=(ImageView)dialog.findViewById(R.id.btn);
            i.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View arg0)
                {
                    dialog.dismiss();
                }
            });
            // Unlike the result dialogs, the intro fills the screen in both width and height.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflates the shared main menu resource; returning true lets the options menu be
        // displayed.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // The settings item is reported as handled but does nothing; all other items go to the
        // default handling.
        if (id == R.id.action_settings)
        {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Pauses the puzzle view whenever the activity leaves the foreground, including while
        // DialogActivity or an interstitial covers it.
        jigsawView.pauseGame();
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        // Resumes the puzzle view every time the activity returns to the foreground, including
        // right after the first onCreate.
        jigsawView.resumeGame();
    }
    /**
     * Shared by both ad listeners; it acts on the interstitialAd field, so it shows whichever
     * instance was created last.
     */
    private void showInterstitialAd()
    {
        // If the ad isn't loaded yet, the call does nothing and nothing retries it.
        if (interstitialAd.isLoaded())
        {
            interstitialAd.show();
        }
    }
}
