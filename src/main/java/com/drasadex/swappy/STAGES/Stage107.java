/*
 * Runs puzzle stage 107: it hosts a jigsaw view, copies its step and time counts into text views,
 * and shows a banner ad along the bottom. Solving the puzzle opens a locked dialog that counts
 * down ten seconds before showing a continue button; that button loads an interstitial whose
 * listener posts the stage clear to the server with mode "0". The next-stage button loads an
 * interstitial too, but posts with mode "1" only if the listener's d override has set adAccepted
 * to "yes" before c runs. Both replies are handled the same way: balances go into the shared
 * preferences file read at start, then the reply opens Stage108 or the main menu.
 */
package com.drasadex.swappy.STAGES;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import com.drasadex.swappy.view11.Stage_107Image;
import com.drasadex.swappy.view11.JigsawListener4;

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

public class Stage107 extends Activity {
    /**
     * Created in each request task's onPreExecute and dismissed in its handleResponse; both
     * request flows share this one field, so a newer task replaces the reference.
     */
    private ProgressDialog progressDialog;
    /**
     * Ad unit ids come from preferences in onCreate and are the empty string when the key was
     * never stored.
     */
    String fullscreenAdId;
    String bottomAdId;
    private SharedPreferences prefs;
    /**
     * An empty openAppFlag means the intro dialog has not been shown yet. adAccepted starts null
     * and is written only by the next-stage listener's b and d overrides. Because it is a field,
     * its value carries over from one ad to the next.
     */
    String openAppFlag, userId, adAccepted, signupAmount;
    private Stage_107Image jigsawView;
    private TextView levelText, stepText, timeText, earnedText;
    /**
     * Holds whichever request task was created last.
     */
    AsyncTask<String, String, String> requestTask;
    private ImageView menuButton, resetButton, nextStageButton;
    ImageView menuIcon;
    /**
     * Built once in onCreate and reused for the banner and for every interstitial load.
     */
    AdRequest adRequest;
    /**
     * Replaced on every ad-button click; showInterstitial reads this field, so it always acts on
     * the most recently created ad.
     */
    InterstitialAd interstitialAd;
    /**
     * Wires the whole screen. setContentView must run before any findViewById call, and every
     * listener below reads fields that are set here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage107_screen);

        // Every read uses "" as its default, so a missing key gives an empty string rather than
        // null; the intro check at the end of onCreate relies on this.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
        openAppFlag = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
        jigsawView = (Stage_107Image) findViewById(R.id.jigsawLayout);

        levelText = (TextView) findViewById(R.id.level);
        stepText = (TextView) findViewById(R.id.step);
        timeText = (TextView) findViewById(R.id.time);
        earnedText = (TextView) findViewById(R.id.earned);
        menuIcon = (ImageView) findViewById(R.id.menu);

        // Shows the stored amount exactly as saved; it is blank if nothing was stored.
        earnedText.setText(signupAmount);
        levelText.setText("107");

        RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.adMobView);

        // The banner is built in code and placed in the layout container. Its ad unit id must be
        // set before loadAd is called.
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.g);
        mAdView.setAdUnitId(bottomAdId);
        adContainer.addView(mAdView);
        adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Opens DialogActivity without finishing, so this stage stays underneath on the back
        // stack.
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent goDefault = new Intent(Stage107.this, DialogActivity.class);
                startActivity(goDefault);
            }
        });

        // Receives solve, step, time and game-over events from the jigsaw view and turns them into
        // UI updates and dialogs.
        jigsawView.setImageListener(new JigsawListener4() {
            @Override
            public void onPuzzleSolved() {
                // The clear dialog has no title and a transparent window background, so only the
                // cleargame layout is visible.
                final Dialog dialog = new Dialog(Stage107.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                final Window window = dialog.getWindow();
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                // Back and outside taps cannot close it; only the server reply handlers dismiss
                // it, on their navigation paths.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                final Button dialogButton = (Button) dialog.findViewById(R.id.btn);
                final Button dialogButton1 = (Button) dialog.findViewById(R.id.btndummy);

                // Counts 10000 ms down in 1000 ms ticks. The label uses integer division, so 6400
                // ms remaining shows "Wait for: 6".
                new CountDownTimer(10000, 1000) {

                    public void onTick(long millisUntilFinished) {
                        dialogButton1.setText("Wait for: " + millisUntilFinished / 1000);
                    }

                    // When the countdown ends, the placeholder button is hidden and the real
                    // continue button is shown in its place.
                    public void onFinish() {
                        dialogButton.setVisibility(View.VISIBLE);
                        dialogButton1.setVisibility(View.GONE);
                    }
                }.start();
                // Each click builds a fresh interstitial, stores it in the shared field and
                // attaches a new listener.
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        interstitialAd = new InterstitialAd(Stage107.this);
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        interstitialAd.loadAd(adRequest);
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void a() {
                                showInterstitial();
                            }

                            @Override
                            public void b() {
                                c();
                            }

                            @Override
                            public void c() {
                                // The network call runs in doInBackground off the main thread.
                                // onPreExecute shows the progress dialog first, and onPostExecute
                                // hands the body back on the main thread.
                                requestTask = new AsyncTask<String, String, String>() {
                                    @Override
                                    protected String doInBackground(String... params) {
                                        Uri.Builder builder = null;
                                        HttpURLConnection conn = null;
                                        BufferedReader reader = null;
                                        try {
                                            // The request is a POST with a form-encoded body, not
                                            // a GET with a query string.
                                            URL url = new URL("https://stages.example/api/");
                                            conn = (HttpURLConnection)url.openConnection();
                                            // Timeouts are in milliseconds: 15 s to connect and 10
                                            // s for each read.
                                            conn.setReadTimeout(10000);
                                            conn.setConnectTimeout(15000);
                                            conn.setRequestMethod("POST");
                                            conn.setDoInput(true);
                                            conn.setDoOutput(true);
                                            // Uri.Builder is used only to produce a
                                            // percent-encoded body, for example
                                            // action=clearstages&uid=u%201&mode=0&stage=107 for
                                            // the uid "u 1".
                                            builder = new Uri.Builder()
                                                    .appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid", userId)
                                                    .appendQueryParameter("mode", "0")
                                                    .appendQueryParameter("stage", "107");
                                            String query = builder.build().getEncodedQuery();
                                            OutputStream os = conn.getOutputStream();
                                            BufferedWriter writer = new BufferedWriter(
                                                    new OutputStreamWriter(os, "UTF-8"));
                                            // The body is written as UTF-8. Closing the writer
                                            // finishes the request body before the response is
                                            // read.
                                            writer.write(query);
                                            writer.flush();
                                            writer.close();
                                            reader = new BufferedReader(
                                                    new InputStreamReader(conn.getInputStream()));
                                            StringBuilder sb = new StringBuilder();
                                            String line = null;
                                            // The lines are rejoined with "\n", so the text always
                                            // ends in a newline; JSONObject ignores trailing
                                            // whitespace.
                                            while ((line = reader.readLine()) != null) {
                                                sb.append(line).append("\n");
                                            }
                                            return sb.toString();

                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } finally {
                                            if (reader != null) {
                                                try {
                                                    reader.close();
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            if (conn != null) {
                                                conn.disconnect();
                                            }
                                        }
                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(String result) {
                                        handleResponse(result);
                                    }

                                    // Expects keys status, data and stagestatus, plus an optional
                                    // stagetime. getString turns a nested object into its JSON
                                    // text, so data parses whether the server sends an object or a
                                    // string that holds JSON.
                                    protected void handleResponse(String response) {
                                        try {
                                            // The progress dialog is dismissed first, so it closes
                                            // on every path: a null body, a parse error or
                                            // navigation.
                                            progressDialog.dismiss();
                                            // The request failed, there is nothing to parse
                                            if (response == null) {
                                                Toast.makeText(Stage107.this, "Network error, please try again", Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                            // A missing required key throws JSONException and
                                            // shows the toast. The clear dialog stays open with
                                            // its button visible, so the player can tap it again.
                                            JSONObject object = new JSONObject(response);
                                            String status = object.getString("status");
                                            String responseData = object.getString("data");
                                            String stageStatus = object.getString("stagestatus");
                                            // stagetime stays null when the key is absent.
                                            String stagetime = null;
                                            if(object.has("stagetime")){
                                            stagetime = object.getString("stagetime");}
                                            if (object.getString("status") != null) {
                                                // For example, status "1" with stagestatus "1" opens
                                                // Stage108. Status "1" with stagestatus "0" saves
                                                // REMTIME and opens the main menu. Any other status
                                                // opens Stage108 without saving anything.
                                                if (Integer.parseInt(status) == 1) {
                                                    // dataObject must contain amount, total_coin,
                                                    // clearstage and skipstage; if any is missing, the
                                                    // catch block runs before anything is saved.
                                                    JSONObject dataObject = new JSONObject(responseData);
                                                    String amount = dataObject.getString("amount");
                                                    String total_coin = dataObject.getString("total_coin");
                                                    String clearstage = dataObject.getString("clearstage");
                                                    String skipstage = dataObject.getString("skipstage");
                                                    // apply writes to disk in the background, but the
                                                    // in-memory preferences update at once, so the next
                                                    // activity already reads the new values.
                                                    SharedPreferences.Editor prefsEditor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    prefsEditor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                    prefsEditor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", total_coin);
                                                    prefsEditor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
                                                    prefsEditor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
                                                    prefsEditor.apply();
                                                    if (Integer.parseInt(stageStatus) == 1) {
                                                        dialog.dismiss();
                                                        Intent i1 = new Intent(Stage107.this, Stage108.class);
                                                        startActivity(i1);
                                                        finish();
                                                    } else {
                                                        SharedPreferences.Editor editor = Stage107.this.getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                        // If stagetime was absent, putString with null
                                                        // removes REMTIME instead of storing a value.
                                                        editor.putString("play2earn.SHARED_PREFS.REMTIME", stagetime);
                                                        editor.apply();
                                                        dialog.dismiss();
                                                        Intent i1 = new Intent(Stage107.this, Main_Menu.class);
                                                        startActivity(i1);
                                                        finish();
                                                    }
                                                } else {
                                                    // A non-1 status still advances to Stage108 and
                                                    // leaves the preferences untouched.
                                                    dialog.dismiss();
                                                    Intent i1 = new Intent(Stage107.this, Stage108.class);
                                                    startActivity(i1);
                                                    finish();
                                                }
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Toast.makeText(Stage107.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                        }
                                    }

                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        progressDialog = new ProgressDialog(Stage107.this, R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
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
                // setLayout runs after show so the dialog window spans the full screen width.
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onStepChanged(final int step) {
                // Converts the int to text by string concatenation; it is called with each new
                // step count from the view.
                Stage107.this.stepText.setText(step + "");
            }

            @Override
            public void onTimeChanged(final int time) {
                Stage107.this.timeText.setText(time + "");
            }

            @Override
            public void onGameOver() {
                // The game-over dialog is also locked against back and outside taps; its only
                // button restarts the puzzle.
                final Dialog dialog1 = new Dialog(Stage107.this);
                dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                final Window window = dialog1.getWindow();
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog1.setContentView(R.layout.gameover);
                dialog1.setCanceledOnTouchOutside(false);
                dialog1.setCancelable(false);
                dialog1.show();
                final Button dialogButton = (Button) dialog1.findViewById(R.id.btn);
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog1.dismiss();
                        // The dialog is dismissed before the restart, so the new round starts with
                        // no dialog over the board.
                        jigsawView.restart();
                    }
                });
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        });
        // Unlike the top menu icon, this button finishes the stage when it goes to the main menu.
        menuButton = (ImageView) findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent goMenu = new Intent(Stage107.this, Main_Menu.class);
                startActivity(goMenu);
                finish();
            }
        });

        resetButton = (ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 重置
                jigsawView.reset();
            }
        });

        // Lets the player leave the stage without solving it; the server is told through mode "1".
        nextStageButton = (ImageView) findViewById(R.id.nextstage);
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interstitialAd = new InterstitialAd(Stage107.this);
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void a() {
                        showInterstitial();
                    }

                    @Override
                    public void b() {
                        // Records "no" so that a later c call for this ad posts nothing.
                        adAccepted = "no";
                    }

                    @Override
                    public void c() {
                        // Posts only when d has run and set "yes" before c. With "no", nothing
                        // happens, and the player stays on this stage with no message.
                        if (adAccepted.equals("yes")) {
                            requestTask = new AsyncTask<String, String, String>() {
                                @Override
                                protected String doInBackground(String... params) {
                                    Uri.Builder builder = null;
                                    HttpURLConnection conn = null;
                                    try {
                                        URL url = new URL("https://stages.example/api/");
                                        conn = (HttpURLConnection) url.openConnection();
                                        conn.setReadTimeout(10000);
                                        conn.setConnectTimeout(15000);
                                        conn.setRequestMethod("POST");
                                        conn.setDoInput(true);
                                        conn.setDoOutput(true);
                                        builder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", userId)
                                                .appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage", "107");
                                        String query = builder.build().getEncodedQuery();
                                        OutputStream os = conn.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(
                                                new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(query);
                                        writer.flush();
                                        writer.close();
                                        // This reader is closed only on the success path; the
                                        // finally block below closes only the connection.
                                        BufferedReader reader = new BufferedReader(
                                                new InputStreamReader(conn.getInputStream()));
                                        StringBuilder sb = new StringBuilder();
                                        String line = null;
                                        while ((line = reader.readLine()) != null) {
                                            sb.append(line).append("\n");
                                        }
                                        reader.close();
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
                                protected void onPostExecute(String result) {
                                    handleResponse(result);
                                }

                                protected void handleResponse(String response) {
                                    try {
                                        progressDialog.dismiss();
                                        // The request failed, there is nothing to parse
                                        if (response == null) {
                                            // Uses a longer toast and different wording than the
                                            // solve flow, but likewise leaves the player on this
                                            // stage.
                                            Toast.makeText(Stage107.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        JSONObject object = new JSONObject(response);
                                        String status = object.getString("status");
                                        String responseData = object.getString("data");
                                        String stageStatus = object.getString("stagestatus");
                                        String stagetime = null;
                                        if(object.has("stagetime")){
                                            stagetime = object.getString("stagetime");}
                                        if (object.getString("status") != null) {
                                            if (Integer.parseInt(status) == 1) {
                                                JSONObject dataObject = new JSONObject(responseData);
                                                String amount = dataObject.getString("amount");
                                                // total_coin is read but never stored. It is still
                                                // required, because a missing key throws and blocks
                                                // every save.
                                                dataObject.getString("total_coin");
                                                String clearstage = dataObject.getString("clearstage");
                                                String skipstage = dataObject.getString("skipstage");
                                                SharedPreferences.Editor prefsEditor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                prefsEditor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                prefsEditor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
                                                prefsEditor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
                                                prefsEditor.apply();
                                                // Same branch table as the solve flow. There is no
                                                // clear dialog here, so nothing is dismissed before
                                                // navigating.
                                                if (Integer.parseInt(stageStatus) == 1) {
                                                    Intent i1 = new Intent(Stage107.this, Stage108.class);
                                                    startActivity(i1);
                                                    finish();
                                                } else {
                                                    SharedPreferences.Editor editor = Stage107.this.getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    editor.putString("play2earn.SHARED_PREFS.REMTIME", stagetime);
                                                    editor.apply();
                                                    Intent i1 = new Intent(Stage107.this, Main_Menu.class);
                                                    startActivity(i1);
                                                    finish();
                                                }
                                            } else {
                                                Intent i1 = new Intent(Stage107.this, Stage108.class);
                                                startActivity(i1);
                                                finish();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(Stage107.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }

                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    progressDialog = new ProgressDialog(Stage107.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }
                            };
                            requestTask.execute();
                        }

                    }

                    @Override
                    public void d() {
                        // The d override marks the ad as accepted; this is the only place in the
                        // file that enables the skip request.
                        adAccepted = "yes";
                    }
                });
            }
        });

        // The flag is written before the intro is shown, so the intro appears only while the
        // preferences file lacks OPEN_APP.
        if (openAppFlag.equals("")) {
            SharedPreferences.Editor prefsEditor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
            prefsEditor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            prefsEditor.apply();
            final Dialog dialog = new Dialog(Stage107.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            final Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.intro);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
            final ImageView dialogButton = (ImageView) dialog.findViewById(R.id.btn);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Unlike the clear and game-over dialogs, the intro fills the whole screen in both
            // directions.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }


    /**
     * Returning true makes the inflated menu visible.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings item is consumed with no action; every other item goes to the default
        // handling.
        if (item.getItemId() == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Pauses the jigsaw view whenever the activity leaves the foreground; onResume below makes the
     * matching resume call.
     */
    @Override
    protected void onPause() {
        super.onPause();

        jigsawView.pause();
    }

    /**
     * Resumes the jigsaw view, matching the pause in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();

        jigsawView.resume();
    }
    /**
     * Shows the interstitial stored in the field only once it reports loaded; otherwise it does
     * nothing and does not retry.
     */
    private void showInterstitial() {

        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
