/*
 * Runs puzzle stage 28. A Stage_28Image view plays the puzzle and reports moves, ticks, completion
 * and time-up through an ImageListener, and this activity copies those events into the step and
 * time labels and shows clear or game-over dialogs. The continue button in the clear dialog and
 * the next-stage button both load a fullscreen ad. When the ad listener has set adChoice to "yes",
 * a background POST tells the server that stage 28 is done, with mode "0" from the clear dialog
 * and mode "1" from the next-stage button. The server reply updates the shared preferences read at
 * start, then opens Stage29 or Main_Menu. Both paths share the interstitialAd, adRequest,
 * adChoice, stageTask and progressDialog fields, so each new press overwrites what the last one
 * set.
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
import com.drasadex.swappy.view3.ImageListener;
import com.drasadex.swappy.view3.Stage_28Image;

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

public class Stage28 extends Activity {
    /**
     * Puzzle view from the layout. Its listener callbacks are the only source of completion and
     * time-up events here, and onPause and onResume forward to its pause and resume.
     */
    private Stage_28Image jigsawLayout;
    private TextView level;
    private TextView step;
    private TextView time;
    private TextView earned;
    private ImageView menuButton;
    private ImageView resetButton;
    private ImageView nextStage;
    ImageView menu;
    /**
     * Created in onPreExecute of a report task and dismissed at the start of handleResponse, so
     * exactly one spinner is tied to each request.
     */
    private ProgressDialog progressDialog;
    private SharedPreferences prefs;
    /**
     * The first five are read once in onCreate with "" as the default, so a missing key gives an
     * empty string rather than null. adChoice starts null and is set only by the ad listener
     * callbacks b() and d().
     */
    String openApp, uid, amount, bottomAdId, fullscreenAdId, adChoice;
    /**
     * Holds the latest report request. Each report path assigns a new task, so the field refers
     * only to the most recent one.
     */
    AsyncTask<String, String, String> stageTask;
    /**
     * Replaced with a new instance on every press. showInterstitialAd reads this field, so it
     * always acts on the most recently created ad.
     */
    InterstitialAd interstitialAd;
    /**
     * Built once in onCreate and reused for the banner and for every interstitial load.
     */
    AdRequest adRequest;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage28_screen);

        // The same preferences file is written later by both response handlers and by the intro
        // logic, so all of them must keep to these key names.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
        openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP","");
        uid = prefs.getString("play2earn.SHARED_PREFS.U_ID","");
        amount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT","");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM","");
        fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN","");

        jigsawLayout = findViewById(R.id.jigsawLayout);
        level = findViewById(R.id.level);
        step = findViewById(R.id.step);
        time = findViewById(R.id.time);
        earned = findViewById(R.id.earned);
        menu = findViewById(R.id.menu);

        // Shows the stored amount exactly as text. It is blank if the key was never written.
        earned.setText(amount);
        level.setText("28");

        // The banner is built in code and added to the adMobView placeholder. The cast means that
        // view must be a RelativeLayout, or onCreate throws ClassCastException. The unit id comes
        // from preferences and is "" when unset.
        View adView = findViewById(R.id.adMobView);
        AdView adMobView = new AdView(Stage28.this);
        adMobView.setAdSize(AdSize.g);
        adMobView.setAdUnitId(bottomAdId);
        ((RelativeLayout)adView).addView(adMobView);
        adRequest = new AdRequest.Builder().build();
        adMobView.loadAd(adRequest);

        // Starts DialogActivity on top without calling finish, so this stage stays on the back
        // stack and play can resume when that activity closes.
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Stage28.this, DialogActivity.class);
                startActivity(intent);

            }
        });

        jigsawLayout.setImageListener(new ImageListener() {
            @Override
            public void onComplete() {
                // The clear dialog cannot be cancelled by back or by an outside tap, so its
                // continue button is the only way onward. It stays open until a successful
                // response handler dismisses it.
                final Dialog dialog = new Dialog(Stage28.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                final Button btn = dialog.findViewById(R.id.btn);
                final Button btnDummy = dialog.findViewById(R.id.btndummy);
                // The continue button only appears after a 10 second countdown
                new CountDownTimer(10000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Integer division truncates, so with 9,400 ms left the label reads "Wait
                        // for: 9".
                        btnDummy.setText("Wait for: " + (millisUntilFinished/1000));
                    }
                    @Override
                    public void onFinish() {
                        // Swaps the placeholder for the real button, which is why btn must start
                        // hidden in the cleargame layout.
                        btn.setVisibility(View.VISIBLE);
                        btnDummy.setVisibility(View.GONE);
                    }
                }.start();

                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A fresh ad and listener are created on each press. Pressing again before
                        // a reply arrives can start a second report task.
                        interstitialAd = new InterstitialAd(Stage28.this);
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        interstitialAd.loadAd(adRequest);
                        // a() shows the ad if it has loaded, b() marks adChoice "no", d() marks it
                        // "yes", and c() sends the stage report only when adChoice equals "yes".
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void a() {
                                showInterstitialAd();
                            }
                            @Override
                            public void b() {
                                adChoice = "no";
                            }
                            @Override
                            public void c() {
                                // After b() has run, adChoice is "no" and nothing is sent, so the
                                // clear dialog stays on screen and the player must press continue
                                // again to retry.
                                if (adChoice.equals("yes")) {
                                    stageTask = new AsyncTask<String, String, String>() {

                                        @Override
                                        protected void onPreExecute() {
                                            super.onPreExecute();
                                            progressDialog = new ProgressDialog(Stage28.this, R.style.StyledDialog);
                                            progressDialog.setIndeterminate(true);
                                            progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                            progressDialog.setCancelable(false);
                                            progressDialog.show();
                                        }

                                        @Override
                                        protected String doInBackground(String... params) {
                                            HttpURLConnection httpURLConnection = null;
                                            try {
                                                // Mode "0" marks a report sent from the clear
                                                // dialog. The next-stage path sends "1" to the same
                                                // endpoint.
                                                String mode = "0";
                                                URL url = new URL("https://www.gameserver.example/swappy/");
                                                httpURLConnection = (HttpURLConnection) url.openConnection();
                                                // Allows up to 15 s to connect and 10 s per read.
                                                // Either timeout raises an IOException, and the task
                                                // then returns null.
                                                httpURLConnection.setReadTimeout(10000);
                                                httpURLConnection.setConnectTimeout(15000);
                                                httpURLConnection.setRequestMethod("POST");
                                                httpURLConnection.setDoInput(true);
                                                httpURLConnection.setDoOutput(true);
                                                // Uri.Builder percent-encodes each value, so
                                                // getEncodedQuery yields a body like
                                                // action=clearstages&uid=<encoded
                                                // uid>&mode=0&stage=28, sent as form data.
                                                Uri.Builder builder = new Uri.Builder()
                                                        .appendQueryParameter("action", "clearstages")
                                                        .appendQueryParameter("uid", uid)
                                                        .appendQueryParameter("mode", mode)
                                                        .appendQueryParameter("stage", "28");

                                                String query = builder.build().getEncodedQuery();
                                                OutputStream outputStream = httpURLConnection.getOutputStream();
                                                // The body is written as UTF-8 and the writer is
                                                // closed before getInputStream, so the request is
                                                // complete before the reply is read.
                                                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                                                bufferedWriter.write(query);

                                                bufferedWriter.flush();
                                                bufferedWriter.close();
                                                // Reads the whole reply line by line and adds a
                                                // newline after each line, which JSON parsing
                                                // ignores. For an HTTP error status, getInputStream
                                                // throws IOException, which leads to the null
                                                // result.
                                                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                                                StringBuilder stringBuilder = new StringBuilder();

                                                String line;
                                                while ((line = bufferedReader.readLine()) != null) {
                                                    stringBuilder.append(line).append("\n");
                                                }
                                                bufferedReader.close();
                                                return stringBuilder.toString();

                                            } catch (IOException e) {
                                                // Every I/O failure, whether connect, write, read or
                                                // an error status, is only logged here and then
                                                // falls through to return null.
                                                e.printStackTrace();
                                            } finally {
                                                // Runs on both success and failure, so the
                                                // connection is released even when the method
                                                // returns early with the body.
                                                if (httpURLConnection != null) {
                                                    httpURLConnection.disconnect();
                                                }
                                            }
                                            return null;
                                        }

                                        @Override
                                        protected void onPostExecute(String result) {
                                            // onPostExecute runs on the main thread, so
                                            // handleResponse may dismiss dialogs, show toasts and
                                            // start activities.
                                            handleResponse(result);
                                        }

                                        private void handleResponse(String result) {
                                            try {
                                                // Dismissed first so the spinner goes away on every
                                                // outcome, including a null result and a JSON error.
                                                progressDialog.dismiss();
                                                if (result == null) {
                                                    Toast.makeText(Stage28.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                                    return;
                                                }

                                                // The top-level object must have "status", "data"
                                                // and "stagestatus", and any missing key throws
                                                // JSONException and shows the toast below.
                                                // "stagetime" is optional.
                                                JSONObject object = new JSONObject(result);
                                                String status = object.getString("status");
                                                String data = object.getString("data");
                                                String stageStatus = object.getString("stagestatus");
                                                // Stays null unless the reply carries stagetime. It
                                                // is stored only on the branch that returns to the
                                                // main menu.
                                                String remTime = null;
                                                if (object.has("stagetime")) {
                                                    remTime = object.getString("stagetime");
                                                }
                                                if (object.getString("status") != null) {
                                                    // Status 1 means the reply carries account data. Any
                                                    // other numeric status skips all storage and goes
                                                    // straight to Stage29.
                                                    if(Integer.parseInt(status) == 1) {
                                                        // "data" is read as text and parsed again as its own
                                                        // object. It must hold amount, total_coin,
                                                        // clearstage and skipstage, or the JSON error toast
                                                        // is shown and the clear dialog stays open.
                                                        object = new JSONObject(data);
                                                        String amount = object.getString("amount");
                                                        String coin = object.getString("total_coin");
                                                        String cleared = object.getString("clearstage");
                                                        String skipped = object.getString("skipstage");
                                                        SharedPreferences sharedPreferences = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
                                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                                        // SIGNUP_AMOUNT is the value the next stage's
                                                        // onCreate shows in its earned label, so this write
                                                        // is what updates the displayed total.
                                                        editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                        editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", coin);
                                                        editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", cleared);
                                                        editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipped);
                                                        editor.apply();
                                                        // For example, with status "1" and stagestatus "1",
                                                        // the balances are saved and Stage29 opens. With
                                                        // status "1", stagestatus "0" and a stagetime value,
                                                        // that value is saved as REMTIME and the player
                                                        // returns to Main_Menu.
                                                        if(Integer.parseInt(stageStatus) == 1) {
                                                            Intent intent = new Intent(Stage28.this, Stage29.class);
                                                            // The dialog is dismissed before finish so its
                                                            // window is not left attached to a finishing
                                                            // activity.
                                                            dialog.dismiss();
                                                            startActivity(intent);
                                                            finish();
                                                        }
                                                        else {
                                                            sharedPreferences = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
                                                            editor = sharedPreferences.edit();
                                                            editor.putString("play2earn.SHARED_PREFS.REMTIME", remTime);
                                                            editor.apply();
                                                            Intent intent = new Intent(Stage28.this, Main_Menu.class);
                                                            dialog.dismiss();
                                                            startActivity(intent);
                                                            finish();
                                                        }
                                                    }
                                                    else {
                                                        // Nothing is stored on this branch. The player moves
                                                        // on with whatever balances were saved before.
                                                        Intent intent = new Intent(Stage28.this, Stage29.class);
                                                        dialog.dismiss();
                                                        startActivity(intent);
                                                        finish();
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                Toast.makeText(Stage28.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    };
                                    stageTask.execute();
                                }
                            }
                            @Override
                            public void d() {
                                adChoice = "yes";
                            }
                        });
                    }
                });

                // Set after show so the dialog fills the screen width and wraps its content
                // height.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            @Override
            public void onTick(int seconds) {
                // Shows the raw second count from the view, with no formatting into minutes.
                time.setText(""+seconds);
            }
            @Override
            public void onMove(int step) {
                // Qualified with Stage28.this because the step parameter hides the TextView field
                // of the same name.
                Stage28.this.step.setText(step+"");
            }
            @Override
            public void onTimeUp() {
                // The game-over dialog also cannot be cancelled, so its button, which restarts the
                // puzzle view, is the only way back to play.
                final Dialog dialog = new Dialog(Stage28.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                Button btn = dialog.findViewById(R.id.btn);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Dismisses the dialog before restarting, so the restarted puzzle's
                        // listener events are not hidden behind it.
                        jigsawLayout.restart();
                    }
                });
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });

        menuButton = findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes this stage instead of leaving it on the back stack, so back from the
                // menu does not return here.
                Intent intent = new Intent(Stage28.this, Main_Menu.class);
                startActivity(intent);
                finish();
            }
        });

        resetButton = findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates entirely to the view. This activity keeps no puzzle state of its own
                // to reset.
                jigsawLayout.reset();
            }
        });

        nextStage = findViewById(R.id.nextstage);
        nextStage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same ad-then-report flow as the clear dialog, but it can be reached at any
                // point during play without solving the puzzle, and it sends mode "1".
                interstitialAd = new InterstitialAd(Stage28.this);
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void a() {
                        showInterstitialAd();
                    }
                    @Override
                    public void b() {
                        adChoice = "no";
                    }
                    @Override
                    public void c() {
                        if (adChoice.equals("yes")) {
                            // Built only when d() has set adChoice to "yes" before c(), the same
                            // rule as in the clear-dialog path.
                            stageTask = new AsyncTask<String, String, String>() {

                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    progressDialog = new ProgressDialog(Stage28.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                @Override
                                protected String doInBackground(String... params) {
                                    HttpURLConnection httpURLConnection = null;
                                    try {
                                        // Mode "1" marks a report sent from the next-stage button
                                        // rather than from a solved puzzle.
                                        String mode = "1";
                                        URL url = new URL("https://www.gameserver.example/swappy/");
                                        httpURLConnection = (HttpURLConnection) url.openConnection();
                                        httpURLConnection.setReadTimeout(10000);
                                        httpURLConnection.setConnectTimeout(15000);
                                        httpURLConnection.setRequestMethod("POST");
                                        httpURLConnection.setDoInput(true);
                                        httpURLConnection.setDoOutput(true);
                                        // Same encoded body as the other path, except that mode is
                                        // 1.
                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", uid)
                                                .appendQueryParameter("mode", mode)
                                                .appendQueryParameter("stage", "28");

                                        String query = builder.build().getEncodedQuery();
                                        OutputStream outputStream = httpURLConnection.getOutputStream();
                                        BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                                        bufferedWriter.write(query);

                                        bufferedWriter.flush();
                                        bufferedWriter.close();
                                        // Same line-by-line read. An HTTP error status or a
                                        // timeout ends in the null result below.
                                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                                        StringBuilder stringBuilder = new StringBuilder();

                                        String line;
                                        while ((line = bufferedReader.readLine()) != null) {
                                            stringBuilder.append(line).append("\n");
                                        }
                                        bufferedReader.close();
                                        return stringBuilder.toString();

                                    } catch (IOException e) {
                                        // Any I/O failure is logged and the task returns null,
                                        // which handleResponse turns into the "unable to reach"
                                        // toast.
                                        e.printStackTrace();
                                    } finally {
                                        if (httpURLConnection != null) {
                                            httpURLConnection.disconnect();
                                        }
                                    }
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(String result) {
                                    // Runs on the main thread once doInBackground returns,
                                    // including when it returned null.
                                    handleResponse(result);
                                }

                                private void handleResponse(String result) {
                                    try {
                                        // Dismissed before any check so the spinner never outlives
                                        // the request.
                                        progressDialog.dismiss();
                                        if (result == null) {
                                            Toast.makeText(Stage28.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        // The reply must have the same top-level shape as in the
                                        // clear path: status, data and stagestatus, with stagetime
                                        // optional.
                                        JSONObject object = new JSONObject(result);
                                        String status = object.getString("status");
                                        String data = object.getString("data");
                                        String stageStatus = object.getString("stagestatus");
                                        String remTime = null;
                                        if (object.has("stagetime")) {
                                            remTime = object.getString("stagetime");
                                        }
                                        if (object.getString("status") != null) {
                                            if (Integer.parseInt(status) == 1) {
                                                object = new JSONObject(data);
                                                String amount = object.getString("amount");
                                                // total_coin is read but not stored on this path. It
                                                // must still be present, or JSONException stops the
                                                // handler before anything is saved.
                                                object.getString("total_coin");
                                                String cleared = object.getString("clearstage");
                                                String skipped = object.getString("skipstage");
                                                SharedPreferences sharedPreferences = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
                                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                                // Only the amount, skip and clear counts are written
                                                // here. TOTAL_COIN is left unchanged.
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipped);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", cleared);
                                                editor.apply();
                                                // stagestatus 1 opens Stage29. Any other value saves
                                                // remTime as REMTIME and returns to Main_Menu.
                                                if (Integer.parseInt(stageStatus) == 1) {
                                                    // No clear dialog exists on this path, so there is
                                                    // nothing to dismiss before leaving.
                                                    Intent intent = new Intent(Stage28.this, Stage29.class);
                                                    startActivity(intent);
                                                    finish();
                                                } else {
                                                    sharedPreferences = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
                                                    editor = sharedPreferences.edit();
                                                    editor.putString("play2earn.SHARED_PREFS.REMTIME", remTime);
                                                    editor.apply();
                                                    Intent intent = new Intent(Stage28.this, Main_Menu.class);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            } else {
                                                // A status other than 1 still moves to Stage29
                                                // without saving anything.
                                                Intent intent = new Intent(Stage28.this, Stage29.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        // Shown for a malformed body or a missing key. The player
                                        // stays on this stage and can press next stage again.
                                        Toast.makeText(Stage28.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };
                            stageTask.execute();
                        }
                    }
                    @Override
                    public void d() {
                        adChoice = "yes";
                    }
                });
            }
        });

        // Show the intro dialog only the first time the app is opened
        if(openApp.equals("")) {
            // OPEN_APP is saved before the dialog appears, so the intro is not shown again even if
            // the activity is recreated while it is open.
            SharedPreferences sharedPreferences = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editor.apply();
            // Cannot be cancelled, so the player has to press its button to reach the puzzle
            // underneath.
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.intro);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
            ImageView btn = dialog.findViewById(R.id.btn);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Unlike the clear and game-over dialogs, the intro fills both dimensions of the
            // screen.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the shared menu_main resource. Returning true makes the menu visible.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed without any action. Other items go to the default
        // handling.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the pause to the puzzle view so it stops along with the activity.
        jigsawLayout.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the resume, which pairs with the pause forwarded in onPause.
        jigsawLayout.resume();
    }
    private void showInterstitialAd() {
        // Shows the ad only if it has finished loading. Otherwise nothing is shown, and the report
        // still depends only on the listener callbacks.
        if(interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
