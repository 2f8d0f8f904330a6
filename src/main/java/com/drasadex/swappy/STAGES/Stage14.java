/*
 * Runs puzzle stage 14 as an activity. onCreate reads the user id, balance and ad unit ids from
 * shared preferences, adds a banner, and routes the puzzle view's StageObserver callbacks to the
 * move and time labels and to the game-over and level-complete dialogs. The level-complete button
 * and the next-stage button each create an interstitial whose listener starts an AsyncTask.
 * runRequest POSTs a clearstages form off the main thread, and handleResult stores the reply in
 * preferences before opening Stage15 or Main_Menu. The listeners share the adRequest,
 * interstitialAd, progressDialog, stageTask and adWatched fields.
 */
package com.drasadex.swappy.STAGES;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import com.drasadex.swappy.view2.Stage_14Image;
import com.drasadex.swappy.view2.StageObserver;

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
 * All preference values are read once in onCreate, and values the handlers write later are not
 * read back into these fields.
 */
public class Stage14 extends Activity {
    /**
     * Puzzle view whose pause, resume, restart and replayLevel this activity calls.
     */
    private Stage_14Image jigsawView;
    private TextView levelText;
    /**
     * Labels for the move count, remaining time and earned balance; the balance label keeps the
     * value read at creation.
     */
    private TextView stepText,timeText,earnedText;
    private ImageView menuButton,resetButton,nextStageButton;
    /**
     * openApp is empty until the intro has been shown; adWatched starts null and is set only by
     * the next-stage ad listener.
     */
    String openApp,userId,signupAmount,bottomAdId,fullscreenAdId,adWatched;
    private SharedPreferences prefs;
    /**
     * Built once in onCreate and reused for the banner and for each interstitial load.
     */
    AdRequest adRequest;
    /**
     * Holds the newest interstitial; each level-complete or next-stage click replaces it, and
     * showInterstitial reads it.
     */
    InterstitialAd interstitialAd;
    ImageView menuView;
    /**
     * Shown in onPreExecute and dismissed first thing in handleResult, so it spans exactly one
     * request.
     */
    private ProgressDialog progressDialog;
    /**
     * Reassigned before each execute, because one AsyncTask instance can run only once.
     */
    AsyncTask<String, String, String> stageTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage14_screen);

        // Missing keys read as empty strings, so none of these fields is null after onCreate.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
        openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount=prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT","");
        bottomAdId=prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM","");
        fullscreenAdId=prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN","");



        jigsawView = (Stage_14Image) findViewById(R.id.jigsawLayout);
        levelText = (TextView) findViewById(R.id.level);
        stepText=(TextView)findViewById(R.id.step);
        timeText=(TextView)findViewById(R.id.time);
        earnedText=(TextView)findViewById(R.id.earned);
        menuView=(ImageView)findViewById(R.id.menu);

        // Shows SIGNUP_AMOUNT as it was stored when the activity was created.
        earnedText.setText(signupAmount);
        levelText.setText("14");


        //ADMOB BANNER AD//
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.adMobView);
        AdView bannerAd = new AdView(this);
        bannerAd.setAdSize(AdSize.g);
        bannerAd.setAdUnitId(bottomAdId);
        // layout comes from casting adMobView to RelativeLayout, so the layout file must declare
        // it as one or the cast throws ClassCastException.
        layout.addView(bannerAd);
        adRequest = new AdRequest.Builder().build();
        bannerAd.loadAd(adRequest);

        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens DialogActivity over this stage without finishing it, so onPause forwards a
                // pause to the puzzle view.
                Intent in=new Intent(Stage14.this,DialogActivity.class);
                startActivity(in);
            }
        });


        // The puzzle view reports moves, ticks, time-up and completion through this observer; only
        // the dialogs' buttons lead on to ads and network work.
        jigsawView.setImageListener(new StageObserver() {

            @Override
            public void onMoveCountChanged(int count) {
                stepText.setText(count+"");
            }

            @Override
            public void onCountdownTick(int timeLeft) {
                timeText.setText(timeLeft+"");
            }

            @Override
            public void onTimeUp() {
                // The game-over dialog ignores back presses and outside touches, so its button is
                // the only way out.
                final Dialog dialog = new Dialog(Stage14.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                Button dialogButton = (Button) dialog.findViewById(R.id.btn);
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The dialog is closed before replayLevel so the replayed puzzle is not
                        // covered.
                        jigsawView.replayLevel();
                    }
                });
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onLevelComplete() {
                // The level-complete dialog cannot be cancelled; handleResult dismisses it just
                // before leaving, while a failed request leaves it open so the button can be used
                // again.
                final Dialog dialog = new Dialog(Stage14.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                final Button dialogButton = (Button) dialog.findViewById(R.id.btn);
                Button dummy=(Button)dialog.findViewById(R.id.btndummy);
                // A ten-second countdown in 1-second ticks; integer division shows whole seconds,
                // so 7500 ms left shows 7. Only onFinish makes the real button visible and hides
                // the waiting one.
                new CountDownTimer(10000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        dummy.setText("Wait for: "+(millisUntilFinished/1000));
                    }
                    @Override
                    public void onFinish() {
                        dialogButton.setVisibility(View.VISIBLE);
                        dummy.setVisibility(View.GONE);
                    }
                }.start();
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Each click creates, loads and stores a new interstitial using the shared
                        // adRequest, replacing any earlier one in the field.
                        interstitialAd = new InterstitialAd(Stage14.this);
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        interstitialAd.loadAd(adRequest);
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void a() {
                                // Shows the ad only if it has finished loading; otherwise this
                                // call does nothing.
                                showInterstitial();
                            }

                            @Override
                            public void b() {
                                // Forwards to c(), so either b() or c() sends the clear request on
                                // this path.
                                c();
                            }

                            @Override
                            public void c() {
                                // This path sends mode 0 and does not look at adWatched; each call
                                // of c() builds and runs its own task, so two calls send two
                                // requests.
                                stageTask = new AsyncTask<String, String, String>() {

                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        // A styled, non-cancelable spinner keeps the user on this
                                        // screen until handleResult runs.
                                        progressDialog = new ProgressDialog(Stage14.this,R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();

                                    }
                                    @Override
                                    protected String doInBackground(String... params) {
                                        // The params are passed along, but runRequest does not use
                                        // them; every value comes from the fields and constants.
                                        return runRequest(params);
                                    }

                                    @Override
                                    protected void onPostExecute(String result) {
                                        // onPostExecute runs on the main thread, so handleResult
                                        // may touch dialogs, preferences and activities.
                                        handleResult(result);
                                    }

                                    // Returns the reply body, or null when any IOException occurs,
                                    // including timeouts and HTTP error statuses.
                                    protected String runRequest(String... params) {
                                        String url = "https://www.game-server.example/swappy/";
                                        HttpURLConnection httpURLConnection = null;
                                        try {
                                            URL object = new URL(url);
                                            httpURLConnection = (HttpURLConnection) object.openConnection();//open the connection
                                            // The read timeout is 10 s and the connect timeout 15
                                            // s; exceeding either throws an IOException that ends
                                            // in a null result.
                                            httpURLConnection.setReadTimeout(10000);
                                            httpURLConnection.setConnectTimeout(15000); //set timeout values and request properties
                                            httpURLConnection.setRequestMethod("POST");
                                            httpURLConnection.setDoInput(true);
                                            httpURLConnection.setDoOutput(true);
                                            // Uri.Builder percent-encodes the values, giving a
                                            // body of the form
                                            // action=clearstages&uid=<id>&mode=0&stage=14.
                                            Uri.Builder builder = new Uri.Builder().appendQueryParameter("action", "clearstages").appendQueryParameter("uid", userId).appendQueryParameter("mode", "0").appendQueryParameter("stage", "14");
                                            String query = builder.build().getEncodedQuery();
                                            // The body is written and the writer closed before
                                            // getInputStream, which then waits for the reply to
                                            // the finished request.
                                            OutputStream OS = httpURLConnection.getOutputStream();
                                            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(OS, "UTF-8"));
                                            bufferedWriter.write(query);
                                            bufferedWriter.flush();
                                            bufferedWriter.close();
                                            // getInputStream throws an IOException for an HTTP
                                            // error status, so only a successful reply is read.
                                            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                                            StringBuilder stringBuilder = new StringBuilder();
                                            String line;
                                            while ((line = bufferedReader.readLine()) != null) {
                                                // Each line is followed by a newline, so the body
                                                // ends with one; the JSON parser ignores it.
                                                stringBuilder.append(line).append("\n");
                                            }
                                            bufferedReader.close();
                                            // The return inside try still runs the finally block,
                                            // so the connection is disconnected on success as
                                            // well.
                                            return stringBuilder.toString(); }
                                        catch (IOException e) { e.printStackTrace(); }
                                        finally {
                                            if (httpURLConnection != null) {
                                                httpURLConnection.disconnect();
                                            }
                                        }
                                        // Reached only after the catch, so null marks a failed
                                        // request for handleResult.
                                        return null;
                                    }

                                    // Turns the reply into stored values and the next screen; a
                                    // non-null reply must be a JSON object with status, data and
                                    // stagestatus.
                                    protected void handleResult(String result) {
                                        try {
                                            // Dismissed before any check, so the spinner also goes
                                            // away on the null and parse-error paths.
                                            progressDialog.dismiss();
                                            // The request failed; there is nothing to parse
                                            if (result == null) {
                                                Toast.makeText(Stage14.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            // getString throws JSONException for any missing
                                            // required key, which the catch turns into a toast
                                            // with no navigation.
                                            JSONObject results = new JSONObject(result);
                                            String status=results.getString("status");
                                            String data=results.getString("data");
                                            String stagestatus=results.getString("stagestatus");
                                            String time=null;
                                            // stagetime is optional; without it, time stays null.
                                            if(results.has("stagetime")){time = results.getString("stagetime");}

                                            if (results.getString("status")!=null) {
                                                // Worked case: status 1 stores the four data values
                                                // and lets stagestatus choose the screen, while
                                                // status 0 skips storage and opens Stage15.
                                                if(Integer.parseInt(status)==1){
                                                    // data is read with getString, which returns the
                                                    // text of a nested object or of a string, and is
                                                    // parsed again here; amount, total_coin, clearstage
                                                    // and skipstage are all required.
                                                    JSONObject json_data = new JSONObject(data);
                                                    String amount=json_data.getString("amount");
                                                    String totalCoin = json_data.getString("total_coin");
                                                    String clearStage = json_data.getString("clearstage");
                                                    String skipStage = json_data.getString("skipstage");

                                                    SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
                                                    editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                    editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", totalCoin);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStage);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearStage);

                                                    // apply changes the in-memory preferences at once
                                                    // and writes to disk in the background, so Stage15
                                                    // or Main_Menu read the new values.
                                                    editor.apply();

                                                    // stagestatus 1 continues to Stage15; stagestatus 0,
                                                    // for example, saves the remaining time under
                                                    // REMTIME and returns to Main_Menu.
                                                    if(Integer.parseInt(stagestatus)==1){
                                                        Intent in=new Intent(Stage14.this,Stage15.class);
                                                        // The captured level-complete dialog is dismissed
                                                        // before the activity finishes so its window is not
                                                        // left behind.
                                                        dialog.dismiss();
                                                        startActivity(in);
                                                        finish();
                                                    }
                                                    else{

                                                        SharedPreferences.Editor editor5 = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
                                                        // A null time makes putString remove the REMTIME key
                                                        // rather than store a value.
                                                        editor5.putString("play2earn.SHARED_PREFS.REMTIME", time);
                                                        editor5.apply();

                                                        Intent in=new Intent(Stage14.this,Main_Menu.class);
                                                        dialog.dismiss();
                                                        startActivity(in);
                                                        finish();
                                                    }
                                                }
                                                else{
                                                    // Any status other than 1 still opens Stage15 but
                                                    // leaves the preferences as they were.
                                                    Intent in=new Intent(Stage14.this,Stage15.class);
                                                    dialog.dismiss();
                                                    startActivity(in);
                                                    finish();
                                                }
                                            }
                                        }catch (JSONException e) {
                                            // Only JSONException is caught; the dialog stays open
                                            // so the button can start another attempt.
                                            e.printStackTrace();
                                            Toast.makeText(Stage14.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                };
                                stageTask.execute();
                            }

                            // Left empty, so on this path only a(), b() and c() have any effect.
                            @Override
                            public void d() {
                            }
                        });
                    }
                });
                // Set after show so the dialog spans the screen width and fits its content in
                // height.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });

        //---------------------BOTTOM BUTTON'S---------------//
        menuButton = (ImageView) findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Returns to Main_Menu and finishes this stage, so back does not reopen the
                // puzzle.
                Intent in=new Intent(Stage14.this,Main_Menu.class);
                startActivity(in);
                finish();
            }
        });
        resetButton = (ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The reset button calls restart on the puzzle view immediately, with no
                // confirmation.
                jigsawView.restart();
            }
        });

        nextStageButton = (ImageView) findViewById(R.id.nextstage);
        nextStageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //AD LOAD //
                interstitialAd = new InterstitialAd(Stage14.this);
                // This path reuses the shared adRequest and sends mode 1, but only after d() has
                // set adWatched.
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void a() {
                        showInterstitial();
                    }

                    @Override
                    public void b() {
                        // adWatched persists across clicks, so a yes left by an earlier ad still
                        // counts unless b() resets it to no.
                        adWatched="no";
                    }

                    @Override
                    public void c() {
                        // Skipping the stage is reported only once d() has marked the ad as watched
                         if("yes".equals(adWatched)){
                             // Built only when the check passes; apart from mode 1 the request
                             // matches the level-complete path, and the handler does not store
                             // TOTAL_COIN.
                             stageTask = new AsyncTask<String, String, String>() {

                                 @Override
                                 protected void onPreExecute() {
                                     super.onPreExecute();
                                     progressDialog = new ProgressDialog(Stage14.this,R.style.StyledDialog);
                                     progressDialog.setIndeterminate(true);
                                     progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                     progressDialog.setCancelable(false);
                                     progressDialog.show();

                                 }
                                 @Override
                                 protected String doInBackground(String... params) {
                                     // runRequest ignores params here as well.
                                     return runRequest(params);
                                 }

                                 @Override
                                 protected void onPostExecute(String result) {
                                     handleResult(result);
                                 }

                                 protected String runRequest(String... params) {
                                     String url = "https://www.game-server.example/swappy/";
                                     HttpURLConnection httpURLConnection = null;
                                     try {
                                         URL object = new URL(url);
                                         httpURLConnection = (HttpURLConnection) object.openConnection();//open the connection
                                         httpURLConnection.setReadTimeout(10000);
                                         httpURLConnection.setConnectTimeout(15000); //set timeout values and request properties
                                         httpURLConnection.setRequestMethod("POST");
                                         httpURLConnection.setDoInput(true);
                                         httpURLConnection.setDoOutput(true);
                                         // With mode 1 the body has the form
                                         // action=clearstages&uid=<id>&mode=1&stage=14.
                                         Uri.Builder builder = new Uri.Builder().appendQueryParameter("action", "clearstages").appendQueryParameter("uid", userId).appendQueryParameter("mode", "1").appendQueryParameter("stage", "14");
                                         String query = builder.build().getEncodedQuery();
                                         OutputStream OS = httpURLConnection.getOutputStream();
                                         BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(OS, "UTF-8"));
                                         bufferedWriter.write(query);
                                         bufferedWriter.flush();
                                         bufferedWriter.close();
                                         BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                                         StringBuilder stringBuilder = new StringBuilder();
                                         String line;
                                         while ((line = bufferedReader.readLine()) != null) {
                                             stringBuilder.append(line).append("\n");
                                         }
                                         bufferedReader.close();
                                         return stringBuilder.toString(); }
                                     catch (IOException e) { e.printStackTrace(); }
                                     finally {
                                         if (httpURLConnection != null) {
                                             httpURLConnection.disconnect();
                                         }
                                     }
                                     // null here signals the failed request to handleResult.
                                     return null;
                                 }

                                 protected void handleResult(String result) {
                                     try {
                                         // No level-complete dialog exists on this path, so
                                         // handleResult only dismisses the spinner before
                                         // navigating.
                                         progressDialog.dismiss();
                                         // The request failed; there is nothing to parse
                                         if (result == null) {
                                             Toast.makeText(Stage14.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                             return;
                                         }
                                         JSONObject results = new JSONObject(result);
                                         String status=results.getString("status");
                                         String data=results.getString("data");
                                         String stagestatus=results.getString("stagestatus");
                                         String time=null;
                                         if(results.has("stagetime")){time= results.getString("stagetime");}

                                         if (results.getString("status")!=null) {
                                             if(Integer.parseInt(status)==1){
                                                 JSONObject json_data = new JSONObject(data);
                                                 String amount=json_data.getString("amount");
                                                 // total_coin is read only to require the key; its
                                                 // value is discarded, and a missing key still ends
                                                 // in the JSONException toast.
                                                 json_data.getString("total_coin");
                                                 String clearStage = json_data.getString("clearstage");
                                                 String skipStage = json_data.getString("skipstage");

                                                 SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
                                                 editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                 editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP",skipStage);
                                                 editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR",clearStage);
                                                 editor.apply();

                                                 // stagestatus 1 opens Stage15; any other number
                                                 // saves stagetime as REMTIME, or removes REMTIME
                                                 // when stagetime is absent, and opens Main_Menu.
                                                 if(Integer.parseInt(stagestatus)==1){
                                                     Intent in=new Intent(Stage14.this,Stage15.class);
                                                     startActivity(in);
                                                     finish();
                                                 }
                                                 else{

                                                     SharedPreferences.Editor editor5 = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
                                                     editor5.putString("play2earn.SHARED_PREFS.REMTIME", time);
                                                     editor5.apply();

                                                     Intent in=new Intent(Stage14.this,Main_Menu.class);
                                                     startActivity(in);
                                                     finish();
                                                 }
                                             }
                                             else{
                                                 // A status other than 1 opens Stage15 without
                                                 // touching preferences.
                                                 Intent in=new Intent(Stage14.this,Stage15.class);
                                                 startActivity(in);
                                                 finish();
                                             }
                                         }
                                     }catch (JSONException e) {
                                         e.printStackTrace();
                                         // Parse failures leave the user on this stage with a
                                         // toast, and the next-stage button can be pressed again.
                                         Toast.makeText(Stage14.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                     }
                                 }
                             };
                             stageTask.execute();
                         }
                    }

                    @Override
                    public void d() {
                        // The only place on this path that sets yes, which c() needs before it
                        // sends anything.
                        adWatched="yes";
                    }
                });

            }
        });

        // First launch: show the intro dialog once
        if(openApp.equals("")){

            // OPEN_APP is saved as yes before the dialog appears, so the intro is shown at most
            // once even if the user leaves without tapping it.
            SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
            editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editor.apply();

            final Dialog dialog = new Dialog(Stage14.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.intro);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
            ImageView dialogButton = (ImageView) dialog.findViewById(R.id.btn);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Set after show so the intro fills the whole screen.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed without any action; other items fall through to the
        // default handling.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Each pause, including when DialogActivity covers this stage, is passed on to the puzzle
        // view.
        jigsawView.pause();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the puzzle view whenever the activity comes back to the foreground.
        jigsawView.resume();
    }

    /**
     * Uses whichever interstitial the last click stored and shows it only if it has finished
     * loading.
     */
    private void showInterstitial() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
