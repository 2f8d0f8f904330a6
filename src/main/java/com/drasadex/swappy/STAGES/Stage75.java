/*
 * Runs puzzle stage 75. It reads the player's stored id, balance and ad unit ids from shared
 * preferences, shows a banner, and passes step, time, clear and game-over events from the puzzle
 * view to the screen. When the stage is cleared, a dialog that cannot be dismissed holds its close
 * button back for ten seconds; tapping it loads a fullscreen ad whose listener posts a
 * "clearstages" request with mode 0. The next-stage button takes a similar ad path with mode 1,
 * but sends its request only after d() has set adResult to "yes". Each request's handleResponse
 * saves the returned balance and stage values on status 1 and then opens Stage76, or returns to
 * Main_Menu when stagestatus is not 1.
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
import com.drasadex.swappy.view8.ImageListener;
import com.drasadex.swappy.view8.Stage_75Image;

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
 * Everything is wired in onCreate; the other methods only forward lifecycle events, handle the
 * options menu, or show an already loaded fullscreen ad.
 */
public class Stage75 extends Activity{

    /**
     * Puzzle view that reports steps, time, clear and game-over through the ImageListener set in
     * onCreate; pause, resume, reset and retry are driven from this activity.
     */
    private Stage_75Image jigsawView;
    private ImageView menuButton, resetButton, nextStageButton;

    private TextView levelText, stepText, timeText, earnedText;
    private ProgressDialog progressDialog;
    private SharedPreferences prefs;
    /**
     * Preference values copied once in onCreate; later writes to the preferences by this screen do
     * not update these fields. adResult is different: the next-stage ad listener sets it and reads
     * it in its c().
     */
    String openApp, userId, signupAmount, bottomAdId, fullscreenAdId, adResult;
    /**
     * Replaced with a new instance on every close or next-stage tap, so showInterstitialAd always
     * acts on the most recently created ad.
     */
    InterstitialAd interstitialAd;
    /**
     * Built once in onCreate and reused for the banner and for every fullscreen ad load.
     */
    AdRequest adRequest;
    /**
     * Holds the latest request task; each path creates a fresh AsyncTask because one instance can
     * only be executed once.
     */
    AsyncTask<String, String, String> serverTask;
    ImageView menuIcon;

    /**
     * Setup runs in a fixed order: preferences, views, banner, puzzle listener, buttons, then the
     * first-run intro, which checks the openApp value read at the start.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage75_screen);

        // Preferences are read before any view setup because the earned label and both ad unit ids
        // come from them; a missing key yields an empty string rather than null, so openApp.equals
        // below works on a fresh install.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", this.MODE_PRIVATE);
        openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");

        jigsawView = (Stage_75Image)findViewById(R.id.jigsawLayout);
        levelText = (TextView)findViewById(R.id.level);
        stepText = (TextView)findViewById(R.id.step);
        timeText = (TextView)findViewById(R.id.time);
        earnedText = (TextView)findViewById(R.id.earned);
        menuIcon = (ImageView) findViewById(R.id.menu);

        // Shows the stored balance exactly as saved; handleResponse writes new values under this
        // same key.
        earnedText.setText(signupAmount);

        levelText.setText("75");

        // The banner is created in code and added to the layout placeholder, which is cast to
        // RelativeLayout, so that placeholder must be a RelativeLayout.
        View adMobView = findViewById(R.id.adMobView);
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.g);
        adView.setAdUnitId(bottomAdId);//#BOTTOMBANNERAD
        ((RelativeLayout) adMobView).addView(adView);

        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);


        // Opens DialogActivity on top of this stage without finishing it, so the stage stays on
        // the back stack.
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent= new Intent(Stage75.this,DialogActivity.class);
                startActivity(intent);
            }
        });

        // All puzzle events arrive through this listener; the stage-clear branch is the only one
        // that talks to the server.
        jigsawView.setImageListener(new ImageListener() {

            @Override
            public void onStageCleared() {

                // The dialog cannot be closed by back or outside touch; only the mode-0
                // handleResponse dismisses it, just before moving to another screen.
                final Dialog dialog = new Dialog(Stage75.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();


                // Both buttons come from the clear dialog's own layout; the timer's onFinish swaps
                // btndummy out and makes btn visible.
                final Button CloseButton = (Button) dialog.findViewById(R.id.btn);
                final Button dummyButton = (Button) dialog.findViewById(R.id.btndummy);

                // Ten-second countdown with one-second ticks; CloseButton becomes visible only in
                // onFinish, so the player waits the full ten seconds before the ad and request can
                // start.
                CountDownTimer cTimer= new CountDownTimer(10000, 1000) {
                    public void onTick(long millisUntilFinished) {

                        // Integer division truncates, e.g. 4600 ms left shows "Wait for: 4".
                        dummyButton.setText("Wait for: "+millisUntilFinished / 1000);
                    }

                    public void onFinish() {

                        CloseButton.setVisibility(View.VISIBLE);
                        dummyButton.setVisibility(View.GONE);
                    }
                };

                cTimer.start();

                CloseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Each tap builds and loads a fresh fullscreen ad using the shared
                        // request, and the listener is attached to that same new instance.
                        interstitialAd = new InterstitialAd(Stage75.this); //#FULLSCREENAD
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        interstitialAd.loadAd(adRequest);
                        interstitialAd.setAdListener(new AdListener() {

                            // Delegates to showInterstitialAd, which shows the ad only if isLoaded
                            // reports true.
                            public void a() {
                                showInterstitialAd();
                            }
                            // b() goes straight into c(), so the request is still sent even though
                            // no ad was shown.
                            public void b() { c(); }
                            public void c() {

                                // The server request is made only from c() of this listener, which
                                // runs when the ad is closed, or from b() when it fails to load.
                                serverTask = new AsyncTask<String, String, String>(){

                                    // Runs on the UI thread before doInBackground and shows a
                                    // spinner that cannot be cancelled; only handleResponse
                                    // dismisses it.
                                    protected void onPreExecute() {

                                        super.onPreExecute();
                                        progressDialog= new ProgressDialog(Stage75.this, R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }

                                    // Runs off the UI thread and returns the raw response body, or
                                    // null after any IOException, which handleResponse turns into
                                    // the "unable to reach" toast.
                                    protected String doInBackground(String... arg0) {

                                        HttpURLConnection conn = null;
                                        try {
                                            URL url = new URL("https://www.game-server.example/api/");
                                            conn = (HttpURLConnection)url.openConnection();
                                            // Connecting may take up to 15 seconds and each read
                                            // up to 10 seconds; a timeout is an IOException and
                                            // ends with null.
                                            conn.setReadTimeout(10000);
                                            conn.setConnectTimeout(15000); conn.setRequestMethod("POST");
                                            conn.setDoInput(true); conn.setDoOutput(true);
                                            // Sent as a form-encoded POST body rather than in the
                                            // URL; this cleared-stage path sends mode "0", while
                                            // the next-stage button sends mode "1" for the same
                                            // stage number.
                                            Uri.Builder builder = new Uri.Builder().appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid", userId)
                                                    .appendQueryParameter("mode", "0")
                                                    .appendQueryParameter("stage", "75");
                                            // getEncodedQuery percent-encodes the values, e.g. a
                                            // uid of "a b" gives
                                            // action=clearstages&uid=a%20b&mode=0&stage=75.
                                            String query = builder.build().getEncodedQuery();
                                            OutputStream os = conn.getOutputStream();
                                            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                            writer.write(query);
                                            // The body is flushed and the stream closed before
                                            // getInputStream, so the request is complete before
                                            // the reply is read.
                                            writer.flush();
                                            writer.close();
                                            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                            StringBuilder stringBuilder = new StringBuilder() ;
                                            String line;
                                            // Lines are joined with "\n", so the body keeps its
                                            // line breaks and gains one at the end.
                                            while ((line = bufferedReader.readLine()) != null) {
                                                stringBuilder.append(line).append("\n");
                                            }
                                            bufferedReader.close();
                                            return stringBuilder.toString() ;
                                        }catch (IOException e) {
                                            e.printStackTrace();
                                        } finally {
                                            // Runs on both success and failure, releasing the
                                            // connection after the reader has been closed or the
                                            // error has been caught.
                                            if (conn != null) {
                                                conn.disconnect();
                                            }
                                        }
                                        return null;
                                    }


                                    protected void onPostExecute(String s) {

                                        // onPostExecute runs on the UI thread, so handleResponse
                                        // can touch dialogs and preferences and start activities
                                        // directly.
                                        handleResponse(s);
                                    }

                                    protected void handleResponse(String jsonResponse) {


                                        try {

                                            // Dismissed before any parsing, so the spinner closes
                                            // even when the request failed or the JSON is
                                            // malformed. In those cases the player stays on this
                                            // stage and a toast says why.
                                            progressDialog.dismiss();
                                            // No response when the request failed
                                            if (jsonResponse == null) {
                                                Toast.makeText(Stage75.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            // Expects an object with status, data and stagestatus
                                            // readable as strings and an optional stagetime. A
                                            // missing status, data or stagestatus throws
                                            // JSONException and ends in the toast, even when
                                            // status is not 1.
                                            JSONObject jsonObject = new JSONObject(jsonResponse);
                                            String status= jsonObject.getString("status");
                                            String data= jsonObject.getString("data");
                                            String stagestatus= jsonObject.getString("stagestatus");
                                            String remtime = null;
                                            // stagetime is read only when present; otherwise
                                            // remtime stays null.
                                            if(jsonObject.has("stagetime")){
                                                remtime= jsonObject.getString("stagetime");
                                            }

                                            if (jsonObject.getString("status") != null){

                                                // Worked cases: status "1" with stagestatus "1"
                                                // saves the data fields and opens Stage76; status
                                                // "1" with stagestatus "0" also saves REMTIME and
                                                // returns to Main_Menu; any other numeric status
                                                // skips saving and opens Stage76.
                                                if (Integer.parseInt(status) == 1){

                                                    // data is a string that itself holds JSON, so it is
                                                    // parsed a second time; each of its four fields must
                                                    // be present, or the whole response is rejected
                                                    // before anything is saved.
                                                    JSONObject jobjectdata= new JSONObject(data);
                                                    String amount= jobjectdata.getString("amount");
                                                    String totalcoin= jobjectdata.getString("total_coin");
                                                    // This mode-0 path stores TOTAL_COIN and STAGE_CLEAR.
                                                    String clearstage = jobjectdata.getString("clearstage");
                                                    String skipstage= jobjectdata.getString("skipstage");

                                                    // Reached only when status is 1; all four values go
                                                    // out in a single apply.
                                                    SharedPreferences sp = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
                                                    SharedPreferences.Editor editor = sp.edit();
                                                    // The amount is stored under the same key that
                                                    // onCreate shows in earnedText.
                                                    editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                    editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", totalcoin);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
                                                    // apply writes to disk in the background, but the
                                                    // in-memory preferences already hold the new values
                                                    // when the next activity reads them.
                                                    editor.apply();

                                                    if (Integer.parseInt(stagestatus) == 1){

                                                        Intent intent= new Intent(Stage75.this,Stage76.class);
                                                        // The clear dialog is dismissed before leaving, so
                                                        // it is not left attached to the finishing activity.
                                                        dialog.dismiss();
                                                        startActivity(intent);
                                                        finish();
                                                    }else {

                                                        // Same preference file opened again; when stagetime
                                                        // was absent, putString with a null remtime removes
                                                        // REMTIME instead of storing a value.
                                                        SharedPreferences sp1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
                                                        SharedPreferences.Editor editor1 = sp1.edit();
                                                        editor1.putString("play2earn.SHARED_PREFS.REMTIME", remtime);
                                                        editor1.apply();

                                                        Intent intent = new Intent(Stage75.this, Main_Menu.class);
                                                        dialog.dismiss();
                                                        startActivity(intent);
                                                        finish();
                                                    }

                                                }else {

                                                    // A status other than 1 still advances to Stage76,
                                                    // but nothing is saved.
                                                    Intent intent= new Intent(Stage75.this,Stage76.class);
                                                    dialog.dismiss();
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            // The clear dialog is still showing with its close
                                            // button, so tapping it again builds a new ad and a
                                            // new request.
                                            Toast.makeText(Stage75.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                };

                                // execute runs onPreExecute on the UI thread, then doInBackground
                                // on a worker thread.
                                serverTask.execute();
                            }
                            // d() does nothing on this path, unlike the next-stage listener, where
                            // it sets adResult to "yes".
                            public void d() {}
                        });
                    }
                });

                // Called after show: the window spans the screen width and its height fits the
                // content.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            }

            @Override
            public void onStepChanged(int step) {

                // Concatenating with "" turns the int into its decimal text, e.g. 12 becomes "12".
                stepText.setText(""+step);
            }

            @Override
            public void onGameOver() {

                // Same dialog setup as the clear dialog; its single button is the only way out.
                final Dialog dialog = new Dialog(Stage75.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                Button ok = (Button)dialog.findViewById(R.id.btn);

                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Dismiss runs before retry, so the puzzle restarts with the dialog
                        // already gone.
                        jigsawView.retry();
                    }
                });

                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            }

            @Override
            public void onTimeChanged(int time) {

                // Shows the reported time as plain decimal text, with no formatting into minutes.
                timeText.setText(""+time);
            }
        });

        menuButton = (ImageView)findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens Main_Menu and finishes this stage, unlike the top menu icon, which keeps
                // it.
                Intent intent = new Intent(Stage75.this,Main_Menu.class);
                startActivity(intent);
                finish();
            }
        });


        resetButton = (ImageView)findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Resets only the puzzle view; there is no server call or preference change.
                jigsawView.reset();
            }
        });

        nextStageButton = (ImageView)findViewById(R.id.nextstage);
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same ad setup as the clear dialog, but here the request goes out only if d() ran
                // before c().
                interstitialAd = new InterstitialAd(Stage75.this); //#FULLSCREENAD
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    public void a() {
                        showInterstitialAd();
                    }
                    // b() only stores "no" in the shared adResult field; it sends nothing and
                    // calls no other method.
                    public void b() {

                        adResult= "no";
                    }
                    public void c() {

                        // Gate on the shared field: "yes" from d() sends the mode-1 request, and
                        // "no" from b() sends nothing. The field keeps its value across taps.
                        if (adResult.equals("yes")){

                            serverTask = new AsyncTask<String, String, String>(){

                                protected void onPreExecute() {

                                    super.onPreExecute();
                                    progressDialog= new ProgressDialog(Stage75.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                protected String doInBackground(String... arg0) {

                                    HttpURLConnection conn = null;
                                    try {
                                        URL url = new URL("https://www.game-server.example/api/");
                                        conn = (HttpURLConnection)url.openConnection();
                                        conn.setReadTimeout(10000);
                                        conn.setConnectTimeout(15000); conn.setRequestMethod("POST");
                                        conn.setDoInput(true); conn.setDoOutput(true);
                                        // Same request as the cleared-stage path except for mode
                                        // "1".
                                        Uri.Builder builder = new Uri.Builder().appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", userId)
                                                .appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage", "75");
                                        String query = builder.build().getEncodedQuery();
                                        OutputStream os = conn.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(query);
                                        writer.flush();
                                        writer.close();
                                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                        StringBuilder stringBuilder = new StringBuilder() ;
                                        String line;
                                        while ((line = bufferedReader.readLine()) != null) {
                                            stringBuilder.append(line).append("\n");
                                        }
                                        bufferedReader.close();
                                        return stringBuilder.toString() ;
                                    }catch (IOException e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (conn != null) {
                                            conn.disconnect();
                                        }
                                    }
                                    return null;
                                }

                                protected void onPostExecute(String s) {

                                    handleResponse(s);
                                }

                                protected void handleResponse(String jsonResponse) {

                                    try {

                                        // Dismissed before any parsing, so the spinner closes even
                                        // when the request failed or the JSON is malformed. In
                                        // those cases the player stays on this stage and a
                                        // toast says why.
                                        progressDialog.dismiss();
                                        // No response when the request failed
                                        if (jsonResponse == null) {
                                            Toast.makeText(Stage75.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        JSONObject jsonObject = new JSONObject(jsonResponse);
                                        String status= jsonObject.getString("status");
                                        String data= jsonObject.getString("data");
                                        String stagestatus= jsonObject.getString("stagestatus");
                                        String remtime = null;
                                        if(jsonObject.has("stagetime")){
                                            remtime= jsonObject.getString("stagetime");
                                        }

                                        if (jsonObject.getString("status") != null){

                                            if (Integer.parseInt(status) == 1){

                                                JSONObject jobjectdata= new JSONObject(data);
                                                String amount= jobjectdata.getString("amount");
                                                // total_coin is read only so the response must
                                                // contain it; its value is discarded, and TOTAL_COIN
                                                // is not written on this path.
                                                jobjectdata.getString("total_coin");
                                                String clearstage= jobjectdata.getString("clearstage");
                                                String skipstage= jobjectdata.getString("skipstage");

                                                SharedPreferences sp = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
                                                SharedPreferences.Editor editor = sp.edit();
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
                                                editor.apply();

                                                if (Integer.parseInt(stagestatus) == 1){

                                                    // No clear dialog exists on this path, so the
                                                    // activity starts Stage76 and finishes without
                                                    // dismissing anything.
                                                    Intent intent= new Intent(Stage75.this,Stage76.class);
                                                    startActivity(intent);
                                                    finish();
                                                }else {

                                                    SharedPreferences sp1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
                                                    SharedPreferences.Editor editor1 = sp1.edit();
                                                    editor1.putString("play2earn.SHARED_PREFS.REMTIME", remtime);
                                                    editor1.apply();

                                                    Intent intent = new Intent(Stage75.this, Main_Menu.class);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            }else {

                                                Intent intent= new Intent(Stage75.this,Stage76.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        // After this toast, the player can tap the next-stage
                                        // button again, which builds a new ad and a new task.
                                        Toast.makeText(Stage75.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };

                            // Reached only when adResult is "yes"; otherwise c() returns without a
                            // request.
                            serverTask.execute();
                        }
                    }
                    public void d() {

                        // Setting "yes" here is what later lets c() send the request.
                        adResult= "yes";
                    }
                });
            }
        });

        // An empty OPEN_APP, as on a fresh install, shows the intro; the flag is written first, so
        // a later creation of this screen skips it.
        if (openApp.equals("")){

            SharedPreferences sp = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editor.apply();

            final Dialog dialog = new Dialog(Stage75.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.intro);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();

            ImageView closebtn = (ImageView) dialog.findViewById(R.id.btn);

            closebtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });

            // MATCH_PARENT on both axes makes the intro cover the whole screen, unlike the clear
            // and game-over dialogs.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }



    /**
     * Inflates menu_main and returns true so the menu is displayed.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // action_settings is consumed with no action; other items fall through to the default
        // handling.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Forwards pausing to the puzzle view whenever the activity leaves the foreground, including
     * while DialogActivity covers it.
     */
    protected void onPause() {

        super.onPause();
        jigsawView.pause();
    }

    /**
     * Matching resume, which also runs after onCreate when the stage is first shown.
     */
    protected void onResume() {

        super.onResume();
        jigsawView.resume();
    }
    /**
     * Shows the current fullscreen ad only when it has finished loading; otherwise the call does
     * nothing.
     */
    private void showInterstitialAd(){

        if (interstitialAd.isLoaded()){

            interstitialAd.show();
        }
    }
}
