/*
 * Runs puzzle stage 18. It reads the user id, balance and ad unit ids from shared preferences,
 * shows a bottom banner, and hooks the puzzle view's callbacks so the move and time labels stay
 * current. On completion, a locked dialog waits ten seconds before it offers a continue button.
 * That button, and the next-stage button, load an interstitial whose listener flags a reward and
 * then posts the stage result in the background with mode 0 or 1. The reply updates the stored
 * balance and stage counts, then opens Stage19 or returns to Main_Menu. The interstitialAd,
 * adRequest, rewardGranted, progressDialog and submitTask fields are shared by both submit paths,
 * and each press overwrites them.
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
import com.drasadex.swappy.view2.Stage_18Image;
import com.drasadex.swappy.view2.StageMonitor;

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
 * Screen for stage 18; every behaviour is wired up in onCreate, and the remaining overrides only
 * forward lifecycle and menu events.
 */
public class Stage18 extends Activity {
    /**
     * Puzzle view for this stage; it reports progress through the StageMonitor set in onCreate and
     * is paused and resumed with the activity.
     */
    private Stage_18Image jigsawLayout;
    private TextView levelText, stepText, timeText,earnedText;
    /**
     * Replaced with a new instance on every continue or next-stage press, so showAd always acts on
     * the most recently created interstitial.
     */
    InterstitialAd interstitialAd;
    /**
     * Built once in onCreate and reused for the banner and every interstitial load, so the click
     * handlers depend on onCreate having run first.
     */
    AdRequest adRequest;
    /**
     * rewardGranted only ever receives "yes" or "no" from the listener overrides; the other five
     * are copied from preferences in onCreate and default to an empty string.
     */
    String rewardGranted,openApp,userId,signupAmount,bottomAdId,fullscreenAdId;
    private SharedPreferences prefs;
    ImageView menuIcon;
    private ImageView menuButton, resetButton, nextStageButton;
    /**
     * Created in each task's onPreExecute and dismissed in the same task's onPostExecute.
     */
    private ProgressDialog progressDialog;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage18_screen);

        // Every read passes "" as its default, so a missing key yields an empty string rather than
        // null; an empty openApp triggers the intro dialog at the end of onCreate.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
        openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID","");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT","");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM","");
        fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN","");


        jigsawLayout = findViewById(R.id.jigsawLayout);
        levelText = findViewById(R.id.level); 
        stepText = findViewById(R.id.step);
        timeText = findViewById(R.id.time);
        earnedText = findViewById(R.id.earned);
        menuIcon = findViewById(R.id.menu);


        // Shows the stored amount string exactly as saved; a reward response writes a new amount
        // and then leaves this screen, so this label is not refreshed in place.
        earnedText.setText(signupAmount);
        // Matches the "stage" value of 18 sent to the server in both submit paths.
        levelText.setText("18");

        // The banner is built in code and added to this placeholder; the cast below requires
        // adMobView to be a RelativeLayout, otherwise onCreate throws ClassCastException.
        View banner_view = findViewById(R.id.adMobView);
        AdView banner = new AdView(this);
        banner.setAdSize(AdSize.g);
        banner.setAdUnitId(bottomAdId);

        RelativeLayout relativeLayout = (RelativeLayout)banner_view;
        relativeLayout.addView(banner);

        // This same request object is later passed to every interstitial loadAd call.
        adRequest = new AdRequest.Builder().build();
        banner.loadAd(adRequest);


        // Opens DialogActivity on top without finishing, so this stage stays in the back stack,
        // unlike menuButton, which finishes it.
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Stage18.this, DialogActivity.class);
                startActivity(intent);
            }
        });


        // The view drives four callbacks: completion, move count, countdown tick and time up; each
        // builds or updates its UI here.
        jigsawLayout.setImageListener(new StageMonitor() {
            @Override
            public void onLevelComplete() {
                // Handle level completion here


                 final Dialog dialog = new Dialog(Stage18.this);
                // The dialog is final because onPostExecute dismisses it later; making it
                // non-cancelable means only the button flow can close it.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();

                // btn and btndummy are swapped when the timer finishes; whether btn is pressable
                // sooner depends on the visibility it has in the cleargame layout.
                final Button dialogButton = (Button) dialog.findViewById(R.id.btn);
                final Button btndummy = (Button) dialog.findViewById(R.id.btndummy);
                // Ten seconds in one-second steps, and the label uses integer division, e.g. 9400
                // ms left shows "Wait for: 9". When the timer ends, btn is shown and btndummy is
                // removed.
                new CountDownTimer(10000, 1000) {

                    public void onTick(long millisUntilFinished) {
                        btndummy.setText("Wait for: " + millisUntilFinished / 1000);
                    }

                    public void onFinish() {
                        dialogButton.setVisibility(View.VISIBLE);
                        btndummy.setVisibility(View.GONE);
                    }
                }.start();

                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each press builds and loads a fresh interstitial with the shared
                        // adRequest and stores it in the field that showAd reads.
                        interstitialAd = new InterstitialAd(Stage18.this);
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        interstitialAd.loadAd(adRequest);

                        // In this listener, a() calls showAd, b() and d() set rewardGranted to
                        // "no" or "yes", and c() starts the submit task only when the flag is
                        // "yes".
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void a() {
                                showAd();
                            }
                            @Override
                            public void b() {
                                rewardGranted = "no";
                            }

                            @Override
                            public void d() {
                                rewardGranted = "yes";
                            }

                            @Override
                            public void c() {
                                // Sends mode "0" from this completion-dialog path; the next-stage
                                // button sends mode "1" with otherwise identical request fields.
                                if (rewardGranted.equals("yes")) {
                                    // A new AsyncTask is built on every submit because an
                                    // AsyncTask instance can be executed only once; the field
                                    // keeps the latest one.
                                    submitTask = new AsyncTask<String, String, String>() {
                                        @Override
                                        protected void onPreExecute() {
                                            super.onPreExecute();
                                            // The spinner is non-cancelable, so the screen stays
                                            // blocked until onPostExecute dismisses it.
                                            progressDialog = new ProgressDialog(Stage18.this,
                                                    R.style.StyledDialog);
                                            progressDialog.setIndeterminate(true);
                                            progressDialog.setIndeterminateDrawable(getResources().
                                                    getDrawable(R.drawable.progressbar));
                                            progressDialog.setCancelable(false);
                                            progressDialog.show();
                                        }

                                        @Override
                                        protected String doInBackground(String... params) {
                                            // Runs off the main thread and returns the whole
                                            // response body, or null after any IOException.
                                            HttpURLConnection conn = null;
                                            try {
                                                URL url = new URL("https://www.stages-api.example/swappy/");
                                                conn = (HttpURLConnection) url.openConnection();
                                                // 10 s read and 15 s connect timeouts; a timeout
                                                // throws a SocketTimeoutException, an IOException,
                                                // so it ends in the null return.
                                                conn.setReadTimeout(10000);
                                                conn.setConnectTimeout(15000);
                                                conn.setRequestMethod("POST");
                                                conn.setDoInput(true);
                                                conn.setDoOutput(true);

                                                // Form-encoded body, e.g. uid 42 gives
                                                // "action=clearstages&uid=42&mode=0&stage=18";
                                                // getEncodedQuery percent-encodes each value.
                                                Uri.Builder builder = new Uri.Builder()
                                                        .appendQueryParameter("action", "clearstages")
                                                        .appendQueryParameter("uid", userId)
                                                        .appendQueryParameter("mode", "0")
                                                        .appendQueryParameter("stage", "18");
                                                String query = builder.build().getEncodedQuery();

                                                // The query string is written as UTF-8 into the
                                                // request body, and closing the writer finishes the
                                                // body before the response is read.
                                                OutputStream os = conn.getOutputStream();
                                                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                                writer.write(query);
                                                writer.flush();
                                                writer.close();

                                                // HttpURLConnection.getInputStream throws
                                                // IOException for an HTTP error status, so a 4xx or
                                                // 5xx reply also ends as null.
                                                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                                StringBuilder result = new StringBuilder();
                                                String line;
                                                while ((line = reader.readLine()) != null) {
                                                    // A newline is appended after every line, including
                                                    // the last; JSONObject ignores the trailing
                                                    // whitespace.
                                                    result.append(line).append("\n");
                                                }
                                                reader.close();
                                                return result.toString();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            } finally {
                                                // Runs on both the success and exception paths,
                                                // releasing the connection once the body has been
                                                // read or the attempt has failed.
                                                if (conn != null) {
                                                    conn.disconnect();
                                                }
                                            }
                                            // Null tells onPostExecute that the request failed,
                                            // and it shows the server-unreachable toast.
                                            return null;
                                        }

                                        @Override
                                        protected void onPostExecute(String res) {
                                            try {
                                                // The spinner is dismissed first, so it closes on
                                                // every outcome: success, null and JSON parse errors
                                                // alike.
                                                progressDialog.dismiss();
                                                if (res == null) {
                                                    Toast.makeText(Stage18.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                                    return;
                                                }

                                                // The reply must be a JSON object with status, data
                                                // and stagestatus keys; getString turns numeric
                                                // values into strings, and a missing key throws
                                                // JSONException, which shows the toast.
                                                JSONObject obj = new JSONObject(res);

                                                String status = obj.getString("status");
                                                // data holds JSON text that is parsed a second time
                                                // below, but only when status is 1.
                                                String value = obj.getString("data");
                                                String stagestatus = obj.getString("stagestatus");
                                                // stagetime is optional and stays null when absent;
                                                // the editor treats putString with null as removing
                                                // REMTIME.
                                                String stagetime = null;
                                                if(obj.has("stagetime")) {
                                                    stagetime = obj.getString("stagetime");
                                                }
                                                // getString throws for a missing key instead of
                                                // returning null, so reaching this point means
                                                // status was present.
                                                if (obj.getString("status") != null) {
                                                    int s = Integer.parseInt(status);
                                                    // Status 1 stores the returned amounts and branches
                                                    // on stagestatus; any other integer goes straight to
                                                    // Stage19 and leaves the stored values unchanged.
                                                    if (s == 1) {
                                                        // amount, total_coin, clearstage and skipstage must
                                                        // all be present inside data, or the JSONException
                                                        // path runs before anything is saved.
                                                        JSONObject getvalues = new JSONObject(value);
                                                        String amount = getvalues.getString("amount");
                                                        String total_coin = getvalues.getString("total_coin");
                                                        String clearstage = getvalues.getString("clearstage");
                                                        String skipstage = getvalues.getString("skipstage");

                                                        // apply updates the in-memory preferences at once
                                                        // and writes to disk later, so the next activity
                                                        // already reads the new values.
                                                        SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                        editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                        editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", total_coin);
                                                        editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
                                                        editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
                                                        editor.apply();
                                                        // A stagestatus of 1 moves on to Stage19; any other
                                                        // value saves the remaining time and returns to
                                                        // Main_Menu.
                                                        if (Integer.parseInt(stagestatus) == 1) {
                                                            Intent intent = new Intent(Stage18.this, Stage19.class);
                                                            // The completion dialog is dismissed before finish
                                                            // so its window closes with the activity.
                                                            dialog.dismiss();
                                                            startActivity(intent);
                                                            finish();
                                                        } else {
                                                            SharedPreferences.Editor editor5 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                            editor5.putString("play2earn.SHARED_PREFS.REMTIME", stagetime);
                                                            editor5.apply();
                                                            Intent intent = new Intent(Stage18.this, Main_Menu.class);
                                                            dialog.dismiss();
                                                            startActivity(intent);
                                                            finish();
                                                        }
                                                    } else {
                                                        // A non-success status still advances to Stage19
                                                        // without writing anything to preferences.
                                                        Intent intent = new Intent(Stage18.this, Stage19.class);
                                                        dialog.dismiss();
                                                        startActivity(intent);
                                                        finish();
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                // Only JSON errors are caught here; they show a
                                                // retry toast, and the dialog stays open so the
                                                // button can be pressed again.
                                                e.printStackTrace();
                                                Toast.makeText(Stage18.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    };
                                    // Started with no parameters; the request data comes from
                                    // fields captured by the task.
                                    submitTask.execute();
                                }
                            }

                        });
                    }
                });

                // The size is set after show so the dialog spans the full screen width and wraps
                // its content height.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


            }


            // Called by the view with the current move count, which is written as plain text.
            @Override
            public void onMoveCountChanged(int moveCount) {
                // Update the TextView here
                stepText.setText("" + moveCount);
            }

            // Called by the view with the remaining seconds, which are shown without formatting.
            @Override
            public void onCountdownTick(int seconds) {
                timeText.setText("" + seconds);
            }

            @Override
            public void onTimeUp() {
                // Game-over dialog; it is non-cancelable, so its button is the only way back to
                // play.
                final Dialog dialog = new Dialog(Stage18.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();

                final Button dialogButton = (Button) dialog.findViewById(R.id.btn);

                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Calls replayLevel on the view, whereas the toolbar reset button calls
                        // resetLevel.
                        jigsawLayout.replayLevel();


                    }
                });

                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });

        // Back goes to Main_Menu and finishes this stage, so returning from the menu does not
        // resume this puzzle.
        menuButton = findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handle back action
                Intent intent = new Intent(Stage18.this, Main_Menu.class);
                startActivity(intent);
                finish();

            }
        });

        // Reset keeps this activity, its banner and its listener, and only calls resetLevel on the
        // view.
        resetButton = findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restart the puzzle
                jigsawLayout.resetLevel();
            }
        });

        // Follows the same interstitial and reward flow as the completion dialog, but sends mode
        // "1" and has no dialog to dismiss.
        nextStageButton = findViewById(R.id.nextstage);
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interstitialAd = new InterstitialAd(Stage18.this);
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);

                // Same override pattern as the completion listener: a() shows the ad, b() and d()
                // set the flag, and c() submits only on "yes".
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void a() {
                        showAd();
                    }
                    @Override
                    public void b() {
                        rewardGranted = "no";
                    }

                    @Override
                    public void d() {
                        rewardGranted = "yes";
                    }

                    @Override
                    public void c() {
                        if (rewardGranted.equals("yes")) {
                            // Each submission builds a new single-use task and replaces the shared
                            // field.
                            submitTask = new AsyncTask<String, String, String>() {
                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    // Non-cancelable spinner shown on the main thread while the
                                    // request runs.
                                    progressDialog = new ProgressDialog(Stage18.this,
                                            R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().
                                            getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                @Override
                                protected String doInBackground(String... params) {
                                    // Same request as the completion path apart from the mode
                                    // value; it returns the body, or null after an IOException.
                                    HttpURLConnection conn = null;
                                    try {
                                        URL url = new URL("https://www.stages-api.example/swappy/");
                                        conn = (HttpURLConnection) url.openConnection();
                                        conn.setReadTimeout(10000);
                                        conn.setConnectTimeout(15000);
                                        conn.setRequestMethod("POST");
                                        conn.setDoInput(true);
                                        conn.setDoOutput(true);

                                        // The form body carries mode "1", e.g.
                                        // "action=clearstages&uid=42&mode=1&stage=18" for uid 42.
                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", userId)
                                                .appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage", "18");
                                        String query = builder.build().getEncodedQuery();

                                        OutputStream os = conn.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(query);
                                        writer.flush();
                                        writer.close();

                                        // Error statuses throw here and are caught below, so the
                                        // method returns null.
                                        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                        StringBuilder result = new StringBuilder();
                                        String line;
                                        while ((line = reader.readLine()) != null) {
                                            result.append(line).append("\n");
                                        }
                                        reader.close();
                                        return result.toString();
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
                                protected void onPostExecute(String res) {
                                    try {
                                        // Dismissed before the null check and before parsing, so
                                        // every outcome closes the spinner.
                                        progressDialog.dismiss();
                                        if (res == null) {
                                            Toast.makeText(Stage18.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }

                                        // Same response shape as the completion path; a missing
                                        // status, data or stagestatus key leads to the
                                        // JSONException toast.
                                        JSONObject obj = new JSONObject(res);

                                        String status = obj.getString("status");
                                        String value = obj.getString("data");
                                        String stagestatus = obj.getString("stagestatus");
                                        String stagetime = null;
                                        if(obj.has("stagetime")) {
                                            stagetime = obj.getString("stagetime");
                                        }
                                        // Reached only when status exists, because getString
                                        // throws for a missing key.
                                        if (obj.getString("status") != null) {
                                            int s = Integer.parseInt(status);
                                            if (s == 1) {
                                                JSONObject getvalues = new JSONObject(value);
                                                String amount = getvalues.getString("amount");
                                                // total_coin is read but not stored on this path,
                                                // yet it must still be present or the whole response
                                                // is rejected before saving.
                                                getvalues.getString("total_coin");
                                                String clearstage = getvalues.getString("clearstage");
                                                String skipstage = getvalues.getString("skipstage");

                                                // Stores amount, skip and clear counts; TOTAL_COIN
                                                // keeps whatever value was saved before.
                                                SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
                                                editor.apply();
                                                // A stagestatus of 1 opens Stage19; otherwise the
                                                // remaining time is saved and the user returns to
                                                // Main_Menu.
                                                if (Integer.parseInt(stagestatus) == 1) {
                                                    Intent intent = new Intent(Stage18.this, Stage19.class);
                                                    startActivity(intent);
                                                    finish();
                                                } else {
                                                    SharedPreferences.Editor editor4 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    // stagetime may be null here, and the editor then
                                                    // removes REMTIME.
                                                    editor4.putString("play2earn.SHARED_PREFS.REMTIME", stagetime);
                                                    editor4.apply();
                                                    Intent intent = new Intent(Stage18.this, Main_Menu.class);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            } else {
                                                // A status other than 1 moves to Stage19 without
                                                // updating preferences.
                                                Intent intent = new Intent(Stage18.this, Stage19.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(Stage18.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };
                            // Executed once; a later next-stage press creates and runs a new task.
                            submitTask.execute();
                        }
                    }

                });

            }
        });

        // openApp is empty only when the key was never written; "yes" is stored before the intro
        // is shown, so any later read of the key skips it.
        if(openApp.equals("")) {
            SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
            editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editor.apply();
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.intro);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();

            // The intro's only control just closes the dialog.
            ImageView dialogButton = (ImageView) dialog.findViewById(R.id.btn);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });
            // The intro fills the screen in both directions, unlike the stage dialogs, which wrap
            // their height.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

    }

    /**
     * Inflates menu_main; returning true makes the menu visible.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed without any action; other items go to the default handler.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        jigsawLayout.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        jigsawLayout.resume();
    }

    /**
     * Shows the interstitial only if it has finished loading; otherwise nothing happens and
     * nothing retries.
     */
    private void showAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Holds the submit task started last by either path; it is reassigned before every execute.
     */
    AsyncTask<String, String, String> submitTask;

}
