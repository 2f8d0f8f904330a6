/*
 * Runs stage 177 of the puzzle game: the Stage_177Image view reports steps, elapsed time, game
 * over and stage clear through a GameListener, and the activity mirrors these into text views and
 * dialogs. Clearing the stage (after a ten second countdown) or pressing the skip button loads an
 * interstitial whose listener callbacks start an AsyncTask; the task calls postStageRequest with
 * mode "0" or "1" off the UI thread and passes the body to handleStageResponse. That method stores
 * the returned amounts in the "play2earn.SHARED_PREFS" preferences and opens Stage178 or
 * Main_Menu. The listeners share adRequest, interstitialAd, progressDialog and nextStageChoice,
 * and onPause and onResume pass the lifecycle on to the view.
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
import com.drasadex.swappy.view18.Stage_177Image;
import com.drasadex.swappy.view18.GameListener;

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

public class Stage177 extends Activity {
	private Stage_177Image jigsawView;
	private TextView stepText, timeText,levelText,earnedText;
	private ImageView menuButton,resetButton,nextStageButton;
	/**
	 * Replaced by a new instance on every next-button or skip click, and showAd reads whichever
	 * instance was created last.
	 */
	private InterstitialAd interstitialAd;
	/**
	 * Built once in onCreate and reused for the banner and for every interstitial load.
	 */
	AdRequest adRequest;
	/**
	 * An empty value means the intro dialog has not been shown yet; onCreate then stores "yes".
	 */
	String openApp;
	private ProgressDialog progressDialog;
	private SharedPreferences prefs;
	String userId,signupAmount,bottomAdId,fullscreenAdId;
	/**
	 * Set only by the skip listener's b() ("no") and d() ("yes"); that listener's c() posts the
	 * skip only when it holds "yes".
	 */
	String nextStageChoice;
	AsyncTask<String, String, String> clearTask;
ImageView menuIcon;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		 setContentView(R.layout.stage177_screen);
		 
		 // Data from Shared Preference
	      	prefs = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
	      	openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP","");
	      	userId = prefs.getString("play2earn.SHARED_PREFS.U_ID","");
	      	signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT","");
	      	bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM","");
	      	fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN","");
	      
    		// define components
			jigsawView = (Stage_177Image) findViewById(R.id.jigsawLayout);
	    	levelText = (TextView)findViewById(R.id.level);
			stepText = (TextView)findViewById(R.id.step);
			timeText = (TextView)findViewById(R.id.time);
			earnedText = (TextView)findViewById(R.id.earned);
			menuIcon = (ImageView)findViewById(R.id.menu);
		// add amount and level
			earnedText.setText(signupAmount);
			levelText.setText("177");
			
			// admob banner
			RelativeLayout placeholder = (RelativeLayout) findViewById(R.id.adMobView);
			AdView adView = new AdView(this);
			adView.setAdSize(AdSize.g);
			adView.setAdUnitId(bottomAdId);
			placeholder.addView(adView);
			// This request is also passed to each interstitial's loadAd later, so it must be built
			// before any click can happen.
			adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
			
			menuIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent menuIntent =  new Intent(Stage177.this,DialogActivity.class);
					startActivity(menuIntent);	
				}
			});
	    	// The view drives the game and calls back into these methods; they only update the UI
	    	// or open dialogs.
	    	jigsawView.setImageListener(new GameListener() {
				@Override
				public void onGameOver() {
		
					// show game over dialog
					final Dialog dialog =new Dialog(Stage177.this);
			    	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			    	dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			    	dialog.setContentView(R.layout.gameover);
			    	dialog.setCanceledOnTouchOutside(false);
			    	// Neither back nor an outside touch closes the dialog, so its button is the
			    	// only way out and it always restarts the game.
			    	dialog.setCancelable(false);
			    	dialog.show();
			    	Button btn =(Button)dialog.findViewById(R.id.btn);
			    	btn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							jigsawView.restart();
						}
					});
			    	dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				}
				@Override
				public void onStepChanged(int steps) {
						// Concatenating with "" turns the int into text for the TextView.
						stepText.setText(""+steps);
				}
				@Override
				public void onTimeChanged(int duration) {
						timeText.setText(""+duration);
				}
				@Override
				public void onStageCleared() {
					final Dialog dialog = new Dialog(Stage177.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
					dialog.setContentView(R.layout.cleargame);
					dialog.setCanceledOnTouchOutside(false);
					dialog.setCancelable(false);
					dialog.show();
					final Button nextButton =(Button)dialog.findViewById(R.id.btn); 
					final Button dummyButton =(Button)dialog.findViewById(R.id.btndummy); 
					// Runs for 10000 ms and ticks every 1000 ms; integer division turns, for
					// example, 9400 ms left into "Wait for: 9".
					CountDownTimer cd = new CountDownTimer(10000, 1000) {
					     public void onTick(long millisUntilFinished) {
					    	 dummyButton.setText("Wait for: "+millisUntilFinished/1000);
					     }
					     public void onFinish() {
					    	
					    		// When the countdown ends, the real next button replaces the dummy
					    		// countdown button.
					    		nextButton.setVisibility(View.VISIBLE);
					    		dummyButton.setVisibility(View.GONE);
					    	
					    	
					     }
					  };
					  cd.start();
					  nextButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// A fresh interstitial is created and loaded with the shared
							// adRequest, and its listener is attached after loadAd.
							interstitialAd= new InterstitialAd(Stage177.this);
					    	interstitialAd.setAdUnitId(fullscreenAdId);
					    	interstitialAd.loadAd(adRequest);
					    	interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
				   			 @Override
				   			 public void a() {
				   				  // showAd checks isLoaded first, so this call shows nothing if
				   				  // the ad is not ready.
				   				  showAd();
				   			 }
				   			 @Override
				   			 public void c() {
				   				// Posts the clear with mode "0"; b() below simply calls c(), so
				   				// either callback leads to this same request.
				   				clearTask = new AsyncTask<String, String, String>() {
				   	    			
				   	    			@Override
				   	    			protected void onPostExecute(String response) {
				   	    				
				   	    				// Passing false makes handleStageResponse also store
				   	    				// TOTAL_COIN.
				   	    				handleStageResponse(response, false);
				   	    				if (isFinishing()) {
				   	    					dialog.dismiss();
				   	    				}
				   	    			}
				   	    			@Override
				   	    			protected void onPreExecute() {
				   	    				super.onPreExecute();
				   	    				
				   	    				// Created before the request and dismissed in
				   	    				// handleStageResponse; it cannot be cancelled, so the user
				   	    				// waits for the reply.
				   	    				progressDialog = new ProgressDialog(Stage177.this,R.style.StyledDialog);
				   	    				progressDialog.setIndeterminate(true);
				   	    				progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
				   	    				progressDialog.setCancelable(false);
				   	    				progressDialog.show();
				   	    			}
				   	    			
				   	    			@Override
				   	    			protected String doInBackground(String... params) {
		
				   	    				// Runs on a background thread because Android rejects
				   	    				// network calls on the main thread.
				   	    				return postStageRequest("0");
				   	    			}
				   	    		};
				   	    		clearTask.execute();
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
					dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				}
			});
			
	    	menuButton = (ImageView)findViewById(R.id.menuButton);
			menuButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Unlike menuIcon, which opens DialogActivity on top of this screen, this
					// button goes to Main_Menu and finishes the stage.
					Intent menuIntent = new Intent(Stage177.this,Main_Menu.class);
	    			startActivity(menuIntent);
	    			finish();
				}
			});
			
			resetButton = (ImageView)findViewById(R.id.resetButton);
			resetButton.setOnClickListener(new View.OnClickListener() {
		
		@Override
				
				public void onClick(View v) {
					
		
					jigsawView.reset();
				}
			});
			nextStageButton = (ImageView)findViewById(R.id.nextstage);
			nextStageButton.setOnClickListener(new View.OnClickListener() {
			@Override
		public void onClick(View v) {
			// skip the stage after the interstitial ad
	    	interstitialAd= new InterstitialAd(Stage177.this);
	    	interstitialAd.setAdUnitId(fullscreenAdId);
	    	interstitialAd.loadAd(adRequest);
	    	interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
   			 @Override
   			 public void a() {
   				  showAd();
   			 }
   			 @Override
   			 public void c() {
   				// The string literal is on the left of the comparison, so a null nextStageChoice
   				// would throw here; d() or b() must have run first for the post to be decided.
   				if ( nextStageChoice.equals("yes")) {
   					clearTask = new AsyncTask<String, String, String>() {
   		    			@Override
   		    			protected void onPostExecute(String response) {
   		    				// Passing true keeps the stored TOTAL_COIN unchanged.
   		    				handleStageResponse(response, true);
   		    			}
   		    			@Override
   		    			protected void onPreExecute() {
   		    				super.onPreExecute();
   		    				progressDialog = new ProgressDialog(Stage177.this,R.style.StyledDialog);
   		    				progressDialog.setIndeterminate(true);
   		    				progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
   		    				progressDialog.setCancelable(false);
   		    				progressDialog.show();
   		    			}
   		    			@Override
   		    			protected String doInBackground(String... params) {
   		    				return postStageRequest("1");
   		    			}
   		    		};
   		    		clearTask.execute();
   				}
   			 }
   			 @Override
   			 public void b() {
   				 nextStageChoice = "no";
   			}
   			 @Override
   			 public void d() {
   				 nextStageChoice = "yes";
   			}
   		 });
			}
		});
		
			// show intro on first launch
			if(openApp.equals("")){
			   
			   	     SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
				      // The flag is written before the dialog appears, so the intro is shown once
				      // even if the user leaves without pressing OK.
				      editor.putString("play2earn.SHARED_PREFS.OPEN_APP","yes");
				      editor.apply();
				      
					final Dialog dialog =new Dialog(Stage177.this);
			    	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			    	dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			    	dialog.setContentView(R.layout.intro);
			    	dialog.setCanceledOnTouchOutside(false);
			    	dialog.setCancelable(false);
			    	dialog.show();
			    	ImageView okButton =(ImageView)dialog.findViewById(R.id.btn);
			    	okButton.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.dismiss();				
						}
					});
			    	// Unlike the other dialogs, which wrap their content, this one fills the whole
			    	// screen.
			    	dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);}
	    	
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
		// Handle action bar item clicks here.
		int id = item.getItemId();
		// The settings item is consumed here without any further action.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Passes the pause to the jigsaw view; onResume below passes the matching resume.
		jigsawView.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		jigsawView.resume();
	}
	private void showAd() {
		
		// If the ad has not loaded, nothing is shown and the flow continues only through the
		// listener's callbacks.
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
		
	}
	// mode "0" clears the stage, mode "1" skips it
	String postStageRequest(String mode) {
		HttpURLConnection conn = null;
		try{
		      URL url = new URL("https://www.gameserver.example/swappy/");
		      conn = (HttpURLConnection) url.openConnection();
		      // The read times out after 10 s and the connect after 15 s; either one throws an
		      // IOException and leads to the null return.
		      conn.setReadTimeout(10000 /*milliseconds*/);
		      conn.setConnectTimeout(15000 /* milliseconds */);
		      conn.setRequestMethod("POST");
		      conn.setDoInput(true);
		      conn.setDoOutput(true);
		      // Builds a form-encoded body such as action=clearstages&uid=...&mode=0&stage=177;
		      // getEncodedQuery returns it without a leading "?".
		      Uri.Builder builder = new Uri.Builder()
		              .appendQueryParameter("action", "clearstages")
		              .appendQueryParameter("uid", userId)
		              .appendQueryParameter("mode", mode)
		              .appendQueryParameter("stage", "177");
		      String query = builder.build().getEncodedQuery();
		      OutputStream os = conn.getOutputStream();
		      BufferedWriter writer = new BufferedWriter(
		              new OutputStreamWriter(os, "UTF-8"));
		      writer.write(query);
		      writer.flush();
		      writer.close();
		      BufferedReader in=new BufferedReader(new InputStreamReader(conn.getInputStream()));
		      StringBuilder response = new StringBuilder();
		      String inputLine;
		      // Each line gets "\n" appended, so the returned body always ends with a newline
		      // unless it is empty.
		      while ((inputLine = in.readLine()) != null) {
		      response.append(inputLine);
		      response.append("\n");
		      }
		      in.close();
		   	      return response.toString();
		 }
		catch(IOException e)
		{
		      e.printStackTrace();
		    }
		finally
		{
			if (conn != null) {
				conn.disconnect();
			}
		}
		// Reached only after an IOException; handleStageResponse turns this null into a "server
		// unreachable" toast.
		return null;
		  
	} 
	/**
	 * Runs on the UI thread from onPostExecute and dismisses the progress dialog before anything
	 * else, so the spinner closes on every outcome.
	 */
	protected void handleStageResponse(String response, boolean skipped) {
		try {
			progressDialog.dismiss();
			if (response == null) {
				Toast.makeText(Stage177.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
				return;
			}
			// "status", "data" and "stagestatus" are required, and getString throws JSONException
			// if any is missing; "stagetime" is optional and stays null when absent.
			JSONObject jsonObject = new JSONObject(response);
			String statusCode = jsonObject.getString("status");
			String data = jsonObject.getString("data");
			String stageStatus = jsonObject.getString("stagestatus");
			String stageTime = null;
			if (jsonObject.has("stagetime")) {
				stageTime = jsonObject.getString("stagetime");
			}
			if (jsonObject.getString("status") != null) {
				// A status of 1 stores the values and picks the next screen from stagestatus; any
				// other number goes straight to Stage178.
				switch (Integer.parseInt(statusCode)) {
				case 1:
					// "data" holds a nested JSON object as a string, which is parsed again to read
					// the amount and stage counters.
					JSONObject jsonObject2 = new JSONObject(data);
					String amount = jsonObject2.getString("amount");
					String totalCoin = jsonObject2.getString("total_coin");
					String clearstage = jsonObject2.getString("clearstage");
					String skipstage = jsonObject2.getString("skipstage");
					SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
				      editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT",amount);
				      // A skip stores the clear and skip counters but leaves TOTAL_COIN unchanged,
				      // while a clear stores all three.
				      if (skipped) {
				      editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP",skipstage);
				      editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR",clearstage);
				      } else {
				      editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN",totalCoin);
				      editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP",skipstage);
				      editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR",clearstage);
				      }
				      editor.apply();
					
					
					// A stagestatus of 1 opens Stage178; any other value saves stagetime as
					// REMTIME (null when the key was absent) and returns to Main_Menu.
					if(Integer.parseInt(stageStatus)==1){
						// goto next stage
						 	Intent trialIntent = new Intent(Stage177.this,Stage178.class);
			               	startActivity(trialIntent);
			               	finish();
					} 
					else{
						// save remaining stage time
						SharedPreferences.Editor editor1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
					      editor1.putString("play2earn.SHARED_PREFS.REMTIME",stageTime);
					      editor1.apply();
					      
					      Intent menuIntent = new Intent(Stage177.this,Main_Menu.class);
							startActivity(menuIntent);
							finish();	
					}
					break;
				// Other status codes open Stage178 without writing any preferences.
				default:
					
					 	Intent trialIntent = new Intent(Stage177.this,Stage178.class);
		               	startActivity(trialIntent);
		               	finish();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(Stage177.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
		}
		
	}

}
