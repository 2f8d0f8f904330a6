/*
 * Runs puzzle stage 132 as an Android screen. It reads the player's stored values from shared
 * preferences, hosts the puzzle view and a bottom banner ad, and wires the menu, reset and
 * next-stage icons and the puzzle view's listener callbacks. Two flows report progress to a
 * server: clearing the stage and tapping the next-stage icon. Each loads a fullscreen ad and, once
 * its listener has set adWatched to "yes", posts a form request for stage 132 with mode "0" for
 * the clear flow and "1" for the next-stage flow. The JSON reply updates stored coin and stage
 * values and then opens Stage133 or Main_Menu. Both flows share the fields interstitialAd,
 * adWatched, requestTask and progressDialog, so each run overwrites what the previous one left
 * there.
 */
package com.drasadex.swappy.STAGES;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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
import com.drasadex.swappy.view14.Stage_132Image;
import com.drasadex.swappy.view14.StageEventListener;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class Stage132 extends Activity {
    /**
     * Puzzle view that raises the stage events handled in onCreate; onPause and onResume pause and
     * resume it together with the activity.
     */
    private Stage_132Image jigsawView;
    private TextView levelText, stepText, timeText,earnedText;
    ImageView menuIcon;
    InterstitialAd interstitialAd;
    AdRequest adRequest;
    /**
     * Holds "yes" or "no", whichever the fullscreen ad listener's d() or b() set last; c() starts
     * the server request only when it equals "yes". The field is shared by the clear and
     * next-stage flows, so a value set in one flow is still there when the other flow's c() runs.
     */
    String adWatched;
    /**
     * Empty until the intro dialog has been shown once; onCreate then stores "yes" under the same
     * key, so later launches of this screen skip the intro.
     */
    String openAppFlag;
    private SharedPreferences prefs;
    String userId;
    /**
     * Shown in earnedText when the screen starts; each successful request stores the server's
     * "amount" under the same key, but this screen sets the text only in onCreate.
     */
    String signupAmount;
    String fullscreenAdId;
    String bottomAdId;
    /**
     * Created anew in each request's onPreExecute and dismissed in onPostExecute; it is not
     * cancelable, so the screen stays blocked until the request returns or fails.
     */
    private ProgressDialog progressDialog;
    private ImageView menuButton;
    private ImageView resetButton;
    private ImageView nextStageButton;
    /**
     * Holds the latest request task; both flows build a new AsyncTask each time and call execute
     * on it once, as an AsyncTask instance can only be executed a single time.
     */
    AsyncTask<String, String, String> requestTask;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage132_screen);

        // Every stored value is read once here, with "" as the default; later writes made by the
        // request handlers go to the same preference file but do not refresh these fields.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
        openAppFlag=prefs.getString("play2earn.SHARED_PREFS.OPEN_APP","");
        userId=prefs.getString("play2earn.SHARED_PREFS.U_ID","");
        signupAmount=prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT","");
        bottomAdId=prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM","");
        fullscreenAdId=prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN","");
        // The cast needs the layout's jigsawLayout element to be this view class, otherwise a
        // ClassCastException is thrown at startup.
        jigsawView = (Stage_132Image) findViewById(R.id.jigsawLayout);

        levelText = (TextView) findViewById(R.id.level);
        stepText = (TextView) findViewById(R.id.step);
        timeText = (TextView) findViewById(R.id.time);
        earnedText=(TextView)findViewById(R.id.earned);
        menuIcon=(ImageView)findViewById(R.id.menu);

        earnedText.setText(signupAmount);
        // The level label is fixed to this stage's number rather than read from preferences.
        levelText.setText("132");
        // The adMobView container must be a RelativeLayout for the cast below; the banner is built
        // in code so its ad unit id can come from preferences.
        View view = findViewById(R.id.adMobView);
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.g);
        mAdView.setAdUnitId(bottomAdId);
        ((RelativeLayout) view).addView(mAdView);
        // One request object is built here and reused both for the banner and for every fullscreen
        // ad load in this activity.
        adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // DialogActivity opens on top without finishing this screen, so the puzzle stays
                // on the back stack; onPause pauses the puzzle meanwhile.
                Intent i = new Intent(Stage132.this, DialogActivity.class);
                startActivity(i);

            }
        });
        // Registers the handlers the puzzle view invokes for a cleared stage, step and time
        // updates, and game over.
        jigsawView.setImageListener(new StageEventListener() {
            @Override
            public void onStageCleared() {
                // The clear dialog cannot be closed by the back key or an outside touch; it closes
                // only when the request handler dismisses it just before opening the next screen.
                final Dialog dialog = new Dialog(Stage132.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                final Button clrgme = (Button)dialog.findViewById(R.id.btn);
                final Button dummybt=(Button)dialog.findViewById(R.id.btndummy);
                // Runs for ten seconds and ticks about once a second, showing a countdown on the
                // dummy button; when it finishes, the real button is made visible and the dummy is
                // removed from the layout.
                new CountDownTimer(10000, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Integer division truncates the remaining time: with 4300 ms left the
                        // text reads "Wait for: 4".
                        dummybt.setText("Wait for: " +millisUntilFinished / 1000);
                    }

                    @Override
                    public void onFinish() {
                        clrgme.setVisibility(View.VISIBLE);
                        dummybt.setVisibility(View.GONE);
                    }
                }.start();
                // Each tap builds a new fullscreen ad and a new listener, so tapping again after a
                // failure starts over with a fresh ad; nothing is posted unless d() has set
                // adWatched to "yes" by the time c() runs.
                clrgme.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        interstitialAd = new InterstitialAd(Stage132.this);
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        interstitialAd.loadAd(adRequest);
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void a() {
                                // Shows the ad through showInterstitial, which does so only if the
                                // ad reports itself as loaded.
                                showInterstitial();
                            }

                            @Override
                            public void b() {
                                // Records "no", so a later c() call skips the server request.
                                adWatched = "no";
                            }

                            @Override
                            public void d() {
                                // Records "yes"; the value stays "yes" for later c() calls in
                                // either flow until some b() sets it back to "no".
                                adWatched = "yes";
                            }

                            @Override
                            public void c() {
                                // Only this branch reports the clear; with any other value the
                                // dialog simply stays open with its button.
                                if (adWatched.equals("yes")) {

                                    requestTask = new AsyncTask<String, String, String>() {

                                        // show a progress dialog while the request runs
                                        protected void onPreExecute() {
                                            // Runs on the main thread before doInBackground, so
                                            // the blocking progress dialog is visible for the
                                            // whole request.
                                            super.onPreExecute();
                                            progressDialog = new ProgressDialog(Stage132.this, R.style.StyledDialog);
                                            progressDialog.setIndeterminate(true);
                                            Drawable drawable = getResources().getDrawable(
                                                    R.drawable.progressbar);
                                            progressDialog.setIndeterminateDrawable(drawable);
                                            progressDialog.setCancelable(false);
                                            progressDialog.show();
                                        }

                                        @Override
                                        protected String doInBackground(String... strings) {

                                            // Declared outside the try block so that the finally
                                            // block can disconnect even when opening the
                                            // connection or writing the body fails.
                                            HttpURLConnection httpUrlConnection = null;
                                            try {
                                                // url the stage result is posted to
                                                URL url = new URL("https://www.game-server.example/api/");
                                                //Initialize http connection
                                                httpUrlConnection = (HttpURLConnection) url.openConnection();
                                                // The read timeout is 10 s and the connect timeout
                                                // 15 s; a timeout raises an IOException, which is
                                                // caught below and ends the task with null.
                                                httpUrlConnection.setReadTimeout(10000);
                                                httpUrlConnection.setConnectTimeout(15000);
                                                // Specify the REST method
                                                httpUrlConnection.setRequestMethod("POST");
                                                //here we specify that the connection is used for input
                                                // usually the default value is true
                                                httpUrlConnection.setDoInput(true);
                                                //here we specify that the connection is used for output
                                                httpUrlConnection.setDoOutput(true);
                                                //form-encoded request body
                                                Uri.Builder builder = new Uri.Builder()
                                                        .appendQueryParameter("action", "clearstages")
                                                        .appendQueryParameter("uid", userId)
                                                        .appendQueryParameter("mode", "0")
                                                        .appendQueryParameter("stage", "132");
                                                // appendQueryParameter percent-encodes each value;
                                                // for a user id of "u 7" the body becomes
                                                // action=clearstages&uid=u%207&mode=0&stage=132.
                                                String query = builder.build().getEncodedQuery();
                                                OutputStream os = httpUrlConnection.getOutputStream();
                                                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                                writer.write(query);
                                                writer.flush();
                                                // Closing the writer also closes the connection's
                                                // output stream, which completes the request body
                                                // before the response is read.
                                                writer.close();
                                                // HttpURLConnection throws an IOException from
                                                // getInputStream for error statuses (400 and above),
                                                // so an error reply also ends in the catch and
                                                // returns null.
                                                BufferedReader in = new BufferedReader(
                                                        new InputStreamReader(
                                                                httpUrlConnection.getInputStream()));

                                                // readLine strips line endings, so one "\n" is added
                                                // back after each line; JSONObject ignores the
                                                // resulting trailing whitespace.
                                                StringBuilder response = new StringBuilder();

                                                String inputLine;
                                                while ((inputLine = in.readLine()) != null) {
                                                    response.append(inputLine);
                                                    response.append("\n");
                                                }
                                                in.close();
                                                // The finally block still runs after this return and
                                                // disconnects the connection.
                                                return response.toString();
                                            } catch (MalformedURLException e) {
                                                e.printStackTrace();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            } finally {
                                                if (httpUrlConnection != null) {
                                                    httpUrlConnection.disconnect();
                                                }
                                            }
                                            // Reached only after a caught exception; null tells
                                            // onPostExecute that the request failed.
                                            return null;
                                        }

                                        // parse the JSON response and move on to the next screen
                                        protected void onPostExecute(String result) {

                                            try {
                                                // The progress dialog is dismissed before anything
                                                // else, so the toast and the JSON error path also
                                                // leave the screen usable.
                                                progressDialog.dismiss();
                                                // On a failed request the clear dialog stays open
                                                // with its button showing, so the player can tap
                                                // again and start a new ad and request.
                                                if (result == null) {
                                                    Toast.makeText(Stage132.this, "Connection failed, please try again", Toast.LENGTH_SHORT).show();
                                                    return;
                                                }
                                                // getString throws a JSONException when status, data
                                                // or stagestatus is missing, which lands in the
                                                // catch below; stagetime is optional and stays null
                                                // when it is absent.
                                                JSONObject object = new JSONObject(result);
                                                String status = object.getString("status");
                                                String data = object.getString("data");
                                                String stageStatus = object.getString("stagestatus");
                                                String stageTime = null;
                                                if (object.has("stagetime")) {
                                                    stageTime = object.getString("stagetime");
                                                }
                                                if (object.getString("status") != null) {
                                                    // Integer.parseInt is applied to status: a value of
                                                    // 1 leads to reading and storing the data object,
                                                    // while any other integer opens Stage133 without
                                                    // storing anything.
                                                    if (Integer.parseInt(status) == 1) {
                                                        // getString on a nested object returns its JSON
                                                        // text, so parsing it again here gives back the data
                                                        // object with amount, total_coin, clearstage and
                                                        // skipstage, each of which is required.
                                                        JSONObject object1 = new JSONObject(data);

                                                        String amount = object1.getString("amount");
                                                        String totalCoins = object1.getString("total_coin");
                                                        String clearstage = object1.getString("clearstage");
                                                        String skipstage = object1.getString("skipstage");

                                                        // apply writes to disk asynchronously, but the new
                                                        // in-memory values are visible at once to the next
                                                        // activity that reads the same preference file.
                                                        SharedPreferences prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
                                                        SharedPreferences.Editor editor = prefs.edit();
                                                        editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                        editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", totalCoins);
                                                        editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
                                                        editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);


                                                        editor.apply();
                                                        // A stagestatus of 1 opens Stage133; any other value
                                                        // stores stagetime (which may be null) under REMTIME
                                                        // and opens Main_Menu. For example, a reply with
                                                        // "stagestatus":"0" and "stagetime":"30" stores "30"
                                                        // and returns to the menu.
                                                        if (Integer.parseInt(stageStatus) == 1) {
                                                            Intent intent = new Intent(Stage132.this, Stage133.class);
                                                            // The dialog is dismissed before finish so that its
                                                            // window does not outlive the activity that owns it.
                                                            dialog.dismiss();
                                                            startActivity(intent);
                                                            finish();
                                                        } else {
                                                            SharedPreferences prefs1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
                                                            SharedPreferences.Editor editor5 = prefs1.edit();
                                                            editor5.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
                                                            editor5.apply();
                                                            Intent intent = new Intent(Stage132.this, Main_Menu.class);
                                                            dialog.dismiss();
                                                            startActivity(intent);
                                                            finish();
                                                        }


                                                    } else {
                                                        // A status other than 1 still moves on to Stage133,
                                                        // without updating any stored values.
                                                        Intent intent = new Intent(Stage132.this, Stage133.class);
                                                        dialog.dismiss();
                                                        startActivity(intent);
                                                        finish();
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                // After a malformed reply the clear dialog stays
                                                // open, so the player can retry with the same
                                                // button.
                                                e.printStackTrace();
                                                Toast.makeText(Stage132.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    };


                                    // execute runs doInBackground on a background thread and the
                                    // pre- and post-execute callbacks on the main thread; the task
                                    // ignores its string arguments.
                                    requestTask.execute();
                                }

                            }
                        });
                    }
                });
                // Applied after show: the dialog spans the full screen width and is as tall as its
                // content.
                dialog.getWindow().setLayout(RelativeLayout.LayoutParams .MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

            }

            @Override
            public void updateStep(int step) {
                // The step count from the puzzle view is shown as plain decimal text.
                stepText.setText(step+"");
            }

            @Override
            public void updateTime(int time) {
                // The time value from the puzzle view is shown unformatted, as a plain integer.
                timeText.setText(time + "");
            }

            @Override
            public void onGameOver() {
                // The game-over dialog cannot be cancelled either; its only button dismisses it
                // and restarts the puzzle through restartGame.
                final Dialog dialog = new Dialog(Stage132.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                Button gmovr =(Button)dialog.findViewById(R.id.btn);
                gmovr.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        jigsawView.restartGame();

                    }
                });
                dialog.getWindow().setLayout(RelativeLayout.LayoutParams .MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

            }
        });
        menuButton=(ImageView)findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens Main_Menu and finishes this screen, so the back key does not return to the
                // stage.
                Intent intent=new Intent(Stage132.this,Main_Menu.class);
                startActivity(intent);
                finish();
            }
        });
        resetButton=(ImageView)findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets the puzzle in place; the screen stays open and no server request is made.
                jigsawView.resetGame();
            }
        });
        nextStageButton=(ImageView)findViewById(R.id.nextstage);
        // The same ad gating as the clear button, available at any time, but it posts mode "1".
        // Its reply handler does not store total_coin and has no clear dialog to dismiss.
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interstitialAd = new InterstitialAd(Stage132.this);
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void a() {
                        showInterstitial();
                    }

                    @Override
                    public void b() {
                        adWatched = "no";
                    }

                    @Override
                    public void d() {
                        adWatched = "yes";
                    }

                    @Override
                    public void c() {
                        if (adWatched.equals("yes")) {

                            requestTask = new AsyncTask<String, String, String>() {

                                // show a progress dialog while the request runs
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    progressDialog = new ProgressDialog(Stage132.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    Drawable drawable = getResources().getDrawable(
                                            R.drawable.progressbar);
                                    progressDialog.setIndeterminateDrawable(drawable);
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                @Override
                                protected String doInBackground(String... strings) {

                                    HttpURLConnection httpUrlConnection = null;
                                    try {
                                        // url the stage result is posted to
                                        URL url = new URL("https://www.game-server.example/api/");
                                        //Initialize http connection
                                        httpUrlConnection = (HttpURLConnection) url.openConnection();
                                        httpUrlConnection.setReadTimeout(10000);
                                        httpUrlConnection.setConnectTimeout(15000);
                                        // Specify the REST method
                                        httpUrlConnection.setRequestMethod("POST");
                                        //here we specify that the connection is used for input
                                        // usually the default value is true
                                        httpUrlConnection.setDoInput(true);
                                        //here we specify that the connection is used for output
                                        httpUrlConnection.setDoOutput(true);
                                        //form-encoded request body
                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", userId)
                                                .appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage", "132");
                                        // With the same encoding as the clear flow, the body reads
                                        // action=clearstages&uid=<encoded id>&mode=1&stage=132.
                                        String query = builder.build().getEncodedQuery();
                                        OutputStream os = httpUrlConnection.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(query);
                                        writer.flush();
                                        writer.close();
                                        BufferedReader in = new BufferedReader(
                                                new InputStreamReader(
                                                        httpUrlConnection.getInputStream()));

                                        StringBuilder response = new StringBuilder();

                                        String inputLine;
                                        while ((inputLine = in.readLine()) != null) {
                                            response.append(inputLine);
                                            response.append("\n");
                                        }
                                        in.close();
                                        return response.toString();
                                    } catch (MalformedURLException e) {
                                        e.printStackTrace();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (httpUrlConnection != null) {
                                            httpUrlConnection.disconnect();
                                        }
                                    }
                                    return null;
                                }

                                // parse the JSON response and move on to the next screen
                                protected void onPostExecute(String result) {

                                    try {
                                        progressDialog.dismiss();
                                        if (result == null) {
                                            Toast.makeText(Stage132.this, "Connection failed, please try again", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        JSONObject object = new JSONObject(result);
                                        String status = object.getString("status");
                                        String data = object.getString("data");
                                        String stageStatus = object.getString("stagestatus");
                                        String stageTime = null;
                                        if (object.has("stagetime")) {
                                            stageTime = object.getString("stagetime");
                                        }
                                        if (object.getString("status") != null) {
                                            if (Integer.parseInt(status) == 1) {
                                                JSONObject object1 = new JSONObject(data);

                                                String amount = object1.getString("amount");
                                                // The value is discarded, but getString still throws
                                                // a JSONException when total_coin is missing, so a
                                                // reply without it ends in the catch below and
                                                // stores nothing.
                                                object1.getString("total_coin");
                                                String clearstage = object1.getString("clearstage");
                                                String skipstage = object1.getString("skipstage");

                                                SharedPreferences prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
                                                SharedPreferences.Editor editor = prefs.edit();
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);


                                                editor.apply();
                                                // Same branching as the clear flow: a stagestatus of
                                                // 1 opens Stage133, and any other value stores
                                                // stagetime under REMTIME and returns to Main_Menu.
                                                if (Integer.parseInt(stageStatus) == 1) {
                                                    Intent intent = new Intent(Stage132.this, Stage133.class);
                                                    startActivity(intent);
                                                    finish();
                                                } else {
                                                    SharedPreferences prefs1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
                                                    SharedPreferences.Editor editor4 = prefs1.edit();
                                                    editor4.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
                                                    editor4.apply();
                                                    Intent intent = new Intent(Stage132.this, Main_Menu.class);
                                                    startActivity(intent);
                                                    finish();
                                                }


                                            } else {
                                                // A status other than 1 moves on to Stage133 without
                                                // changing any stored values.
                                                Intent intent = new Intent(Stage132.this, Stage133.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(Stage132.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };


                            requestTask.execute();
                        }

                    }
                });
            }
        });
        // Runs only while the open-app flag is still empty, i.e. until the intro has been shown
        // once.
        if(openAppFlag.equals("")) {
            SharedPreferences prefs3 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
            SharedPreferences.Editor editor2 = prefs3.edit();
            // The flag is stored before the dialog is shown, so the intro does not appear again
            // even if the player leaves this screen while it is still open.
            editor2.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editor2.apply();
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.intro);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
            ImageView introDismiss=(ImageView)dialog.findViewById(R.id.btn);
            introDismiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Unlike the other dialogs, the intro fills the whole screen in both width and height.
            dialog.getWindow().setLayout(RelativeLayout.LayoutParams .MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed here with no further action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }



    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the activity pause to the puzzle view, for example while DialogActivity covers
        // this screen.
        jigsawView.pauseGame();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the puzzle view whenever the activity returns to the foreground, including on
        // the first start after onCreate.
        jigsawView.resumeGame();
    }

    private void showInterstitial() {
        // Shows the ad only after it reports itself loaded; a call made before loading finishes
        // shows nothing.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

}
