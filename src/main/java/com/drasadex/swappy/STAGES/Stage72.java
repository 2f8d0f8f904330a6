/*
 * Runs puzzle stage 72. It loads saved account values from shared preferences, shows them beside a
 * Stage_72Image puzzle view, and handles that view's JigsawListener callbacks for a cleared stage,
 * game over, step changes and time changes. Clearing the stage and tapping the next-stage button
 * both create an interstitial ad whose listener starts an AsyncTask. That task POSTs a clearstages
 * request for stage 72, with mode 0 after a clear and mode 1 from the button. The reply updates
 * saved amount and stage counters and decides whether Stage73 or Main_Menu opens next; this
 * activity finishes either way, and the adRequest, progressDialog and submitTask fields are shared
 * by both paths.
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
import com.drasadex.swappy.view8.Stage_72Image;
import com.drasadex.swappy.view8.JigsawListener;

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

public class Stage72 extends Activity {

    /**
     * Used only in onCreate for reading. Later writes open the same file again through fresh
     * editors.
     */
    private SharedPreferences prefs;
    /**
     * Copied from preferences in onCreate. Each is an empty string when its key is absent, and uid
     * and fullscreenAdId are read again later by the ad listeners and background requests.
     */
    String uid, openApp, signupAmount, fullscreenAdId, bottomAdId;
    ImageView menuIcon;
    /**
     * Shared by both submission tasks: onPreExecute replaces it and onPostExecute dismisses
     * whichever one was created last.
     */
    private ProgressDialog progressDialog;
    private Stage_72Image jigsawView;
    private TextView levelText, stepText, timeText, earnedText;
    private ImageView menuButton, resetButton, nextStageButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage72_screen);

        // Every key this activity reads or writes lives in this one private preferences file.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
        // An empty OPEN_APP value marks a first launch and triggers the intro dialog at the end of
        // onCreate.
        openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        uid = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");

        jigsawView = findViewById(R.id.jigsawLayout);
        levelText = findViewById(R.id.level);
        stepText = findViewById(R.id.step);
        timeText = findViewById(R.id.time);
        earnedText = findViewById(R.id.earned);
        menuIcon = findViewById(R.id.menu);

        // Shows the stored amount as it was at launch. The label is not refreshed after a
        // submission, because every successful outcome finishes the activity.
        earnedText.setText(signupAmount);
        levelText.setText("72");

        // Bottom Ad //
        final View mAdView = findViewById(R.id.adMobView);
        // The banner is built in code and added to the RelativeLayout placeholder, with its unit
        // id taken from preferences.
        AdView admob = new AdView(this);
        admob.setAdSize(AdSize.g);
        admob.setAdUnitId(bottomAdId);
        ((RelativeLayout) mAdView).addView(admob);

        // Held in a field rather than a local because the interstitial loads in both click
        // handlers reuse this same request. It must therefore be built here, before any of those
        // clicks can happen.
        adRequest = new AdRequest.Builder().build();
        admob.loadAd(adRequest);

        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens DialogActivity on top without finishing, so this stage stays underneath
                // it.
                Intent intent = new Intent(Stage72.this, DialogActivity.class);
                startActivity(intent);
            }
        });

        // Connects the puzzle view's four callbacks to the clear dialog, the game-over dialog and
        // the step and time labels.
        jigsawView.setImageListener(new JigsawListener() {
            @Override
            public void onStageCleared() {
                // Non-cancelable, so back presses and outside touches cannot close it. The only
                // dismiss calls for it are in the submission result handling below.
                final Dialog clearDialog = new Dialog(Stage72.this);
                clearDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                clearDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                clearDialog.setContentView(R.layout.cleargame);
                clearDialog.setCanceledOnTouchOutside(false);
                clearDialog.setCancelable(false);
                clearDialog.show();

                final Button okButton = (Button) clearDialog.findViewById(R.id.btn);
                final Button dummyButton = (Button) clearDialog.findViewById(R.id.btndummy);

                // Counts down ten seconds in one-second ticks. onTick receives the remaining
                // milliseconds, so 9500 ms shows "Wait for: 9" because integer division drops the
                // fraction.
                new CountDownTimer(10000, 1000) {
                    @Override
                    public void onTick(long l) {
                        dummyButton.setText("Wait for: "+ l/1000);
                    }

                    @Override
                    public void onFinish() {
                        // The real OK button is swapped in for the countdown label only when the
                        // countdown ends.
                        okButton.setVisibility(View.VISIBLE);
                        dummyButton.setVisibility(View.GONE);
                    }
                }.start();

                // Each tap creates and loads a new interstitial, so repeated taps each start their
                // own ad and listener.
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        interstitialAd = new InterstitialAd(Stage72.this);
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        interstitialAd.loadAd(adRequest);
                        // The listener is attached right after loadAd. a() shows the ad, b()
                        // forwards to c(), and c() builds and runs the submission, so the request
                        // starts from either b() or c(); d() does nothing.
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void a() {
                                // showInterstitialAd checks isLoaded first, so this does nothing
                                // when the ad is not ready.
                                showInterstitialAd();
                            }

                            @Override
                            public void b() {
                                // Calls the sibling c() directly so both callbacks share one
                                // submission path.
                                c();
                            }

                            @Override
                            public void c() {

                                // A new task is created on every call because an AsyncTask
                                // instance can execute only once. It is kept in a field so it is
                                // referenced beyond this anonymous listener.
                                submitTask = new AsyncTask<String, String, String>() {
                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        // A non-cancelable spinner that blocks the screen until
                                        // onPostExecute dismisses it.
                                        progressDialog = new ProgressDialog(Stage72.this, R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }

                                    @Override
                                    protected String doInBackground(String... strings) {
                                        // Declared outside the try so the finally block can
                                        // disconnect on both success and failure.
                                        HttpURLConnection conn = null;
                                        try {
                                            String link = "https://www.stage-server.example/swappy/";
                                            URL url = new URL(link);
                                            conn = (HttpURLConnection) url.openConnection();
                                            // Gives up after 15 s without a connection or 10 s
                                            // without read data. Either timeout surfaces as an
                                            // IOException and ends in a null result.
                                            conn.setReadTimeout(10000);
                                            conn.setConnectTimeout(15000);
                                            conn.setRequestMethod("POST");
                                            conn.setDoInput(true);
                                            conn.setDoOutput(true);

                                            // Form-encodes the body as
                                            // action=clearstages&uid=...&mode=0&stage=72, with the
                                            // uid value percent-encoded. The next-stage button
                                            // sends the same fields with mode 1.
                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid", uid)
                                                    .appendQueryParameter("mode", "0")
                                                    .appendQueryParameter("stage", "72");
                                            String myquery = builder.build().getEncodedQuery();

                                            // The body is written and the writer closed before the
                                            // response is read, which is the order
                                            // HttpURLConnection needs for a POST.
                                            OutputStream os = conn.getOutputStream();
                                            BufferedWriter bwriter = new BufferedWriter(
                                                    new OutputStreamWriter(os, "UTF-8"));
                                            bwriter.write(myquery);
                                            bwriter.flush();
                                            bwriter.close();

                                            // For HTTP error statuses getInputStream throws an
                                            // IOException, which is caught below and becomes a
                                            // null result.
                                            BufferedReader breader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                            StringBuilder sb = new StringBuilder();
                                            String line = null;

                                            // Lines are re-joined with "\n", so the text ends in a
                                            // newline; JSONObject ignores that trailing
                                            // whitespace.
                                            while ((line = breader.readLine()) != null) {
                                                sb.append(line + "\n");
                                            }
                                            breader.close();

                                            return sb.toString();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } finally {
                                            if (conn != null) {
                                                conn.disconnect();
                                            }
                                        }
                                        // Reached only after an IOException; the null tells
                                        // onPostExecute that the request failed.
                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(String s) {
                                        try {
                                            // Dismissed first so the spinner closes on every
                                            // outcome, including the early return and JSON errors.
                                            progressDialog.dismiss();
                                            // On a null result the clear dialog stays open with
                                            // its OK button visible, so tapping OK again loads a
                                            // new ad and retries.
                                            if (s == null) {
                                                Toast.makeText(Stage72.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }

                                            // The reply must contain status, data and stagestatus.
                                            // If any of them is missing, getString throws
                                            // JSONException, the toast below appears and the
                                            // player stays on this stage.
                                            JSONObject json = new JSONObject(s);
                                            String status = json.getString("status");
                                            String data = json.getString("data");
                                            String stagestatus = json.getString("stagestatus");

                                            String stime = null;

                                            // stagetime is optional. When it is absent, stime
                                            // stays null and that null is what gets saved as
                                            // REMTIME below.
                                            if (json.has("stagetime")) {
                                                stime = json.getString("stagetime");
                                            }

                                            if (json.getString("status") != null) {

                                                // Only a status of 1 updates saved progress. Any
                                                // other number skips the update and still moves on
                                                // to Stage73.
                                                if (Integer.parseInt(status) == 1) {
                                                    // data arrives as a string holding a nested JSON
                                                    // object, so it is parsed a second time here.
                                                    JSONObject jsonData = new JSONObject(data);

                                                    String amount = jsonData.getString("amount");
                                                    String coin = jsonData.getString("total_coin");
                                                    String clearStage = jsonData.getString("clearstage");
                                                    String skipStage = jsonData.getString("skipstage");

                                                    // apply() writes in the background, so the UI thread
                                                    // is not blocked before the screen switch.
                                                    SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                    editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", coin);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearStage);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStage);
                                                    editor.apply();

                                                    // A stagestatus of 1 continues to Stage73. Any other
                                                    // value saves the remaining time and returns to
                                                    // Main_Menu.
                                                    if (Integer.parseInt(stagestatus) == 1) {
                                                        Intent intent = new Intent(Stage72.this, Stage73.class);
                                                        // The clear dialog is dismissed before leaving so it
                                                        // is not left attached to the finishing activity.
                                                        clearDialog.dismiss();
                                                        startActivity(intent);
                                                        finish();
                                                    } else {
                                                        SharedPreferences.Editor editor5 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                        editor5.putString("play2earn.SHARED_PREFS.REMTIME", stime);
                                                        editor5.apply();

                                                        Intent intent = new Intent(Stage72.this, Main_Menu.class);
                                                        clearDialog.dismiss();
                                                        startActivity(intent);
                                                        finish();
                                                    }
                                                } else {
                                                    Intent intent = new Intent(Stage72.this, Stage73.class);
                                                    clearDialog.dismiss();
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Toast.makeText(Stage72.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                };
                                submitTask.execute();
                            }

                            @Override
                            public void d() {

                            }
                        });
                    }
                });
                // Sized after show() so the dialog spans the screen width while its height wraps
                // the content.
                clearDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onGameOver() {
                // Non-cancelable, so its button is the only way out; that button dismisses the
                // dialog and restarts the puzzle view.
                Dialog dialog = new Dialog(Stage72.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();

                Button btn = (Button) dialog.findViewById(R.id.btn);

                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        jigsawView.restart();
                    }
                });
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onStepChanged(int step) {
                // Concatenating with "" turns the int into text. Passing the int straight to
                // setText would make Android treat it as a string resource id.
                stepText.setText("" + step);
            }

            @Override
            public void onTimeChanged(int time) {
                // Same int-to-text conversion as onStepChanged.
                timeText.setText("" + time);
            }
        });

        menuButton = findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the top menu icon, this leaves the stage for Main_Menu and finishes it.
                Intent intent = new Intent(Stage72.this, Main_Menu.class);
                startActivity(intent);
                finish();
            }
        });

        resetButton = findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls reset on the puzzle view directly, with no dialog; the game-over dialog
                // calls restart instead.
                jigsawView.reset();
            }
        });

        nextStageButton = findViewById(R.id.nextstage);
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same ad setup as the clear dialog, but this listener records adChoice and
                // submits only conditionally.
                interstitialAd = new InterstitialAd(Stage72.this);
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);
                // b() sets adChoice to "no" and d() sets it to "yes". c() submits only when d()
                // was the later of the two to run, and a() shows the ad.
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void a() {
                        showInterstitialAd();
                    }

                    @Override
                    public void b() {
                        adChoice = "no";
                    }

                    @Override
                    public void c() {
                        // equals is called on adChoice, so this path needs b() or d() to have
                        // assigned it before c() runs.
                        if (adChoice .equals("yes")) {

                            // The same request and reply handling as the clear path, except that
                            // mode is 1 and no clear dialog exists.
                            submitTask = new AsyncTask<String, String, String>() {
                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    progressDialog = new ProgressDialog(Stage72.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                @Override
                                protected String doInBackground(String... strings) {
                                    HttpURLConnection conn = null;
                                    try {
                                        String link = "https://www.stage-server.example/swappy/";
                                        URL url = new URL(link);
                                        conn = (HttpURLConnection) url.openConnection();
                                        conn.setReadTimeout(10000);
                                        conn.setConnectTimeout(15000);
                                        conn.setRequestMethod("POST");
                                        conn.setDoInput(true);
                                        conn.setDoOutput(true);

                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", uid)
                                                .appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage", "72");
                                        String myquery = builder.build().getEncodedQuery();

                                        OutputStream os = conn.getOutputStream();
                                        BufferedWriter bwriter = new BufferedWriter(
                                                new OutputStreamWriter(os, "UTF-8"));
                                        bwriter.write(myquery);
                                        bwriter.flush();
                                        bwriter.close();

                                        BufferedReader breader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                        StringBuilder sb = new StringBuilder();
                                        String line = null;

                                        while ((line = breader.readLine()) != null) {
                                            sb.append(line + "\n");
                                        }
                                        breader.close();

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

                                @Override
                                protected void onPostExecute(String s) {
                                    try {
                                        progressDialog.dismiss();
                                        // There is no dialog on this path, so a failed request
                                        // shows only the toast and the player stays on the stage.
                                        if (s == null) {
                                            Toast.makeText(Stage72.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }

                                        JSONObject json = new JSONObject(s);
                                        String status = json.getString("status");
                                        String data = json.getString("data");
                                        String stagestatus = json.getString("stagestatus");

                                        String stime = null;

                                        if (json.has("stagetime")) {
                                            stime = json.getString("stagetime");
                                        }

                                        if (json.getString("status") != null) {

                                            if (Integer.parseInt(status) == 1) {
                                                JSONObject jsonData = new JSONObject(data);

                                                String amount = jsonData.getString("amount");
                                                // total_coin is read without being stored here,
                                                // unlike on the clear path. The read still requires
                                                // the key, so its absence raises JSONException.
                                                jsonData.getString("total_coin");
                                                String clearStage = jsonData.getString("clearstage");
                                                String skipStage = jsonData.getString("skipstage");

                                                // Saves amount and the skip and clear counters, but
                                                // not TOTAL_COIN.
                                                SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStage);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearStage);
                                                editor.apply();

                                                // Same routing as the clear path, with no dialog to
                                                // dismiss.
                                                if (Integer.parseInt(stagestatus) == 1) {
                                                    Intent intent = new Intent(Stage72.this, Stage73.class);
                                                    startActivity(intent);
                                                    finish();
                                                } else {
                                                    SharedPreferences.Editor editor5 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    editor5.putString("play2earn.SHARED_PREFS.REMTIME", stime);
                                                    editor5.apply();

                                                    Intent intent = new Intent(Stage72.this, Main_Menu.class);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            } else {
                                                Intent intent = new Intent(Stage72.this, Stage73.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(Stage72.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };
                            submitTask.execute();
                        }
                    }

                    @Override
                    public void d() {
                        adChoice = "yes";
                    }
                });
            }
        });

        // First-run check. OPEN_APP is set to "yes" before the intro appears, so the intro shows
        // only while that key is empty.
        if (openApp.equals("")) {
            SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
            editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editor.apply();

            final Dialog dialog = new Dialog(Stage72.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.intro);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();

            ImageView btn = (ImageView) dialog.findViewById(R.id.btn);

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // Fills the screen in both directions, unlike the wrap-height clear and game-over
            // dialogs.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu_main; its settings item is consumed in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            // Returning true marks the settings item as handled without doing anything else.
            return true;
        }
        // Any other item falls through to the default Activity handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the lifecycle pause to the puzzle view; onResume forwards the matching resume.
        jigsawView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        jigsawView.resume();
    }

    // Interstitial Ad  //
    InterstitialAd interstitialAd;
    /**
     * Built once in onCreate and reused by every interstitial load in both click handlers.
     */
    AdRequest adRequest;

    private void showInterstitialAd() {
        // Skips showing when the ad has not finished loading.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    // Set by the next-stage ad listener; the stage is skipped only when "yes"
    String adChoice;

    /**
     * Overwritten by each submission, so only the most recent task is referenced.
     */
    AsyncTask<String, String, String> submitTask;
}
