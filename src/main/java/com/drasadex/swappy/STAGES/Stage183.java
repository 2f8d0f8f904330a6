/*
 * Runs puzzle stage 183 as an activity. It reads the user id, balance and ad unit ids from one
 * private preferences file, sends the puzzle view's events to the header texts and to modal
 * dialogs, and adds a banner ad. When the stage is cleared, or the next-stage button is tapped, an
 * interstitial is loaded, and the ad listener callbacks send a clearstages POST off the UI thread.
 * The JSON reply updates stored balances and counters and opens either Stage184 or the main menu
 * before this activity finishes. The fields interstitial, progressDialog, myTask and advstatus are
 * shared by these callbacks, and every tap replaces them.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.drasadex.swappy.view19.GameEventListener;
import com.drasadex.swappy.view19.Stage_183Image;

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

public class Stage183 extends Activity {
    /**
     * Puzzle view that reports step count, time, stage clear and game over through the
     * GameEventListener set in onCreate. It is also paused and resumed along with the activity.
     */
    private Stage_183Image jigsawView;
    private TextView levelText;
    private TextView stepText;
    private TextView timeText;
    private ImageView menuIcon;
    private TextView earnedText;
    /**
     * Copied from preferences once in onCreate, and each is the empty string when its key is
     * absent. Later writes to preferences don't refresh these copies.
     */
    String openAppFlag, userId, signupAmount, bottomAdId,fullscreenAdId;
    SharedPreferences prefs ;
    /**
     * Spinner of whichever request task ran last. Each task's onPreExecute replaces it, and
     * handleResponse dismisses the one held here.
     */
    private ProgressDialog progressDialog;
    /**
     * Rebuilt on every OK or next-stage tap, so showInterstitial always works on the latest
     * instance.
     */
    InterstitialAd interstitial;
    /**
     * Built once in onCreate and reused for the banner and for every interstitial load.
     */
    AdRequest request;
    /**
     * Starts as null. On the next-stage path b() sets it to "no" and d() to "yes", and c() sends
     * the request only while it equals "yes".
     */
    String advstatus;

    private ImageView menuButton,resetButton,nextStageButton;
    /**
     * Holds the latest request task. A new task overwrites the reference and leaves an earlier one
     * running.
     */
    AsyncTask<String, String, String> myTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage183_screen);
        // Every read and write in this class uses this one file, so values written by
        // handleResponse are what the next stage's onCreate reads.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
        // Stays empty only while the key has never been written. That case triggers the intro
        // dialog at the end of onCreate.
        openAppFlag = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");

        jigsawView = (Stage_183Image)findViewById(R.id.jigsawLayout);
        levelText = (TextView)findViewById(R.id.level);
        stepText = (TextView)findViewById(R.id.step);
        timeText = (TextView)findViewById(R.id.time);
        earnedText = (TextView)findViewById(R.id.earned);
        menuIcon =(ImageView)findViewById(R.id.menu);

        // Shows the stored amount as it was when this activity was created, or an empty string if
        // it was never set.
        earnedText.setText(signupAmount);
        levelText.setText("183");

        // BANNER ADMOB
        View adsView = findViewById(R.id.adMobView);
        // The banner is built in code and added to the adMobView container. The layout must make
        // that container a RelativeLayout, or the cast below throws ClassCastException.
        AdView bannerAdView =new AdView(Stage183.this);
        bannerAdView.setAdSize(AdSize.g);
        bannerAdView.setAdUnitId(bottomAdId);
        RelativeLayout rr = (RelativeLayout) adsView;
        rr.addView(bannerAdView);

        // The same request is reused later by the interstitials on both the clear path and the
        // next-stage path.
        request = new AdRequest.Builder().build();
        bannerAdView.loadAd(request);

        // Opens DialogActivity on top without finishing, so the stage and its running puzzle stay
        // underneath.
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Stage183.this,DialogActivity.class);
                startActivity(i);
            }
        });

        jigsawView.setImageListener(new GameEventListener() {

            @Override
            public void onStageCleared() {
                // The clear dialog ignores Back and outside taps. It is dismissed only in
                // handleResponse, just before moving to another screen.
                final Dialog dialog = new Dialog(Stage183.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();

                // onFinish makes okBtn visible and removes Dummybtn, so the countdown fills the
                // dummy button's place for the first ten seconds.
                final Button okBtn = (Button) dialog.findViewById(R.id.btn);
                final Button Dummybtn = (Button) dialog.findViewById(R.id.btndummy);

                // Ten-second countdown with a tick every second. Integer division truncates, so
                // 8421 ms left shows "Wait for: 8".
                new CountDownTimer(10000, 1000) {

                    public void onTick(long millisUntilFinished) {
                        Dummybtn.setText("Wait for: " + millisUntilFinished / 1000);
                    }

                    public void onFinish() {
                        okBtn.setVisibility(View.VISIBLE);
                        Dummybtn.setVisibility(View.GONE);

                    }
                }.start();
                // Each tap builds and loads a new interstitial. After a failed request the user
                // can tap again, which retries both the ad and the upload.
                okBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        interstitial = new InterstitialAd(Stage183.this);
                        interstitial.setAdUnitId(fullscreenAdId);
                        interstitial.loadAd(request);

                        // In this listener both b() and c() lead to the upload with mode 0. a()
                        // only shows the ad if it has loaded, and d() does nothing.
                        interstitial.setAdListener(new AdListener() {
                            @Override
                            public void a() {
                                showInterstitial();
                            }

                            @Override
                            public void b() {
                                // Delegates to c(), so this callback sends the same request as
                                // c().
                                c();
                            }

                            @Override
                            public void c() {

                                // A new task is created on every call because an AsyncTask
                                // instance can be executed only once.
                                myTask = new AsyncTask<String, String, String>() {

                                    @Override
                                    protected String doInBackground(String... params) {
                                        String result = null;
                                        HttpURLConnection urlConnection = null;
                                        try {
                                            URL url = new URL("https://www.stage-backend.example/swappy/");
                                            urlConnection = (HttpURLConnection) url.openConnection();

                                            // Reads may wait up to 10 s and connecting up to 15 s.
                                            // A timeout is an IOException, so it also ends in a
                                            // null result.
                                            urlConnection.setReadTimeout(10000);
                                            urlConnection.setConnectTimeout(15000);
                                            urlConnection.setRequestMethod("POST");
                                            urlConnection.setDoInput(true);
                                            urlConnection.setDoOutput(true);

                                            // Form-encoded body: action=clearstages, the stored
                                            // uid, mode 0 for the cleared-stage path, and stage
                                            // 183. For example, a uid of "a b" is sent as
                                            // uid=a%20b.
                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter("action", "clearstages").appendQueryParameter("uid", userId).appendQueryParameter("mode", "0").appendQueryParameter("stage","183");

                                            String query = builder.build().getEncodedQuery();

                                            // The body must be written and the writer closed
                                            // before getInputStream, which completes the request
                                            // and waits for the reply.
                                            OutputStream os = urlConnection.getOutputStream();
                                            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                            writer.write(query);
                                            writer.flush();
                                            writer.close();

                                            BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                                            StringBuilder sb = new StringBuilder();
                                            String line = null;

                                            // Each line gets a newline appended, so a one-line
                                            // body {...} becomes {...}\n. JSONObject accepts the
                                            // trailing whitespace.
                                            while ((line = reader.readLine()) != null) {
                                                sb.append(line).append("\n");
                                            }
                                            reader.close();
                                            result = sb.toString();

                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } finally {
                                            if (urlConnection != null) {
                                                urlConnection.disconnect();
                                            }
                                        }
                                        return result;
                                    }

                                    @Override
                                    protected void onPostExecute(String s) {
                                        // Runs on the UI thread after doInBackground, so
                                        // handleResponse can touch dialogs, show toasts and start
                                        // activities.
                                        handleResponse(s);
                                    }

                                    // Runs on the UI thread before the background work. The
                                    // spinner can't be cancelled and blocks input until
                                    // handleResponse dismisses it.
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        progressDialog = new ProgressDialog(Stage183.this,R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }

                                    // Chooses the next screen from the JSON reply. A null body or
                                    // a JSONException only shows a toast, and the clear dialog
                                    // stays open so OK can be tapped again.
                                    protected void handleResponse(String s) {
                                        try {
                                            // Dismissed first, so the spinner closes on every
                                            // outcome, including the early return and the JSON
                                            // error.
                                            progressDialog.dismiss();
                                            // No response when the request failed
                                            if (s == null) {
                                                Toast.makeText(Stage183.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            // status, data and stagestatus are all read with
                                            // getString. A reply missing any of them raises
                                            // JSONException and ends in the error toast, even when
                                            // status is not 1.
                                            JSONObject object = new JSONObject(s);
                                            String status = object.getString("status");

                                            String datas = object.getString("data");
                                            String stagestatus = object.getString("stagestatus");
                                            String stagetime = null;
                                            // stagetime is optional and stays null when the key is
                                            // absent. Only the branch where stagestatus is not 1
                                            // uses it.
                                            if (object.has("stagetime")) {
                                                stagetime = object.getString("stagetime");
                                            }
                                            if (object.getString("status") != null) {
                                                // status must parse as an integer. A value of 1
                                                // reads and stores the data object, and any other
                                                // value goes straight to Stage184 with nothing
                                                // stored.
                                                int res = Integer.parseInt(status);
                                                if (res == 1) {
                                                    // data must itself parse as a JSON object with all
                                                    // four keys amount, total_coin, clearstage and
                                                    // skipstage. A missing key raises JSONException.
                                                    JSONObject object1 = new JSONObject(datas);
                                                    String amount = object1.getString("amount");
                                                    String total_coin = object1.getString("total_coin");
                                                    String clearstage = object1.getString("clearstage");
                                                    String skipstage=object1.getString("skipstage");
                                                    // Stores the new balance under SIGNUP_AMOUNT, the
                                                    // key onCreate shows in earnedText, along with coins
                                                    // and the clear and skip counters. apply writes to
                                                    // disk in the background, but the new values are
                                                    // visible to the next activity at once.
                                                    SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
                                                    editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                    editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN",total_coin);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
                                                    editor.apply();
                                                    // A stagestatus of 1 advances to Stage184. Any other
                                                    // integer saves the remaining time and returns to
                                                    // the main menu.
                                                    if (Integer.parseInt(stagestatus) == 1){
                                                        Intent i = new Intent(Stage183.this,Stage184.class);
                                                        // The clear dialog is dismissed before finish, so it
                                                        // isn't left attached to a finished activity.
                                                        dialog.dismiss();
                                                        startActivity(i);
                                                        finish();
                                                    }
                                                    else{
                                                        SharedPreferences.Editor editor1 = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
                                                        // stagetime is null here when the reply had no
                                                        // stagetime key, and putString with a null value
                                                        // removes REMTIME.
                                                        editor1.putString("play2earn.SHARED_PREFS.REMTIME", stagetime);
                                                        editor1.apply();
                                                        Intent i = new Intent(Stage183.this, Main_Menu.class);
                                                        dialog.dismiss();
                                                        startActivity(i);
                                                        finish();
                                                    }
                                                }
                                                else{
                                                    // A status other than 1 still moves on to the next
                                                    // stage, without writing any preferences.
                                                    Intent i = new Intent(Stage183.this,Stage184.class);
                                                    dialog.dismiss();
                                                    startActivity(i);
                                                    finish();
                                                }
                                            }
                                        }
                                        catch (JSONException e) {
                                            e.printStackTrace();
                                            Toast.makeText(Stage183.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                };
                                // Runs with no arguments, since doInBackground ignores its params.
                                myTask.execute();
                            }

                            @Override
                            public void d() {

                            }
                        });

                    }
                });

                // Set after show() so the size applies to the shown window: full screen width,
                // height wrapping the content.
                dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onStepChanged(int i) {
                // Concatenating with "" turns the int into its decimal text; for example 12
                // becomes "12".
                stepText.setText("" + i);
            }

            @Override
            public void onTimeChanged(int i) {
                timeText.setText("" + i);
            }

            @Override
            public void onGameOver() {
                // Modal game-over dialog. Its only exit is the button, which dismisses it and
                // restarts the puzzle view.
                final Dialog failDialog = new Dialog(Stage183.this);
                failDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                failDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                failDialog.setContentView(R.layout.gameover);
                failDialog.setCanceledOnTouchOutside(false);
                failDialog.setCancelable(false);
                failDialog.show();

                Button okBtn = (Button) failDialog.findViewById(R.id.btn);

                okBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        failDialog.dismiss();
                        jigsawView.restart();
                    }
                });

                failDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
        });

        // Goes to the main menu and finishes, so Back doesn't return to this stage.
        menuButton =(ImageView)findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(Stage183.this,Main_Menu.class);
                startActivity(intent);
                finish();
            }
        });

        resetButton =(ImageView)findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delegates to the puzzle view's reset. The game-over dialog calls restart
                // instead.
                jigsawView.reset();
            }
        });

        nextStageButton =(ImageView)findViewById(R.id.nextstage);
        nextStageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Same ad setup as the clear path. Here, though, the listener uploads only after
                // d() has set advstatus to "yes".
                interstitial = new InterstitialAd(Stage183.this);
                interstitial.setAdUnitId(fullscreenAdId);
                interstitial.loadAd(request);

                interstitial.setAdListener(new AdListener() {
                    @Override
                    public void a() {
                        showInterstitial();
                    }

                    @Override
                    public void b() {
                        // From now on c() sends nothing until d() runs again.
                        advstatus = "no";
                    }

                    @Override
                    public void c() {
                        // Only d() sets "yes" and b() sets "no", so whichever of the two ran last
                        // decides whether c() uploads.
                        if(advstatus.equals("yes")) {
                            // Same request task as on the clear path, apart from the mode value.
                            myTask = new AsyncTask<String, String, String>() {

                                @Override
                                protected String doInBackground(String... params) {
                                    String result = null;
                                    HttpURLConnection urlConnection = null;
                                    try {
                                        URL url = new URL("https://www.stage-backend.example/swappy/");
                                        urlConnection = (HttpURLConnection) url.openConnection();

                                        urlConnection.setReadTimeout(10000);
                                        urlConnection.setConnectTimeout(15000);
                                        urlConnection.setRequestMethod("POST");
                                        urlConnection.setDoInput(true);
                                        urlConnection.setDoOutput(true);

                                        // mode 1 marks the next-stage path. The rest of the body
                                        // matches the clear path, with stage 183.
                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages").appendQueryParameter("uid", userId).appendQueryParameter("mode", "1").appendQueryParameter("stage","183");

                                        String query = builder.build().getEncodedQuery();

                                        OutputStream os = urlConnection.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(query);
                                        writer.flush();
                                        writer.close();

                                        BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                                        StringBuilder sb = new StringBuilder();
                                        String line = null;

                                        while ((line = reader.readLine()) != null) {
                                            sb.append(line).append("\n");
                                        }
                                        reader.close();
                                        result = sb.toString();

                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (urlConnection != null) {
                                            urlConnection.disconnect();
                                        }
                                    }
                                    return result;
                                }

                                @Override
                                protected void onPostExecute(String s) {
                                    handleResponse(s);
                                }

                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    progressDialog = new ProgressDialog(Stage183.this,R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                // Follows the clear path's reply handling, except that there is no
                                // clear dialog to dismiss and TOTAL_COIN is not stored.
                                protected void handleResponse(String s) {
                                    try {
                                        progressDialog.dismiss();
                                        // No response when the request failed
                                        if (s == null) {
                                            Toast.makeText(Stage183.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        JSONObject object = new JSONObject(s);
                                        String status = object.getString("status");
                                        String datas = object.getString("data");
                                        String stagestatus = object.getString("stagestatus");
                                        String stagetime = null;
                                        if (object.has("stagetime")) {
                                            stagetime = object.getString("stagetime");
                                        }
                                        if (object.getString("status") != null) {
                                            int res = Integer.parseInt(status);
                                            if (res == 1) {
                                                JSONObject object1 = new JSONObject(datas);
                                                String amount = object1.getString("amount");
                                                // The value is discarded, but getString still throws
                                                // JSONException when total_coin is missing, so the
                                                // key stays required.
                                                object1.getString("total_coin");
                                                String clearstage = object1.getString("clearstage");
                                                String skipstage=object1.getString("skipstage");
                                                SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
                                                editor.apply();

                                                // A stagestatus of 1 advances to Stage184. Any other
                                                // integer saves REMTIME and returns to the main
                                                // menu.
                                                if (Integer.parseInt(stagestatus) == 1){
                                                    Intent i = new Intent(Stage183.this,Stage184.class);
                                                    startActivity(i);
                                                    finish();
                                                }
                                                else{
                                                    SharedPreferences.Editor editor1 = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
                                                    editor1.putString("play2earn.SHARED_PREFS.REMTIME", stagetime);
                                                    editor1.apply();
                                                    Intent i = new Intent(Stage183.this,Main_Menu.class);
                                                    startActivity(i);
                                                    finish();
                                                }
                                            }
                                            else{
                                                // A non-1 status advances without writing
                                                // preferences, as on the clear path.
                                                Intent i = new Intent(Stage183.this,Stage184.class);
                                                startActivity(i);
                                                finish();
                                            }
                                        }
                                    }
                                    catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(Stage183.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };
                            myTask.execute();
                        }
                    }

                    @Override
                    public void d() {
                        advstatus="yes";
                    }
                });

            }
        });

        // The flag is written before the intro is shown, so any later onCreate that reads this key
        // skips the intro even if this one is never dismissed.
        if (openAppFlag.equals("")){
            SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
            editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editor.apply();
            final Dialog introDialog = new Dialog(this);
            introDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            introDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            introDialog.setContentView(R.layout.intro);
            introDialog.setCanceledOnTouchOutside(false);
            introDialog.setCancelable(false);
            introDialog.show();

            ImageView okBtn = (ImageView) introDialog.findViewById(R.id.btn);

            okBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    introDialog.dismiss();
                }
            });

            // The intro fills the screen in both directions, unlike the clear and game-over
            // dialogs, which wrap their height.
            introDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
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

        // action_settings is consumed without doing anything. Every other item falls through to
        // the default handling.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the puzzle view along with the activity; onResume resumes it.
        jigsawView.pause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        jigsawView.resume();

    }


    /**
     * Shows the ad only if it has already loaded, and otherwise does nothing. That makes it
     * harmless to call from a() at any time.
     */
    private void showInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }
}
