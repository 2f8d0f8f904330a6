/*
 * Runs stage 200 of a timed puzzle game: onCreate reads the user id, earned amount and ad unit ids
 * from the "play2earn.SHARED_PREFS" file, adds a banner ad and attaches a StageListenerJ to the
 * Stage_200Image view. That listener shows the move count and timer, offers a replay dialog when
 * time runs out and, when the level is complete, opens a dialog whose confirm button appears after
 * a ten-second countdown. Both the confirm button and the next-stage button create an interstitial
 * ad whose listener posts a "clearstages" request for stage 200 on an AsyncTask, with mode "0" and
 * mode "1" respectively. The reply is written back into the same preferences before Main_Menu is
 * opened and this activity finishes. onPause and onResume forward to the puzzle view.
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
import android.view.Gravity;
import android.view.LayoutInflater;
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
import com.drasadex.swappy.view20.Stage_200Image;
import com.drasadex.swappy.view20.StageListenerJ;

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

public class Stage200 extends Activity {
    /**
     * Puzzle view bound in onCreate; its listener callbacks drive every dialog here, and
     * onPause/onResume forward to it.
     */
    private Stage_200Image jigsawView;
    private TextView levelText,stepText,timeText,earnedText;
    private ImageView menuButton,resetButton,nextStageButton;
    ImageView menuView;
    private SharedPreferences prefs;
    /**
     * The first five are read once in onCreate, with "" when a key is missing. adWatched is
     * written only by the next-stage ad listener's b() and d() and read by its c(); as a field it
     * keeps its value across presses of that button.
     */
    String openApp,userId,signupAmount,bottomAdId,fullscreenAdId,adWatched;
    /**
     * Shared by both ad paths and by showInterstitialAd; each button press replaces it with a
     * fresh instance, so showInterstitialAd always acts on the most recent one.
     */
    InterstitialAd interstitialAd;
    /**
     * Built once in onCreate and reused for the banner and for every interstitial load.
     */
    AdRequest adRequest;
    AsyncTask<String, String, String> stageTask;
    /**
     * Shared by both request tasks: created in onPreExecute, dismissed at the start of
     * onPostExecute.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage200_screen);
        // Every key used in this class lives in this one private file, under the
        // "play2earn.SHARED_PREFS." prefix. An empty OPEN_APP later triggers the intro dialog.
        prefs = this.getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
        openApp= prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        userId= prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount= prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        bottomAdId= prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdId= prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
        jigsawView = (Stage_200Image) findViewById(R.id.jigsawLayout);
        levelText = (TextView) findViewById(R.id.level);
        stepText = (TextView) findViewById(R.id.step);
        timeText = (TextView) findViewById(R.id.time);
        earnedText = (TextView) findViewById(R.id.earned);
        menuView=(ImageView) findViewById(R.id.menu);
        // Shows the stored SIGNUP_AMOUNT, the same key the request tasks overwrite with the
        // server's "amount", so the next screen that reads it shows the new value.
        earnedText.setText(signupAmount);
        levelText.setText("200");

        // The banner is built in code, not in the layout, because its ad unit id comes from
        // preferences. It is placed inside the adMobView container and loaded with the shared
        // request.
        RelativeLayout layout =(RelativeLayout) findViewById(R.id.adMobView);
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.g);
        mAdView.setAdUnitId(bottomAdId);
        layout.addView(mAdView);
        adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens DialogActivity on top without finishing this activity, so the stage stays
                // underneath and returns when that screen closes.
                Intent intent = new Intent(Stage200.this, DialogActivity.class);
                startActivity(intent);
            }
        });

        jigsawView.setImageListener(new StageListenerJ() {
            @Override
            public void onLevelComplete() {
                // Completion dialog cannot be dismissed by back or outside taps; its confirm
                // button is the only control wired here.
                final Dialog dialog = new Dialog(Stage200.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                final Button confirm = (Button) dialog.findViewById(R.id.btn);
                final Button dummyButton = (Button) dialog.findViewById(R.id.btndummy);
                // Ten seconds in one-second ticks. Integer division drops the fraction, so 4500 ms
                // remaining shows "Wait for: 4". When the timer finishes, the countdown button is
                // hidden and confirm is shown in its place.
                new CountDownTimer(10000,1000) {
                    @Override
                    public void onTick(long l) {
                        dummyButton.setText("Wait for: " + (l / 1000));
                    }
                    @Override
                    public void onFinish() {
                        confirm.setVisibility(View.VISIBLE);
                        dummyButton.setVisibility(View.GONE);
                    }
                }.start();
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Every press builds and loads a new interstitial with the shared request,
                        // then attaches the listener below; the request itself is sent from c().
                        interstitialAd = new InterstitialAd(Stage200.this);
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        interstitialAd.loadAd(adRequest);
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void a() {
                                // Shows the ad only if it has finished loading (see
                                // showInterstitialAd).
                                showInterstitialAd();
                            }
                            @Override
                            public void b() {
                                // Builds a custom toast view: the text from the toast_file layout
                                // is shown with Gravity.FILL, so the toast stretches over the
                                // screen.
                                LayoutInflater inflater = getLayoutInflater();
                                View layout = inflater.inflate(R.layout.toast_file,
                                        (ViewGroup) findViewById(R.id.toast_layout_root));

                                TextView text = (TextView) layout.findViewById(R.id.text);
                                text.setText("You DON'T have to click this ad to unlock next level.");

                                Toast toast = new Toast(getApplicationContext());
                                toast.setGravity(Gravity.FILL, 0, 0);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.setView(layout);
                                toast.show();
                                // b() ends by calling c() directly, so the stage-clear request is
                                // sent from this callback as well as when the library calls c().
                                c();
                            }
                            @Override
                            public void c() {
                                // onPreExecute and onPostExecute run on the UI thread and
                                // doInBackground on a worker thread, so the non-cancelable spinner
                                // covers the whole network round trip.
                                stageTask = new AsyncTask<String, String, String>() {
                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        progressDialog = new ProgressDialog(Stage200.this, R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }
                                    protected String doInBackground(String... arg0) {
                                        HttpURLConnection conn = null;
                                        try {
                                            // POST to the game server: 15 s allowed to connect and
                                            // 10 s per read, after which an IOException ends the
                                            // attempt.
                                            URL url = new URL("https://www.server.example/swappy/");
                                            conn = (HttpURLConnection) url.openConnection();
                                            conn.setReadTimeout(10000);
                                            conn.setConnectTimeout(15000);
                                            conn.setRequestMethod("POST");
                                            conn.setDoInput(true);
                                            conn.setDoOutput(true);
                                            // Form fields: the stored uid, mode "0" for the
                                            // completion path and the fixed stage number "200".
                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid", userId)
                                                    .appendQueryParameter("mode", "0")
                                                    .appendQueryParameter("stage","200");
                                            // Encodes the fields as a form body, for a uid of 42
                                            // "action=clearstages&uid=42&mode=0&stage=200", sent
                                            // as UTF-8.
                                            String query = builder.build().getEncodedQuery();
                                            OutputStream os = conn.getOutputStream();
                                            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                            writer.write(query);
                                            writer.flush();
                                            // Closing the writer also closes the request stream,
                                            // which must happen before getInputStream reads the
                                            // reply.
                                            writer.close();
                                            BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                            StringBuilder sb = new StringBuilder();
                                            // Joins the reply lines, adding "\n" after each one;
                                            // JSONObject parsing ignores this trailing whitespace.
                                            for (String line = null; (line = rd.readLine()) != null; ) {
                                                sb.append(line);
                                                sb.append("\n");
                                            }
                                            rd.close();
                                            return sb.toString();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } finally {
                                            if (conn != null) {
                                                // Runs on success and on failure, so the connection
                                                // is always released.
                                                conn.disconnect();
                                            }
                                        }
                                        return null;
                                    }
                                    protected void onPostExecute(String result) {
                                        try {
                                            // The spinner is dismissed first, so it clears on
                                            // every outcome, including the null and JSON-error
                                            // returns below.
                                            progressDialog.dismiss();
                                            // No response when the request failed
                                            if (result == null) {
                                                Toast.makeText(Stage200.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            JSONObject jsonObject = new JSONObject(result);
                                            // "status", "data" and "stagestatus" are required, and
                                            // a missing one throws JSONException into the catch
                                            // below. "stagetime" is optional and stays null when
                                            // absent.
                                            final String status = jsonObject.getString("status");
                                            String data=jsonObject.getString("data");
                                            String stageStatus=jsonObject.getString("stagestatus");
                                            String stageTime=null;
                                            if(jsonObject.has("stagetime")){
                                                stageTime=jsonObject.getString("stagetime");
                                            }

                                            if (jsonObject.getString("status") != null) {
                                                // Only status 1 updates preferences; any other
                                                // number skips the writes and returns straight to
                                                // Main_Menu.
                                                if (Integer.parseInt(status) == 1) {
                                                    // getString returns a nested object as its JSON
                                                    // text, so "data" parses here whether the server
                                                    // sends it as an object or as a string of JSON. All
                                                    // four inner keys are required.
                                                    JSONObject jsonObject2 = new JSONObject(data);
                                                    String earn = jsonObject2.getString("amount");
                                                    String total = jsonObject2.getString("total_coin");
                                                    String allStage = jsonObject2.getString("clearstage");
                                                    String skippedStage = jsonObject2.getString("skipstage");

                                                    //Store data into session
                                                    SharedPreferences pref = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
                                                    SharedPreferences.Editor editor = pref.edit();
                                                    // apply() writes to memory at once and to disk in
                                                    // the background, so Main_Menu, started right after,
                                                    // already sees the new values.
                                                    editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", earn);
                                                    editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", total);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", allStage);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skippedStage);
                                                    editor.apply();

                                                    // Both outcomes open Main_Menu. Only the non-1
                                                    // branch also stores "stagetime" under REMTIME. Per
                                                    // the SharedPreferences API, putString with null,
                                                    // when "stagetime" was absent, removes that key.
                                                    if(Integer.parseInt(stageStatus)==1){
                                                        //Go to next stage
                                                        Intent intent = new Intent(Stage200.this, Main_Menu.class);
                                                        // The completion dialog is dismissed before finish()
                                                        // so its window does not outlive the activity.
                                                        dialog.dismiss();
                                                        startActivity(intent);
                                                        finish();
                                                    }else{
                                                        //Go to menu
                                                        SharedPreferences pref1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
                                                        SharedPreferences.Editor edit = pref1.edit();
                                                        edit.putString("play2earn.SHARED_PREFS.REMTIME",stageTime);
                                                        edit.apply();

                                                        Intent intent = new Intent(Stage200.this, Main_Menu.class);
                                                        dialog.dismiss();
                                                        startActivity(intent);
                                                        finish();
                                                    }
                                                } else {
                                                    Intent intent = new Intent(Stage200.this, Main_Menu.class);
                                                    dialog.dismiss();
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            }
                                        }catch(JSONException e){
                                            e.printStackTrace();
                                            Toast.makeText(Stage200.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                };
                                stageTask.execute();
                            }
                            @Override
                            public void d() {

                            }
                        });
                    }
                });
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onMoveCount(int step) {
                // Concatenating with "" turns the int into text; setText(int) would instead look
                // it up as a string resource id.
                stepText.setText(step + "");
            }

            @Override
            public void onTick(int time) {
                timeText.setText(time + "");
            }

            @Override
            public void onTimeUp() {
                // Time-up dialog, also non-cancelable; its button closes it and asks the view to
                // replay the level.
                final Dialog dialog = new Dialog(Stage200.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                Button confirm = (Button) dialog.findViewById(R.id.btn);
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        jigsawView.replayLevel();
                    }
                });
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });

        menuButton = (ImageView) findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to Main_Menu without contacting the server or showing an ad.
                Intent intent = new Intent(Stage200.this, Main_Menu.class);
                startActivity(intent);
                finish();
            }
        });
        resetButton = (ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reset icon calls restartFromBeginning, while the time-up dialog calls
                // replayLevel.
                jigsawView.restartFromBeginning();
            }
        });
        nextStageButton=(ImageView) findViewById(R.id.nextstage);
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Next-stage path: same ad setup as the completion confirm button, but the
                // listener records b() as "no" and d() as "yes", and c() sends the request only
                // when the flag is "yes".
                interstitialAd = new InterstitialAd(Stage200.this);
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void a() {
                        showInterstitialAd();
                    }
                    @Override
                    public void b() {
                        // b() only sets the flag here; unlike the completion path it neither shows
                        // a toast nor calls c().
                        adWatched="no";
                    }
                    @Override
                    public void d() {
                        adWatched="yes";
                    }

                    @Override
                    public void c() {
                        // c() does nothing unless d() ran on this instance, so without it the
                        // player stays on the stage with no message.
                        if(adWatched.equals("yes")){
                            stageTask = new AsyncTask<String, String, String>() {
                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    progressDialog = new ProgressDialog(Stage200.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }
                                protected String doInBackground(String... arg0) {
                                    HttpURLConnection conn = null;
                                    try {
                                        URL url = new URL("https://www.server.example/swappy/");
                                        conn = (HttpURLConnection) url.openConnection();
                                        conn.setReadTimeout(10000);
                                        conn.setConnectTimeout(15000);
                                        conn.setRequestMethod("POST");
                                        conn.setDoInput(true);
                                        conn.setDoOutput(true);
                                        // Same request as the completion path except mode "1".
                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", userId)
                                                .appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage","200");
                                        String query = builder.build().getEncodedQuery();
                                        OutputStream os = conn.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(query);
                                        writer.flush();
                                        writer.close();
                                        BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                        StringBuilder sb = new StringBuilder();
                                        for (String line = null; (line = rd.readLine()) != null; ) {
                                            sb.append(line);
                                            sb.append("\n");
                                        }
                                        rd.close();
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
                                protected void onPostExecute(String result) {
                                    try {
                                        progressDialog.dismiss();
                                        // No response when the request failed
                                        if (result == null) {
                                            Toast.makeText(Stage200.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        JSONObject jsonObject = new JSONObject(result);
                                        final String status = jsonObject.getString("status");
                                        String data=jsonObject.getString("data");
                                        String stageStatus=jsonObject.getString("stagestatus");
                                        String stageTime=null;
                                        if(jsonObject.has("stagetime")){
                                            stageTime=jsonObject.getString("stagetime");
                                        }

                                        if (jsonObject.getString("status") != null) {
                                            if (Integer.parseInt(status) == 1) {
                                                JSONObject jsonObject2 = new JSONObject(data);
                                                String earn = jsonObject2.getString("amount");
                                                // "total_coin" is read only so that a reply without
                                                // it throws JSONException. Unlike the completion
                                                // path, TOTAL_COIN is not written here.
                                                jsonObject2.getString("total_coin");
                                                String allStage = jsonObject2.getString("clearstage");
                                                String skippedStage = jsonObject2.getString("skipstage");

                                                //Store data into session
                                                SharedPreferences pref = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
                                                SharedPreferences.Editor editor = pref.edit();
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", earn);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skippedStage);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", allStage);
                                                editor.apply();
                                                // Same branches as the completion path, but there is
                                                // no dialog to dismiss before leaving.
                                                if(Integer.parseInt(stageStatus)==1){
                                                    //Go to next stage
                                                    Intent intent = new Intent(Stage200.this, Main_Menu.class);
                                                    startActivity(intent);
                                                    finish();
                                                }else{
                                                    //Go to menu
                                                    SharedPreferences pref1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
                                                    SharedPreferences.Editor edit = pref1.edit();
                                                    edit.putString("play2earn.SHARED_PREFS.REMTIME",stageTime);
                                                    edit.apply();

                                                    Intent intent = new Intent(Stage200.this, Main_Menu.class);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            }else{
                                                Intent intent = new Intent(Stage200.this, Main_Menu.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }
                                    }catch(JSONException e){
                                        e.printStackTrace();
                                        Toast.makeText(Stage200.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };
                            stageTask.execute();
                        }
                    }
                });

            }
        });
        // OPEN_APP is empty only before it is first set; writing "yes" before the dialog shows
        // means the intro appears once per preferences file, even if the player never taps its
        // button.
        if (openApp.equals("")) {
            SharedPreferences pref = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editor.apply();
            final Dialog dialog = new Dialog(Stage200.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.intro);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
            ImageView confirm = (ImageView) dialog.findViewById(R.id.btn);
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // Layout size is set after show(). This dialog fills the screen both ways, while the
            // other two use full width and wrap their height.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu_main visible.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed with no action; other items go to the default handling.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the pause to the puzzle view after the framework's own pause handling; resume()
        // in onResume is its counterpart.
        jigsawView.pause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        jigsawView.resume();
    }

    /**
     * Called from each ad listener's a(). If the ad has not loaded, nothing is shown and nothing
     * retries it.
     */
    private void showInterstitialAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

}
