/*
 * Runs stage 64 of the puzzle as an Activity: it loads the stored player id, balance and ad unit
 * ids, displays the balance, adds a banner and links the puzzle view's state callbacks to the step
 * and time labels. On completion a locked dialog unlocks a proceed button after ten seconds;
 * pressing it loads a full-screen ad whose listener posts a mode 0 clear request. The next-stage
 * icon loads its own ad and posts mode 1 only when adWatched is "yes". Replies are handled on the
 * main thread, stored in preferences and used to open Stage65 or the main menu.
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

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.drasadex.swappy.ExtraFiles.DialogActivity;
import com.drasadex.swappy.ExtraFiles.Main_Menu;
import com.drasadex.swappy.R;
import com.drasadex.swappy.view7.Stage_64Image;
import com.drasadex.swappy.view7.StateListener;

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
 * Ties its puzzle view to the Activity lifecycle, pausing it in onPause and resuming it in
 * onResume.
 */
public class Stage64 extends Activity{
    /**
     * Used only for the reads in onCreate; later writes open new editors on the same file, so
     * these cached values are not refreshed.
     */
    private SharedPreferences prefs;
    /**
     * A single shared reference: the running task's onPreExecute sets it and handleResponse
     * dismisses it, so overlapping tasks replace each other's spinner.
     */
    private ProgressDialog progressDialog;
    /**
     * The stage 64 puzzle view, which reports completion, moves, ticks and timeout through the
     * listener installed in onCreate.
     */
    private Stage_64Image jigsawView;
    private TextView levelText,stepText,timeText,earnedText;
    /**
     * adWatched is null until the next-stage ad listener sets it; amount is the balance read at
     * creation and is not re-read.
     */
    String openApp,userId,amount,bottomAdId,fullscreenAdId,adWatched;
    /**
     * Points to the latest request task started by either path.
     */
    AsyncTask<String, String, String> task;
    /**
     * Overwritten on every proceed or next-stage click, and showInterstitial always acts on the ad
     * created last.
     */
    InterstitialAd interstitial;
    /**
     * Built once in onCreate and shared by the banner and every interstitial load.
     */
    AdRequest adRequest;
    ImageView menuIcon;
    private ImageView menuButton,resetButton,nextStageButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setting the content view first is required for the findViewById lookups that follow.
        setContentView(R.layout.stage64_screen);
        prefs= getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
        // Stays empty until the intro at the end of onCreate has run once; any non-empty value
        // skips it.
        openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP","");
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID","");
        // Falls back to an empty string, which leaves the earned label blank.
        amount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT","");
        bottomAdId= prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM","");
        fullscreenAdId= prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN","");
        jigsawView = (Stage_64Image) findViewById(R.id.jigsawLayout);
        levelText = (TextView) findViewById(R.id.level);
        stepText  = (TextView) findViewById(R.id.step);
        timeText  = (TextView) findViewById(R.id.time);
        earnedText = (TextView) findViewById(R.id.earned);
        menuIcon = (ImageView) findViewById(R.id.menu);
        // Set only once; a successful request saves a new amount but leaves this screen rather
        // than refreshing the label.
        earnedText.setText(amount);
        // Fixed text that has to agree with the stage value "64" sent in both requests.
        levelText.setText("64");

        // Cast to RelativeLayout on the next use, so the layout's adMobView must have that type or
        // a ClassCastException follows.
        View myAdContainer = findViewById(R.id.adMobView);

        // Built in code so the unit id from preferences is applied before loadAd is called.
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.g);
        adView.setAdUnitId(bottomAdId);
        ((RelativeLayout) myAdContainer).addView(adView);
        // One request object serves the banner and all interstitial loads.
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Opens DialogActivity without finishing, so the stage stays on the back stack and onPause
        // pauses the puzzle.
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Stage64.this, DialogActivity.class);
                startActivity(intent);
            }
        });


        // The StateListener supplies four callbacks: completion, move count, timer tick and
        // timeout.
        jigsawView.setImageListener(new StateListener() {
            @Override
            public void onComplete() {
                // A new dialog is built per completion, and the reply handler keeps a reference to
                // it so it can be dismissed before leaving.
                final Dialog dialog = new Dialog(Stage64.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                // Both cancel paths are turned off, so only navigation from the reply handler
                // takes the dialog away.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                final Button proceedBtn = (Button) dialog.findViewById(R.id.btn);
                final Button waiting = (Button) dialog.findViewById(R.id.btndummy);

                // Ten 1000 ms ticks across 10000 ms; integer division shows 8200 ms remaining as
                // "Wait for: 8".
                new CountDownTimer(10000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        waiting.setText("Wait for: " + millisUntilFinished / 1000);
                    }

                    // At the end of the countdown the proceed button becomes visible and the
                    // placeholder is removed from the layout.
                    public void onFinish() {
                        proceedBtn.setVisibility(View.VISIBLE);
                        waiting.setVisibility(View.GONE);
                    }
                }.start();
                // Each press builds and loads a new InterstitialAd whose listener leads to the
                // mode 0 request.
                proceedBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        interstitial = new InterstitialAd(Stage64.this);
                        interstitial.setAdUnitId(fullscreenAdId);
                        interstitial.loadAd(adRequest);
                        interstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                            @Override
                            public void a() {
                                // Shows the ad only if it is loaded; otherwise nothing is shown.
                                showInterstitial();
                            }

                            @Override
                            public void b() {
                                // Calls c(), so either callback sends the same mode 0 request.
                                c();
                            }

                            @Override
                            public void c() {
                                // execute() receives no arguments, so the varargs array is empty;
                                // the uid comes from the userId field.
                                task = new AsyncTask() {
                                    @Override
                                    protected Object doInBackground(Object[] params) {

                                        // Runs off the main thread and yields the reply text, or
                                        // null on a network error.
                                        return sendClearRequest((String[]) params);
                                    }

                                    @Override
                                    protected void onPostExecute(Object o) {
                                        handleResponse((String) o);
                                    }

                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        progressDialog = new ProgressDialog(Stage64.this,R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }

                                    // Sends a form-encoded POST and returns the full reply, or
                                    // null if any IOException is thrown.
                                    protected String sendClearRequest(String... arg) {
                                        HttpURLConnection httpURLConnection = null;
                                        try {
                                            URL url = new URL("https://backend.example/api/");
                                            httpURLConnection = (HttpURLConnection) url.openConnection();
                                            // Allows 15 s to connect and 10 s per read; a timeout
                                            // is an IOException and ends in the null return.
                                            httpURLConnection.setReadTimeout(10000);
                                            httpURLConnection.setConnectTimeout(15000);
                                            httpURLConnection.setRequestMethod("POST");
                                            httpURLConnection.setDoInput(true);
                                            httpURLConnection.setDoOutput(true);



                                            // mode "0" identifies the completion path; the
                                            // next-stage path sends "1" with the same action and
                                            // stage.
                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid", userId)
                                                    .appendQueryParameter("mode","0")
                                                    .appendQueryParameter("stage","64");


                                            // With uid "a b" the body becomes
                                            // action=clearstages&uid=a%20b&mode=0&stage=64, each
                                            // value percent-encoded.
                                            String query = builder.build().getEncodedQuery();
                                            // Open connection for sending data
                                            OutputStream os = httpURLConnection.getOutputStream();
                                            BufferedWriter writer = new BufferedWriter(
                                                    new OutputStreamWriter(os, "UTF-8"));
                                            // Closing the writer before getInputStream makes sure
                                            // the whole body is sent before the reply is read.
                                            writer.write(query);
                                            writer.flush();
                                            writer.close();

                                            // Uses the default charset and appends a newline per
                                            // line; JSONObject skips that trailing whitespace.
                                            BufferedReader r = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                                            StringBuilder total = new StringBuilder();
                                            String line;
                                            while ((line = r.readLine()) != null) {
                                                total.append(line).append('\n');
                                            }
                                            r.close();

                                            return total.toString();

                                        } catch (IOException e) {
                                            // Logs the error and falls through to the null return,
                                            // which handleResponse reports as an unreachable
                                            // server.
                                            e.printStackTrace();
                                        } finally {
                                            // Runs on both success and failure, after the return
                                            // value has been built.
                                            if (httpURLConnection != null) {
                                                httpURLConnection.disconnect();
                                            }
                                        }
                                        return null;
                                    }

                                    // Turns the reply into stored values and navigation: Stage65
                                    // or the main menu on status 1 depending on stagestatus,
                                    // Stage65 on any other numeric status, and a toast when the
                                    // reply is null or not valid JSON.
                                    protected void handleResponse(String v) {
                                        try {
                                            // Dismissing first clears the spinner in every
                                            // outcome, including errors.
                                            progressDialog.dismiss();
                                            if (v == null) {
                                                Toast.makeText(Stage64.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }

                                            // A missing status, data or stagestatus throws
                                            // JSONException and lands in the toast below.
                                            JSONObject json = new JSONObject(v);
                                            String status = json.getString("status");
                                            // data is parsed again as JSON, so it must be an
                                            // object or a string containing one.
                                            final String d = json.getString("data");
                                            final String stagestatus = json.getString("stagestatus");

                                            // stagetime is optional; stl stays null when it is
                                            // absent and is used only on the return-to-menu
                                            // branch.
                                            String stl = null;
                                            if(json.has("stagetime")) {
                                                stl = json.getString("stagetime");
                                            }
                                            if (json.getString("status") != null) {
                                                // A status that is not numeric raises
                                                // NumberFormatException, which the JSONException
                                                // catch does not handle.
                                                if (Integer.parseInt(status) == 1) {


                                                    // All four inner keys must be present, or nothing is
                                                    // written to preferences.
                                                    JSONObject jj = new JSONObject(d);
                                                    String amount = jj.getString("amount");
                                                    String total_coin = jj.getString("total_coin");
                                                    String clearStage = jj.getString("clearstage");
                                                    String skipStage = jj.getString("skipstage");

                                                    // apply makes the new values visible in memory at
                                                    // once, before the disk write finishes, so the next
                                                    // screen sees them.
                                                    SharedPreferences.Editor signupEditor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    signupEditor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                    signupEditor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", total_coin);
                                                    signupEditor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStage);
                                                    signupEditor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearStage);
                                                    signupEditor.apply();


                                                    // stagestatus 1 leads to Stage65; any other value,
                                                    // e.g. 0 with stagetime "45", saves REMTIME as "45"
                                                    // and returns to the menu.
                                                    if (Integer.parseInt(stagestatus) == 1) {
                                                        Intent intent = new Intent(Stage64.this, Stage65.class);
                                                        // Dismissing before finish() keeps the dialog window
                                                        // from outliving the Activity.
                                                        dialog.dismiss();
                                                        startActivity(intent);
                                                        finish();
                                                    } else {
                                                        SharedPreferences.Editor stlEditor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                        // A null stl removes REMTIME, because putString with
                                                        // null acts as remove.
                                                        stlEditor.putString("play2earn.SHARED_PREFS.REMTIME", stl);
                                                        stlEditor.apply();
                                                        Intent intent = new Intent(Stage64.this, Main_Menu.class);
                                                        dialog.dismiss();
                                                        startActivity(intent);
                                                        finish();
                                                    }

                                                } else {
                                                    // Any other numeric status still opens Stage65
                                                    // without storing anything from the reply.
                                                    Intent intent = new Intent(Stage64.this, Stage65.class);
                                                    dialog.dismiss();
                                                    startActivity(intent);
                                                    finish();


                                                }
                                            }


                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            // The clear dialog and its proceed button stay up
                                            // after a parse error, so pressing it again retries.
                                            Toast.makeText(Stage64.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();


                                        }

                                    }


                                };
                                task.execute();
                            }

                            // Empty in this path; adWatched is set only by the next-stage
                            // listener.
                            @Override
                            public void d() {

                            }
                        });


                    }
                });


                // Applied after show(): full screen width, height fitted to the content.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            }



            @Override
            public void onMove(int step) {
                // The empty-string concatenation converts the count to text, e.g. 12 becomes "12".
                stepText.setText(""+step);
            }

            @Override
            public void onTick(int time) {
                // Shows each time value the puzzle view reports.
                timeText.setText(""+time);
            }

            @Override
            public void onTimeout() {
                // The game-over dialog is locked against back and outside touches, leaving its
                // button as the only way out.
                final Dialog dialog1 = new Dialog(Stage64.this);
                dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog1.setContentView(R.layout.gameover);
                dialog1.setCanceledOnTouchOutside(false);
                dialog1.setCancelable(false);
                dialog1.show();

                Button okBtn = (Button) dialog1.findViewById(R.id.btn);



                okBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog1.dismiss();
                        // Restarts the puzzle after the dialog is gone.
                        jigsawView.restart();

                    }
                });

                dialog1.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        });

        // Goes back to the main menu and finishes without contacting the server.
        menuButton  = (ImageView) findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(Stage64.this,Main_Menu.class);
                startActivity(intent);
                finish();
            }
        });

        resetButton  = (ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Calls the view's reset, not the restart used after a timeout.
                jigsawView.reset();
            }
        });

        // Starts the mode 1 request through an ad, gated on adWatched instead of on completing the
        // puzzle.
        nextStageButton  = (ImageView) findViewById(R.id.nextstage);
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replaces the interstitial field with a new ad loaded with the shared request.
                interstitial = new InterstitialAd(Stage64.this);
                interstitial.setAdUnitId(fullscreenAdId);
                interstitial.loadAd(adRequest);
                interstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void a() {
                        showInterstitial();
                    }

                    @Override
                    public void b() {
                        // "no" keeps c() from sending the request.
                        adWatched="no";
                    }

                    @Override
                    public void d() {
                        // "yes" is the only value that lets c() proceed.
                        adWatched="yes";
                    }

                    @Override
                    public void c() {

                        // Because adWatched is a field, a "yes" from an earlier click still
                        // satisfies this check.
                        if(adWatched.equals("yes")) {
                            task = new AsyncTask() {
                                @Override
                                protected Object doInBackground(Object[] params) {

                                    return sendClearRequest((String[]) params);
                                }

                                @Override
                                protected void onPostExecute(Object o) {
                                    handleResponse((String) o);
                                }

                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    progressDialog = new ProgressDialog(Stage64.this,R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                // Same exchange as the completion path except for the mode value.
                                protected String sendClearRequest(String... arg) {
                                    HttpURLConnection httpURLConnection = null;
                                    try {
                                        URL url = new URL("https://backend.example/api/");
                                        httpURLConnection = (HttpURLConnection) url.openConnection();
                                        httpURLConnection.setReadTimeout(10000);
                                        httpURLConnection.setConnectTimeout(15000);
                                        httpURLConnection.setRequestMethod("POST");
                                        httpURLConnection.setDoInput(true);
                                        httpURLConnection.setDoOutput(true);



                                        // mode "1" marks the next-stage path; the other fields
                                        // match the completion request.
                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", userId)
                                                .appendQueryParameter("mode","1")
                                                .appendQueryParameter("stage","64");


                                        String query = builder.build().getEncodedQuery();
                                        // Open connection for sending data
                                        OutputStream os = httpURLConnection.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(
                                                new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(query);
                                        writer.flush();
                                        writer.close();

                                        BufferedReader r = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                                        StringBuilder total = new StringBuilder();
                                        String line;
                                        while ((line = r.readLine()) != null) {
                                            total.append(line).append('\n');
                                        }
                                        r.close();

                                        return total.toString();

                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (httpURLConnection != null) {
                                            httpURLConnection.disconnect();
                                        }
                                    }
                                    return null;
                                }

                                protected void handleResponse(String v) {
                                    try {
                                        progressDialog.dismiss();
                                        // null here comes only from an IOException in
                                        // sendClearRequest.
                                        if (v == null) {
                                            Toast.makeText(Stage64.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }

                                        JSONObject json = new JSONObject(v);
                                        String status = json.getString("status");
                                        final String d = json.getString("data");
                                        final String stagestatus = json.getString("stagestatus");

                                        String stl = null;
                                        if(json.has("stagetime")) {
                                            stl = json.getString("stagetime");
                                        }
                                        if (json.getString("status") != null) {
                                            if (Integer.parseInt(status) == 1) {


                                                JSONObject jj = new JSONObject(d);
                                                String amount = jj.getString("amount");
                                                // The value is discarded, but getString still
                                                // requires total_coin, so a reply without it shows
                                                // the JSON error toast.
                                                jj.getString("total_coin");
                                                String clearStage = jj.getString("clearstage");
                                                String skipStage = jj.getString("skipstage");

                                                // This path writes the balance and both stage
                                                // counters but not TOTAL_COIN.
                                                SharedPreferences.Editor signupEditor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                signupEditor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                signupEditor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStage);
                                                signupEditor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearStage);
                                                signupEditor.apply();


                                                // There is no completion dialog to close on this
                                                // path before navigating.
                                                if (Integer.parseInt(stagestatus) == 1) {
                                                    Intent intent = new Intent(Stage64.this, Stage65.class);
                                                    startActivity(intent);
                                                    finish();
                                                } else {
                                                    SharedPreferences.Editor stlEditor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    // A null stl removes REMTIME rather than storing it.
                                                    stlEditor.putString("play2earn.SHARED_PREFS.REMTIME", stl);
                                                    stlEditor.apply();
                                                    Intent intent = new Intent(Stage64.this, Main_Menu.class);
                                                    startActivity(intent);
                                                    finish();
                                                }

                                            } else {
                                                // A numeric status other than 1 moves on to Stage65
                                                // and writes nothing.
                                                Intent intent = new Intent(Stage64.this, Stage65.class);
                                                startActivity(intent);
                                                finish();


                                            }
                                        }


                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        // The player stays on stage 64 and can tap the next-stage
                                        // icon again.
                                        Toast.makeText(Stage64.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();


                                    }

                                }


                            };
                            task.execute();
                        }
                    }
                });


            }
        });




        //Open app intro
        if (openApp.equals("")) {
            // Saving the flag before showing the dialog means the intro appears only once, even if
            // the player leaves without closing it.
            SharedPreferences.Editor editor1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
            editor1.putString("play2earn.SHARED_PREFS.OPEN_APP","yes");
            editor1.apply();
            // Not cancelable by back or outside touch; only the image button dismisses it.
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.intro);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
            ImageView imageview = (ImageView) dialog.findViewById(R.id.btn);
            imageview.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });


            // Unlike the other dialogs, the intro covers the full screen in both directions.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true keeps the inflated menu visible.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed and does nothing; other items fall through to the default
        // handling.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the puzzle view while the Activity is hidden, for example behind an ad or
        // DialogActivity.
        jigsawView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the puzzle view when the Activity returns to the foreground.
        jigsawView.resume();
    }
    private void showInterstitial() {

        // An unloaded ad is never shown; the listener's other callbacks decide what follows.
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }
}
