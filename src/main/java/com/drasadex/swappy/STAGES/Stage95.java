/*
 * Runs the stage-95 puzzle screen and reports a cleared or skipped stage to a game server.
 * onCreate reads the saved user values from one preferences file, adds a banner ad, and wires the
 * puzzle view's listener to the step, time and result dialogs. Clearing the puzzle opens a dialog
 * with a 10 s wait before its button appears; that button, and the nextstage button, each load a
 * new interstitial whose listener starts an AsyncTask that POSTs a clearstages request. The
 * response updates preferences and moves on to Stage96 or Main_Menu. Both paths share the
 * interstitialAd, adRequest, stageTask and progressDialog fields.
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
import android.view.ViewGroup.LayoutParams;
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
import com.drasadex.swappy.view10.Stage_95Image;
import com.drasadex.swappy.view10.ImageListener;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Activity for level 95. Its fields carry state between onCreate and the many anonymous callbacks
 * that run later on the UI thread.
 */
public class Stage95 extends Activity {
	
	/**
	 * Puzzle view whose ImageListener callbacks update the labels and open the result dialogs.
	 * onPause and onResume pause and resume it.
	 */
	private Stage_95Image jigsawView;
	private TextView levelText, stepText, timeText,earnedText;
	/**
	 * Replaced by a new instance on every button press that loads an ad, so showInterstitial
	 * always acts on the most recently created one.
	 */
	InterstitialAd interstitialAd;
	private SharedPreferences prefs;
	/**
	 * All but adWatched are read once from preferences in onCreate. adWatched is assigned only by
	 * the nextstage ad listener and read in its c() override.
	 */
	String openApp,uid, signupAmount,bottomAdId,fullscreenAdId,adWatched;
	/**
	 * Holds whichever report task was started last. Both the cleared-dialog path and the nextstage
	 * path assign it.
	 */
	AsyncTask<String, String, String> stageTask;
	/**
	 * Created in each task's onPreExecute and dismissed in its handleResponse, so a task dismisses
	 * whatever dialog the field points to at that moment.
	 */
	private ProgressDialog progressDialog;
	ImageView menu;
	/**
	 * Built once in onCreate and reused for the banner and for every interstitial load.
	 */
	AdRequest adRequest;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stage95_screen);
		
		// Every preference read and write in this class uses this same file name. Missing keys
		// default to an empty string.
		prefs = getSharedPreferences("play2earn.SHARED_PREFS",
				Context.MODE_PRIVATE);
		// Stays empty until the intro dialog at the end of onCreate has been shown once.
		openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
		uid = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
		// Shown in the earned label. The server reply later overwrites this key, but this screen
		// finishes before it could show the new value.
		signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
		bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
		fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
		jigsawView = (Stage_95Image) findViewById(R.id.jigsawLayout);
		levelText = (TextView) findViewById(R.id.level);
		stepText = (TextView) findViewById(R.id.step);
		timeText = (TextView) findViewById(R.id.time);
		earnedText = (TextView) findViewById(R.id.earned);
		menu = (ImageView) findViewById(R.id.menu);
		
		earnedText.setText(signupAmount);
		// The level label is fixed to this stage's number.
		levelText.setText("95");
		View adContainer = findViewById(R.id.adMobView);
		// The banner is built in code and placed inside the adMobView container, which must be a
		// RelativeLayout or the cast below throws ClassCastException.
		AdView mAdView = new AdView(this);
	    mAdView.setAdSize(AdSize.g);
	    mAdView.setAdUnitId(bottomAdId);
	    ((RelativeLayout) adContainer).addView(mAdView);
	    adRequest = new AdRequest.Builder()
	    .build();
	    mAdView.loadAd(adRequest);
	    // Opens DialogActivity without finishing this screen, so the puzzle stays underneath and
	    // is paused through onPause.
	    menu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Stage95.this,
						DialogActivity.class);
				startActivity(intent);
			}
		});
		jigsawView.setImageListener(new ImageListener() {
			
			@Override
			public void onTimeChanged(int time) {
				// Concatenating with an empty string turns the int into its decimal text.
				timeText.setText(time + "");
			}
			
			@Override
			public void onStepChanged(int step) {
				stepText.setText(step + "");
			}
			
			@Override
			public void onGameOver() {
				// Game-over dialog cannot be dismissed by back or by an outside tap. Its button is
				// the only exit, and it closes the dialog and restarts the puzzle.
				final Dialog dialog = new Dialog(Stage95.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(Color.TRANSPARENT));
				dialog.setContentView(R.layout.gameover);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.show();
				final Button b3 = (Button) dialog.findViewById(R.id.btn);
				b3.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						jigsawView.restartGame();
					}
				});
				// The width is set after show(), so the dialog window spans the full screen width.
				dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);

			}
			
			@Override
			public void onSolved() {
				// Cleared-stage dialog, also non-cancelable. The real button b3 becomes usable
				// only after the countdown below finishes.
				final Dialog dialog = new Dialog(Stage95.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(Color.TRANSPARENT));
				dialog.setContentView(R.layout.cleargame);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.show();
				final Button b3 = (Button) dialog.findViewById(R.id.btn);
				final Button btndummy = (Button) dialog.findViewById(R.id.btndummy);
				// Runs for 10000 ms with a tick every 1000 ms. Integer division shows whole
				// seconds left; for example, a tick with 7400 ms remaining shows "Wait for: 7".
				new CountDownTimer(10000, 1000) {
					@Override
					public void onTick(long arg0) {
						btndummy.setText("Wait for: " + arg0 / 1000);
					}

					@Override
					public void onFinish() {
						// When the countdown ends, the placeholder is swapped for the real button.
						b3.setVisibility(View.VISIBLE);
						btndummy.setVisibility(View.GONE);

					}
				}.start();
				b3.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Each click builds a fresh interstitial with the stored unit id and the
						// shared request. The listener is attached right after loadAd on the same
						// UI thread.
						interstitialAd = new InterstitialAd(Stage95.this);
						interstitialAd
								.setAdUnitId(fullscreenAdId);
						interstitialAd.loadAd(adRequest);
						interstitialAd.setAdListener(new AdListener() {
							
							// In this path b() simply forwards to c(), so both callbacks start the
							// same report request. a() shows the ad, and d() does nothing; no
							// adWatched check is made here.
							@Override
							public void b() {
								c();
							}
							
							@Override
							public void a() {
								showInterstitial();
								
							}
							
							@Override
							public void d() {
								
							}
							
							@Override
							public void c() {
								// onPreExecute shows a spinner that cannot be cancelled.
								// doInBackground performs the POST off the UI thread, and
								// onPostExecute passes the body to handleResponse back on the UI
								// thread.
								stageTask = new AsyncTask<String, String, String>() {

						    		@Override
						    		protected void onPreExecute() {
						    			super.onPreExecute();
						    			progressDialog = new ProgressDialog(
						    					Stage95.this, R.style.StyledDialog);
						    			progressDialog.setIndeterminate(true);
						    			progressDialog.setIndeterminateDrawable(getResources()
						    					.getDrawable(R.drawable.progressbar));
						    			progressDialog.setCancelable(false);
						    			progressDialog.show();

						    		}

						    		// Sends a form-encoded POST with a 15 s connect timeout and a
						    		// 10 s read timeout. Returns the whole reply body, or null if
						    		// any IOException occurs.
						    		protected String doRequest(String... args) {
						    			URL url;
						    			HttpURLConnection urlConnection = null;
						    			try {
						    				url = new URL(
						    						"https://stages.example/game/");

						    				urlConnection = (HttpURLConnection) url
						    						.openConnection();
						    				urlConnection.setReadTimeout(10000);
						    				urlConnection.setConnectTimeout(15000);
						    				urlConnection.setRequestMethod("POST");
						    				urlConnection.setDoInput(true);
						    				urlConnection.setDoOutput(true);

						    				// The body reads
						    				// action=clearstages&uid=<uid>&mode=0&stage=95 once
						    				// encoded. Mode is "0" on this path and "1" on the
						    				// nextstage path.
						    				Uri.Builder builder = new Uri.Builder()
						    						.appendQueryParameter("action", "clearstages")
						    						.appendQueryParameter("uid",
						    								uid)
						    						.appendQueryParameter("mode","0")
						    						.appendQueryParameter("stage","95");
						    				String query = builder.build()
						    						.getEncodedQuery();

						    				OutputStream os = urlConnection
						    						.getOutputStream();
						    				BufferedWriter writer = new BufferedWriter(
						    						new OutputStreamWriter(os, "UTF-8"));
						    				// The body is written and the writer closed before
						    				// getInputStream is called, so the request is complete
						    				// before the reply is read.
						    				writer.write(query);
						    				writer.flush();
						    				writer.close();

						    				BufferedReader bufferedReader = new BufferedReader(
						    						new InputStreamReader(
						    								urlConnection.getInputStream()));

						    				StringBuilder sb = new StringBuilder();

						    				String line = null;
						    				while ((line = bufferedReader.readLine()) != null) {
						    					// readLine strips line endings, so each line is
						    					// re-terminated with a newline. A two-line reply
						    					// "a","b" becomes "a\nb\n".
						    					sb.append(line + "\n");
						    				}
						    				bufferedReader.close();

						    				return sb.toString();

						    			} catch (IOException e) {
						    				// The exception is only logged. Control falls through
						    				// to return null, which handleResponse reports as an
						    				// unreachable server.
						    				e.printStackTrace();
						    			} finally {
						    				// Runs on both the success and the failure path,
						    				// releasing the connection after the body has been
						    				// read.
						    				if (urlConnection != null) {
						    					urlConnection.disconnect();
						    				}
						    			}

						    			return null;

						    		}

						    		@Override
						    		protected String doInBackground(String... args) {
						    			// No arguments are passed to execute(), so args is empty
						    			// here.
						    			return doRequest(args);
						    		}

						    		@Override
						    		protected void onPostExecute(String result) {

						    			handleResponse(result);
						    		}

						    		protected void handleResponse(String response) {
						    			JSONObject jObject;
						    			// Dismissed first, so the spinner closes on every outcome,
						    			// including null and malformed replies.
						    			progressDialog.dismiss();
						    			if (response == null) {
						    				Toast.makeText(Stage95.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
						    				return;
						    			}
						    			try {
						    				JSONObject jsonObj = new JSONObject(response);
						    				// status, data and stagestatus are required; a missing
						    				// key makes getString throw JSONException, which shows
						    				// the unexpected-response toast. stagetime is optional
						    				// and stays null when absent.
						    				String status = jsonObj.getString("status");
						    				String data = jsonObj.getString("data");
						    				String stagestatus = jsonObj.getString("stagestatus");
						    				String stagetime  = null;
						    				if(jsonObj.has("stagetime")) {
						    					stagetime = jsonObj.getString("stagetime");
						    				}
						    				if (jsonObj.getString("status") != null) {
						    					int stat = Integer.parseInt(status);
						    					if (stat == 1) {
						    						// On status 1, data holds a nested JSON object given
						    						// as a string, so it is parsed again. All four of
						    						// its keys must be present.
						    						jObject = new JSONObject(data);
						    					String amount = jObject.getString("amount");
					    					    String total_coin = jObject.getString("total_coin");
					    					    String clearstage = jObject.getString("clearstage");
					    					    String skipstage = jObject.getString("skipstage");
					    					    SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS",MODE_PRIVATE).edit();
						    					editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
						    					editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", total_coin);
						    					editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
						    					editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
						    					 // apply() writes asynchronously, and the values are
						    					 // already in the in-memory preferences before the
						    					 // next activity starts.
						    					 editor.apply();
						    					 int stat_stage = Integer.parseInt(stagestatus);
						    					 // stagestatus 1 moves on to Stage96. Any other
						    					 // number saves stagetime under REMTIME and returns
						    					 // to Main_Menu.
						    					 if (stat_stage == 1){
						    						 Intent intent = new Intent(Stage95.this,
					    									Stage96.class);
					    							// The cleared dialog is closed before finish(),
					    							// because it belongs to this activity's window.
					    							dialog.dismiss();
					    							startActivity(intent);
					    							finish();
						    					 }else{
						    						 SharedPreferences.Editor editor2 = getSharedPreferences("play2earn.SHARED_PREFS",
								    					 Context.MODE_PRIVATE).edit();
						    						 editor2.putString("play2earn.SHARED_PREFS.REMTIME", stagetime);
						    						 editor2.apply();
						    						 Intent intent = new Intent(Stage95.this,
							    	    								Main_Menu.class);
							    	    					dialog.dismiss();
							    	    					startActivity(intent);
							    	    					finish();
						    					 }
						    						
						    						
						    					} else {
						    						// A status other than 1 still advances to Stage96,
						    						// leaving every preference unchanged.
						    						Intent intent = new Intent(Stage95.this,
							    									Stage96.class);
							    							dialog.dismiss();
							    							startActivity(intent);
							    							finish();

						    					}
						    				} 

						    			} catch (org.json.JSONException e) {
						    				e.printStackTrace();
						    				Toast.makeText(Stage95.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
						    			}
						    		}

						    	};

						    	stageTask.execute();
								
							}
						});


					}
				});
				dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);

			}
		});
		// Returns to Main_Menu and finishes this screen, so back does not come back to the puzzle.
		menuButton = (ImageView) findViewById(R.id.menuButton);
		menuButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Stage95.this,
						Main_Menu.class);
				startActivity(intent);
				finish();
				
			}
		});
		resetButton = (ImageView) findViewById(R.id.resetButton);
		resetButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Calls resetGame with no dialog, unlike the game-over button, which calls
				// restartGame.
				jigsawView.resetGame();
			}
		});
		nextstage = (ImageView) findViewById(R.id.nextstage);
		// Skip path. It loads an interstitial and reports the stage only when the ad listener has
		// set adWatched to "yes".
		nextstage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				interstitialAd = new InterstitialAd(Stage95.this);
				interstitialAd
						.setAdUnitId(fullscreenAdId);
				interstitialAd.loadAd(adRequest);
				interstitialAd.setAdListener(new AdListener() {
					
					// b() marks the ad as not watched and d() marks it as watched. c() then
					// decides whether the report is sent.
					@Override
					public void b() {
						adWatched = "no";
						
					}
					
					@Override
					public void a() {
						showInterstitial();
						
					}
					
					@Override
					public void d() {
						adWatched = "yes";
						
					}
					
					@Override
					public void c() {
						// Unless adWatched is exactly "yes" when c() runs, nothing is sent and the
						// user stays on this stage.
						if(adWatched.equals("yes")){
							stageTask = new AsyncTask<String, String, String>() {

					    		@Override
					    		protected void onPreExecute() {
					    			super.onPreExecute();
					    			progressDialog = new ProgressDialog(
					    					Stage95.this, R.style.StyledDialog);
					    			progressDialog.setIndeterminate(true);
					    			progressDialog.setIndeterminateDrawable(getResources()
					    					.getDrawable(R.drawable.progressbar));
					    			progressDialog.setCancelable(false);
					    			progressDialog.show();

					    		}

					    		protected String doRequest(String... args) {
					    			URL url;
					    			HttpURLConnection urlConnection = null;
					    			try {
					    				url = new URL(
					    						"https://stages.example/game/");

					    				urlConnection = (HttpURLConnection) url
					    						.openConnection();
					    				urlConnection.setReadTimeout(10000);
					    				urlConnection.setConnectTimeout(15000);
					    				urlConnection.setRequestMethod("POST");
					    				urlConnection.setDoInput(true);
					    				urlConnection.setDoOutput(true);

					    				Uri.Builder builder = new Uri.Builder()
					    						.appendQueryParameter("action", "clearstages")
					    						.appendQueryParameter("uid",
					    								uid)
					    						.appendQueryParameter("mode","1")
					    						.appendQueryParameter("stage","95");
					    				String query = builder.build()
					    						.getEncodedQuery();

					    				OutputStream os = urlConnection
					    						.getOutputStream();
					    				BufferedWriter writer = new BufferedWriter(
					    						new OutputStreamWriter(os, "UTF-8"));
					    				writer.write(query);
					    				writer.flush();
					    				writer.close();

					    				BufferedReader bufferedReader = new BufferedReader(
					    						new InputStreamReader(
					    								urlConnection.getInputStream()));

					    				StringBuilder sb = new StringBuilder();

					    				String line = null;
					    				while ((line = bufferedReader.readLine()) != null) {
					    					sb.append(line + "\n");
					    				}
					    				bufferedReader.close();

					    				return sb.toString();

					    			} catch (IOException e) {
					    				e.printStackTrace();
					    			} finally {
					    				if (urlConnection != null) {
					    					urlConnection.disconnect();
					    				}
					    			}

					    			return null;

					    		}

					    		@Override
					    		protected String doInBackground(String... args) {
					    			return doRequest(args);
					    		}

					    		@Override
					    		protected void onPostExecute(String result) {

					    			handleResponse(result);
					    		}

					    		protected void handleResponse(String response) {
					    			JSONObject jObject;
					    			progressDialog.dismiss();
					    			if (response == null) {
					    				Toast.makeText(Stage95.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
					    				return;
					    			}
					    			try {
					    				JSONObject jsonObj = new JSONObject(response);
					    				String status = jsonObj.getString("status");
					    				String data = jsonObj.getString("data");
					    				String stagestatus = jsonObj.getString("stagestatus");
					    				String stagetime  = null;
					    				if(jsonObj.has("stagetime")) {
					    					stagetime = jsonObj.getString("stagetime");
					    				}
					    				if (jsonObj.getString("status") != null) {
					    					int stat = Integer.parseInt(status);
					    					if (stat == 1) {
					    						jObject = new JSONObject(data);
					    					String amount = jObject.getString("amount");
				    					    // The value is not kept, but the call still requires
				    					    // the key, so a reply without total_coin ends in the
				    					    // error toast.
				    					    jObject.getString("total_coin");
				    					    String clearstage = jObject.getString("clearstage");
				    					    String skipstage = jObject.getString("skipstage");
				    					    SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS",MODE_PRIVATE).edit();
					    					editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
					    				     editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
					    				     editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
					    					 editor.apply();
					    					 int stat_stage = Integer.parseInt(stagestatus);
					    					 // Same branching as the cleared path, but there is no
					    					 // result dialog to dismiss here.
					    					 if (stat_stage == 1){
					    						 Intent intent = new Intent(Stage95.this,
				    									Stage96.class);
				    							startActivity(intent);
				    							finish();
					    					 }else{
					    						 SharedPreferences.Editor editor2 = getSharedPreferences("play2earn.SHARED_PREFS",
							    					 Context.MODE_PRIVATE).edit();
					    						 editor2.putString("play2earn.SHARED_PREFS.REMTIME", stagetime);
					    						 editor2.apply();
					    						 Intent intent = new Intent(Stage95.this,
						    	    								Main_Menu.class);
						    	    					startActivity(intent);
						    	    					finish();
					    					 }
					    						
					    						
					    					} else {
					    						// A status other than 1 still moves on to Stage96
					    						// without saving any values.
					    						Intent intent = new Intent(Stage95.this,
						    									Stage96.class);
						    							startActivity(intent);
						    							finish();

					    					}
					    				} 

					    			} catch (org.json.JSONException e) {
					    				e.printStackTrace();
					    				Toast.makeText(Stage95.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
					    			}
					    		}

					    	};

					    	stageTask.execute();
						}	
					}
				});
			}
		});
		// First-run intro. OPEN_APP is saved as "yes" before the dialog appears, so later visits
		// skip it even if this one is left open.
		if (openApp.equals("")) {
			SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS",
					MODE_PRIVATE).edit();
			editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
			 editor.apply();
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
			dialog.setContentView(R.layout.intro);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.show();
			ImageView b3 = (ImageView) dialog.findViewById(R.id.btn);
			b3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			// Both sizes are MATCH_PARENT, so the intro covers the whole screen.
			dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		// The settings item is consumed with no action and returns true. Every other item goes to
		// the superclass.
		case R.id.action_settings:
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * Declared here but assigned in onCreate before their listeners are set.
	 */
	private ImageView menuButton, resetButton,nextstage;

	@Override
	protected void onPause() {
		super.onPause();
		// The puzzle is paused whenever this activity leaves the foreground, including while
		// DialogActivity is on top.
		jigsawView.pauseGame();
	}

	@Override
	protected void onResume() {
		super.onResume();
		jigsawView.resumeGame();
	}
	/**
	 * Shows the ad only once it has loaded; otherwise the call does nothing. The a() listener
	 * overrides call it.
	 */
	private void showInterstitial() {
	    if (interstitialAd.isLoaded()) {
	    	interstitialAd.show();
	    }
	}

}
