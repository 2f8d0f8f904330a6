/*
 * Runs stage 119 of a puzzle game as one screen. It reads the user id, balance and ad unit ids
 * from a private preferences file, shows a bottom banner, and wires the Stage_119Image view's
 * callbacks to the move, time and dialog handling. On completion, a locked dialog makes the player
 * wait ten seconds before a button that loads an interstitial and posts a clear request with mode
 * "0". The next-stage button posts the same request with mode "1" once its ad flow allows it. Each
 * JSON reply is copied back into the same preferences before the code opens Stage120 or Main_Menu
 * and finishes this activity.
 */
package com.drasadex.swappy.STAGES;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import com.drasadex.swappy.view12.Stage_119Image;
import com.drasadex.swappy.view12.StageActionListener;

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

public class Stage119 extends Activity {
    /**
     * Read once in onCreate and sent as the uid parameter of both clear requests; it is the empty
     * string when nothing was stored under its key.
     */
    String userId;
    /**
     * Stored balance shown in the earned label at start; server replies overwrite the stored value
     * under the same key, but neither this field nor the label is refreshed here.
     */
    String signupAmount;
    /**
     * Interstitial unit id used by both the completion flow and the next-stage flow.
     */
    String fullscreenAdId;
    /**
     * Unit id for the banner built in onCreate.
     */
    String bottomAdId;
    /**
     * Set to "yes" by the next-stage listener's d() and to "no" by its b(); that listener's c()
     * sends its request only when the value is "yes". It stays null until one of those two runs.
     */
    String adWatched;
    /**
     * Empty until the intro dialog has been shown once, after which onCreate stores "yes" under
     * the same key.
     */
    String openAppFlag;
    /**
     * Replaced by a fresh instance on every button press and read by showInterstitialAd, so that
     * method always acts on the most recently created ad.
     */
    InterstitialAd adInterstitial;
    /**
     * Built once in onCreate and reused for the banner and for every interstitial load.
     */
    AdRequest adRequest;
    ImageView menuView;
    /**
     * Holds the last clear task started; each flow assigns a new task before executing it.
     */
    AsyncTask<String, String, String> clearTask;
    private Stage_119Image jigsawLayout;
    private SharedPreferences prefs;
    /**
     * Shared by both request flows: created and shown in onPreExecute, dismissed at the start of
     * handleResponse.
     */
    private ProgressDialog progressDialog;
    private TextView levelText, stepText, timeText, earnedText;
    private ImageView menuButton, resetButton, nextStageButton;

    /**
     * Builds the whole screen in one pass: reads the stored values, binds the views, starts the
     * banner, attaches the puzzle and button listeners, and shows the intro dialog on first
     * launch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below; otherwise they return null.
        setContentView(R.layout.stage119_screen);

        // Every value comes from one private file, and each getString defaults to the empty
        // string, so a fresh install yields empty ids and an empty amount.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
        openAppFlag = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");

        // The cast requires the jigsawLayout view in this layout to be a Stage_119Image; any other
        // type throws ClassCastException.
        jigsawLayout = (Stage_119Image) findViewById(R.id.jigsawLayout);

        levelText = (TextView) findViewById(R.id.level);
        stepText = (TextView) findViewById(R.id.step);
        timeText = (TextView) findViewById(R.id.time);
        earnedText = (TextView) findViewById(R.id.earned);
        menuView = (ImageView) findViewById(R.id.menu);

        earnedText.setText(signupAmount);
        // The level label is fixed text; only the move, time and earned labels take runtime
        // values.
        levelText.setText("119");

        // The banner is created in code and added to the adMobView placeholder, which must be a
        // RelativeLayout for the cast to succeed.
        View adMobView = findViewById(R.id.adMobView);
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.g);
        adView.setAdUnitId(bottomAdId);

        RelativeLayout layout = (RelativeLayout)adMobView;
        layout.addView(adView);
        // The same request object is later passed to each interstitial load.
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Opens DialogActivity on top without finishing this activity, so the stage stays on the
        // back stack and onPause runs on the puzzle view.
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Stage119.this, DialogActivity.class);
                startActivity(i);
            }
        });

        // All puzzle progress reaches the screen through this listener: move count, seconds,
        // completion and time-up.
        jigsawLayout.setImageListener(new StageActionListener() {
            @Override
            public void onComplete() {
                // Completion dialog; it stays open until a clear request gets a non-null reply.
                final Dialog dialog = new Dialog(Stage119.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                        android.graphics.Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);

                // Touches outside the dialog and the back key cannot close it; its only dismiss
                // call is in handleResponse.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();

                final Button dismiss = (Button) dialog.findViewById(R.id.btn);

                // btndummy shows the countdown; when the timer ends it is hidden and btn is made
                // visible.
                final Button dummy = (Button) dialog.findViewById(R.id.btndummy);
                // Counts down 10000 ms in 1000 ms ticks; millisUntilFinished / 1000 truncates, so
                // for example 9400 ms left shows "Wait for: 9".
                new CountDownTimer(10000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        dummy.setText("Wait for: " + (millisUntilFinished / 1000));
                    }
                    public void onFinish() {
                        dismiss.setVisibility(View.VISIBLE);
                        dummy.setVisibility(View.GONE);
                    }
                }.start();

                // Each press creates and loads a new interstitial with the shared request, then
                // sets the listener whose callbacks decide when the clear request is sent.
                dismiss.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        adInterstitial = new InterstitialAd(Stage119.this);
                        adInterstitial.setAdUnitId(fullscreenAdId);
                        adInterstitial.loadAd(adRequest);
                        adInterstitial.setAdListener(new AdListener() {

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
                                // A new AsyncTask per call: doInBackground does the network work
                                // off the main thread, and onPostExecute hands the reply back on
                                // the main thread.
                                clearTask = new AsyncTask<String, String, String>() {

                                    @Override
                                    protected String doInBackground(String... args) {
                                        return requestInBackground(args);
                                    }

                                    @Override
                                    protected void onPostExecute(String result) {
                                        handleResponse(result);
                                    }

                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        progressDialog = new ProgressDialog(Stage119.this, R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }

                                    // Posts a form-encoded body and returns the full reply, with a
                                    // newline after each line. It returns null on any IOException,
                                    // including an HTTP error status, because getInputStream
                                    // throws for codes of 400 and above.
                                    protected String requestInBackground(String... args) {
                                        HttpURLConnection conn = null;
                                        try {
                                            URL url = new URL("https://www.game-server.example/swappy/");
                                            conn = (HttpURLConnection) url.openConnection();
                                            // Allows 15 seconds to connect and 10 seconds between
                                            // reads before an IOException is thrown.
                                            conn.setReadTimeout(10000);
                                            conn.setConnectTimeout(15000);
                                            conn.setRequestMethod("POST");
                                            conn.setDoInput(true);
                                            conn.setDoOutput(true);

                                            // Uri.Builder is used only to URL-encode the pairs;
                                            // getEncodedQuery yields, for example,
                                            // action=clearstages&uid=42&mode=0&stage=119 with no
                                            // leading question mark, and that string is the
                                            // request body.
                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid", userId)
                                                    .appendQueryParameter("mode", "0")
                                                    .appendQueryParameter("stage", "119");

                                            String query = builder.build().getEncodedQuery();

                                            // Writing to getOutputStream sends the body, and
                                            // closing the writer ends it before the reply is read.
                                            OutputStream os = conn.getOutputStream();
                                            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                            writer.write(query);
                                            writer.flush();
                                            writer.close();

                                            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                            StringBuilder sb = new StringBuilder();
                                            String line;

                                            while ((line = reader.readLine()) != null) {
                                                sb.append(line).append("\n");
                                            }
                                            reader.close();
                                            return sb.toString();

                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } finally {
                                            // Runs after both the normal return and the caught
                                            // exception, so the connection is released on both
                                            // paths.
                                            if (conn != null) {
                                                conn.disconnect();
                                            }
                                        }
                                        return null;
                                    }

                                    // On a null reply, this dismisses only the spinner and shows a
                                    // toast. The completion dialog stays open with btn visible, so
                                    // the player can press it again to retry.
                                    protected void handleResponse(String result) {
                                        try {
                                            progressDialog.dismiss();
                                            if (result == null) {
                                                Toast.makeText(Stage119.this, "Connection failed. Please try again.", Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                            // The completion dialog is closed as soon as any reply
                                            // arrives, before parsing. A JSONException below
                                            // therefore leaves the player on the bare puzzle
                                            // screen with only a toast.
                                            dialog.dismiss();

                                            // getString throws JSONException if status, data or
                                            // stagestatus is missing. stagetime is optional and
                                            // stays null when absent.
                                            JSONObject jsonObject = new JSONObject(result);
                                            String status = jsonObject.getString("status");
                                            String data = jsonObject.getString("data");
                                            String stage_status = jsonObject.getString("stagestatus");
                                            String stage_time = null;
                                            if (jsonObject.has("stagetime")) {
                                                stage_time = jsonObject.getString("stagetime");
                                            }

                                            if (jsonObject.getString("status") != null) {
                                                if (Integer.parseInt(status) == 1) {

                                                    // data is read as a string and parsed again, so it
                                                    // may be either a nested object or a string holding
                                                    // JSON. It must contain all four keys below.
                                                    JSONObject object = new JSONObject(data);
                                                    String amount = object.getString("amount");
                                                    String total_coin = object.getString("total_coin");
                                                    String clearstage = object.getString("clearstage");
                                                    String skipstage = object.getString("skipstage");

                                                    // apply writes the four values in the background, so
                                                    // the next activity can already read them from
                                                    // memory.
                                                    SharedPreferences.Editor editor = Stage119.this.getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
                                                    editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                    editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", total_coin);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
                                                    editor.apply();

                                                    // A stagestatus of 1 moves on to Stage120. Any other
                                                    // value stores stagetime under REMTIME and returns
                                                    // to Main_Menu; for example, stagestatus "0" with
                                                    // stagetime "3600" saves "3600", and a reply without
                                                    // stagetime saves null.
                                                    if (Integer.parseInt(stage_status) == 1) {
                                                        Intent intent = new Intent(Stage119.this, Stage120.class);
                                                        startActivity(intent);
                                                        finish();
                                                    }
                                                    else{
                                                        SharedPreferences.Editor editor1 = Stage119.this.getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
                                                        editor1.putString("play2earn.SHARED_PREFS.REMTIME", stage_time);
                                                        editor1.apply();

                                                        Intent intent = new Intent(Stage119.this, Main_Menu.class);
                                                        startActivity(intent);
                                                        finish();
                                                    }
                                                }
                                                else{
                                                    // A status other than 1 still opens Stage120,
                                                    // without saving anything from the reply.
                                                    Intent intent = new Intent(Stage119.this, Stage120.class);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Toast.makeText(Stage119.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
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

                // Called after show, this widens the dialog to the full screen width, with height
                // following its content.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onMoveChanged(int step) {
                // Concatenating with an empty string turns the move count into text for the label.
                stepText.setText(step + "");
            }

            @Override
            public void onSecondsTick(int time) {
                timeText.setText(time + "");
            }

            @Override
            public void onTimeUp(){
                final Dialog dialog = new Dialog(Stage119.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                        android.graphics.Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();

                Button dismiss = (Button) dialog.findViewById(R.id.btn);
                dismiss.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // Closes the dialog and asks the puzzle view to replay the level. It does
                        // not go through the server.
                        jigsawLayout.replayLevel();
                    }
                });

                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });

        // Unlike the top menu icon, this button finishes the stage after opening Main_Menu, so
        // back does not return to it.
        menuButton = (ImageView) findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Stage119.this, Main_Menu.class);
                startActivity(i);
                finish();
            }
        });

        // Calls restart on the puzzle view; the screen sends nothing to the server.
        resetButton = (ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jigsawLayout.restart();
            }
        });

        // Skips ahead through an interstitial. The mode "1" request is sent only if the listener's
        // d() ran before its c().
        nextStageButton = (ImageView) findViewById(R.id.nextstage);
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adInterstitial = new InterstitialAd(Stage119.this);
                adInterstitial.setAdUnitId(fullscreenAdId);
                adInterstitial.loadAd(adRequest);
                adInterstitial.setAdListener(new AdListener() {

                    @Override
                    public void a() {
                        showInterstitialAd();
                    }

                    @Override
                    public void b() {
                        adWatched = "no";
                    }

                    @Override
                    public void c() {
                        if(adWatched.equals("yes")) {
                            clearTask = new AsyncTask<String, String, String>() {

                                @Override
                                protected String doInBackground(String... args) {
                                    return requestInBackground(args);
                                }

                                @Override
                                protected void onPostExecute(String result) {
                                    handleResponse(result);
                                }

                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    progressDialog = new ProgressDialog(Stage119.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                // Identical to the completion request except that mode is "1".
                                protected String requestInBackground(String... args) {
                                    HttpURLConnection conn = null;
                                    try {
                                        URL url = new URL("https://www.game-server.example/swappy/");
                                        conn = (HttpURLConnection) url.openConnection();
                                        conn.setReadTimeout(10000);
                                        conn.setConnectTimeout(15000);
                                        conn.setRequestMethod("POST");
                                        conn.setDoInput(true);
                                        conn.setDoOutput(true);

                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", userId)
                                                .appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage", "119");

                                        String query = builder.build().getEncodedQuery();

                                        OutputStream os = conn.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(query);
                                        writer.flush();
                                        writer.close();

                                        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                        StringBuilder sb = new StringBuilder();
                                        String line;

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

                                // There is no completion dialog in this flow, so only the spinner
                                // is closed. A null reply shows a longer toast and leaves the
                                // stage as it is.
                                protected void handleResponse(String result) {
                                    try {
                                        progressDialog.dismiss();
                                        if (result == null) {
                                            Toast.makeText(Stage119.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }

                                        JSONObject jsonObject = new JSONObject(result);
                                        String status = jsonObject.getString("status");
                                        String data = jsonObject.getString("data");
                                        String stage_status = jsonObject.getString("stagestatus");
                                        String stage_time = null;
                                        if (jsonObject.has("stagetime")) {
                                            stage_time = jsonObject.getString("stagetime");
                                        }

                                        if (jsonObject.getString("status") != null) {
                                            if (Integer.parseInt(status) == 1) {

                                                JSONObject object = new JSONObject(data);
                                                String amount = object.getString("amount");
                                                // The value is discarded, and TOTAL_COIN is not
                                                // updated here, but getString still needs the key,
                                                // so a reply without it throws JSONException.
                                                object.getString("total_coin");
                                                String clearstage = object.getString("clearstage");
                                                String skipstage = object.getString("skipstage");

                                                // Writes the amount and the clear and skip counters;
                                                // the routing below matches the completion flow.
                                                SharedPreferences.Editor editor = Stage119.this.getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
                                                editor.apply();

                                                if (Integer.parseInt(stage_status) == 1) {
                                                    Intent intent = new Intent(Stage119.this, Stage120.class);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                                else{
                                                    SharedPreferences.Editor editor1 = Stage119.this.getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
                                                    editor1.putString("play2earn.SHARED_PREFS.REMTIME", stage_time);
                                                    editor1.apply();

                                                    Intent intent = new Intent(Stage119.this, Main_Menu.class);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            }
                                            else{
                                                Intent intent = new Intent(Stage119.this, Stage120.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(Stage119.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };
                            clearTask.execute();
                        }
                    }

                    @Override
                    public void d() {
                        adWatched = "yes";
                    }
                });
            }
        });

        // Show the intro dialog only the first time the app is opened
        if(openAppFlag.equals("")){
            // The flag is saved before the dialog appears, so the intro will not show again even
            // if the app closes while it is open. Any non-empty stored value suppresses it.
            SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
            editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editor.apply();

            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.intro);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();

            // The dismiss control here is an ImageView, unlike the Button in the other dialogs;
            // the cast must match the intro layout.
            ImageView dismiss = (ImageView) dialog.findViewById(R.id.btn);
            dismiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Unlike the other dialogs, the intro fills the whole screen in both directions.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Inflates menu_main and returns true so the menu is displayed.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed with no action; every other item goes to the default
        // handling.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Pauses the puzzle view whenever the activity leaves the foreground, including when
     * DialogActivity or a full-screen ad covers it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        jigsawLayout.pause();
    }

    /**
     * Also runs right after onCreate, so resume is called on the puzzle view on first start as
     * well as on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        jigsawLayout.resume();
    }

    /**
     * Shows the current adInterstitial only if isLoaded reports true; otherwise it does nothing,
     * and which request follows depends on the listener's other callbacks.
     */
    private void showInterstitialAd() {
        if (adInterstitial.isLoaded()) {
            adInterstitial.show();
        }
    }
}
