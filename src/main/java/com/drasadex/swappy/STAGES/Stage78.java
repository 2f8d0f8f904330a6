/*
 * Runs stage 78 of the puzzle game. It reads the player id, balance and ad unit ids from shared
 * preferences, wires the Stage_78Image view to the step, time and earned labels, and reacts to the
 * view's cleared and game-over events. Clearing the puzzle, or pressing the nextstage button,
 * creates an interstitial whose listener posts a clearstages request to the backend with mode 0 or
 * 1. The JSON reply updates the stored balance and stage counters and decides whether Stage79 or
 * Main_Menu opens next. Both flows share the mInterstitialAd, task, progressDialog and adRequest
 * fields, and showAd acts on whichever interstitial the field holds at that moment.
 */
package com.drasadex.swappy.STAGES;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.drasadex.swappy.view8.GameEventListener;
import com.drasadex.swappy.view8.Stage_78Image;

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

public class Stage78 extends Activity {
    /**
     * Created in each request's onPreExecute and dismissed in its onPostExecute; both request
     * flows reuse this one field.
     */
    private ProgressDialog progressDialog;
    /**
     * Handle to the "play2earn.SHARED_PREFS" file, read once in onCreate; server replies write
     * back to the same file through fresh editors.
     */
    private SharedPreferences sharedPreferences;
    ImageView menuIcon;
    /**
     * Puzzle view that reports steps, time, clear and game over through GameEventListener; it is
     * paused and resumed together with the activity.
     */
    private Stage_78Image jigsawView;
    private TextView levelText, stepText, timeText, earnedText;
    private ImageView menuButton, restartButton, suffleButton;
    /**
     * Reassigned on every clear-dialog button tap and every nextstage tap, so showAd always reads
     * the most recently created interstitial.
     */
    InterstitialAd mInterstitialAd;
    /**
     * All but ads_watched come from preferences in onCreate and are "" when a key is absent;
     * ads_watched is written only by the nextstage listener's b() and d() and read in its c().
     */
    String openApp, userId, signupAmount, BOTTOM_BANNER_ID, FULLSCREEN_BANNER_ID, ads_watched;
    /**
     * Holds the most recently started clearstages request from either flow.
     */
    AsyncTask<String, String, String> task;
    /**
     * Built once in onCreate and reused for the banner and for every interstitial load, so
     * onCreate must run before any button handler.
     */
    AdRequest adRequest;

    /**
     * Builds the screen, loads the banner, installs the puzzle and button listeners, and on the
     * first launch shows the intro dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage78_screen);

        // Every read defaults to "", so a fresh install shows an empty earned label and reaches
        // the intro branch at the end of this method.
        sharedPreferences = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
        openApp = sharedPreferences.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        userId = sharedPreferences.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount = sharedPreferences.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        BOTTOM_BANNER_ID = sharedPreferences.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        FULLSCREEN_BANNER_ID = sharedPreferences.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");

        // These casts require the layout to declare each id with the matching widget type; a
        // mismatch throws ClassCastException at startup.
        jigsawView = (Stage_78Image) findViewById(R.id.jigsawLayout);
        levelText = (TextView) findViewById(R.id.level);
        stepText = (TextView) findViewById(R.id.step);
        timeText = (TextView) findViewById(R.id.time);
        earnedText = (TextView) findViewById(R.id.earned);
        menuIcon = (ImageView) findViewById(R.id.menu);

        // Shows the stored SIGNUP_AMOUNT, which the server replies below overwrite with the
        // "amount" they return.
        earnedText.setText(signupAmount);
        levelText.setText("78");

        // Cast to RelativeLayout below, so the layout's adMobView must be a RelativeLayout for the
        // banner to be attached.
        View adMobView = findViewById(R.id.adMobView);

        // The banner is created in code so that its unit id can come from preferences instead of
        // the layout XML.
        final AdView bannerAdView = new AdView(Stage78.this);
        bannerAdView.setAdSize(AdSize.g);
        bannerAdView.setAdUnitId(BOTTOM_BANNER_ID);
        ((RelativeLayout) adMobView).addView(bannerAdView);
        adRequest = new AdRequest.Builder().build();
        bannerAdView.loadAd(adRequest);

        // Opens DialogActivity on top without finishing this stage, so onPause pauses the puzzle
        // view while the popup is shown.
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent popUp = new Intent(Stage78.this, DialogActivity.class);
                startActivity(popUp);
            }
        });

        // The callbacks below run on the thread the view uses to call them, and they touch widgets
        // directly.
        jigsawView.setImageListener(new GameEventListener() {
            @Override
            public void onStepChanged(int step) {
                // Appending "" turns the int into display text; for example, step 12 becomes "12".
                stepText.setText(step + "");
            }

            @Override
            public void onTimeChanged(int time) {
                timeText.setText(time + "");
            }

            // Shows a dialog that cannot be dismissed by touch or Back, so the player can leave it
            // only through the continue button.
            @Override
            public void onGameCleared() {
                final Dialog dialog = new Dialog(Stage78.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();

                final Button btn = (Button) dialog.findViewById(R.id.btn);
                final Button btndummy = (Button) dialog.findViewById(R.id.btndummy);

                // Runs for 10000 ms and ticks every 1000 ms. Integer division truncates, so 9980
                // ms left shows "Wait for: 9", and the label counts down toward 1 before onFinish.
                new CountDownTimer(10000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        btndummy.setText("Wait for: " + millisUntilFinished / 1000);
                    }

                    // Swaps the countdown label for the real button once the 10 s wait ends.
                    public void onFinish() {
                        btn.setVisibility(View.VISIBLE);
                        btndummy.setVisibility(View.GONE);
                    }
                }.start();
                // Each tap creates a new interstitial, loads it with the shared adRequest and then
                // attaches a listener, so repeated taps each start their own ad and request chain.
                btn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        mInterstitialAd = new InterstitialAd(Stage78.this);
                        mInterstitialAd.setAdUnitId(FULLSCREEN_BANNER_ID);
                        mInterstitialAd.loadAd(adRequest);
                        mInterstitialAd.setAdListener(new AdListener() {
                            // Delegates to showAd, which shows the interstitial only if it has
                            // finished loading.
                            @Override
                            public void a() {
                                Stage78.this.showAd();
                            }

                            // Forwards to c(), so this path also starts the mode 0 clearstages
                            // request.
                            @Override
                            public void b() {
                                c();
                            }

                            // Starts the mode 0 request that records the cleared stage and reads
                            // the new balance.
                            @Override
                            public void c() {
                                task = new AsyncTask<String, String, String>() {
                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        progressDialog = new ProgressDialog(Stage78.this, R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        Drawable drawable = getResources().getDrawable(R.drawable.progressbar);
                                        progressDialog.setIndeterminateDrawable(drawable);
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }

                                    @Override
                                    protected String doInBackground(String... params) {
                                        HttpURLConnection conn = null;
                                        try {
                                            URL url = new URL("https://www.backend.example/swappy/");
                                            conn = (HttpURLConnection) url.openConnection();
                                            conn.setReadTimeout(10000);
                                            conn.setConnectTimeout(15000);
                                            conn.setRequestMethod("POST");
                                            conn.setDoInput(true);
                                            conn.setDoOutput(true);

                                            // Uri.Builder percent-encodes each value.
                                            // getEncodedQuery yields the body without a leading
                                            // "?"; for uid 42 it gives
                                            // "action=clearstages&uid=42&mode=0&stage=78".
                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid", userId)
                                                    .appendQueryParameter("mode", "0")
                                                    .appendQueryParameter("stage", "78");

                                            String query = builder.build().getEncodedQuery();

                                            // Writing to the output stream sends the request. The
                                            // writer is flushed and closed before the response is
                                            // read, so the full body has been sent by then.
                                            OutputStream os = conn.getOutputStream();
                                            BufferedWriter writer = new BufferedWriter(
                                                    new OutputStreamWriter(os, "UTF-8"));
                                            writer.write(query);
                                            writer.flush();
                                            writer.close();

                                            // HttpURLConnection.getInputStream throws IOException
                                            // on 4xx and 5xx statuses, so those replies also end
                                            // up as null.
                                            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                            StringBuilder sb = new StringBuilder();
                                            String linesFromServer;
                                            while ((linesFromServer = reader.readLine()) != null) {
                                                sb.append(linesFromServer);
                                                sb.append("\n");
                                            }
                                            reader.close();
                                            return (sb.toString());
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } finally {
                                            // Runs on both the success and the exception path, so
                                            // the connection is released even after a failed read.
                                            if (conn != null) {
                                                conn.disconnect();
                                            }
                                        }
                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(String returnFromServer) {
                                        try {
                                            progressDialog.dismiss();
                                            // With no reply, the clear dialog stays open, and the
                                            // player can tap the button again to repeat the whole
                                            // ad and request sequence.
                                            if (returnFromServer == null) {
                                                Toast.makeText(Stage78.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }

                                            // getString throws JSONException when a key is
                                            // missing, so "status", "data" and "stagestatus" are
                                            // required while "stagetime" is optional and otherwise
                                            // stays null.
                                            JSONObject clearGameResult = new JSONObject(returnFromServer);

                                            String Status = clearGameResult.getString("status");
                                            String datafromServer = clearGameResult.getString("data");
                                            String StageStage = clearGameResult.getString("stagestatus");
                                            String remainingTimeSecond = null;
                                            if (clearGameResult.has("stagetime")) {
                                                remainingTimeSecond = clearGameResult.getString("stagetime");
                                            }

                                            if (clearGameResult.getString("status") != null) {
                                                // The status must be a decimal integer string,
                                                // because Integer.parseInt throws
                                                // NumberFormatException on anything else.
                                                int statusCode = Integer.parseInt(Status);
                                                if (statusCode == 1) {
                                                    // The "data" value is parsed as a second JSON object
                                                    // carrying amount, total_coin, clearstage and
                                                    // skipstage.
                                                    JSONObject dataFromServer = new JSONObject(datafromServer);
                                                    String totalAmount = dataFromServer.getString("amount");
                                                    String coinWallet = dataFromServer.getString("total_coin");
                                                    String clearStage = dataFromServer.getString("clearstage");
                                                    String skipStage = dataFromServer.getString("skipstage");

                                                    // apply() writes asynchronously, so the values are
                                                    // in memory at once even though the disk write may
                                                    // still be pending when the next activity starts.
                                                    SharedPreferences.Editor amountCoinData = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
                                                    amountCoinData.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", totalAmount);
                                                    amountCoinData.putString("play2earn.SHARED_PREFS.TOTAL_COIN", coinWallet);
                                                    amountCoinData.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStage);
                                                    amountCoinData.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearStage);
                                                    amountCoinData.apply();

                                                    // Example: a stagestatus of "1" opens Stage79, while
                                                    // "0" stores the stage time and returns to the main
                                                    // menu.
                                                    int stageStatus = Integer.parseInt(StageStage);
                                                    if (stageStatus == 1) {
                                                        Intent stage79 = new Intent(Stage78.this, Stage79.class);
                                                        // The dialog is dismissed before finish() so that
                                                        // its window is not left attached to the finished
                                                        // activity.
                                                        dialog.dismiss();
                                                        startActivity(stage79);
                                                        finish();
                                                    } else {
                                                        // If the reply had no "stagetime",
                                                        // remainingTimeSecond is null, and SharedPreferences
                                                        // treats a null putString as removing REMTIME.
                                                        SharedPreferences.Editor timeRem = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
                                                        timeRem.putString("play2earn.SHARED_PREFS.REMTIME", remainingTimeSecond);
                                                        timeRem.apply();

                                                        Intent mainmenu = new Intent(Stage78.this, Main_Menu.class);
                                                        dialog.dismiss();
                                                        startActivity(mainmenu);
                                                        finish();
                                                    }
                                                } else {
                                                    // Any status other than 1 skips the preference
                                                    // updates and still opens Stage79.
                                                    Intent stage79 = new Intent(Stage78.this, Stage79.class);
                                                    dialog.dismiss();
                                                    startActivity(stage79);
                                                    finish();
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Toast.makeText(Stage78.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                };
                                // execute() runs doInBackground on a background thread and then
                                // delivers the result to onPostExecute on the UI thread.
                                task.execute();
                            }

                            @Override
                            public void d() {

                            }
                        });
                    }
                });
                // setLayout is called after show() to stretch the dialog to full width while its
                // height follows the content.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onGameOver() {
                final Dialog dialog = new Dialog(Stage78.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();

                Button retry = (Button) dialog.findViewById(R.id.btn);
                retry.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                        jigsawView.restart();
                    }
                });
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        });

        menuButton = (ImageView) findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing after starting Main_Menu keeps this stage off the back stack.
                Intent mainmenu = new Intent(Stage78.this, Main_Menu.class);
                startActivity(mainmenu);
                finish();
            }
        });

        restartButton = (ImageView) findViewById(R.id.resetButton);
        restartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reset button calls reset on the view, while game-over retry calls restart.
                jigsawView.reset();
            }
        });

        // Starts the skip flow: an interstitial whose listener sends a mode 1 clearstages request
        // only when d() has set ads_watched to "yes".
        suffleButton = (ImageView) findViewById(R.id.nextstage);
        suffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Each tap replaces mInterstitialAd and loads it again with the shared adRequest;
                // the listener is attached after loadAd.
                mInterstitialAd = new InterstitialAd(Stage78.this);
                mInterstitialAd.setAdUnitId(FULLSCREEN_BANNER_ID);
                mInterstitialAd.loadAd(adRequest);

                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void a() {
                        // Same as in the clear flow: the ad shows only if it has loaded.
                        Stage78.this.showAd();
                    }

                    @Override
                    public void b() {
                        // Marks the ad as not watched, so a later c() sends no request.
                        ads_watched = "no";
                    }

                    @Override
                    public void c() {
                        // Example: d() sets "yes" and then c() posts the request; b() sets "no"
                        // and then c() does nothing.
                        if (ads_watched.equals("yes")) {
                            task = new AsyncTask<String, String, String>() {
                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    // Same blocking, non-cancellable spinner as in the clear flow,
                                    // shared through the progressDialog field.
                                    progressDialog = new ProgressDialog(Stage78.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    Drawable drawable = getResources().getDrawable(R.drawable.progressbar);
                                    progressDialog.setIndeterminateDrawable(drawable);
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                @Override
                                protected String doInBackground(String... params) {
                                    HttpURLConnection conn = null;
                                    // Same POST as in the clear flow, apart from the mode value in
                                    // the body.
                                    try {
                                        URL url = new URL("https://www.backend.example/swappy/");
                                        conn = (HttpURLConnection) url.openConnection();
                                        conn.setReadTimeout(10000);
                                        conn.setConnectTimeout(15000);
                                        conn.setRequestMethod("POST");
                                        conn.setDoInput(true);
                                        conn.setDoOutput(true);

                                        // Differs from the clear flow only in mode "1"; for uid 42
                                        // the body is "action=clearstages&uid=42&mode=1&stage=78".
                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", userId)
                                                .appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage", "78");

                                        String query = builder.build().getEncodedQuery();

                                        OutputStream os = conn.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(
                                                new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(query);
                                        writer.flush();
                                        writer.close();

                                        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                        StringBuilder sb = new StringBuilder();
                                        String linesFromServer;
                                        while ((linesFromServer = reader.readLine()) != null) {
                                            sb.append(linesFromServer);
                                            sb.append("\n");
                                        }
                                        reader.close();
                                        return (sb.toString());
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
                                protected void onPostExecute(String returnFromServer) {
                                    try {
                                        // Dismissed first, so the spinner closes whether the reply
                                        // is null, valid or malformed.
                                        progressDialog.dismiss();
                                        if (returnFromServer == null) {
                                            Toast.makeText(Stage78.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }

                                        JSONObject clearGameResult = new JSONObject(returnFromServer);

                                        // As in the clear flow, "status", "data" and "stagestatus"
                                        // must be present, and "stagetime" is optional.
                                        String Status = clearGameResult.getString("status");
                                        String datafromServer = clearGameResult.getString("data");
                                        String StageStage = clearGameResult.getString("stagestatus");
                                        String remainingTimeSecond = null;
                                        if (clearGameResult.has("stagetime")) {
                                            remainingTimeSecond = clearGameResult.getString("stagetime");
                                        }

                                        if (clearGameResult.getString("status") != null) {
                                            int statusCode = Integer.parseInt(Status);
                                            if (statusCode == 1) {
                                                JSONObject dataFromServer = new JSONObject(datafromServer);
                                                String totalAmount = dataFromServer.getString("amount");
                                                dataFromServer.getString("total_coin");
                                                String clearStage = dataFromServer.getString("clearstage");
                                                String skipStage = dataFromServer.getString("skipstage");

                                                // Only the amount and the two stage counters are
                                                // stored here; TOTAL_COIN keeps its previous value.
                                                SharedPreferences.Editor amountCoinData = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
                                                amountCoinData.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", totalAmount);
                                                amountCoinData.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStage);
                                                amountCoinData.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearStage);
                                                amountCoinData.apply();

                                                int stageStatus = Integer.parseInt(StageStage);
                                                // No clear dialog exists in this flow, so the
                                                // activity switches without a dismiss.
                                                if (stageStatus == 1) {
                                                    Intent stage79 = new Intent(Stage78.this, Stage79.class);
                                                    startActivity(stage79);
                                                    finish();
                                                } else {
                                                    SharedPreferences.Editor timeRem = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
                                                    // A missing "stagetime" leaves this value null,
                                                    // which removes REMTIME.
                                                    timeRem.putString("play2earn.SHARED_PREFS.REMTIME", remainingTimeSecond);
                                                    timeRem.apply();

                                                    Intent mainmenu = new Intent(Stage78.this, Main_Menu.class);
                                                    startActivity(mainmenu);
                                                    finish();
                                                }
                                            } else {
                                                // A status other than 1 opens Stage79 without
                                                // storing anything.
                                                Intent stage79 = new Intent(Stage78.this, Stage79.class);
                                                startActivity(stage79);
                                                finish();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        // On malformed JSON only a toast is shown, and the player
                                        // stays on this stage.
                                        e.printStackTrace();
                                        Toast.makeText(Stage78.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };
                            task.execute();
                        }
                    }

                    @Override
                    public void d() {
                        // Marks the ad as watched; c() checks this value before it sends the mode
                        // 1 request.
                        ads_watched = "yes";
                    }
                });

            }
        });

        // OPEN_APP is "" only before its first write, so the intro shows on the first launch of
        // this stage.
        if (openApp.equals("")) {
            // The flag is saved before the dialog appears, so recreating the activity while the
            // intro is open does not show it a second time.
            SharedPreferences.Editor openAppEditor = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
            openAppEditor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            openAppEditor.apply();

            final Dialog dialog = new Dialog(Stage78.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.intro);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();

            ImageView ok = (ImageView) dialog.findViewById(R.id.btn);
            ok.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Both dimensions are MATCH_PARENT, so the intro covers the whole screen, unlike the
            // width-only result dialogs.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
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
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        jigsawView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        jigsawView.resume();
    }

    /**
     * Called from a() in both listeners. It reads the field rather than the listener's own ad, and
     * it does nothing if that ad has not loaded yet.
     */
    private void showAd() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
}
