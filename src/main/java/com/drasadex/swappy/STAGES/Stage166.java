/*
 * Runs puzzle stage 166. It reads the user id, coin balance, ad unit ids and a first-open flag
 * from shared preferences, then connects a Stage_166Image puzzle view to the step, time and level
 * labels and to dialogs through a GameStateListener. The solved-puzzle dialog and the next-stage
 * button each create an interstitial ad, and an AdListener override starts an AsyncTask that POSTs
 * action clearstages for stage 166. The dialog sends mode 0 and the button sends mode 1. Each
 * reply reaches handleResponse on the UI thread, which saves the returned user data and opens
 * Stage167 or Main_Menu.
 */
package com.drasadex.swappy.STAGES;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.view.View.OnClickListener;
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
import com.drasadex.swappy.view17.Stage_166Image;
import com.drasadex.swappy.view17.GameStateListener;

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

public class Stage166 extends Activity {

	private Stage_166Image jigsawView;
	private TextView levelText;
	private TextView stepText;
	private TextView timeText;

	/**
	 * Replaced by a new instance on each OK or next-stage click, so showInterstitial always acts
	 * on the most recently created ad.
	 */
	InterstitialAd interstitialAd;
	/**
	 * Built once in onCreate and reused for the bottom banner and for every interstitial load.
	 */
	AdRequest adRequest;
	/**
	 * Set to yes or no by the next-stage listener's d and b overrides and read in its c override;
	 * it is null until one of those runs.
	 */
	String adCompleted;
	
	/**
	 * Holds the latest clearstages task; each run assigns a new one.
	 */
	AsyncTask<String, String, String> mytask;
	
	private TextView earnedText;
	/**
	 * Created in each task's onPreExecute and dismissed at the start of handleResponse; both task
	 * kinds share this field.
	 */
	private ProgressDialog progressDialog;

	String userId;
	String openApp;
	String signupAmount;
	String bottomAdId;
	String fullscreenAdId;

	private SharedPreferences prefs;

	ImageView menuIcon;

	private ImageView menuButton;
	private ImageView resetButton;
	private ImageView nextStageButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, or they return no views.
		setContentView(R.layout.stage166_screen);
		
		//FETCH USERDATA
		prefs = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
		// Each value defaults to the empty string when the key is missing; an empty openApp
		// triggers the intro dialog at the end of onCreate.
		openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
		userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");		
		signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");		
		bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
		fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
		
		jigsawView = (Stage_166Image) findViewById(R.id.jigsawLayout);
		levelText = (TextView) findViewById(R.id.level);
		stepText = (TextView) findViewById(R.id.step);
		timeText = (TextView) findViewById(R.id.time);
		earnedText = (TextView) findViewById(R.id.earned);
		menuIcon = (ImageView) findViewById(R.id.menu);
		
		
		// Shows the stored coin amount, which handleResponse overwrites after a successful reply.
		earnedText.setText(signupAmount);
		levelText.setText("166");
	
		final RelativeLayout adlayout = (RelativeLayout) findViewById(R.id.adMobView);
		
		//=>BOTTOM AD
		AdView adView = new AdView(this);
		// The banner uses the stored bottom ad unit id and starts loading at once with the shared
		// adRequest.
		adView.setAdSize(AdSize.g);
		adView.setAdUnitId(bottomAdId);
		adlayout.addView(adView);
		adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
				
		menuIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens DialogActivity on top without finishing this stage, so the puzzle view is
				// only paused through onPause.
				Intent intent = new Intent(Stage166.this, DialogActivity.class);
				startActivity(intent);
			}
		});
	
		//GAMESTATE LISTENER
		jigsawView.setImageListener(new GameStateListener() {
			
			@Override
			public void onTimeChanged(int time) {
				// Concatenating with an empty string turns the int into text; setText(int) would
				// treat it as a resource id.
				timeText.setText("" + time);
			}

			@Override
			public void onPuzzleSolved() {

				// Shows a clear dialog that neither back nor an outside touch can cancel; the only
				// way forward is the OK button.
				final Dialog puzzsolve = new Dialog(Stage166.this);
				puzzsolve.requestWindowFeature(Window.FEATURE_NO_TITLE);
				puzzsolve.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				puzzsolve.setContentView(R.layout.cleargame);
				puzzsolve.setCanceledOnTouchOutside(false);
				puzzsolve.setCancelable(false);
				puzzsolve.show();
				
				final Button okButton = (Button) puzzsolve.findViewById(R.id.btn);
				final Button waitButton = (Button) puzzsolve.findViewById(R.id.btndummy);
				// Counts down 10000 ms in 1000 ms ticks; millisUntilFinished/1000 truncates, so
				// 9400 ms left shows "Wait for: 9".
				new CountDownTimer(10000, 1000){

				     public void onTick(long millisUntilFinished) {
				         waitButton.setText("Wait for: "+millisUntilFinished/1000);
				     }

				     public void onFinish() {
				    	 // Once the countdown ends, OK becomes visible and the wait button is
				    	 // removed from the layout.
				    	 okButton.setVisibility(View.VISIBLE);
				    	 waitButton.setVisibility(View.GONE);
				     }
				}.start();
				
				okButton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// Each OK click builds and loads a new interstitial before attaching the
						// listener below.
						interstitialAd = new InterstitialAd(Stage166.this);
						interstitialAd.setAdUnitId(fullscreenAdId);
						interstitialAd.loadAd(adRequest);
						
						interstitialAd.setAdListener(new AdListener() {
							
							@Override
							public void a() {
								// showInterstitial displays the ad only if isLoaded reports true.
								showInterstitial();
							}

							// Left empty here; this flow keeps no adCompleted state and does not
							// check it.
							@Override
							public void d() {
								
							}

							@Override
							public void c() {

								// Unlike the next-stage flow, this task starts whenever c runs,
								// with no condition.
								mytask = new AsyncTask<String, String, String>() {

				        		       @Override
				                	protected void onPreExecute() {
				                 		super.onPreExecute();
				                 		// Not cancelable, so the user waits until handleResponse
				                 		// dismisses it.
				                 		progressDialog = new ProgressDialog(Stage166.this, R.style.StyledDialog);
				                 		progressDialog.setIndeterminate(true);
				                 		progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
				                 		progressDialog.setCancelable(false);
				                 		progressDialog.show();
				                 	}

				                 	   @Override
				                 		protected String doInBackground(String... strings) {
				                 		   
				                 		   URL url = null;
				                 		   String response = null;
				                 		   
				                 		   // Uri.Builder encodes each value, giving a form body
				                 		   // such as action=clearstages&uid=<id>&mode=0&stage=166.
				                 		   Uri.Builder builder = new Uri.Builder()
				                 		   	    .appendQueryParameter("action", "clearstages")
				                 		   	    .appendQueryParameter("uid", userId)
				                 		   	    .appendQueryParameter("mode", "0")
				                 		   	    .appendQueryParameter("stage", "166");

				                 		   String query = builder.build().getEncodedQuery();
				                 		   StringBuilder sb1 = null;
				                 		   HttpURLConnection conn = null;
				                 		   try {

				                               url = new URL("https://www.game-server.example/swappy/");
				                               conn = (HttpURLConnection) url.openConnection();  
				                               // A read stalled for 10 s or a connect not made in
				                               // 15 s throws an IOException, caught below, and
				                               // leaves response null.
				                               conn.setReadTimeout(10000 /*milliseconds*/);
				                               conn.setConnectTimeout(15000 /* milliseconds */);
				                               conn.setRequestMethod("POST");
				                               conn.setDoInput(true);
				                               conn.setDoOutput(true);
				                               
				                               // The body must be written before getInputStream,
				                               // which sends the request; a non-2xx reply makes
				                               // getInputStream throw, which also gives null.
				                               OutputStream os = conn.getOutputStream();
				                               BufferedWriter writer = new BufferedWriter(
				                                       new OutputStreamWriter(os, "UTF-8"));
				                               writer.write(query);
				                               writer.flush();
				                               writer.close();

				                               BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				                               sb1 = new StringBuilder();
				                               String line = null;
				                               // Every line gets a trailing newline; the JSON
				                               // parser in handleResponse ignores this whitespace.
				                               while ((line = in.readLine()) != null) {

				                                   // Append server response in string
				                                   sb1.append(line).append("\n");
				                               }
				                               in.close();
				                               response = sb1.toString();

				                           } catch (IOException e) {
				                             e.printStackTrace();
				                           } finally {
				                             if (conn != null) {
				                               // Runs on success and on failure, releasing the
				                               // connection either way.
				                               conn.disconnect();
				                             }
				                           }

				                           return response;
				                 	}

				                 	   	@Override
				                 	   	protected void onPostExecute(String result) {

				                 		   // true makes handleResponse also store total_coin,
				                 		   // which the next-stage flow skips.
				                 		   handleResponse(result, true);
				                 		   // handleResponse calls finish on every path except a
				                 		   // null reply or a JSON error, so on those two paths the
				                 		   // clear dialog stays open.
				                 		   if (isFinishing()) {
				                 			   puzzsolve.dismiss();
				                 		   }
				                 	   	}
				    	      };
				    	   
				    	      mytask.execute();
							}
							
							@Override
							public void b() {
								// Delegates to c, so this path also sends the mode 0 request.
								c();
							}
							
						});
							
					}
				});
				// The size is set after show so the dialog fills the width; the intro dialog uses
				// the same step.
				puzzsolve.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			}
			
			@Override
			public void onStepChanged(int stepCount) {
				// Same int-to-text conversion as the time label.
				stepText.setText("" + stepCount);
			}
			
			@Override
			public void onGameOver(){

				// A non-cancelable dialog whose OK button dismisses it and calls restartGame on
				// the puzzle view.
				final Dialog gameover = new Dialog(Stage166.this);
				gameover.requestWindowFeature(Window.FEATURE_NO_TITLE);
				gameover.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				gameover.setContentView(R.layout.gameover);
				gameover.setCanceledOnTouchOutside(false);
				gameover.setCancelable(false);
				gameover.show();
				
				final Button okButton = (Button) gameover.findViewById(R.id.btn);
				okButton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						gameover.dismiss();
						jigsawView.restartGame();
					}
				});
				gameover.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			}
		});
		
		menuButton = (ImageView) findViewById(R.id.menuButton);
		menuButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Returns to Main_Menu and finishes this stage, so back does not return here.
				Intent intent = new Intent(Stage166.this, Main_Menu.class);
				startActivity(intent);
				finish();
			}
		});
		
		resetButton = (ImageView) findViewById(R.id.resetButton);
		resetButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Calls resetGame on the puzzle view; game over calls restartGame instead.
				jigsawView.resetGame();
			}
		});
		
		nextStageButton = (ImageView) findViewById(R.id.nextstage);
		nextStageButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same ad setup as the solved flow, but the server call depends on adCompleted.
				interstitialAd = new InterstitialAd(Stage166.this);
				interstitialAd.setAdUnitId(fullscreenAdId);
				interstitialAd.loadAd(adRequest);
				
				interstitialAd.setAdListener(new AdListener() {
					
					@Override
					public void a() {
						showInterstitial();
					}

					@Override
					public void d() {
						// Marks the ad as completed; c checks for this value.
						adCompleted = "yes";
					}

					@Override
					public void c() {
						// Sends the request only if d set yes before c ran; after b the value is
						// no and nothing is sent.
						if(adCompleted.equals("yes")) {
							mytask = new AsyncTask<String, String, String>() {

			        		       @Override
			                	protected void onPreExecute() {
			                 		super.onPreExecute();
			                 		progressDialog = new ProgressDialog(Stage166.this, R.style.StyledDialog);
			                 		progressDialog.setIndeterminate(true);
			                 		progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
			                 		progressDialog.setCancelable(false);
			                 		progressDialog.show();
			                 	}

			                 	   @Override
			                 		protected String doInBackground(String... strings) {
			                 		   
			                 		   URL url = null;
			                 		   String response = null;
			                 		   
			                 		   Uri.Builder builder = new Uri.Builder()
			                 		   	    .appendQueryParameter("action", "clearstages")
			                 		   	    .appendQueryParameter("uid", userId)
			                 		   	    .appendQueryParameter("mode", "1")
			                 		   	    .appendQueryParameter("stage", "166");

			                 		   String query = builder.build().getEncodedQuery();
			                 		   StringBuilder sb1 = null;
			                 		   HttpURLConnection conn = null;
			                 		   try {

			                               url = new URL("https://www.game-server.example/swappy/");
			                               conn = (HttpURLConnection) url.openConnection();  
			                               conn.setReadTimeout(10000 /*milliseconds*/);
			                               conn.setConnectTimeout(15000 /* milliseconds */);
			                               conn.setRequestMethod("POST");
			                               conn.setDoInput(true);
			                               conn.setDoOutput(true);
			                               
			                               OutputStream os = conn.getOutputStream();
			                               BufferedWriter writer = new BufferedWriter(
			                                       new OutputStreamWriter(os, "UTF-8"));
			                               writer.write(query);
			                               writer.flush();
			                               writer.close();

			                               BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			                               sb1 = new StringBuilder();
			                               String line = null;
			                               while ((line = in.readLine()) != null) {

			                                   // Append server response in string
			                                   sb1.append(line).append("\n");
			                               }
			                               in.close();
			                               response = sb1.toString();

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

			                 		   // false keeps the stored total coin unchanged; this flow
			                 		   // has no dialog to dismiss.
			                 		   handleResponse(result, false);
			                 	   	}
			    	     };
			    	   
			    	     mytask.execute();
						}
					}

					@Override
					public void b() {
						// Makes a later c call skip the server request.
						adCompleted = "no"; 
					}
				});
									
			}
		});
		//INTRODUCTION - SHOWN ON FIRST OPEN
		if(openApp.equals("")){
			// The flag is written before the dialog is shown, so the intro appears only while the
			// stored OPEN_APP value is empty.
			SharedPreferences.Editor editorForOpen = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
			editorForOpen.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
			editorForOpen.apply();
			
			final Dialog intro = new Dialog(Stage166.this);
			intro.requestWindowFeature(Window.FEATURE_NO_TITLE);
			intro.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			intro.setContentView(R.layout.intro);
			intro.setCanceledOnTouchOutside(false);
			intro.setCancelable(false);
			intro.show();
			
			ImageView okButton = (ImageView) intro.findViewById(R.id.btn);
			okButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					intro.dismiss();
				}
			});
			
			// Unlike the other dialogs, the intro fills the whole screen height as well.
			intro.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
	}
	
	//CLEAR STAGE
	// saveTotalCoin: only the request sent after solving the puzzle stores the total coin count
	private void handleResponse(String response, boolean saveTotalCoin){

   		   // Reads the clearstages reply, saves user data to preferences, and ends this activity
   		   // by moving to Stage167 or Main_Menu. saveTotalCoin controls whether total_coin is
   		   // stored.
   		   String stageStatus;
   		   String coin = null;
   		   String status;
   		   String message;
   		   String remtime = null;
   		   try {
				// Dismissed first, so the spinner closes on every path, including a null reply and
				// a parse error.
				progressDialog.dismiss();
				// A null response comes only from an IOException in doInBackground.
				if (response == null) {
					Toast.makeText(Stage166.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
					return;
				}
				// The keys status, data and stagestatus must be present; getString throws
				// JSONException for a missing one, which leads to the toast below.
				JSONObject jsonObject = new JSONObject(response);

				status = jsonObject.getString("status");
				message = jsonObject.getString("data");
				stageStatus = jsonObject.getString("stagestatus");
				
				// stagetime is optional, so remtime stays null when it is absent.
				if(jsonObject.has("stagetime")){
					remtime = jsonObject.getString("stagetime");
				}
				// getString throws rather than returning null, so this branch is entered whenever
				// parsing got this far.
				if(jsonObject.getString("status") != null){
					if(Integer.parseInt(status) == 1){
						// FETCH UPDATED INFORMATION FOR USER AND SAVE IT TO SHARED REFERENCE
						JSONObject userJsonObject = new JSONObject(message);
						coin = userJsonObject.getString("amount");
						String totalCoin = userJsonObject.getString("total_coin");
						String conClearStage = userJsonObject.getString("clearstage");
						String conSkipStage = userJsonObject.getString("skipstage");
						SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
						// amount goes under the same key that onCreate shows in the earned label.
						editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", coin);
						if(saveTotalCoin){
							editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", totalCoin);
						}
						editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", conClearStage);
						editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP",conSkipStage);
						editor.apply();
						
						// stagestatus 1 moves on to Stage167; any other number stores the
						// remaining time and returns to Main_Menu.
						if(Integer.parseInt(stageStatus) == 1){
							Intent stageIntent = new Intent(Stage166.this, Stage167.class);
							startActivity(stageIntent);
							finish();
						} else {
							SharedPreferences.Editor editorTime = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
							// Stores null when the reply had no stagetime.
							editorTime.putString("play2earn.SHARED_PREFS.REMTIME", remtime);
							editorTime.apply();
							
							Intent stageIntent = new Intent(Stage166.this, Main_Menu.class);
							startActivity(stageIntent);
							finish();
						}
					} else {
						// A status other than 1 opens Stage167 without saving any user data.
						Intent stageIntent = new Intent(Stage166.this, Stage167.class);
						startActivity(stageIntent);
						finish();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Shown when a key is missing or the reply is not valid JSON; the activity stays
				// open.
				Toast.makeText(Stage166.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
			}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		// Returning true keeps the inflated menu visible.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			// The settings item is consumed with no action.
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pauses the puzzle view whenever the activity leaves the foreground, including while
		// DialogActivity is on top.
		jigsawView.pauseGame();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resumes the puzzle view each time the activity returns to the foreground.
		jigsawView.resumeGame();
	}
	
	//METHOD for FULLSCREEN ADS
		private void showInterstitial() {
		    // Show the ad if it's ready.
		    if (interstitialAd.isLoaded()) {
		    	// If the ad has not loaded yet, nothing is shown and the call just returns.
		    	interstitialAd.show();
		    }
		}
}
