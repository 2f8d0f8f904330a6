/*
 * Runs stage 162 of a swap puzzle. onCreate reads the user id, balance and ad unit ids from the
 * app's shared preferences, binds the Stage_162Image view, and answers its PuzzleListener
 * callbacks by updating the step and time labels or by showing dialogs. Solving the puzzle, or
 * pressing the next-stage button, creates an interstitial ad whose listener callbacks start an
 * AsyncTask. That task posts a clearstages request for stage 162 to the game server, with mode 0
 * for a solve and mode 1 for the next button. handleResponse stores the returned values in the
 * same preferences and moves on to Stage163 or Main_Menu.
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
import com.drasadex.swappy.view17.Stage_162Image;
import com.drasadex.swappy.view17.PuzzleListener;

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
 * The fields below are set up in onCreate and then read and overwritten later by the anonymous
 * listeners and tasks created there.
 */
public class Stage162 extends Activity {
    /**
     * stepText and timeText show the counters the puzzle view reports through onStepChanged and
     * onTimeChanged; levelText is set to the fixed text 162.
     */
    private TextView stepText;
    private TextView timeText;
    private TextView levelText;

    ImageView menuIcon;
    /**
     * Shows the SIGNUP_AMOUNT value read once in onCreate; it is not refreshed here when a
     * response stores a new amount, because each branch that stores one then finishes this
     * activity.
     */
    private TextView earnedText;
    private Stage_162Image puzzleView;
    private ImageView menuButton;
    private ImageView resetButton;
    private ImageView nextButton;

    /**
     * The preferences file the rest of the app shares; the response handlers reopen the same file
     * by name to get their editors.
     */
    private SharedPreferences prefs;
    /**
     * Read once in onCreate, each falling back to an empty string when its key is absent, so
     * openAppFlag is empty until OPEN_APP has been written and userId or the ad ids may also be
     * empty.
     */
    String openAppFlag, userId, amount, fullscreenAdId, bottomAdId;
    /**
     * Holds the request task started most recently; each new task replaces the reference.
     */
    AsyncTask<String, String, String> requestTask;
    /**
     * Created in each task's onPreExecute and dismissed at the start of handleResponse; it is not
     * cancelable, so it blocks input for the whole request.
     */
    private ProgressDialog progressDialog;
    /**
     * Replaced on every confirm or next-button press; showInterstitial always acts on the instance
     * created last.
     */
    InterstitialAd interstitial;
    /**
     * Built once in onCreate and reused for the banner and for every interstitial load.
     */
    AdRequest adRequest;
    /**
     * Set to "yes" by the next-button listener's d() and to "no" by its b(), then read in its c();
     * it starts as null and keeps its value across presses.
     */
    String adConfirmed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage162_screen);

        // Every key read below lives in this one file, and getString returns "" for any key that
        // has never been written.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
        openAppFlag = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        amount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");

        // The ids come from stage162_screen; jigsawLayout must be a Stage_162Image, or this cast
        // throws ClassCastException.
        puzzleView = (Stage_162Image) findViewById(R.id.jigsawLayout);
        levelText = (TextView) findViewById(R.id.level);
        stepText = (TextView) findViewById(R.id.step);
        timeText = (TextView) findViewById(R.id.time);
        earnedText = (TextView) findViewById(R.id.earned);
        menuIcon = (ImageView) findViewById(R.id.menu);

        earnedText.setText(amount);
        levelText.setText("162");

        // The banner is built in code and added to the adMobView container, which must be a
        // RelativeLayout for the cast to succeed; its unit id comes from AD_ID_BOTTOM.
        View adMobView = findViewById(R.id.adMobView);
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.g);
        adView.setAdUnitId(bottomAdId);
        ((RelativeLayout) adMobView).addView(adView);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Opens DialogActivity on top of this stage without finishing it, so going back returns to
        // the running puzzle.
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Stage162.this, DialogActivity.class);
                startActivity(intent);
            }
        });

        // Receives progress and result events from the puzzle view; each callback touches only
        // this activity's views, dialogs and fields.
        puzzleView.setImageListener(new PuzzleListener() {
            @Override
            public void onStepChanged(int step) {
                // Concatenating with an empty string turns the int into text, so step 12 shows as
                // "12".
                stepText.setText("" + step);
            }

            @Override
            public void onPuzzleSolved() {
                // The clear dialog ignores outside touches and the back key. Only the navigation
                // branches of handleResponse dismiss it, so after a failed request it stays open
                // and the confirm button can be pressed again.
                final Dialog dialog = new Dialog(Stage162.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                final Button confirmButton = (Button) dialog.findViewById(R.id.btn);
                final Button buttonDummy = (Button) dialog.findViewById(R.id.btndummy);
                // Ten-second countdown that ticks every second. The dummy button shows the whole
                // seconds left, found by integer division, so 7400 ms left shows "Wait for: 7".
                CountDownTimer timer = new CountDownTimer(10 * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        buttonDummy.setText("Wait for: " + (millisUntilFinished / 1000));
                    }

                    @Override
                    public void onFinish() {
                        // At the end of the countdown the real confirm button is made visible and
                        // the dummy is removed from the layout.
                        confirmButton.setVisibility(View.VISIBLE);
                        buttonDummy.setVisibility(View.GONE);
                    }
                };
                timer.start();
                // Each press builds a new interstitial with the fullscreen unit id and the shared
                // adRequest. The server request does not start from this click but from the ad
                // listener's callbacks.
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        interstitial = new InterstitialAd(Stage162.this);
// Insert the Ad Unit ID
                        interstitial.setAdUnitId(fullscreenAdId);
                        interstitial.loadAd(adRequest);
                        // The listener is attached after loadAd. Here d() does nothing, a() shows
                        // the ad through showInterstitial, and b() calls c(), so the request is
                        // sent from either b() or c().
                        interstitial.setAdListener(new AdListener() {
                            @Override
                            public void d() {
                            }

                            @Override
                            public void a() {
                                showInterstitial();
                            }

                            @Override
                            public void b() {
                                // Calls this listener's own c(), so the same request code runs
                                // whichever of the two callbacks fires.
                                c();
                            }

                            @Override
                            public void c() {
                                // A raw AsyncTask. onPreExecute shows the progress dialog,
                                // doInBackground runs sendRequest off the UI thread, and
                                // onPostExecute passes its String result to handleResponse back on
                                // the UI thread.
                                requestTask = new AsyncTask() {
                                    @Override
                                    protected Object doInBackground(Object[] arg) {
                                        // execute() is called with no arguments, and sendRequest
                                        // never reads its parameters; everything it sends comes
                                        // from fields and literals.
                                        return sendRequest((String[]) arg);
                                    }

                                    @Override
                                    protected void onPostExecute(Object result) {
                                        handleResponse((String) result);
                                        return;
                                    }

                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        progressDialog = new ProgressDialog(Stage162.this, R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }

                                    // Posts a form-encoded body and returns the full response
                                    // text, or null on any IOException; callers treat null as a
                                    // failed request.
                                    protected String sendRequest(String... arg) {
                                        String result;
                                        HttpURLConnection connection = null;
                                        try {
                                            URL url = new URL("https://www.game-server.example/swappy/");
                                            connection = (HttpURLConnection) url.openConnection();
                                            // Waits up to 15 s to connect and up to 10 s on each
                                            // read; a timeout throws an IOException, which gives
                                            // null.
                                            connection.setReadTimeout(10000);
                                            connection.setConnectTimeout(15000);
                                            connection.setRequestMethod("POST");
                                            connection.setDoInput(true);
                                            connection.setDoOutput(true);

                                            // Builds only the query part. With mode 0 the body is
                                            // action=clearstages&uid=<userId>&mode=0&stage=162,
                                            // and getEncodedQuery percent-encodes userId.
                                            Uri.Builder builder = new Uri.Builder().appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid", userId)
                                                    .appendQueryParameter("mode", "0")
                                                    .appendQueryParameter("stage", "162");

                                            String query = builder.build().getEncodedQuery();

                                            // The body is written and the writer closed before
                                            // getInputStream reads the reply; an HTTP error status
                                            // makes getInputStream throw, which also ends in null.
                                            OutputStream os = connection.getOutputStream();
                                            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                            writer.write(query);
                                            writer.flush();
                                            writer.close();

                                            BufferedReader inReader = new BufferedReader(new InputStreamReader((connection.getInputStream())));

                                            StringBuilder response = new StringBuilder();
                                            String line;

                                            // Each line gets a trailing newline, so a one-line
                                            // reply {"status":"1"} becomes that text plus "\n";
                                            // JSONObject ignores the trailing whitespace when
                                            // parsing.
                                            while ((line = inReader.readLine()) != null) {
                                                response.append(line).append("\n");
                                            }
                                            inReader.close();

                                            result = response.toString();

                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            result = null;
                                        } finally {
                                            // disconnect runs on both success and failure;
                                            // connection is still null only if opening the URL
                                            // threw.
                                            if (connection != null) {
                                                connection.disconnect();
                                            }
                                        }
                                        return result;
                                    }

                                    // Runs on the UI thread. It either shows a toast and stays on
                                    // this stage, or saves the server values and leaves for
                                    // another activity.
                                    protected void handleResponse(String result) {
                                        try {
                                            // Dismissed before any check, so the blocking spinner
                                            // goes away on every outcome, including a null or
                                            // malformed reply.
                                            progressDialog.dismiss();
                                            // request failed, nothing to parse
                                            if (result == null) {
                                                Toast.makeText(Stage162.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            // status, data and stagestatus are required: getString
                                            // throws JSONException for a missing key, which
                                            // reaches the catch and shows the second toast.
                                            // stagetime is optional and stays null when absent.
                                            JSONObject object = new JSONObject(result);
                                            String status = object.getString("status");
                                            String data = object.getString("data");
                                            String stageStatus = object.getString("stagestatus");
                                            String stageTime = null;
                                            if (object.has("stagetime")) {
                                                stageTime = object.getString("stagetime");
                                            }
                                            if (object.getString("status") != null) {
                                                // status is compared as an integer. "1" takes the
                                                // saving branch, while "0" goes straight to Stage163
                                                // without storing anything.
                                                if (Integer.parseInt(status) == 1) {
                                                    // data holds a nested JSON object encoded as a
                                                    // string; its four keys are required in the same
                                                    // way.
                                                    JSONObject dataObj = new JSONObject(data);
                                                    String am = dataObj.getString("amount");
                                                    String ttlAmount = dataObj.getString("total_coin");
                                                    String clStage = dataObj.getString("clearstage");
                                                    String skStage = dataObj.getString("skipstage");

                                                    // The server values overwrite the local balance,
                                                    // total coins and the skip and clear counters. apply
                                                    // writes them in the background, and the calls are
                                                    // made before navigation.
                                                    SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", am);
                                                    editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", ttlAmount);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skStage);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clStage);
                                                    editor.apply();

                                                    // A stagestatus of 1 moves on to Stage163. Any other
                                                    // number stores stagetime under REMTIME, null if it
                                                    // was absent, and returns to Main_Menu.
                                                    if (Integer.parseInt(stageStatus) == 1) {
                                                        Intent intent = new Intent(Stage162.this, Stage163.class);
                                                        // The clear dialog is dismissed before finish, so it
                                                        // is not left attached to the finishing activity.
                                                        dialog.dismiss();
                                                        startActivity(intent);
                                                        finish();
                                                    } else {
                                                        SharedPreferences.Editor editor1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                        editor1.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
                                                        editor1.apply();

                                                        Intent intent = new Intent(Stage162.this, Main_Menu.class);
                                                        dialog.dismiss();
                                                        startActivity(intent);
                                                        finish();
                                                    }

                                                } else {
                                                    // A non-1 status still moves on to Stage163 but
                                                    // leaves all stored values untouched.
                                                    Intent intent = new Intent(Stage162.this, Stage163.class);
                                                    dialog.dismiss();
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Toast.makeText(Stage162.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                };
                                requestTask.execute();
                            }
                        });
                    }
                });
                // Called after show, this gives the dialog the full window width and a height that
                // fits its content.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onGameOver() {
                // The game-over dialog also cannot be cancelled; its button is the only way out,
                // and it closes the dialog and calls restart on the puzzle view.
                final Dialog dialog = new Dialog(Stage162.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                Button confirmButton = (Button) dialog.findViewById(R.id.btn);
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        puzzleView.restart();
                    }
                });
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onTimeChanged(int seconds) {
                // Shows the seconds value the puzzle view reports, converted to text the same way
                // as the step count.
                timeText.setText("" + seconds);
            }
        });

        // Returns to Main_Menu and finishes this stage, so back does not return to this puzzle.
        menuButton = (ImageView) findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Stage162.this, Main_Menu.class);
                startActivity(intent);
                finish();
            }
        });

        resetButton = (ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls reset on the puzzle view, which is separate from the restart used after
                // game over.
                puzzleView.reset();
            }
        });

        // Sends the same clearstages request with mode 1, gated by the interstitial callbacks. No
        // clear dialog is open on this path, so its handler has nothing to dismiss.
        nextButton = (ImageView) findViewById(R.id.nextstage);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interstitial = new InterstitialAd(Stage162.this);
// Insert the Ad Unit ID
                interstitial.setAdUnitId(fullscreenAdId);
                interstitial.loadAd(adRequest);
                // d() records "yes" and b() records "no". c() sends the request only when the
                // value last recorded is "yes", and because the field persists, a "yes" left from
                // an earlier press still counts if neither d() nor b() runs this time.
                interstitial.setAdListener(new AdListener() {
                    @Override
                    public void d() {
                        adConfirmed = "yes";
                    }

                    @Override
                    public void a() {
                        showInterstitial();
                    }

                    @Override
                    public void b() {
                        adConfirmed = "no";
                    }

                    @Override
                    public void c() {
                        // Calling equals on the literal avoids a NullPointerException while
                        // adConfirmed is still null; in that case nothing is sent.
                        if ("yes".equals(adConfirmed)) {
                            requestTask = new AsyncTask() {
                                @Override
                                protected Object doInBackground(Object[] arg) {
                                    return sendRequest((String[]) arg);
                                }

                                @Override
                                protected void onPostExecute(Object result) {
                                    handleResponse((String) result);
                                    return;
                                }

                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    progressDialog = new ProgressDialog(Stage162.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                protected String sendRequest(String... arg) {
                                    String result;
                                    HttpURLConnection connection = null;
                                    try {
                                        URL url = new URL("https://www.game-server.example/swappy/");
                                        connection = (HttpURLConnection) url.openConnection();
                                        connection.setReadTimeout(10000);
                                        connection.setConnectTimeout(15000);
                                        connection.setRequestMethod("POST");
                                        connection.setDoInput(true);
                                        connection.setDoOutput(true);

                                        // Same body as the solve path except mode is "1", giving
                                        // action=clearstages&uid=<userId>&mode=1&stage=162.
                                        Uri.Builder builder = new Uri.Builder().appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", userId)
                                                .appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage", "162");

                                        String query = builder.build().getEncodedQuery();

                                        OutputStream os = connection.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(query);
                                        writer.flush();
                                        writer.close();

                                        BufferedReader inReader = new BufferedReader(new InputStreamReader((connection.getInputStream())));

                                        StringBuilder response = new StringBuilder();
                                        String line;

                                        while ((line = inReader.readLine()) != null) {
                                            response.append(line).append("\n");
                                        }
                                        inReader.close();

                                        result = response.toString();

                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        result = null;
                                    } finally {
                                        if (connection != null) {
                                            connection.disconnect();
                                        }
                                    }
                                    return result;
                                }

                                protected void handleResponse(String result) {
                                    try {
                                        progressDialog.dismiss();
                                        // request failed, nothing to parse
                                        if (result == null) {
                                            Toast.makeText(Stage162.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        // Parses and branches like the solve path: required keys
                                        // throw into the catch, a non-1 status goes to Stage163,
                                        // and stagestatus decides between Stage163 and Main_Menu.
                                        JSONObject object = new JSONObject(result);
                                        String status = object.getString("status");
                                        String data = object.getString("data");
                                        String stageStatus = object.getString("stagestatus");
                                        String stageTime = null;
                                        if (object.has("stagetime")) {
                                            stageTime = object.getString("stagetime");
                                        }
                                        if (object.getString("status") != null) {
                                            if (Integer.parseInt(status) == 1) {
                                                JSONObject dataObj = new JSONObject(data);
                                                String am = dataObj.getString("amount");
                                                dataObj.getString("total_coin");
                                                String clStage = dataObj.getString("clearstage");
                                                String skStage = dataObj.getString("skipstage");

                                                SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", am);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skStage);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clStage);
                                                editor.apply();

                                                if (Integer.parseInt(stageStatus) == 1) {
                                                    Intent intent = new Intent(Stage162.this, Stage163.class);
                                                    startActivity(intent);
                                                    finish();
                                                } else {
                                                    SharedPreferences.Editor editor1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    editor1.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
                                                    editor1.apply();

                                                    Intent intent = new Intent(Stage162.this, Main_Menu.class);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            } else {
                                                Intent intent = new Intent(Stage162.this, Stage163.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(Stage162.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };
                            requestTask.execute();
                        }
                    }
                });
            }
        });

        // An empty OPEN_APP value means the flag has never been written. It is set to "yes" before
        // the intro appears, so later runs of this check skip the intro even if the user left
        // without pressing its button.
        if (openAppFlag.equals("")) {
            SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
            editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editor.apply();
            final Dialog dialog = new Dialog(Stage162.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.intro);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
            ImageView confirmButton = (ImageView) dialog.findViewById(R.id.btn);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // The intro fills the whole window, unlike the result dialogs, which use a
            // wrap-content height.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu_main; returning true lets the menu be shown.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // action_settings is consumed without any action; every other item goes to the default
        // handling.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume on the puzzle view are paired with this activity's own lifecycle calls.
        puzzleView.pause();
    }


    @Override
    protected void onResume() {
        super.onResume();
        puzzleView.resume();
    }

    /**
     * Shows the interstitial created most recently only if it has finished loading; otherwise the
     * call does nothing and the ad is skipped.
     */
    private void showInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }
}
