/*
 * Runs level 27 of a puzzle game. A Stage_27Image view reports moves, clock ticks, completion and
 * time-up through a StageEventSinkG listener, and the activity turns these into on-screen counters
 * and dialogs. Finishing the stage, or pressing the next-stage button, creates an interstitial ad
 * whose listener callbacks start an AsyncTask. That task POSTs a "clearstages" request with the
 * stored user id: mode "0" after a clear, mode "1" from the next-stage button. The JSON reply
 * updates shared-preference values and opens either Stage28 or Main_Menu. Values read from shared
 * preferences in onCreate, plus the shared interstitialAd, requestTask and progressDialog fields,
 * carry state between the callbacks.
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
import com.drasadex.swappy.view3.Stage_27Image;
import com.drasadex.swappy.view3.StageEventSinkG;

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
 * Holds one stage screen; every listener is wired up in onCreate, and the fields below carry
 * values from there into the later ad and network callbacks.
 */
public class Stage27 extends Activity {

    /**
     * Game view that raises the stage events; it is paused and resumed with the activity and is
     * restarted or reset from the dialogs and buttons below.
     */
    private Stage_27Image jigsawView;
    private ImageView menuButton, resetButton, nextStageButton;
    /**
     * Menu icon that opens DialogActivity on top of this stage.
     */
    ImageView menuView;
    private TextView levelText, stepText, timeText, earnedText;

    /**
     * The first five are copied from preferences once in onCreate and default to "" when a key is
     * missing; adWatched is assigned only by the next-stage ad listener.
     */
    String openApp, userId, signupAmount, adWatched, bottomAdId, fullscreenAdId;
    private SharedPreferences prefs;


    /**
     * Built once in onCreate and reused for the banner and for every interstitial loaded later.
     */
    AdRequest adRequest;
    /**
     * Replaced with a new ad on each OK or next-stage click; showInterstitial reads this field, so
     * it always acts on the most recently created ad.
     */
    InterstitialAd interstitialAd;

    /**
     * Holds the most recently started server request from either flow.
     */
    AsyncTask<String, String, String> requestTask;
    /**
     * Created in onPreExecute and dismissed in handleResponse; both request flows share this one
     * field.
     */
    private ProgressDialog progressDialog;

    /**
     * Reads stored user values, binds views, attaches the banner ad, registers every click and
     * game-event listener, and shows the intro on the first launch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage27_screen);

        // All keys live in one private preferences file; an empty default makes openApp "" the
        // signal that the intro has not been shown yet.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
        openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM","");
        fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN","");

        jigsawView = (Stage_27Image) findViewById(R.id.jigsawLayout);
        levelText = (TextView) findViewById(R.id.level);
        stepText = (TextView) findViewById(R.id.step);
        timeText = (TextView) findViewById(R.id.time);
        earnedText = (TextView) findViewById(R.id.earned);
        menuView = (ImageView) findViewById(R.id.menu);

        // The stored SIGNUP_AMOUNT is shown as the earned balance; a successful server reply
        // overwrites that key for later screens.
        earnedText.setText(signupAmount);
        levelText.setText("27");

        //Ad View
        View adView = findViewById(R.id.adMobView);
        // The banner is built in code and added into the adMobView placeholder; the cast further
        // down requires that view to be a RelativeLayout, otherwise it throws ClassCastException.
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.g);
        mAdView.setAdUnitId(bottomAdId);
        ((RelativeLayout) adView).addView(mAdView);

        adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // The dialog activity is started without finish(), so this stage stays underneath it.
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Stage27.this, DialogActivity.class);
                startActivity(intent);
            }
        });

        jigsawView.setImageListener(new StageEventSinkG() {
            @Override
            public void onComplete() {
                // Stage-clear dialog; it cannot be cancelled by Back or by an outside touch, so
                // the OK button is the only way forward.
                final Dialog dialog = new Dialog(Stage27.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();

                final Button okButton = (Button) dialog.findViewById(R.id.btn);
                final Button dummy = (Button) dialog.findViewById(R.id.btndummy);

                // Counts down ten seconds in one-second ticks; the label uses integer division, so
                // 4500 ms remaining shows "Wait for: 4". When the count ends, OK is shown and the
                // countdown button is removed.
                new CountDownTimer(10000L, 1000L) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        dummy.setText("Wait for: " + millisUntilFinished / 1000);
                    }

                    @Override
                    public void onFinish() {
                        okButton.setVisibility(View.VISIBLE);
                        dummy.setVisibility(View.GONE);
                    }
                }.start();

                // Each press builds and loads a new interstitial, and its listener decides when
                // the mode-0 request is sent.
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        interstitialAd = new InterstitialAd(Stage27.this);
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        interstitialAd.loadAd(adRequest);

                        interstitialAd.setAdListener(new AdListener() {
                            // Forwards to c, so this callback also starts the stage-clear request.
                            @Override
                            public void b() { c(); }

                            @Override
                            public void d() {}

                            // Shows the ad through showInterstitial, which does nothing unless the
                            // ad has loaded.
                            @Override
                            public void a() {
                                showInterstitial();
                            }

                            @Override
                            public void c() {

                                requestTask = new AsyncTask() {
                                    @Override
                                    protected Object doInBackground(Object[] params) {
                                        // Runs on a worker thread and returns the raw response
                                        // body, or null on a network failure; sendRequest ignores
                                        // its arguments.
                                        return sendRequest((String[])params);
                                    }

                                    @Override
                                    protected void onPostExecute(Object o) {
                                        // Runs on the UI thread, which lets handleResponse dismiss
                                        // dialogs, show toasts and start activities.
                                        handleResponse((String) o);
                                    }

                                    // Shows a non-cancellable spinner on the UI thread before the
                                    // background work starts; handleResponse dismisses it.
                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();

                                        progressDialog = new ProgressDialog(Stage27.this, R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }

                                    // Request Response
                                    protected String sendRequest(String... params) {
                                        // Sends a form-encoded POST and returns the reply with a
                                        // newline after each line it read. Connecting may take up
                                        // to 15 s and each read up to 10 s. Any IOException,
                                        // including the one HttpURLConnection raises for an error
                                        // status when its input stream is opened, is logged and
                                        // turned into null. The connection is always disconnected
                                        // in the finally block.
                                        HttpURLConnection connection = null;
                                        try {
                                            URL url = new URL("https://www.game-server.example/api/");
                                            connection = (HttpURLConnection) url.openConnection();
                                            connection.setReadTimeout(10000);
                                            connection.setConnectTimeout(15000);
                                            connection.setRequestMethod("POST");
                                            connection.setDoInput(true);
                                            connection.setDoOutput(true);

                                            // Uri.Builder percent-encodes each value, so the body
                                            // reads "action=clearstages&uid=…&mode=0&stage=27"; a
                                            // user id "a b" would be sent as "a%20b".
                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid", userId)
                                                    .appendQueryParameter("mode", "0")
                                                    .appendQueryParameter("stage", "27");
                                            String query = builder.build().getEncodedQuery();

                                            OutputStream os = connection.getOutputStream();
                                            BufferedWriter writer = new BufferedWriter(
                                                    new OutputStreamWriter(os, "UTF-8"));
                                            // The body is written as UTF-8 and the writer closed
                                            // before the response is read, so the request is
                                            // complete when getInputStream runs.
                                            writer.write(query);
                                            writer.flush();
                                            writer.close();

                                            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                                            StringBuilder sb = new StringBuilder();
                                            String line = null;

                                            while ((line = reader.readLine()) != null) {
                                                sb.append(line);
                                                sb.append("\n");
                                            }
                                            reader.close();
                                            return sb.toString();

                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } finally {
                                            if (connection != null) {
                                                connection.disconnect();
                                            }
                                        }
                                        return null;
                                    }

                                    // Handling Response Here
                                    protected void handleResponse(String jsonCodes) {
                                        // Dismisses the spinner first, so it clears on every
                                        // outcome, including a null reply and a JSON error.
                                        try {
                                            progressDialog.dismiss();
                                            // A null reply means sendRequest failed; the clear
                                            // dialog stays open, so OK can be pressed again.
                                            if (jsonCodes == null) {
                                                Toast.makeText(Stage27.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            // "status", "data" and "stagestatus" are required;
                                            // getString throws JSONException when any is missing,
                                            // which the catch below turns into a toast.
                                            // "stagetime" is optional and leaves remTime null.
                                            JSONObject object = new JSONObject(jsonCodes);
                                            String statusCode = object.getString("status");
                                            String data = object.getString("data");
                                            String stageStatusCode = object.getString("stagestatus");
                                            String remTime=null;
                                            if(object.has("stagetime")) {
                                                remTime = object.getString("stagetime");
                                            }

                                            if(object.getString("status") !=null)
                                            {
                                                // "status" is parsed as an integer; a non-numeric
                                                // value throws NumberFormatException, which the
                                                // JSONException handler does not catch.
                                                if (Integer.parseInt(statusCode) == 1) {

                                                    // "data" holds a second JSON document as a string,
                                                    // so it is parsed again to read its four fields.
                                                    JSONObject dataObject = new JSONObject(data);
                                                    String earnings = dataObject.getString("amount");
                                                    String totalCoin = dataObject.getString("total_coin");
                                                    String stageClear = dataObject.getString("clearstage");
                                                    String stageSkip = dataObject.getString("skipstage");

                                                    // Writing SIGNUP_AMOUNT here lets the next stage's
                                                    // onCreate show the updated balance; apply() saves
                                                    // in the background without blocking the UI thread.
                                                    SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", earnings);
                                                    editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", totalCoin);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", stageSkip);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", stageClear);
                                                    editor.apply();

                                                    // A stagestatus of 1 moves on to Stage28. Any other
                                                    // value stores stagetime as REMTIME and returns to
                                                    // Main_Menu: for example, stagestatus "0" with
                                                    // stagetime "120" saves "120". When stagetime was
                                                    // absent, putString with null removes the key.
                                                    if(Integer.parseInt(stageStatusCode)==1)
                                                    {
                                                        Intent intent = new Intent(Stage27.this, Stage28.class);
                                                        // The dialog is dismissed before leaving, and
                                                        // finish() takes this stage off the back stack.
                                                        dialog.dismiss();
                                                        startActivity(intent);
                                                        finish();
                                                    }
                                                    else
                                                    {
                                                        SharedPreferences.Editor editor1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                        editor1.putString("play2earn.SHARED_PREFS.REMTIME", remTime);
                                                        editor1.apply();

                                                        Intent intent = new Intent(Stage27.this, Main_Menu.class);
                                                        dialog.dismiss();
                                                        startActivity(intent);
                                                        finish();
                                                    }
                                                }
                                                else
                                                {
                                                    // Any status other than 1 still advances to Stage28,
                                                    // and nothing is written to preferences.
                                                    Intent intent = new Intent(Stage27.this, Stage28.class);
                                                    dialog.dismiss();
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Toast.makeText(Stage27.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                        }
                                    }

                                };

                                requestTask.execute();
                            }
                        });
                    }
                });

                // Applied after show(), so the dialog spans the full width with height fitted to
                // its content.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onMove(int move) {
                // Shows the move count the game view reports.
                stepText.setText(""+move);
            }

            @Override
            public void onTimeUp() {
                // Game-over dialog, again not cancellable; its OK button dismisses it and restarts
                // the game view.
                final Dialog dialog = new Dialog(Stage27.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();

                final Button okButton = (Button) dialog.findViewById(R.id.btn);

                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        jigsawView.restart();
                    }
                });

                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onTick(int time) {
                // Shows the time value from each tick reported by the game view.
                timeText.setText(""+time);
            }
        });

        menuButton = (ImageView) findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the main menu and finishes this stage.
                Intent intent = new Intent(Stage27.this, Main_Menu.class);
                startActivity(intent);
                finish();
            }
        });

        resetButton = (ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the game view's reset.
                jigsawView.reset();
            }
        });

        // Next-stage button: loads an interstitial whose listener records adWatched, and sends the
        // mode-1 request only when adWatched is "yes".
        nextStageButton = (ImageView) findViewById(R.id.nextstage);
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                interstitialAd = new InterstitialAd(Stage27.this);
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void b() {  adWatched = "no"; }

                    @Override
                    public void d() { adWatched = "yes";  }

                    // Shows the ad only if it has finished loading.
                    @Override
                    public void a() {  showInterstitial(); }

                    @Override
                    public void c() {
                        // Calls equals directly on the field, so b or d must have run before c for
                        // this check to work.
                        if(adWatched.equals("yes"))
                        {
                            // Request Based on Ad Watched
                            requestTask = new AsyncTask() {
                                @Override
                                protected Object doInBackground(Object[] params) {
                                    // Worker-thread call returning the reply body, or null on
                                    // failure.
                                    return sendRequest((String[])params);
                                }

                                @Override
                                protected void onPostExecute(Object o) {
                                    // Hands the result to handleResponse on the UI thread.
                                    handleResponse((String) o);
                                }

                                @Override
                                protected void onPreExecute() {
                                    // Same non-cancellable spinner as in the stage-clear flow,
                                    // dismissed in handleResponse.
                                    super.onPreExecute();

                                    progressDialog = new ProgressDialog(Stage27.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                // Request Response
                                protected String sendRequest(String... params) {
                                    // Same POST exchange as in the stage-clear flow: 15 s connect
                                    // and 10 s read timeouts, lines joined with newlines, null on
                                    // IOException, and the connection always disconnected.
                                    HttpURLConnection connection = null;
                                    try {
                                        URL url = new URL("https://www.game-server.example/api/");
                                        connection = (HttpURLConnection) url.openConnection();
                                        connection.setReadTimeout(10000);
                                        connection.setConnectTimeout(15000);
                                        connection.setRequestMethod("POST");
                                        connection.setDoInput(true);
                                        connection.setDoOutput(true);

                                        // Differs from the stage-clear request only in sending
                                        // mode "1".
                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", userId)
                                                .appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage", "27");
                                        String query = builder.build().getEncodedQuery();

                                        OutputStream os = connection.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(
                                                new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(query);
                                        writer.flush();
                                        writer.close();

                                        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                                        StringBuilder sb = new StringBuilder();
                                        String line = null;

                                        while ((line = reader.readLine()) != null) {
                                            sb.append(line);
                                            sb.append("\n");
                                        }
                                        reader.close();
                                        return sb.toString();

                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (connection != null) {
                                            connection.disconnect();
                                        }
                                    }
                                    return null;
                                }

                                // Handling Response Here
                                protected void handleResponse(String jsonCodes) {
                                    try {
                                        // The spinner is dismissed before the null and parse
                                        // checks, so it never stays on screen.
                                        progressDialog.dismiss();
                                        if (jsonCodes == null) {
                                            Toast.makeText(Stage27.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        // Required keys make getString throw JSONException, which
                                        // is reported by toast; a missing stagetime leaves remTime
                                        // null.
                                        JSONObject object = new JSONObject(jsonCodes);
                                        String statusCode = object.getString("status");
                                        String data = object.getString("data");
                                        String stageStatusCode = object.getString("stagestatus");
                                        String remTime=null;
                                        if(object.has("stagetime")) {
                                            remTime = object.getString("stagetime");
                                        }

                                        if(object.getString("status") !=null)
                                        {
                                            if (Integer.parseInt(statusCode) == 1) {

                                                // Only amount, clearstage and skipstage are saved on
                                                // this path; TOTAL_COIN keeps its previous value.
                                                JSONObject dataObject = new JSONObject(data);
                                                String earnings = dataObject.getString("amount");
                                                dataObject.getString("total_coin");
                                                String stageClear = dataObject.getString("clearstage");
                                                String stageSkip = dataObject.getString("skipstage");

                                                SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", earnings);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", stageSkip);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", stageClear);
                                                editor.apply();

                                                // stagestatus 1 moves on to Stage28; otherwise
                                                // REMTIME is stored and the main menu opens. No
                                                // dialog is open on this path, so nothing is
                                                // dismissed.
                                                if(Integer.parseInt(stageStatusCode)==1)
                                                {
                                                    Intent intent = new Intent(Stage27.this, Stage28.class);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                                else
                                                {
                                                    SharedPreferences.Editor editor1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    editor1.putString("play2earn.SHARED_PREFS.REMTIME", remTime);
                                                    editor1.apply();

                                                    Intent intent = new Intent(Stage27.this, Main_Menu.class);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            }
                                            else
                                            {
                                                // A status other than 1 advances to Stage28 without
                                                // changing preferences.
                                                Intent intent = new Intent(Stage27.this, Stage28.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(Stage27.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }

                            };

                            requestTask.execute();
                        }
                    }
                });
            }
        });

        // Tutorial Dialog Box When App Open First Time

        if(openApp.equals(""))
        {
            // The flag is saved before the intro is shown, so the intro appears only on the first
            // launch, even if the app is closed while it is open.
            SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
            editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editor.apply();

            final Dialog dialog = new Dialog(Stage27.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.intro);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();

            ImageView okButton =(ImageView)dialog.findViewById(R.id.btn);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Both dimensions use MATCH_PARENT, so the intro covers the whole screen.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu_main into the options menu.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed with no action taken; other items go to the default
        // handling.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Pauses the game view together with the activity.
     */
    @Override
    protected void onPause() { super.onPause(); jigsawView.pause(); }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the game view when the activity returns to the foreground.
        jigsawView.resume();
    }

    // Interstitial Ad
    private void showInterstitial() {
        // Shows the current ad only once it has loaded; otherwise the call does nothing, and the
        // listener's a callback calls it again.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

}
