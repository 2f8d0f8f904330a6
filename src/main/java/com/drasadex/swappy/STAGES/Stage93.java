/*
 * Runs puzzle stage 93: it reads the user id, displayed amount and ad unit ids from the shared
 * preferences, shows a banner, and wires the jigsaw view's listener to the on-screen labels and
 * dialogs. When the view reports the puzzle solved, a dialog that cannot be cancelled counts down
 * ten seconds and then shows a button. That button loads a full-screen ad, and its listener
 * callbacks post a clear request with mode 0 to the server. The next stage button follows the same
 * ad flow but posts with mode 1, and only when nextStageChoice is "yes". Both paths share the
 * fullscreenAd, requestTask and progressDialog fields, save the server's reply in the preferences,
 * and then move to Stage94 or Main_Menu.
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
import com.drasadex.swappy.view10.Stage_93Image;
import com.drasadex.swappy.view10.JigsawListener3;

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

public class Stage93 extends Activity {
    
    /**
     * Opens DialogActivity when tapped; this screen stays on the back stack underneath it.
     */
    ImageView menuIcon;
    /**
     * Custom puzzle view that reports solve, step, time and game-over events through the
     * JigsawListener3 set in onCreate, and receives pause, resume, reset and restart calls from
     * this activity.
     */
    private Stage_93Image jigsawView;
    private TextView levelText;
    private TextView stepText;
    private TextView timeText;
    private TextView earnedText;
    private ImageView resetButton;
    private ImageView nextStageButton;
    private ImageView menuButton;
    /**
     * Preferences store named "play2earn.SHARED_PREFS", read once in onCreate; later writes open a
     * fresh editor on the same store.
     */
    private SharedPreferences prefs;
    /**
     * Empty until the intro dialog has been shown once; onCreate writes "yes" here the first time.
     */
    String openAppFlag;
    String userId;
    String signupAmount;
    /**
     * Holds the most recent clear-request task; each ad flow builds a new one and overwrites this
     * reference.
     */
    AsyncTask<String, String, String> requestTask;
    /**
     * Created in onPreExecute and dismissed in handleClearResponse, so the dismiss relies on the
     * same task having run its onPreExecute first.
     */
    private ProgressDialog progressDialog;
    /**
     * Written by the next stage ad listener, "yes" from d() and "no" from b(), and read by c() to
     * decide whether to send the mode 1 request.
     */
    String nextStageChoice;
    String bottomAdId;
    String fullscreenAdId;
    /**
     * Replaced on every button press that starts an ad flow; showInterstitial always acts on the
     * latest instance.
     */
    InterstitialAd fullscreenAd;
    /**
     * Built once in onCreate and reused for the banner and for every full-screen ad load.
     */
    AdRequest adRequest;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage93_screen);
        
        //Get shared prefs.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
        // Each lookup defaults to "", so a missing key gives an empty string rather than null; an
        // empty openAppFlag triggers the intro dialog at the end of onCreate.
        openAppFlag = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
        
        jigsawView = (Stage_93Image)findViewById(R.id.jigsawLayout);
        levelText = (TextView)findViewById(R.id.level);
        stepText = (TextView)findViewById(R.id.step);
        timeText = (TextView)findViewById(R.id.time);
        earnedText = (TextView)findViewById(R.id.earned);
        menuIcon = (ImageView)findViewById(R.id.menu);
        // Shows the stored amount as it is; a successful clear request overwrites this key before
        // the next screen opens.
        earnedText.setText(signupAmount);
        // The level label is fixed text because this activity serves only stage 93.
        levelText.setText("93");
        
        // The placeholder is cast to RelativeLayout below, so the layout must declare adMobView as
        // one or the cast throws ClassCastException.
        View adView = findViewById(R.id.adMobView);
        // The banner is created in code so it can take the unit id read from preferences at run
        // time instead of one set in the layout.
        com.google.android.gms.ads.AdView adMobView = new com.google.android.gms.ads.AdView(this);
        adMobView.setAdSize(AdSize.g);
        adMobView.setAdUnitId(bottomAdId);
        ((RelativeLayout) adView).addView(adMobView);
        // The same request object is reused later for the full-screen ads, so it is stored in a
        // field.
        adRequest = new AdRequest.Builder().build();
        adMobView.loadAd(adRequest);
        
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Stage93.this, DialogActivity.class);
                startActivity(intent);
            }
        });
        
        // Every game event from the view comes through this listener; the handlers update labels
        // or open dialogs and do not change the view's state themselves.
        jigsawView.setImageListener(new JigsawListener3() {

            @Override
            public void onSolved() {
                // The dialog can be closed neither by touching outside nor by back, so the only
                // way on is the button that appears after the countdown.
                final Dialog dialog = new Dialog(Stage93.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);          
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                
                final Button btn = (Button) dialog.findViewById(R.id.btn);
                final Button btndummy = (Button) dialog.findViewById(R.id.btndummy);
                // Ticks every 1000 ms over 10000 ms, and integer division truncates the remaining
                // time, so 4500 ms left shows "Wait for: 4".
                new CountDownTimer(10000, 1000) {
                    
                    public void onTick(long millisUntilFinished) {
                        btndummy.setText("Wait for: " + millisUntilFinished / 1000);
                    }
                    
                    // Swaps the countdown label for the real button once the ten seconds end, so
                    // the ad flow cannot start earlier.
                    public void onFinish() {
                        btn.setVisibility(View.VISIBLE);
                        btndummy.setVisibility(View.GONE);
                    }
                }.start();
                
                btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // A new full-screen ad is made on each press, loaded with the
                                // shared request, and given a listener whose callbacks drive the
                                // rest of this path.
                                fullscreenAd = new InterstitialAd(Stage93.this);
                                fullscreenAd.setAdUnitId(fullscreenAdId);
                                fullscreenAd.loadAd(adRequest);
                                fullscreenAd.setAdListener(new AdListener() {
                                    
                                    @Override
                                    public void a() {
                                        showInterstitial();
                                    }

                                    @Override
                                    public void c() {
                                        requestTask = new AsyncTask<String, String, String>() {

                                            // Send the request off the main thread.
                                            @Override
                                            protected String doInBackground(String... params) {
                                                return requestClear(params);
                                            }

                                            // Handle the server's response once the request is done.
                                            @Override
                                            protected void onPostExecute(String result) {
                                                handleClearResponse(result);
                                            }

                                            // Show a progress dialog while the request runs.
                                            @Override
                                            protected void onPreExecute() {
                                                super.onPreExecute();
                                                progressDialog = new ProgressDialog(Stage93.this, R.style.StyledDialog);
                                                progressDialog.setIndeterminate(true);
                                                progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                                progressDialog.setCancelable(false);
                                                progressDialog.show();
                                            }

                                            // Send request to the server and get back result.
                                            protected String requestClear(String... params) {

                                                // Starts as null so the finally block can skip
                                                // disconnect when openConnection itself throws.
                                                HttpURLConnection connection = null;
                                                try {
                                                    // POST request to the server.
                                                    URL url = new URL("https://www.puzzle-backend.example/api/");
                                                    connection = (HttpURLConnection)url.openConnection();
                                                    // Gives up after 15 s when connecting or 10 s when
                                                    // waiting for data; the resulting timeout is an
                                                    // IOException, so it ends in the catch and the
                                                    // method returns null.
                                                    connection.setReadTimeout(10000);
                                                    connection.setConnectTimeout(15000);
                                                    connection.setRequestMethod("POST");
                                                    connection.setDoInput(true);
                                                    connection.setDoOutput(true);

                                                    // The form body is an encoded query such as
                                                    // action=clearstages&uid=...&mode=0&stage=93, with
                                                    // values percent-encoded by Uri.Builder.
                                                    Uri.Builder uriBuilder = new Uri.Builder()
                                                            .appendQueryParameter("action", "clearstages")
                                                            .appendQueryParameter("uid", userId)
                                                            .appendQueryParameter("mode", "0")
                                                            .appendQueryParameter("stage", "93");
                                                    String query = uriBuilder.build().getEncodedQuery();

                                                    // We send data to the server.
                                                    OutputStream os = connection.getOutputStream();
                                                    // The body is written as UTF-8 and the writer is
                                                    // closed before the response is read, which
                                                    // completes the request.
                                                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                                    writer.write(query);
                                                    writer.flush();
                                                    writer.close();

                                                    // Read the server's response line by line.
                                                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                                                    StringBuilder sb = new StringBuilder();
                                                    String line = null;
                                                    while ((line = reader.readLine()) != null) {
                                                        // A newline is added after every line, so the text
                                                        // ends with one; the JSON parser treats it as
                                                        // whitespace.
                                                        sb.append(line).append("\n");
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
                                                // Null tells handleClearResponse that no reply
                                                // arrived, so it shows the connection toast instead
                                                // of parsing.
                                                return null;
                                            }

                                            // After we received "result" from server, we check its value.
                                            protected void handleClearResponse(String response) {
                                                try {
                                                    // The progress dialog is dismissed first so it goes
                                                    // away on every outcome, including a null reply or
                                                    // bad JSON.
                                                    progressDialog.dismiss();
                                                    if (response == null) {
                                                        Toast.makeText(Stage93.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                                        return;
                                                    }

                                                    // getString throws JSONException when a key is
                                                    // missing, so status, data and stagestatus must all
                                                    // be present; stagetime is optional and remTime
                                                    // stays null without it.
                                                    JSONObject jsonResponse = new JSONObject(response);
                                                    String status = jsonResponse.getString("status");
                                                    String jsonData = jsonResponse.getString("data");
                                                    String advStage = jsonResponse.getString("stagestatus");
                                                    String remTime = null;
                                                    if(jsonResponse.has("stagetime")) {
                                                        remTime = jsonResponse.getString("stagetime");
                                                    }
                                                    
                                                    if (jsonResponse.getString("status") != null) {
                                                        // The status text is parsed as an integer; the value
                                                        // 1 leads to saving the data and branching on
                                                        // stagestatus, and any other value goes straight to
                                                        // Stage94.
                                                        int intStatus = Integer.parseInt(status);
                                                        if (intStatus == 1) {
                                                            
                                                            // getString on a nested object returns its JSON
                                                            // text, so data may be an object or a string holding
                                                            // one, and either form reparses here.
                                                            JSONObject jsonData2 = new JSONObject(jsonData);
                                                            String amount = jsonData2.getString("amount");
                                                            String totalCoin = jsonData2.getString("total_coin");
                                                            String clearStage = jsonData2.getString("clearstage");
                                                            String skipStage = jsonData2.getString("skipstage");
                                                            
                                                            // The four values are stored as strings, and apply
                                                            // writes them in the background so the UI thread
                                                            // does not wait on disk.
                                                            SharedPreferences.Editor editor2 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                            editor2.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                            editor2.putString("play2earn.SHARED_PREFS.TOTAL_COIN", totalCoin);
                                                            editor2.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStage);
                                                            editor2.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearStage);
                                                            editor2.apply();
                                                            
                                                            // A stagestatus of 1 moves on to Stage94; any other
                                                            // value saves the remaining time and returns to
                                                            // Main_Menu.
                                                            if(Integer.parseInt(advStage) == 1) {
                                                                Intent intent = new Intent(Stage93.this, Stage94.class);
                                                                // The clear dialog is dismissed before the new
                                                                // screen starts, and finish removes this stage from
                                                                // the back stack so back does not return to a solved
                                                                // puzzle.
                                                                dialog.dismiss();
                                                                startActivity(intent);
                                                                finish();
                                                            } else {
                                                             // Store shared preferences here. 
                                                                SharedPreferences.Editor editor3 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                                // putString with a null value acts like remove, so a
                                                                // reply without stagetime deletes any stored
                                                                // REMTIME.
                                                                editor3.putString("play2earn.SHARED_PREFS.REMTIME", remTime);
                                                                editor3.apply();
                                                                
                                                                Intent intent = new Intent(Stage93.this, Main_Menu.class);
                                                                dialog.dismiss();
                                                                startActivity(intent);
                                                                finish();
                                                            }
                                                            
                                                        } else {
                                                            // A status other than 1 skips the preference writes
                                                            // and still moves on to the next stage.
                                                            Intent intent = new Intent(Stage93.this, Stage94.class);
                                                            dialog.dismiss();
                                                            startActivity(intent);
                                                            finish();
                                                        }
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                    Toast.makeText(Stage93.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        };
                                        // Runs without arguments; requestClear takes params but
                                        // does not read them.
                                        requestTask.execute();
                                    }

                                    @Override
                                    public void b() {
                                        c();
                                    }

                                    @Override
                                    public void d() {
                                        
                                    }
                                    
                                });
                            }
                        });
                // Layout size is set after show so the dialog spans the full screen width and
                // wraps its content height.
                dialog.getWindow().setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT,
                        android.view.WindowManager.LayoutParams.WRAP_CONTENT);

            }

            @Override
            public void onStepChanged(int step) {
                // Concatenating with "" turns the int into text; passing the int to setText
                // directly would be read as a string resource id.
                stepText.setText(""+step);
            }

            @Override
            public void onTimeChanged(int time) {
                timeText.setText(""+time);
            }

            @Override
            public void onGameOver() {
                // Same setup as the clear dialog, so the only exit is its button.
                final Dialog dialog = new Dialog(Stage93.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);           
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                
                Button btn = (Button) dialog.findViewById(R.id.btn);
                btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                // The dialog closes before the view restarts, so the new game
                                // starts with nothing covering it.
                                jigsawView.restartGame();
                            }
                        });
                dialog.getWindow().setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT,
                        android.view.WindowManager.LayoutParams.WRAP_CONTENT);

            }
            
        });
            
        // When menu button is clicked.
        menuButton = (ImageView)findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish closes this stage, so back from Main_Menu does not return here.
                Intent intent = new Intent(Stage93.this,Main_Menu.class);
                startActivity(intent);
                finish();
            }
        });
        
        // When reset button is clicked.
        resetButton = (ImageView)findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets the puzzle in place; no dialog or server call is involved.
                jigsawView.resetGame();
            }
        });
        
        // When next stage button is clicked.
        nextStageButton = (ImageView)findViewById(R.id.nextstage);
        nextStageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Same full-screen ad setup as the solved path, but here the request is
                        // sent only when nextStageChoice is "yes" at the time c() runs.
                        fullscreenAd = new InterstitialAd(Stage93.this);
                        fullscreenAd.setAdUnitId(fullscreenAdId);
                        fullscreenAd.loadAd(adRequest);
                        fullscreenAd.setAdListener(new AdListener() {

                            @Override
                            public void a() {
                                showInterstitial();
                            }

                            @Override
                            public void b() {
                                // Records that the player should not advance; c() reads this value
                                // and then sends nothing.
                                nextStageChoice = "no";
                            }

                            @Override
                            public void c() {
                                // equals is called on the field, so c() needs b() or d() to have
                                // set it first.
                                if(nextStageChoice.equals("yes")) {
                                    requestTask = new AsyncTask<String, String, String>() {

                                        // Send the request off the main thread.
                                        @Override
                                        protected String doInBackground(String... params) {
                                            return requestClear(params);
                                        }

                                        // Handle the server's response once the request is done.
                                        @Override
                                        protected void onPostExecute(String result) {
                                            handleClearResponse(result);
                                        }

                                        // Show a progress dialog while the request runs.
                                        @Override
                                        protected void onPreExecute() {
                                            super.onPreExecute();
                                            progressDialog = new ProgressDialog(Stage93.this, R.style.StyledDialog);
                                            progressDialog.setIndeterminate(true);
                                            progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                            progressDialog.setCancelable(false);
                                            progressDialog.show();
                                        }

                                        // Send request to the server and get back result.
                                        protected String requestClear(String... params) {

                                            HttpURLConnection connection = null;
                                            try {
                                                // POST request to the server.
                                                URL url = new URL("https://www.puzzle-backend.example/api/");
                                                connection = (HttpURLConnection)url.openConnection();
                                                connection.setReadTimeout(10000);
                                                connection.setConnectTimeout(15000);
                                                connection.setRequestMethod("POST");
                                                connection.setDoInput(true);
                                                connection.setDoOutput(true);

                                                Uri.Builder uriBuilder = new Uri.Builder()
                                                        .appendQueryParameter("action", "clearstages")
                                                        .appendQueryParameter("uid", userId)
                                                        .appendQueryParameter("mode", "1")
                                                        .appendQueryParameter("stage", "93");
                                                String query = uriBuilder.build().getEncodedQuery();

                                                // We send data to the server.
                                                OutputStream os = connection.getOutputStream();
                                                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                                writer.write(query);
                                                writer.flush();
                                                writer.close();

                                                // Read the server's response line by line.
                                                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                                                StringBuilder sb = new StringBuilder();
                                                String line = null;
                                                while ((line = reader.readLine()) != null) {
                                                    sb.append(line).append("\n");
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

                                        // After we received "result" from server, we check its value.
                                        protected void handleClearResponse(String response) {
                                            try {
                                                // No clear dialog exists in this path, so only the
                                                // progress dialog needs dismissing.
                                                progressDialog.dismiss();
                                                if (response == null) {
                                                    Toast.makeText(Stage93.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                                    return;
                                                }

                                                JSONObject jsonResponse = new JSONObject(response);
                                                String status = jsonResponse.getString("status");
                                                String jsonData = jsonResponse.getString("data");
                                                String advStage = jsonResponse.getString("stagestatus");
                                                String remTime = null;
                                                if(jsonResponse.has("stagetime")) {
                                                    remTime = jsonResponse.getString("stagetime");
                                                }
                                                if (jsonResponse.getString("status") != null) {
                                                    int intStatus = Integer.parseInt(status);
                                                    if (intStatus == 1) {
                                                        
                                                        JSONObject jsonData2 = new JSONObject(jsonData);
                                                        String amount = jsonData2.getString("amount");
                                                        // total_coin is fetched but not stored here, unlike
                                                        // the solved path; the lookup still makes the key
                                                        // required, so a reply without it goes to the catch.
                                                        jsonData2.getString("total_coin");
                                                        String clearStage = jsonData2.getString("clearstage");
                                                        String skipStage = jsonData2.getString("skipstage");
                                                        
                                                        // Stores the amount, skip count and clear count;
                                                        // TOTAL_COIN keeps its earlier value in this path.
                                                        SharedPreferences.Editor editor2 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                        editor2.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                        editor2.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStage);
                                                        editor2.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearStage);
                                                        editor2.apply();
                                                        
                                                        // Same branch as the solved path: 1 goes to Stage94,
                                                        // anything else saves the remaining time and returns
                                                        // to the menu.
                                                        if (Integer.parseInt(advStage) == 1) {
                                                            Intent intent = new Intent(Stage93.this, Stage94.class);
                                                            startActivity(intent);
                                                            finish();
                                                        } else {
                                                            // Store shared preferences here.
                                                            SharedPreferences.Editor editor4 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                            // A null remTime removes the REMTIME key, as in the
                                                            // solved path.
                                                            editor4.putString("play2earn.SHARED_PREFS.REMTIME", remTime);
                                                            editor4.apply();
                                                            
                                                            Intent intent = new Intent(Stage93.this, Main_Menu.class);
                                                            startActivity(intent);
                                                            finish();
                                                        }
                                                    } else {
                                                        // A status other than 1 still advances to Stage94
                                                        // without saving anything.
                                                        Intent intent = new Intent(Stage93.this, Stage94.class);
                                                        startActivity(intent);
                                                        finish();
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                Toast.makeText(Stage93.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    };
                                    requestTask.execute();
                                }

                            }

                            @Override
                            public void d() {
                                // Records that the player should advance; c() sends the mode 1
                                // request when it sees "yes".
                                nextStageChoice = "yes";
                            }
                        });
                    }
                });      
          
        // The flag is written before the intro is shown, so later launches of this screen read
        // "yes" and skip the intro even if the app closes while it is open.
        if (openAppFlag.equals("")) {
            SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
            editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editor.apply();
            
            // The intro cannot be cancelled, so the player must tap its button to reach the
            // puzzle.
            final Dialog dialog = new Dialog(Stage93.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.intro);          
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
            
            ImageView btn = (ImageView) dialog.findViewById(R.id.btn);
            btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
            // Unlike the other dialogs, the intro fills the screen in both directions.
            dialog.getWindow().setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT,
                    android.view.WindowManager.LayoutParams.MATCH_PARENT);
        }  
            
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu visible.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is reported as handled but triggers no action.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the pause to the puzzle view; onResume makes the matching resumeGame call.
        jigsawView.pauseGame();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, including the first start right after onCreate.
        jigsawView.resumeGame();
    }
        // Show ad only when it gets loaded.
        private void showInterstitial() {
            // An ad that has not finished loading is skipped rather than shown later, so the flow
            // goes on without it.
            if (fullscreenAd.isLoaded()) {
                fullscreenAd.show();
            }
        }
}
