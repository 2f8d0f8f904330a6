/*
 * Runs puzzle stage 156: a Stage_156Image view reports step, time, clear and game-over events
 * through an ImageListener, and the activity mirrors them into text views and dialogs. Clearing
 * the stage opens a dialog whose button appears after a ten-second countdown. That button, like
 * the next-stage icon, loads an interstitial ad and, when the listener finds "yes" in adRewarded,
 * posts a clearstages request for stage 156 on an AsyncTask. Mode "0" is sent from the clear
 * dialog and mode "1" from the next-stage icon. The JSON reply updates shared preferences and
 * routes to Stage157 or Main_Menu.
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
import com.drasadex.swappy.view16.ImageListener;
import com.drasadex.swappy.view16.Stage_156Image;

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
 * Values read from preferences in onCreate are kept in fields, so every anonymous listener and
 * task below can use them without reading preferences again.
 */
public class Stage156 extends Activity {
    /**
     * Puzzle view that raises the game events; it is paused and resumed with the activity in
     * onPause and onResume.
     */
    private Stage_156Image jigsawLayout;
    private TextView levelText, stepText, timeText, earnedText;
    private SharedPreferences prefs;
    private ProgressDialog progressDialog;
    /**
     * The first five are read in onCreate with an empty-string default. adRewarded is written only
     * by the ad listener overrides, and a clear request is sent only when it equals "yes".
     */
    String openAppFlag, userId, signupAmount, bottomAdId, fullscreenAdId, adRewarded;
    ImageView menuIcon;
    private ImageView menuButton, resetButton, nextStageButton;
    /**
     * Built once in onCreate and reused for the banner and for every interstitial load.
     */
    AdRequest adRequest;
    /**
     * Replaced with a new instance on each button press; showInterstitialAd reads this field when
     * it is called, so it acts on the most recently created ad.
     */
    InterstitialAd interstitialAd;
    /**
     * An AsyncTask can run only once, so a new task is built and stored here for every request.
     */
    AsyncTask<String, String, String> clearTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage156_screen);
        // Every read and write in this class uses this same preferences file, so values stored by
        // the response handlers are what the next screen reads.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
        // An empty value means the key is absent or empty, which triggers the intro dialog at the
        // end of onCreate.
        openAppFlag = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP","");
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");

        // The layout must declare a Stage_156Image under this id, or this cast throws
        // ClassCastException.
        jigsawLayout = (Stage_156Image) findViewById(R.id.jigsawLayout);

        levelText = (TextView) findViewById(R.id.level);
        stepText = (TextView) findViewById(R.id.step);
        timeText = (TextView) findViewById(R.id.time);
        earnedText = (TextView) findViewById(R.id.earned);
        menuIcon = (ImageView) findViewById(R.id.menu);

        // Shows the cached amount. The label is not refreshed after a server reply; the new amount
        // goes to preferences and the activity finishes right after.
        earnedText.setText(signupAmount);
        // The level label is fixed for this screen, matching the "stage" value of 156 sent to the
        // server.
        levelText.setText("156");

        RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.adMobView);

        // The banner is created in code and placed in the adMobView container. Its ad unit id
        // comes from preferences.
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.g);
        adView.setAdUnitId(bottomAdId);
        adLayout.addView(adView);
        adRequest = new AdRequest.Builder().build();
        // loadAd returns at once; the banner fills in when the ad arrives.
        adView.loadAd(adRequest);

        // Opens DialogActivity on top without finishing, so this stage stays in the back stack;
        // onPause runs and pauses the puzzle.
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Stage156.this, DialogActivity.class);
                startActivity(intent);
            }
        });

        jigsawLayout.setImageListener(new ImageListener() {
            @Override
            public void onStageCleared() {
                // The dialog cannot be cancelled by touch or back, so the only way out is the
                // button wired below.
                final Dialog dialog = new Dialog(Stage156.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                final Button btn = (Button) dialog.findViewById(R.id.btn);
                final Button btnDummy = (Button) dialog.findViewById(R.id.btndummy);
                // Counts down 10000 ms with ticks every 1000 ms. onTick shows the whole seconds
                // left, and onFinish swaps the dummy label for the real button.
                new CountDownTimer(10000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Integer division truncates: 7980 ms left prints "Wait for: 7".
                        btnDummy.setText("Wait for: " + millisUntilFinished / 1000);
                    }

                    @Override
                    public void onFinish() {
                        btn.setVisibility(View.VISIBLE);
                        btnDummy.setVisibility(View.GONE);
                    }
                }.start();

                // Each press creates and loads a fresh interstitial, so pressing again starts the
                // ad flow over.
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        interstitialAd = new InterstitialAd(Stage156.this);
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        interstitialAd.loadAd(adRequest);
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void a() {
                                // showInterstitialAd shows the ad only if it has finished loading.
                                showInterstitialAd();
                            }

                            @Override
                            public void b() {
                                // Marks this attempt as not rewarded, which stops c() from sending
                                // the request.
                                adRewarded = "no";
                            }

                            @Override
                            public void d() {
                                // Marks this attempt as rewarded; c() checks for this value.
                                adRewarded = "yes";
                            }

                            @Override
                            public void c() {
                                // The server request goes out only if "yes" was the last value
                                // stored; otherwise nothing happens and the clear dialog stays
                                // open.
                                if (adRewarded.equals("yes")) {
                                    // onPreExecute shows a spinner on the UI thread,
                                    // doInBackground runs sendClearRequest off the UI thread, and
                                    // onPostExecute passes its result to handleResponse back on
                                    // the UI thread.
                                    clearTask = new AsyncTask<String, String, String>() {

                                        @Override
                                        protected String doInBackground(String... strings) {
                                            // execute() is called with no arguments, so strings is
                                            // empty; sendClearRequest does not use it.
                                            return sendClearRequest(strings);
                                        }

                                        @Override
                                        protected void onPostExecute(String result) {
                                            handleResponse(result);
                                        }


                                        @Override
                                        protected void onPreExecute() {
                                            super.onPreExecute();
                                            // Stored in the field so handleResponse can dismiss
                                            // it. Cancelling is turned off, so the spinner stays
                                            // up until the reply is handled.
                                            progressDialog = new ProgressDialog(Stage156.this, R.style.StyledDialog);
                                            progressDialog.setIndeterminate(true);
                                            progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                            progressDialog.setCancelable(false);
                                            progressDialog.show();
                                        }

                                        // Posts a form-encoded body and returns the reply text
                                        // with a newline after each line. It returns null if any
                                        // IOException occurs, including timeouts.
                                        protected String sendClearRequest(String... params) {
                                            String response = null;
                                            HttpURLConnection conn = null;
                                            try {
                                                URL url = new URL("https://www.game-api.example/swappy/");
                                                conn = (HttpURLConnection) url.openConnection();
                                                // Reads stall for at most 10 s and connecting for at
                                                // most 15 s; exceeding either throws an IOException
                                                // subclass, so null is returned.
                                                conn.setReadTimeout(10000 /* milliseconds */);
                                                conn.setConnectTimeout(15000 /* milliseconds */);
                                                conn.setRequestMethod("POST");
                                                conn.setDoInput(true);
                                                conn.setDoOutput(true);
                                                // Uri.Builder is used only to percent-encode the
                                                // pairs. For example, a uid of "u 7" becomes
                                                // "action=clearstages&uid=u%207&mode=0&stage=156".
                                                Uri.Builder builder = new Uri.Builder()
                                                        .appendQueryParameter("action", "clearstages")
                                                        .appendQueryParameter("uid", userId)
                                                        .appendQueryParameter("mode", "0")
                                                        .appendQueryParameter("stage", "156");
                                                String query = builder.build().getEncodedQuery();

                                                // The body is written and the writer closed before
                                                // the reply is read, so the server receives the
                                                // whole form first.
                                                OutputStream os = conn.getOutputStream();
                                                BufferedWriter writer = new BufferedWriter(
                                                        new OutputStreamWriter(os, "UTF-8"));
                                                writer.write(query);
                                                writer.flush();
                                                writer.close();

                                                // HttpURLConnection throws IOException here for HTTP
                                                // error statuses, so a server error also ends with a
                                                // null result.
                                                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                                StringBuilder sb = new StringBuilder();
                                                String line;

                                                // Read Server Response
                                                while ((line = reader.readLine()) != null) {
                                                    // Append server response in string
                                                    sb.append(line);
                                                    // The added newlines are whitespace, and JSONObject
                                                    // skips it when parsing.
                                                    sb.append("\n");
                                                }
                                                reader.close();
                                                response = sb.toString();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            } finally {
                                                // Runs on both success and failure, so the
                                                // connection is released either way.
                                                if (conn != null) {
                                                    conn.disconnect();
                                                }
                                            }
                                            return response;
                                        }

                                        // Runs on the UI thread. The spinner is dismissed first so
                                        // it disappears before the null check and the JSON
                                        // parsing.
                                        protected void handleResponse(String result) {
                                            try {
                                                progressDialog.dismiss();
                                                // A null result means the network call failed. The
                                                // clear dialog stays open with its button visible,
                                                // so the user can try again.
                                                if (result == null) {
                                                    Toast.makeText(Stage156.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                                    return;
                                                }
                                                // The reply must be a JSON object with "status",
                                                // "data" and "stagestatus"; if any is missing,
                                                // getString throws JSONException and the catch shows
                                                // a toast.
                                                JSONObject object = new JSONObject(result);
                                                String status = object.getString("status");
                                                String responseData = object.getString("data");
                                                String stageStatus = object.getString("stagestatus");
                                                // "stagetime" is optional and stays null when
                                                // absent.
                                                String stageTime = null;
                                                if (object.has("stagetime")) {
                                                    stageTime = object.getString("stagetime");
                                                }

                                                if (object.getString("status") != null) {
                                                    // Only a status of 1 takes the success branch. Any
                                                    // other integer skips the preference updates and
                                                    // goes straight to Stage157.
                                                    int responseStatus = Integer.parseInt(status);
                                                    if (responseStatus == 1) {
                                                        // "data" holds a nested object. getString returns
                                                        // its text form, which is parsed again here; a
                                                        // missing key inside it also ends in the catch.
                                                        JSONObject data = new JSONObject(responseData);
                                                        String amount = data.getString("amount");
                                                        String totalCoin = data.getString("total_coin");
                                                        String stageClear = data.getString("clearstage");
                                                        String stageSkip = data.getString("skipstage");
                                                        // Same file as the one read in onCreate, so these
                                                        // keys replace the values the next screen reads.
                                                        SharedPreferences sharedPreferences = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
                                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                                        editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                        editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", totalCoin);
                                                        editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", stageSkip);
                                                        editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", stageClear);
                                                        // apply() updates the in-memory copy at once and
                                                        // writes to disk in the background, so the next
                                                        // activity already sees the new values.
                                                        editor.apply();

                                                        // A stagestatus of 1 moves on to Stage157. Any other
                                                        // value stores the wait time and returns to
                                                        // Main_Menu.
                                                        int timeStatus = Integer.parseInt(stageStatus);
                                                        if (timeStatus == 1) {
                                                            //next page
                                                            Intent intent = new Intent(Stage156.this, Stage157.class);
                                                            // The dialog is dismissed before finish() so its
                                                            // window is gone when the activity ends.
                                                            dialog.dismiss();
                                                            startActivity(intent);
                                                            finish();
                                                        } else {
                                                            // store the remaining wait time and go back to the menu
                                                            SharedPreferences sharedPreferences1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
                                                            SharedPreferences.Editor editor1 = sharedPreferences1.edit();
                                                            // If "stagetime" was absent, stageTime is null, and
                                                            // putString with null removes the REMTIME key.
                                                            editor1.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
                                                            editor1.apply();
                                                            Intent intent = new Intent(Stage156.this, Main_Menu.class);
                                                            dialog.dismiss();
                                                            startActivity(intent);
                                                            finish();
                                                        }
                                                    } else {
                                                        //next page
                                                        Intent intent = new Intent(Stage156.this, Stage157.class);
                                                        dialog.dismiss();
                                                        startActivity(intent);
                                                        finish();
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                Toast.makeText(Stage156.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                            }

                                        }
                                    };
                                    // Starts the task: onPreExecute runs first, then the
                                    // background request.
                                    clearTask.execute();
                                }
                            }
                        });
                    }
                });
                // Applied after show() so the dialog fills the screen width and wraps its height.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onStepChanged(int step) {
                // Concatenating with "" passes a String; setText(int) would treat the number as a
                // resource id.
                stepText.setText("" + step);
            }

            @Override
            public void onTimeChanged(int time) {
                // Same String conversion as for the step count.
                timeText.setText("" + time);
            }

            @Override
            public void onGameOver() {
                // A non-cancellable dialog whose only button dismisses it and restarts the puzzle
                // through restartGame.
                final Dialog dialog = new Dialog(Stage156.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                Button btn = (Button) dialog.findViewById(R.id.btn);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        jigsawLayout.restartGame();
                    }
                });
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });

        // Goes to Main_Menu and finishes this stage, so back does not return to it.
        menuButton = (ImageView) findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Stage156.this, Main_Menu.class);
                startActivity(intent);
                finish();
            }
        });

        resetButton = (ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delegates entirely to the puzzle view; this activity keeps no game state of its
                // own.
                jigsawLayout.resetGame();
            }
        });

        // Same ad-then-request flow as the clear dialog, but sends mode "1" and has no dialog to
        // dismiss before navigating.
        nextStageButton = (ImageView) findViewById(R.id.nextstage);
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interstitialAd = new InterstitialAd(Stage156.this);
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void a() {
                        // Shows the interstitial only if it has loaded.
                        showInterstitialAd();
                    }

                    @Override
                    public void b() {
                        // Blocks the request for this attempt.
                        adRewarded = "no";
                    }

                    @Override
                    public void d() {
                        // Allows the request in c().
                        adRewarded = "yes";
                    }

                    @Override
                    public void c() {
                        // The request is sent only when the last recorded value is "yes".
                        if (adRewarded.equals("yes")) {
                            clearTask = new AsyncTask<String, String, String>() {

                                @Override
                                protected String doInBackground(String... strings) {
                                    // Called with no arguments, like the task in the clear dialog.
                                    return sendClearRequest(strings);
                                }

                                @Override
                                protected void onPostExecute(String result) {
                                    handleResponse(result);
                                }


                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    // The spinner blocks interaction until handleResponse
                                    // dismisses it.
                                    progressDialog = new ProgressDialog(Stage156.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                // Identical to the clear-dialog request except for mode "1"; it
                                // returns null on any IOException.
                                protected String sendClearRequest(String... params) {
                                    String response = null;
                                    HttpURLConnection conn = null;
                                    try {
                                        URL url = new URL("https://www.game-api.example/swappy/");
                                        conn = (HttpURLConnection) url.openConnection();
                                        // Timeout in milliseconds, for reads 10 s and for
                                        // connecting 15 s; hitting either yields a null result.
                                        conn.setReadTimeout(10000 /* milliseconds */);
                                        conn.setConnectTimeout(15000 /* milliseconds */);
                                        conn.setRequestMethod("POST");
                                        conn.setDoInput(true);
                                        conn.setDoOutput(true);
                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", userId)
                                                .appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage", "156");
                                        String query = builder.build().getEncodedQuery();

                                        // The body is fully written and closed before the reply is
                                        // requested.
                                        OutputStream os = conn.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(
                                                new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(query);
                                        writer.flush();
                                        writer.close();

                                        // Error statuses throw here, so they end as a null result
                                        // too.
                                        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                        StringBuilder sb = new StringBuilder();
                                        String line;

                                        // Read Server Response
                                        while ((line = reader.readLine()) != null) {
                                            // Append server response in string
                                            sb.append(line);
                                            sb.append("\n");
                                        }
                                        reader.close();
                                        response = sb.toString();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } finally {
                                        // Releases the connection on every path.
                                        if (conn != null) {
                                            conn.disconnect();
                                        }
                                    }
                                    return response;
                                }

                                protected void handleResponse(String result) {
                                    try {
                                        // Dismissed before any parsing, so the spinner goes away
                                        // even when the reply is null or malformed.
                                        progressDialog.dismiss();
                                        if (result == null) {
                                            Toast.makeText(Stage156.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        // A missing "status", "data" or "stagestatus" key throws
                                        // JSONException and shows the toast below.
                                        JSONObject object = new JSONObject(result);
                                        String status = object.getString("status");
                                        String responseData = object.getString("data");
                                        String stageStatus = object.getString("stagestatus");
                                        String stageTime = null;
                                        if (object.has("stagetime")) {
                                            stageTime = object.getString("stagetime");
                                        }


                                        if (object.getString("status") != null) {
                                            // Only status 1 stores values; other integers go
                                            // straight to Stage157.
                                            int responseStatus = Integer.parseInt(status);
                                            if (responseStatus == 1) {
                                                JSONObject data = new JSONObject(responseData);
                                                String amount = data.getString("amount");
                                                // The value is not kept, but getString still throws
                                                // if "total_coin" is missing, which sends control to
                                                // the catch.
                                                data.getString("total_coin");
                                                String stageClear = data.getString("clearstage");
                                                String stageSkip = data.getString("skipstage");
                                                SharedPreferences sharedPreferences = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
                                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                                // This path stores three keys: the amount, the skip
                                                // count and the clear count.
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", stageSkip);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", stageClear);
                                                editor.apply();

                                                // A stagestatus of 1 advances; any other value
                                                // records the wait time and returns to the menu.
                                                int timeStatus = Integer.parseInt(stageStatus);
                                                if (timeStatus == 1) {
                                                    //next page
                                                    Intent intent = new Intent(Stage156.this, Stage157.class);
                                                    startActivity(intent);
                                                    finish();
                                                } else {
                                                    // store the remaining wait time and go back to the menu
                                                    SharedPreferences sharedPreferences1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
                                                    SharedPreferences.Editor editor1 = sharedPreferences1.edit();
                                                    // A null stageTime removes REMTIME instead of
                                                    // storing a value.
                                                    editor1.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
                                                    editor1.apply();
                                                    Intent intent = new Intent(Stage156.this, Main_Menu.class);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            } else {
                                                //next page
                                                Intent intent = new Intent(Stage156.this, Stage157.class);
                                                // Any status other than 1 advances without touching
                                                // preferences.
                                                startActivity(intent);
                                                finish();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(Stage156.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                    }

                                }
                            };
                            // Runs onPreExecute, then the request, then handleResponse.
                            clearTask.execute();
                        }
                    }
                });
            }
        });

        // The flag is saved before the dialog is shown, so the intro appears only while the key is
        // absent or empty.
        if (openAppFlag.equals("")) {
            SharedPreferences sharedPreferences = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editor.apply();

            final Dialog dialog = new Dialog(Stage156.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // A full-screen intro that cannot be cancelled; only its button closes it.
            dialog.setContentView(R.layout.intro);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();

            ImageView btn = (ImageView) dialog.findViewById(R.id.btn);
            btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Unlike the other dialogs, this one fills both width and height.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu_main for the action bar.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed with no action; other items go to the default handling.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the puzzle whenever this screen leaves the foreground, including when
        // DialogActivity or an interstitial covers it.
        jigsawLayout.pauseGame();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the puzzle that onPause stopped.
        jigsawLayout.resumeGame();
    }

    /**
     * Called from the listener overrides. The isLoaded check keeps show() from running before the
     * ad is ready.
     */
    private void showInterstitialAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
