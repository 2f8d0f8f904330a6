/*
 * Runs puzzle stage 68 and reports its clearing to a backend. Stored preferences supply the user
 * id, the amount shown on screen and the ad unit ids, and a bottom banner is loaded once at
 * startup. The Stage_68Image view drives play: its listener mirrors moves and seconds into text
 * views, shows a game-over dialog on timeout, and on completion shows a locked dialog whose button
 * appears after a ten second countdown. That button and the next-stage button each load an
 * interstitial and, when its c() callback runs with adWatched equal to "yes", POST a clearstages
 * request (mode 0 from the completion dialog, mode 1 from the next-stage button). The JSON reply
 * updates preferences and routes to Stage69 or Main_Menu, finishing this activity; pause and
 * resume are forwarded to the puzzle view.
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

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.drasadex.swappy.ExtraFiles.DialogActivity;
import com.drasadex.swappy.ExtraFiles.Main_Menu;
import com.drasadex.swappy.R;
import com.drasadex.swappy.view7.HintListener;
import com.drasadex.swappy.view7.Stage_68Image;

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
 * The fields below adWatched, interstitialAd, progressDialog and clearStageTask are shared by both
 * reward flows, the completion dialog and the next-stage button, so whichever flow ran last owns
 * their current values.
 */
public class Stage68 extends Activity {
    private TextView levelText;
    private TextView earnedText;
    private TextView stepText;
    private TextView timeText;
    /**
     * Custom puzzle view; all game events reach this activity through the HintListener set in
     * onCreate, and the activity drives it back only through pause, resume, reset and restart.
     */
    private Stage_68Image jigsawLayout;
    ImageView menuImage;
    private ImageView menuButton;
    private ImageView resetButton;
    private ImageView nextStageButton;
    /**
     * Built once in onCreate and reused for the banner and for every interstitial load, so both
     * interstitial buttons rely on onCreate having set it.
     */
    AdRequest adRequest;
    private SharedPreferences prefs;
    AsyncTask<String, String, String> clearStageTask;
    /**
     * Values read from preferences in onCreate, each defaulting to "" when its key is absent;
     * adWatched starts as null and is written only by the ad listeners' b() and d().
     */
    String openApp, userId, signupAmount, bottomAdId, adWatched, fullscreenAdId;
    /**
     * Created in a task's onPreExecute and dismissed in its onPostExecute; a second task started
     * before the first finishes replaces this reference.
     */
    private ProgressDialog progressDialog;
    /**
     * Replaced with a new instance on every reward-button click; showInterstitial reads this
     * field, so it acts on the most recently created ad.
     */
    InterstitialAd interstitialAd;
    /**
     * Wires the whole screen: reads stored values, fills the header, loads the banner, attaches
     * the puzzle listener and the three buttons, then shows the intro dialog on first run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage68_screen);
       // All stored values share the "play2earn.SHARED_PREFS" file; the server response handlers
       // later write back into the same file under the same key names.
       prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
        openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
       jigsawLayout = (Stage_68Image)findViewById(R.id.jigsawLayout);
        levelText = (TextView)findViewById(R.id.level);
        stepText = (TextView)findViewById(R.id.step);
        timeText = (TextView)findViewById(R.id.time);
        earnedText = (TextView)findViewById(R.id.earned);
        menuImage = (ImageView)findViewById(R.id.menu);
        // Shows the stored SIGNUP_AMOUNT as read at creation; the handlers that update this key
        // finish the activity instead of refreshing this text.
        earnedText.setText(signupAmount);
        // Fixed to 68, the same stage number sent in both clearstages requests.
        levelText.setText("68");
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.adMobView);
        // The banner is created in code and added to the adMobView container, using the unit id
        // read from preferences above.
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.g);
        adView.setAdUnitId(bottomAdId);
        layout.addView(adView);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
       // Opens DialogActivity over this screen without finishing it, so the puzzle receives
       // onPause here and onResume on return.
       menuImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(Stage68.this,DialogActivity.class);
                startActivity(i);
            }
        });
        // Bridges the puzzle view to this screen: four callbacks update text, show the result
        // dialogs and start the reward flow.
        jigsawLayout.setImageListener(new HintListener() {
            @Override
            public void onComplete() {
                // This dialog is captured by the nested onPostExecute below, which dismisses it
                // just before starting the next activity.
                Dialog dialog = new Dialog(Stage68.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                dialog.setContentView(R.layout.cleargame);

                // Neither an outside touch nor back closes it, so the button path is the only way
                // out of this dialog.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);

                dialog.show();

                // btn carries the click handler; btn1 serves as the countdown label until the
                // timer swaps the two.
                final Button btn = (Button) dialog.findViewById(R.id.btn);
                final Button btn1 = (Button) dialog.findViewById(R.id.btndummy);
                // The continue button only appears after a ten second countdown
                new CountDownTimer(10000, 1000) {

                    // Integer division truncates the remaining time, so 9,400 ms left shows "Wait
                    // for: 9" and the last tick before finishing shows 0 or 1.
                    public void onTick(long millisUntilFinished) {
                        btn1.setText("Wait for: " + millisUntilFinished / 1000);

                    }

                    // After ten seconds the real button becomes visible and the countdown label is
                    // removed from the layout.
                    public void onFinish() {
                        btn.setVisibility(View.VISIBLE);
                        btn1.setVisibility(View.GONE);
                    }
                }.start();
                // Each click builds a fresh InterstitialAd into the shared field, loads it with
                // the shared request and attaches this listener, so tapping again starts another
                // load.
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View val) {
                        interstitialAd = new InterstitialAd(Stage68.this);
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        interstitialAd.loadAd(adRequest);
                        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {

                            // Shows the interstitial through showInterstitial, which does nothing
                            // unless the ad reports it is loaded.
                            @Override
                            public void a() {

                                showInterstitial();
                            }

                            // Records that the ad was not watched; c() then skips the server call.
                            @Override
                            public void b() {
                                adWatched = "no";

                            }

                            // Records that the ad was watched; c() needs this value to start the
                            // request.
                            @Override
                            public void d() {
                                adWatched = "yes";
                            }

                            // Starts the clear request only when adWatched equals "yes"; otherwise
                            // nothing happens and the completion dialog stays up for another tap.
                            @Override
                            public void c() {
                                if (adWatched.equals("yes"))
                                {
                                    // Mode "0" marks a clear reached through the completion
                                    // dialog; the next-stage button sends mode "1" with otherwise
                                    // identical parameters.
                                    clearStageTask = new AsyncTask<String, String, String>() {
                                        @Override
                                        protected void onPreExecute() {
                                            super.onPreExecute();
                                            // A non-cancelable spinner blocks the screen from
                                            // before the request until onPostExecute dismisses it.
                                            progressDialog = new ProgressDialog(Stage68.this,R.style.StyledDialog);
                                            progressDialog.setIndeterminate(true);
                                            progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                            progressDialog.setCancelable(false);
                                            progressDialog.show();

                                        }

                                        @Override
                                        protected String doInBackground(String... params) {
                                            String response = null;
                                            URL url = null;
                                            HttpURLConnection conn = null;
                                            try {
                                                url = new URL("https://backend.example/api/");
                                                conn = (HttpURLConnection) url.openConnection();
                                                conn.setReadTimeout(10000);
                                                conn.setConnectTimeout(15000);
                                                conn.setRequestMethod("POST");
                                                conn.setDoInput(true);
                                                conn.setDoOutput(true);
                                                // Uri.Builder percent-encodes each value, so the
                                                // body becomes
                                                // action=clearstages&uid=<userId>&mode=0&stage=68
                                                // sent as a form-encoded POST.
                                                Uri.Builder builder = new Uri.Builder()
                                                        .appendQueryParameter("action",
                                                                "clearstages")
                                                        .appendQueryParameter("uid",
                                                                userId)
                                                        .appendQueryParameter("mode",
                                                                "0")
                                                        .appendQueryParameter("stage",
                                                                "68");

                                                String query = builder.build().getEncodedQuery();
                                                OutputStream os = conn.getOutputStream();
                                                BufferedWriter writer = new BufferedWriter(
                                                        new OutputStreamWriter(os,
                                                                "UTF-8"));
                                                // The body is written and the writer closed before
                                                // getInputStream, which sends the request and throws
                                                // IOException for an HTTP error status, ending in
                                                // the null path.
                                                writer.write(query);
                                                writer.flush();
                                                writer.close();
                                                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                                StringBuilder sb = new StringBuilder();
                                                String line;
                                                // Each line is re-joined with "\n", so the result
                                                // ends in a newline that JSONObject parsing ignores
                                                // as whitespace.
                                                while ((line = br.readLine()) != null) {
                                                    sb.append(line);
                                                    sb.append("\n");
                                                }
                                                br.close();
                                                response = sb.toString();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            } finally {
                                                if (conn != null) {
                                                    conn.disconnect();
                                                }
                                            }
                                            return response;

                                        }

                                        @Override
                                        protected void onPostExecute(String result) {
                                            try {
                                                progressDialog.dismiss();
                                                // A failed request leaves the completion dialog
                                                // showing, so the user can tap the button and go
                                                // through the ad again.
                                                if (result == null) {
                                                    Toast.makeText(Stage68.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                                    return;
                                                }
                                                // Expected reply: "status", "data" (parsed again as
                                                // a JSON object), and "stagestatus" are required;
                                                // "stagetime" is optional and stays null when
                                                // absent.
                                                JSONObject root = new JSONObject(result);
                                                String status = root.getString("status");
                                                String dataResult = root.getString("data");
                                                String stage = root.getString("stagestatus");
                                                String staget = null;
                                                if (root.has("stagetime")) {
                                                    staget = root.getString("stagetime");
                                                }
                                                if (root.getString("status") != null) {
                                                    // Status 1 stores the new balances; any other status
                                                    // skips all preference writes and still advances to
                                                    // Stage69 in the else branch.
                                                    if (Integer.parseInt(status) == 1) {
                                                        JSONObject resultObj = new JSONObject(dataResult);

                                                        String amount = resultObj.getString("amount");
                                                        String total_coin = resultObj.getString("total_coin");
                                                        String clearstage = resultObj.getString("clearstage");
                                                        String skipstage = resultObj.getString("skipstage");

                                                        // The mode 0 path stores four values, including
                                                        // TOTAL_COIN, which the mode 1 handler reads but
                                                        // does not store.
                                                        SharedPreferences prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
                                                        SharedPreferences.Editor editor = prefs.edit();
                                                        editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                        editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", total_coin);
                                                        editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
                                                        editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
                                                        editor.apply();

                                                        // stagestatus 1 continues to Stage69; any other
                                                        // value saves stagetime under REMTIME and sends the
                                                        // user back to Main_Menu.
                                                        if (Integer.parseInt(stage) == 1) {
                                                            Intent i = new Intent(Stage68.this, Stage69.class);
                                                            // The dialog is dismissed before finish so its
                                                            // window is closed while this activity still exists.
                                                            dialog.dismiss();
                                                            startActivity(i);
                                                            finish();
                                                        } else {
                                                            SharedPreferences prefs1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
                                                            SharedPreferences.Editor editor1 = prefs1.edit();
                                                            editor1.putString("play2earn.SHARED_PREFS.REMTIME", staget);
                                                            editor1.apply();
                                                            Intent i = new Intent(Stage68.this, Main_Menu.class);
                                                            dialog.dismiss();
                                                            startActivity(i);
                                                            finish();
                                                        }


                                                    } else {
                                                        // Reached for any status other than 1: no stored
                                                        // values change, but play still moves on to Stage69.
                                                        Intent i = new Intent(Stage68.this, Stage69.class);
                                                        dialog.dismiss();
                                                        startActivity(i);
                                                        finish();
                                                    }

                                                }


                                            } catch (JSONException e) {
                                                // Parse failures leave the completion dialog on
                                                // screen, so the button can be used again.
                                                e.printStackTrace();
                                                Toast.makeText(Stage68.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                            }


                                        }
                                    };

                                    // Called without arguments, matching the unused params in
                                    // doInBackground.
                                    clearStageTask.execute();
                                }



                            }


                        });


                    }
                });
                // Sizing is applied after show so the dialog spans the full width and wraps its
                // content height.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);




            }

            // Shows the move count reported by the puzzle view as a plain decimal string.
            @Override
            public void onMove(int steps) {
                stepText.setText(steps+"");
            }

            // Shows the seconds value reported by the puzzle view; the meaning of the count is
            // left to the view.
            @Override
            public void onTick(int seconds) {
                timeText.setText(seconds+"");
            }

            @Override
            public void onTimeout() {
                // Declared final because the button's click handler below dismisses it.
                final Dialog dialog = new Dialog(Stage68.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                dialog.setContentView(R.layout.gameover);

                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);

                dialog.show();

                Button btn = (Button) dialog.findViewById(R.id.btn);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Dismisses the game-over dialog first, then hands control back to the
                        // puzzle view through restart.
                        jigsawLayout.restart();
                    }
                });
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            }
        });
        // Returns to Main_Menu and finishes, so this stage is not left on the back stack.
        menuButton = (ImageView)findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                 Intent i = new Intent(Stage68.this, Main_Menu.class);
                 startActivity(i);
                 finish();
            }
        });
        resetButton = (ImageView)findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Calls reset on the puzzle view directly, without a dialog or server call.
                jigsawLayout.reset();
            }
        });
        // Same ad-gated clear flow as the completion dialog but without requiring a solved puzzle
        // or a countdown, and it sends mode "1".
        nextStageButton = (ImageView)findViewById(R.id.nextstage);
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View val) {
                interstitialAd = new InterstitialAd(Stage68.this);
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {

                    @Override
                    public void a() {

                        showInterstitial();
                    }

                    @Override
                    public void b() {
                        adWatched = "no";

                    }

                    @Override
                    public void d() {
                        adWatched = "yes";
                    }

                    @Override
                    public void c() {
                        if (adWatched.equals("yes"))
                        {
                            // Identical to the mode 0 task except for the mode value and the
                            // handling of the reply noted below.
                            clearStageTask = new AsyncTask<String, String, String>() {
                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    progressDialog = new ProgressDialog(Stage68.this,R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();

                                }

                                @Override
                                protected String doInBackground(String... params) {
                                    String response = null;
                                    URL url = null;
                                    HttpURLConnection conn = null;
                                    try {
                                        // Same endpoint and timeouts as the completion flow; only
                                        // the mode parameter differs.
                                        url = new URL("https://backend.example/api/");
                                        conn = (HttpURLConnection) url.openConnection();
                                        conn.setReadTimeout(10000);
                                        conn.setConnectTimeout(15000);
                                        conn.setRequestMethod("POST");
                                        conn.setDoInput(true);
                                        conn.setDoOutput(true);
                                        // Encodes to
                                        // action=clearstages&uid=<userId>&mode=1&stage=68.
                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action",
                                                        "clearstages")
                                                .appendQueryParameter("uid",
                                                        userId)
                                                .appendQueryParameter("mode",
                                                        "1")
                                                .appendQueryParameter("stage",
                                                        "68");

                                        String query = builder.build().getEncodedQuery();
                                        OutputStream os = conn.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(
                                                new OutputStreamWriter(os,
                                                        "UTF-8"));
                                        writer.write(query);
                                        writer.flush();
                                        writer.close();
                                        BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                        StringBuilder sb = new StringBuilder();
                                        String line;
                                        while ((line = br.readLine()) != null) {
                                            sb.append(line);
                                            sb.append("\n");
                                        }
                                        br.close();
                                        response = sb.toString();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (conn != null) {
                                            conn.disconnect();
                                        }
                                    }
                                    return response;

                                }

                                @Override
                                protected void onPostExecute(String result) {
                                    try {
                                        progressDialog.dismiss();
                                        // A failed request leaves the user on the puzzle screen
                                        // with a toast; no dialog is involved here.
                                        if (result == null) {
                                            Toast.makeText(Stage68.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        JSONObject root = new JSONObject(result);
                                        String status = root.getString("status");
                                        String dataResult = root.getString("data");
                                        String stage = root.getString("stagestatus");
                                        String staget = null;
                                        if (root.has("stagetime")) {
                                            staget = root.getString("stagetime");
                                        }
                                        // Same reply shape as mode 0: status, data and stagestatus
                                        // are required, stagetime is optional.
                                        if (root.getString("status") != null) {
                                            if (Integer.parseInt(status) == 1) {
                                                JSONObject resultObj = new JSONObject(dataResult);

                                                String amount = resultObj.getString("amount");
                                                // The value must be present, since getString throws
                                                // JSONException otherwise, but it is not stored;
                                                // only amount, skipstage and clearstage are written
                                                // below.
                                                resultObj.getString("total_coin");
                                                String clearstage = resultObj.getString("clearstage");
                                                String skipstage = resultObj.getString("skipstage");

                                                SharedPreferences prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
                                                SharedPreferences.Editor editor = prefs.edit();
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
                                                editor.apply();

                                                // No dialog is open in this flow, so navigation
                                                // happens without any dismiss call.
                                                if (Integer.parseInt(stage) == 1) {
                                                    Intent i = new Intent(Stage68.this, Stage69.class);
                                                    startActivity(i);
                                                    finish();
                                                } else {
                                                    SharedPreferences prefs1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
                                                    SharedPreferences.Editor editor1 = prefs1.edit();
                                                    editor1.putString("play2earn.SHARED_PREFS.REMTIME", staget);
                                                    editor1.apply();
                                                    Intent i = new Intent(Stage68.this, Main_Menu.class);
                                                    startActivity(i);
                                                    finish();
                                                }


                                            } else {
                                                // Any status other than 1 advances to Stage69
                                                // without changing stored values.
                                                Intent i = new Intent(Stage68.this, Stage69.class);
                                                startActivity(i);
                                                finish();
                                            }

                                        }


                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(Stage68.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                    }


                                }
                            };

                            // Starts the request without arguments, as in the completion flow.
                            clearStageTask.execute();
                        }



                    }


                });

            }
        });
        // An empty OPEN_APP value triggers the intro; the flag is saved as "yes" before the dialog
        // shows, so the intro appears once even if the user leaves before closing it.
        if (openApp.equals(""))
        {
            SharedPreferences prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editor.apply();

            final Dialog dialog = new Dialog(Stage68.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // The intro can only be closed with its button, since both cancel paths are disabled
            // below.
            dialog.setContentView(R.layout.intro);

            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);

            dialog.show();

            ImageView btn = (ImageView) dialog.findViewById(R.id.btn);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Both dimensions match the parent, so the intro covers the whole window unlike the
            // other dialogs.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        }
    }

    /**
     * Inflates menu_main; returning true makes the menu displayable.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * The settings item is consumed with no action; every other item goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Forwards the pause to the puzzle view; onResume below makes the matching resume call.
     */
    @Override
    protected void onPause() {
        super.onPause();
        jigsawLayout.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        jigsawLayout.resume();
    }


    /**
     * Shows the interstitial held in the shared field only if it has finished loading; otherwise
     * the call has no effect.
     */
    private void showInterstitial() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
