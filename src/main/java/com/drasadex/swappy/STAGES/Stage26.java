/*
 * Runs puzzle stage 26: it hosts the puzzle view, a bottom banner ad and the dialogs that follow
 * the view's callbacks. Finishing the puzzle opens a locked dialog whose button becomes usable
 * after a ten-second countdown; pressing it loads a full-screen ad, and the ad listener posts the
 * clear to the server in mode 0. The next-stage button posts the same request in mode 1, but only
 * once the listener has set adWatched to "yes". Each server reply updates the shared preferences
 * and then opens Stage27 or Main_Menu, finishing this activity.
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
import android.view.View.OnClickListener;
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
import com.drasadex.swappy.view3.ImageListener;
import com.drasadex.swappy.view3.Stage_26Image;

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

public class Stage26 extends Activity {


    /**
     * Events from this view (complete, time up, move count, timer tick) arrive through the
     * ImageListener set in onCreate, and the activity lifecycle forwards pause and resume to it.
     */
    private Stage_26Image jigsawView;
    /**
     * stepText and timeText are rewritten on every onMove and onTick callback; levelText is fixed
     * at "26" and earnedText shows the stored amount read when the activity is created.
     */
    private TextView stepText,timeText,levelText,earnedText;
    ImageView menuIcon;
    private ImageView menuButton,resetButton,nextStageButton;

    private SharedPreferences spref;
    /**
     * The first five strings are read once in onCreate, with "" when a key is missing; adWatched
     * starts as null and only the next-stage ad listener assigns it ("no" or "yes").
     */
    String openAppFlag,uid,signupAmount,bottomAdId,fullscreenAdId,adWatched;

    /**
     * Shared by both server tasks: each task builds a new dialog in onPreExecute and dismisses it
     * in handleResponse, so it always refers to the latest task's spinner.
     */
    private ProgressDialog pdLoading;
    /**
     * Replaced by a new instance on every ad-button or next-stage press; showInterstitialAd reads
     * whichever instance is current.
     */
    InterstitialAd mInterstitialAd;
    /**
     * Built once in onCreate and reused for the banner and for every interstitial load.
     */
    AdRequest adRequest;

    /**
     * Holds the most recent server task; each new press overwrites it.
     */
    AsyncTask<String,String,String> clearTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage26_screen);

        // Every value below falls back to the empty string, so a fresh install gives an empty uid,
        // an empty amount and empty ad unit ids.
        spref=getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
        openAppFlag=spref.getString("play2earn.SHARED_PREFS.OPEN_APP","");
        uid=spref.getString("play2earn.SHARED_PREFS.U_ID","");
        signupAmount=spref.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT","");
        bottomAdId=spref.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM","");
        fullscreenAdId=spref.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN","");

        jigsawView = (Stage_26Image) findViewById(R.id.jigsawLayout);
        levelText = (TextView)findViewById(R.id.level);
        stepText = (TextView)findViewById(R.id.step);
        timeText = (TextView)findViewById(R.id.time);
        earnedText=(TextView)findViewById(R.id.earned);
        menuIcon=(ImageView)findViewById(R.id.menu);

        // Shows the amount saved at the last successful server reply; the server tasks write new
        // values to preferences but do not touch this view.
        earnedText.setText(signupAmount);
        levelText.setText("26");


        // The placeholder must be a RelativeLayout in stage26_screen, or the cast below throws
        // ClassCastException when the activity starts.
        View adMobView = findViewById(R.id.adMobView);
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.g);
        mAdView.setAdUnitId(bottomAdId);
        ((RelativeLayout) adMobView).addView(mAdView);
        adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens DialogActivity on top of this stage without finishing it, so going back
                // returns to the running puzzle.
                Intent in=new Intent(Stage26.this,DialogActivity.class);
                startActivity(in);
            }
        });


        jigsawView.setImageListener(new ImageListener() {
            @Override
            public void onComplete() {
                //show stage cleared dailog
                final Dialog clearDialog=new Dialog(Stage26.this);
                clearDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                clearDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                clearDialog.setContentView(R.layout.cleargame);
                clearDialog.setCanceledOnTouchOutside(false);
                clearDialog.setCancelable(false);
                clearDialog.show();

                // Both buttons live in the cleargame layout; the dummy one shows the countdown
                // while the real one stays hidden until the timer ends.
                final Button showAdButton=(Button)clearDialog.findViewById(R.id.btn);
                final Button dummybutton=(Button)clearDialog.findViewById(R.id.btndummy);

                // Counts down 10000 ms in 1000 ms ticks; the label uses integer division, so about
                // 9400 ms left shows "Wait for: 9", and onFinish swaps the dummy button for the
                // real one.
                new CountDownTimer(10000, 1000) {

                    public void onTick(long millisUntilFinished) {
                        dummybutton.setText("Wait for: "+millisUntilFinished / 1000);
                    }

                    public void onFinish() {
                        showAdButton.setVisibility(View.VISIBLE);
                        dummybutton.setVisibility(View.GONE);
                    }

                }.start();


                showAdButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A new interstitial is created and loaded each time the button is
                        // pressed, and the listener below decides what follows.
                        mInterstitialAd = new InterstitialAd(Stage26.this);
                        // set the ad unit ID
                        mInterstitialAd.setAdUnitId(fullscreenAdId);
                        mInterstitialAd.loadAd(adRequest);
                        mInterstitialAd.setAdListener(new AdListener() {
                            // a() only asks showInterstitialAd to display the ad, which does
                            // nothing unless isLoaded() is true.
                            @Override
                            public void a() {
                                showInterstitialAd();
                            }

                            // b() calls c() directly, so b() and c() both end in the same mode 0
                            // server request.
                            @Override
                            public void b() {
                                c();
                            }

                            // c() builds a fresh task and runs it, sending mode 0 for stage 26; a
                            // second call while one task is running starts another request and
                            // replaces clearTask.
                            @Override
                            public void c() {

                                //make api call to update amount and go to next stage
                                clearTask=new AsyncTask<String, String, String>() {

                                    @Override
                                    protected String doInBackground(String... params) {
                                        String response = null;
                                        HttpURLConnection conn = null;
                                        try {
                                            URL url = new URL("https://www.game-server.example/app/");

                                            conn = (HttpURLConnection) url.openConnection();
                                            // Read timeout 10 s and connect timeout 15 s; when
                                            // either expires the call throws an IOException, which
                                            // leaves response null.
                                            conn.setReadTimeout(10000);
                                            conn.setConnectTimeout(15000);
                                            conn.setRequestMethod("POST");
                                            conn.setDoInput(true);
                                            conn.setDoOutput(true);

                                            // The form body comes out as
                                            // action=clearstages&uid=<stored uid>&mode=0&stage=26,
                                            // with the uid URL-encoded by getEncodedQuery.
                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid", uid)
                                                    .appendQueryParameter("mode", "0")
                                                    .appendQueryParameter("stage", "26");

                                            String query = builder.build().getEncodedQuery();

                                            // The body is written and the writer closed before
                                            // getInputStream is called, so the full request has
                                            // been sent before the reply is read.
                                            OutputStream os = conn.getOutputStream();
                                            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                            writer.write(query);
                                            writer.flush();
                                            writer.close();

                                            // Each line of the reply is kept and followed by "\n";
                                            // the JSON parser in handleResponse ignores that
                                            // trailing whitespace.
                                            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                            StringBuilder sb = new StringBuilder();
                                            String line = null;
                                            while (null!= (line = br.readLine())) {
                                                sb.append(line);
                                                sb.append("\n");
                                            }
                                            br.close();
                                            response = sb.toString();
                                        }
                                        catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                        finally {
                                            // Disconnecting in finally releases the connection on
                                            // both the success and the failure path.
                                            if (conn != null) {
                                                conn.disconnect();
                                            }
                                        }
                                        return response;
                                    }

                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        // Runs on the UI thread before doInBackground; the spinner
                                        // cannot be cancelled, so the user waits until
                                        // handleResponse dismisses it.
                                        pdLoading = new ProgressDialog(Stage26.this,R.style.StyledDialog);
                                        pdLoading.setIndeterminate(true);
                                        pdLoading.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        pdLoading.setCancelable(false);
                                        pdLoading.show();
                                    }

                                    @Override
                                    protected void onPostExecute(String result) {
                                        // onPostExecute runs on the UI thread, so handleResponse
                                        // can touch dialogs, preferences and intents directly.
                                        handleResponse(result);
                                    }

                                    protected void handleResponse(String result) {
                                        try {
                                            // The spinner is dismissed before any other check, so
                                            // a null reply, a JSON error or navigation all leave
                                            // no spinner on screen.
                                            pdLoading.dismiss();
                                            if (result == null) {
                                                Toast.makeText(Stage26.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            // The reply must be a JSON object holding status, data
                                            // and stagestatus; if any is missing getString throws
                                            // JSONException and the catch below shows a toast.
                                            JSONObject json = new JSONObject(result);
                                            String status=json.getString("status");
                                            String data=json.getString("data");
                                            String stagestatus=json.getString("stagestatus");
                                            // stagetime stays null when the key is absent; in the
                                            // else branch below putString with a null value
                                            // removes REMTIME instead of storing a string.
                                            String stagetime=null;
                                            if(json.has("stagetime")){
                                                stagetime=json.getString("stagetime");
                                            }
                                            if(json.getString("status")!=null){

                                                // Example outcomes: status "1" with stagestatus "1"
                                                // saves the values and opens Stage27; status "1"
                                                // with any other stagestatus also saves REMTIME and
                                                // opens Main_Menu; any other status opens Stage27
                                                // with nothing saved.
                                                if(Integer.parseInt(status)==1){
                                                    // getString returns the text of data even when the
                                                    // server sends it as a nested object, so parsing it
                                                    // again works for both forms.
                                                    JSONObject dataObj = new JSONObject(data);

                                                    String amount = dataObj.getString("amount");
                                                    String totalcoin = dataObj.getString("total_coin");
                                                    String clearstage = dataObj.getString("clearstage");
                                                    String skipstage = dataObj.getString("skipstage");

                                                    // amount, total_coin, clearstage and skipstage
                                                    // overwrite the stored values; apply() writes
                                                    // asynchronously, so the next activity reads the
                                                    // in-memory values at once.
                                                    SharedPreferences.Editor spfeditor =
                                                            getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();

                                                    spfeditor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT",amount);
                                                    spfeditor.putString("play2earn.SHARED_PREFS.TOTAL_COIN",totalcoin);
                                                    spfeditor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR",clearstage);
                                                    spfeditor.putString("play2earn.SHARED_PREFS.STAGE_SKIP",skipstage);
                                                    spfeditor.apply();

                                                    // The clear dialog is dismissed before leaving, so
                                                    // finish() does not leave an open dialog attached to
                                                    // this activity.
                                                    if(Integer.parseInt(stagestatus)==1){
                                                        Intent i = new Intent(Stage26.this, Stage27.class);
                                                        clearDialog.dismiss();
                                                        startActivity(i);
                                                        finish();
                                                    }
                                                    else{
                                                        // The remaining time is kept for the menu screen
                                                        // only when the server reports that the next stage
                                                        // cannot be opened yet.
                                                        SharedPreferences.Editor spfeditor1 =
                                                                getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();

                                                        spfeditor1.putString("play2earn.SHARED_PREFS.REMTIME",stagetime);
                                                        spfeditor1.apply();

                                                        Intent i = new Intent(Stage26.this, Main_Menu.class);
                                                        clearDialog.dismiss();
                                                        startActivity(i);
                                                        finish();
                                                    }

                                                }
                                                else{

                                                    // A non-1 status still moves on to Stage27 but
                                                    // leaves every stored value as it was.
                                                    Intent i = new Intent(Stage26.this, Stage27.class);
                                                    clearDialog.dismiss();
                                                    startActivity(i);
                                                    finish();
                                                }

                                            }
                                        }
                                        catch (JSONException e) {
                                            e.printStackTrace();
                                            Toast.makeText(Stage26.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                };
                                // execute() runs doInBackground off the UI thread and
                                // onPostExecute back on it.
                                clearTask.execute();
                            }

                            // d() does nothing in the clear-dialog flow.
                            @Override
                            public void d() {

                            }
                        });
                    }
                });

                // Makes the dialog window full width and as tall as its content, after show() has
                // created the window.
                clearDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onTimeUp() {
                //show game over dailog
                final Dialog gameOverDialog=new Dialog(Stage26.this);
                gameOverDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                gameOverDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                gameOverDialog.setContentView(R.layout.gameover);
                gameOverDialog.setCanceledOnTouchOutside(false);
                gameOverDialog.setCancelable(false);
                gameOverDialog.show();
                Button exit=(Button)gameOverDialog.findViewById(R.id.btn);
                exit.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog is dismissed before restart so the restarted puzzle is not
                        // covered by it.
                        gameOverDialog.dismiss();
                        jigsawView.restart();
                    }
                });
                gameOverDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onMove(int moves) {
                // The move count is shown as its decimal string, for example 12 becomes "12".
                stepText.setText(moves + "");
            }

            @Override
            public void onTick(int time) {
                // The time value arrives as an int and is shown as-is, with no minute formatting.
                timeText.setText(time + "");
            }
        });

        menuButton=(ImageView)findViewById(R.id.menuButton );
        menuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves the stage for Main_Menu and finishes it, so the puzzle state is not kept.
                Intent i=new Intent(Stage26.this,Main_Menu.class);
                startActivity(i);
                finish();
            }
        });

        resetButton=(ImageView)findViewById(R.id.resetButton );
        resetButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls reset on the puzzle view without any dialog or server call.
                jigsawView.reset();
            }
        });

        // Starts the skip flow: it loads a new interstitial and sends mode 1 to the server only
        // after the listener has set adWatched to "yes".
        nextStageButton=(ImageView)findViewById(R.id.nextstage );
        nextStageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                mInterstitialAd = new InterstitialAd(Stage26.this);
                // set the ad unit ID
                mInterstitialAd.setAdUnitId(fullscreenAdId);
                mInterstitialAd.loadAd(adRequest);
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void a() {
                        // Same as in the clear flow: the ad is shown only if isLoaded() is true.
                        showInterstitialAd();
                    }

                    @Override
                    public void b() {
                        // b() sets adWatched to "no", so a later c() sends nothing.
                        adWatched="no";
                    }

                    @Override
                    public void c() {

                        //make api call to update amount and go to next stage
                        if(adWatched.equals("yes")){
                            // The request runs only when adWatched is exactly "yes", which only
                            // d() sets; every other value leads to no server call.
                            clearTask=new AsyncTask<String, String, String>() {

                                @Override
                                protected String doInBackground(String... params) {
                                    String response = null;
                                    HttpURLConnection conn = null;
                                    try {
                                        URL url = new URL("https://www.game-server.example/app/");

                                        conn = (HttpURLConnection) url.openConnection();
                                        conn.setReadTimeout(10000);
                                        conn.setConnectTimeout(15000);
                                        conn.setRequestMethod("POST");
                                        conn.setDoInput(true);
                                        conn.setDoOutput(true);

                                        // Same body as the clear flow except mode is "1":
                                        // action=clearstages&uid=<stored uid>&mode=1&stage=26.
                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", uid)
                                                .appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage", "26");

                                        String query = builder.build().getEncodedQuery();

                                        OutputStream os = conn.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(query);
                                        writer.flush();
                                        writer.close();

                                        // The reply is read line by line and each line is followed
                                        // by "\n", exactly as in the clear flow.
                                        BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                        StringBuilder sb = new StringBuilder();
                                        String line = null;
                                        while (null!= (line = br.readLine())) {
                                            sb.append(line);
                                            sb.append("\n");
                                        }
                                        br.close();
                                        response = sb.toString();
                                    }
                                    catch (IOException e) {
                                        // A failed request leaves response null, which
                                        // handleResponse turns into the server-unreachable toast.
                                        e.printStackTrace();
                                    }
                                    finally {
                                        if (conn != null) {
                                            conn.disconnect();
                                        }
                                    }
                                    return response;
                                }

                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    // A new non-cancellable spinner replaces the shared pdLoading
                                    // reference for this task.
                                    pdLoading = new ProgressDialog(Stage26.this,R.style.StyledDialog);
                                    pdLoading.setIndeterminate(true);
                                    pdLoading.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    pdLoading.setCancelable(false);
                                    pdLoading.show();
                                }

                                @Override
                                protected void onPostExecute(String result) {
                                    handleResponse(result);
                                }

                                protected void handleResponse(String result) {
                                    try{
                                        // As in the clear flow, the spinner goes away before the
                                        // result is checked.
                                        pdLoading.dismiss();
                                        if (result == null) {
                                            Toast.makeText(Stage26.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        JSONObject json = new JSONObject(result);
                                        String status=json.getString("status");
                                        String data=json.getString("data");
                                        String stagestatus=json.getString("stagestatus");
                                        String stagetime=null;
                                        if(json.has("stagetime")){
                                            stagetime=json.getString("stagetime");
                                        }
                                        if(json.getString("status")!=null){

                                            // Same branching as the clear flow: status "1" saves
                                            // the values and stagestatus picks Stage27 or
                                            // Main_Menu, and any other status goes to Stage27.
                                            if(Integer.parseInt(status)==1){
                                                JSONObject dataObj = new JSONObject(data);

                                                String amount = dataObj.getString("amount");
                                                // The value is not stored, but getString still
                                                // throws JSONException when total_coin is missing,
                                                // so that key is still required.
                                                dataObj.getString("total_coin");
                                                String clearstage = dataObj.getString("clearstage");
                                                String skipstage = dataObj.getString("skipstage");

                                                SharedPreferences.Editor spfeditor =
                                                        getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();

                                                // This path writes SIGNUP_AMOUNT, STAGE_SKIP and
                                                // STAGE_CLEAR but not TOTAL_COIN.
                                                spfeditor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT",amount);
                                                spfeditor.putString("play2earn.SHARED_PREFS.STAGE_SKIP",skipstage);
                                                spfeditor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR",clearstage);
                                                spfeditor.apply();
                                                // No stage dialog is open in this flow, so it
                                                // navigates straight away without dismissing
                                                // anything.
                                                if(Integer.parseInt(stagestatus)==1){
                                                    Intent i = new Intent(Stage26.this, Stage27.class);
                                                    startActivity(i);
                                                    finish();
                                                }
                                                else{
                                                    // REMTIME is written only when the next stage is
                                                    // reported as locked; a missing stagetime removes
                                                    // the key.
                                                    SharedPreferences.Editor spfeditor1 =
                                                            getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();

                                                    spfeditor1.putString("play2earn.SHARED_PREFS.REMTIME",stagetime);
                                                    spfeditor1.apply();

                                                    Intent i = new Intent(Stage26.this, Main_Menu.class);
                                                    startActivity(i);
                                                    finish();
                                                }

                                            }
                                            else{
                                                // Any status other than 1 still opens Stage27, with
                                                // no values saved.
                                                Intent i = new Intent(Stage26.this, Stage27.class);
                                                startActivity(i);
                                                finish();
                                            }

                                        }
                                    }
                                    catch (JSONException e) {
                                        // A malformed reply leaves the user on this stage;
                                        // pressing next-stage again starts a new ad and a new
                                        // request.
                                        e.printStackTrace();
                                        Toast.makeText(Stage26.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };
                            clearTask.execute();
                        }


                    }

                    @Override
                    public void d() {
                        // d() is the only place that sets adWatched to "yes", which lets the
                        // following c() send the request.
                        adWatched="yes";
                    }
                });
            }
        });

        //show intro dialog

        if(openAppFlag.equals("")){
            // The intro appears only while OPEN_APP is empty; the flag is written as "yes" before
            // the dialog opens, so later launches that read the stored value skip it.
            SharedPreferences.Editor spfeditor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
            spfeditor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            spfeditor.apply();

            final Dialog intro=new Dialog(Stage26.this);
            intro.requestWindowFeature(Window.FEATURE_NO_TITLE);
            intro.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            intro.setContentView(R.layout.intro);
            intro.setCanceledOnTouchOutside(false);
            intro.setCancelable(false);
            intro.show();
            // The only way to close the intro is this image button, because the dialog cannot be
            // cancelled.
            ImageView ok=(ImageView)intro.findViewById(R.id.btn);
            ok.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    intro.dismiss();
                }
            });
            // Unlike the other dialogs, the intro fills the whole screen in both directions.
            intro.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the inflated menu_main items visible.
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
        super.onPause();
        // Forwarding onPause lets the puzzle view stop its own work while the activity is hidden.
        jigsawView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwarding onResume lets the puzzle view restart after the activity returns.
        jigsawView.resume();
    }

    // Shows the interstitial once it is ready.
    private void showInterstitialAd() {
        // Both ad listeners call this helper; it checks the current mInterstitialAd, so an ad that
        // is not loaded yet is not shown.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
}
