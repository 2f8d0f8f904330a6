/*
 * Runs stage 150 of a puzzle game and reports its completion to a server. onCreate reads the
 * user's id, balance and ad unit ids from shared preferences, then shows a banner ad. It wires the
 * Stage_150Image callbacks to the step and time labels and to the clear and game-over dialogs.
 * Both the clear dialog's button and the next-stage button load an interstitial, and from its
 * listener they start an AsyncTask that POSTs a clearstages request. handleResponse then stores
 * the returned values and opens Stage151, Main_Menu or a fresh Stage150. The two flows share the
 * ar, interstitialAd, clearTask and progressDialog fields.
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
import com.drasadex.swappy.view15.Stage_150Image;
import com.drasadex.swappy.view15.GameListener2;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A new instance of this activity is started to replay the stage when the server answers with a
 * status other than 1.
 */
public class Stage150 extends Activity {

    /**
     * Drives the puzzle itself; this activity only forwards lifecycle and button events to it and
     * reacts to its listener callbacks.
     */
    private Stage_150Image jigsawView;
    private TextView levelText, stepText, timeText, earnedText;
    private ImageView menuButton,resetButton;
    ImageView menuView;
    private ImageView nextStageButton;
    private SharedPreferences prefs;

    /**
     * Each of these is read once in onCreate, with "" as the default when the key was never
     * written.
     */
    String openApp, uid,  signupAmount, adIdBottom, adIdFullscreen;
    /**
     * Built once in onCreate and reused for the banner and for every interstitial load.
     */
    AdRequest ar;
    /**
     * Replaced on every button press, and showInterstitialAd reads this field, so it always acts
     * on the most recently created instance.
     */
    InterstitialAd interstitialAd;
    /**
     * Set to "no" by b and to "yes" by d in the next-stage listener, and read only in that
     * listener's c. It starts as null, so if c runs before either is called, no request is sent.
     */
    String adChoice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage150_screen);

        // The same file name is used when handleResponse writes results back, so values read here
        // and values written there share the same keys.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
        // Stays "" only until the intro block at the end of onCreate writes "yes", which makes the
        // intro a first-run-only dialog.
        openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        uid = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        adIdBottom = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        adIdFullscreen = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");

        jigsawView = (Stage_150Image)findViewById(R.id.jigsawLayout);
        levelText = (TextView)findViewById(R.id.level);
        stepText = (TextView)findViewById(R.id.step);
        timeText = (TextView)findViewById(R.id.time);
        earnedText = findViewById(R.id.earned);
        menuView = findViewById(R.id.menu);

        // Set only here, from the value stored at creation time, and not refreshed when
        // handleResponse writes a new amount.
        earnedText.setText(signupAmount);
        // Fixed to match the "stage" parameter of 150 sent in both requests.
        levelText.setText("150");

        //Banner Ad
        View adContainer = findViewById(R.id.adMobView);
        // The cast below requires adMobView to be a RelativeLayout in stage150_screen, or it
        // throws ClassCastException.
        AdView ad = new AdView(this);
        ad.setAdSize(AdSize.g);
        ad.setAdUnitId(adIdBottom);
        ((RelativeLayout) adContainer).addView(ad);
        ar = new AdRequest.Builder().build();
        ad.loadAd(ar);

        // Opens DialogActivity without calling finish, so this stage stays on the back stack
        // underneath it.
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent menuIntent = new Intent(Stage150.this,DialogActivity.class);
                startActivity(menuIntent);
            }
        });

        // Wires all four callbacks at once: clear and game over open modal dialogs, while step and
        // time changes only update labels.
        jigsawView.setImageListener(new GameListener2() {
            @Override
            public void onGameClear() {

                // The dialog cannot be cancelled by touch or back, so the player can leave it only
                // through a handleResponse branch that dismisses it and navigates away.
                final Dialog clear = new Dialog(Stage150.this);
                clear.requestWindowFeature(Window.FEATURE_NO_TITLE);
                ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
                clear.getWindow().setBackgroundDrawable(colorDrawable);
                clear.setContentView(R.layout.cleargame);
                clear.setCanceledOnTouchOutside(false);
                clear.setCancelable(false);
                clear.show();

                final Button btn = (Button) clear.findViewById(R.id.btn);
                final Button btnDummy = (Button)clear.findViewById(R.id.btndummy);

                // Ten seconds in one-second ticks. The integer division truncates, so 4999 ms left
                // shows "Wait for: 4".
                new CountDownTimer(10000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        btnDummy.setText("Wait for: " + millisUntilFinished / 1000);
                    }

                    // Only now is the real button shown, so btn cannot be pressed during the first
                    // ten seconds.
                    public void onFinish() {
                        btn.setVisibility(View.VISIBLE);
                        btnDummy.setVisibility(View.GONE);
                    }
                }.start();

                // Each press creates and loads a new interstitial with the shared request and
                // attaches this listener, so pressing twice builds two ads.
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        interstitialAd = new InterstitialAd(Stage150.this);
                        interstitialAd.setAdUnitId(adIdFullscreen);
                        interstitialAd.loadAd(ar);
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void b() {
                                c();
                            }

                            @Override
                            public void a() {
                                // showInterstitialAd shows the ad only if isLoaded reports true,
                                // so calling it early does nothing.
                                showInterstitialAd();
                            }

                            @Override
                            public void c() {
                                // A fresh task is built on every call because an AsyncTask
                                // instance can be executed only once. It is stored in the shared
                                // clearTask field.
                                clearTask = new AsyncTask<String, String, String>()
                                {
                                    @Override
                                    protected String doInBackground(String... strings) {
                                        // Runs on a worker thread. execute() is called with no
                                        // arguments, so strings is empty.
                                        return requestClearStages( strings);
                                    }

                                    @Override
                                    protected void onPostExecute(String s) {
                                        // Runs on the UI thread, which lets handleResponse dismiss
                                        // dialogs, show toasts and start activities.
                                        handleResponse(s);
                                    }

                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        // Stored in the field so handleResponse can dismiss it.
                                        // Because it is not cancelable, the screen stays blocked
                                        // until the request returns or times out.
                                        progressDialog = new ProgressDialog(Stage150.this, R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }

                                    // Sends the request as a form-encoded POST body. It returns
                                    // the response body with "\n" after every line, or null when
                                    // any IOException is caught.
                                    protected String requestClearStages(String... arg0) {
                                        HttpURLConnection conn = null;
                                        OutputStream os = null;
                                        BufferedWriter writer = null;
                                        BufferedReader reader = null;
                                        StringBuilder response;
                                        String paramsEncoded;
                                        try {
                                            URL url = new URL("https://backend.example/game/");
                                            conn = (HttpURLConnection) url.openConnection();
                                            // A connection taking more than 15 s, or a read
                                            // stalling more than 10 s, throws an IOException,
                                            // which ends in a null result.
                                            conn.setReadTimeout(10000);
                                            conn.setConnectTimeout(15000);
                                            conn.setRequestMethod("POST");
                                            conn.setDoInput(true);
                                            conn.setDoOutput(true);

                                            // The body becomes
                                            // action=clearstages&uid=<uid>&mode=0&stage=150, with
                                            // uid percent-encoded by getEncodedQuery. The
                                            // next-stage flow sends mode=1 instead.
                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid", uid)
                                                    .appendQueryParameter("mode", "0")
                                                    .appendQueryParameter("stage", "150");
                                            paramsEncoded = builder.build().getEncodedQuery();

                                            os = conn.getOutputStream();
                                            writer = new BufferedWriter
                                                    (new OutputStreamWriter(os, "UTF-8"));
                                            writer.write(paramsEncoded);
                                            // Flushing before getInputStream makes sure the whole
                                            // body is written before the response is read.
                                            // HttpURLConnection.getInputStream throws an
                                            // IOException for error status codes, so those also
                                            // produce null.
                                            writer.flush();
                                            reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                            response = new StringBuilder();

                                            String line;
                                            // readLine strips line terminators and each line gets
                                            // "\n" back, so a body of "{a}" then "{b}" becomes
                                            // "{a}\n{b}\n". JSONObject ignores the trailing
                                            // whitespace.
                                            while ((line = reader.readLine()) != null) {
                                                response.append(line).append("\n");
                                            }

                                            return response.toString();

                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } finally {
                                            // closeQuietly skips nulls, so this finally block also
                                            // works when the failure happens before the writer or
                                            // reader was created.
                                            closeQuietly(writer);
                                            closeQuietly(os);
                                            closeQuietly(reader);
                                            if (conn != null) {
                                                conn.disconnect();
                                            }
                                        }
                                        // Reached only after an IOException was caught, because
                                        // the try block otherwise returns the body.
                                        return null;
                                    }

                                    // Always dismisses the progress dialog first. On null it shows
                                    // a toast and returns, leaving the clear dialog open with its
                                    // button visible so the player can press it again.
                                    protected void handleResponse( String s) {

                                        try {
                                            progressDialog.dismiss();
                                            // request failed, nothing to parse
                                            if (s == null) {
                                                Toast.makeText(Stage150.this, "Network error, please try again", Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                            // status, data and stagestatus are required, and any
                                            // missing key throws JSONException, handled by the
                                            // toast below. stagetime is optional and stays null
                                            // when absent.
                                            JSONObject jsonObject = new JSONObject(s);
                                            String status = jsonObject.getString("status");
                                            String data = jsonObject.getString("data");
                                            String stagestatus = jsonObject.getString("stagestatus");
                                            String stagetime = null;
                                            if (jsonObject.has("stagetime")) {
                                                stagetime = jsonObject.getString("stagetime");
                                            }

                                            if (jsonObject.getString("status") != null) {
                                                // Status 1 means the stage was accepted and the data
                                                // object is applied. Any other number replays the
                                                // stage in a new activity.
                                                if (Integer.parseInt(status) == 1) {
                                                    // The data value is parsed as its own object, and
                                                    // all four of its keys must be present or
                                                    // JSONException is thrown.
                                                    JSONObject jsonObject1 = new JSONObject(data);

                                                    String amount = jsonObject1.getString("amount");
                                                    String totalcoin = jsonObject1.getString("total_coin");
                                                    String clearstages = jsonObject1.getString("clearstage");
                                                    String skipstage = jsonObject1.getString("skipstage");

                                                    // apply updates the in-memory preferences at once
                                                    // and writes to disk in the background, so the
                                                    // activity started next already sees these values.
                                                    SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
                                                    editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                    editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", totalcoin);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstages);
                                                    editor.apply();

                                                    // Example: {"status":"1","stagestatus":"1",...}
                                                    // opens Stage151.
                                                    // {"status":"1","stagestatus":"0","stagetime":"300",...}
                                                    // stores "300" under REMTIME and opens Main_Menu.
                                                    if (Integer.parseInt(stagestatus) == 1) {
                                                        Intent intent = new Intent(Stage150.this, Stage151.class);
                                                        // The dialog is dismissed before finish so its
                                                        // window is not still attached when the activity is
                                                        // destroyed.
                                                        clear.dismiss();
                                                        startActivity(intent);
                                                        finish();

                                                    } else {
                                                        SharedPreferences.Editor editor5 = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
                                                        editor5.putString("play2earn.SHARED_PREFS.REMTIME", stagetime);
                                                        editor5.apply();


                                                        Intent intent = new Intent(Stage150.this, Main_Menu.class);
                                                        clear.dismiss();
                                                        startActivity(intent);
                                                        finish();
                                                    }

                                                } else {
                                                    // Starts a new Stage150 and finishes this one, which
                                                    // replays the stage from a fresh activity.
                                                    Intent intent = new Intent(Stage150.this, Stage150.class);
                                                    clear.dismiss();
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            }
                                        } catch (JSONException e) {
                                            // The progress dialog is already dismissed by this
                                            // point and the clear dialog stays open, so the player
                                            // can retry from its button.
                                            e.printStackTrace();
                                            Toast.makeText(Stage150.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                };

                                clearTask.execute();
                            }

                            @Override
                            public void d() {

                            }
                        });

                    }
                });

                // Called after show so that the dialog window spans the full screen width while
                // keeping its content height.
                clear.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            }

            @Override
            public void onStepChanged(int step) {
                // Concatenating with "" turns the int into text, because setText(int) would treat
                // it as a resource id.
                stepText.setText(step + "");

            }

            @Override
            public void onTimeChanged(int time) {
                timeText.setText(time + "");

            }

            @Override
            public void onGameOver() {
                // A modal dialog whose only button dismisses it and restarts the puzzle. Back and
                // outside touches are disabled, as in the clear dialog.
                final Dialog gameOver = new Dialog(Stage150.this);
                gameOver.requestWindowFeature(Window.FEATURE_NO_TITLE);
                ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
                gameOver.getWindow().setBackgroundDrawable(colorDrawable);
                gameOver.setContentView(R.layout.gameover);
                gameOver.setCanceledOnTouchOutside(false);
                gameOver.setCancelable(false);
                gameOver.show();

                Button btn = (Button)gameOver.findViewById(R.id.btn);

                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gameOver.dismiss();
                        jigsawView.restartGame();
                    }
                });

                gameOver.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }

        });

        // Unlike menuView, this finishes the stage before opening Main_Menu, so back does not
        // return here.
        menuButton = (ImageView)findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Stage150.this,Main_Menu.class);
                startActivity(intent);
                finish();
            }
        });

        // Delegates to the view's resetGame, which is a separate call from the restartGame used
        // after game over.
        resetButton = (ImageView)findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jigsawView.resetGame();
            }
        });
        // Sends the same request as the clear dialog but with mode=1, and only when adChoice is
        // "yes" at the moment c runs.
        nextStageButton = findViewById(R.id.nextstage);
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                interstitialAd = new InterstitialAd(Stage150.this);
                interstitialAd.setAdUnitId(adIdFullscreen);
                interstitialAd.loadAd(ar);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void b() {
                        // Blocks the request, for example when b is called after d and before c.
                        adChoice = "no";
                    }

                    @Override
                    public void a() {
                        showInterstitialAd();
                    }

                    @Override
                    public void c() {
                        // Example: d and then c sends the request, while b and then c does
                        // nothing. adChoice is not reset here, so a later c still sees the last
                        // value set.
                        if ("yes".equals(adChoice)){
                            // Built fresh each time because an AsyncTask runs only once. It
                            // replaces whatever task clearTask held before.
                            clearTask = new AsyncTask<String, String, String>()
                            {
                                @Override
                                protected String doInBackground(String... strings) {
                                    return requestClearStages( strings);
                                }

                                @Override
                                protected void onPostExecute(String s) {
                                    handleResponse(s);
                                }

                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    progressDialog = new ProgressDialog(Stage150.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                // Same POST and null-on-IOException contract as the clear-dialog
                                // version. Only the mode parameter differs.
                                protected String requestClearStages(String... arg0) {
                                    HttpURLConnection conn = null;
                                    OutputStream os = null;
                                    BufferedWriter writer = null;
                                    BufferedReader reader = null;
                                    StringBuilder response;
                                    String paramsEncoded;
                                    try {
                                        URL url = new URL("https://backend.example/game/");
                                        conn = (HttpURLConnection) url.openConnection();
                                        conn.setReadTimeout(10000);
                                        conn.setConnectTimeout(15000);
                                        conn.setRequestMethod("POST");
                                        conn.setDoInput(true);
                                        conn.setDoOutput(true);

                                        // Encodes to
                                        // action=clearstages&uid=<uid>&mode=1&stage=150.
                                        Uri.Builder builder = new Uri.Builder()

                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", uid)
                                                .appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage", "150");
                                        paramsEncoded = builder.build().getEncodedQuery();

                                        os = conn.getOutputStream();
                                        writer = new BufferedWriter
                                                (new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(paramsEncoded);
                                        writer.flush();
                                        reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                        response = new StringBuilder();

                                        String line;
                                        while ((line = reader.readLine()) != null) {
                                            response.append(line).append("\n");
                                        }

                                        return response.toString();

                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } finally {
                                        closeQuietly(writer);
                                        closeQuietly(os);
                                        closeQuietly(reader);
                                        if (conn != null) {
                                            conn.disconnect();
                                        }
                                    }
                                    return null;
                                }

                                // Follows the same branching as the clear-dialog handler but shows
                                // a different network-error message. No dialog is open in this
                                // flow, so none is dismissed before navigating.
                                protected void handleResponse( String s) {

                                    try {
                                        progressDialog.dismiss();
                                        // request failed, nothing to parse
                                        if (s == null) {
                                            Toast.makeText(Stage150.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        // A missing status, data or stagestatus key throws
                                        // JSONException, which shows the toast below. stagetime
                                        // stays null when absent.
                                        JSONObject jsonObject = new JSONObject(s);
                                        String status = jsonObject.getString("status");
                                        String data = jsonObject.getString("data");
                                        String stagestatus = jsonObject.getString("stagestatus");
                                        String stagetime = null;
                                        if (jsonObject.has("stagetime")) {
                                            stagetime = jsonObject.getString("stagetime");
                                        }

                                        if (jsonObject.getString("status") != null) {
                                            // Status 1 applies the data object, and any other
                                            // number replays the stage in a new activity.
                                            if (Integer.parseInt(status) == 1) {
                                                JSONObject jsonObject1 = new JSONObject(data);

                                                String amount = jsonObject1.getString("amount");
                                                jsonObject1.getString("total_coin");
                                                String clearstages = jsonObject1.getString("clearstage");
                                                String skipstage = jsonObject1.getString("skipstage");

                                                // Writes the amount, skip count and clear count
                                                // under the same keys the clear-dialog flow uses.
                                                SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP",skipstage);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstages);
                                                editor.apply();

                                                // stagestatus 1 goes to Stage151. Anything else
                                                // stores stagetime under REMTIME and returns to
                                                // Main_Menu.
                                                if (Integer.parseInt(stagestatus) == 1) {
                                                    Intent intent = new Intent(Stage150.this, Stage151.class);
                                                    startActivity(intent);
                                                    finish();

                                                } else {
                                                    SharedPreferences.Editor editor4 = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
                                                    editor4.putString("play2earn.SHARED_PREFS.REMTIME", stagetime);
                                                    editor4.apply();


                                                    Intent intent = new Intent(Stage150.this, Main_Menu.class);
                                                    startActivity(intent);
                                                    finish();
                                                }

                                            } else {
                                                // Restarts the stage as a new activity and finishes
                                                // this one.
                                                Intent intent = new Intent(Stage150.this, Stage150.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(Stage150.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };

                            clearTask.execute();
                        }

                    }

                    @Override
                    public void d() {
                        adChoice = "yes";
                    }
                });



            }
        });


        // openApp is "" only while OPEN_APP has never been written. It is set to "yes" before the
        // intro is shown, so the intro appears once across launches.
        if (openApp.equals("")) {
            SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
            editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editor.apply();

            // Covers the whole screen and cannot be cancelled, so its button is the only way back
            // to the puzzle.
            final Dialog intro = new Dialog(Stage150.this);
            intro.requestWindowFeature(Window.FEATURE_NO_TITLE);
            ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
            intro.getWindow().setBackgroundDrawable(colorDrawable);
            intro.setContentView(R.layout.intro);
            intro.setCanceledOnTouchOutside(false);
            intro.setCancelable(false);
            intro.show();

            ImageView btn = (ImageView)intro.findViewById(R.id.btn);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    intro.dismiss();
                }
            });
            intro.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        }

    }

    /**
     * Inflates menu_main into the action bar menu. Returning true makes the menu visible.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // action_settings is reported as handled without any further action. Other items go to the
        // default handling.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Forwards the pause to the puzzle view so it stops while the activity is not in the
     * foreground. onResume undoes this.
     */
    @Override
    protected void onPause() {
        super.onPause();
        jigsawView.pauseGame();
    }

    @Override
    protected void onResume() {
        super.onResume();
        jigsawView.resumeGame();
    }

    /**
     * Requires interstitialAd to be set, which both button flows do before attaching the listener
     * that calls this. An ad that is not loaded yet is simply not shown.
     */
    private void showInterstitialAd(){
        if (interstitialAd.isLoaded()){
            interstitialAd.show();
        }
    }

    /**
     * Accepts null and prints a failing close instead of throwing it, so one failing close does
     * not skip the remaining cleanup in a finally block.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by both request flows. It is created in onPreExecute and dismissed at the start of
     * handleResponse.
     */
    private ProgressDialog progressDialog;
    /**
     * Holds the most recently started request task from either flow.
     */
    AsyncTask<String, String, String> clearTask;

}
