/*
 * Runs level 74 of a tile puzzle. It reads the player id, balance and ad unit ids from shared
 * preferences, hosts the puzzle view, and copies its move count and timer into text views.
 * Game-over and clear callbacks from the view open modal dialogs. After a clear, or a tap on the
 * next-stage button, it creates an interstitial ad, and the ad listener posts a "clearstages"
 * request to the game server on an AsyncTask. The JSON reply updates stored balances and progress
 * and decides whether Stage75 or the main menu opens next. An intro dialog appears only while no
 * open-app flag is stored.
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
import com.drasadex.swappy.view8.Stage_74Image;
import com.drasadex.swappy.view8.GameListener;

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
 * Activity whose fields are shared by the anonymous listeners built in onCreate. The preference
 * file name and the key strings are repeated literally at every read and write, so renaming a key
 * means changing each occurrence.
 */
public class Stage74 extends Activity {
    /**
     * Puzzle view that reports moves, time, game over and clear through the listener set below. It
     * is paused and resumed with the activity and can be reset or restarted from buttons.
     */
    private Stage_74Image jigsawLayout;
    private SharedPreferences prefs;
    /**
     * Stored first-run flag. It is read as "" when the key is absent, which triggers the intro
     * dialog at the end of onCreate.
     */
    String openApp;
    ImageView menuIcon;
    private TextView levelText;
    private TextView stepText;
    private TextView timeText;
    private TextView earnedText;
    /**
     * signupAmount is shown in earnedText, and uid is sent with every server request. adResult is
     * written only by the next-stage ad listener, as "no" in b() or "yes" in d(), and c() reads
     * it; it holds null until one of those runs.
     */
    String signupAmount,uid,adResult;
    private ImageView menuButton,resetButton,nextStageButton;

    //ads between ad
    String fullscreenAdId;
    /**
     * Replaced with a new instance on every click of the clear dialog's button or the next-stage
     * button. showInterstitialAd reads this field, so it acts on whichever ad was created last.
     */
    com.google.android.gms.ads.InterstitialAd interstitialAd;

    //loading
    private ProgressDialog progressDialog;
    /**
     * Holds the most recently started server request from either path. A new click overwrites the
     * reference.
     */
    AsyncTask<String, String, String> task;
    String bottomAdId;

    /**
     * Built once in onCreate and reused for the banner and for every interstitial load.
     */
    AdRequest adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage74_screen);
        // Every value read here is a string that falls back to "" when the key is missing, so the
        // ad ids and uid can be empty.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
        openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        uid = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdId= prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN","");
        jigsawLayout = (Stage_74Image) findViewById(R.id.jigsawLayout);
        levelText = (TextView) findViewById(R.id.level);
        stepText = (TextView) findViewById(R.id.step);
        timeText = (TextView) findViewById(R.id.time);
        earnedText = (TextView) findViewById(R.id.earned);
        menuIcon = (ImageView) findViewById(R.id.menu);
        // Shows the stored balance as read at creation. handleResult writes a new amount but then
        // leaves for another activity instead of refreshing this view.
        earnedText.setText(signupAmount);
        // The level number is fixed for this screen; the server request also hard-codes stage
        // "74".
        levelText.setText("74");

        // The banner is built in code rather than in the layout. The cast on the container below
        // requires the adMobView element to be a RelativeLayout.
        View bottom_adview = findViewById(R.id.adMobView);
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.g);
        mAdView.setAdUnitId(bottomAdId);
        ((RelativeLayout)bottom_adview).addView(mAdView);
        adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Opens DialogActivity on top without finishing this one, so going back returns to the
        // running puzzle.
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Stage74.this, DialogActivity.class);
                startActivity(intent);
            }
        });

        // All four callbacks update views or open dialogs.
        jigsawLayout.setImageListener(new GameListener() {
            @Override
            public void onMove(int moveCount) {
                // The empty-string concatenation turns the int into text. Passing an int straight
                // to setText would be read as a string resource id.
                stepText.setText("" + moveCount);
            }

            @Override
            public void onTime(int time) {
                timeText.setText("" + time);
            }

            @Override
            public void onGameOver() {
                // Non-cancelable game-over dialog. Back and outside touches are ignored, so its
                // button is the only way out.
                final Dialog dialog = new Dialog(Stage74.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                Button btn = (Button)dialog.findViewById(R.id.btn);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Dismisses the dialog first, then restarts the puzzle in place; the
                        // activity itself is not recreated.
                        jigsawLayout.restartGame();
                    }
                });
                // Sizes the dialog window after show to full width and content height.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onClear() {
                // Non-cancelable clear dialog. It can only be left through its buttons or through
                // the server reply, which dismisses it on every branch that navigates away.
                final Dialog dialog = new Dialog(Stage74.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();

                // btn is made visible only when the countdown finishes. Until then btndummy shows
                // the remaining wait.
                final Button btn = (Button)dialog.findViewById(R.id.btn);
                final Button btn2 = (Button)dialog.findViewById(R.id.btndummy);
                // Ten-second countdown ticking once a second. Integer division truncates, so with
                // 4500 ms left the label reads "Wait for: 4".
                new CountDownTimer(10000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        btn2.setText("Wait for: " + millisUntilFinished / 1000);
                    }
                    public void onFinish() {
                        btn.setVisibility(View.VISIBLE);
                        btn2.setVisibility(View.GONE);
                    }
                }.start();

                // Each click builds a fresh interstitial, loads it with the shared request, and
                // only then attaches the listener.
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //interstitial ad
                        interstitialAd = new com.google.android.gms.ads.InterstitialAd(Stage74.this);
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        interstitialAd.loadAd(adRequest);
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void a() {
                                showInterstitialAd();
                            }

                            @Override
                            public void b() {
                                // b() forwards to c(), so on this path both b() and c() start the
                                // server request.
                                c();
                            }

                            @Override
                            public void c() {
                                // Builds a new AsyncTask each time c() runs. It stores the task in
                                // the shared field and starts it at the end of this method.
                                task = new AsyncTask<String, String, String>() {
                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        // Non-cancelable spinner that blocks the screen until
                                        // handleResult dismisses it.
                                        progressDialog = new ProgressDialog(Stage74.this, R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }

                                    @Override
                                    protected String doInBackground(String... params) {

                                        URL url = null;
                                        HttpURLConnection urlConnection = null;
                                        try {
                                            // Posts to the game server endpoint. Both request
                                            // paths use the same endpoint and differ only in the
                                            // mode parameter.
                                            url = new URL("https://www.game-api.example/swappy/");
                                            urlConnection = (HttpURLConnection) url.openConnection();
                                            // Waits up to 15 s to connect and 10 s between reads.
                                            // A timeout throws an IOException subclass, which the
                                            // catch below turns into a null result.
                                            urlConnection.setReadTimeout(10000);
                                            urlConnection.setConnectTimeout(15000);
                                            urlConnection.setRequestMethod("POST");
                                            urlConnection.setDoInput(true);
                                            urlConnection.setDoOutput(true);

                                            // Uri.Builder is used only to URL-encode the form
                                            // body. getEncodedQuery yields
                                            // action=clearstages&uid=<encoded
                                            // uid>&mode=0&stage=74.
                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid", uid)
                                                    .appendQueryParameter("mode", "0")
                                                    .appendQueryParameter("stage", "74");

                                            String query = builder.build().getEncodedQuery();
                                            // Opening the output stream with doOutput set sends
                                            // the encoded query as the POST body, written as
                                            // UTF-8.
                                            OutputStream os = urlConnection.getOutputStream();
                                            BufferedWriter writer = new BufferedWriter(
                                                    new OutputStreamWriter(os, "UTF-8"));
                                            writer.write(query);
                                            writer.flush();
                                            writer.close();
                                            // getInputStream throws IOException for HTTP error
                                            // statuses, so those also end in a null result.
                                            BufferedReader result = new BufferedReader(
                                                    new InputStreamReader(urlConnection.getInputStream()));
                                            StringBuilder sb = new StringBuilder();
                                            String line;
                                            // Joins the reply lines with a trailing newline each.
                                            // JSONObject parsing ignores the extra whitespace.
                                            while ((line = result.readLine()) != null) {
                                                sb.append(line).append("\n");
                                            }
                                            result.close();
                                            return sb.toString();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } finally {
                                            if (urlConnection != null) {
                                                // Runs on success and on failure, so the connection
                                                // is released either way.
                                                urlConnection.disconnect();
                                            }
                                        }
                                        // Reached only when an IOException was caught. The null
                                        // signals handleResult to show the connection toast.
                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(String s) {
                                        // Runs on the UI thread, so handleResult can touch
                                        // dialogs, toasts and activities directly.
                                        handleResult(s);
                                    }

                                    protected void handleResult(String result) {
                                        //result handling
                                        try {
                                            // Dismissed before any check, so the spinner closes
                                            // even on a null or unparsable reply.
                                            progressDialog.dismiss();
                                            // no response when the request failed
                                            if (result == null) {
                                                Toast.makeText(Stage74.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            // status, data and stagestatus are required; getString
                                            // throws JSONException if any is missing. The catch
                                            // then shows a toast and leaves the clear dialog open.
                                            // stagetime is optional and stays null when absent.
                                            JSONObject json = new JSONObject(result);
                                            String status = json.getString("status");
                                            String dataResult = json.getString("data");
                                            String stageStatus = json.getString("stagestatus");

                                            String stageTime=null;
                                            if(json.has("stagetime"))
                                            {
                                                stageTime = json.getString("stagetime");
                                            }

                                            if (json.getString("status") != null) {
                                                // status is compared as an integer. Only 1 takes the
                                                // save-and-branch path; any other value skips saving
                                                // and goes to Stage75.
                                                if ((Integer.parseInt(status))==1) {
                                                    // data arrives as a nested JSON value that getString
                                                    // returns as text. It is parsed again here, and each
                                                    // of its four fields is required.
                                                    JSONObject json2 = new JSONObject(dataResult);
                                                    String signamount = json2.getString("amount");
                                                    String totalcoins = json2.getString("total_coin");
                                                    String stageclear = json2.getString("clearstage");
                                                    String skipstage = json2.getString("skipstage");

                                                    //save preferences
                                                    SharedPreferences prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
                                                    SharedPreferences.Editor editor = prefs.edit();
                                                    // Saves the new balance, total coins, cleared count
                                                    // and skip count. apply writes asynchronously,
                                                    // before the next activity reads them.
                                                    editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", signamount);
                                                    editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", totalcoins);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", stageclear);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
                                                    editor.apply();
                                                    //save preferences

                                                    if ((Integer.parseInt(stageStatus))==1)
                                                    {
                                                        // A stagestatus of 1 advances to Stage75 and
                                                        // finishes this activity, so back does not return to
                                                        // the cleared puzzle.
                                                        Intent intent = new Intent(Stage74.this, Stage75.class);
                                                        dialog.dismiss();
                                                        startActivity(intent);
                                                        finish();
                                                    }
                                                    else
                                                    {
                                                        //save preferences
                                                        SharedPreferences prefs2 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
                                                        SharedPreferences.Editor editor2 = prefs2.edit();
                                                        // Stores the server's remaining time when the next
                                                        // stage is not opened. If stagetime was absent,
                                                        // stageTime is null, and putString with null removes
                                                        // the key.
                                                        editor2.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
                                                        editor2.apply();
                                                        //save preferences

                                                        Intent intent = new Intent(Stage74.this,Main_Menu.class);
                                                        dialog.dismiss();
                                                        startActivity(intent);
                                                        finish();
                                                    }
                                                }
                                                else
                                                {
                                                    // Reached when status is not 1. Nothing is saved,
                                                    // but play still moves on to Stage75.
                                                    Intent intent = new Intent(Stage74.this, Stage75.class);
                                                    dialog.dismiss();
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Toast.makeText(Stage74.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                };
                                // execute runs the task on AsyncTask's default executor.
                                task.execute();
                            }

                            @Override
                            public void d() {

                            }
                        });

                    }
                });
                // Sizes the clear dialog after show, the same way as the game-over dialog.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
            }
        });

        // Unlike menuIcon, this button finishes the puzzle activity on its way to the main menu.
        menuButton = (ImageView) findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Stage74.this, Main_Menu.class);
                startActivity(intent);
                finish();
            }
        });
        resetButton = (ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the view's reset, while the game-over dialog calls restartGame instead.
                jigsawLayout.reset();
            }
        });



        nextStageButton = (ImageView) findViewById(R.id.nextstage);
        // Same ad-then-request flow as the clear dialog, but sends mode "1", and the request runs
        // only when the ad listener has recorded "yes".
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //interstitial ad
                interstitialAd = new com.google.android.gms.ads.InterstitialAd(Stage74.this);
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void a() {
                        showInterstitialAd();
                    }

                    @Override
                    public void b() {
                        // b() records "no", so a later c() sends nothing.
                        adResult = "no";
                    }

                    @Override
                    public void c() {
                        // The request runs only when d() was the last of b()/d() to set adResult
                        // before c() was called.
                        if(adResult.equals("yes"))
                        {
                            task = new AsyncTask<String, String, String>() {
                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    // Same blocking spinner as the clear path, shared through the
                                    // progressDialog field.
                                    progressDialog = new ProgressDialog(Stage74.this,R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                @Override
                                protected String doInBackground(String... params) {

                                    URL url = null;
                                    HttpURLConnection urlConnection = null;
                                    try {
                                        url = new URL("https://www.game-api.example/swappy/");
                                        urlConnection = (HttpURLConnection) url.openConnection();
                                        urlConnection.setReadTimeout(10000);
                                        urlConnection.setConnectTimeout(15000);
                                        urlConnection.setRequestMethod("POST");
                                        urlConnection.setDoInput(true);
                                        urlConnection.setDoOutput(true);

                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", uid)
                                                .appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage", "74");

                                        // Encodes the same form fields as the clear path, with
                                        // mode set to 1.
                                        String query = builder.build().getEncodedQuery();
                                        OutputStream os = urlConnection.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(
                                                new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(query);
                                        writer.flush();
                                        writer.close();
                                        BufferedReader result = new BufferedReader(
                                                new InputStreamReader(urlConnection.getInputStream()));
                                        StringBuilder sb = new StringBuilder();
                                        String line;
                                        while ((line = result.readLine()) != null) {
                                            sb.append(line).append("\n");
                                        }
                                        result.close();
                                        // The body is returned as text for onPostExecute; null is
                                        // returned only after an IOException.
                                        return sb.toString();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (urlConnection != null) {
                                            urlConnection.disconnect();
                                        }
                                    }
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(String s) {
                                    handleResult(s);
                                }

                                protected void handleResult(String result) {
                                    //result handling
                                    try {
                                        // Dismissed before any check, so the spinner closes on
                                        // every outcome.
                                        progressDialog.dismiss();
                                        // no response when the request failed
                                        if (result == null) {
                                            Toast.makeText(Stage74.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        // Same required fields as the clear path. A missing one
                                        // ends in the JSONException toast while this screen stays
                                        // open.
                                        JSONObject json = new JSONObject(result);
                                        String status = json.getString("status");
                                        String dataResult = json.getString("data");
                                        String stageStatus = json.getString("stagestatus");

                                        String stageTime=null;
                                        if(json.has("stagetime"))
                                        {
                                            stageTime = json.getString("stagetime");
                                        }

                                        if (json.getString("status") != null) {
                                            // Only status 1 saves progress. Any other status goes
                                            // straight to Stage75.
                                            if ((Integer.parseInt(status))==1) {
                                                // The nested data object must hold all four fields
                                                // read below, or getString throws.
                                                JSONObject json2 = new JSONObject(dataResult);
                                                String signamount = json2.getString("amount");
                                                json2.getString("total_coin");
                                                String stageclear = json2.getString("clearstage");
                                                String skipstage = json2.getString("skipstage");

                                                //save preferences
                                                SharedPreferences prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
                                                SharedPreferences.Editor editor = prefs.edit();
                                                // This path stores the balance, skip count and
                                                // cleared count, but not TOTAL_COIN.
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", signamount);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP",skipstage);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", stageclear);
                                                editor.apply();
                                                //save preferences

                                                if ((Integer.parseInt(stageStatus))==1)
                                                {
                                                    // No dialog is open on this path, so navigation
                                                    // needs no dismiss.
                                                    Intent intent = new Intent(Stage74.this, Stage75.class);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                                else
                                                {
                                                    //save preferences
                                                    SharedPreferences prefs2 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
                                                    SharedPreferences.Editor editor2 = prefs2.edit();
                                                    // Stores the remaining time when stagestatus is not
                                                    // 1. A null stageTime removes the key.
                                                    editor2.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
                                                    editor2.apply();
                                                    //save preferences

                                                    Intent intent = new Intent(Stage74.this,Main_Menu.class);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            }
                                            else
                                            {
                                                // A status other than 1 still moves on to Stage75
                                                // without saving.
                                                Intent intent = new Intent(Stage74.this, Stage75.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(Stage74.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };
                            task.execute();
                        }
                    }

                    @Override
                    public void d() {
                        // d() records "yes", which lets a later c() on this listener send the
                        // request.
                        adResult = "yes";
                    }
                });


            }
        });

        // Runs only when no open-app flag was stored, which gives the intro dialog on first
        // launch.
        if(openApp.equals(""))
        {
            SharedPreferences prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // The flag is saved before the dialog appears, so the intro is shown once even if the
            // activity is left without tapping its button.
            editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editor.apply();
            final Dialog dialog = new Dialog(Stage74.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.intro);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
            ImageView btn = (ImageView)dialog.findViewById(R.id.btn);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // The intro dialog fills the whole screen in both dimensions, unlike the other
            // dialogs, which wrap their height.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings item is consumed with no action; other items fall through to the default
        // handling.
        if (item.getItemId() == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the puzzle view when the activity leaves the foreground.
        jigsawLayout.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate on first start, so the view receives resume before any
        // pause.
        jigsawLayout.resume();
    }

    //fullscreen add method
    private void showInterstitialAd() {
        // Shows the ad only once it has finished loading. Otherwise the call does nothing and the
        // flow continues through the listener.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
