/*
 * Runs puzzle stage 149: it hosts the board view, mirrors its step and time callbacks into text
 * views, and shows a bottom banner ad. When the board reports a solved puzzle, a non-cancelable
 * dialog makes the player wait ten seconds. Its button then loads an interstitial whose listener
 * POSTs a "clearstages" request, and the JSON reply decides whether to open Stage150 or return to
 * Main_Menu. The "next stage" button follows a similar ad-then-request path with mode "1", but
 * only sends the request once the adWatched flag is "yes". Server results are persisted to the
 * shared preferences that onCreate reads at start.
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
import android.view.ViewGroup.LayoutParams;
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
import com.drasadex.swappy.view15.Stage_149Image;
import com.drasadex.swappy.view15.BoardListener;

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
 * Every dialog and listener below is built inside onCreate; the other methods forward lifecycle
 * events to the board, handle the options menu, or show a loaded interstitial.
 */
public class Stage149 extends Activity{
    /**
     * The puzzle board inflated from R.id.jigsawLayout; its listener callbacks drive every dialog
     * and text update in this screen.
     */
    private Stage_149Image boardView;
    /**
     * Holds the most recently started request task; each ad listener overwrites it before calling
     * execute.
     */
    AsyncTask<String,String,String> requestTask;
    private SharedPreferences prefs;
    private TextView levelText,stepText,timeText,earnedText;
    ImageView menuIcon;
    private ImageView menuButton, resetButton, nextButton;
    /**
     * Shared between onPreExecute, which creates and shows it, and handleResponse, which dismisses
     * it; both run on the UI thread of the same task.
     */
    private ProgressDialog progressDialog;
    /**
     * Reassigned on every button click, and showInterstitialAd reads this field, so it always acts
     * on the latest ad.
     */
    InterstitialAd interstitialAd;
    /**
     * Built once in onCreate and reused for the banner and for every interstitial load.
     */
    AdRequest adRequest;
    /**
     * adWatched starts as null and is set only by the next-stage ad listener; the other strings
     * are loaded from preferences in onCreate.
     */
    String openAppValue ,userId,signupAmount,adWatched,bottomAdId,fullscreenAdId;

    @Override


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage149_screen);
        // Every read below uses "" as the default, so a missing key never yields null here.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS",MODE_PRIVATE);
        openAppValue = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP","");
        userId =  prefs.getString("play2earn.SHARED_PREFS.U_ID","");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT","");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM","");
        fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN","");
        // The layout must declare a Stage_149Image with this id, or the cast fails at startup.
        this.boardView = (Stage_149Image)findViewById(R.id.jigsawLayout);
        levelText = ((TextView)findViewById(R.id.level));
        stepText = ((TextView)findViewById(R.id.step));
        timeText = ((TextView)findViewById(R.id.time));
        earnedText = ((TextView)findViewById(R.id.earned));
        menuIcon = findViewById(R.id.menu);
        // Shows the stored amount as read at creation; later server updates are written to
        // preferences but not back into this view.
        earnedText.setText(signupAmount);
        // The level label is fixed because this activity only ever runs stage 149.
        levelText.setText("149");


        final View adContainer = findViewById(R.id.adMobView);
        // Create an ad.
        final AdView adView = new AdView(this);
        adView.setAdSize(AdSize.g);
        // The banner's unit id comes from preferences, so it is whatever value was stored under
        // AD_ID_BOTTOM before this screen opened.
        adView.setAdUnitId(bottomAdId);
        ((RelativeLayout) adContainer).addView(adView);




        // Create an ad request.
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        // Stored in a field so the interstitial loads in both click handlers can reuse the same
        // request.
        adRequest = adRequestBuilder.build();

        // Start loading the ad.
        adView.loadAd(adRequest);


        // Opens DialogActivity on top without calling finish, so pressing back returns to this
        // stage with the board intact.
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent ii = new Intent(Stage149.this,DialogActivity.class);
                startActivity(ii);

            }
        });

        // The board reports four events here: solved, step change, time change and game over.
        this.boardView.setImageListener(new BoardListener() {
            @Override
            public void onPuzzleSolved() {
                // Built fresh on every solve; it stays open until handleResponse moves to another
                // activity or the player leaves.
                final Dialog cleargame = new Dialog(com.drasadex.swappy.STAGES.Stage149.this);
                cleargame.requestWindowFeature(Window.FEATURE_NO_TITLE);
                cleargame.getWindow().setBackgroundDrawable(
                        new ColorDrawable(android.graphics.Color.TRANSPARENT));
                cleargame.setContentView(R.layout.cleargame);
                // With touch-outside and back both disabled, the only way forward is the button
                // revealed by the countdown below.
                cleargame.setCanceledOnTouchOutside(false);
                cleargame.setCancelable(false);

                cleargame.show();
                final Button btn = (Button) cleargame.findViewById(R.id.btn);
                final Button tempBtn = (Button) cleargame.findViewById(R.id.btndummy);



                // Counts 10000 ms in 1000 ms ticks; onTick shows the whole seconds left, e.g. 7400
                // ms remaining becomes 7400/1000 = 7, shown as "Wait for: 7".
                CountDownTimer t = new CountDownTimer(10000,1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        tempBtn.setText("Wait for: "+millisUntilFinished/1000);
                    }

                    @Override
                    public void onFinish() {
                        // After the countdown, the real button replaces the placeholder that
                        // showed the countdown text.
                        btn.setVisibility(View.VISIBLE);
                        tempBtn.setVisibility(View.GONE);
                    }
                };

                t.start();

                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // A new interstitial is created on each click, so repeated taps each load
                        // and listen to their own ad.
                        interstitialAd = new InterstitialAd(com.drasadex.swappy.STAGES.Stage149.this);
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        interstitialAd.loadAd(adRequest);


                            // Set the AdListener.
                            interstitialAd.setAdListener(new AdListener() {
                                // a() shows the ad, but only if it reports itself loaded.
                                @Override
                                public void a() {
                                    showInterstitialAd();
                                }

                                // b() simply calls c(), so either callback sends the same server
                                // request.
                                @Override
                                public void b() {
                                    c();
                                }

                                @Override
                                public void c() {

                                    // onPreExecute shows the spinner on the UI thread,
                                    // doInBackground does the network call off it, and
                                    // onPostExecute hands the body back to the UI thread.
                                    requestTask  = new AsyncTask<String,String,String>(){

                                        @Override
                                        protected String doInBackground(String... strings) {
                                            return requestStages(strings);
                                        }

                                        @Override
                                        protected void onPostExecute(String s) {
                                            handleResponse(s);
                                        }

                                        @Override
                                        protected void onPreExecute() {
                                            super.onPreExecute();
                                            // Uses the StyledDialog theme with a custom
                                            // indeterminate drawable; being non-cancelable, it
                                            // blocks input until handleResponse dismisses it.
                                            progressDialog  = new ProgressDialog(com.drasadex.swappy.STAGES.Stage149.this,R.style.StyledDialog);
                                            progressDialog.setIndeterminate(true);
                                            progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                            progressDialog.setCancelable(false);
                                            progressDialog.show();

                                        }


                                        // POSTs a form-encoded body and returns the whole response
                                        // text, or null if any IOException occurs while
                                        // connecting, writing or reading.
                                        protected String requestStages(String... strings){
                                            HttpURLConnection httpURLConnection = null;
                                            try {
                                                URL url = new URL("https://www.stage-server.example/swappy/");
                                                httpURLConnection = (HttpURLConnection) url.openConnection();
                                                // Reading gives up after 10 seconds without data,
                                                // and connecting gives up after 15 seconds; either
                                                // raises an IOException and leads to a null return.
                                                httpURLConnection.setReadTimeout(10000);
                                                httpURLConnection.setConnectTimeout(15000);
                                                httpURLConnection.setRequestMethod("POST");
                                                httpURLConnection.setDoInput(true);
                                                httpURLConnection.setDoOutput(true);

                                                // This path reports the solved board with mode "0";
                                                // the next-stage button sends the same fields with
                                                // mode "1".
                                                Uri.Builder  builder = new Uri.Builder()
                                                        .appendQueryParameter("action", "clearstages")
                                                        .appendQueryParameter("uid", userId)
                                                        .appendQueryParameter("mode", "0")
                                                        .appendQueryParameter("stage", "149");


                                                // The builder has no scheme or host, so only the
                                                // encoded query remains, e.g.
                                                // "action=clearstages&uid=<encoded
                                                // id>&mode=0&stage=149", which is used as the POST
                                                // body.
                                                String query = builder.build().getEncodedQuery();


                                                // The body must be written and the writer closed
                                                // before getInputStream, which completes the request
                                                // and reads the status.
                                                OutputStream os = httpURLConnection.getOutputStream();
                                                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                                writer.write(query);
                                                writer.flush();
                                                writer.close();
                                                //recieve
                                                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                                                StringBuilder stringBuilder = new StringBuilder();
                                                String line;
                                                // readLine strips line terminators, so each line is
                                                // re-joined with "\n"; a one-line JSON reply ends
                                                // with a trailing newline, which the JSON parser
                                                // accepts.
                                                while ((line =bufferedReader.readLine())!= null){
                                                    stringBuilder.append(line).append("\n");
                                                }
                                                bufferedReader.close();
                                               return stringBuilder.toString();
                                            }catch (IOException e){
                                                e.printStackTrace();
                                            }finally {
                                                // Runs on both the success and the exception path,
                                                // so the connection is released either way.
                                                if (httpURLConnection != null) {
                                                    httpURLConnection.disconnect();
                                                }
                                            }
                                            // Reached only after an IOException was caught;
                                            // handleResponse treats this null as "server
                                            // unreachable".
                                            return null;
                                        }

                                        protected void handleResponse(String s){

                                            try {
                                                // Dismissing first guarantees the spinner disappears
                                                // on every branch below, including null input and
                                                // parse failures.
                                                progressDialog.dismiss();
                                                // No response when the request failed
                                                if (s == null) {
                                                    Toast.makeText(Stage149.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                                    return;
                                                }
                                                // status, data and stagestatus must all be present;
                                                // if any is missing, getString throws and the catch
                                                // block shows the toast.
                                                JSONObject jsonObject = new JSONObject(s);
                                                String status = jsonObject.getString("status");
                                                String data = jsonObject.getString("data");

                                                String stageStatus = jsonObject.getString("stagestatus");
                                                String stageTime = null;
                                                // stagetime is optional and stays null when absent;
                                                // it is only used when stagestatus is not 1.
                                                if(jsonObject.has("stagetime")){
                                                    stageTime = jsonObject.getString("stagetime");
                                                }



                                                if(jsonObject.getString("status") !=null) {
                                                    // For status "1", data is itself a JSON string that
                                                    // holds the four counters read below.
                                                    if(Integer.parseInt(status)==1) {
                                                        JSONObject jsonData = new JSONObject(data);
                                                        String amount = jsonData.getString("amount");
                                                        String totalCoin = jsonData.getString("total_coin");
                                                        String clearStage = jsonData.getString("clearstage");
                                                        String skipStage = jsonData.getString("skipstage");

                                                        // The four values overwrite the ones onCreate read,
                                                        // so the next stage screen starts with the server's
                                                        // numbers.
                                                        SharedPreferences.Editor preferencesEdit = (getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE)).edit();
                                                        preferencesEdit.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                        preferencesEdit.putString("play2earn.SHARED_PREFS.TOTAL_COIN", totalCoin);
                                                        preferencesEdit.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearStage);
                                                        preferencesEdit.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStage);

                                                        // apply writes asynchronously, so the startActivity
                                                        // calls that follow do not wait on disk.
                                                        preferencesEdit.apply();

                                                        // A stagestatus of 1 advances to Stage150; any other
                                                        // value stores the remaining time and returns to the
                                                        // menu.
                                                        if (Integer.parseInt(stageStatus) == 1) {
                                                            cleargame.dismiss();
                                                            Intent ii = new Intent(Stage149.this, Stage150.class);
                                                            startActivity(ii);
                                                            finish();

                                                        } else {
                                                            SharedPreferences.Editor preferencesEdit1 = (getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE)).edit();
                                                            // When stagetime was absent, stageTime is still null
                                                            // here, and that null is what gets written for
                                                            // REMTIME.
                                                            preferencesEdit1.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);

                                                            preferencesEdit1.apply();
                                                            Intent ii = new Intent(Stage149.this, Main_Menu.class);
                                                            cleargame.dismiss();
                                                            startActivity(ii);
                                                            finish();
                                                        }
                                                    }else {
                                                        // A status other than 1 still advances to Stage150,
                                                        // without touching preferences.
                                                        Intent ii = new Intent(Stage149.this, Stage150.class);
                                                        cleargame.dismiss();
                                                        startActivity(ii);
                                                        finish();
                                                    }
                                                }

                                            }catch (JSONException e){
                                                // On a parse failure the clear dialog stays open, so
                                                // the player can tap its button again to retry.
                                                e.printStackTrace();
                                                Toast.makeText(Stage149.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    };
                                    // Called with no arguments, so requestStages receives an empty
                                    // array that it never reads.
                                    requestTask.execute();
                                }

                                @Override
                                public void d() {

                                }
                        });

                    }
                });

                // setLayout runs after show, so the dialog spans the screen width and wraps its
                // content height.
                cleargame.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onStepChanged(int step) {
                // Converts the board's int step count to text, e.g. 12 becomes "12".
                Stage149.this.stepText.setText(step+"");
            }

            @Override
            public void onTimeChanged(int time) {
                Stage149.this.timeText.setText(time+"");


            }

            @Override
            public void onGameOver() {
                // Built on every game-over event; like the clear dialog, it can't be dismissed
                // except by its button.
                final Dialog gameover = new Dialog(com.drasadex.swappy.STAGES.Stage149.this);
                gameover.requestWindowFeature(Window.FEATURE_NO_TITLE);
                gameover.getWindow().setBackgroundDrawable(
                        new ColorDrawable(android.graphics.Color.TRANSPARENT));
                gameover.setContentView(R.layout.gameover);
                gameover.setCanceledOnTouchOutside(false);
                gameover.setCancelable(false);

                gameover.show();
                final Button btn = (Button) gameover.findViewById(R.id.btn);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gameover.dismiss();
                        // Closing the dialog and calling restartGame keeps the player on this
                        // stage with a fresh board.
                        boardView.restartGame();


                    }
                });

                gameover.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            }
        });


        menuButton = findViewById(R.id.menuButton);
        // Returns to Main_Menu and finishes this activity, so the board state is dropped.
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent ii = new Intent(Stage149.this,Main_Menu.class);
                startActivity(ii);
                finish();
            }
        });


        resetButton = findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets through the board's own method; the activity and its dialogs stay as they
                // are.
                boardView.resetBoard();
            }
        });

          nextButton = findViewById(R.id.nextstage);
          nextButton.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {

                  // The skip path: load an interstitial and, depending on the flag set by its
                  // callbacks, report the stage with mode "1".
                  interstitialAd = new InterstitialAd(com.drasadex.swappy.STAGES.Stage149.this);
                  interstitialAd.setAdUnitId(fullscreenAdId);
                  interstitialAd.loadAd(adRequest);


                 interstitialAd.setAdListener(new AdListener() {
                         @Override
                         public void a() {
                          showInterstitialAd();
                        }

                      @Override
                      public void b() {
                          // b() marks the ad as not watched, which makes the later c() send
                          // nothing.
                          adWatched = "no";
                      }

                      @Override
                      public void c() {
                          // Sends the request only when adWatched is "yes", which only d() below
                          // sets; since adWatched is a field, a "yes" from an earlier listener
                          // also counts until b() resets it.
                          if(adWatched.equals("yes")){
                              requestTask = new AsyncTask<String, String, String>() {

                                  @Override
                                  protected String doInBackground(String... strings) {
                                      return requestStages(strings);
                                  }

                                  @Override
                                  protected void onPostExecute(String s) {
                                      handleResponse(s);
                                  }

                                  @Override
                                  protected void onPreExecute() {
                                      super.onPreExecute();
                                      // Same spinner as the clear path, shown on the UI thread
                                      // before the request starts.
                                      progressDialog = new ProgressDialog(com.drasadex.swappy.STAGES.Stage149.this, R.style.StyledDialog);
                                      progressDialog.setIndeterminate(true);
                                      progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                      progressDialog.setCancelable(false);
                                      progressDialog.show();

                                  }


                                  protected String requestStages(String... strings) {
                                      HttpURLConnection httpURLConnection = null;
                                      try {
                                          // Same endpoint and timeouts as the clear path; only the
                                          // mode value differs.
                                          URL url = new URL("https://www.stage-server.example/swappy/");
                                          httpURLConnection = (HttpURLConnection) url.openConnection();
                                          httpURLConnection.setReadTimeout(10000);
                                          httpURLConnection.setConnectTimeout(15000);
                                          httpURLConnection.setRequestMethod("POST");
                                          httpURLConnection.setDoInput(true);
                                          httpURLConnection.setDoOutput(true);

                                          // mode "1" tells the server that this is the next-stage
                                          // route rather than a solved board.
                                          Uri.Builder builder = new Uri.Builder()
                                                  .appendQueryParameter("action", "clearstages")
                                                  .appendQueryParameter("uid", userId)
                                                  .appendQueryParameter("mode", "1")
                                                  .appendQueryParameter("stage", "149");


                                          // Yields e.g. "action=clearstages&uid=<encoded
                                          // id>&mode=1&stage=149" as the POST body.
                                          String query = builder.build().getEncodedQuery();


                                          OutputStream os = httpURLConnection.getOutputStream();
                                          BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                          writer.write(query);
                                          writer.flush();
                                          writer.close();
                                          //recieve
                                          BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                                          StringBuilder stringBuilder = new StringBuilder();
                                          String line;
                                          // Each response line is re-joined with "\n", the same as
                                          // in the clear path.
                                          while ((line = bufferedReader.readLine()) != null) {
                                              stringBuilder.append(line).append("\n");
                                          }
                                          bufferedReader.close();
                                          return stringBuilder.toString();
                                      } catch (IOException e) {
                                          e.printStackTrace();
                                      } finally {
                                          if (httpURLConnection != null) {
                                              httpURLConnection.disconnect();
                                          }
                                      }
                                      return null;
                                  }

                                  protected void handleResponse(String s) {

                                      try {
                                          // Dismissed first so the spinner is gone on null,
                                          // parse-failure and success branches alike.
                                          progressDialog.dismiss();
                                          // No response when the request failed
                                          if (s == null) {
                                              Toast.makeText(Stage149.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                              return;
                                          }
                                          // Missing status, data or stagestatus keys raise
                                          // JSONException and end in the toast below.
                                          JSONObject jsonObject = new JSONObject(s);
                                          String status = jsonObject.getString("status");
                                          String data = jsonObject.getString("data");
                                          String stageStatus = jsonObject.getString("stagestatus");
                                          String stageTime = null;
                                          if(jsonObject.has("stagetime")){
                                              stageTime = jsonObject.getString("stagetime");
                                          }


                                          if(jsonObject.getString("status") !=null) {
                                              if (Integer.parseInt(status) == 1) {
                                                  JSONObject jsonData = new JSONObject(data);
                                                  String amount = jsonData.getString("amount");
                                                  // total_coin is read, so the key must exist, but
                                                  // unlike the clear path its value is not stored.
                                                  jsonData.getString("total_coin");
                                                  String clearStage = jsonData.getString("clearstage");
                                                  String skipStage = jsonData.getString("skipstage");

                                                  SharedPreferences.Editor preferencesEdit = (getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE)).edit();
                                                  // Only amount, skip and clear counts are updated on
                                                  // this path.
                                                  preferencesEdit.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                  preferencesEdit.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStage);
                                                  preferencesEdit.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearStage);
                                                  preferencesEdit.apply();
                                                  // No clear dialog exists on this path, so the code
                                                  // just starts the next activity and finishes this
                                                  // one.
                                                  if (Integer.parseInt(stageStatus) == 1) {
                                                      Intent ii = new Intent(Stage149.this, Stage150.class);
                                                      startActivity(ii);
                                                      finish();

                                                  } else {
                                                      SharedPreferences.Editor preferencesEdit1 = (getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE)).edit();
                                                      // As on the clear path, stageTime is null here when
                                                      // the reply had no stagetime key.
                                                      preferencesEdit1.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);

                                                      preferencesEdit1.apply();
                                                      Intent ii = new Intent(Stage149.this, Main_Menu.class);
                                                      startActivity(ii);
                                                      finish();
                                                  }
                                              } else {
                                                  // A status other than 1 still opens Stage150.
                                                  Intent ii = new Intent(Stage149.this, Stage150.class);
                                                  startActivity(ii);
                                                  finish();
                                              }
                                          }

                                      } catch (JSONException e) {
                                          e.printStackTrace();
                                          Toast.makeText(Stage149.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                      }
                                  }
                              };
                              // Executed with no arguments; the task object replaces any previous
                              // one in requestTask.
                              requestTask.execute();
                          }

                      }

                      @Override
                      public void d() {
                          // d() sets adWatched to "yes", which lets a later c() call send the
                          // request.
                          adWatched = "yes";
                      }
                  });
              }
          });
        // openAppValue is "" only when OPEN_APP was never stored, so the intro dialog appears once
        // per install.
        if(openAppValue.equals("")){

            SharedPreferences.Editor preferencesEdit = (getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE)).edit();
            // The flag is saved before the dialog shows, so even a crash or exit during the intro
            // won't show it again.
            preferencesEdit.putString("play2earn.SHARED_PREFS.OPEN_APP","yes");
            preferencesEdit.apply();

            final Dialog intro = new Dialog(Stage149.this);
            intro.requestWindowFeature(Window.FEATURE_NO_TITLE);
            intro.getWindow().setBackgroundDrawable(
                    new ColorDrawable(android.graphics.Color.TRANSPARENT));
            intro.setContentView(R.layout.intro);
            intro.setCanceledOnTouchOutside(false);
            intro.setCancelable(false);

            intro.show();
            final ImageView btn = (ImageView) intro.findViewById(R.id.btn);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    intro.dismiss();
                }
            });

            // Unlike the other dialogs, the intro fills the whole screen in both dimensions.
            intro.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu_main; returning true makes the menu visible.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings item is consumed here with no further action; any other item goes to the
        // default handling.
        if (item.getItemId() == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the board together with the activity, so its timer and game state hold while the
        // screen is hidden.
        this.boardView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the board's work when the activity returns to the foreground.
        this.boardView.resume();
    }

    private void showInterstitialAd() {
        // If the ad has not finished loading, nothing is shown and nothing is retried.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

}
