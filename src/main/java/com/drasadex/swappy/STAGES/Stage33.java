/*
 * Runs puzzle stage 33. It reads the user id, balance and ad unit ids from shared preferences,
 * shows a banner, and feeds events from the Stage_33Image view into the step and time text views
 * and into dialogs. A cleared stage opens a dialog whose button unlocks after ten seconds;
 * pressing it builds an interstitial whose listener callbacks post a "clearstages" request with
 * mode 0. The next-stage button posts the same request with mode 1, but only after callback d has
 * set adAnswer to "yes". The server reply updates stored counters and picks Stage34 or Main_Menu,
 * and an intro dialog appears while the stored OPEN_APP value is empty.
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
import com.drasadex.swappy.view4.Stage_33Image;
import com.drasadex.swappy.view4.GameEventListener;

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

public class Stage33 extends Activity {
    /**
     * Puzzle view that reports steps, time, clear and game over through the listener set in
     * onCreate; it is paused and resumed along with this activity.
     */
    private Stage_33Image jigsawView;
    private TextView levelText;
    private TextView stepText;
    private TextView timeText;
    private TextView earnedText;
    ImageView menuIcon;
    private ImageView menuButton;
    private ImageView resetButton;
    private ImageView nextStageButton;
    /**
     * Except adAnswer, these are read once in onCreate with an empty-string default; adAnswer is
     * written only by the next-stage listener's b and d callbacks.
     */
    String signupAmount, bottomAdId, userId, fullscreenAdId,openAppState, adAnswer;
    /**
     * Shared by both network tasks: each onPreExecute replaces it and each onPostExecute dismisses
     * whichever dialog the field holds at that moment.
     */
    private ProgressDialog progressDialog;
    private SharedPreferences prefs;
    /**
     * Replaced by a new instance on every confirm or next-stage press; showAd reads this field, so
     * it always acts on the most recently created interstitial.
     */
    InterstitialAd adInterstitial;
    /**
     * Built once in onCreate and reused for the banner and for every interstitial load.
     */
    AdRequest adRequest;
    /**
     * Holds the latest clear-stage task; each ad callback that starts a request overwrites it.
     */
    AsyncTask<String,String,String> clearTask;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage33_screen);

        // Every read and write in this class targets this one preferences file; the editors below
        // reopen it by the same name.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);

        // Empty string is the default, so an unset OPEN_APP key makes the intro dialog at the end
        // of onCreate appear.
        openAppState = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");

        jigsawView = (Stage_33Image) findViewById (R.id.jigsawLayout);
        levelText = (TextView) findViewById(R.id.level);
        stepText = (TextView) findViewById(R.id.step);
        timeText = (TextView) findViewById(R.id.time);
        earnedText = (TextView) findViewById(R.id.earned);
        menuIcon = (ImageView) findViewById(R.id.menu);

        // Shows the stored amount as text; the server reply later stores a new amount but this
        // class does not rewrite this view.
        earnedText.setText(signupAmount);
        levelText.setText("33");

        // Lookup the AdView in the view hierarchy
        View adMobView = findViewById(R.id.adMobView);
        // Create an ad
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.g);
        adView.setAdUnitId(bottomAdId);
        // Add the AdView to the view hierarchy
        ((RelativeLayout) adMobView).addView(adView);
        // Request for Ads
         adRequest = new AdRequest.Builder()
                .build();
        // Load the banner ad
        adView.loadAd(adRequest);

        // Opens DialogActivity on top without finishing this one, so returning lands back on the
        // stage.
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Stage33.this, DialogActivity.class);
                startActivity(intent);
            }
        });
        // The view calls back into these four methods; all of them touch views or dialogs of this
        // activity.
        jigsawView.setImageListener(new GameEventListener() {

            @Override
            public void onStageCleared (){
                // The stage-clear dialog has no title and a transparent background, and it can't
                // be cancelled by back or an outside tap, so it closes only through the
                // server-reply paths that call dismiss.
                final Dialog dialog2 = new Dialog(Stage33.this);
                dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog2.setContentView(R.layout.cleargame);

                dialog2.setCanceledOnTouchOutside(false);
                dialog2.setCancelable(false);

                dialog2.show();
                // Both buttons come from the cleargame layout; the timer's onFinish is what makes
                // confirm visible and hides the dummy countdown button.
                final  Button confirm =(Button) dialog2.findViewById(R.id.btn);
                final Button dummy= (Button) dialog2.findViewById(R.id.btndummy);
                // Counts 10000 ms in 1000 ms ticks; integer division truncates, so 9400 ms
                // remaining shows "Wait for: 9".
                CountDownTimer counter = new CountDownTimer(10000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        dummy.setText("Wait for: " + millisUntilFinished / 1000);
                    }
                    @Override
                    public void onFinish() {
                        confirm.setVisibility(View.VISIBLE);
                        dummy.setVisibility(View.GONE);
                    }
                };
                counter.start();
                // Each press builds a fresh interstitial and listener, so pressing again after a
                // failed request starts a new load and a new chain of callbacks.
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

// Create the InterstitialAd and set its ad unit ID
                        adInterstitial = new InterstitialAd(Stage33.this);
                        adInterstitial.setAdUnitId(fullscreenAdId);

// Load ads into Interstitial Ads
                        adInterstitial.loadAd(adRequest);
                        adInterstitial.setAdListener(new AdListener() {
                            @Override
                            public void a() {
                                showAd();
                            }

                            @Override
                            public void b() {
                                c();
                            }

                            @Override
                            public void c() {

                                // Web service for clear level
                                clearTask = new AsyncTask<String, String, String>() {
                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();

                                        // Non-cancelable spinner that blocks the screen until
                                        // onPostExecute dismisses it.
                                        progressDialog = new ProgressDialog(Stage33.this,R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }

                                    @Override
                                    protected String doInBackground(String... strings) {
                                        // Runs off the main thread and returns the raw response
                                        // body, or null when any IOException occurs.
                                        URL url = null;
                                        HttpURLConnection conn = null;
                                        try {
                                            url = new URL("https://www.backend.example/api/");
                                            conn = (HttpURLConnection) url.openConnection();
                                            // Allows up to 15 s to connect and up to 10 s for each
                                            // read before an IOException ends the request.
                                            conn.setReadTimeout(10000);
                                            conn.setConnectTimeout(15000);
                                            conn.setRequestMethod("POST");
                                            conn.setDoInput(true);
                                            conn.setDoOutput(true);

                                            // Builds only a query string, not a full URI, so
                                            // getEncodedQuery yields a percent-encoded form body
                                            // such as action=clearstages&uid=...&mode=0&stage=33.
                                            Uri.Builder uri = new Uri.Builder()

                                                    .appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid", userId)
                                                    .appendQueryParameter("mode", "0")
                                                    .appendQueryParameter("stage", "33");
                                            String query = uri.build().getEncodedQuery();

                                            // The body is written and the writer closed before
                                            // reading; getInputStream then throws IOException for
                                            // HTTP error statuses, which leads to the null return.
                                            OutputStream os = conn.getOutputStream();
                                            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                            writer.write(query);
                                            writer.flush();
                                            writer.close();

                                            BufferedReader in = new BufferedReader(
                                                    new InputStreamReader(
                                                            conn.getInputStream()));
                                            // Each line is re-joined with a newline; the trailing
                                            // whitespace does not affect the JSON parse in
                                            // onPostExecute.
                                            StringBuilder sb = new StringBuilder();
                                            String line = null;
                                            while ((line = in.readLine()) != null) {
                                                sb.append(line);
                                                sb.append("\n");
                                            }
                                            in.close();

                                            return sb.toString();

                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } finally {
                                            // Runs on both the success return and the exception
                                            // path, releasing the connection either way.
                                            if (conn != null) {
                                                conn.disconnect();
                                            }
                                        }

                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(String result) {
                                        try {
                                            // Dismissed first, so the spinner is cleared before
                                            // any branch, including the null and JSON error paths.
                                            progressDialog.dismiss();
                                            // Request failed, nothing to parse
                                            if (result == null) {
                                                // dialog2 stays open with its confirm button
                                                // visible, so the user can press it again to retry.
                                                Toast.makeText(Stage33.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }

                                            // Requires top-level status, data and stagestatus
                                            // keys; a missing one throws JSONException and shows
                                            // the error toast. stagetime is optional.
                                            JSONObject json = new JSONObject(result);
                                            final String status = json.getString("status");
                                            final String data = json.getString("data");
                                            final String stageStatus = json.getString("stagestatus");
                                            String stageTime = null;
                                            if (json.has("stagetime")) {
                                                stageTime = json.getString("stagetime");
                                            }
                                            if (json.getString("status") != null) {
                                                // Status 1 stores the returned values and then
                                                // routes on stagestatus; any other number goes
                                                // straight to Stage34 without storing anything.
                                                if (Integer.parseInt(status)==1) {
                                                    // data arrives as a string that holds a nested JSON
                                                    // object, so it is parsed a second time.
                                                    JSONObject jObj = new JSONObject(data);
                                                    final String amount = jObj.getString("amount");
                                                    final String totalCoin = jObj.getString("total_coin");
                                                    final String clearStage = jObj.getString("clearstage");
                                                    final String skipStage = jObj.getString("skipstage");

                                                    // apply updates the in-memory preferences at once
                                                    // and writes to disk in the background, so the next
                                                    // activity reads the new values.
                                                    SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                    editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", totalCoin);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStage);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearStage);
                                                    editor.apply();

                                                    // Example:
                                                    // {"status":"1","stagestatus":"0","stagetime":"120",...}
                                                    // stores REMTIME "120" and opens Main_Menu;
                                                    // stagestatus "1" opens Stage34 instead.
                                                    if (Integer.parseInt(stageStatus)==1) {
                                                        Intent intent = new Intent(Stage33.this, Stage34.class);
                                                        // The dialog is dismissed before finish so its
                                                        // window is not left attached to a destroyed
                                                        // activity.
                                                        dialog2.dismiss();
                                                        startActivity(intent);
                                                        finish();
                                                    } else {
                                                        SharedPreferences.Editor editorRem = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                        // If stagetime was absent, stageTime is null, and
                                                        // putString with null removes the REMTIME key rather
                                                        // than storing a value.
                                                        editorRem.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
                                                        editorRem.apply();
                                                        Intent intent = new Intent(Stage33.this, Main_Menu.class);
                                                        dialog2.dismiss();
                                                        startActivity(intent);
                                                        finish();
                                                    }
                                                } else {
                                                    // Even a non-1 status advances to Stage34 and closes
                                                    // the dialog.
                                                    Intent intent = new Intent(Stage33.this, Stage34.class);
                                                    dialog2.dismiss();
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Toast.makeText(Stage33.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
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
                // Applied after show so the dialog window spans the full width and wraps its
                // height.
                dialog2.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onStepChanged(int step) {
                // Concatenating with "" converts the int step count to text.
                stepText.setText("" + step);
            }

            @Override
            public void onTimeChanged(int time) {
                timeText.setText("" + time);
            }

            @Override
            public void onGameOver() {
                // Game-over dialog is also non-cancelable; its only button closes it and restarts
                // the puzzle view.
                final Dialog dialog1 = new Dialog(Stage33.this);
                dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog1.setContentView(R.layout.gameover);

                dialog1.setCanceledOnTouchOutside(false);
                dialog1.setCancelable(false);

                dialog1.show();
                Button btn=(Button) dialog1.findViewById(R.id.btn);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog1.dismiss();
                        // Restart is triggered only from this dialog, separate from the reset
                        // button below.
                        jigsawView.restart();
                    }
                });
                dialog1.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
            }
        });
        // Menu Button
        menuButton = (ImageView) findViewById(R.id.menuButton);
        // Returns to Main_Menu and finishes this stage, dropping any progress in the current
        // puzzle.
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Stage33.this, Main_Menu.class);
                startActivity(intent);
                finish();
            }
        });
        // Reset
        resetButton = (ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates directly to the puzzle view; no dialog or server call is involved.
                jigsawView.reset ();
            }
        });
        // NextStage
        nextStageButton = (ImageView) findViewById(R.id.nextstage);
        // Same ad-then-request flow as stage clear, but the request uses mode 1 and is gated by
        // adAnswer.
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

// Create the InterstitialAd and set its ad unit ID
                adInterstitial = new InterstitialAd(Stage33.this);
                adInterstitial.setAdUnitId(fullscreenAdId);

// Load ads into Interstitial Ads
                adInterstitial.loadAd(adRequest);
                adInterstitial.setAdListener(new AdListener() {
                    @Override
                    public void a() {
                        // Callback a shows the interstitial once it has loaded.
                        showAd();
                    }

                    @Override
                    public void b() {
                        // Callback b marks the answer as "no", which blocks the request in c.
                        adAnswer ="no";

                    }

                    @Override
                    public void c() {
                        // Sends the request only when d has set adAnswer to "yes" more recently
                        // than b set it to "no".
                        if(adAnswer.equals("yes")) {
                            // Web service for clear level
                            clearTask = new AsyncTask<String, String, String>() {
                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();

                                    // Same blocking spinner as the mode 0 path, stored in the
                                    // shared progressDialog field.
                                    progressDialog = new ProgressDialog(Stage33.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                @Override
                                protected String doInBackground(String... strings) {
                                    URL url = null;
                                    HttpURLConnection conn = null;
                                    try {
                                        url = new URL("https://www.backend.example/api/");
                                        conn = (HttpURLConnection) url.openConnection();
                                        conn.setReadTimeout(10000);
                                        conn.setConnectTimeout(15000);
                                        conn.setRequestMethod("POST");
                                        conn.setDoInput(true);
                                        conn.setDoOutput(true);

                                        Uri.Builder uri = new Uri.Builder()

                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", userId)
                                                .appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage", "33");
                                        String query = uri.build().getEncodedQuery();

                                        OutputStream os = conn.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(query);
                                        writer.flush();
                                        writer.close();

                                        BufferedReader in = new BufferedReader(
                                                new InputStreamReader(
                                                        conn.getInputStream()));
                                        StringBuilder sb = new StringBuilder();
                                        String line = null;
                                        while ((line = in.readLine()) != null) {
                                            sb.append(line);
                                            sb.append("\n");
                                        }
                                        in.close();

                                        // Returns the full body; any IOException falls through to
                                        // the null return after the connection closes.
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
                                    try {
                                        // Dismissed first so every outcome, including null and bad
                                        // JSON, removes the spinner.
                                        progressDialog.dismiss();
                                        // Request failed, nothing to parse
                                        if (result == null) {
                                            Toast.makeText(Stage33.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }

                                        // Same required keys as the mode 0 path; a missing one
                                        // shows the error toast.
                                        JSONObject json = new JSONObject(result);
                                        final String status = json.getString("status");
                                        final String data = json.getString("data");
                                        final String stageStatus = json.getString("stagestatus");
                                        String stageTime = null;
                                        if (json.has("stagetime")) {
                                            stageTime = json.getString("stagetime");
                                        }
                                        if (json.getString("status") != null) {
                                            if (Integer.parseInt(status)==1) {
                                                JSONObject jObj = new JSONObject(data);
                                                final String amount = jObj.getString("amount");
                                                jObj.getString("total_coin");
                                                final String clearStage = jObj.getString("clearstage");
                                                final String skipStage = jObj.getString("skipstage");

                                                // This path stores amount, skip and clear counts but
                                                // writes no TOTAL_COIN value.
                                                SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStage);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearStage);
                                                editor.apply();

                                                // No dialog is open in this path, so the activity is
                                                // finished without a dismiss.
                                                if (Integer.parseInt(stageStatus)==1) {
                                                    Intent intent = new Intent(Stage33.this, Stage34.class);
                                                    startActivity(intent);
                                                    finish();
                                                } else {
                                                    // A missing stagetime leaves stageTime null, which
                                                    // removes REMTIME from preferences.
                                                    SharedPreferences.Editor editorRem = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    editorRem.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
                                                    editorRem.apply();
                                                    Intent intent = new Intent(Stage33.this, Main_Menu.class);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            } else {
                                                // As in the other path, any status other than 1
                                                // still moves on to Stage34.
                                                Intent intent = new Intent(Stage33.this, Stage34.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(Stage33.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };
                            clearTask.execute();
                        }

                    }

                    @Override
                    public void d() {
                        // Callback d sets "yes", which lets a later c call send the mode 1
                        // request.
                        adAnswer="yes";

                    }
                });

            }
        });
        // Instruction at startup
        if (openAppState.equals("")) {
            SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
            // The flag is stored before the dialog opens, so even if the user leaves without
            // pressing its button, later launches skip it.
            editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editor.apply();

                // Non-cancelable intro dialog that only its own button can close.
                final Dialog introDialog = new Dialog(Stage33.this);
                introDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                introDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                introDialog.setContentView(R.layout.intro);
                introDialog.setCanceledOnTouchOutside(false);
                introDialog.setCancelable(false);
                introDialog.show();

                ImageView btn = (ImageView) introDialog.findViewById(R.id.btn);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        introDialog.dismiss();
                    }
                });
                // Both dimensions match the parent, so the intro covers the whole screen, unlike
                // the other dialogs, which wrap their height.
                introDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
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

        // The settings item is consumed with no further action; any other item goes to the default
        // handling.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the pause to the puzzle view so its own state, such as its timer, follows the
        // activity lifecycle.
        jigsawView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the resume to the puzzle view, pairing with onPause above.
        jigsawView.resume();
    }

    /**
     * Shows the current interstitial only once it has loaded; otherwise nothing happens and this
     * method does not retry.
     */
    private void showAd() {
        if (adInterstitial.isLoaded()) {
            adInterstitial.show();
        }
    }
}
