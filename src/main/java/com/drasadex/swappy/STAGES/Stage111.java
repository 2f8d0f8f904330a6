/*
 * Runs puzzle stage 111: it reads the player's saved values and ad unit IDs from shared
 * preferences, shows a banner ad, and relays the puzzle view's timer, move, time-up and completion
 * callbacks to text views and dialogs. When the stage is cleared, or the next-stage button is
 * used, an interstitial ad is created. Its listener launches a background POST that reports the
 * cleared stage to the server. The reply is written back to the same preferences, and the activity
 * then moves to Stage112 or Main_Menu and finishes. The interstitialAd, adRequest, progressDialog
 * and adWatched fields are shared between these listeners, so each flow assigns them before the
 * callbacks that read them.
 */
package com.drasadex.swappy.STAGES;

import android.app.ActionBar;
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
import com.drasadex.swappy.view12.Stage_111Image;
import com.drasadex.swappy.view12.StageCompleteListener;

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

public class Stage111 extends Activity {


	/**
	 * Custom puzzle view for this stage; its listener drives every dialog here, and it is paused
	 * and resumed with the activity.
	 */
	private Stage_111Image jigsawView;
	private TextView levelText;
	private TextView stepText;
	private TextView timeText;
	private TextView earnedText;
    /**
     * Empty until the intro dialog has been shown once; onCreate stores "yes" under the same key
     * so the intro never repeats.
     */
    String openApp;
    private ImageView menuButtonView;
    private ImageView resetButtonView;
	private ImageView nextStageButton;
	
	/**
	 * Created in onPreExecute and dismissed first thing in handleResult, so the spinner is held in
	 * a field shared by both steps.
	 */
	private ProgressDialog progressDialog;
	private SharedPreferences prefs;
	/**
	 * All but adWatched are loaded once in onCreate with an empty-string default; adWatched is set
	 * only by the next-stage ad listener.
	 */
	String userId, signupAmount, fullscreenAdId, bottomAdId, adWatched;
	/**
	 * Replaced by a new task on every run, because an AsyncTask instance can be executed only
	 * once.
	 */
	AsyncTask<String, String, String> clearStageTask;
    ImageView menuIcon;
    AdRequest adRequest;
    /**
     * Replaced on each close or next-stage click; showInterstitial reads whichever instance was
     * assigned last.
     */
    InterstitialAd interstitialAd;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set the view for the Activity
		setContentView(R.layout.stage111_screen);

		// Every key below lives in this one preferences file, which handleResult later rewrites
		// with the server's values.
		prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
		openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
		userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
		signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
		bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM","");
        fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN","");

        jigsawView = (Stage_111Image) findViewById(R.id.jigsawLayout);
		levelText = (TextView)findViewById(R.id.level);
		stepText = (TextView)findViewById(R.id.step);
		timeText = (TextView)findViewById(R.id.time);
		earnedText = (TextView)findViewById(R.id.earned);
        menuIcon = (ImageView) findViewById(R.id.menu);

		// Shows the amount as stored when the activity was created; a later server reply updates
		// the preference but not this text.
		earnedText.setText(signupAmount);
		levelText.setText("111");

        /* AdMob Ad Code */
        RelativeLayout adLayout = (RelativeLayout)findViewById(R.id.adMobView);
        // Banner ad built in code and added to the placeholder layout, using the bottom ad unit ID
        // read from preferences.
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.g);
        adView.setAdUnitId(bottomAdId);
        adLayout.addView(adView);

        // The same request object is reused for the banner and for both interstitial loads.
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);




        // Opens DialogActivity on top without finishing, so the running stage stays underneath.
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent dialogActivity = new Intent(Stage111.this, DialogActivity.class);
                startActivity(dialogActivity);
            }
        });

		// The puzzle view reports its state through these four callbacks; the UI changes only in
		// response to them.
		jigsawView.setImageListener(new StageCompleteListener() {
			
			@Override
			public void onSecondsTick(int time) {
				// Concatenating with "" turns the int second count into the text shown.
				timeText.setText(""+time);				
			}
			
			@Override
			public void onTimeUp() {
				// GAME OVER!
				final Dialog dialog = new Dialog(Stage111.this);
				// Game-over dialog with no title and a transparent window, so only the gameover
				// layout's own background shows.
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				dialog.setContentView(R.layout.gameover);
				// Neither touching outside nor pressing Back closes it, so the close button is the
				// only way out.
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				
				dialog.show();

				Button closeBtn = (Button)dialog.findViewById(R.id.btn);
				
				closeBtn.setOnClickListener(new View.OnClickListener() {
				
					@Override
					public void onClick(View v){
						
						dialog.dismiss();
						// After the dialog closes, the puzzle restarts from the view's own initial
						// state.
						jigsawView.restart();
					}
				});
				// The window size is set after show() so it applies to the window that now exists:
				// full width, height wrapped to content.
				dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
			
			}
			
			@Override
			public void onMoveChanged(int steps) {
				// Same int-to-text conversion as the timer, showing the move count.
				stepText.setText(""+steps);				
			}
			
			@Override
			public void onComplete() {
			
				// Game Complete!
                final Dialog dialog = new Dialog(Stage111.this);
                // Stage-clear dialog, built the same way and just as impossible to dismiss without
                // its close button.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();

                final Button closeBtn = (Button) dialog.findViewById(R.id.btn);
                // The dummy button shows the countdown, and the real close button only becomes
                // visible when the timer finishes.
                final Button dummyBtn = (Button) dialog.findViewById(R.id.btndummy);

                CountDownTimer countDownTimer;
                // Runs for 10000 ms and ticks every 1000 ms, which holds the player on the clear
                // dialog for about ten seconds.
                countDownTimer = new CountDownTimer(10000, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        // Integer division shows whole seconds left, e.g. 7400 ms remaining gives
                        // "Wait for: 7".
                        dummyBtn.setText("Wait for: " + millisUntilFinished /1000);
                    }

                    @Override
                    public void onFinish() {
                        // On finished
                        closeBtn.setVisibility(View.VISIBLE);
                        // The dummy button is hidden with GONE rather than INVISIBLE, so it gives
                        // up its space to the close button.
                        dummyBtn.setVisibility(View.GONE);
                    }
                };
                countDownTimer.start();

                // Each click builds a new interstitial and starts loading it; the listener below
                // decides when the clear request is sent.
                closeBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
						/* AdMob Ad Code */
                        interstitialAd = new InterstitialAd(Stage111.this);
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        interstitialAd.loadAd(adRequest);

                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void a() {
                                showInterstitial();
                            }

                            @Override
                            public void c() {

                                clearStageTask = new AsyncTask<String, String, String>() {
                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        // A spinner that cannot be cancelled covers the screen
                                        // until handleResult dismisses it.
                                        progressDialog = new ProgressDialog(Stage111.this, R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }

                                    @Override
                                    protected String doInBackground(String... arg0) {

                                        // Stays null when an IOException occurs, which
                                        // handleResult treats as a failed connection.
                                        String result = null;
                                        HttpURLConnection conn = null;

                                        try {
                                            URL url = new URL("https://www.game-server.example/api/");
										/*
										 * Set parameters & encode it
										 */
                                            conn = (HttpURLConnection)url.openConnection();
                                            // Reading may take up to 10 s and connecting up to 15
                                            // s before an IOException ends the attempt.
                                            conn.setReadTimeout(10000);
                                            conn.setConnectTimeout(15000);
                                            conn.setRequestMethod("POST");
                                            conn.setDoInput(true);
                                            conn.setDoOutput(true);
                                            // The body is form-encoded, e.g.
                                            // action=clearstages&uid=<userId>&mode=0&stage=111,
                                            // with values percent-escaped by Uri.Builder.
                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid", userId)
                                                    .appendQueryParameter("mode", "0")
                                                    .appendQueryParameter("stage", "111");
                                            // getEncodedQuery returns only the part after '?',
                                            // which is exactly the POST body format expected here.
                                            String query = builder.build().getEncodedQuery();

                                            OutputStream os = conn.getOutputStream();
                                            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                            writer.write(query);
                                            writer.flush();
                                            // Opening the input stream completes the request;
                                            // every response line is kept, with a newline re-added
                                            // after each one.
                                            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                            StringBuilder response = new StringBuilder();
                                            String line = null;
                                            while ((line = reader.readLine()) != null)
                                                response.append(line + "\n");
                                            result = response.toString();
                                            writer.close();
                                            reader.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } finally {
                                            // The connection is released on both success and
                                            // failure; the streams are closed only on the success
                                            // path.
                                            if (conn != null) {
                                                conn.disconnect();
                                            }
                                        }
                                        return result;
                                    }

                                    @Override
                                    protected void onPostExecute(String result) {
                                        handleResult(result);
                                    }

                                    protected void handleResult(String result) {
                                        try {
                                            // The spinner is dismissed before any branch runs, so
                                            // it goes away on null, parse-error and success paths
                                            // alike.
                                            progressDialog.dismiss();
                                            // No response when the request failed
                                            if (result == null) {
                                                // A null result means the request threw; the clear
                                                // dialog stays up, and pressing close starts the
                                                // whole ad flow again.
                                                Toast.makeText(Stage111.this, "Connection failed. Please try again.", Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                            // status, data and stagestatus must be present, or
                                            // getString throws JSONException, which goes to the
                                            // catch and shows the toast; stagetime is optional.
                                            JSONObject responseObj = new JSONObject(result);
                                            String status = responseObj.getString("status");
                                            String data = responseObj.getString("data");
                                            String stageStatus = responseObj.getString("stagestatus");
                                            String remMinutes = null;
                                            if(responseObj.has("stagetime")) {
                                                remMinutes = responseObj.getString("stagetime");
                                            }
                                            if (responseObj.getString("status") != null) {
                                                // A status of "1" means the reply carries data to
                                                // store; any other value moves straight on to
                                                // Stage112 without writing preferences.
                                                if (Integer.parseInt(status) == 1) {
                                                    // The data value is parsed a second time as its own
                                                    // JSON object holding the account fields.
                                                    JSONObject dataObj = new JSONObject(data);
                                                    String amount = dataObj.getString("amount");
                                                    String total_coin = dataObj.getString("total_coin");
                                                    String clearstage = dataObj.getString("clearstage");
                                                    String skipstage = dataObj.getString("skipstage");
                                                    // These four values replace the ones read in
                                                    // onCreate, so the next stage sees the server's
                                                    // figures.
                                                    SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                    editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", total_coin);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
                                                    editor.apply();
                                                    // A stagestatus of "1" goes on to Stage112; any
                                                    // other value stores the stage time and returns to
                                                    // the main menu.
                                                    if (Integer.parseInt(stageStatus) == 1) {
                                                        Intent intent = new Intent(Stage111.this, Stage112.class);
                                                        // The clear dialog is dismissed before leaving,
                                                        // since finish() follows right after.
                                                        dialog.dismiss();
                                                        startActivity(intent);
                                                        finish();

                                                    } else {
                                                        SharedPreferences.Editor editor2 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                        // remMinutes is null when the reply had no stagetime
                                                        // key.
                                                        editor2.putString("play2earn.SHARED_PREFS.REMTIME", remMinutes);
                                                        editor2.apply();
                                                        Intent intent = new Intent(Stage111.this, Main_Menu.class);
                                                        dialog.dismiss();
                                                        startActivity(intent);
                                                        finish();
                                                    }
                                                } else {
                                                    // Reached for any status other than 1; the player
                                                    // still advances to Stage112.
                                                    Intent intent = new Intent(Stage111.this, Stage112.class);
                                                    dialog.dismiss();
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Toast.makeText(Stage111.this, "Unexpected server response. Please try again.", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                };
                                // Runs with no arguments because every request value is taken from
                                // fields and literals.
                                clearStageTask.execute();
                            }

                            @Override
                            public void b() {
                                // This callback's body delegates to c(), so the same mode "0"
                                // clear request is sent on this path too.
                                c();
                            }

                            @Override
                            public void d() {

                            }
                        });
                    }
                });
                // Sized like the game-over dialog: full width, height wrapped to content.
                dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
			}
		});

		// find views
		menuButtonView = (ImageView)findViewById(R.id.menuButton);
		// Unlike the top menu icon, this returns to Main_Menu and finishes the stage, discarding
		// the puzzle's progress.
		menuButtonView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v){
			  Intent menuIntent = new Intent(Stage111.this, Main_Menu.class);
			  startActivity(menuIntent);
           	  finish();
			}
		});
		resetButtonView = (ImageView)findViewById(R.id.resetButton);
		resetButtonView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Delegates to the view's reset(), which is separate from the restart() used after
				// game over.
				jigsawView.reset();				
			}
		});
		nextStageButton = (ImageView)findViewById(R.id.nextstage);
		// Skipping to the next stage reports the stage with mode "1" instead of "0", and only
		// after the ad listener has recorded adWatched as "yes".
		nextStageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
                /* AdMob Ad Code */
                interstitialAd = new InterstitialAd(Stage111.this);
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);

                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void a() {
                        showInterstitial();
                    }

                    @Override
                    public void b() {
                        // This path records "no", which stops c() from sending the request.
                        adWatched = "no";
                    }

                    @Override
                    public void d() {
                        // This path records "yes", which is the only value that lets c() send the
                        // request.
                        adWatched = "yes";
                    }

                    @Override
                    public void c() {
                        // When adWatched is anything other than "yes", this callback does nothing
                        // and the player stays on the stage.
                        if(adWatched.equals("yes")) {
                            clearStageTask = new AsyncTask<String, String, String>() {

                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    // Same spinner as the clear flow, cancelled only by
                                    // handleResult.
                                    progressDialog = new ProgressDialog(Stage111.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                @Override
                                protected String doInBackground(String... arg0) {

                                    String result = null;
                                    HttpURLConnection conn = null;

                                    try {
                                        URL url = new URL("https://www.game-server.example/api/");
                                    /*
                                     * Set parameters & encode it
									 */
                                        conn = (HttpURLConnection) url.openConnection();
                                        // Same limits as the clear flow: 10 s to read and 15 s to
                                        // connect.
                                        conn.setReadTimeout(10000);
                                        conn.setConnectTimeout(15000);
                                        conn.setRequestMethod("POST");
                                        conn.setDoInput(true);
                                        conn.setDoOutput(true);
                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", userId)
                                                .appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage", "111");
                                        String query = builder.build().getEncodedQuery();

                                        OutputStream os = conn.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(query);
                                        writer.flush();
                                        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                        StringBuilder response = new StringBuilder();
                                        String line = null;
                                        while ((line = reader.readLine()) != null)
                                            response.append(line + "\n");
                                        result = response.toString();
                                        writer.close();
                                        reader.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (conn != null) {
                                            conn.disconnect();
                                        }
                                    }
                                    return result;
                                }

                                @Override
                                protected void onPostExecute(String result) {
                                    handleResult(result);
                                }

                                protected void handleResult(String result) {
                                    try {
                                        // Dismissed first so that every outcome below removes the
                                        // spinner.
                                        progressDialog.dismiss();
                                        // No response when the request failed
                                        if (result == null) {
                                            Toast.makeText(Stage111.this, "Connection failed. Please try again.", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        // Same required keys as the clear flow; any missing one
                                        // lands in the JSONException catch and shows the toast.
                                        JSONObject responseObj = new JSONObject(result);
                                        String status = responseObj.getString("status");
                                        String data = responseObj.getString("data");
                                        String stageStatus = responseObj.getString("stagestatus");
                                        String remMinutes = null;
                                        if(responseObj.has("stagetime")) {
                                            remMinutes = responseObj.getString("stagetime");
                                        }
                                        if (responseObj.getString("status") != null) {
                                            // Only a status of "1" updates preferences; anything
                                            // else still advances to Stage112.
                                            if (Integer.parseInt(status) == 1) {
                                                JSONObject dataObj = new JSONObject(data);
                                                String amount = dataObj.getString("amount");
                                                dataObj.getString("total_coin");
                                                String clearstage = dataObj.getString("clearstage");
                                                String skipstage = dataObj.getString("skipstage");
                                                // This flow writes three keys: the amount, the skip
                                                // count and the clear count.
                                                SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
                                                editor.apply();

                                                // No clear dialog is open on this path, so the
                                                // activity just starts the next screen and finishes.
                                                if (Integer.parseInt(stageStatus) == 1) {
                                                    Intent intent = new Intent(Stage111.this, Stage112.class);
                                                    startActivity(intent);
                                                    finish();
                                                } else {
                                                    SharedPreferences.Editor editor2 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    // remMinutes is null when the reply had no stagetime
                                                    // key.
                                                    editor2.putString("play2earn.SHARED_PREFS.REMTIME", remMinutes);
                                                    editor2.apply();
                                                    Intent intent = new Intent(Stage111.this, Main_Menu.class);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            } else {
                                                // Reached for any status other than 1, and it
                                                // advances without storing anything.
                                                Intent intent = new Intent(Stage111.this, Stage112.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(Stage111.this, "Unexpected server response. Please try again.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            };
                            // A new task is created and run on each qualifying c() call.
                            clearStageTask.execute();
                        }
                    }
                });
			}
		});

        // First launch of this stage: the flag is saved before the intro is shown, so even a crash
        // while the intro is open will not show it again.
        if(openApp.equals("")) {
            SharedPreferences.Editor editor;
            editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
            editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editor.apply();
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.intro);
            dialog.setCanceledOnTouchOutside(false);
            // The intro can be closed only with its own close button.
            dialog.setCancelable(false);
            dialog.show();

            ImageView closeBtn = (ImageView)dialog.findViewById(R.id.btn);

            closeBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v){
                    dialog.dismiss();
                }
            });
            // Unlike the other dialogs, the intro fills the whole screen in both width and height.
            dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);

        }
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		// Returning true lets the inflated menu be shown.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		// The settings item is consumed here and has no action of its own.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Pausing the puzzle view with the activity stops its timer from running while the stage
		// is hidden.
		jigsawView.pause();
	}


	@Override
	protected void onResume() {
		super.onResume();

		// Resumes the puzzle view, matching the pause in onPause.
		jigsawView.resume();
	}

	/**
	 * Reads the last assigned interstitialAd, which the click handlers always set before attaching
	 * the listener that calls this method.
	 */
	private void showInterstitial() {

		// Show Ad when it's loaded
		if(interstitialAd.isLoaded()) {
			// Shows the ad only once it has loaded; otherwise the call silently does nothing and
			// no retry is made.
			interstitialAd.show();
		}

	}

}
