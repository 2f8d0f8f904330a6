/*
 * Runs one puzzle stage. It hosts a Stage_11Image view, turns its callbacks into step and time
 * labels and result dialogs, and shows a banner and interstitial ads whose unit ids come from
 * shared preferences. When the view reports the level complete, a clear dialog holds its next
 * button for ten seconds. A tap then loads an interstitial, and its listener posts a clearstages
 * request with mode 0. The next-stage icon does the same with mode 1, but only after the listener
 * has set adAnswer to "yes". Each request runs in an AsyncTask that shows the shared progress
 * dialog, stores the returned values in preferences, and opens Stage12 or Main_Menu before
 * finishing.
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
import com.drasadex.swappy.view2.Stage_11Image;
import com.drasadex.swappy.view2.StageListener;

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
 * Screen state is split between these fields and the play2earn.SHARED_PREFS store, which onCreate
 * reads and both request paths write.
 */
public class Stage11 extends Activity {

    /**
     * The puzzle view whose StageListener callbacks drive the labels and dialogs. The lifecycle
     * methods, the reset icon and the game-over button call into it.
     */
    private Stage_11Image jigsawView;
    /**
     * Header labels. The level is fixed to "11", step and time are overwritten from the listener's
     * values, and earned shows the stored amount as read in onCreate.
     */
    private TextView levelText, stepText,
            timeText, earnedText;
    /**
     * Toolbar icons. They lead back to Main_Menu, reset the puzzle, and skip ahead through an
     * interstitial and a mode 1 request.
     */
    private ImageView menuButton, resetButton,nextStageButton;

    /**
     * Holds the interstitial made by the latest tap on either button. Each tap replaces it, and
     * showInterstitialAd uses whatever instance is here when it runs.
     */
    InterstitialAd interstitialAd;
    /**
     * Built once in onCreate and reused for the banner and for every interstitial load.
     */
    AdRequest adRequest;

    /**
     * Shared by both request paths. onPreExecute puts a new dialog here and handleResponse
     * dismisses the one in this field, so it is set before any response is handled.
     */
    private ProgressDialog progressDialog;
    /**
     * Each send puts a new task here, because an AsyncTask instance can be executed only once.
     */
    AsyncTask<String, String, String> requestTask;
    private SharedPreferences prefs;
    /**
     * Preference values copied in onCreate. userId is sent as uid in every request. adAnswer is
     * the only one written later, by the next-stage ad listener.
     */
    String openAppFlag, adAnswer, userId, signupAmount;
    ImageView menuIcon;
    String bottomAdId, fullscreenAdId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Wires the whole screen in one pass: it reads preferences, binds views, starts the
        // banner, attaches the listeners, then shows the intro when needed.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.stage11_screen);

        // All keys live in one private store. A missing key yields the empty-string default passed
        // here, and the first-run check at the end relies on that for OPEN_APP.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
        openAppFlag = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM","");

        // The lookups come after setContentView, because findViewById finds nothing before a
        // layout is set.
        jigsawView = (Stage_11Image) findViewById(R.id.jigsawLayout);
        levelText = (TextView) findViewById(R.id.level);
        stepText = (TextView) findViewById(R.id.step);
        timeText = (TextView) findViewById(R.id.time);
        earnedText = (TextView) findViewById(R.id.earned);
        menuIcon = (ImageView) findViewById(R.id.menu);

        // Shows the amount as stored at creation. It is not refreshed after a request rewrites
        // SIGNUP_AMOUNT, since every navigating response finishes this activity.
        earnedText.setText(signupAmount);
        levelText.setText("11");

        // The banner is created in code and added into the adMobView container, which the cast
        // below requires to be a RelativeLayout.
        View mLayout = findViewById(R.id.adMobView);
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.g);
        // The unit id is set before loadAd, as the ad library requires.
        adView.setAdUnitId(bottomAdId);
        ((RelativeLayout) mLayout).addView(adView);
        adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);

        //Open menu dialog on click of the menu icon
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens DialogActivity on top without finishing, so leaving that screen returns to
                // this stage.
                Intent intent = new Intent(Stage11.this, DialogActivity.class);
                startActivity(intent);
            }
        });

        //To perform actions according to jigsaw puzzle view
        jigsawView.setImageListener(new StageListener() {

            // Builds a new clear dialog on each completion callback. It is final so the request's
            // handleResponse can dismiss it when leaving the stage.
            @Override
            //Game completion call back function
            public void onLevelComplete() {

                //Game clear dialog
                final Dialog noticeDialog = new Dialog(Stage11.this);
                // The title feature must be requested before setContentView. The transparent
                // background lets the layout's own shape show.
                noticeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                noticeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                        android.graphics.Color.TRANSPARENT));
                noticeDialog.setContentView(R.layout.cleargame);
                // These two flags make the dialog modal. Outside touches and the back key do not
                // close it, so it only goes away through the navigation in handleResponse.
                noticeDialog.setCanceledOnTouchOutside(false);
                noticeDialog.setCancelable(false);
                noticeDialog.show();

                //Button to move to next stage
                final Button btn = (Button) noticeDialog.findViewById(R.id.btn);

                // Placeholder that shows the countdown while the real next button waits for
                // onFinish to make it visible.
                final Button btndummy = (Button) noticeDialog
                        .findViewById(R.id.btndummy);

                // A ten-second gate that ticks once per second.
                new CountDownTimer(10000, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        // Integer division truncates the remaining milliseconds. For example, 9500
                        // shows "Wait for: 9" and 800 would show "Wait for: 0".
                        btndummy.setText("Wait for: "
                                + millisUntilFinished / 1000);
                    }

                    @Override
                    public void onFinish() {

                        // After ten seconds the live button replaces the placeholder, opening the
                        // path to the ad and request.
                        btn.setVisibility(View.VISIBLE);
                        btndummy.setVisibility(View.GONE);
                    }
                }.start();

                //Onclick of next stage button
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Makes a new interstitial per tap, loaded with the shared request.
                        // Repeated taps before a response each start another ad and, through its
                        // listener, possibly another request.
                        interstitialAd = new InterstitialAd(Stage11.this);
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        interstitialAd.loadAd(adRequest);
                        interstitialAd.setAdListener(new AdListener() {
                            // b() falls through to c(), so in this path the request is sent from
                            // either of these two callbacks.
                            @Override
                            public void b() {
                                c();
                            }

                            // a() goes through showInterstitialAd, which does nothing unless the
                            // instance in the field reports it is loaded.
                            @Override
                            public void a() {
                                showInterstitialAd();
                            }

                            // d() does nothing in this path, so it neither blocks nor starts the
                            // request.
                            @Override
                            public void d() {
                            }

                            @Override
                            public void c() {

                                requestTask = new AsyncTask<String, String, String>() {
                                    // Runs on a worker thread. The argument array is empty, since
                                    // execute() is called without parameters, and postRequest does
                                    // not read it.
                                    @Override
                                    protected String doInBackground(String... s) {
                                        return postRequest(s);
                                    }

                                    // Runs back on the UI thread, which handleResponse needs for
                                    // dialogs, toasts and starting activities.
                                    @Override
                                    protected void onPostExecute(String s) {
                                        handleResponse(s);
                                    }

                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        progressDialog = new ProgressDialog(Stage11.this, R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }

                                    // Returns the whole body with a newline after each line, or
                                    // null on any IOException. That includes timeouts (15000 ms to
                                    // connect, 10000 ms per read) and HTTP error statuses, for
                                    // which getInputStream throws.
                                    protected String postRequest(String... strings) {
                                        String response = null;
                                        HttpURLConnection httpConn = null;
                                        try {
                                            //Create Connection
                                            URL url = new URL("https://www.api-server.example/swappy/");
                                            httpConn = (HttpURLConnection) url.openConnection();
                                            httpConn.setReadTimeout(10000);
                                            httpConn.setConnectTimeout(15000);
                                            //Use POST Method of interaction
                                            httpConn.setRequestMethod("POST");
                                            httpConn.setDoInput(true);
                                            // Output must be enabled before getOutputStream. The
                                            // form-encoded query is sent as the POST body.
                                            httpConn.setDoOutput(true);

                                            //Build POST parameters
                                            Uri.Builder builder = new Uri.Builder().appendQueryParameter("action", "clearstages").appendQueryParameter("uid", userId).appendQueryParameter("mode", "0")
                                                    .appendQueryParameter("stage", "11");
                                            // Gives a body such as
                                            // action=clearstages&uid=42&mode=0&stage=11, with each
                                            // value percent-encoded by the builder.
                                            String query = builder.build().getEncodedQuery();

                                            //Write parameters
                                            OutputStream os = httpConn.getOutputStream();
                                            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                            writer.write(query);
                                            // The body is written and flushed before
                                            // getInputStream, because reading the input sends the
                                            // request, so the parameters must already be in the
                                            // stream.
                                            writer.flush();
                                            BufferedReader reader = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
                                            StringBuilder stringBuilder = new StringBuilder();
                                            String line = null;

                                            //Get server response
                                            while ((line = reader.readLine()) != null) {
                                                // The trailing newline this adds is harmless, since
                                                // JSONObject skips whitespace around the object.
                                                stringBuilder.append(line).append("\n");
                                            }
                                            response = stringBuilder.toString();
                                            reader.close();
                                            writer.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } finally {
                                            // Runs in finally so the connection is released after
                                            // a failure too. In that case response is still null
                                            // when returned.
                                            if (httpConn != null) {
                                                httpConn.disconnect();
                                            }
                                        }
                                        return response;
                                    }

                                    //Perform the action for obtained response
                                    protected void handleResponse(String response) {
                                        // Chooses where the player goes from the parsed reply.
                                        // Status 1 stores amount, total_coin, clearstage and
                                        // skipstage. Then a stagestatus of 1 opens Stage12;
                                        // otherwise stagetime is stored as REMTIME and Main_Menu
                                        // opens. Any other status also opens Stage12.
                                        try {
                                            // Dismissed first, so every outcome, the error toasts
                                            // included, releases the modal progress.
                                            progressDialog.dismiss();
                                            // On null the clear dialog stays open with its next
                                            // button, so the player can tap again for a new ad and
                                            // request.
                                            if (response == null) {
                                                Toast.makeText(Stage11.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            // status, data and stagestatus are required: getString
                                            // throws JSONException when one is missing, which ends
                                            // in the catch with a toast and no navigation.
                                            JSONObject object = new JSONObject(response);
                                            String resp = object.getString("status");
                                            // data may be a nested object or a JSON string.
                                            // getString returns its text either way, and it is
                                            // parsed again below.
                                            String dataresp = object.getString("data");
                                            String stagestatus = object.getString("stagestatus");
                                            String stagetime = null;
                                            // Optional. It stays null when absent and is only used
                                            // in the branch that returns to Main_Menu.
                                            if (object.has("stagetime")) {
                                                stagetime = object.getString("stagetime");
                                            }
                                            if (object.getString("status") != null) {
                                                // For example,
                                                // {"status":"1","stagestatus":"0","stagetime":"300","data":{...}}
                                                // stores the data fields, sets REMTIME to "300",
                                                // then opens Main_Menu.
                                                if (Integer.parseInt(resp) == 1) {
                                                    JSONObject innerobject = new JSONObject(dataresp);
                                                    String amount = innerobject.getString("amount");
                                                    String tokens = innerobject.getString("total_coin");
                                                    String stagestr = innerobject.getString("clearstage");
                                                    String skipstage = innerobject.getString("skipstage");
                                                    // apply() updates the in-memory values at once and
                                                    // writes to disk in the background, so the next
                                                    // activity already sees them.
                                                    SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                    editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", tokens);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", stagestr);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
                                                    editor.apply();
                                                    if (Integer.parseInt(stagestatus) == 1) {
                                                        noticeDialog.dismiss();
                                                        Intent intent = new Intent(Stage11.this, Stage12.class);
                                                        startActivity(intent);
                                                        finish();
                                                    } else {
                                                        // Separate editor on the same store. It writes
                                                        // stagetime, which is only needed when the stage is
                                                        // not passed on.
                                                        SharedPreferences.Editor editor1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                        editor1.putString("play2earn.SHARED_PREFS.REMTIME", stagetime);
                                                        editor1.apply();
                                                        noticeDialog.dismiss();
                                                        Intent intent = new Intent(Stage11.this, Main_Menu.class);
                                                        startActivity(intent);
                                                        finish();
                                                    }
                                                } else {
                                                    // A status other than 1 still advances to Stage12,
                                                    // without storing anything.
                                                    noticeDialog.dismiss();
                                                    Intent intent = new Intent(Stage11.this, Stage12.class);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            }
                                        } catch (JSONException ex) {
                                            // The trace is logged and the clear dialog stays up,
                                            // so the player can retry from it.
                                            ex.printStackTrace();
                                            Toast.makeText(Stage11.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                };
                                requestTask.execute();
                            }
                        });
                    }
                });

                // setLayout after show() stretches the dialog to the screen width, while its
                // height wraps the content.
                noticeDialog.getWindow().setLayout(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

            }

            @Override
            public void onMoveCountChanged(int move) {

                // Adding "" turns the int into text. setText(int) would treat the number as a
                // string resource id.
                stepText.setText(move + "");
            }

            @Override
            public void onCountdownTick(int second) {
                // The view supplies the seconds value, and it is shown as is.
                timeText.setText(second + "");
            }

            @Override
            public void onTimeUp() {

                // The game-over dialog uses the same modal, untitled, transparent setup as the
                // clear dialog.
                final Dialog noticeDialog = new Dialog(Stage11.this);
                noticeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                noticeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                        android.graphics.Color.TRANSPARENT));

                noticeDialog.setContentView(R.layout.gameover);
                noticeDialog.setCanceledOnTouchOutside(false);
                noticeDialog.setCancelable(false);
                noticeDialog.show();

                Button btn = (Button) noticeDialog.findViewById(R.id.btn);

                btn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {

                        // Dismisses first, then restarts the puzzle in place. The labels change
                        // only when the view calls back.
                        noticeDialog.dismiss();

                        jigsawView.restartGame();
                    }
                });

                noticeDialog.getWindow().setLayout(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

            }
        });

        menuButton = (ImageView) findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing after the start means the back key does not return to this stage.
                Intent intent = new Intent(Stage11.this, Main_Menu.class);
                startActivity(intent);
                finish();
            }
        });

        resetButton = (ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets through the view, and the labels update only through the listener.
                jigsawView.resetGame();
            }
        });

        nextStageButton = (ImageView) findViewById(R.id.nextstage);
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same ad setup as the clear dialog. Here, though, the listener records adAnswer
                // and sends the request only from c().
                interstitialAd = new InterstitialAd(Stage11.this);
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void b() {
                        // Sets the answer to "no", so a later c() sends nothing.
                        adAnswer = "no";
                    }

                    @Override
                    public void a() {
                        showInterstitialAd();
                    }

                    @Override
                    public void d() {
                        // "yes" is the only value that lets c() send the mode 1 request.
                        adAnswer = "yes";
                    }

                    @Override
                    public void c() {
                        // adAnswer is an activity field, so this reads the last value written by
                        // b() or d() on any listener made so far.
                        if (adAnswer.equals("yes")) {

                            // Same task shape as the clear-dialog path. It differs in sending mode
                            // 1, in not storing total_coin, and in having no clear dialog to
                            // dismiss.
                            requestTask = new AsyncTask<String, String, String>() {
                                @Override
                                protected String doInBackground(String... s) {
                                    return postRequest(s);
                                }

                                @Override
                                protected void onPostExecute(String s) {
                                    handleResponse(s);
                                }

                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    progressDialog = new ProgressDialog(Stage11.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                protected String postRequest(String... strings) {
                                    String response = null;
                                    HttpURLConnection httpConn = null;
                                    try {
                                        URL url = new URL("https://www.api-server.example/swappy/");
                                        httpConn = (HttpURLConnection) url.openConnection();
                                        httpConn.setReadTimeout(10000);
                                        httpConn.setConnectTimeout(15000);
                                        httpConn.setRequestMethod("POST");
                                        httpConn.setDoInput(true);
                                        httpConn.setDoOutput(true);
                                        // Identical body except mode=1, for example
                                        // action=clearstages&uid=42&mode=1&stage=11.
                                        Uri.Builder builder = new Uri.Builder().appendQueryParameter("action", "clearstages").appendQueryParameter("uid", userId).appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage", "11");
                                        String query = builder.build().getEncodedQuery();
                                        OutputStream os = httpConn.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(query);
                                        writer.flush();
                                        BufferedReader reader = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
                                        StringBuilder stringBuilder = new StringBuilder();
                                        String line = null;
                                        while ((line = reader.readLine()) != null) {
                                            stringBuilder.append(line).append("\n");
                                        }
                                        response = stringBuilder.toString();
                                        reader.close();
                                        writer.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (httpConn != null) {
                                            httpConn.disconnect();
                                        }
                                    }
                                    return response;
                                }

                                // Same decision table as the clear path. On null or bad JSON the
                                // player stays on the stage and can use the next-stage icon again.
                                protected void handleResponse(String response) {
                                    try {
                                        progressDialog.dismiss();
                                        if (response == null) {
                                            Toast.makeText(Stage11.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        JSONObject object = new JSONObject(response);
                                        String resp = object.getString("status");
                                        String dataresp = object.getString("data");
                                        String stagestatus = object.getString("stagestatus");
                                        String stagetime = null;
                                        if (object.has("stagetime")) {
                                            stagetime = object.getString("stagetime");
                                        }
                                        if (object.getString("status") != null) {
                                            if (Integer.parseInt(resp) == 1) {
                                                JSONObject innerobject = new JSONObject(dataresp);
                                                String amount = innerobject.getString("amount");
                                                // total_coin must still be present, since a missing
                                                // key throws and ends in the error toast, but its
                                                // value is not stored here.
                                                innerobject.getString("total_coin");
                                                String stagestr = innerobject.getString("clearstage");
                                                String skipstage = innerobject.getString("skipstage");
                                                SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", stagestr);
                                                editor.apply();
                                                if (Integer.parseInt(stagestatus) == 1) {
                                                    Intent intent = new Intent(Stage11.this, Stage12.class);
                                                    startActivity(intent);
                                                    finish();
                                                } else {
                                                    SharedPreferences.Editor editor1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    // Stored only when the stage is not passed on, and
                                                    // it is null if the reply had no stagetime.
                                                    editor1.putString("play2earn.SHARED_PREFS.REMTIME", stagetime);
                                                    editor1.apply();
                                                    Intent intent = new Intent(Stage11.this, Main_Menu.class);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            } else {
                                                // A status other than 1 advances to Stage12 here
                                                // too.
                                                Intent intent = new Intent(Stage11.this, Stage12.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }
                                    } catch (JSONException ex) {
                                        ex.printStackTrace();
                                        Toast.makeText(Stage11.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };
                            requestTask.execute();
                        }
                    }
                });
            }
        });

        //Show  Instructions for the game for the first time
        if (openAppFlag.equals("")) {
            // The empty default marks the first run. The flag is written before the intro shows,
            // so the intro does not appear again on later creations.
            SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
            editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editor.apply();
            final Dialog noticeDialog = new Dialog(Stage11.this);
            noticeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            noticeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                    android.graphics.Color.TRANSPARENT));
            noticeDialog.setContentView(R.layout.intro);
            noticeDialog.setCanceledOnTouchOutside(false);
            noticeDialog.setCancelable(false);
            noticeDialog.show();
            ImageView btn = (ImageView) noticeDialog
                    .findViewById(R.id.btn);

            btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Dismissing is the only way out, since the dialog ignores the back key and
                    // outside touches.
                    noticeDialog.dismiss();
                }
            });

            // Full screen in both directions, unlike the clear and game-over dialogs, which wrap
            // their height.
            noticeDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returning true makes the inflated menu show.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed with no action. All other items go to the default
        // handling.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {

        super.onPause();

        // Called after super so the puzzle view reacts when the activity leaves the foreground.
        // The matching resumeGame is in onResume.
        jigsawView.pauseGame();
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Pairs with pauseGame, so the view is resumed each time the activity returns to the
        // foreground.
        jigsawView.resumeGame();
    }

    /**
     * Shows the interstitial held in the field only when it reports loaded. Otherwise the call
     * does nothing and no ad appears.
     */
    private void showInterstitialAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

}
