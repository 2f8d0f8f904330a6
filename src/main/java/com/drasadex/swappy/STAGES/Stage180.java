/*
 * Runs stage 180 of the puzzle game: it reads the user id, shown balance and ad unit ids from
 * private shared preferences, shows a bottom banner, and wires a Stage_180Image to the step and
 * time labels. When the view reports the stage cleared, a locked dialog holds its continue button
 * back for ten seconds, then an interstitial is loaded and its listener callbacks post a
 * clearstages request with mode 0. On a status of 1 the returned amount and stage counters are
 * written back to preferences, and the activity moves to Stage181 or to Main_Menu. The next-stage
 * button takes the same path with mode 1, but only once callback d has set adAccepted to "yes".
 * Both paths share the interstitialAd, requestTask and progressDialog fields, so each new press
 * replaces the previous objects.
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
import com.drasadex.swappy.view18.JigsawListener;
import com.drasadex.swappy.view18.Stage_180Image;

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
 * Pause and resume of the activity are forwarded to the puzzle view, so the view's own state
 * follows the screen's lifecycle.
 */
public class Stage180 extends Activity {
    /**
     * The first five strings are filled from preferences in onCreate and default to "" when a key
     * is absent. adAccepted starts null and is only assigned by callbacks b and d of the
     * next-stage ad listener.
     */
    String openAppState, userId, signupAmount, bottomAdId, fullscreenAdId, adAccepted;
    private TextView levelText, stepText, timeText, earnedText;
    private Stage_180Image jigsawView;
    ImageView menuView;
    private ImageView menuButton, resetButton, nextStageButton;
    private SharedPreferences prefs;
    private ProgressDialog progressDialog;
    /**
     * Reassigned on every request, so only the most recent task is held here.
     */
    AsyncTask<String, String, String> requestTask;
    /**
     * Built once in onCreate and reused for the banner and for every interstitial load in this
     * activity.
     */
    AdRequest adRequest;
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage180_screen);
        // The response handlers later write to this same file, and the intro check at the end of
        // onCreate reads OPEN_APP from it. A missing key yields "", which is how a first run is
        // detected.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
        openAppState = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
        jigsawView = (Stage_180Image) findViewById(R.id.jigsawLayout);
        levelText = (TextView) findViewById(R.id.level);
        stepText = (TextView) findViewById(R.id.step);
        timeText = (TextView) findViewById(R.id.time);
        earnedText = (TextView) findViewById(R.id.earned);
        menuView = (ImageView) findViewById(R.id.menu);
        // The label is set only here, from the stored SIGNUP_AMOUNT. Later server updates go to
        // preferences, and the activity finishes before the label would show them.
        earnedText.setText(signupAmount);
        levelText.setText("180");

        // The banner is built in code with the unit id from preferences and added to this
        // placeholder. The cast below requires the placeholder to be a RelativeLayout in
        // stage180_screen.
        View adMobView = findViewById(R.id.adMobView);
        AdView adView = new AdView(Stage180.this);
        adView.setAdSize(AdSize.g);
        adView.setAdUnitId(bottomAdId);
        ((RelativeLayout) adMobView).addView(adView);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Opens DialogActivity without calling finish, so this stage stays on the back stack
        // underneath it.
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Stage180.this, DialogActivity.class);
                startActivity(intent);
            }
        });

        // The puzzle view drives the screen through these four callbacks. Step counts and seconds
        // arrive as ints and are shown as plain decimal strings, for example 42 becomes "42".
        jigsawView.setImageListener(new JigsawListener() {
            @Override
            public void onStepChanged(int step) {
                stepText.setText(step + "");
            }

            @Override
            public void onTimeChanged(int timeSec) {
                timeText.setText(timeSec + "");
            }

            @Override
            public void onStageCleared() {
                // The dialog ignores both back presses and touches outside it. Its only way out is
                // op1, which stays hidden until the countdown ends.
                final Dialog dialog = new Dialog(Stage180.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                final Button op1 = (Button) dialog.findViewById(R.id.btn);
                final Button op2 = (Button) dialog.findViewById(R.id.btndummy);
                // Runs 10000 ms with 1000 ms ticks. Each tick shows the whole seconds left by
                // integer division, so 9400 ms shows "Wait for: 9". onFinish then swaps the
                // waiting label for the real button.
                new CountDownTimer(10000, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        op2.setText("Wait for: " + millisUntilFinished / 1000);
                    }

                    @Override
                    public void onFinish() {
                        op1.setVisibility(View.VISIBLE);
                        op2.setVisibility(View.GONE);
                    }
                }.start();
                // Each press creates and loads a new InterstitialAd with the shared adRequest. The
                // server is contacted only from the listener callbacks, never directly from this
                // click.
                op1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        interstitialAd = new InterstitialAd(Stage180.this);
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        interstitialAd.loadAd(adRequest);
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void a() {
                                showInterstitialAd();
                            }

                            @Override
                            public void b() {
                                c();
                            }

                            @Override
                            public void c() {
                                // onPreExecute shows a non-cancelable spinner on the UI thread.
                                // doInBackground performs the POST off the UI thread, and
                                // onPostExecute hands the body back on the UI thread.
                                requestTask = new AsyncTask<String, String, String>() {
                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        progressDialog = new ProgressDialog(Stage180.this, R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }

                                    @Override
                                    protected String doInBackground(String... arg0) {
                                        // Returns the whole response body with a newline after
                                        // every line. Any IOException is caught and the method
                                        // returns null, which handleResponse reports as an
                                        // unreachable server.
                                        URL url;
                                        HttpURLConnection urlConnection = null;
                                        OutputStream outputStream;
                                        try {
                                            url = new URL("https://www.game-server.example/swappy/");
                                            urlConnection = (HttpURLConnection) url.openConnection();
                                            // Waits up to 15 seconds to connect and 10 seconds per
                                            // read before an IOException is thrown.
                                            urlConnection.setReadTimeout(10000);
                                            urlConnection.setConnectTimeout(15000);
                                            urlConnection.setRequestMethod("POST");
                                            urlConnection.setDoInput(true);
                                            urlConnection.setDoOutput(true);
                                            // Uri.Builder is used only to percent-encode the form
                                            // fields. getEncodedQuery yields a body like
                                            // action=clearstages&uid=...&mode=0&stage=180, with no
                                            // leading question mark.
                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid", userId)
                                                    .appendQueryParameter("mode", "0")
                                                    .appendQueryParameter("stage", "180");
                                            String query = builder.build().getEncodedQuery();
                                            outputStream = urlConnection.getOutputStream();
                                            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                                            writer.write(query);
                                            writer.flush();
                                            // Closing the writer ends the request body before the
                                            // response is read. getInputStream throws IOException
                                            // on an HTTP error status, so such replies also end in
                                            // the catch and return null.
                                            writer.close();
                                            BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                                            StringBuilder result = new StringBuilder();
                                            String line;
                                            while ((line = reader.readLine()) != null) {
                                                result.append(line);
                                                result.append("\n");
                                            }
                                            reader.close();
                                            return result.toString();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } finally {
                                            // Runs after both the successful return and the caught
                                            // exception, so the connection is released on either
                                            // path.
                                            if (urlConnection != null) {
                                                urlConnection.disconnect();
                                            }
                                        }
                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(String result) {
                                        handleResponse(result);
                                    }

                                    // The spinner is dismissed first, so it closes on every
                                    // outcome. The keys status, data and stagestatus are required:
                                    // if one is missing, a JSONException shows the toast, and the
                                    // clear dialog stays open so op1 can be pressed again.
                                    // stagetime is optional and stays null when absent.
                                    protected void handleResponse(String response) {
                                        String status, stageStatus;
                                        String data, amount, totalCoin, clearstage, skipstage, stageTime = null;
                                        try {
                                            progressDialog.dismiss();
                                            if (response == null) {
                                                Toast.makeText(Stage180.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            JSONObject jsonRootObject = new JSONObject(response);
                                            status = jsonRootObject.getString("status");
                                            data = jsonRootObject.getString("data");
                                            stageStatus = jsonRootObject.getString("stagestatus");
                                            if (jsonRootObject.has("stagetime"))
                                                stageTime = jsonRootObject.getString("stagetime");
                                            // getString throws instead of returning null for a
                                            // missing key, so this check holds whenever execution
                                            // reaches it.
                                            if (jsonRootObject.getString("status") != null) {
                                                // Only a status of 1 reads the nested data object,
                                                // which arrives as a string and is parsed a second
                                                // time. Any other status skips storage and still
                                                // opens Stage181.
                                                if (Integer.parseInt(status) == 1) {
                                                    JSONObject json = new JSONObject(data);
                                                    amount = json.getString("amount");
                                                    totalCoin = json.getString("total_coin");
                                                    clearstage = json.getString("clearstage");
                                                    skipstage = json.getString("skipstage");
                                                    // apply updates the in-memory preferences at once
                                                    // and writes to disk in the background, so the next
                                                    // activity reading this file sees the new values.
                                                    SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                    editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", totalCoin);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
                                                    editor.apply();
                                                    // A stagestatus of 1 opens Stage181. Any other value
                                                    // stores stagetime as REMTIME and returns to the
                                                    // main menu; for example, status "1" with
                                                    // stagestatus "0" takes this else branch. The dialog
                                                    // is dismissed before finish in every branch.
                                                    if (Integer.parseInt(stageStatus) == 1) {
                                                        Intent intent = new Intent(Stage180.this, Stage181.class);
                                                        dialog.dismiss();
                                                        startActivity(intent);
                                                        finish();
                                                    } else {
                                                        SharedPreferences.Editor editor2 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                        editor2.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
                                                        editor2.apply();
                                                        Intent intent = new Intent(Stage180.this, Main_Menu.class);
                                                        dialog.dismiss();
                                                        startActivity(intent);
                                                        finish();
                                                    }
                                                } else {
                                                    // A status other than 1 stores nothing and still
                                                    // advances to Stage181.
                                                    Intent intent = new Intent(Stage180.this, Stage181.class);
                                                    dialog.dismiss();
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Toast.makeText(Stage180.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                        }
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
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onGameOver() {
                // Same locked dialog style as the clear dialog, but its button is usable at once
                // with no countdown.
                final Dialog dialog = new Dialog(Stage180.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                Button button = (Button) dialog.findViewById(R.id.btn);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before restart, so the new round begins without
                        // the dialog covering it.
                        dialog.dismiss();
                        jigsawView.restart();
                    }
                });
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        });
        // Leaves the stage for the main menu and finishes this activity, so back does not return
        // here.
        menuButton = (ImageView) findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Stage180.this, Main_Menu.class);
                startActivity(intent);
                finish();
            }
        });

        // Calls reset on the view, which is a different call from the restart used after game
        // over.
        resetButton = (ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jigsawView.reset();
            }
        });
        // Moves past the stage through an interstitial. The request is sent only if callback d ran
        // to set adAccepted before callback c.
        nextStageButton = (ImageView) findViewById(R.id.nextstage);
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each press replaces the shared interstitialAd, and showInterstitialAd reads that
                // field.
                interstitialAd = new InterstitialAd(Stage180.this);
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void a() {
                        showInterstitialAd();
                    }

                    @Override
                    public void b() {
                        // Setting "no" here means a following call to c sends nothing, and the
                        // user stays on this stage.
                        adAccepted = "no";
                    }

                    @Override
                    public void c() {
                        // The string must equal "yes", which only d assigns. After b sets "no",
                        // the mode 1 request is not sent.
                        if (adAccepted.equals("yes")) {
                            requestTask = new AsyncTask<String, String, String>() {
                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    progressDialog = new ProgressDialog(Stage180.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                @Override
                                protected String doInBackground(String... arg0) {
                                    URL url;
                                    HttpURLConnection urlConnection = null;
                                    OutputStream outputStream;
                                    try {
                                        url = new URL("https://www.game-server.example/swappy/");
                                        urlConnection = (HttpURLConnection) url.openConnection();
                                        urlConnection.setReadTimeout(10000);
                                        urlConnection.setConnectTimeout(15000);
                                        urlConnection.setRequestMethod("POST");
                                        urlConnection.setDoInput(true);
                                        urlConnection.setDoOutput(true);
                                        // Mode 1 is the only field that differs from the clear
                                        // request built in onStageCleared.
                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", userId)
                                                .appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage", "180");
                                        String query = builder.build().getEncodedQuery();
                                        outputStream = urlConnection.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                                        writer.write(query);
                                        writer.flush();
                                        writer.close();
                                        BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                                        StringBuilder result = new StringBuilder();
                                        String line;
                                        while ((line = reader.readLine()) != null) {
                                            result.append(line);
                                            result.append("\n");
                                        }
                                        reader.close();
                                        return result.toString();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (urlConnection != null) {
                                            urlConnection.disconnect();
                                        }
                                    }
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(String result) {
                                    handleResponse(result);
                                }

                                // Works like the clear handler but stores only amount, skipstage
                                // and clearstage, and has no dialog to dismiss. total_coin is
                                // still looked up, so a data object without that key ends in the
                                // JSONException toast.
                                protected void handleResponse(String response) {
                                    String status, stageStatus;
                                    String data, amount, clearstage, skipstage, stageTime = null;
                                    try {
                                        progressDialog.dismiss();
                                        if (response == null) {
                                            Toast.makeText(Stage180.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        JSONObject jsonRootObject = new JSONObject(response);
                                        status = jsonRootObject.getString("status");
                                        data = jsonRootObject.getString("data");
                                        stageStatus = jsonRootObject.getString("stagestatus");
                                        if (jsonRootObject.has("stagetime"))
                                            stageTime = jsonRootObject.getString("stagetime");
                                        if (jsonRootObject.getString("status") != null) {
                                            if (Integer.parseInt(status) == 1) {
                                                JSONObject json = new JSONObject(data);
                                                amount = json.getString("amount");
                                                json.getString("total_coin");
                                                clearstage = json.getString("clearstage");
                                                skipstage = json.getString("skipstage");
                                                SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
                                                editor.apply();
                                                // A stagestatus of 1 opens Stage181. Any other value
                                                // saves stagetime as REMTIME and goes to Main_Menu;
                                                // in both cases this activity finishes.
                                                if (Integer.parseInt(stageStatus) == 1) {
                                                    Intent intent = new Intent(Stage180.this, Stage181.class);
                                                    startActivity(intent);
                                                    finish();
                                                } else {
                                                    SharedPreferences.Editor editor2 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    editor2.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
                                                    editor2.apply();
                                                    Intent intent = new Intent(Stage180.this, Main_Menu.class);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            } else {
                                                // A status other than 1 stores nothing and still
                                                // moves on to Stage181.
                                                Intent intent = new Intent(Stage180.this, Stage181.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(Stage180.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };
                            requestTask.execute();
                        }
                    }

                    @Override
                    public void d() {
                        // Marks the ad as accepted, so the next call to c sends the mode 1
                        // request.
                        adAccepted = "yes";
                    }
                });
            }
        });

        // An empty OPEN_APP value means no earlier run wrote the flag. It is saved as "yes" before
        // the intro is shown, so the intro appears once per install unless the preferences are
        // cleared.
        if (openAppState.equals("")) {
            SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
            editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editor.apply();
            final Dialog dialog = new Dialog(Stage180.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.intro);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
            ImageView button = (ImageView) dialog.findViewById(R.id.btn);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Unlike the game dialogs, which use wrap_content height, the intro fills the whole
            // screen.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu_main and returns true, so the options menu is shown.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The settings item is consumed without doing anything; every other item goes to the
        // default handling.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the pause to the puzzle view right after the system callback.
        jigsawView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the puzzle view each time the activity returns to the foreground, including the
        // first start.
        jigsawView.resume();
    }

    /**
     * Reads the shared interstitialAd field, which a button handler sets before loading. If the ad
     * has not loaded yet, the call returns without showing anything.
     */
    private void showInterstitialAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
