/*
 * Runs puzzle stage 100. It reads the saved user values from one shared-preferences file and shows
 * a banner ad. It wires a Stage_100Image view through a StageListener, so step and time changes
 * update the labels, a game-over dialog restarts the board, and a clear dialog leads to reporting
 * the stage. The stage can be reported from two places: the clear dialog's continue button, which
 * sends mode "0", and the next-stage button, which sends mode "1". Each builds an interstitial
 * whose listener sets the shared adResult field. Once c() runs with adResult "yes", it starts an
 * AsyncTask that POSTs the result and uses the JSON reply to store coin and stage values, then
 * opens Stage101 or Main_Menu. Both paths share the interstitialAd, adResult, progressDialog and
 * uploadTask fields, so whichever path ran last owns them.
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
import com.drasadex.swappy.view10.Stage_100Image;
import com.drasadex.swappy.view10.StageListener;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class Stage100 extends Activity {
    private TextView levelText;
    private TextView stepText;
    private TextView timeText;
    private TextView earnedText;
    private ImageView resetButton;
    private ImageView nextStageButton;
    private ImageView menuButton;
    /**
     * Tapping this icon opens DialogActivity on top of the stage without finishing it.
     */
    ImageView menuIcon;
    private Stage_100Image jigsawLayout;
    /**
     * Read once in onCreate. An empty value triggers the one-time intro dialog, which writes "yes"
     * under the same key before showing.
     */
    String openAppFlag;
    /**
     * The same preferences file that handleResponse later writes the server's amount, coin and
     * stage values into.
     */
    private SharedPreferences prefs;
    String userId, signupAmount;
    String fullscreenAdId,bottomAdId;
    /**
     * Replaced with a new instance on every continue or next-stage tap. showInterstitial always
     * acts on whichever instance was created last.
     */
    InterstitialAd interstitialAd;
    /**
     * Built once in onCreate for the banner and reused for every interstitial load.
     */
    AdRequest adRequest;
    /**
     * Set to "yes" by d() and to "no" by b() in the current interstitial listener. c() uploads the
     * stage result only while it equals "yes".
     */
    String adResult;
    /**
     * Created in the task's onPreExecute and dismissed first thing in handleResponse, so a spinner
     * covers the whole request.
     */
    private ProgressDialog progressDialog;
    /**
     * Holds the most recently started reporting task. A fresh task is built for each report
     * because an AsyncTask can execute only once.
     */
    AsyncTask<String, String, String> uploadTask;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every lookup below passes "" as the default, so a key that was never stored reads as an
        // empty string rather than null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage100_screen);
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
        openAppFlag=prefs.getString("play2earn.SHARED_PREFS.OPEN_APP","");
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
        jigsawLayout = (Stage_100Image) findViewById(R.id.jigsawLayout);
        levelText = (TextView) findViewById(R.id.level);
        stepText = (TextView) findViewById(R.id.step);
        timeText = (TextView) findViewById(R.id.time);
        earnedText = (TextView) findViewById(R.id.earned);
        menuIcon=(ImageView) findViewById(R.id.menu);
        // The earned label shows the stored amount text exactly as saved, with no formatting.
        earnedText.setText(signupAmount);
        // Hard-coded because this activity always shows stage 100.
        levelText.setText("100");
        // The banner is created in code and added to the adMobView container. The cast on the
        // addView call below requires that view to be a RelativeLayout, or a ClassCastException is
        // thrown.
        View adContainer = findViewById(R.id.adMobView);
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.g);
        adView.setAdUnitId(bottomAdId);
        ((RelativeLayout) adContainer).addView(adView);
        // Kept in a field so the interstitials built later in both button handlers reuse the same
        // request.
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Stage100.this, DialogActivity.class);
                startActivity(i);
            }
        });

        // The view reports game events through these four callbacks, and this listener turns them
        // into label updates and dialogs.
        jigsawLayout.setImageListener(new StageListener() {
            @Override
            public void onStageCleared() {
                // The clear dialog can be neither cancelled nor dismissed by touching outside it,
                // so its continue button is the only way forward.
                final Dialog dialog = new Dialog(Stage100.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                final Button btn = (Button) dialog.findViewById(R.id.btn);
                // A placeholder button shows the countdown in the space where the real button will
                // appear.
                final Button btnDummy = (Button) dialog.findViewById(R.id.btndummy);
                // The continue button only appears after a ten second countdown
                new CountDownTimer(10000, 1000) {
                    // l is the time left in milliseconds, and integer division drops the fraction.
                    // For example, l = 7400 shows "Wait for: 7".
                    public void onTick(long l) {
                        btnDummy.setText("Wait for: " + l / 1000);
                    }

                    // Hides the countdown placeholder and reveals the real continue button, whose
                    // click handler is attached just below.
                    public void onFinish() {
                        btn.setVisibility(View.VISIBLE);
                        btnDummy.setVisibility(View.GONE);
                    }
                }.start();
                // Each tap builds a new interstitial and listener. If a report fails and the
                // dialog stays open, tapping again starts the whole ad-and-upload sequence afresh.
                btn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        interstitialAd = new InterstitialAd(Stage100.this);
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        interstitialAd.loadAd(adRequest);
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void a() {
                               showInterstitial();
                            }

                            @Override
                            public void b() {
                                adResult="no";
                            }

                            @Override
                            public void d() {
                                adResult="yes";
                            }

                            @Override
                            public void c() {
                                if(adResult.equals("yes")){
                                    uploadTask=new AsyncTask<String, String, String>()
                                    {
                                        @Override
                                        protected String doInBackground(String... params) {
                                            // execute() is called with no arguments, so params is
                                            // empty, and request never reads it.
                                            return request(params);
                                        }

                                        @Override
                                        protected void onPostExecute(String s) {
                                            // onPostExecute runs on the main thread, which lets
                                            // handleResponse dismiss dialogs, show toasts and
                                            // start activities.
                                            handleResponse(s);
                                        }

                                        @Override
                                        protected void onPreExecute() {
                                            super.onPreExecute();
                                            // The spinner cannot be cancelled, which blocks the
                                            // screen until handleResponse dismisses it after the
                                            // reply or the failure.
                                            progressDialog = new ProgressDialog(Stage100.this, R.style.StyledDialog);
                                            progressDialog.setIndeterminate(true);
                                            progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                            progressDialog.setCancelable(false);
                                            progressDialog.show();
                                        }

                                        // Sends one form-encoded POST and returns the whole
                                        // response body, with a newline after each line. On any
                                        // IOException it returns null instead. Reads time out
                                        // after 10 seconds and connecting after 15.
                                        protected String request(String... params) {
                                            String url = "https://game.example/swappy/";
                                            HttpURLConnection connection = null;
                                            OutputStream outputStream;
                                            BufferedWriter bufferedWriter = null;
                                            BufferedReader bufferedReader = null;
                                            try {
                                                connection = (HttpURLConnection) (new URL(url)).openConnection();
                                                connection.setReadTimeout(10 * 1000);
                                                connection.setConnectTimeout(15 * 1000);
                                                connection.setRequestMethod("POST");
                                                connection.setDoInput(true);
                                                connection.setDoOutput(true);
                                                // Mode "0" marks a report sent from the clear
                                                // dialog. The next-stage path sends the same request
                                                // with mode "1".
                                                String stage="100",mode="0";

                                                // appendQueryParameter percent-encodes each value,
                                                // so the body comes out as
                                                // action=clearstages&uid=<userId>&mode=0&stage=100
                                                // with userId escaped.
                                                Uri.Builder builder = new Uri.Builder()
                                                        .appendQueryParameter("action", "clearstages")
                                                        .appendQueryParameter("uid", userId)
                                                        .appendQueryParameter("mode",mode)
                                                        .appendQueryParameter("stage",stage);
                                                String query = builder.build().getEncodedQuery();

                                                // Open connection for sending data
                                                outputStream = connection.getOutputStream();
                                                // The flush matters: it pushes the buffered body
                                                // into the connection before getInputStream sends
                                                // the request and waits for the reply.
                                                bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                                                bufferedWriter.write(query);
                                                bufferedWriter.flush();
                                                // For an HTTP error status, HttpURLConnection throws
                                                // IOException here, so such replies also end with
                                                // request returning null.
                                                bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                                                StringBuilder stringBuilder = new StringBuilder();
                                                String line = null;

                                                while((line=bufferedReader.readLine()) != null) {
                                                    stringBuilder.append(line+"\n");
                                                }

                                                return stringBuilder.toString();
                                            } catch (IOException e) {
                                                // After the trace is printed, control falls through
                                                // the finally block to the null return.
                                                e.printStackTrace();
                                            } finally {
                                                // The finally block also runs after the successful
                                                // return above, so the streams are closed and the
                                                // connection released on every path.
                                                closeQuietly(bufferedWriter);
                                                closeQuietly(bufferedReader);
                                                if (connection != null) {
                                                    connection.disconnect();
                                                }
                                            }
                                            return null;
                                        }

                                        // Turns the reply into stored values and navigation. A
                                        // null reply or a JSON error leaves the clear dialog open
                                        // with a toast, so the player can tap continue again.
                                        protected void handleResponse(String result) {
                                            try {
                                                String data,dataAmount,dataTotalcoin,dataStageclear,dataStageskip,dataStageStatus,dataStageRemTime=null;
                                                // Dismissed before any branch, so the spinner goes
                                                // away whether the reply succeeded, failed or could
                                                // not be parsed.
                                                progressDialog.dismiss();
                                                // null comes only from request's IOException path.
                                                if (result == null) {
                                                    Toast.makeText(Stage100.this, "Could not reach the server. Tap continue to try again.", Toast.LENGTH_SHORT).show();
                                                    return;
                                                }
                                                // The reply must be a JSON object with "status",
                                                // "data" and "stagestatus" keys. A missing key
                                                // throws JSONException, which is caught below.
                                                // getString also returns numbers in string form, so
                                                // "status":1 reads as "1".
                                                JSONObject jsonObject = new JSONObject(result);
                                                dataAmount=jsonObject.getString("status");
                                                data=jsonObject.getString("data");
                                                dataStageStatus=jsonObject.getString("stagestatus");

                                                // stagetime is optional, and dataStageRemTime stays
                                                // null when the reply leaves it out.
                                                if(jsonObject.has("stagetime"))
                                                    dataStageRemTime=jsonObject.getString("stagetime");
                                                if (jsonObject.getString("status") != null) {
                                                    // dataAmount holds the status here before it is
                                                    // reused for the amount. For example, a status of
                                                    // "1" takes the success branch, which parses the
                                                    // "data" string as a second JSON object.
                                                    if(Integer.parseInt(dataAmount)==1){
                                                        JSONObject jsonObjectResult = new JSONObject(data);
                                                        dataAmount = jsonObjectResult.getString("amount");
                                                        dataTotalcoin = jsonObjectResult.getString("total_coin");
                                                        dataStageclear = jsonObjectResult.getString("clearstage");
                                                        dataStageskip = jsonObjectResult.getString("skipstage");
                                                        // This local variable names the same file as the
                                                        // prefs field, so the new amount, coin and stage
                                                        // counts replace the values read in onCreate.
                                                        SharedPreferences prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
                                                        SharedPreferences.Editor editor = prefs.edit();
                                                        editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", dataAmount);
                                                        editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", dataTotalcoin);
                                                        editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", dataStageclear);
                                                        editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", dataStageskip);
                                                        // apply updates the in-memory preferences at once
                                                        // and writes to disk in the background, so the next
                                                        // activity reads the new values.
                                                        editor.apply();
                                                        dialog.dismiss();
                                                        // A stagestatus of 1 moves on to Stage101. Any other
                                                        // value stores stagetime under REMTIME and returns
                                                        // to Main_Menu. If stagetime was absent, putString
                                                        // with null removes the REMTIME key.
                                                        if(Integer.parseInt(dataStageStatus)==1){
                                                            Intent i=new Intent(Stage100.this, Stage101.class);
                                                            startActivity(i);
                                                            finish();
                                                        }
                                                        else {
                                                            SharedPreferences prefsRemTime = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
                                                            SharedPreferences.Editor editorRemTime = prefsRemTime.edit();
                                                            editorRemTime.putString("play2earn.SHARED_PREFS.REMTIME", dataStageRemTime);
                                                            editorRemTime.apply();
                                                            Intent i=new Intent(Stage100.this, Main_Menu.class);
                                                            startActivity(i);
                                                            finish();
                                                        }
                                                    }
                                                    else{
                                                        // A status other than 1 still moves on to Stage101,
                                                        // but nothing is written to preferences.
                                                        dialog.dismiss();
                                                        Intent i=new Intent(Stage100.this, Stage101.class);
                                                        startActivity(i);
                                                        finish();
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                // The clear dialog is left open, so tapping continue
                                                // retries the whole sequence.
                                                Toast.makeText(Stage100.this, "Unexpected server reply. Tap continue to try again.", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    };
                                    uploadTask.execute();
                                }
                            }
                        });
                    }
                });
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onStepChanged(int steps) {
                // Converted to text, because setText with a bare int would treat the number as a
                // resource id.
                stepText.setText(steps + "");
            }

            @Override
            public void onTimeChanged(int time) {
                // Converted to text for the same reason as the step count.
                timeText.setText(time + "");
            }

            @Override
            public void onGameOver() {
                // The game-over dialog cannot be cancelled. Its only button dismisses it and calls
                // restart on the board.
                final Dialog dialog = new Dialog(Stage100.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                final Button btn = (Button) dialog.findViewById(R.id.btn);
                btn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        dialog.dismiss();
                        jigsawLayout.restart();
                    }
                });
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });
        // Leaves for the main menu and finishes this activity, so back does not return to the
        // stage.
        menuButton=(ImageView) findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(Stage100.this, Main_Menu.class);
                startActivity(i);
                finish();
            }
        });
        resetButton = (ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Calls reset on the board, which is a different method from the restart used
                // after game over.
                jigsawLayout.reset();
            }
        });
        nextStageButton=(ImageView) findViewById(R.id.nextstage);
        // Reports the stage with mode "1" using the same ad-then-upload sequence as the clear
        // dialog. No dialog is open on this path, so a failed reply only shows a toast.
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interstitialAd = new InterstitialAd(Stage100.this);
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void a() {
                        // Shows the ad only if it is loaded, the same as on the clear-dialog path.
                        showInterstitial();
                    }

                    @Override
                    public void b() {
                        adResult="no";
                    }

                    @Override
                    public void d() {
                        adResult="yes";
                    }

                    @Override
                    public void c() {
                        // The upload runs only after d() has set adResult to "yes". Otherwise the
                        // tap has no further effect.
                        if(adResult.equals("yes")){
                            uploadTask=new AsyncTask<String, String, String>()
                            {
                                @Override
                                protected String doInBackground(String... params) {
                                    // execute() passes no arguments, so params is empty here too.
                                    return request(params);
                                }

                                @Override
                                protected void onPostExecute(String s) {
                                    handleResponse(s);
                                }

                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    // The spinner cannot be cancelled, which blocks the screen
                                    // until handleResponse dismisses it.
                                    progressDialog = new ProgressDialog(Stage100.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                // Same POST as the clear-dialog task: the body text on success, or
                                // null on IOException. Only the mode value differs.
                                protected String request(String... params) {
                                    String url = "https://game.example/swappy/";
                                    HttpURLConnection connection = null;
                                    OutputStream outputStream;
                                    BufferedWriter bufferedWriter = null;
                                    BufferedReader bufferedReader = null;
                                    try {
                                        connection = (HttpURLConnection) (new URL(url)).openConnection();
                                        connection.setReadTimeout(10 * 1000);
                                        connection.setConnectTimeout(15 * 1000);
                                        connection.setRequestMethod("POST");
                                        connection.setDoInput(true);
                                        connection.setDoOutput(true);
                                        // Mode "1" marks a report made through the next-stage
                                        // button.
                                        String stage="100",mode="1";

                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", userId)
                                                .appendQueryParameter("mode",mode)
                                                .appendQueryParameter("stage",stage);
                                        // This yields
                                        // action=clearstages&uid=<userId>&mode=1&stage=100, with
                                        // each value percent-encoded.
                                        String query = builder.build().getEncodedQuery();

                                        // Open connection for sending data
                                        outputStream = connection.getOutputStream();
                                        bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                                        bufferedWriter.write(query);
                                        // Flushed so the whole body is sent before the reply is
                                        // read.
                                        bufferedWriter.flush();
                                        bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                                        StringBuilder stringBuilder = new StringBuilder();
                                        String line = null;

                                        while((line=bufferedReader.readLine()) != null) {
                                            stringBuilder.append(line+"\n");
                                        }

                                        return stringBuilder.toString();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } finally {
                                        // Runs on both the success and the failure path.
                                        closeQuietly(bufferedWriter);
                                        closeQuietly(bufferedReader);
                                        if (connection != null) {
                                            connection.disconnect();
                                        }
                                    }
                                    return null;
                                }

                                // Same reply handling as the clear-dialog task. The difference is
                                // that only the amount, skip count and clear count are written;
                                // the coin total is not stored.
                                protected void handleResponse(String result) {
                                    try {
                                        String data,dataAmount,dataStageclear,dataStageskip,dataStageStatus,dataStageRemTime=null;
                                        // Dismissed before the null check so the spinner never
                                        // outlives the request.
                                        progressDialog.dismiss();
                                        if (result == null) {
                                            Toast.makeText(Stage100.this, "Could not reach the server. Please try again.", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        // A missing required key throws JSONException and ends in
                                        // the toast below.
                                        JSONObject jsonObject = new JSONObject(result);
                                        dataAmount=jsonObject.getString("status");
                                        data=jsonObject.getString("data");
                                        dataStageStatus=jsonObject.getString("stagestatus");

                                        // Stays null when the reply has no stagetime.
                                        if(jsonObject.has("stagetime"))
                                            dataStageRemTime=jsonObject.getString("stagetime");

                                        if (jsonObject.getString("status") != null) {
                                            // A status of 1 parses "data" as a JSON object and
                                            // stores its values. Any other status goes straight to
                                            // Stage101.
                                            if(Integer.parseInt(dataAmount)==1){
                                                JSONObject jsonObjectResult = new JSONObject(data);
                                                dataAmount = jsonObjectResult.getString("amount");
                                                jsonObjectResult.getString("total_coin");
                                                dataStageclear = jsonObjectResult.getString("clearstage");
                                                dataStageskip = jsonObjectResult.getString("skipstage");
                                                SharedPreferences prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
                                                SharedPreferences.Editor editor = prefs.edit();
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", dataAmount);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", dataStageskip);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", dataStageclear);
                                                editor.apply();
                                                // A stagestatus of 1 moves on to Stage101. Otherwise
                                                // REMTIME is stored and the player returns to
                                                // Main_Menu, and a null stagetime removes that key.
                                                if(Integer.parseInt(dataStageStatus)==1){
                                                    Intent i=new Intent(Stage100.this, Stage101.class);
                                                    startActivity(i);
                                                    finish();
                                                }
                                                else {
                                                    SharedPreferences prefsRemTime = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
                                                    SharedPreferences.Editor editorRemTime = prefsRemTime.edit();
                                                    editorRemTime.putString("play2earn.SHARED_PREFS.REMTIME", dataStageRemTime);
                                                    editorRemTime.apply();
                                                    Intent i=new Intent(Stage100.this, Main_Menu.class);
                                                    startActivity(i);
                                                    finish();
                                                }
                                            }
                                            else{
                                                // No values are stored on this branch.
                                                Intent i=new Intent(Stage100.this, Stage101.class);
                                                startActivity(i);
                                                finish();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        // Shown for a longer duration than the clear-dialog
                                        // variant of this message.
                                        Toast.makeText(Stage100.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };
                            uploadTask.execute();
                        }
                    }
                });
            }
        });
        // The flag is saved before the dialog is shown, so the intro appears only on the first
        // creation, however that dialog ends.
        if(openAppFlag.equals("")){
            SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
            editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editor.apply();
            final Dialog dialog = new Dialog(Stage100.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.intro);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
            final ImageView btn = (ImageView) dialog.findViewById(R.id.btn);
            btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // Unlike the other dialogs, the intro fills the screen in both directions.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu_main into the options menu, and returning true makes the menu show.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed here without any action. Other items go to the default
        // handling.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the board whenever the activity leaves the foreground. onResume resumes it, so
        // the two always come in pairs.
        jigsawLayout.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        jigsawLayout.resume();
    }

    private void showInterstitial() {
        // The isLoaded check means nothing is shown if the ad is not ready.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Closes the stream if there is one. Skipping null lets the finally blocks pass readers and
     * writers that were never opened. A failed close only prints a trace, so it cannot replace the
     * request's result.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
