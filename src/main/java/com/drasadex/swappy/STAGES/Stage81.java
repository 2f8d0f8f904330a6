/*
 * Runs puzzle stage 81. It reads the user id, balance and ad unit ids from shared preferences,
 * hosts the puzzle view under a banner ad, and handles the view's listener callbacks. Those
 * callbacks update the step and time counters, show a game-over dialog that restarts the puzzle,
 * or show a cleared dialog. Confirming that dialog, or pressing the next-stage button, builds an
 * interstitial ad whose listener overrides post a "clearstages" request on a background task, with
 * mode 0 after a clear and mode 1 from the button. The JSON reply updates stored balance and stage
 * values, then opens Stage82 or the main menu and finishes this activity. The interstitial, the
 * request task, the progress dialog and the ad-accepted flag are fields that these nested
 * callbacks share.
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
import com.drasadex.swappy.view9.Stage_81Image;
import com.drasadex.swappy.view9.JigsawListener2;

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

public class Stage81 extends Activity {

    /**
     * Handle to the "play2earn.SHARED_PREFS" file, which the response handlers and the
     * first-launch block reopen by the same name to write updated values.
     */
    private SharedPreferences prefs;
    ImageView menuIcon;
    private ProgressDialog progressDialog;
    /**
     * The first five are read once in onCreate and fall back to "" when their key is absent;
     * adAccepted is never read from preferences, starts as null, and only the next-stage
     * listener's b() and d() set it to "no" or "yes".
     */
    String openAppFlag, userId, signupAmount, bottomAdId, fullscreenAdId, adAccepted;
    private Stage_81Image jigsawView;
    private TextView levelText, stepText, timeText, earnedText;
    private ImageView menuButton, resetButton;
    /**
     * Replaced by a new instance each time an ad flow starts, so showAd always acts on the most
     * recently created interstitial.
     */
    InterstitialAd interstitialAd;
    /**
     * Built once in onCreate and reused for the banner and for every interstitial load.
     */
    AdRequest adRequest;
    private ImageView nextStageButton;
    /**
     * Holds the latest server request task; each flow assigns a fresh one and executes it at once.
     */
    AsyncTask<String, String, String> clearTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage81_screen);
        // Every preference key used in this class is read from or written to this one private
        // file.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
        openAppFlag = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
        jigsawView = findViewById(R.id.jigsawLayout);
        levelText = findViewById(R.id.level);
        stepText = findViewById(R.id.step);
        timeText = findViewById(R.id.time);
        earnedText = findViewById(R.id.earned);
        menuIcon = findViewById(R.id.menu);
        // Shows the stored amount as loaded at start; later writes by the response handlers do not
        // refresh this text, because the activity finishes right after them.
        earnedText.setText(signupAmount);
        // Fixed label that matches the "stage" value of 81 sent in both server requests.
        levelText.setText("81");



        // The banner is created in code and added to this container, so the cast below requires
        // adMobView to be a RelativeLayout or onCreate throws ClassCastException.
        View v = findViewById(R.id.adMobView);
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.g);
        mAdView.setAdUnitId(bottomAdId);
        ((RelativeLayout) v).addView(mAdView);
        // This request object must exist before any interstitial flow runs, since both button
        // handlers pass it to loadAd.
        adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);




        // Opens DialogActivity on top without finishing, so this stage stays on the back stack and
        // keeps its puzzle state.
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Stage81.this, DialogActivity.class);
                startActivity(intent);

            }
        });




        // All gameplay results reach the activity through this listener; the view reports step and
        // time changes, a clear and a game over.
        jigsawView.setImageListener(new JigsawListener2() {
            @Override
            public void onStepChanged(int step) {
                // Appending "" turns the int into a String; passing the int straight to setText
                // would make TextView treat it as a string resource id.
                stepText.setText(step+"");
            }

            @Override
            public void onTimeChanged(int time) {
                timeText.setText(time+"");
            }

            @Override
            public void onStageCleared() {
                // The cleared dialog cannot be cancelled by back or outside touches, so its only
                // exit is the yes button leading to the server request; it is final so the nested
                // handlers can dismiss it.
                final Dialog dialog = new Dialog(Stage81.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow()
                        .setBackgroundDrawable(
                                new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();

                final Button yesbutton = (Button) dialog.findViewById(R.id.btn);
                final Button dummybutton = (Button) dialog.findViewById(R.id.btndummy);

                // A ten-second countdown ticking each second; the label shows whole seconds by
                // integer division, e.g. 7400 ms left prints "Wait for: 7".
                new CountDownTimer(10000, 1000) {

                    public void onTick(long millisUntilFinished) {
                        dummybutton.setText("Wait for: "+millisUntilFinished / 1000);
                    }

                    // When the countdown ends, the yes button is made visible and the countdown
                    // button is removed from the layout.
                    public void onFinish() {
                        yesbutton.setVisibility(View.VISIBLE);
                        dummybutton.setVisibility(View.GONE);
                    }
                }.start();

                // Each press builds a new interstitial and listener and overwrites the shared
                // field, so pressing twice starts two independent ad flows.
                yesbutton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        interstitialAd=new InterstitialAd(Stage81.this);
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        interstitialAd.loadAd(adRequest);
                        interstitialAd.setAdListener(new AdListener() {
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
                                clearTask=new AsyncTask() {
                                    @Override
                                    protected void onPostExecute(Object o) {
                                        handleResponse((String) o);
                                    }

                                    @Override
                                    protected Object doInBackground(Object[] objects) {
                                        // The strings passed in are not used by request; every
                                        // parameter is fixed inside it.
                                        return request((String[]) objects);
                                    }

                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        progressDialog = new ProgressDialog(Stage81.this,R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();

                                    }

                                    // Posts a form-encoded body to the server and returns the
                                    // whole response text, or null if any IOException occurs.
                                    protected String request(String... strings) {
                                        HttpURLConnection conn = null;
                                        try {
                                            URL url = new URL("https://www.server.example/swappy/");
                                            conn = (HttpURLConnection) url.openConnection();
                                            // Waits at most 15 seconds to connect and 10 seconds
                                            // between reads; a timeout raises an IOException and
                                            // yields null.
                                            conn.setReadTimeout(10000);
                                            conn.setConnectTimeout(15000);
                                            conn.setRequestMethod("POST");
                                            conn.setDoInput(true);
                                            conn.setDoOutput(true);

                                            // Builds the body as an encoded query, e.g.
                                            // action=clearstages&uid=<stored id>&mode=0&stage=81,
                                            // with uid empty if no id was stored.
                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid",userId)
                                                    .appendQueryParameter("mode","0")
                                                    .appendQueryParameter("stage","81");
                                            String query = builder.build().getEncodedQuery();

                                            // The body must be written and the writer closed
                                            // before getInputStream, which sends the request and
                                            // waits for the reply.
                                            OutputStream os = conn.getOutputStream();
                                            BufferedWriter writer = new BufferedWriter(
                                                    new OutputStreamWriter(os, "UTF-8"));
                                            writer.write(query);
                                            writer.flush();
                                            writer.close();
                                            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                            StringBuilder result = new StringBuilder();
                                            String line;

                                            // Each line is appended followed by "\n", so the
                                            // result ends with a newline; JSONObject skips that
                                            // whitespace when parsing.
                                            while ((line = reader.readLine()) != null) {
                                                result.append(line);
                                                result.append("\n");
                                            }
                                            reader.close();
                                            return result.toString();

                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } finally {
                                            if (conn != null) {
                                                conn.disconnect();
                                            }
                                        }
                                        return null;
                                    }

                                    // Runs on the UI thread, so it can change views, show toasts
                                    // and start activities directly.
                                    protected void handleResponse(String result) {
                                        String status, data, stagetime,stagestatus;
                                        try {
                                            // Dismissed first, so the spinner closes on every
                                            // path, including a null result and a JSON error.
                                            progressDialog.dismiss();
                                            if (result == null) {
                                                Toast.makeText(Stage81.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            // Expects a top-level object with string fields
                                            // status, data and stagestatus; a missing key throws
                                            // JSONException, which the catch below reports as a
                                            // toast.
                                            JSONObject jsonObject = new JSONObject(result);
                                            status = jsonObject.getString("status");
                                            data = jsonObject.getString("data");
                                            stagestatus=jsonObject.getString("stagestatus");
                                            // stagetime is optional; when absent it stays null,
                                            // and that null is what gets stored under REMTIME in
                                            // the else branch.
                                            stagetime=null;
                                            if(jsonObject.has("stagetime")) {
                                                stagetime=jsonObject.getString("stagetime");
                                            }
                                            if (jsonObject.getString("status") != null) {
                                                // On status 1, data holds JSON text of its own,
                                                // parsed into a second object that must contain
                                                // amount, total_coin, clearstage and skipstage.
                                                if (Integer.parseInt(status) == 1) {
                                                    JSONObject jsonObjectdata = new JSONObject(data);
                                                    String amount=jsonObjectdata.getString("amount");
                                                    String totalcoin=jsonObjectdata.getString("total_coin");
                                                    String clearstage=jsonObjectdata.getString("clearstage");
                                                    String skipstage=jsonObjectdata.getString("skipstage");
                                                    SharedPreferences prefs;
                                                    prefs = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
                                                    SharedPreferences.Editor editor = prefs.edit();
                                                    // apply queues the four writes asynchronously, so
                                                    // the next activity can read them from the same
                                                    // preferences object without waiting for disk.
                                                    editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                    editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", totalcoin);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR",clearstage);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP",skipstage);
                                                    editor.apply();
                                                    // A stagestatus of 1 moves on to Stage82; any other
                                                    // number stores stagetime under REMTIME and returns
                                                    // to the main menu.
                                                    if(Integer.parseInt(stagestatus)==1) {
                                                        Intent intent = new Intent(Stage81.this, Stage82.class);
                                                        // The cleared dialog is dismissed before finishing,
                                                        // so its window closes together with the activity.
                                                        dialog.dismiss();
                                                        startActivity(intent);
                                                        finish();
                                                    }else{
                                                        SharedPreferences prefs2 = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
                                                        SharedPreferences.Editor editor2 = prefs2.edit();
                                                        editor2.putString("play2earn.SHARED_PREFS.REMTIME", stagetime);
                                                        editor2.apply();
                                                        Intent intent = new Intent(Stage81.this, Main_Menu.class);
                                                        dialog.dismiss();
                                                        startActivity(intent);
                                                        finish();
                                                    }
                                                } else {
                                                    // A status other than 1 still advances to Stage82,
                                                    // but writes nothing to preferences.
                                                    Intent intent = new Intent(Stage81.this, Stage82.class);
                                                    dialog.dismiss();
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            }
                                        } catch (JSONException e) {
                                            // On a malformed reply the spinner is already gone
                                            // while the cleared dialog stays open, so the user can
                                            // press yes and send the request again.
                                            e.printStackTrace();
                                            Toast.makeText(Stage81.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                        }

                                    }
                                };clearTask.execute();
                            }

                            // Left empty in this flow; the mode 0 request starts only from b() or
                            // c().
                            @Override
                            public void d() {

                            }
                        });
                    }
                });
                // The window layout is set after show: full screen width, with height wrapping the
                // dialog content.
                dialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onGameOver() {
                // Like the cleared dialog, this one cannot be cancelled; its button is the only
                // way back to play.
                final Dialog dialog = new Dialog(Stage81.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow()
                        .setBackgroundDrawable(
                                new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                ((Button) dialog.findViewById(R.id.btn)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Dismisses the dialog and asks the puzzle view to restart the stage.
                        jigsawView.restart();
                    }
                });
                dialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
            }
        });
        menuButton = (ImageView) findViewById(R.id.menuButton);
        // Returns to the main menu and finishes this stage, so back does not return here.
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Stage81.this, Main_Menu.class);
                startActivity(intent);
                finish();
            }
        });
        resetButton = (ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the puzzle view in place, without a dialog or server call.
                jigsawView.reset();
            }
        });
        nextStageButton=findViewById(R.id.nextstage);
        // Runs the same interstitial setup as the cleared dialog, but its request uses mode 1 and
        // is gated by the adAccepted flag.
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interstitialAd=new InterstitialAd(Stage81.this);
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void a() {
                        showAd();
                    }

                    @Override
                    public void b() {

                        // Marks the flow as not accepted, so a later c() sends nothing.
                        adAccepted="no";
                    }

                    @Override
                    public void c() {
                        // The mode 1 request is sent only when the flag holds "yes", which d()
                        // sets; after b() has set "no", c() leaves the activity unchanged.
                        if(adAccepted.equals("yes")){
                            clearTask=new AsyncTask() {
                                @Override
                                protected void onPostExecute(Object o) {
                                    handleResponse((String) o);
                                }

                                @Override
                                protected Object doInBackground(Object[] objects) {
                                    return request((String[]) objects);
                                }

                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    // Uses the same shared progressDialog field as the cleared
                                    // flow, so the task that started last owns the spinner.
                                    progressDialog = new ProgressDialog(Stage81.this,R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();

                                }

                                protected String request(String... strings) {
                                    HttpURLConnection conn = null;
                                    try {
                                        URL url = new URL("https://www.server.example/swappy/");
                                        conn = (HttpURLConnection) url.openConnection();
                                        conn.setReadTimeout(10000);
                                        conn.setConnectTimeout(15000);
                                        conn.setRequestMethod("POST");
                                        conn.setDoInput(true);
                                        conn.setDoOutput(true);

                                        // Same body shape as the cleared flow but with mode=1,
                                        // e.g. action=clearstages&uid=<stored id>&mode=1&stage=81.
                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid",userId)
                                                .appendQueryParameter("mode","1")
                                                .appendQueryParameter("stage","81");
                                        String query = builder.build().getEncodedQuery();

                                        OutputStream os = conn.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(
                                                new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(query);
                                        writer.flush();
                                        writer.close();
                                        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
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
                                        if (conn != null) {
                                            conn.disconnect();
                                        }
                                    }
                                    return null;
                                }

                                protected void handleResponse(String result) {
                                    String status, data, stagetime,stagestatus;
                                    try {
                                        // Dismissing before the null check closes the spinner on
                                        // every path, as in the mode 0 handler.
                                        progressDialog.dismiss();
                                        if (result == null) {
                                            Toast.makeText(Stage81.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        JSONObject jsonObject = new JSONObject(result);
                                        status = jsonObject.getString("status");
                                        data = jsonObject.getString("data");
                                        stagestatus=jsonObject.getString("stagestatus");
                                        stagetime=null;
                                        if(jsonObject.has("stagetime")) {
                                            stagetime=jsonObject.getString("stagetime");
                                        }


                                        // Same reply format and status handling as the mode 0
                                        // handler, but here there is no cleared dialog to dismiss
                                        // before navigating.
                                        if (jsonObject.getString("status") != null) {
                                            if (Integer.parseInt(status) == 1) {
                                                JSONObject jsonObjectdata = new JSONObject(data);
                                                String amount=jsonObjectdata.getString("amount");
                                                // The value is discarded, but the key is still
                                                // required: if total_coin is missing, getString
                                                // throws JSONException and the toast is shown.
                                                jsonObjectdata.getString("total_coin");
                                                String clearstage=jsonObjectdata.getString("clearstage");
                                                String skipstage=jsonObjectdata.getString("skipstage");
                                                SharedPreferences prefs;
                                                prefs = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
                                                SharedPreferences.Editor editor = prefs.edit();
                                                // Stores the new amount, skip count and clear count
                                                // in one apply call before choosing where to
                                                // navigate.
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP",skipstage);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR",clearstage);
                                                editor.apply();
                                                // A stagestatus of 1 goes to Stage82; otherwise
                                                // stagetime, possibly null, is saved under REMTIME
                                                // and the main menu opens.
                                                if(Integer.parseInt(stagestatus)==1) {
                                                    Intent intent = new Intent(Stage81.this, Stage82.class);
                                                    startActivity(intent);
                                                    finish();
                                                }else{
                                                    SharedPreferences prefs2 = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
                                                    SharedPreferences.Editor editor2 = prefs2.edit();
                                                    editor2.putString("play2earn.SHARED_PREFS.REMTIME", stagetime);
                                                    editor2.apply();
                                                    Intent intent = new Intent(Stage81.this, Main_Menu.class);
                                                    startActivity(intent);
                                                    finish();
                                                }

                                            } else {
                                                // A status other than 1 advances without storing
                                                // anything, the same as in the mode 0 handler.
                                                Intent intent = new Intent(Stage81.this, Stage82.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(Stage81.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                    }

                                }
                            };clearTask.execute();
                        }

                    }

                    @Override
                    public void d() {
                        // Sets the flag that lets a later c() call send the mode 1 request.
                        adAccepted="yes";
                    }
                });

            }
        });


        // Runs only while OPEN_APP is still empty; it writes "yes" first, so the intro dialog
        // appears on the first launch only, and any later activity reading that key skips it.
        if(openAppFlag.equals("")){
            SharedPreferences prefs;
            prefs = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editor.apply();
            final Dialog dialog = new Dialog(Stage81.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow()
                    .setBackgroundDrawable(
                            new ColorDrawable(Color.TRANSPARENT));
            // The intro dialog cannot be cancelled and closes only through its button, which does
            // nothing but dismiss it.
            dialog.setContentView(R.layout.intro);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
            ImageView yesbutton = (ImageView) dialog.findViewById(R.id.btn);
            yesbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Unlike the other dialogs, the intro window fills both the width and height of the
            // screen.
            dialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the inflated menu visible.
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

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the pause to the puzzle view so it is paused together with the activity.
        jigsawView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the resume so the puzzle view picks up where it stopped when the activity
        // returns.
        jigsawView.resume();
    }

    /**
     * Shows the current interstitial only if it reports loaded; otherwise nothing is shown and
     * nothing here retries.
     */
    private void showAd() {
        if(interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
