/*
 * Runs level 23 of the puzzle, with the same structure as the level before. onCreate loads the
 * user id, the earned amount and the ad unit ids from shared preferences, sets up the header and a
 * bottom banner, and routes the puzzle view's events to dialogs. Finishing the puzzle opens a
 * clear dialog whose continue button appears after a ten-second countdown. That button and the
 * next-stage icon both load an interstitial, and its listener records "yes" or "no" in adResult.
 * c() posts a clearstages request for stage 23 only when adResult holds "yes", and the JSON reply
 * stores new counters and sends the user to Stage24 or Main_Menu.
 */
package com.drasadex.swappy.STAGES;

import android.app.ActionBar;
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
import com.drasadex.swappy.view3.Stage_23Image;
import com.drasadex.swappy.view3.StageEventSinkC;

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
 * The completion dialog flow and the next-stage flow share interstitialAd, adResult, clearTask and
 * progressDialog, each overwritten by whichever flow ran most recently.
 */
public class Stage23 extends Activity {

    /**
     * Puzzle view from the layout. Its listener updates the counters and opens the dialogs, and
     * the lifecycle methods pause and resume it.
     */
    private Stage_23Image jigsawView;
    private TextView levelText, stepText, timeText, earnedText;
    private ImageView menuButton, resetButton, nextButton;
    private ProgressDialog progressDialog;
    private SharedPreferences prefs;
    /**
     * Holds the request task most recently created by a listener's c(). It is used only to start
     * that task.
     */
    AsyncTask<String, String, String> clearTask;
    /**
     * Replaced on each continue or next-stage click. showInterstitialAd always reads the latest
     * assignment.
     */
    InterstitialAd interstitialAd;
    /**
     * Created in onCreate and shared by the banner and every interstitial load.
     */
    AdRequest adRequest;
    /**
     * b() writes "no" and d() writes "yes". c() sends the request only for "yes", and the field is
     * null until one of those runs.
     */
    String adResult;
    /**
     * Loaded in onCreate with the empty string as the default for every absent key. An empty
     * openApp shows the intro dialog.
     */
    String openApp, userId, signupAmount, fullscreenAdId, bottomAdId;
    ImageView menuIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage23_screen);
        // The same private preferences file that the reply handlers below update, so stored values
        // pass from stage to stage.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
        openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");

        jigsawView = (Stage_23Image) findViewById(R.id.jigsawLayout);
        
        levelText = (TextView) findViewById(R.id.level);
        stepText = (TextView) findViewById(R.id.step);
        timeText = (TextView) findViewById(R.id.time);
        earnedText = (TextView) findViewById(R.id.earned);
        menuIcon = (ImageView) findViewById(R.id.menu);
        // Shows the amount read at start. Later replies store a new amount but do not change this
        // text.
        earnedText.setText(signupAmount);
        // The fixed level label. Both requests below send the matching "23" as their stage
        // parameter.
        levelText.setText("23");

        // Ad View
        View bottomLayout = findViewById(R.id.adMobView);
        // The banner is added to the adMobView container, which the cast below requires to be a
        // RelativeLayout.
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.g);
        adView.setAdUnitId(bottomAdId);
        ((RelativeLayout) bottomLayout).addView(adView);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Starts DialogActivity without finishing, so returning from it lands back on this level.
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Stage23.this,DialogActivity.class);
                startActivity(i);
            }
        });
        
        // Receives completion, move counts, timer ticks and the time-up event from the puzzle
        // view.
        jigsawView.setImageListener(new StageEventSinkC() {
            @Override
            public void onComplete() {
                // The dialog ignores back presses and outside touches, so only a successful reply
                // below closes it while the activity lives.
                final Dialog dialog1 = new Dialog(Stage23.this);
                dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog1.setContentView(R.layout.cleargame);
                dialog1.setCanceledOnTouchOutside(false);
                dialog1.setCancelable(false);
                dialog1.show();
                final Button continueButton = (Button) dialog1.findViewById(R.id.btn);
                final Button waitTime = (Button) dialog1.findViewById(R.id.btndummy);
                // A ten-second countdown ticking each second. For example, 7800 ms remaining shows
                // "Wait for: 7", because integer division drops the fraction.
                new CountDownTimer(10000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        waitTime.setText("Wait for: " + millisUntilFinished / 1000);
                    }
                    public void onFinish() {
                        // Continue shows up only at the end of the countdown, and the countdown
                        // button is set GONE so it takes no space.
                        continueButton.setVisibility(View.VISIBLE);
                        waitTime.setVisibility(View.GONE);
                    }
                }.start();
                // Each click makes and loads a fresh interstitial with its own listener. The
                // request to the server is reached only through that listener.
                continueButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        
                        interstitialAd = new InterstitialAd(Stage23.this);
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        // Reuses the request object built in onCreate.
                        interstitialAd.loadAd(adRequest);
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void a() {
                                // Calls showInterstitialAd, which shows the ad only once it
                                // reports loaded.
                                showInterstitialAd();
                            }

                            @Override
                            public void b() {
                                adResult = "no";
                            }

                            @Override
                            public void c() {
                                // Proceeds only when d() has set "yes". On "no" nothing runs and
                                // the clear dialog remains, so the user can press continue again.
                                if (adResult.equals("yes")) {
                                    clearTask = new AsyncTask() {
                                        @Override
                                        protected void onPreExecute() {
                                            super.onPreExecute();
                                            // Shown before the background work and cannot be
                                            // cancelled. handleResult dismisses it first.
                                            progressDialog = new ProgressDialog(Stage23.this, R.style.StyledDialog);
                                            progressDialog.setIndeterminate(true);
                                            progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                            progressDialog.setCancelable(false);
                                            progressDialog.show();
                                        }

                                        @Override
                                        protected Object doInBackground(Object[] params) {
                                            // Executes on a background thread. requestStages
                                            // ignores its arguments and yields the reply text or
                                            // null.
                                            return requestStages((String[]) params);
                                        }

                                        @Override
                                        protected void onPostExecute(Object result) {
                                            // Back on the UI thread, where the handler may show
                                            // toasts and start activities.
                                            handleResult((String) result);
                                        }

                                        // Sends a POST body with action clearstages, the stored
                                        // uid, mode 0 and stage 23. It returns the reply joined
                                        // with newlines, or null after an IOException such as the
                                        // 15 s connect or 10 s read timeout. The next-stage flow
                                        // sends mode 1 instead.
                                        protected String requestStages(String... arg0) {
                                            HttpURLConnection conn = null;
                                            try {
                                                URL url = new URL("https://www.backend.example/swappy/");
                                                conn = (HttpURLConnection) url.openConnection();
                                                conn.setReadTimeout(10000);
                                                conn.setConnectTimeout(15000);
                                                conn.setRequestMethod("POST");
                                                conn.setDoInput(true);
                                                conn.setDoOutput(true);
                                                // With a stored uid of 42 this encodes as
                                                // action=clearstages&uid=42&mode=0&stage=23, each
                                                // value percent-encoded.
                                                Uri.Builder builder = new Uri.Builder().appendQueryParameter("action", "clearstages").appendQueryParameter("uid", userId).appendQueryParameter("mode", "0").appendQueryParameter("stage", "23");
                                                String query = builder.build().getEncodedQuery();
                                                OutputStream os = conn.getOutputStream();
                                                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                                writer.write(query);
                                                writer.flush();
                                                // Closing the writer completes the request body,
                                                // which must happen before the reply is read.
                                                writer.close();
                                                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                                StringBuilder sb = new StringBuilder();
                                                String line;
                                                while ((line = in.readLine()) != null) {
                                                    // Puts back the newline that readLine removes, one
                                                    // per line, so "{" and "}" become "{\n}\n".
                                                    sb.append(line).append("\n");
                                                }
                                                in.close();
                                                return sb.toString();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            } finally {
                                                // Always disconnects, whether the try returned
                                                // normally or an IOException was caught.
                                                if (conn != null) {
                                                    conn.disconnect();
                                                }
                                            }
                                            // Only reached through the IOException catch. The
                                            // handler reports null as an unreachable server.
                                            return null;
                                        }

                                        protected void handleResult(String jsonResult) {
                                            try {
                                                // Removing the spinner first means the null path and
                                                // the JSON error path do not leave it showing.
                                                progressDialog.dismiss();
                                                // Request failed, nothing to parse
                                                if (jsonResult == null) {
                                                    Toast.makeText(Stage23.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                                    return;
                                                }
                                                // The reply needs status, data and stagestatus keys,
                                                // and a missing one throws JSONException, which ends
                                                // in the toast below. stagetime is read only when
                                                // present, otherwise it stays null.
                                                JSONObject jsonObj = new JSONObject(jsonResult);
                                                String status = jsonObj.getString("status");
                                                // data arrives as text and is parsed as a nested
                                                // JSON object only when status is 1.
                                                String data = jsonObj.getString("data");
                                                String stageStatus = jsonObj.getString("stagestatus");
                                                String stageTime = null;
                                                if (jsonObj.has("stagetime")) {
                                                    stageTime = jsonObj.getString("stagetime");
                                                }
                                                if (jsonObj.getString("status") != null) {
                                                    // Status 1 saves the new counters before routing.
                                                    // Any other number skips saving and opens Stage24 at
                                                    // once.
                                                    if (Integer.parseInt(status) == 1) {
                                                        JSONObject dataObj = new JSONObject(data);
                                                        String earnedAmount = dataObj.getString("amount");
                                                        String totalCoin = dataObj.getString("total_coin");
                                                        String totalStage = dataObj.getString("clearstage");
                                                        String skippableStage = dataObj.getString("skipstage");
                                                        // apply() makes the new values visible in memory at
                                                        // once while the disk write happens later, so the
                                                        // next activity sees them.
                                                        SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                        editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", earnedAmount);
                                                        editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", totalCoin);
                                                        editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skippableStage);
                                                        editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", totalStage);
                                                        editor.apply();
                                                        // A stagestatus of 1 opens Stage24. Anything else
                                                        // saves stagetime as REMTIME and opens Main_Menu.
                                                        // For instance, status 1, stagestatus 0 and
                                                        // stagetime "90" store "90" and show the menu.
                                                        if (Integer.parseInt(stageStatus) == 1) {
                                                            Intent i = new Intent(Stage23.this, Stage24.class);
                                                            // The clear dialog has no user exit, so it is
                                                            // dismissed here, and finish() then keeps this level
                                                            // off the back stack.
                                                            dialog1.dismiss();
                                                            startActivity(i);
                                                            finish();
                                                        } else {
                                                            SharedPreferences.Editor editor1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                            editor1.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
                                                            editor1.apply();
                                                            Intent i = new Intent(Stage23.this, Main_Menu.class);
                                                            dialog1.dismiss();
                                                            startActivity(i);
                                                            finish();
                                                        }
                                                    } else {
                                                        Intent i = new Intent(Stage23.this, Stage24.class);
                                                        dialog1.dismiss();
                                                        startActivity(i);
                                                        finish();
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                // On a parse failure the clear dialog and continue
                                                // stay available, so another click repeats the ad
                                                // and the request.
                                                e.printStackTrace();
                                                Toast.makeText(Stage23.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    };
                                    // Runs with no arguments, since the request is built entirely
                                    // from fields.
                                    clearTask.execute();
                                }
                            }

                            @Override
                            public void d() {
                                adResult = "yes";
                            }
                        });
                    }
                });
                // Set after show(): full screen width, and height wrapped to the content.
                dialog1.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onMove(int count) {
                // Displays the move count passed by the view as text.
                stepText.setText(count + "");
            }

            @Override
            public void onTick(int ticks) {
                // Displays the tick count passed by the view, unformatted.
                timeText.setText(ticks + "");
            }

            @Override
            public void onTimeUp() {
                // A non-cancellable game-over dialog. Its button closes it and calls restartGame
                // on the puzzle view without leaving the activity.
                final Dialog dialog = new Dialog(Stage23.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                Button continueButton = (Button) dialog.findViewById(R.id.btn);
                continueButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        jigsawView.restartGame();
                    }
                });
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });

        // Opens Main_Menu and finishes, so this level is not reachable by pressing back.
        menuButton = (ImageView) findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Stage23.this, Main_Menu.class);
                startActivity(i);
                finish();
            }
        });

        resetButton = (ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls resetBoard on the view, a different call from the restartGame used after
                // time runs out.
                jigsawView.resetBoard();
            }
        });
        
        nextButton = (ImageView) findViewById(R.id.nextstage);
        // Repeats the completion dialog's ad-then-request flow without the countdown or a dialog
        // to dismiss, and sends mode 1.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                
                interstitialAd = new InterstitialAd(Stage23.this);
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void a() {
                        // Shows the interstitial only if it reports loaded.
                        showInterstitialAd();
                    }

                    @Override
                    public void b() {
                        adResult = "no";
                    }

                    @Override
                    public void c() {
                        // Requires the "yes" that d() stores. Otherwise nothing is sent and the
                        // screen is unchanged.
                        if (adResult.equals("yes")) {
                            clearTask = new AsyncTask() {
                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    // A non-cancellable spinner that stays until handleResult
                                    // dismisses it.
                                    progressDialog = new ProgressDialog(Stage23.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                @Override
                                protected Object doInBackground(Object[] params) {
                                    return requestStages((String[]) params);
                                }

                                @Override
                                protected void onPostExecute(Object result) {
                                    handleResult((String) result);
                                }

                                protected String requestStages(String... arg0) {
                                    HttpURLConnection conn = null;
                                    try {
                                        // Same endpoint, timeouts and parameters as the completion
                                        // request, except that mode is 1.
                                        URL url = new URL("https://www.backend.example/swappy/");
                                        conn = (HttpURLConnection) url.openConnection();
                                        conn.setReadTimeout(10000);
                                        conn.setConnectTimeout(15000);
                                        conn.setRequestMethod("POST");
                                        conn.setDoInput(true);
                                        conn.setDoOutput(true);
                                        // For a stored uid of 42 the body is
                                        // action=clearstages&uid=42&mode=1&stage=23.
                                        Uri.Builder builder = new Uri.Builder().appendQueryParameter("action", "clearstages").appendQueryParameter("uid", userId).appendQueryParameter("mode", "1").appendQueryParameter("stage", "23");
                                        String query = builder.build().getEncodedQuery();
                                        OutputStream os = conn.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(query);
                                        writer.flush();
                                        writer.close();
                                        BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                        StringBuilder sb = new StringBuilder();
                                        String line;
                                        while ((line = in.readLine()) != null) {
                                            sb.append(line).append("\n");
                                        }
                                        in.close();
                                        return sb.toString();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (conn != null) {
                                            conn.disconnect();
                                        }
                                    }
                                    // Null signals that an IOException was caught, and
                                    // handleResult then shows the unreachable-server toast.
                                    return null;
                                }

                                protected void handleResult(String jsonResult) {
                                    try {
                                        // Dismissed before any checks, so every exit path clears
                                        // the spinner.
                                        progressDialog.dismiss();
                                        // Request failed, nothing to parse
                                        if (jsonResult == null) {
                                            Toast.makeText(Stage23.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        // Missing status, data or stagestatus keys throw
                                        // JSONException, which leads to the toast. A missing
                                        // stagetime leaves the value null.
                                        JSONObject jsonObj = new JSONObject(jsonResult);
                                        String status = jsonObj.getString("status");
                                        String data = jsonObj.getString("data");
                                        String stageStatus = jsonObj.getString("stagestatus");
                                        String stageTime = null;
                                        if (jsonObj.has("stagetime")) {
                                            stageTime = jsonObj.getString("stagetime");
                                        }
                                        if (jsonObj.getString("status") != null) {
                                            // Status 1 saves the amount, skip count and clear
                                            // count first. Any other number opens Stage24
                                            // directly.
                                            if (Integer.parseInt(status) == 1) {
                                                JSONObject dataObj = new JSONObject(data);
                                                String earnedAmount = dataObj.getString("amount");
                                                dataObj.getString("total_coin");
                                                String totalStage = dataObj.getString("clearstage");
                                                String skippableStage = dataObj.getString("skipstage");
                                                SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", earnedAmount);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skippableStage);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", totalStage);
                                                editor.apply();
                                                // A stagestatus of 1 leads to Stage24. Otherwise
                                                // REMTIME is set from stagetime and the menu opens.
                                                // Either way finish() removes this level from the
                                                // back stack.
                                                if (Integer.parseInt(stageStatus) == 1) {
                                                    Intent i = new Intent(Stage23.this, Stage24.class);
                                                    startActivity(i);
                                                    finish();
                                                } else {
                                                    SharedPreferences.Editor editor1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    editor1.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
                                                    editor1.apply();
                                                    Intent i = new Intent(Stage23.this, Main_Menu.class);
                                                    startActivity(i);
                                                    finish();
                                                }
                                            } else {
                                                Intent i = new Intent(Stage23.this, Stage24.class);
                                                startActivity(i);
                                                finish();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(Stage23.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };
                            clearTask.execute();
                        }
                    }

                    @Override
                    public void d() {
                        adResult = "yes";
                    }
                });
            }
        });

        // OPEN_APP is empty only if it was never saved. It is written as "yes" before the intro is
        // shown, so Stage22 and later runs here skip the intro.
        if (openApp.equals("")) {
            SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
            editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editor.apply();
            final Dialog openDialog = new Dialog(Stage23.this);
            openDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            openDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            openDialog.setContentView(R.layout.intro);
            openDialog.setCanceledOnTouchOutside(false);
            openDialog.setCancelable(false);
            openDialog.show();
            ImageView done = (ImageView) openDialog.findViewById(R.id.btn);
            done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openDialog.dismiss();
                }
            });
            // Sized after show() to cover the full screen width and height.
            openDialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is handled by doing nothing. Other items fall through to the default.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the puzzle whenever another screen, such as DialogActivity or an interstitial,
        // covers this one.
        jigsawView.pauseGame();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the puzzle on every return to the foreground, including right after onCreate.
        jigsawView.resumeGame();
    }

    /**
     * Uses the field, so it acts on the interstitial from the latest click, and it shows nothing
     * until that ad reports loaded.
     */
    private void showInterstitialAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
