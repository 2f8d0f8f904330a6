/*
 * Runs stage 101 of a puzzle game. A puzzle view reports step, time, clear and game-over events
 * through a listener, and this activity mirrors them into text views and dialogs. Finishing the
 * stage, or tapping the next-stage button, builds an interstitial ad whose listener callbacks post
 * a stage-clear request to a server. The JSON reply updates shared preferences and decides whether
 * Stage102 or Main_Menu opens next. The user id, balance and ad unit ids are read once in
 * onCreate, and the listeners share the interstitialAd, requestTask, progressDialog and
 * nextStageAnswer fields.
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
import com.drasadex.swappy.view11.Stage_101Image;
import com.drasadex.swappy.view11.GameEventListener;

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
 * The anonymous listeners created in onCreate reach the views and the ad and request fields
 * through the enclosing instance, so each new ad or task overwrites the one stored before it.
 */
public class Stage101 extends Activity {

    /**
     * Used only for the reads in onCreate; every later write opens a fresh editor on the same
     * preference file by name.
     */
    private SharedPreferences prefs;
    /**
     * The first five values are snapshots taken in onCreate and default to an empty string when a
     * key was never written. nextStageAnswer starts null and is set only by the next-stage ad
     * listener.
     */
    String openAppFlag, userId, signupAmount, bottomAdId, fullscreenAdId, nextStageAnswer;

    /**
     * The puzzle view cast from the layout; it is told to restart, reset, pause and resume by the
     * handlers below.
     */
    private Stage_101Image jigsawView;
    private TextView levelText;
    private TextView stepText;
    private TextView timeText;
    private TextView earnedText;
    private ImageView menuButton;
    private ImageView resetButton;
    private ImageView nextStageButton;

    /**
     * Holds only the most recently started request; each ad callback that sends a request replaces
     * it.
     */
    AsyncTask <String, String, String> requestTask;
    /**
     * Shared by both request paths: created and shown in onPreExecute, dismissed first thing in
     * handleResult.
     */
    private ProgressDialog progressDialog;

    ImageView menuView;

    /**
     * Rebuilt on every continue or next-stage tap, and showInterstitialAd reads this field, so it
     * always acts on the ad created last.
     */
    InterstitialAd interstitialAd;
    /**
     * Built once in onCreate and reused for the banner and for every interstitial load, so it must
     * exist before any button handler runs.
     */
    AdRequest adRequest;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage101_screen);

        // Every key read here lives in one private preference file, and the request handlers write
        // back to the same keys.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
        openAppFlag = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");

        // These casts rely on the layout ids pointing at views of these types; a mismatch fails
        // with ClassCastException as soon as the screen opens.
        jigsawView = (Stage_101Image) findViewById(R.id.jigsawLayout);
        levelText = (TextView) findViewById(R.id.level);
        stepText = (TextView) findViewById(R.id.step);
        timeText = (TextView) findViewById(R.id.time);
        earnedText = (TextView) findViewById(R.id.earned);
        menuView = (ImageView) findViewById(R.id.menu);

        // Shows the stored balance as read at startup; a successful reply stores a new amount but
        // the activity finishes instead of redrawing it.
        earnedText.setText(signupAmount);
        levelText.setText("101");


        // The banner is added at runtime, and the cast needs the adMobView container to be a
        // RelativeLayout.
        View adContainer = findViewById(R.id.adMobView);
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.g);
        adView.setAdUnitId(bottomAdId);
        ((RelativeLayout) adContainer).addView(adView);

        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Opens DialogActivity without finishing, so this stage stays on the back stack and
        // onPause pauses the puzzle while it is covered.
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(Stage101.this,DialogActivity.class);
                startActivity(intent);
            }
        });

        jigsawView.setImageListener(new GameEventListener() {

            @Override
            public void onStageCleared() {

                // Back presses and outside touches cannot close this dialog; the only dismiss call
                // for it is in handleResult, after the reply's keys have been read.
                final Dialog dialog = new Dialog(Stage101.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                        Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                Button btn=(Button)dialog.findViewById(R.id.btn);
                // Shows the countdown text until the timer ends; it is final because the timer's
                // anonymous class uses it.
                final Button dummy=(Button)dialog.findViewById(R.id.btndummy);
                // The continue button only appears after a ten second countdown
                new CountDownTimer(10000, 1000) {

                    // Integer division drops the remainder, so 9,500 ms left shows "Wait for: 9".
                    public void onTick(long millisUntilFinished) {
                        dummy.setText("Wait for: "  + millisUntilFinished /
                                1000);
                    }

                    // Swaps the placeholder for the real button, which from now on is the only way
                    // forward from this dialog.
                    public void onFinish() {
                        btn.setVisibility(View.VISIBLE);
                        dummy.setVisibility(View.GONE);

                    }
                }.start();
                // Every tap builds a new ad and listener, so repeated taps start separate loads,
                // and each can lead to its own request.
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        interstitialAd = new InterstitialAd(Stage101.this);
                        interstitialAd.setAdUnitId(fullscreenAdId);

                        // The same AdRequest used for the banner; the listener is attached right
                        // after the load call.
                        interstitialAd.loadAd(adRequest);

                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void d() {

                            }

                            @Override
                            public void b() {
                                c();
                            }

                            @Override
                            public void a() {
                                showInterstitialAd();
                            }

                            @Override
                            public void c() {
                                requestTask = new AsyncTask<String, String, String>() {

                                    @Override
                                    protected String doInBackground(String... strings) {

                                        String result = null;
                                        HttpURLConnection con = null;

                                        try {
                                            URL url = new URL("https://www.stages-server.example/swappy/");

                                            con = (HttpURLConnection) url.openConnection();

                                            // A slow connect fails after 15 s and a stalled read
                                            // after 10 s, each as an IOException that yields a
                                            // null result.
                                            con.setReadTimeout(10000);
                                            con.setConnectTimeout(15000);
                                            con.setRequestMethod("POST");
                                            con.setDoInput(true);
                                            con.setDoOutput(true);

                                            // Produces a body such as
                                            // action=clearstages&uid=42&mode=0&stage=101, with the
                                            // uid percent-encoded by the builder.
                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid", userId)
                                                    .appendQueryParameter("mode", "0")
                                                    .appendQueryParameter("stage", "101");

                                            String query = builder.build().getEncodedQuery();

                                            OutputStream os = con.getOutputStream();

                                            // Closing the writer also closes the request stream,
                                            // and the body has to be complete before the reply is
                                            // read.
                                            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

                                            writer.write(query);
                                            writer.flush();
                                            writer.close();

                                            BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));

                                            StringBuilder sb = new StringBuilder();
                                            String line = null;

                                            while ((line = reader.readLine()) != null) {
                                                // readLine strips line endings, so each line gets a
                                                // newline back and the result always ends with one.
                                                // JSONObject ignores that trailing whitespace.
                                                sb.append(line + "\n");
                                            }

                                            reader.close();
                                            result = sb.toString();

                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } finally {
                                            // Runs on success and on failure, so the connection is
                                            // released either way.
                                            if (con != null) {
                                                con.disconnect();
                                            }
                                        }
                                        return result;
                                    }

                                    @Override
                                    protected void onPostExecute(String s) {
                                        handleResult(s);
                                    }

                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        progressDialog = new ProgressDialog(Stage101.this, R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }

                                    // Expects a reply like
                                    // {"status":"1","data":{...},"stagestatus":"1","stagetime":"..."}.
                                    // getString turns a nested data object into its JSON text,
                                    // which is parsed again below. A missing status, data or
                                    // stagestatus throws JSONException; stagetime is optional and
                                    // stays null when absent.
                                    protected void handleResult(String result) {
                                        try {
                                            progressDialog.dismiss();
                                            // After a network failure the clear dialog stays up
                                            // with its button visible, so tapping it again starts
                                            // a new ad and a new request.
                                            if (result == null) {
                                                Toast.makeText(Stage101.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            JSONObject jsonobject = new JSONObject(result);

                                            String status = jsonobject.getString("status");
                                            String data = jsonobject.getString("data");
                                            String stageStatus = jsonobject.getString("stagestatus");
                                            String sTime = null;
                                            if(jsonobject.has("stagetime")) {
                                                sTime = jsonobject.getString("stagetime");
                                            }

                                            // Reached only after the required keys parsed, so on a
                                            // JSONException the clear dialog remains open.
                                            dialog.dismiss();
                                            // getString throws rather than returning null, so this
                                            // branch is entered whenever parsing got this far.
                                            if (jsonobject.getString("status") != null) {
                                                // Status 1 means the clear was accepted. Any other
                                                // number skips all storage and goes straight to
                                                // Stage102.
                                                if (Integer.parseInt(status) == 1) {
                                                    JSONObject data_obj = new JSONObject(data);

                                                    // Each of these keys is required, and the values are
                                                    // stored exactly as the server sent them, as
                                                    // strings.
                                                    String amount = data_obj.getString("amount");
                                                    String totalCoin = data_obj.getString("total_coin");
                                                    String clearStage = data_obj.getString("clearstage");
                                                    String skipStage = data_obj.getString("skipstage");

                                                    SharedPreferences.Editor editor1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    editor1.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                    editor1.putString("play2earn.SHARED_PREFS.TOTAL_COIN", totalCoin);
                                                    editor1.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearStage);
                                                    editor1.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStage);
                                                    // apply updates the in-memory preferences at once
                                                    // and writes to disk later, so the next activity
                                                    // already reads the new values.
                                                    editor1.apply();

                                                    // Stagestatus 1 opens the next stage. Otherwise the
                                                    // stage time is saved and the player goes back to
                                                    // the menu. If stagetime was absent, putString with
                                                    // null removes REMTIME.
                                                    if (Integer.parseInt(stageStatus) == 1) {
                                                        Intent intent = new Intent(Stage101.this, Stage102.class);
                                                        startActivity(intent);
                                                        finish();
                                                    } else {
                                                        SharedPreferences.Editor editor5 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                        editor5.putString("play2earn.SHARED_PREFS.REMTIME", sTime);
                                                        editor5.apply();

                                                        Intent mm = new Intent(Stage101.this, Main_Menu.class);
                                                        startActivity(mm);
                                                        finish();
                                                    }
                                                } else {
                                                    // A non-success status still advances to Stage102,
                                                    // with nothing stored.
                                                    Intent intent = new Intent(Stage101.this, Stage102.class);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Toast.makeText(Stage101.this, "Could not read the server reply", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                };

                                requestTask.execute();
                            }
                        });
                    }
                });
                // Applied after show so the dialog spans the screen width while its height wraps
                // its content.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            }

            @Override
            public void onStepChanged(int step) {
                // Concatenating with "" turns the count into text, e.g. 7 becomes "7".
                stepText.setText("" + step);
            }

            @Override
            public void onTimeChanged(int time) {
                timeText.setText("" + time);
            }

            @Override
            public void onGameOver() {
            // Uses the same non-cancelable dialog setup as the clear dialog. Its single button is
            // the only way out, and it starts the puzzle over.
            final Dialog dialog = new Dialog(Stage101.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
            dialog.setContentView(R.layout.gameover);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();

            Button btn=(Button)dialog.findViewById(R.id.btn);
            btn.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {

                 dialog.dismiss();
                 // Restarts only after the dialog is gone, so the new round begins with the board
                 // visible.
                 jigsawView.restart();
               }
             });
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }

        });

        menuButton = (ImageView) findViewById(R.id.menuButton);
        // Unlike menuView, this finishes the stage, so returning needs a new launch of the
        // activity.
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(Stage101.this,Main_Menu.class);
                startActivity(intent);
                finish();
            }

        });

        resetButton = (ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Handled entirely by the puzzle view; no server call or preference change happens
                // here.
                jigsawView.reset();
            }
        });

        nextStageButton = (ImageView) findViewById(R.id.nextstage);
        // Next-stage path: it also shows an interstitial, but it posts mode 1 and only after the
        // ad listener has recorded "yes".
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interstitialAd = new InterstitialAd(Stage101.this);
                interstitialAd.setAdUnitId(fullscreenAdId);

                interstitialAd.loadAd(adRequest);

                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void d() {
                        // d() and b() record an answer that c() checks later; d() records "yes".
                        nextStageAnswer = "yes";
                    }

                    @Override
                    public void b() {
                        // b() records "no", which makes c() do nothing.
                        nextStageAnswer = "no";
                    }

                    @Override
                    public void a() {
                        showInterstitialAd();
                    }

                    @Override
                    public void c() {
                        // nextStageAnswer starts null, so this relies on d() or b() having run
                        // before c().
                        if(nextStageAnswer.equals("yes")) {
                            requestTask = new AsyncTask<String, String, String>() {

                                @Override
                                protected String doInBackground(String... strings) {

                                    String result = null;
                                    HttpURLConnection con = null;

                                    try {
                                        URL url = new URL("https://www.stages-server.example/swappy/");

                                        con = (HttpURLConnection) url.openConnection();

                                        con.setReadTimeout(10000);
                                        con.setConnectTimeout(15000);
                                        con.setRequestMethod("POST");
                                        con.setDoInput(true);
                                        con.setDoOutput(true);

                                        // Same request as the clear path except mode 1.
                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", userId)
                                                .appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage", "101");

                                        String query = builder.build().getEncodedQuery();

                                        OutputStream os = con.getOutputStream();

                                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

                                        writer.write(query);
                                        writer.flush();
                                        writer.close();

                                        BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));

                                        StringBuilder sb = new StringBuilder();
                                        String line = null;

                                        while ((line = reader.readLine()) != null) {
                                            sb.append(line + "\n");
                                        }

                                        reader.close();
                                        result = sb.toString();

                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (con != null) {
                                            con.disconnect();
                                        }
                                    }
                                    return result;
                                }

                                @Override
                                protected void onPostExecute(String s) {
                                    handleResult(s);
                                }

                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    progressDialog = new ProgressDialog(Stage101.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                protected void handleResult(String result) {
                                    try {
                                        progressDialog.dismiss();
                                        if (result == null) {
                                            Toast.makeText(Stage101.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        JSONObject jsonobject = new JSONObject(result);

                                        String status = jsonobject.getString("status");
                                        String data = jsonobject.getString("data");
                                        String stageStatus = jsonobject.getString("stagestatus");
                                        String sTime = null;
                                        if(jsonobject.has("stagetime")) {
                                            sTime = jsonobject.getString("stagetime");
                                        }

                                        // Unlike the clear path, this path dismisses no dialog and
                                        // does not store TOTAL_COIN.
                                        if (jsonobject.getString("status") != null) {
                                            if (Integer.parseInt(status) == 1) {
                                                JSONObject data_obj = new JSONObject(data);

                                                String amount = data_obj.getString("amount");
                                                // The value is read only so that a reply missing
                                                // total_coin still fails with JSONException; nothing
                                                // keeps it.
                                                data_obj.getString("total_coin");
                                                String clearStage = data_obj.getString("clearstage");
                                                String skipStage = data_obj.getString("skipstage");

                                                SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStage);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearStage);
                                                editor.apply();

                                                if(Integer.parseInt(stageStatus) == 1) {
                                                    Intent intent = new Intent(Stage101.this, Stage102.class);
                                                    startActivity(intent);
                                                    finish();
                                                } else {
                                                    SharedPreferences.Editor editor5 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    editor5.putString("play2earn.SHARED_PREFS.REMTIME", sTime);
                                                    editor5.apply();

                                                    Intent mm = new Intent(Stage101.this, Main_Menu.class);
                                                    startActivity(mm);
                                                    finish();
                                                }
                                            } else {
                                                // As in the clear path, any status other than 1
                                                // moves on to Stage102 without storing anything.
                                                Intent intent = new Intent(Stage101.this,Stage102.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        // A reply that is not the expected JSON leaves the player
                                        // on this stage; the spinner is already gone.
                                        Toast.makeText(Stage101.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }

                            };

                            requestTask.execute();
                        }
                    }
                });
            }
        });

        // The flag is empty only when OPEN_APP was never written. It is saved as "yes" before the
        // intro appears, so the intro shows once for the stored preferences.
        if(openAppFlag.equals("")) {
            SharedPreferences.Editor editor2 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
            editor2.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editor2.apply();

            final Dialog dialog = new Dialog(Stage101.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.intro);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();

            ImageView btn1 = (ImageView) dialog.findViewById(R.id.btn);
            btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dialog.dismiss();

                }

            });
            // Unlike the other dialogs, the intro fills the whole screen in both directions.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();
        if (id == R.id.action_settings) {
            // The settings item is consumed with no action; every other item goes to the default
            // handling.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the puzzle view whenever the activity leaves the foreground, including while
        // DialogActivity or an interstitial covers it.
        jigsawView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the puzzle view each time the activity returns, including right after onCreate.
        jigsawView.resume();
    }

    private void showInterstitialAd(){
        // If the ad has not finished loading, nothing is shown and nothing here retries, so
        // whatever follows depends on the listener's other callbacks.
        if(interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
