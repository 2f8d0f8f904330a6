/*
 * Runs one puzzle stage: it shows the puzzle view with its step, time and earned counters, a
 * bottom banner ad, and a one-time intro dialog. When the view reports the stage cleared, a dialog
 * counts down ten seconds and then lets the player load an interstitial ad. The next-stage icon
 * also loads an interstitial. Callbacks from the ad listener start a background POST to the game
 * server. The response updates stored balances and then opens Stage42 or the main menu. Both flows
 * share the interstitialAd, requestTask, progressDialog and adCompleted fields, and onPause and
 * onResume pass the lifecycle on to the puzzle view.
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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.drasadex.swappy.ExtraFiles.DialogActivity;
import com.drasadex.swappy.ExtraFiles.Main_Menu;
import com.drasadex.swappy.R;
import com.drasadex.swappy.view5.Stage_41Image;
import com.drasadex.swappy.view5.JigsawListener;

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
 * Every listener here is an anonymous inner class that reads and writes the fields below. Those
 * fields are the only state passed between the puzzle callbacks, the ad callbacks and the
 * background request.
 */
public class Stage41 extends Activity {
    /**
     * Custom puzzle view from the layout. It reports progress through the JigsawListener set in
     * onCreate, and it is paused and resumed from the activity lifecycle methods.
     */
    private Stage_41Image jigsawView;
    private TextView levelText;
    private TextView stepText;
    private TextView timeText;
    private TextView earnedText;

    private ImageView menuButton;
    private ImageView resetButton;
    private ImageView nextStageButton;

    /**
     * One preferences file, read at startup and written by the intro check and by both response
     * handlers.
     */
    private SharedPreferences prefs;
    /**
     * The intro dialog is shown only while this value is empty, and the same check writes "yes".
     */
    String openAppFlag;
    ImageView menuIcon;
    /**
     * Replaced by a new instance on each clear-dialog or next-stage click. showInterstitialAd uses
     * whichever instance was assigned last, so one of those clicks must run before it.
     */
    com.google.android.gms.ads.InterstitialAd interstitialAd;

    /**
     * Built once in onCreate and reused for the banner and for every interstitial load.
     */
    AdRequest adRequest;
    /**
     * Sent as the uid parameter of every clear-stage request. Like the other strings read in
     * onCreate, it is an empty string when its key is absent.
     */
    String userId;
    /**
     * Only shown in earnedText. The response handlers save the new amount through a local variable
     * of the same name, so this field keeps its startup value.
     */
    String signupAmount;
    String fullscreenAdId;
    String bottomAdId;
    /**
     * Each ad flow assigns a fresh task before executing it, because an AsyncTask instance can be
     * executed only once.
     */
    AsyncTask<String,String,String> requestTask;
    /**
     * Set only by the next-stage ad listener: b() stores "no" and d() stores "yes". That
     * listener's c() sends the request only after reading "yes".
     */
    String adCompleted;

    /**
     * Created and shown in onPreExecute and dismissed first in handleResponse. It blocks input
     * while the POST runs, and both request flows reuse this one field.
     */
    private ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage41_screen);
        // Every value read below comes from this file, and missing keys fall back to an empty
        // string.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);

        openAppFlag= prefs.getString("play2earn.SHARED_PREFS.OPEN_APP","");
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID","");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT","");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM","");
        fullscreenAdId= prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN","");

        // The cast requires the layout element with this id to be a Stage_41Image.
        jigsawView = (Stage_41Image) findViewById(R.id.jigsawLayout);

        levelText = (TextView) findViewById(R.id.level);
        stepText = (TextView) findViewById(R.id.step);
        timeText = (TextView) findViewById(R.id.time);
        earnedText = (TextView) findViewById(R.id.earned);

        menuIcon = (ImageView) findViewById(R.id.menu);

        // Shows the amount stored before this stage started. A successful response updates
        // preferences but not this text, and the activity finishes right after.
        earnedText.setText(signupAmount);
        levelText.setText("41");
        // The banner is created in code and added to a container from the layout. The cast
        // requires that container to be a RelativeLayout.
        View rl = findViewById(R.id.adMobView);
        AdView adView2 = new AdView(this);
        adView2.setAdSize(AdSize.g);
        adView2.setAdUnitId(bottomAdId);
        ((RelativeLayout) rl).addView(adView2);

        // One request object is shared by the banner and by every later interstitial load.
        adRequest = new AdRequest.Builder().build();
        adView2.loadAd(adRequest);

        // Opens DialogActivity without finishing this stage. onPause pauses the puzzle while that
        // activity is in front.
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Stage41.this,DialogActivity.class);
                startActivity(i);
            }
        });

        // All four callbacks come from the puzzle view. onStageCleared and onGameOver each build a
        // dialog that cannot be dismissed, while onStepChanged and onTimeChanged only copy numbers
        // into text views.
        jigsawView.setImageListener(new JigsawListener() {
            @Override
            public void onStageCleared() {
                // Back and outside touches do not close this dialog. The only way out is the
                // button shown after the countdown, which leads through the ad to the server
                // request.
                final Dialog d = new Dialog(Stage41.this);
                d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                d.setContentView(R.layout.cleargame);
                d.setCanceledOnTouchOutside(false);
                d.setCancelable(false);
                d.show();
                final Button b = (Button) d.findViewById(R.id.btn);
                final Button bt = (Button) d.findViewById(R.id.btndummy);
                // Ten-second countdown that ticks every second. The dummy button shows the whole
                // seconds left, so 7500 ms left shows 7500 / 1000 = 7. When the countdown
                // finishes, the real button replaces it.
                new CountDownTimer(10000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        bt.setText("Wait for: " + millisUntilFinished / 1000);
                    }

                    public void onFinish() {
                        b.setVisibility(View.VISIBLE);
                        bt.setVisibility(View.GONE);
                    }
                }.start();
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A new interstitial is built on each press, using the fullscreen unit id
                        // and the shared request.
                        interstitialAd = new com.google.android.gms.ads.InterstitialAd(Stage41.this);
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        interstitialAd.loadAd(adRequest);
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void a() {
                                showInterstitialAd();
                            }

                            @Override
                            public void b() {
                                c();
                            }

                            @Override
                            public void c() {
                                requestTask = new AsyncTask<String, String, String>() {
                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        progressDialog=new ProgressDialog(Stage41.this, R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }

                                    @Override
                                    protected String doInBackground(String... args) {
                                        String result =  requestClearStages(args);
                                        return  result;
                                    }

                                    @Override
                                    protected void onPostExecute(String outputObj) {
                                        handleResponse(outputObj);
                                    }

                                    // Posts a form-encoded body with action, uid, mode and stage,
                                    // then reads the whole reply as text. Each line gets a
                                    // trailing newline, which JSON parsing treats as whitespace.
                                    protected String requestClearStages(String... args){

                                        HttpURLConnection conn = null;
                                        try {

                                            URL url = new URL("https://api.example/game/");

                                            conn = (HttpURLConnection) url.openConnection();
                                            // Read timeout of 10 seconds and connect timeout of 15
                                            // seconds. A timeout surfaces as an IOException, so
                                            // the method returns null.
                                            conn.setReadTimeout(10000);
                                            conn.setConnectTimeout(15000);
                                            conn.setRequestMethod("POST");
                                            conn.setDoInput(true);
                                            conn.setDoOutput(true);

                                            // This path sends mode "0". The next-stage path sends
                                            // "1" and keeps every other field the same.
                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid", userId)
                                                    .appendQueryParameter("mode", "0")
                                                    .appendQueryParameter("stage", "41");

                                            // getEncodedQuery joins the percent-encoded pairs with
                                            // &, for example action=clearstages&uid= followed by
                                            // the user id, then &mode=0&stage=41. That string is
                                            // written as the request body.
                                            String query = builder.build().getEncodedQuery();
                                            OutputStream os = conn.getOutputStream();
                                            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                            writer.write(query);
                                            writer.flush();
                                            // Closing the writer ends the body before
                                            // getInputStream, which sends the request and waits
                                            // for the reply.
                                            writer.close();

                                            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                                            StringBuilder sb = new StringBuilder();
                                            String line;

                                            while ((line = br.readLine()) != null) {
                                                sb.append(line + "\n");
                                            }
                                            br.close();
                                            return sb.toString();

                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } finally {
                                            // Runs on both success and failure, including after
                                            // the return inside the try block.
                                            if (conn != null) {
                                                conn.disconnect();
                                            }
                                        }
                                        return null;
                                    }

                                    // Runs on the main thread with the background result. The
                                    // spinner is dismissed before the null check, so no early
                                    // return can leave it on screen.
                                    protected void handleResponse(String result){
                                        try{
                                            progressDialog.dismiss();
                                            // Null means the POST failed. The clear dialog stays
                                            // open with its button visible, so the player can
                                            // press it again.
                                            if (result == null) {
                                                Toast.makeText(Stage41.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            JSONObject jsonObject = new JSONObject(result);
                                            String status = "";
                                            String data= "";
                                            String stageStatus= "";
                                            String stageTime = null;

                                            // getString throws JSONException when a key is
                                            // missing, so status, data and stagestatus are
                                            // required. stagetime is optional and stays null when
                                            // absent.
                                            status = jsonObject.getString("status");
                                            data = jsonObject.getString("data");
                                            stageStatus = jsonObject.getString("stagestatus");
                                            if(jsonObject.has("stagetime")){
                                                stageTime = jsonObject.getString("stagetime");
                                            }
                                            if((jsonObject.getString("status"))!=null){
                                                // Integer.parseInt throws NumberFormatException for
                                                // non-numeric text, and that exception is not a
                                                // JSONException.
                                                int flag = Integer.parseInt(status);
                                                if(flag == 1){
                                                    // data holds a nested JSON string that is parsed a
                                                    // second time. amount, total_coin, clearstage and
                                                    // skipstage are all required in it.
                                                    JSONObject dataObj = new JSONObject(data);
                                                    String signupAmount = dataObj.getString("amount");
                                                    String totalCoin = dataObj.getString("total_coin");
                                                    String clearStages = dataObj.getString("clearstage");
                                                    String skipStages = dataObj.getString("skipstage");

                                                    // apply writes to disk in the background, but later
                                                    // reads of this preferences file in the same process
                                                    // already see the new values.
                                                    SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT",signupAmount);
                                                    editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN",totalCoin);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR",clearStages);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP",skipStages);
                                                    editor.apply();
                                                    // A stagestatus of 1 moves on to Stage42. Any other
                                                    // value stores stagetime under REMTIME and returns
                                                    // to the main menu. Both branches dismiss the clear
                                                    // dialog and finish this activity.
                                                    if(Integer.parseInt(stageStatus)==1){
                                                        Intent intent = new Intent(Stage41.this,Stage42.class);
                                                        d.dismiss();
                                                        startActivity(intent);
                                                        finish();
                                                    }else{
                                                        SharedPreferences.Editor editor1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                        // stageTime is null when the reply had no stagetime
                                                        // key, and putString with a null value removes the
                                                        // key.
                                                        editor1.putString("play2earn.SHARED_PREFS.REMTIME",stageTime);
                                                        editor1.apply();
                                                        Intent intent = new Intent(Stage41.this,Main_Menu.class);
                                                        d.dismiss();
                                                        startActivity(intent);
                                                        finish();
                                                    }
                                                }else{
                                                    // A status other than 1 also moves on to Stage42,
                                                    // without saving anything.
                                                    Intent intent = new Intent(Stage41.this,Stage42.class);
                                                    d.dismiss();
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            }

                                        }catch (JSONException error){error.printStackTrace(); Toast.makeText(Stage41.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();}


                                    }

                                };
                                requestTask.execute();
                            }

                            @Override
                            public void d() {

                            }
                        });
                    }
                });

                // Applied after show(), so the dialog spans the screen width and wraps its content
                // height.
                d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onStepChanged(int i) {
                // Steps and time arrive as ints and are shown as plain decimal text.
                stepText.setText("" + i);
            }

            @Override
            public void onTimeChanged(int i) {
                timeText.setText("" + i);
            }

            @Override
            public void onGameOver() {
                // Same dialog style as the clear dialog, but its only button dismisses it and
                // restarts the puzzle without any ad or request.
                final Dialog d = new Dialog(Stage41.this);
                d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                d.setContentView(R.layout.gameover);
                d.setCanceledOnTouchOutside(false);
                d.setCancelable(false);
                d.show();
                final Button b= (Button) d.findViewById(R.id.btn);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        d.dismiss();
                        jigsawView.restart();
                    }
                });
                d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            }
        });

        menuButton=(ImageView) findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves for the main menu and finishes, so pressing back does not return to this
                // stage.
                Intent intent = new Intent(Stage41.this,Main_Menu.class);
                startActivity(intent);
                finish();
            }
        });

        resetButton=(ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls reset on the puzzle view, while the game-over button calls restart
                // instead.
                jigsawView.reset();
            }
        });

       nextStageButton = (ImageView) findViewById(R.id.nextstage);
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same interstitial setup as the clear dialog. Here the listener records
                // adCompleted and sends the request with mode 1 only when that value is "yes".
                interstitialAd = new com.google.android.gms.ads.InterstitialAd(Stage41.this);
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void a() {
                        showInterstitialAd();
                    }

                    @Override
                    public void b() {
                        // After this, c() sends nothing and the player stays on this stage.
                        adCompleted="no";
                    }

                    @Override
                    public void d() {
                        adCompleted="yes";
                    }

                    @Override
                    public void c() {
                        // Only a "yes" stored by d() lets this callback start the request.
                        if(adCompleted.equals("yes")){
                            requestTask = new AsyncTask<String, String, String>() {
                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    // Reuses the shared progressDialog field, replacing any
                                    // earlier instance.
                                    progressDialog=new ProgressDialog(Stage41.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                @Override
                                protected String doInBackground(String... args) {
                                    // The request and its response handling run as in the
                                    // stage-cleared flow. No dialog needs dismissing here before
                                    // navigation.
                                    String result =  requestClearStages(args);
                                    return  result;
                                }

                                @Override
                                protected void onPostExecute(String outputObj) {
                                    handleResponse(outputObj);
                                }

                                protected String requestClearStages(String... args){

                                    HttpURLConnection conn = null;
                                    try {

                                        URL url = new URL("https://api.example/game/");

                                        conn = (HttpURLConnection) url.openConnection();
                                        conn.setReadTimeout(10000);
                                        conn.setConnectTimeout(15000);
                                        conn.setRequestMethod("POST");
                                        conn.setDoInput(true);
                                        conn.setDoOutput(true);

                                        // Same body as the stage-cleared request, except that mode
                                        // is "1".
                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", userId)
                                                .appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage", "41");

                                        String query = builder.build().getEncodedQuery();
                                        OutputStream os = conn.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(query);
                                        writer.flush();
                                        writer.close();

                                        BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                                        StringBuilder sb = new StringBuilder();
                                        String line;

                                        while ((line = br.readLine()) != null) {
                                            sb.append(line + "\n");
                                        }
                                        br.close();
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

                                // Follows the stage-cleared handler with two differences: no
                                // dialog is dismissed, and total_coin is read but not stored.
                                protected void handleResponse(String result){
                                    try{
                                        // Dismissed before the null check, so every path,
                                        // including the early return, removes the spinner.
                                        progressDialog.dismiss();
                                        if (result == null) {
                                            Toast.makeText(Stage41.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        JSONObject jsonObject = new JSONObject(result);
                                        String status = "";
                                        String data= "";
                                        String stageStatus= "";
                                        String stageTime = null;

                                        // status, data and stagestatus must all be present, or the
                                        // catch below shows the error toast.
                                        status = jsonObject.getString("status");
                                        data = jsonObject.getString("data");
                                        stageStatus = jsonObject.getString("stagestatus");
                                        if(jsonObject.has("stagetime")){
                                            stageTime = jsonObject.getString("stagetime");
                                        }
                                        if((jsonObject.getString("status"))!=null){
                                            int flag = Integer.parseInt(status);
                                            if(flag == 1){
                                                JSONObject dataObj = new JSONObject(data);
                                                String signupAmount = dataObj.getString("amount");
                                                // The value is read, so a missing total_coin still
                                                // throws, but it is not saved.
                                                dataObj.getString("total_coin");
                                                String clearStages = dataObj.getString("clearstage");
                                                String skipStages = dataObj.getString("skipstage");

                                                SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT",signupAmount);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP",skipStages);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR",clearStages);
                                                editor.apply();
                                                // A stagestatus of 1 goes to Stage42. Any other
                                                // value saves stagetime under REMTIME and goes to
                                                // the main menu.
                                                if(Integer.parseInt(stageStatus)==1){
                                                    Intent intent = new Intent(Stage41.this,Stage42.class);
                                                    startActivity(intent);
                                                    finish();
                                                }else{
                                                    SharedPreferences.Editor editor1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    editor1.putString("play2earn.SHARED_PREFS.REMTIME",stageTime);
                                                    editor1.apply();
                                                    Intent intent = new Intent(Stage41.this,Main_Menu.class);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            }else{
                                                // A status other than 1 still advances to Stage42
                                                // without writing preferences.
                                                Intent intent = new Intent(Stage41.this,Stage42.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }

                                    }catch (JSONException error){error.printStackTrace(); Toast.makeText(Stage41.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();}


                                }

                            };
                            requestTask.execute();
                        }
                    }
                });

            }
        });

        // The flag is saved before the intro dialog appears, so it does not show again even if the
        // activity closes while it is open.
        if(openAppFlag.equals("")){
            SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
            editor.putString("play2earn.SHARED_PREFS.OPEN_APP","yes");
            editor.apply();
            final Dialog d = new Dialog(Stage41.this);
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
            d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            d.setContentView(R.layout.intro);
            d.setCanceledOnTouchOutside(false);
            d.setCancelable(false);
            d.show();
            // The done control is an ImageView here, while the other dialogs use Buttons.
            ImageView done = (ImageView) d.findViewById(R.id.btn);
            done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    d.dismiss();
                }
            });

            // Unlike the other dialogs, this one fills the screen in both directions.
            d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true lets the inflated menu be shown.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed with no action, and other items go to the default
        // handling.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passes the pause on so the puzzle view can stop its progress while the activity is
        // hidden.
        jigsawView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs after onCreate on first start, so the puzzle view receives resume before the
        // player interacts.
        jigsawView.resume();
    }

    private void showInterstitialAd() {

        // Does nothing when the current interstitial has not finished loading, so a call made too
        // early shows no ad.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
