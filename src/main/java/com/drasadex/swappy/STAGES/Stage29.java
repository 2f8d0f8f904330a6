/*
 * Runs stage 29 of a puzzle game: it hosts a `Stage_29Image` view and turns its `Stage29EventSink`
 * callbacks into on-screen time and move counts, a game-over dialog, or a stage-clear dialog. From
 * the clear dialog, or from the next-stage button, it loads a fullscreen ad and POSTs a
 * `clearstages` request for stage 29, with mode "0" for a cleared stage and "1" for a skip. Both
 * request paths parse the JSON reply and copy account values into the shared preferences file.
 * They then open `Stage30`, or `Main_Menu` with a saved remaining time. The preferences, ad
 * request, progress dialog and interstitial are activity fields shared by these listeners.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.AdListener;
import com.drasadex.swappy.ExtraFiles.DialogActivity;
import com.drasadex.swappy.ExtraFiles.Main_Menu;
import com.drasadex.swappy.R;
import com.drasadex.swappy.view3.Stage29EventSink;
import com.drasadex.swappy.view3.Stage_29Image;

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

public class Stage29 extends Activity {
    /**
     * The puzzle view that raises the tick, move, time-up and complete callbacks; `onPause` and
     * `onResume` forward to it.
     */
    private Stage_29Image jigsawView;
    private TextView levelText;
    private TextView stepText;
    private TextView timeText;
    private TextView earnedText;
    ImageView menu;
    private ImageView menuButton,resetButton,nextStageButton;
    /**
     * Shared by both request paths, so each task's `handleResponse` dismisses whichever progress
     * dialog was created most recently.
     */
    private ProgressDialog progressDialog;
    private SharedPreferences prefs;
    /**
     * Read once in `onCreate` with "" as the default; `uid` is captured from here for both
     * requests, so a later change in preferences is not seen by this screen.
     */
    String openApp,uid,signupAmount,bottomAdId,fullscreenAdId;
    /**
     * Reassigned each time a request starts, so it only refers to the latest task.
     */
    AsyncTask<String,String,String> requestTask;
    /**
     * Built once in `onCreate` and reused for the banner and for every interstitial load.
     */
    AdRequest adRequest;
    /**
     * Stays null until the next-stage listener's `b` or `d` runs; only the value "yes" lets that
     * path send its skip request.
     */
    String rewardEarned;
    /**
     * Replaced on every clear or next-stage click; `showInterstitial` reads this field, so it acts
     * on the most recently created ad.
     */
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.stage29_screen);

        // Every key in this file carries the same prefix as the file name, and the request
        // handlers write back into this same file.
        prefs = getSharedPreferences ("play2earn.SHARED_PREFS",MODE_PRIVATE);
        openApp = prefs.getString ("play2earn.SHARED_PREFS.OPEN_APP","");
        uid = prefs.getString ("play2earn.SHARED_PREFS.U_ID","");
        signupAmount = prefs.getString ("play2earn.SHARED_PREFS.SIGNUP_AMOUNT","");
        bottomAdId = prefs.getString ("play2earn.SHARED_PREFS.AD_ID_BOTTOM","");
        fullscreenAdId = prefs.getString ("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN","");

        jigsawView = (Stage_29Image) findViewById (R.id.jigsawLayout);
        levelText = (TextView) findViewById (R.id.level);
        stepText = (TextView) findViewById (R.id.step);
        timeText = (TextView) findViewById (R.id.time);
        earnedText = (TextView) findViewById (R.id.earned);
        menu = (ImageView) findViewById (R.id.menu);

        // Shows the stored signup amount as it was when the screen opened; it is not refreshed
        // after a request because each successful request finishes this activity.
        earnedText.setText (signupAmount);
        levelText.setText ("29");

        //AdView at Bottom
        View adView1 = findViewById (R.id.adMobView);
        // The banner is built in code and added into the `adMobView` placeholder, which the cast
        // assumes is a `RelativeLayout`.
        AdView mAdView = new AdView (Stage29.this);
        mAdView.setAdSize (AdSize.g);
        mAdView.setAdUnitId (bottomAdId);
        ((RelativeLayout) adView1).addView (mAdView);
        adRequest = new AdRequest.Builder ().build ();
        mAdView.loadAd (adRequest);

        // Opens `DialogActivity` without finishing, so this stage stays on the back stack behind
        // it.
        menu.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                Intent intent1 = new Intent (Stage29.this,DialogActivity.class);
                startActivity (intent1);
            }
        });

        // All puzzle outcomes arrive through this sink; the activity only updates the UI and
        // starts dialogs or requests from here.
        jigsawView.setImageListener (new Stage29EventSink () {
            @Override
            public void onTick (int second) {
                // Appending "" turns the int into text; `setText(int)` would instead look it up as
                // a string resource id.
                timeText.setText (second + "");
            }

            @Override
            public void onMove (int count) {
                stepText.setText (count + "");
            }

            @Override
            public void onTimeUp () {
                // The game-over dialog cannot be cancelled by touch or back, so its button is the
                // only way out, and that button replays the level.
                final Dialog dialog2 = new Dialog (Stage29.this);
                dialog2.requestWindowFeature (Window.FEATURE_NO_TITLE);
                dialog2.getWindow ().setBackgroundDrawable (new ColorDrawable (Color.TRANSPARENT));
                dialog2.setContentView (R.layout.gameover);
                dialog2.setCanceledOnTouchOutside (false);
                dialog2.setCancelable (false);
                dialog2.show ();
                Button btn = (Button) dialog2.findViewById (R.id.btn);
                btn.setOnClickListener (new View.OnClickListener () {
                    @Override
                    public void onClick (View v) {
                        dialog2.dismiss ();
                        jigsawView.replayLevel ();
                    }
                });
                // The window size is set after `show()`, giving full width and content height.
                dialog2.getWindow ().setLayout (LinearLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onComplete () {
                // The clear dialog is also non-cancellable; the user has to wait out the timer and
                // press the real button.
                final Dialog dialog3 = new Dialog (Stage29.this);
                dialog3.requestWindowFeature (Window.FEATURE_NO_TITLE);
                dialog3.getWindow ().setBackgroundDrawable (new ColorDrawable (Color.TRANSPARENT));
                dialog3.setContentView (R.layout.cleargame);
                dialog3.setCanceledOnTouchOutside (false);
                dialog3.setCancelable (false);
                dialog3.show ();
                final Button btn = (Button) dialog3.findViewById (R.id.btn);
                final Button btnDummy = (Button) dialog3.findViewById (R.id.btndummy);
                // Counts 10 seconds in 1-second steps; integer division shows whole seconds, for
                // example 9400 ms left is shown as "Wait for: 9".
                new CountDownTimer (10000,1000) {
                    @Override
                    public void onTick (long millisUntilFinished) {
                        btnDummy.setText ("Wait for: " + millisUntilFinished/1000);
                    }

                    @Override
                    public void onFinish () {
                        // When the countdown ends, the real button is revealed and the dummy
                        // countdown button is removed.
                        btn.setVisibility (View.VISIBLE);
                        btnDummy.setVisibility (View.GONE);
                    }
                }.start ();

                // Each press builds a new interstitial with the shared `adRequest`, so repeated
                // presses start repeated ad loads.
                btn.setOnClickListener (new View.OnClickListener () {
                    @Override
                    public void onClick (View v) {
                        interstitialAd = new InterstitialAd (Stage29.this);
                        interstitialAd.setAdUnitId (fullscreenAdId);
                        interstitialAd.loadAd (adRequest);
                        interstitialAd.setAdListener (new AdListener () {
                            @Override
                            public void a () {
                                showInterstitial ();
                            }

                            @Override
                            public void b () {
                                // Forwards to `c`, so both of these callbacks lead to the same
                                // clear request with mode "0".
                                c();
                            }

                            @Override
                            public void c () {
                                // A raw `AsyncTask`: `execute()` is called with no arguments, so
                                // `doInBackground` receives an empty array, which `requestClear`
                                // never reads.
                                requestTask = new AsyncTask () {
                                    @Override
                                    protected void onPreExecute () {
                                        super.onPreExecute ();
                                        // The spinner cannot be cancelled; only `handleResponse`
                                        // dismisses it, which it does before any other step.
                                        progressDialog = new ProgressDialog (Stage29.this,R.style.StyledDialog);
                                        progressDialog.setIndeterminate (true);
                                        progressDialog.setIndeterminateDrawable (getResources ().getDrawable (R.drawable.progressbar));
                                        progressDialog.setCancelable (false);
                                        progressDialog.show ();
                                    }

                                    protected Object doInBackground (Object[] objects) {
                                        return requestClear ((String[]) objects);
                                    }

                                    protected void onPostExecute (Object output) {
                                        handleResponse ((String) output);
                                    }

                                    protected String requestClear (String... strings) {
                                        HttpURLConnection connection = null;
                                        try {
                                            // Every outcome below is a form-encoded POST to the
                                            // game backend; any `IOException`, including a timeout
                                            // or an error status, makes this method return null.
                                            URL url = new URL ("https://www.game-backend.example/swappy/");
                                            connection = (HttpURLConnection) url.openConnection ();
                                            // The read timeout is 10 s per read and the connect
                                            // timeout is 15 s; exceeding either throws, and the
                                            // method then returns null.
                                            connection.setReadTimeout (10000);
                                            connection.setConnectTimeout (15000);
                                            connection.setRequestMethod ("POST");
                                            connection.setDoInput (true);
                                            connection.setDoOutput (true);

                                            // The body is built as a URI query and then encoded,
                                            // for example
                                            // `action=clearstages&uid=…&mode=0&stage=29`;
                                            // `appendQueryParameter` percent-encodes each value.
                                            Uri.Builder builder = new Uri.Builder ()
                                                    .appendQueryParameter ("action","clearstages")
                                                    .appendQueryParameter ("uid",uid)
                                                    .appendQueryParameter ("mode","0")
                                                    .appendQueryParameter ("stage","29");

                                            String query = builder.build ().getEncodedQuery ();
                                            OutputStream os = connection.getOutputStream ();
                                            // Closing the writer also closes the connection's
                                            // output stream, so the whole body is sent before the
                                            // response is read.
                                            BufferedWriter writer = new BufferedWriter (new OutputStreamWriter (os,"UTF-8"));
                                            writer.write (query);
                                            writer.flush ();
                                            writer.close ();

                                            // `getInputStream` throws an `IOException` for an HTTP
                                            // error status, which also ends in a null return.
                                            BufferedReader reader = new BufferedReader (new InputStreamReader (connection.getInputStream ()));
                                            StringBuilder result = new StringBuilder ();
                                            // Each line is rejoined with a trailing "\n";
                                            // `JSONObject` ignores that whitespace when it parses.
                                            for (String line; (line = reader.readLine ()) != null; ) {
                                                result.append (line).append ("\n");
                                            }
                                            reader.close ();
                                            return result.toString ();

                                        } catch (IOException e) {
                                            e.printStackTrace ();
                                        } finally {
                                            if (connection != null) {
                                                connection.disconnect ();
                                            }
                                        }
                                        return null;
                                    }

                                    protected void handleResponse (String output) {
                                        try {
                                            // Dismissed first so the spinner closes on every
                                            // outcome, including a null reply and a JSON error.
                                            progressDialog.dismiss ();
                                            // The request failed and returned no body
                                            if (output == null) {
                                                Toast.makeText (Stage29.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show ();
                                                return;
                                            }
                                            // Expects top-level `status`, `data` and `stagestatus`
                                            // keys; a missing key throws `JSONException`, which is
                                            // caught below and shown as a toast.
                                            JSONObject jsonObject = new JSONObject (output);
                                            String status = jsonObject.getString ("status");
                                            String data = jsonObject.getString ("data");
                                            String stageStatus = jsonObject.getString ("stagestatus");
                                            String stageTime = null;

                                            // `stagetime` is optional; `stageTime` stays null when
                                            // the key is absent.
                                            if ((jsonObject.has ("stagetime"))) {
                                                stageTime = jsonObject.getString ("stagetime");
                                            }

                                            if (jsonObject.getString ("status") != null) {
                                                // `data` is itself a JSON string that is parsed a
                                                // second time, so it must hold `amount`,
                                                // `total_coin`, `clearstage` and `skipstage`.
                                                if (Integer.parseInt (status) == 1) {
                                                    JSONObject dataJsonObject = new JSONObject (data);
                                                    String signUpAmt = dataJsonObject.getString ("amount");
                                                    String totalCoins = dataJsonObject.getString ("total_coin");
                                                    String stageClear = dataJsonObject.getString ("clearstage");
                                                    String stageSkip = dataJsonObject.getString ("skipstage");

                                                    // `apply()` writes in the background, so other
                                                    // screens opened right after see the new values
                                                    // through the same in-memory preferences.
                                                    SharedPreferences.Editor editor = getSharedPreferences ("play2earn.SHARED_PREFS",MODE_PRIVATE).edit ();
                                                    editor.putString ("play2earn.SHARED_PREFS.SIGNUP_AMOUNT",signUpAmt);
                                                    editor.putString ("play2earn.SHARED_PREFS.TOTAL_COIN",totalCoins);
                                                    editor.putString ("play2earn.SHARED_PREFS.STAGE_CLEAR",stageClear);
                                                    editor.putString ("play2earn.SHARED_PREFS.STAGE_SKIP",stageSkip);
                                                    editor.apply ();

                                                    // A `stagestatus` of 1 moves on to `Stage30`; any
                                                    // other value stores the remaining time and returns
                                                    // to the main menu.
                                                    if (Integer.parseInt (stageStatus) == 1) {
                                                        Intent intent1 = new Intent (Stage29.this,Stage30.class);
                                                        // The clear dialog is dismissed before this activity
                                                        // finishes and the next screen starts.
                                                        dialog3.dismiss ();
                                                        startActivity (intent1);
                                                        finish ();
                                                    }
                                                    else {
                                                        SharedPreferences.Editor editor5 = getSharedPreferences ("play2earn.SHARED_PREFS",MODE_PRIVATE).edit ();
                                                        // If the reply had no `stagetime`, the value passed
                                                        // here is null.
                                                        editor5.putString ("play2earn.SHARED_PREFS.REMTIME",stageTime);
                                                        editor5.apply ();
                                                        Intent intent2 = new Intent (Stage29.this,Main_Menu.class);
                                                        dialog3.dismiss ();
                                                        startActivity (intent2);
                                                        finish ();
                                                    }
                                                }
                                                else {
                                                    // A `status` other than 1 still opens `Stage30`, but
                                                    // it writes nothing to preferences.
                                                    Intent intent1 = new Intent (Stage29.this,Stage30.class);
                                                    dialog3.dismiss ();
                                                    startActivity (intent1);
                                                    finish ();
                                                }
                                            }

                                        } catch (JSONException e) {
                                            // Covers malformed JSON and missing keys; the clear
                                            // dialog stays up so the button can be pressed again.
                                            e.printStackTrace ();
                                            Toast.makeText (Stage29.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show ();
                                        }
                                    }
                                };
                                // Started from the ad callback, so the request only begins after
                                // the ad library calls `b` or `c`.
                                requestTask.execute ();
                            }

                            @Override
                            public void d () {
                            }
                        });

                    }
                });
                dialog3.getWindow ().setLayout (LinearLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            }
        });

        // Goes back to `Main_Menu` and finishes, so this stage is dropped from the back stack.
        menuButton = (ImageView) findViewById (R.id.menuButton);
        menuButton.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                Intent intent1 = new Intent (Stage29.this,Main_Menu.class);
                startActivity (intent1);
                finish ();
            }
        });

        // Delegates to the view; no counters are reset here, because the text fields only change
        // when the view reports a tick or a move.
        resetButton = (ImageView) findViewById (R.id.resetButton);
        resetButton.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                jigsawView.resetLevel ();
            }
        });

        // The skip path: it uses the same interstitial flow but sends mode "1", and only after `d`
        // has set `rewardEarned` to "yes".
        nextStageButton = (ImageView) findViewById (R.id.nextstage);
        nextStageButton.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                // Creates a fresh interstitial on each press, replacing the one the shared field
                // held before.
                interstitialAd = new InterstitialAd (Stage29.this);
                interstitialAd.setAdUnitId (fullscreenAdId);
                interstitialAd.loadAd (adRequest);
                interstitialAd.setAdListener (new AdListener () {
                    @Override
                    public void a () {
                        showInterstitial ();
                    }

                    @Override
                    public void b () {
                        // Clears the flag, so a later `c` without a new `d` sends nothing.
                        rewardEarned = "no";
                    }

                    @Override
                    public void c () {
                        // The constant is placed first so a null `rewardEarned` compares as false
                        // instead of throwing.
                        if ("yes".equals (rewardEarned)) {
                            requestTask = new AsyncTask () {
                                @Override
                                protected void onPreExecute () {
                                    super.onPreExecute ();
                                    progressDialog = new ProgressDialog (Stage29.this,R.style.StyledDialog);
                                    progressDialog.setIndeterminate (true);
                                    progressDialog.setIndeterminateDrawable (getResources ().getDrawable (R.drawable.progressbar));
                                    progressDialog.setCancelable (false);
                                    progressDialog.show ();
                                }

                                protected Object doInBackground (Object[] objects) {
                                    return requestClear ((String[]) objects);
                                }

                                protected void onPostExecute (Object output) {
                                    handleResponse ((String) output);
                                }

                                protected String requestClear (String... strings) {
                                    HttpURLConnection connection = null;
                                    try {
                                        URL url = new URL ("https://www.game-backend.example/swappy/");
                                        connection = (HttpURLConnection) url.openConnection ();
                                        connection.setReadTimeout (10000);
                                        connection.setConnectTimeout (15000);
                                        connection.setRequestMethod ("POST");
                                        connection.setDoInput (true);
                                        connection.setDoOutput (true);

                                        // Mode "1" marks this request as the next-stage path; the
                                        // rest of the body matches the clear request.
                                        Uri.Builder builder = new Uri.Builder ()
                                                .appendQueryParameter ("action","clearstages")
                                                .appendQueryParameter ("uid",uid)
                                                .appendQueryParameter ("mode","1")
                                                .appendQueryParameter ("stage","29");

                                        String query = builder.build ().getEncodedQuery ();
                                        OutputStream os = connection.getOutputStream ();
                                        BufferedWriter writer = new BufferedWriter (new OutputStreamWriter (os,"UTF-8"));
                                        writer.write (query);
                                        writer.flush ();
                                        writer.close ();

                                        BufferedReader reader = new BufferedReader (new InputStreamReader (connection.getInputStream ()));
                                        StringBuilder result = new StringBuilder ();
                                        for (String line; (line = reader.readLine ()) != null; ) {
                                            result.append (line).append ("\n");
                                        }
                                        reader.close ();
                                        return result.toString ();

                                    } catch (IOException e) {
                                        e.printStackTrace ();
                                    } finally {
                                        if (connection != null) {
                                            connection.disconnect ();
                                        }
                                    }
                                    return null;
                                }

                                protected void handleResponse (String output) {
                                    try {
                                        progressDialog.dismiss ();
                                        // The request failed and returned no body
                                        if (output == null) {
                                            Toast.makeText (Stage29.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show ();
                                            return;
                                        }
                                        JSONObject jsonObject = new JSONObject (output);
                                        String status = jsonObject.getString ("status");
                                        String data = jsonObject.getString ("data");
                                        String stageStatus = jsonObject.getString ("stagestatus");
                                        String stageTime = null;

                                        if ((jsonObject.has ("stagetime"))) {
                                            stageTime = jsonObject.getString ("stagetime");
                                        }

                                        if (jsonObject.getString ("status") != null) {
                                            if (Integer.parseInt (status) == 1) {
                                                JSONObject dataJsonObject = new JSONObject (data);
                                                String signUpAmt = dataJsonObject.getString ("amount");
                                                dataJsonObject.getString ("total_coin");
                                                String stageClear = dataJsonObject.getString ("clearstage");
                                                String stageSkip = dataJsonObject.getString ("skipstage");

                                                // Unlike the clear path, `TOTAL_COIN` is not written
                                                // here; only the amount, skip count and clear count
                                                // are stored.
                                                SharedPreferences.Editor editor = getSharedPreferences ("play2earn.SHARED_PREFS",MODE_PRIVATE).edit ();
                                                editor.putString ("play2earn.SHARED_PREFS.SIGNUP_AMOUNT",signUpAmt);
                                                editor.putString ("play2earn.SHARED_PREFS.STAGE_SKIP",stageSkip);
                                                editor.putString ("play2earn.SHARED_PREFS.STAGE_CLEAR",stageClear);
                                                editor.apply ();

                                                // Routes the same way as the clear path, but there
                                                // is no clear dialog to dismiss here.
                                                if (Integer.parseInt (stageStatus) == 1) {
                                                    Intent intent1 = new Intent (Stage29.this,Stage30.class);
                                                    startActivity (intent1);
                                                    finish ();
                                                }
                                                else {
                                                    SharedPreferences.Editor editor5 = getSharedPreferences ("play2earn.SHARED_PREFS",MODE_PRIVATE).edit ();
                                                    editor5.putString ("play2earn.SHARED_PREFS.REMTIME",stageTime);
                                                    editor5.apply ();
                                                    Intent intent2 = new Intent (Stage29.this,Main_Menu.class);
                                                    startActivity (intent2);
                                                    finish ();
                                                }
                                            }
                                            else {
                                                Intent intent1 = new Intent (Stage29.this,Stage30.class);
                                                startActivity (intent1);
                                                finish ();
                                            }
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace ();
                                        Toast.makeText (Stage29.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show ();
                                    }
                                }
                            };
                            requestTask.execute ();
                        }
                    }

                    @Override
                    public void d () {
                        // Marks the reward as earned; `c` checks this flag later before sending
                        // the skip request.
                        rewardEarned = "yes";
                    }
                });
            }
        });

        // Runs only while `OPEN_APP` is empty: the flag is saved as "yes" before the intro is
        // shown, so any screen that reads this key will not show the intro again.
        if (openApp.equals ("")) { // Dialog  - 1 Time

            SharedPreferences.Editor editor = getSharedPreferences ("play2earn.SHARED_PREFS",MODE_PRIVATE).edit ();
            editor.putString ("play2earn.SHARED_PREFS.OPEN_APP","yes");
            editor.apply ();

            // The intro dialog cannot be cancelled; only its image button closes it.
            final Dialog dialog = new Dialog (Stage29.this);
            dialog.requestWindowFeature (Window.FEATURE_NO_TITLE);
            dialog.getWindow ().setBackgroundDrawable (new ColorDrawable (Color.TRANSPARENT));
            dialog.setContentView (R.layout.intro);
            dialog.setCanceledOnTouchOutside (false);
            dialog.setCancelable (false);
            dialog.show ();
            ImageView btn = (ImageView) dialog.findViewById (R.id.btn);
            btn.setOnClickListener (new View.OnClickListener () {
                @Override
                public void onClick (View v) {
                    dialog.dismiss ();
                }
            });
            // Unlike the other dialogs, the intro fills the screen in both directions.
            dialog.getWindow ().setLayout (LinearLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public boolean onCreateOptionsMenu (Menu menu) {
        // Inflates the shared `menu_main` resource; returning true makes the menu show.
        getMenuInflater ().inflate (R.menu.menu_main,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        int id = item.getItemId ();
        // The settings item is consumed with no action, and every other item is left to the
        // superclass.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected (item);
    }

    @Override
    protected void onPause () {
        super.onPause ();
        // Pausing and resuming the view keep its own work in step with the activity lifecycle.
        jigsawView.pause ();
    }

    @Override
    protected void onResume () {
        super.onResume ();
        jigsawView.resume ();
    }

    /**
     * Acts on the latest interstitial in the field; if it is not loaded yet, the call does nothing
     * and the ad is skipped.
     */
    private void showInterstitial () {
        if (interstitialAd.isLoaded ()) {
            interstitialAd.show ();
        }
    }
}
