/*
 * Runs one puzzle stage. It hosts the Stage_191Image view, copies its move and second counts into
 * text views, and reports a cleared stage to the game server, either after the player completes
 * the puzzle or from the next-stage button. Values read once from shared preferences in onCreate
 * (user id, amount, ad unit ids) are shared by every listener. Both server paths first create an
 * interstitial whose listener calls showInterstitial from a() and may start an AsyncTask from c().
 * That task shows a progress dialog, posts the request, stores the returned values in preferences,
 * and then opens Stage192 or Main_Menu.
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
import com.drasadex.swappy.view20.Stage_191Image;
import com.drasadex.swappy.view20.StageListener;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for stage 191. The stage number is fixed in the level label and in both request bodies.
 */
public class Stage191 extends Activity {


    /**
     * Strings taken from preferences in onCreate, plus nextChoice, which the next-stage ad
     * listener sets to "no" in b() and "yes" in d() and reads in c().
     */
    String userId,amount,openApp,bottomAdId,nextChoice,fullscreenAdId;

    /**
     * Created in each task's onPreExecute and dismissed in its handleResult, so it always refers
     * to the dialog of the most recently started request.
     */
    private ProgressDialog progressDialog;
    private SharedPreferences prefs;
    /**
     * The puzzle view; it receives the StageListener below and is driven by reset, restart, pause
     * and resume calls from this activity.
     */
    private Stage_191Image jigsawLayout;
    private TextView levelText, stepText, timeText, earnedText;
    private ImageView menuButton, resetButton, nextStageButton;
    ImageView menuIcon;
    /**
     * Built once in onCreate and reused for the banner and for every interstitial load.
     */
    AdRequest adRequest;
    /**
     * Replaced on every completion or next-stage click; showInterstitial reads this field, so it
     * acts on the most recently created ad.
     */
    InterstitialAd interstitialAd;
    AsyncTask<String, String, String> requestTask;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage191_screen);

        // The same preference file and keys are written back by handleResult and by the
        // first-launch check at the end of onCreate.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
        // An empty default marks a first launch and triggers the intro dialog at the end of
        // onCreate.
        openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        // Sent as the uid request parameter; a missing entry sends an empty string.
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        amount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");

        jigsawLayout = findViewById(R.id.jigsawLayout);
        levelText = findViewById(R.id.level);
        stepText = findViewById(R.id.step);
        timeText = findViewById(R.id.time);
        earnedText=findViewById(R.id.earned);
        menuIcon=findViewById(R.id.menu);

        // The earned label is set only here; handleResult saves the new amount to preferences and
        // then leaves this screen.
        earnedText.setText(amount);
        levelText.setText("191");




        // The banner is added in code to the placeholder layout so that its ad unit id can come
        // from preferences rather than the layout file.
        RelativeLayout adMobView = (RelativeLayout)findViewById(R.id.adMobView);
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.g);
        mAdView.setAdUnitId(bottomAdId);
        adMobView.addView(mAdView);
        adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Opens DialogActivity without finishing, so this stage stays underneath it in the back
        // stack.
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Stage191.this, DialogActivity.class);
                startActivity(intent);
            }
        });

        // Routes the puzzle view's events: completion starts the reporting flow, move and tick
        // counts update labels, and time-up offers a restart.
        jigsawLayout.setImageListener(new StageListener() {
            @Override
            public void onLevelComplete() {
                // Cancelable is false and outside touches are ignored, so the dialog closes only
                // when the result handler dismisses it after a successful parse.
                final Dialog dialog = new Dialog(Stage191.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                final Button btndummy = dialog.findViewById(R.id.btndummy);
                final Button btn = dialog.findViewById(R.id.btn);

                // A 10-second countdown ticking every 1000 ms. Each tick shows whole seconds by
                // integer division, so 7400 ms left shows "Wait for: 7". When it finishes, the
                // placeholder is hidden and the real button appears.
                new CountDownTimer(10000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        btndummy.setText("Wait for: " + millisUntilFinished / 1000);
                    }

                    public void onFinish() {
                        btn.setVisibility(View.VISIBLE);
                        btndummy.setVisibility(View.GONE);
                    }
                }.start();


                // Each click creates and loads a fresh interstitial with the shared request, then
                // attaches the listener that drives the server report.
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        interstitialAd = new InterstitialAd(Stage191.this);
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
                                requestTask = new AsyncTask<String, String, String>() {



                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();

                                        progressDialog = new ProgressDialog(Stage191.this, R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();

                                    }

                                    @Override
                                    protected String doInBackground(String... params) {

                                        String result = null;

                                        HttpURLConnection connection = null;
                                        BufferedWriter writer;
                                        BufferedReader reader;
                                        InputStream inputStream;

                                        try {

                                            URL postURL = new URL("https://game-server.example/swappy/");
                                            connection = (HttpURLConnection) postURL.openConnection();
                                            // Reads give up after 10 seconds without data and
                                            // connecting gives up after 15 seconds; either one
                                            // ends in the IOException path.
                                            connection.setReadTimeout(10000);
                                            connection.setConnectTimeout(15000);

                                            connection.setRequestMethod("POST");
                                            connection.setDoInput(true);
                                            connection.setDoOutput(true);

                                            // Uri.Builder percent-encodes each value, and
                                            // getEncodedQuery yields the body without a leading
                                            // "?", for example
                                            // action=clearstages&uid=abc&mode=0&stage=191 for user
                                            // id abc.
                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid", userId)
                                                    .appendQueryParameter("mode","0")
                                                    .appendQueryParameter("stage", "191");


                                            String query = builder.build().getEncodedQuery();

                                            // The body must be written before getInputStream,
                                            // which sends the request and waits for the status and
                                            // reply.
                                            OutputStream os = connection.getOutputStream();
                                            writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

                                            // Closing the writer also closes the connection's
                                            // output stream, which ends the request body.
                                            writer.write(query);
                                            writer.flush();
                                            writer.close();

                                            inputStream = connection.getInputStream();
                                            reader = new BufferedReader(new InputStreamReader(inputStream));

                                            StringBuilder resultant = new StringBuilder();
                                            String line;

                                            // readLine strips line terminators, so one newline is
                                            // added back after each line; the JSON parser ignores
                                            // that trailing whitespace.
                                            while ((line = reader.readLine()) != null) {
                                                resultant.append(line).append("\n");
                                            }
                                            reader.close();

                                            result = resultant.toString();

                                        } catch (IOException e) {
                                            // Only IOException is caught, and result stays null,
                                            // which handleResult reports as unreachable.
                                            e.printStackTrace();
                                        } finally {
                                            // Runs on both success and failure, so the connection
                                            // is released whatever happened.
                                            if (connection != null) {
                                                connection.disconnect();
                                            }
                                        }

                                        return result;
                                    }

                                    protected void onPostExecute(String result) {
                                        // onPostExecute runs on the UI thread, which lets
                                        // handleResult dismiss dialogs, show toasts and start
                                        // activities.
                                        handleResult(result);
                                    }

                                    protected void handleResult(String result) {


                                        try {
                                            // Dismissed before any check, so the spinner closes on
                                            // every outcome, including a null reply or a JSON
                                            // error.
                                            progressDialog.dismiss();
                                            // request failed, nothing to parse
                                            if (result == null) {
                                                Toast.makeText(Stage191.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            // The reply must hold status, data and stagestatus; a
                                            // missing key throws JSONException and leads to the
                                            // toast below. getString converts non-string values to
                                            // text, so data may be a nested object or a string
                                            // holding JSON, and both parse again below.
                                            JSONObject obj = new JSONObject(result);
                                            String status = obj.getString("status");
                                            String data = obj.getString("data");
                                            String stagestatus = obj.getString("stagestatus");
                                            String stagetime=null;
                                            // stagetime is optional and stays null when absent; it
                                            // is stored only in the branch where stagestatus is
                                            // not 1.
                                            if(obj.has("stagetime")) {

                                                stagetime = obj.getString("stagetime");
                                            }


                                            if (obj.getString("status") != null) {


                                                // Status 1 means the data object is parsed and saved
                                                // before navigating; any other number skips saving
                                                // and goes straight to Stage192.
                                                if (Integer.parseInt(status) == 1) {
                                                    obj = new JSONObject(data);

                                                    String totalEarning = obj.getString("amount");
                                                    String total_coins = obj.getString("total_coin");
                                                    String clearstage = obj.getString("clearstage");
                                                    String skipstage = obj.getString("skipstage");


                                                    // apply updates the in-memory preferences at once
                                                    // and writes them to disk in the background, so the
                                                    // next activity already sees the new values.
                                                    SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", totalEarning);
                                                    editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", total_coins);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
                                                    editor.apply();

                                                    // For example, a stagestatus of 1 opens Stage192.
                                                    // Any other value stores stagetime as REMTIME and
                                                    // returns to Main_Menu. In both cases this activity
                                                    // finishes.
                                                    if (Integer.parseInt(stagestatus) == 1) {
                                                        Intent intent = new Intent(Stage191.this, Stage192.class);
                                                        // The completion dialog belongs to this activity, so
                                                        // it is dismissed before the activity finishes.
                                                        dialog.dismiss();
                                                        startActivity(intent);
                                                        finish();
                                                    } else {
                                                        SharedPreferences.Editor editor1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                        // If the reply had no stagetime, putString with null
                                                        // removes REMTIME instead of storing a value.
                                                        editor1.putString("play2earn.SHARED_PREFS.REMTIME", stagetime);
                                                        editor1.apply();

                                                        Intent intent2 = new Intent(Stage191.this, Main_Menu.class);
                                                        dialog.dismiss();
                                                        startActivity(intent2);
                                                        finish();
                                                    }
                                                } else {

                                                    Intent intent=new Intent(Stage191.this,Stage192.class);
                                                    dialog.dismiss();
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            }

                                        } catch (JSONException e) {
                                            // A malformed or incomplete reply leaves the player on
                                            // this screen with the completion dialog still open
                                            // and the button still usable for another try.
                                            e.printStackTrace();
                                            Toast.makeText(Stage191.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                };

                                // Runs on AsyncTask's default serial executor, so a second click's
                                // request waits for any earlier one to finish.
                                requestTask.execute();

                            }

                            @Override
                            public void d() {

                            }
                        });

                    }
                });


                // Called after show so that the dialog window exists; it stretches the dialog to
                // full width with height fitting its content.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onMoveCount(int moves) {
                // Concatenating with an empty string turns the int into text for setText; a bare
                // int would be taken as a resource id.
                stepText.setText("" + moves);
            }

            @Override
            public void onTick(int sec) {
                // Same int-to-text conversion for the seconds value reported by the puzzle view.
                timeText.setText("" + sec);
            }

            @Override
            public void onTimeUp() {
                // Non-cancelable, so the only way out is the button, which dismisses the dialog
                // and restarts the puzzle.
                final Dialog dialog = new Dialog(Stage191.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                Button btn = dialog.findViewById(R.id.btn);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        jigsawLayout.restart();
                    }
                });
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        });



        menuButton = findViewById(R.id.menuButton);
        // Returns to Main_Menu and finishes this stage, so Back from the menu does not come back
        // here.
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                Intent intent=new Intent(Stage191.this,Main_Menu.class);
                startActivity(intent);
                finish();


            }
        });


        resetButton = findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reset button calls reset on the puzzle view, while the time-up dialog calls
                // restart.
                jigsawLayout.reset();
            }
        });

        nextStageButton=findViewById(R.id.nextstage);
        // Skip path: the same ad-then-report flow as completion, but with mode "1", and the
        // request is sent only when nextChoice holds "yes".
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                interstitialAd = new InterstitialAd(Stage191.this);
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void a() {
                        showInterstitial();
                    }

                    @Override
                    public void b() {
                        // Records that the skip request should not be sent when c() runs.
                        nextChoice="no";
                    }

                    @Override
                    public void d() {
                        // Records that the skip request should be sent when c() runs.
                        nextChoice="yes";
                    }

                    @Override
                    public void c() {
                        // Sends the report only if the last of b() or d() to run set "yes".
                        // nextChoice is a field, so a value set during an earlier click is still
                        // there.
                        if(nextChoice.equals("yes")) {
                            requestTask = new AsyncTask<String, String, String>() {



                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();

                                    progressDialog = new ProgressDialog(Stage191.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();

                                }

                                @Override
                                protected String doInBackground(String... params) {

                                    String result = null;

                                    HttpURLConnection connection = null;
                                    BufferedWriter writer;
                                    BufferedReader reader;
                                    InputStream inputStream;

                                    try {

                                        URL postURL = new URL("https://game-server.example/swappy/");
                                        connection = (HttpURLConnection) postURL.openConnection();
                                        connection.setReadTimeout(10000);
                                        connection.setConnectTimeout(15000);

                                        connection.setRequestMethod("POST");
                                        connection.setDoInput(true);
                                        connection.setDoOutput(true);

                                        // Identical to the completion body except that mode is
                                        // "1".
                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", userId)
                                                .appendQueryParameter("mode","1")
                                                .appendQueryParameter("stage", "191");


                                        String query = builder.build().getEncodedQuery();

                                        OutputStream os = connection.getOutputStream();
                                        writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

                                        writer.write(query);
                                        writer.flush();
                                        writer.close();

                                        inputStream = connection.getInputStream();
                                        reader = new BufferedReader(new InputStreamReader(inputStream));

                                        StringBuilder resultant = new StringBuilder();
                                        String line;

                                        while ((line = reader.readLine()) != null) {
                                            resultant.append(line).append("\n");
                                        }
                                        reader.close();

                                        result = resultant.toString();

                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (connection != null) {
                                            connection.disconnect();
                                        }
                                    }

                                    return result;
                                }

                                protected void onPostExecute(String result) {
                                    handleResult(result);
                                }

                                protected void handleResult(String result) {


                                    try {
                                        // As on the completion path, the spinner closes first so
                                        // that every outcome leaves it dismissed.
                                        progressDialog.dismiss();
                                        // request failed, nothing to parse
                                        if (result == null) {
                                            Toast.makeText(Stage191.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        JSONObject obj = new JSONObject(result);
                                        String status = obj.getString("status");
                                        String data = obj.getString("data");
                                        String stagestatus = obj.getString("stagestatus");
                                        String stagetime=null;
                                        if(obj.has("stagetime")) {

                                            stagetime = obj.getString("stagetime");
                                        }

                                        // Same reply contract as the completion handler: status,
                                        // data and stagestatus are required and stagetime is
                                        // optional.
                                        if (obj.getString("status") != null) {
                                            if (Integer.parseInt(status) == 1) {
                                                obj = new JSONObject(data);

                                                String totalEarning = obj.getString("amount");
                                                obj.getString("total_coin");
                                                String clearstage = obj.getString("clearstage");
                                                String skipstage = obj.getString("skipstage");



                                                // Unlike the completion path, this one writes the
                                                // amount and the clear and skip counts but not
                                                // TOTAL_COIN.
                                                SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", totalEarning);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
                                                editor.apply();

                                                // The routing rule is the same as on completion;
                                                // there is no completion dialog to dismiss on this
                                                // path.
                                                if (Integer.parseInt(stagestatus) == 1) {
                                                    Intent intent = new Intent(Stage191.this, Stage192.class);
                                                    startActivity(intent);
                                                    finish();
                                                } else {

                                                    SharedPreferences.Editor editor1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    // A missing stagetime passes null here, which
                                                    // removes REMTIME.
                                                    editor1.putString("play2earn.SHARED_PREFS.REMTIME", stagetime);
                                                    editor1.apply();

                                                    Intent intent2 = new Intent(Stage191.this, Main_Menu.class);
                                                    startActivity(intent2);
                                                    finish();
                                                }
                                            } else {

                                                Intent intent = new Intent(Stage191.this, Stage192.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(Stage191.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };

                            requestTask.execute();
                        }

                    }
                });

            }
        });


        // First launch: OPEN_APP is set to "yes" before the intro is shown, so the intro appears
        // once even if the activity is closed while it is open.
        if(openApp.equals("")){
            SharedPreferences.Editor editor1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
            editor1.putString("play2earn.SHARED_PREFS.OPEN_APP","yes");
            editor1.apply();
            final Dialog dialog = new Dialog(Stage191.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.intro);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();

            ImageView okay=dialog.findViewById(R.id.btn);
            okay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();

                }
            });

            // Unlike the result dialogs, the intro fills the screen in both directions.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflates menu_main into the options menu; returning true makes the menu visible.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed without doing anything; other items go to the default
        // handling.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the pause to the puzzle view whenever the activity leaves the foreground, for
        // example while DialogActivity is shown.
        jigsawLayout.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the resume to the puzzle view whenever the activity returns to the foreground.
        jigsawLayout.resume();
    }
    private void showInterstitial() {
        // Shows the ad only when it has finished loading, and does nothing otherwise.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
