/*
 * Runs puzzle stage 84. It reads the user id, ad unit ids and balance from shared preferences,
 * shows a banner ad, and reacts to callbacks from the puzzle view. When the puzzle is solved, or
 * the next-stage icon is tapped, it loads an interstitial ad. Its listener then POSTs a
 * clearstages request in a background task. The JSON reply updates the stored balance and stage
 * counters, then opens either Stage85 or the main menu. On the first launch after the OPEN_APP
 * preference is empty, it also shows an intro dialog.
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
import com.drasadex.swappy.view9.Stage_84Image;
import com.drasadex.swappy.view9.PuzzleListener;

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

public class Stage84 extends Activity {

    /**
     * Custom puzzle view that calls the PuzzleListener set in onCreate with step counts, time
     * updates, solved and game-over events; onPause and onResume forward to it.
     */
    private Stage_84Image puzzleView;
    ImageView menuIcon;
    private TextView levelText;
    private TextView timeText;
    private TextView stepText;
    private TextView earnedText;
    private ImageView resetButton;
    /**
     * Shared by both request flows: each task's onPreExecute assigns a new dialog, and
     * handleResponse dismisses whichever one was assigned last.
     */
    private ProgressDialog progressDialog;
    private ImageView  nextStageButton;

    private ImageView menuButton;

    private SharedPreferences prefs;
    /**
     * The first five strings are filled once in onCreate from preferences and stay "" when a key
     * is missing. adChoice is written only by the next-stage ad listener's b() and d().
     */
    String bottomAdId,fullscreenAdId,openAppStatus,userId,signupAmount,adChoice;
    /**
     * Replaced by a fresh task on each request, so it only ever refers to the most recent one.
     */
    AsyncTask<String, String, String> requestTask;
    /**
     * Built once in onCreate and reused for the banner and for every interstitial load.
     */
    AdRequest adRequest;
    /**
     * Replaced on every confirm or next-stage click; showInterstitialAd reads this field, so it
     * acts on the newest ad.
     */
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.stage84_screen);

        //Get config details from Shared Pref
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);

        // An empty value, which is the default when the key was never written, is what triggers
        // the intro dialog at the end of onCreate.
        openAppStatus =  prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        userId        =  prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount  =  prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        bottomAdId    =  prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdId=  prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");

        puzzleView = (Stage_84Image) findViewById(R.id.jigsawLayout);
        levelText = (TextView) findViewById(R.id.level);
        stepText = (TextView) findViewById(R.id.step);
        timeText = (TextView) findViewById(R.id.time);
        earnedText = (TextView) findViewById(R.id.earned);
        menuIcon = (ImageView) findViewById(R.id.menu);

        // Shows the stored amount string exactly as saved by the last successful clear request, or
        // "" on a fresh install.
        earnedText.setText(signupAmount);
        levelText.setText("84");
        //admob
        View mAdMobView  = findViewById(R.id.adMobView);
        // The banner is created in code and added to the adMobView container, which is cast to
        // RelativeLayout, so that layout element must be a RelativeLayout.
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.g);
        adView.setAdUnitId(bottomAdId);
        ((RelativeLayout)mAdMobView).addView(adView);
        // Kept in a field because the interstitial loads on the solved and next-stage paths reuse
        // this same request object.
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Side menu click opens the dialog screen
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent mainIntent = new Intent(Stage84.this, DialogActivity.class);
                startActivity(mainIntent);
            }
        });

        // All game events from the puzzle view arrive through this listener. Solving and game over
        // each build their own non-cancelable dialog.
        puzzleView.setImageListener(new PuzzleListener() {

            @Override
            public void onPuzzleSolved() {

                // Not cancelable by back press or outside touch, so the confirm button, and from
                // there a finished request, is the only way out.
                final Dialog dialog = new Dialog(Stage84.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();


                final Button confirmButton = (Button) dialog.findViewById(R.id.btn);
                final Button dummyButton   = (Button) dialog.findViewById(R.id.btndummy);

                // Ten seconds in one-second ticks. The dummy button shows the countdown, and the
                // confirm button is made visible only in onFinish.
                new CountDownTimer(10000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Integer division truncates: at 6999 ms remaining the text reads "Wait
                        // for: 6".
                        dummyButton.setText("Wait for: " + millisUntilFinished / 1000);
                    }

                    @Override
                    public void onFinish() {
                        // Swaps the countdown button for the real confirm button once the timer
                        // ends.
                        confirmButton.setVisibility(View.VISIBLE);
                        dummyButton.setVisibility(View.GONE);
                    }
                }.start();
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Each click creates and loads a new interstitial; the listener below
                        // decides when the clear request is sent.
                        interstitialAd = new InterstitialAd(Stage84.this);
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
                                    requestTask = new AsyncTask() {

                                        @Override
                                        protected Object doInBackground(Object[] params) {
                                            // sendClearRequest ignores its params; uid, mode and
                                            // stage come from the field userId and fixed strings.
                                            String responseString = sendClearRequest((String[]) params);
                                            return responseString;
                                        }

                                        @Override
                                        protected void onPostExecute(Object result) {
                                            handleResponse((String) result);
                                        }

                                        @Override
                                        protected void onPreExecute() {
                                            super.onPreExecute();
                                            // Runs on the UI thread before doInBackground. The
                                            // spinner cannot be cancelled, so the screen stays
                                            // blocked until handleResponse dismisses it.
                                            progressDialog = new ProgressDialog(Stage84.this, R.style.StyledDialog);
                                            progressDialog.setIndeterminate(true);
                                            progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                            progressDialog.setCancelable(false);
                                            progressDialog.show();
                                        }

                                        protected String sendClearRequest(String... params) {
                                            String responseString = null;
                                            HttpURLConnection conn = null;
                                            try {
                                                // Runs on the background thread. Any IOException,
                                                // including from connecting, writing or reading, is
                                                // turned into a null result for handleResponse.
                                                URL url = new URL("https://api.game-server.example/swappy/");
                                                conn = (HttpURLConnection) url.openConnection();
                                                // Reads wait at most 10 s and connecting at most 15
                                                // s; a timeout surfaces as an IOException and so as
                                                // a null result.
                                                conn.setReadTimeout(10000 /* milliseconds */);
                                                conn.setConnectTimeout(15000 /* milliseconds */);
                                                conn.setRequestMethod("POST");
                                                conn.setDoInput(true);
                                                conn.setDoOutput(true);

                                                // mode "0" marks the solved-puzzle path; the
                                                // next-stage path sends mode "1" with the same
                                                // action and stage.
                                                Uri.Builder builder = new Uri.Builder()
                                                        .appendQueryParameter("action", "clearstages")
                                                        .appendQueryParameter("uid", userId)
                                                        .appendQueryParameter("mode", "0")
                                                        .appendQueryParameter("stage", "84");
                                                // Gives a form body such as
                                                // action=clearstages&uid=<userId>&mode=0&stage=84,
                                                // with each value percent-encoded.
                                                String query = builder.build().getEncodedQuery();
                                                OutputStream os = conn.getOutputStream();
                                                BufferedWriter writer = new BufferedWriter(
                                                        new OutputStreamWriter(os, "UTF-8"));
                                                writer.write(query);
                                                writer.flush();
                                                // The body must be written and the stream closed
                                                // before getInputStream, which sends the request and
                                                // waits for the reply.
                                                writer.close();

                                                // For an HTTP error status HttpURLConnection throws
                                                // here, which also ends in the null result.
                                                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                                StringBuilder sb = new StringBuilder();
                                                String line = null;

                                                // Read Server Response
                                                while ((line = in.readLine()) != null) {
                                                    // Append server response in string
                                                    sb.append(line).append("\n");
                                                }
                                                in.close();
                                                // Every line gets a trailing "\n", so a one-line
                                                // reply "{...}" becomes "{...}\n"; JSONObject
                                                // accepts the trailing whitespace.
                                                responseString = sb.toString();

                                            } catch (IOException e) {
                                                e.printStackTrace();
                                                responseString = null;
                                            } finally {
                                                // Runs on success and failure alike, releasing the
                                                // connection after the body has been read or the
                                                // exception caught.
                                                if (conn != null) {
                                                    conn.disconnect();
                                                }
                                            }
                                            return responseString;
                                        }

                                        protected void handleResponse(String result) {

                                            try {
                                                // Dismissed first so the spinner goes away on every
                                                // outcome, including the null and parse-error
                                                // toasts.
                                                progressDialog.dismiss();
                                                // A null here means sendClearRequest caught an
                                                // IOException. The clear dialog stays open, so the
                                                // user can tap confirm again.
                                                if (result == null) {
                                                    Toast.makeText(Stage84.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                                    return;
                                                }
                                                // getString throws JSONException when a key is
                                                // missing, so a reply lacking status, data or
                                                // stagestatus ends in the catch below with a toast.
                                                JSONObject jsonResult = new JSONObject(result);
                                                String status = jsonResult.getString("status");
                                                String data = jsonResult.getString("data");
                                                String stageStatus = jsonResult.getString("stagestatus");     //1 moves to the next stage, otherwise the remaining time is saved
                                                String initTime = null;
                                                // stagetime is optional; without it initTime stays
                                                // null and null is what gets stored as REMTIME
                                                // later.
                                                if (jsonResult.has("stagetime")) {
                                                    initTime = jsonResult.getString("stagetime");
                                                }


                                                if (jsonResult.getString("status") != null) {

                                                    // Only status 1 is parsed further. data is itself a
                                                    // JSON string holding amount, total_coin, clearstage
                                                    // and skipstage.
                                                    if (Integer.parseInt(status) == 1) {
                                                        JSONObject parseResult = new JSONObject(data);
                                                        String amount = parseResult.getString("amount");
                                                        String totalCoin = parseResult.getString("total_coin");
                                                        String clearStage = parseResult.getString("clearstage");
                                                        String skipStage = parseResult.getString("skipstage");

                                                        // apply() writes asynchronously. SIGNUP_AMOUNT is
                                                        // the same key onCreate shows in the earned text, so
                                                        // the next stage screen sees the new balance.
                                                        SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                        editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                        editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", totalCoin);
                                                        editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearStage);
                                                        editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStage);
                                                        editor.apply();

                                                            // stagestatus 1 moves on to Stage85; any other
                                                            // number stores the remaining time and returns to
                                                            // the main menu.
                                                            if (Integer.parseInt(stageStatus) == 1) {
                                                                Intent mainIntent = new Intent(Stage84.this, Stage85.class);
                                                                // The clear dialog is dismissed before this activity
                                                                // is finished and replaced.
                                                                dialog.dismiss();
                                                                startActivity(mainIntent);
                                                                finish();
                                                            } else {

                                                                //save in Shared Pref
                                                                SharedPreferences.Editor initEditor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                                // Stores the server's stagetime, or null when it was
                                                                // absent, under REMTIME.
                                                                initEditor.putString("play2earn.SHARED_PREFS.REMTIME", initTime);
                                                                initEditor.apply();

                                                                Intent mainIntent = new Intent(Stage84.this, Main_Menu.class);
                                                                dialog.dismiss();
                                                                startActivity(mainIntent);
                                                                finish();
                                                            }
                                                    } else {
                                                        // Any status other than 1 still opens Stage85, but
                                                        // no preferences are written.
                                                        Intent mainIntent = new Intent(Stage84.this, Stage85.class);
                                                        dialog.dismiss();
                                                        startActivity(mainIntent);
                                                        finish();
                                                    }

                                                }

                                            } catch (JSONException e) {
                                                // Only JSON errors are caught here; the clear dialog
                                                // stays open for another try.
                                                e.printStackTrace();
                                                Toast.makeText(Stage84.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                            }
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

                // Widens the dialog to full width after show().
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            }


            @Override
            public void onStepChanged(int step) {
                // Prefixing "" turns the int into a string, so setText is not given a resource id.
                stepText.setText("" + step);
            }

            @Override
            public void onTimeChanged(int time) {
                // Same string conversion as the step counter, for the time value.
                timeText.setText("" + time);
            }

            @Override
            public void onGameOver() {

                // Same non-cancelable dialog setup as the solved case, but with the gameover
                // layout.
                final Dialog dialog = new Dialog(Stage84.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();

                Button confirmButton = (Button) dialog.findViewById(R.id.btn);
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // The dialog is closed before the puzzle view restarts, so the new game
                        // starts with no overlay.
                        puzzleView.restartGame();
                    }
                });
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });

        // Leaves for the main menu and finishes this stage, with no request and no saved time.
        menuButton = (ImageView) findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent mainIntent = new Intent(Stage84.this, Main_Menu.class);
                startActivity(mainIntent);
                finish();

            }
        });
        
        // Passes the reset tap straight to the puzzle view; the screen's text fields are updated
        // only by the listener callbacks.
        resetButton = (ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                puzzleView.resetPuzzle();
            }
        });

        //Next Stage
        nextStageButton =(ImageView) findViewById(R.id.nextstage);
        // Skip path: loads an interstitial and, depending on which callback fires, sends the clear
        // request with mode "1".
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interstitialAd = new InterstitialAd(Stage84.this);
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);

                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void a() {
                            // Same as the solved path: shown only if showInterstitialAd finds the
                            // ad loaded.
                            showInterstitialAd();
                        }

                        @Override
                        public void b() {
                            // Marks the flow so that a later c() call sends no request.
                            adChoice = "no";
                        }

                        @Override
                        public void c() {
                            // The request is sent only when d() has set adChoice to "yes" before
                            // this runs; after b() it stays "no" and nothing happens.
                            if (adChoice.equals("yes")) {

                                requestTask = new AsyncTask() {
                                    @Override
                                    protected Object doInBackground(Object[] params) {
                                        String responseString = sendClearRequest((String[]) params);
                                        return responseString;
                                    }

                                    @Override
                                    protected void onPostExecute(Object result) {
                                        handleResponse((String) result);
                                    }

                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        // Reassigns the shared progressDialog field, replacing any
                                        // earlier spinner reference.
                                        progressDialog = new ProgressDialog(Stage84.this, R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();

                                    }


                                    protected String sendClearRequest(String... params) {
                                        String responseString = null;
                                        HttpURLConnection conn = null;
                                        try {
                                            URL url = new URL("https://api.game-server.example/swappy/");
                                            conn = (HttpURLConnection) url.openConnection();
                                            conn.setReadTimeout(10000 /* milliseconds */);
                                            conn.setConnectTimeout(15000 /* milliseconds */);
                                            conn.setRequestMethod("POST");
                                            conn.setDoInput(true);
                                            conn.setDoOutput(true);


                                            // mode "1" separates this request from the
                                            // solved-puzzle one; action, uid and stage are the
                                            // same.
                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid", userId)
                                                    .appendQueryParameter("mode", "1")
                                                    .appendQueryParameter("stage", "84");


                                            String query = builder.build().getEncodedQuery();
                                            OutputStream os = conn.getOutputStream();
                                            BufferedWriter writer = new BufferedWriter(
                                                    new OutputStreamWriter(os, "UTF-8"));
                                            writer.write(query);
                                            writer.flush();
                                            writer.close();

                                            // As in the solved path, an error status or a network
                                            // failure ends in the catch and a null result.
                                            BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                            StringBuilder sb = new StringBuilder();
                                            String line = null;

                                            // Read Server Response
                                            while ((line = in.readLine()) != null) {
                                                // Append server response in string
                                                sb.append(line).append("\n");
                                            }
                                            in.close();
                                            responseString = sb.toString();

                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            responseString = null;
                                        } finally {
                                            if (conn != null) {
                                                conn.disconnect();
                                            }
                                        }
                                        return responseString;
                                    }

                                    protected void handleResponse(String result) {
                                        try {
                                            // Dismissed before any branch so the spinner never
                                            // outlives the reply.
                                            progressDialog.dismiss();
                                            if (result == null) {
                                                Toast.makeText(Stage84.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            // As above, a missing status, data or stagestatus key
                                            // throws and leads to the "Unexpected server response"
                                            // toast.
                                            JSONObject jsonResult = new JSONObject(result);
                                            String status = jsonResult.getString("status");
                                            String data = jsonResult.getString("data");
                                            String stageStatus = jsonResult.getString("stagestatus");     //1 moves to the next stage, otherwise the remaining time is saved
                                            String initTime = null;
                                            if (jsonResult.has("stagetime")) {
                                                initTime = jsonResult.getString("stagetime");
                                            }

                                            if (jsonResult.getString("status") != null) {

                                                if (Integer.parseInt(status) == 1) {
                                                    JSONObject parseResult = new JSONObject(data);
                                                    String amount = parseResult.getString("amount");
                                                    parseResult.getString("total_coin");
                                                    String clearStage = parseResult.getString("clearstage");
                                                    String skipStage = parseResult.getString("skipstage");

                                                    // This path writes SIGNUP_AMOUNT, STAGE_SKIP and
                                                    // STAGE_CLEAR only, and leaves TOTAL_COIN as it was.
                                                    SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStage);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearStage);
                                                    editor.apply();

                                                    // There is no clear dialog on this path, so the
                                                    // activity is replaced directly.
                                                    if (Integer.parseInt(stageStatus) == 1) {
                                                        Intent mainIntent = new Intent(Stage84.this, Stage85.class);
                                                        startActivity(mainIntent);
                                                        finish();
                                                    } else {

                                                        //save in Shared Pref
                                                        SharedPreferences.Editor initEditor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                        // Same REMTIME rule as the solved path: null is
                                                        // written when stagetime was absent.
                                                        initEditor.putString("play2earn.SHARED_PREFS.REMTIME", initTime);
                                                        initEditor.apply();

                                                        Intent mainIntent = new Intent(Stage84.this, Main_Menu.class);
                                                        startActivity(mainIntent);
                                                        finish();
                                                    }
                                                } else {
                                                    // A status other than 1 still advances to Stage85
                                                    // without updating any stored values.
                                                    Intent mainIntent = new Intent(Stage84.this, Stage85.class);
                                                    startActivity(mainIntent);
                                                    finish();
                                                }

                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Toast.makeText(Stage84.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                };
                                requestTask.execute();

                            }
                        }

                        @Override
                        public void d() {
                            // Sets the flag that c() checks, allowing the mode-1 request to go
                            // out.
                            adChoice = "yes";
                        }


                    });
            }
        });

        //Game Info Pop UP Screen
        if(openAppStatus.equals("")){

            // Writing "yes" right away means the intro appears only while OPEN_APP is still empty,
            // which here is the first run.
            SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
            editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editor.apply();

            // The intro can be closed only through its own button, since back and outside touches
            // are disabled.
            final Dialog dialog = new Dialog(Stage84.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.intro);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();

            ImageView upButton = (ImageView) dialog.findViewById(R.id.btn);
            upButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Unlike the other dialogs, this one fills the screen in both width and height.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returning true makes the inflated menu_main items show.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no action; other items go to the default
            // handling.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards pausing so the puzzle view can stop its game while the activity is not in the
        // foreground.
        puzzleView.pauseGame();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards resuming; it also runs right after onCreate on first start.
        puzzleView.resumeGame();
    }
    private void showInterstitialAd() {
        // Shows the ad only when it has loaded, so a call made before loading finishes does
        // nothing.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

}
