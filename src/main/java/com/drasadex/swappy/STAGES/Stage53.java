/*
 * Runs stage 53 of a puzzle game: it reads the user id, displayed balance and ad unit ids from
 * shared preferences, mounts a banner ad, and connects the jigsaw view's listener callbacks to the
 * step and time labels, a game-over dialog and a level-complete dialog. Two routes report the
 * stage to the server with the same POST: pressing continue after completing the puzzle (mode "0")
 * and the next-stage button after the interstitial sequence (mode "1"). Both parse the JSON reply,
 * write balance and stage counters back into the same preferences file, then open Stage54 or
 * return to Main_Menu. The fields interstitialAd, progressDialog and clearStageTask are shared by
 * both routes and replaced on every press. onPause and onResume forward to the view's pause and
 * resume.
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
import com.drasadex.swappy.view6.Stage_53Image;
import com.drasadex.swappy.view6.ImageListener;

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

public class Stage53 extends Activity  {
	private Stage_53Image jigsawView;
	private TextView levelText;
    private TextView stepText;
    private TextView timeText;
    private TextView earnedText;
    ImageView menuButtonIcon;

    private SharedPreferences prefs;
    /**
     * Copied once from preferences in onCreate: userId is sent as "uid" in both uploads,
     * signupAmount fills the earned label, and an empty openAppState triggers the intro dialog.
     */
    String openAppState, userId, signupAmount;

    private ImageView menuButton;
    private ImageView resetButton;
    private ImageView nextStageButton;

    private ProgressDialog progressDialog;

    /**
     * Ad unit ids are read in onCreate. adRewardState is written only by the next-stage listener's
     * b() and d() and read in its c().
     */
    String bottomAdId, fullscreenAdId, adRewardState;
    /**
     * Replaced with a new instance on every continue or next-stage click; showInterstitialAd acts
     * on whichever instance is current.
     */
    InterstitialAd interstitialAd;

    /**
     * Built once in onCreate and reused for the banner and for every interstitial load.
     */
    AdRequest adRequest;
    /**
     * Holds the most recently started upload task from either route.
     */
    AsyncTask<String, String, String> clearStageTask;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.stage53_screen);
      
        // Every key this activity reads or writes lives in this one preferences file. The default
        // "" marks a missing value, and for OPEN_APP it means the intro has not been shown yet.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
        openAppState = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        // The earned label shows this value as of onCreate; later uploads overwrite SIGNUP_AMOUNT
        // in preferences but do not refresh the label here.
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", ""); 
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");

        jigsawView = (Stage_53Image) findViewById(R.id.jigsawLayout);
        levelText = (TextView) findViewById(R.id.level);
        stepText = (TextView) findViewById(R.id.step);
        timeText = (TextView) findViewById(R.id.time);
        
        earnedText = (TextView) findViewById(R.id.earned);
        menuButtonIcon = (ImageView) findViewById(R.id.menu);

        earnedText.setText(signupAmount);
        // Fixed to "53", matching the "stage" value sent in both uploads.
        levelText.setText("53");

        // bottom Ad view
        View adMobView = findViewById(R.id.adMobView);
        // The banner is created in code and added to the placeholder, so the layout's adMobView
        // must be a RelativeLayout for the cast below to succeed.
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.g);
        mAdView.setAdUnitId(bottomAdId);
        ((RelativeLayout) adMobView).addView(mAdView);
        adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Opens DialogActivity on top of this stage without finishing it, unlike menuButton, which
        // finishes the stage.
        menuButtonIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
            	Intent i = new Intent(Stage53.this, DialogActivity.class);
        	    startActivity(i);
            }
        });
        
        
        
        /**** game functions *****/
        
        jigsawView.setImageListener(new ImageListener() {
            @Override
            public void onLevelComplete() {
                // The dialog cannot be cancelled by touch or back, so the continue button is the
                // only way forward.
                final Dialog dialog = new Dialog(Stage53.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();

                final Button continueButton = (Button) dialog.findViewById(R.id.btn);
                final Button dummyButton = (Button) dialog.findViewById(R.id.btndummy);
                
                // Counts down ten seconds in one-second ticks. The label uses integer division, so
                // 7400 ms remaining shows "Wait for: 7". When the timer finishes, continue becomes
                // visible and the dummy button is removed.
                new CountDownTimer(10000, 1000) {

                	 public void onTick(long millisUntilFinished) {
                		 dummyButton.setText("Wait for: " + millisUntilFinished / 1000);
                     }

                     public void onFinish() {
                    	 continueButton.setVisibility(View.VISIBLE);
                    	 dummyButton.setVisibility(View.GONE);
                     }
                  }.start();
                
                
                continueButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                    	
                    	// A fresh interstitial is created and loaded on each click. The overrides
                    	// below decide what happens: a() tries to show it, and both b() and c()
                    	// lead to the same upload.
                    	interstitialAd = new InterstitialAd(Stage53.this);
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        interstitialAd.loadAd(adRequest);
                        // set interstitial ad listener
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void a()
                            {
                                // Shows the ad only if it has finished loading; see
                                // showInterstitialAd.
                                showInterstitialAd();
                            }

                            @Override
                            public void b() {
                                // Delegates to c(), so this path runs exactly the same upload as
                                // c().
                                c();
                            }

                            @Override
                            public void c() {
                                // A new task is created per call. onPreExecute and onPostExecute
                                // run on the UI thread, while doInBackground does the network work
                                // off it.
                                clearStageTask = new AsyncTask<String, String, String>() {
                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();

                                        // The spinner is not cancellable and is dismissed first
                                        // thing in onPostExecute, so the screen stays blocked
                                        // until the request ends.
                                        progressDialog = new ProgressDialog(Stage53.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                    }

                                    @Override
                                    protected String doInBackground(String... args) {
                                        // Stays null on any IOException, which lets onPostExecute
                                        // tell a failed request apart from a received reply.
                                        String response = null;

                                        HttpURLConnection conn = null;
                                        try {
                                            URL url = new URL("https://www.api-server.example/swappy/");

                                            conn = (HttpURLConnection) url.openConnection();
                                            // Read timeout is 10 s and connect timeout 15 s.
                                            // Exceeding either throws a SocketTimeoutException, an
                                            // IOException, so the result is null.
                                            conn.setReadTimeout(10000);
                                            conn.setConnectTimeout(15000);
                                            conn.setRequestMethod("POST");
                                            conn.setDoInput(true);
                                            // Output must be enabled before getOutputStream can
                                            // send the form body.
                                            conn.setDoOutput(true);

                                            // define the params to send
                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid", userId)
                                                    .appendQueryParameter("mode", "0")
                                                    .appendQueryParameter("stage", "53");
                                            // Gives the percent-encoded form body, e.g.
                                            // "action=clearstages&uid=...&mode=0&stage=53". Mode
                                            // "0" marks this puzzle-complete route; the next-stage
                                            // route sends "1".
                                            String params = builder.build().getEncodedQuery();

                                            // Open connection for sending data
                                            OutputStream os = conn.getOutputStream();
                                            // The body is written as UTF-8 and the writer is
                                            // closed before getInputStream, which completes the
                                            // request and reads the reply.
                                            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                            writer.write(params);
                                            writer.flush();
                                            writer.close();

                                            // HttpURLConnection throws IOException here for error
                                            // statuses such as 404 or 500, so those also end with
                                            // a null result.
                                            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                                            StringBuilder sb = new StringBuilder();
                                            String line = null;

                                            // Read Server Response
                                            while((line = reader.readLine()) != null) {
                                                // Append server response in string
                                                sb.append(line + "\n");
                                            }

                                            reader.close();
                                            response = sb.toString();

                                        } catch(IOException e) {
                                            e.printStackTrace();
                                        } finally {
                                            if (conn != null) {
                                                // Runs in finally, so the connection is released
                                                // whether the request succeeded or threw.
                                                conn.disconnect();
                                            }
                                        }

                                        return response;
                                    }

                                    @Override
                                    protected void onPostExecute(String result) {
                                        // decode response
                                        try {
                                            // Dismissed before any return or parse, so the spinner
                                            // is closed on every outcome.
                                            progressDialog.dismiss();

                                            // request failed, nothing to decode
                                            if(result == null) {
                                                Toast.makeText(Stage53.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }

                                            // getString throws JSONException for a missing key, so
                                            // "status", "data" and "stagestatus" must be present;
                                            // "stagetime" is optional and stays null when absent.
                                            JSONObject jObj = new JSONObject(result);

                                            String status = jObj.getString("status");
                                            String data = jObj.getString("data");
                                            String stageStatus = jObj.getString("stagestatus");
                                            String stageTime = null;
                                            if(jObj.has("stagetime")) {
                                                stageTime = jObj.getString("stagetime");
                                            }

                                            if(jObj.getString("status") != null) {
                                                // Only status 1 stores user data. Any other number
                                                // skips storing and moves straight to Stage54.
                                                if(Integer.parseInt(status) == 1) {
                                                    // store user data into shared pref
                                                    JSONObject data_obj = new JSONObject(data);

                                                    String amount = data_obj.getString("amount");
                                                    String total_coin = data_obj.getString("total_coin");
                                                    String stage_clear = data_obj.getString("clearstage");
                                                    String skipstage = data_obj.getString("skipstage");

                                                    // Writes four keys at once; apply updates the
                                                    // in-memory preferences immediately and saves to
                                                    // disk in the background.
                                                    SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                    editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", total_coin);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", stage_clear);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
                                                    editor.apply();
                                                    
                                                    // stagestatus 1 opens the next stage. Any other
                                                    // value stores "stagetime" under REMTIME and returns
                                                    // to the main menu.
                                                    if(Integer.parseInt(stageStatus) == 1) {
														// go to next activity
														Intent l = new Intent(Stage53.this,Stage54.class);
														// The clear dialog is dismissed before the activity
														// finishes, so its window is closed along with the
														// stage.
														dialog.dismiss();
														startActivity(l);
														Stage53.this.finish();
													}
													else{
														// store remaining time

														SharedPreferences.Editor editor1 = getSharedPreferences("play2earn.SHARED_PREFS",MODE_PRIVATE).edit();
														editor1.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
														editor1.apply();
														
														// go back to main menu
														Intent l = new Intent(Stage53.this,Main_Menu.class);
														dialog.dismiss();
														startActivity(l);
														Stage53.this.finish();
													}
                                                }
                                                else {
                                                    // go to next activity
                                                    Intent l = new Intent(Stage53.this,Stage54.class);
                                                    dialog.dismiss();
                                                    startActivity(l);
                                                    Stage53.this.finish();
                                                }
                                            }
                                        }
                                        catch(JSONException e) {
                                            // On a malformed reply the clear dialog stays open
                                            // with continue visible, so the user can press it
                                            // again to retry.
                                            e.printStackTrace();
                                            Toast.makeText(Stage53.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                };

                                clearStageTask.execute();
                            }

                            @Override
                            public void d() {
                            }
                        });
                    	
                    }
                });

                // Applied after show so the dialog window spans the full width and wraps its
                // height.
                dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onStepChanged(int step) {
                // The empty-string concatenation turns the int into label text.
                stepText.setText(step + "");
            }

            @Override
            public void onTimeChanged(int time) {
                timeText.setText(time + "");
            }

            @Override
            public void onGameOver() {
                // Also non-cancellable; the only exit is the continue button, which dismisses the
                // dialog and calls restart on the jigsaw view.
                final Dialog dialog = new Dialog(Stage53.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.show();

                Button continueButton = (Button) dialog.findViewById(R.id.btn);
                continueButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        dialog.dismiss();
                        jigsawView.restart();
                    }
                });

                dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
        });
        /**** game function's ends ****/
        
        menuButton = (ImageView) findViewById(R.id.menuButton);
        // Returns to the main menu and finishes this stage, so back does not return here.
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent k = new Intent(Stage53.this, Main_Menu.class);
	    	    startActivity(k);
	    	    Stage53.this.finish();
            }
        });
        
        resetButton = (ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls reset on the jigsaw view; unlike restart in the game-over dialog, it is
                // reachable at any time.
                jigsawView.reset();
            }
        });
        
        nextStageButton = (ImageView) findViewById(R.id.nextstage);
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same interstitial setup as the clear route, but this listener records
                // adRewardState: b() sets "no", d() sets "yes", and c() uploads only when the
                // value is "yes".
                interstitialAd = new InterstitialAd(Stage53.this);
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);
                // set interstitial ad listener
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void a()
                    {
                        showInterstitialAd();
                    }

                    @Override
                    public void b() {
                        adRewardState = "no";
                    }

                    @Override
                    public void d() {
                        adRewardState = "yes";
                    }

                    @Override
                    public void c() {
                        // After d() has set "yes", c() uploads with mode "1". After b() it does
                        // nothing, so the user stays on the stage.
                        if(adRewardState.equals("yes")) {
                            clearStageTask = new AsyncTask<String, String, String>() {
                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();

                                    progressDialog = new ProgressDialog(Stage53.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                @Override
                                protected String doInBackground(String... args) {
                                    String response = null;

                                    HttpURLConnection conn = null;
                                    try {
                                        URL url = new URL("https://www.api-server.example/swappy/");

                                        conn = (HttpURLConnection) url.openConnection();
                                        conn.setReadTimeout(10000);
                                        conn.setConnectTimeout(15000);
                                        conn.setRequestMethod("POST");
                                        conn.setDoInput(true);
                                        conn.setDoOutput(true);

                                        // define the params to send
                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", userId)
                                                .appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage", "53");
                                        // Same body as the clear route except mode "1", e.g.
                                        // "action=clearstages&uid=...&mode=1&stage=53".
                                        String params = builder.build().getEncodedQuery();

                                        // Open connection for sending data
                                        OutputStream os = conn.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(params);
                                        writer.flush();
                                        writer.close();

                                        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                                        StringBuilder sb = new StringBuilder();
                                        String line = null;

                                        // Read Server Response
                                        while((line = reader.readLine()) != null) {
                                            // Append server response in string
                                            sb.append(line + "\n");
                                        }

                                        reader.close();
                                        response = sb.toString();

                                    } catch(IOException e) {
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
                                    // decode response
                                    try {
                                        progressDialog.dismiss();

                                        // request failed, nothing to decode
                                        if(result == null) {
                                            Toast.makeText(Stage53.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }

                                        JSONObject jObj = new JSONObject(result);

                                        String status = jObj.getString("status");
                                        String data = jObj.getString("data");
                                        String stageStatus = jObj.getString("stagestatus");
                                        String stageTime = null;
                                        if(jObj.has("stagetime")) {
                                            stageTime = jObj.getString("stagetime");
                                        }

                                        if(jObj.getString("status") != null) {
                                            if(Integer.parseInt(status) == 1) {
                                                // store user data into shared pref
                                                JSONObject data_obj = new JSONObject(data);

                                                String amount = data_obj.getString("amount");
                                                data_obj.getString("total_coin");
                                                String stage_clear = data_obj.getString("clearstage");
                                                String skipstage = data_obj.getString("skipstage");

                                                // This route stores three keys; TOTAL_COIN is not
                                                // written here.
                                                SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", stage_clear);
                                                editor.apply();

                                                // Same branching as the clear route, with
                                                // stagestatus 1 opening Stage54. There is no clear
                                                // dialog to dismiss on this route.
                                                if(Integer.parseInt(stageStatus) == 1) {
													// go to next activity
													Intent l = new Intent(Stage53.this,Stage54.class);
													startActivity(l);
													Stage53.this.finish();
												}
												else{
													// store remaining time

													SharedPreferences.Editor editor1 = getSharedPreferences("play2earn.SHARED_PREFS",MODE_PRIVATE).edit();
													editor1.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
													editor1.apply();
													
													// go back to main menu
													Intent l = new Intent(Stage53.this,Main_Menu.class);
													startActivity(l);
													Stage53.this.finish();
												}
                                            }
                                            else {
                                                // go to next activity
                                                Intent l = new Intent(Stage53.this,Stage54.class);
                                                startActivity(l);
                                                Stage53.this.finish();
                                            }
                                        }
                                    }
                                    catch(JSONException e) {
                                        e.printStackTrace();
                                        // On a malformed reply the user stays on the stage and can
                                        // press next-stage again, which starts a new interstitial.
                                        Toast.makeText(Stage53.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };

                            clearStageTask.execute();
                        }
                    }
                });
            }
        });
        
        
        
    	// First-launch check. The flag is saved before the dialog is shown, so the intro appears
    	// only once even if the user leaves before pressing continue.
    	if(openAppState.equals("")) {

            SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
            editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editor.apply();
            //custom dialog
            final Dialog introDialog = new Dialog(Stage53.this);
            introDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            introDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            introDialog.setContentView(R.layout.intro);
		    introDialog.setCanceledOnTouchOutside(false);
		    introDialog.setCancelable(false);
		    introDialog.show();

            ImageView continueButton = (ImageView) introDialog.findViewById(R.id.btn);
            continueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	introDialog.dismiss();
                }
            });

            // Unlike the other dialogs, the intro fills the screen in both directions.
            introDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    	}
    	
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
      

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed here with no action; other items fall through to the
            // default handling.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    
    @Override
	protected void onPause() {
		super.onPause();
		// Forwards the lifecycle to the jigsaw view so it pauses while the activity is not in the
		// foreground.
		jigsawView.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The matching resume for the pause forwarded in onPause.
		jigsawView.resume();
	}
	
	private void showInterstitialAd() {
        // If the ad has not finished loading, nothing is shown and no retry is made here.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
