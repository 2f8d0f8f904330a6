/*
 * Runs stage 25 of the puzzle game. onCreate reads the saved user id, balance and ad unit ids from
 * shared preferences, wires the puzzle view's callbacks to the step, time and earned labels, and
 * attaches a banner ad. When the puzzle view reports completion, a dialog holds its continue
 * button back for ten seconds; pressing it loads an interstitial whose listener posts a
 * clearstages request for stage 25 with mode 0. The next-stage button takes the same path with
 * mode 1, but sends only once d() has set adResult to yes. Each reply updates the stored balance
 * and stage counters, then opens Stage26 or the main menu.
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
import com.drasadex.swappy.view3.Stage_25Image;
import com.drasadex.swappy.view3.ImageListener;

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
 * Activity for the stage; state sits in fields because the many anonymous listeners created in
 * onCreate reach back into it long after onCreate returns.
 */
public class Stage25 extends Activity{

    //ad id
    String bottomAdId,fullscreenAdId;

    //set by the ad listener, checked when the ad is closed
    String adResult;

    //Add object
    InterstitialAd interstitialAd;
    /**
     * Built once in onCreate and reused for the banner and for every interstitial load, so both
     * interstitial paths rely on onCreate having already run.
     */
    AdRequest adRequest;

    //sharedPreference object
    SharedPreferences prefs;

    //progressbar for loading
    ProgressDialog progressDialog;

    //asyncTask object
    AsyncTask<String, String, String> requestTask;

    //empty on first open so that i can show instruction
    String openApp;

    //userId
    String userId;

    //signup amount
    String amount;

    /**
     * Custom puzzle view; it receives the ImageListener set in onCreate, and onPause and onResume
     * pause and resume it along with the activity.
     */
    private Stage_25Image jigsawView;
    /**
     * level is fixed to 25, step and time are rewritten from the puzzle callbacks, and earned
     * shows the stored amount read at startup.
     */
    private TextView levelText, stepText, timeText, earnedText;
    /**
     * Looked up near the end of onCreate, after the puzzle listener is registered.
     */
    private ImageView menuButton, resetButton, nextStageButton;
    /**
     * Opens DialogActivity on top of this stage without finishing it.
     */
    ImageView menuIcon;


    /**
     * setContentView must come before any findViewById; preferences are read first so the earned
     * label and ad ids are ready when the views are set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage25_screen);
        // Every read and write in this class uses this one private preferences file, so values
        // saved in handleResponse share a store with the values read here.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);

        // An empty default is what triggers the intro dialog at the end of onCreate; that block
        // then saves yes, so later opens skip it.
        openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        amount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");


        // The view with id jigsawLayout must really be a Stage_25Image, or this cast throws
        // ClassCastException.
        jigsawView = (Stage_25Image) findViewById(R.id.jigsawLayout);
        levelText = (TextView) findViewById(R.id.level);
        stepText = (TextView) findViewById(R.id.step);
        timeText = (TextView) findViewById(R.id.time);
        earnedText = (TextView) findViewById(R.id.earned);
        menuIcon= (ImageView) findViewById(R.id.menu);

        earnedText.setText(amount);
        // The level is hard-coded here and both server requests also hard-code stage 25, so a copy
        // of this class for another stage must change all of them together.
        levelText.setText("25");


        //add banner ads
        View adView = findViewById(R.id.adMobView);
        // The banner is built in code and added into the placeholder, so adMobView must be a
        // RelativeLayout or the cast below fails.
        AdView adv = new AdView(this);
        adv.setAdSize(AdSize.g);
        adv.setAdUnitId(bottomAdId);
        ((RelativeLayout)adView).addView(adv);
        // This request object is reused later by both interstitial loads.
        adRequest = new AdRequest.Builder().build();
        adv.loadAd(adRequest);

        //for menu icon
        menuIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // No finish here, so this stage stays underneath; its onPause runs and pauses the
                // puzzle while the other activity is in front.
                Intent intent = new Intent(Stage25.this, DialogActivity.class);
                startActivity(intent);

            }
        });

        // The puzzle view's callbacks drive the screen: the step and time labels, the game-over
        // dialog and the stage-clear dialog.
        jigsawView.setImageListener(new ImageListener() {

            @Override
            public void onMove(int numberOfMoves) {

                // Concatenating with an empty string turns the int into text; passing an int
                // straight to setText would be taken as a string resource id.
                stepText.setText(numberOfMoves + "");

            }

            @Override
            public void onTimeUp() {
                // Back presses and outside taps cannot close this dialog, so its button is the
                // only way out, and that button also restarts the puzzle.
                final Dialog dialog=new Dialog(Stage25.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // A transparent window background removes the default dialog frame color, so only
                // the layout's own drawing shows.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();

                // Looked up on the dialog, not the activity, because the button belongs to the
                // dialog's layout.
                Button btn= (Button) dialog.findViewById(R.id.btn);



                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        jigsawView.restartGame();
                    }
                });

                // Called after show so the full width set here applies to the window already on
                // screen.
                dialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

            }

            @Override
            public void onTick(int secondsRemaining) {
                // The raw second count is shown, so 75 displays as 75, not as minutes and seconds.
                timeText.setText(secondsRemaining + "");
            }

            @Override
            public void onComplete() {
                // Stage-clear dialog, also not cancelable, so the user leaves only through btn
                // once the countdown ends.
                final Dialog dialog=new Dialog(Stage25.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();

                // btn is the real continue button and btndummy shows the countdown. Both are final
                // so the timer and the click listener can reach them.
                final Button btn= (Button) dialog.findViewById(R.id.btn);
                final Button btndummy = (Button) dialog.findViewById(R.id.btndummy);


                //countdown counter
                new CountDownTimer(10000,1000) {

                    // Integer division of the remaining time: 9987 ms shows 9, so the label counts
                    // down roughly from 10 to 1 over the 10000 ms timer with 1000 ms ticks.
                    public void onTick(long millisUntilFinished) {
                        btndummy.setText("Wait for: " + millisUntilFinished / 1000);
                    }

                    // Swapping visibility here is what enforces the ten-second wait, as long as
                    // btn starts out not visible in the layout.
                    public void onFinish() {

                        btn.setVisibility(View.VISIBLE);
                        btndummy.setVisibility(View.GONE);
                    }
                }.start();



                // Each press builds a new InterstitialAd and overwrites the interstitialAd field
                // that showInterstitial reads.
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //load full screen ads and shows when result comes
                        interstitialAd = new InterstitialAd(Stage25.this);
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        interstitialAd.loadAd(adRequest);

                        // In this listener b() just calls c(), so the mode-0 request is sent from
                        // either callback and never checks adResult.
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void a() {
                                // Shows the ad through showInterstitial, which does nothing if it
                                // has not loaded.
                                showInterstitial();
                            }

                            @Override
                            public void b() {
                                c();
                            }

                            @Override
                            public void c() {
                                // A raw AsyncTask, so params arrive as Object[]. execute() is
                                // called with no arguments, so requestClear gets an empty array
                                // and never reads it.
                                requestTask = new AsyncTask() {
                                    @Override
                                    protected Object doInBackground(Object[] params) {
                                        // Runs on a background thread, because Android does not
                                        // allow network calls on the main thread.
                                        return requestClear((String[]) params);
                                    }

                                    @Override
                                    protected void onPostExecute(Object s) {
                                        // onPostExecute runs back on the main thread, so
                                        // handleResponse can touch dialogs and start activities.
                                        handleResponse((String) s);
                                    }

                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        // A fresh spinner for each request, stored in the field
                                        // that handleResponse dismisses. It is not cancelable, so
                                        // the user waits for the reply or the timeouts.
                                        progressDialog=new ProgressDialog(Stage25.this,R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }

                                    // Posts a form-encoded body and returns the whole reply with a
                                    // newline after each line, or null on any IOException, which
                                    // handleResponse reports with a toast.
                                    protected String requestClear(String... arg0) {

                                        HttpURLConnection conn = null;
                                        try {

                                            // Both paths use the same endpoint and request shape;
                                            // only the mode parameter differs.
                                            URL url = new URL("https://www.game-server.example/app/");

                                            conn = (HttpURLConnection) url.openConnection();
                                            // Read timeout 10 s and connect timeout 15 s. When
                                            // either expires, an IOException subclass is thrown
                                            // and the method returns null.
                                            conn.setReadTimeout(10000 /* milliseconds */);
                                            conn.setConnectTimeout(15000 /* milliseconds */);
                                            conn.setRequestMethod("POST");
                                            // setDoOutput is needed before getOutputStream can
                                            // carry the POST body.
                                            conn.setDoInput(true);
                                            conn.setDoOutput(true);

                                            // Uri.Builder percent-encodes each value, so for user
                                            // id 42 the body is
                                            // action=clearstages&uid=42&mode=0&stage=25.
                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid", userId)
                                                    .appendQueryParameter("mode", "0")
                                                    .appendQueryParameter("stage", "25");
                                            String query = builder.build().getEncodedQuery();

                                            // The body must be written and the writer closed
                                            // before getInputStream, which sends the request and
                                            // waits for the reply.
                                            OutputStream os = conn.getOutputStream();
                                            BufferedWriter writer = new BufferedWriter(
                                                    new OutputStreamWriter(os, "UTF-8"));
                                            writer.write(query);
                                            writer.flush();
                                            writer.close();


                                            // For a 4xx or 5xx status, getInputStream throws an
                                            // IOException, so an error reply also becomes null.
                                            BufferedReader in=new BufferedReader(new
                                                    InputStreamReader(
                                                    conn.getInputStream()));

                                            StringBuilder sb = new StringBuilder();
                                            String line;
                                            while ((line = in.readLine()) != null) {

                                                sb.append(line).append("\n");
                                            }
                                            in.close();

                                            return sb.toString();

                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            return null;
                                        } finally {
                                            // Runs on both the success and the null path,
                                            // releasing the connection either way.
                                            if (conn != null) {
                                                conn.disconnect();
                                            }
                                        }

                                    }

                                    // Dismisses the spinner first, so it goes away on every
                                    // outcome, including the null and JSON-error paths.
                                    protected void handleResponse(String s) {
                                        try {
                                            progressDialog.dismiss();

                                            //request failed
                                            if (s == null) {
                                                Toast.makeText(Stage25.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }

                                            // The reply must be a JSON object with status, data
                                            // and stagestatus. getString throws JSONException if
                                            // any is missing, and the catch below handles it.
                                            // stagetime is optional.
                                            JSONObject object=new JSONObject(s);

                                            String status=object.getString("status");
                                            String data=object.getString("data");
                                            String stageStatus=object.getString("stagestatus");
                                            String remTime=null;

                                            if (object.has("stagetime")) {
                                                remTime=object.getString("stagetime");
                                            }

                                            if(object.getString("status")!=null){

                                                // Status 1 means the reply carries data to store.
                                                // Any other integer jumps straight to Stage26
                                                // without saving anything.
                                                if(Integer.parseInt(status)==1){

                                                    // data is itself a JSON string, parsed a second
                                                    // time, and must hold amount, total_coin, clearstage
                                                    // and skipstage.
                                                    JSONObject o1=new JSONObject(data);

                                                    // This local shadows the amount field, so the earned
                                                    // label and the field keep the old value; only
                                                    // preferences get the new one.
                                                    String amount=o1.getString("amount");
                                                    String totalCoin=o1.getString("total_coin");
                                                    String clearstage=o1.getString("clearstage");
                                                    String skipstage=o1.getString("skipstage");

                                                    // The new values are saved with apply before this
                                                    // activity finishes.
                                                    SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                    editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN",totalCoin);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR",clearstage);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP",skipstage);
                                                    editor.apply();

                                                    // Stagestatus 1 moves on to Stage26. Any other value
                                                    // saves stagetime and returns to the main menu.
                                                    if(Integer.parseInt(stageStatus)==1){
                                                        Intent intent=new Intent(Stage25.this,Stage26.class);
                                                        // The stage-clear dialog is dismissed before finish,
                                                        // so it is not left attached to a finishing
                                                        // activity.
                                                        dialog.dismiss();
                                                        startActivity(intent);
                                                        finish();
                                                    }
                                                    else{

                                                        SharedPreferences.Editor editor1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                        // remTime stays null when stagetime is absent, and
                                                        // putString with a null value removes the key.
                                                        editor1.putString("play2earn.SHARED_PREFS.REMTIME",remTime);
                                                        editor1.apply();

                                                        Intent intent1=new Intent(Stage25.this,Main_Menu.class);
                                                        dialog.dismiss();
                                                        startActivity(intent1);
                                                        finish();

                                                    }

                                                }
                                                else {

                                                    Intent intent=new Intent(Stage25.this,Stage26.class);
                                                    dialog.dismiss();
                                                    startActivity(intent);
                                                    finish();

                                                }

                                            }

                                        } catch (JSONException e) {
                                            // A malformed or incomplete reply keeps the user on
                                            // this stage with a toast, the dialog still open, so
                                            // btn can be pressed again.
                                            e.printStackTrace();
                                            Toast.makeText(Stage25.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                        }

                                    }
                                };
                                // Starts the request with no arguments; onPreExecute shows the
                                // spinner before the background work begins.
                                requestTask.execute();
                            }

                            @Override
                            public void d() {
                            }
                        });
                    }
                });

                // Applied after show, like the game-over dialog, so it takes full width with
                // wrapped height.
                dialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

            }

        });

        menuButton = (ImageView) findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish removes this stage from the back stack as the main menu opens.
                Intent intent=new Intent(Stage25.this,Main_Menu.class);
                startActivity(intent);
                finish();
            }
        });

        resetButton = (ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reset button calls resetGame, while the game-over button calls restartGame;
                // they are separate methods on the puzzle view.
                jigsawView.resetGame();
            }
        });

        nextStageButton = (ImageView) findViewById(R.id.nextstage);
        // Next-stage path: loads an interstitial, and its listener sends the mode-1 request only
        // when c() runs after d() has set adResult to yes.
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //load full screen ads and shows when result comes
                interstitialAd = new InterstitialAd(Stage25.this);
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);

                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void a() {
                        showInterstitial();
                    }

                    @Override
                    public void b() {
                        // Recording no makes a later c() skip the request.
                        adResult="no";
                    }

                    @Override
                    public void c() {

                        // adResult is a field that starts null, which fails this check. A yes left
                        // over from an earlier press carries into a new ad until b() or d()
                        // overwrites it.
                        if("yes".equals(adResult)){

                            requestTask = new AsyncTask() {
                                @Override
                                protected Object doInBackground(Object[] params) {
                                    return requestClear((String[]) params);
                                }

                                @Override
                                protected void onPostExecute(Object s) {
                                    handleResponse((String) s);
                                }

                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    progressDialog=new ProgressDialog(Stage25.this,R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                protected String requestClear(String... arg0) {

                                    HttpURLConnection conn = null;
                                    try {

                                        URL url = new URL("https://www.game-server.example/app/");

                                        conn = (HttpURLConnection) url.openConnection();
                                        conn.setReadTimeout(10000 /* milliseconds */);
                                        conn.setConnectTimeout(15000 /* milliseconds */);
                                        conn.setRequestMethod("POST");
                                        conn.setDoInput(true);
                                        conn.setDoOutput(true);

                                        // Same request as the stage-clear path except mode 1.
                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", userId)
                                                .appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage", "25");
                                        String query = builder.build().getEncodedQuery();

                                        OutputStream os = conn.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(
                                                new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(query);
                                        writer.flush();
                                        writer.close();


                                        BufferedReader in=new BufferedReader(new
                                                InputStreamReader(
                                                conn.getInputStream()));

                                        StringBuilder sb = new StringBuilder();
                                        String line;
                                        while ((line = in.readLine()) != null) {

                                            sb.append(line).append("\n");
                                        }
                                        in.close();

                                        return sb.toString();

                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        return null;
                                    } finally {
                                        if (conn != null) {
                                            conn.disconnect();
                                        }
                                    }

                                }

                                // Same parsing as the stage-clear path, but total_coin is not
                                // saved, and there is no dialog in scope to dismiss before
                                // navigating.
                                protected void handleResponse(String s) {
                                    try {
                                        progressDialog.dismiss();

                                        //request failed
                                        if (s == null) {
                                            Toast.makeText(Stage25.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }

                                        JSONObject object=new JSONObject(s);

                                        String status=object.getString("status");
                                        String data=object.getString("data");
                                        String stageStatus=object.getString("stagestatus");
                                        String remTime=null;

                                        if (object.has("stagetime")) {
                                            remTime=object.getString("stagetime");
                                        }

                                        if(object.getString("status")!=null){

                                            if(Integer.parseInt(status)==1){

                                                JSONObject o1=new JSONObject(data);

                                                String amount=o1.getString("amount");
                                                // The total_coin value is discarded, but the call
                                                // still throws JSONException if the key is missing.
                                                o1.getString("total_coin");
                                                String clearstage=o1.getString("clearstage");
                                                String skipstage=o1.getString("skipstage");

                                                SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP",skipstage);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR",clearstage);
                                                editor.apply();

                                                if(Integer.parseInt(stageStatus)==1){
                                                    Intent intent=new Intent(Stage25.this,Stage26.class);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                                else{

                                                    SharedPreferences.Editor editor1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    editor1.putString("play2earn.SHARED_PREFS.REMTIME",remTime);
                                                    editor1.apply();

                                                    Intent intent1=new Intent(Stage25.this,Main_Menu.class);
                                                    startActivity(intent1);
                                                    finish();

                                                }

                                            }
                                            else {

                                                Intent intent=new Intent(Stage25.this,Stage26.class);
                                                startActivity(intent);
                                                finish();

                                            }
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(Stage25.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                    }

                                }
                            };
                            requestTask.execute();

                        }

                    }

                    @Override
                    public void d() {
                        // Setting yes here is what lets c() send the request.
                        adResult="yes";
                    }
                });

            }
        });


        // First-launch intro. The flag is saved before the dialog shows, so it will not appear
        // again even if the app closes with the dialog still open.
        if(openApp.equals("")){

            SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
            editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editor.apply();

            final Dialog dialog=new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.intro);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();

            final ImageView btn= (ImageView) dialog.findViewById(R.id.btn);

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Full width and full height, unlike the game dialogs, which wrap their height.
            dialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,android.view.ViewGroup.LayoutParams.MATCH_PARENT);

        }

    }


    /**
     * Returning true makes the inflated menu appear.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The settings item is consumed without any action.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Keeps the puzzle paused whenever the activity leaves the foreground, for example while
        // DialogActivity is open.
        jigsawView.pauseGame();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the puzzle whenever the activity returns to the foreground, matching the pause
        // above.
        jigsawView.resumeGame();
    }


    //show the interstitial ad if it has loaded
    private void showInterstitial() {
        // interstitialAd must already be assigned by one of the button handlers, or this throws
        // NullPointerException. isLoaded keeps show from running before the ad has arrived.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }



}
