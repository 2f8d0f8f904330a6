/*
 * Runs puzzle stage 59. It reads the user id, balance and ad unit ids from shared preferences,
 * hosts a Stage_59Image puzzle view whose listener updates the move and time counters, and shows a
 * dialog when the puzzle is solved or the game is over. Finishing the clear dialog or pressing the
 * next button posts a "clearstages" request to the server on an AsyncTask, with mode 0 or 1. The
 * JSON reply is written back to the same preferences and decides whether Stage60 or Main_Menu
 * opens next. The puzzle view is paused and resumed with the activity, and an intro dialog appears
 * while the OPEN_APP flag is still empty.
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
import com.drasadex.swappy.view6.JigsawListener;
import com.drasadex.swappy.view6.Stage_59Image;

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
 * Activity for stage 59; all wiring happens in onCreate, and both server calls reuse the shared
 * fields below.
 */
public class Stage59 extends Activity 
{
	/**
	 * Handle to the "play2earn.SHARED_PREFS" file; the later writes reopen the same file by name
	 * rather than using this field.
	 */
	private SharedPreferences prefs;
    /**
     * Empty until the intro dialog has been shown once, because the empty-string default is what
     * triggers the intro at the end of onCreate.
     */
    String openAppFlag;
    String userId, signupAmount;
    /**
     * Ad unit ids read once at creation; the fullscreen id is applied to every new InterstitialAd
     * made on the ok or next clicks.
     */
    String bottomAdId, fullscreenAdId;
    /**
     * Shared by both clear tasks: each task's onPreExecute creates and shows it, and its
     * handleResult dismisses it.
     */
    private ProgressDialog progressDialog;
    /**
     * Written only by b() and d() of the next-button ad listener and compared with "yes" in that
     * listener's c().
     */
    String adResult;
    
    ImageView menuIcon;
    /**
     * Built once in onCreate and reused for the banner and for every interstitial load.
     */
    AdRequest adRequest;
    /**
     * Replaced on each ok or next click, so showInterstitial always acts on the most recently
     * created ad.
     */
    InterstitialAd interstitialAd;
    private Stage_59Image jigsawView;
	private TextView timeText, stepText, levelText, earnedText;
	private ImageView menuButton, resetButton, nextButton;
	/**
	 * Holds the most recently started clear task; each click builds a new one.
	 */
	AsyncTask<String, String, String> clearTask;
	

	/**
	 * Reads stored state, binds the views and installs every listener; nothing here contacts the
	 * server directly.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stage59_screen);
		
		// Every preference read and write in this activity goes through this file name, so the
		// keys below must stay identical in each place.
		prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);

		openAppFlag = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
		userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
		// The earned label shows the stored amount as it was at creation; a successful clear saves
		// a new amount but leaves this label unchanged.
		signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
		bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
		fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
		
		jigsawView = (Stage_59Image) findViewById(R.id.jigsawLayout);
		levelText = (TextView) findViewById(R.id.level);
		stepText = (TextView) findViewById(R.id.step);
		timeText = (TextView) findViewById(R.id.time);
		earnedText = (TextView) findViewById(R.id.earned);
		menuIcon = (ImageView) findViewById(R.id.menu);
		
		earnedText.setText(signupAmount);
		// Hard-coded to match the "stage" parameter of 59 sent in both requests.
		levelText.setText("59");
		
		View bottomBannerView = findViewById(R.id.adMobView);
		
		// The banner is created in code and added to the adMobView container, which the cast below
		// requires to be a RelativeLayout.
		AdView bottomBannerAd = new AdView(this);
		bottomBannerAd.setAdSize(AdSize.g);
		bottomBannerAd.setAdUnitId(bottomAdId);
		
		((RelativeLayout)bottomBannerView).addView(bottomBannerAd);
		
		adRequest = new AdRequest.Builder().build();
		bottomBannerAd.loadAd(adRequest);
		
		// Opens DialogActivity without finishing, so this stage stays on the back stack underneath
		// it.
		menuIcon.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) 
			{
				Intent menu = new Intent(Stage59.this, DialogActivity.class); 
				startActivity(menu);
			}
			
		});
		
		 // Receives puzzle events from the view: solve, move count, elapsed time and game over.
		 jigsawView.setImageListener(new JigsawListener() 
		 {
		      @Override
		      public void onPuzzleSolved() 
		      {	   
		    		// Clear dialog that neither the back key nor an outside touch can close, so
		    		// the only way forward is the ok button path.
		    		final Dialog dialog = new Dialog(Stage59.this);
		    		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		    		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		    		dialog.setContentView(R.layout.cleargame);
		    		dialog.setCanceledOnTouchOutside(false);
		    		dialog.setCancelable(false);
		    		dialog.show();
		    		
		    		final Button ok = (Button) dialog.findViewById(R.id.btn);
		    		final Button dummy = (Button) dialog.findViewById(R.id.btndummy);
		    		
		    		// Counts down 10000 ms with 1000 ms ticks; the seconds use integer division,
		    		// so 7400 ms left shows "Wait for: 7". When it finishes, the ok button appears
		    		// and the dummy button is removed.
		    		new CountDownTimer(10000, 1000)
		    		{

		    			@Override
		    			public void onTick(long millisUntilFinished)
		    			{
		    				dummy.setText("Wait for: "+millisUntilFinished/1000);
		    			}
		    			
		    			@Override
		    			public void onFinish() 
		    			{
		    				ok.setVisibility(View.VISIBLE);
		    				dummy.setVisibility(View.GONE);
		    			}
		    		}.start();
		    		
		    		// Each click creates and loads a new interstitial with the shared request; the
		    		// listener is attached after loadAd is called.
		    		ok.setOnClickListener(new View.OnClickListener() 
		    		{
		    			@Override
		    			public void onClick(View v)
		    			{
		    				interstitialAd = new InterstitialAd(Stage59.this);
		    	    		interstitialAd.setAdUnitId(fullscreenAdId);
		    	    		interstitialAd.loadAd(adRequest);
		    	    		
		    	    		interstitialAd.setAdListener(new AdListener()
		    	    		{
		    					
		    					@Override
		    					public void c() 
		    					{
		    						clearTask= new AsyncTask<String, String, String>()
		    				        {
		    				            @Override
		    				            protected String doInBackground(String... params) 
		    				            {
		    				            	// Stays null unless the whole request and read
		    				            	// succeed, and null is what handleResult treats as "no
		    				            	// response".
		    				            	String stageResponse = null;
		    				            	
		    				            	HttpURLConnection conn = null;
		    				            	try
		    				                {
		    				                    URL serverurl = null;
		    			        			    // POST with input and output enabled, so the form
		    			        			    // body can be written and the reply read on the same
		    			        			    // connection.
		    			        			    serverurl = new URL("https://www.stage-server.example/swappy/");
		    			        			    conn = (HttpURLConnection) serverurl.openConnection();
		    			        			    // A connect that takes over 15 s or a read stall
		    			        			    // over 10 s throws SocketTimeoutException; being an
		    			        			    // IOException, it is caught below and the result
		    			        			    // stays null.
		    			        			    conn.setReadTimeout(10000 /* milliseconds */);
		    			        			    conn.setConnectTimeout(15000 /* milliseconds */);
		    			        			    conn.setRequestMethod("POST");
		    			        			    conn.setDoInput(true);
		    			        			    conn.setDoOutput(true);
		    			        				
		    			        				// Produces a form body like
		    			        				// action=clearstages&uid=<userId>&mode=0&stage=59;
		    			        				// getEncodedQuery percent-encodes the values and
		    			        				// adds no leading '?'.
		    			        				Uri.Builder builder = new Uri.Builder()
		    			        						.appendQueryParameter("action", "clearstages").appendQueryParameter("uid", userId)
		    			        						.appendQueryParameter("mode", "0").appendQueryParameter("stage", "59");
		    			        							
		    			        			
		    			        				String query = builder.build().getEncodedQuery();
		    			        				OutputStream os = conn.getOutputStream();
		    			        				// Closing the writer also closes the output stream,
		    			        				// which completes the request body before the
		    			        				// response is requested.
		    			        				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
		    			        				writer.write(query);
		    			        				writer.flush();
		    			        				writer.close();
		    			        				 
		    			        				// HttpURLConnection throws IOException here for
		    			        				// status codes of 400 and above, so an error status
		    			        				// also ends with a null result.
		    			        				BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));             
		    			        				 
		    			        				StringBuilder sb = new StringBuilder();
		    			        				String output;
		    			        				 
		    			        				// Each line is joined back with "\n"; the JSON
		    			        				// parser ignores this whitespace.
		    			        				while((output = in.readLine()) != null) 
		    			        				{
		    			        				    sb.append(output);
		    			        				    sb.append("\n");
		    			        				}
		    			        				in.close();
		    			        				stageResponse = sb.toString();
		    				                }
		    				                catch(IOException exce)
		    				                {
		    				                    exce.printStackTrace();
		    				                }
		    				                finally
		    				                {
		    				                    // Runs on success and on failure, releasing the
		    				                    // connection in either case.
		    				                    if (conn != null)
		    				                    {
		    				                        conn.disconnect();
		    				                    }
		    				                }
		    				               	                 
		    				                // Both branches return stageResponse itself: either
		    				                // the full body or null after an IOException.
		    				                if(stageResponse!=null)
		    				                {
		    				                	return stageResponse;
		    				                }
		    				                
		    				                else
		    				                {
		    				                	return null;
		    				                }
		    				            }
		    				            
		    				            @Override
		    				            protected void onPreExecute()
		    				            {
		    				                super.onPreExecute();
		    				                // onPreExecute runs on the UI thread before
		    				                // doInBackground, so the spinner is visible for the
		    				                // whole request and cannot be cancelled.
		    				                progressDialog = new ProgressDialog(Stage59.this, R.style.StyledDialog);
		    			                    progressDialog.setIndeterminate(true);
		    			                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
		    				                progressDialog.setCancelable(false);
		    				                progressDialog.show();
		    				            }
		    				   
		    				            @Override
		    				            protected void onPostExecute(String result) 
		    				            {      
		    				                // Runs on the UI thread, which lets handleResult touch
		    				                // dialogs, toasts and start activities.
		    				                handleResult(result);  
		    				            }
		    				            
		    				            // Parses the reply and routes the user; every outcome
		    				            // first closes the progress dialog.
		    				            protected void handleResult(String result)	             
		    				            {
		    				            	String status = null, data = null, stageStatus = null, remTime = null;
		    				            
		    				            	try
		    				            	{
		    				            		// Dismissed before any check, so the spinner also
		    				            		// closes on a null reply or a JSON error.
		    				            		progressDialog.dismiss();
		    				            		
		    				            		// no response from the server
		    				            		if(result == null)
		    				            		{
		    				            			Toast.makeText(Stage59.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
		    				            			return;
		    				            		}
		    				            		
		    				            		// "status", "data" and "stagestatus" are required: a
		    				            		// missing key makes getString throw JSONException
		    				            		// and shows the toast below. "stagetime" is
		    				            		// optional, so remTime stays null without it.
		    				            		JSONObject json = new JSONObject(result);
		    				            		status = json.getString("status");
		    				            		data = json.getString("data");
		    				            		stageStatus = json.getString("stagestatus");
		    				            		
		    				            		if(json.has("stagetime"))
		    				            		{
		    				            			remTime = json.getString("stagetime");
		    				            		}
		    				            		
		    				       	         	if(json.getString("status")!=null)
		    				       	         	{
		    				       	         		// Only status 1 saves progress; any other number
		    				       	         		// goes straight to Stage60 without touching
		    				       	         		// preferences.
		    				       	         		if(Integer.parseInt(status)== 1)
		    				       	                {
		    				       	         			// "data" holds a second JSON document as a string
		    				       	         			// and is parsed again; it must contain amount,
		    				       	         			// total_coin, clearstage and skipstage.
		    				       	         			JSONObject clearDetail = new JSONObject(data);
		    				       	         			
		    				       	         			String amount = clearDetail.getString("amount");
		    				       	         			String totalCoin = clearDetail.getString("total_coin");
		    				       	         			String clearStage = clearDetail.getString("clearstage");
		    				       	         			String skipStage = clearDetail.getString("skipstage");
		    					                            
		    				       	         			// All four values go into one editor; apply saves
		    				       	         			// them in the background without blocking the UI
		    				       	         			// thread.
		    				       	         			SharedPreferences.Editor settings = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
		    				       	         			settings.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
		    				       	         			settings.putString("play2earn.SHARED_PREFS.TOTAL_COIN", totalCoin);
		    				       	         			settings.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearStage);
		    				       	         			settings.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStage);
		    				       	         			settings.apply();
		    				       	         			
		    				       	         			// stagestatus 1 moves on to Stage60; the clear
		    				       	         			// dialog is dismissed before finish so its window
		    				       	         			// does not outlive the activity.
		    				       	         			if(Integer.parseInt(stageStatus)==1)
		    				       	         			{	 
		    				   	         			    	Intent i = new Intent(Stage59.this, Stage60.class);
		    				   	         					dialog.dismiss();
		    				   	         					startActivity(i);
		    			                            		finish();
		    				       	         			 }
		    				   						 else
		    				   						 {
		    				   							 // Any other stagestatus stores the optional
		    				   							 // stagetime under REMTIME (null if the reply lacked
		    				   							 // it) and returns to Main_Menu.
		    				   							 SharedPreferences.Editor setTime = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
		    				   							 setTime.putString("play2earn.SHARED_PREFS.REMTIME", remTime);
		    				   							 setTime.apply();
		    				   							 
		    				   	                         Intent menu = new Intent(Stage59.this, Main_Menu.class);
		    				   	         				 dialog.dismiss();
		    				   	         				 startActivity(menu);
		    			                                 finish();
		    				   						 }
		    				       	         		}
		    				       	         		 else
		    					   					 {
		    				       	       	  			// A status other than 1 still advances to Stage60,
		    				       	       	  			// again closing the clear dialog before finishing.
		    				       	       	  			Intent i = new Intent(Stage59.this, Stage60.class);
		    					   	         			dialog.dismiss();
		    					   	         			startActivity(i);
		    				                         	finish();
		    					   					 }
		    		                         	}
		    										
		    		                        }
		    				            	
		    				            	catch(JSONException e)
		    				            	{
		    				            		e.printStackTrace();
		    				            		Toast.makeText(Stage59.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
		    				            	}
		    				            }
		    				        };
		    				       // Starts the task just built; clearTask then points to it until
		    				       // the next click replaces it.
		    				       clearTask.execute();
		    					}

		    					@Override
		    					public void a() 
		    					{
		    						showInterstitial();
		    					}

		    					@Override
		    					public void b() 
		    					{
		    						c();
											
		    					}

		    					@Override
		    					public void d() 
		    					{
		    						
		    					}
		    				});
		    	        }
		    			
		    		});

		    		// Called after show so that the dialog window spans the full screen width.
		    		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		     
		      }

				// Shows the move count as plain text; the "" + concatenation turns the int into a
				// string.
				@Override
				public void onStepChanged(int moves) 
				{
					stepText.setText("" + moves);
				}

				// Shows the seconds value from the view as plain text.
				@Override
				public void onTimeChanged(int seconds) 
				{
					timeText.setText("" + seconds);
				}

				// Game-over dialog that cannot be cancelled; its button is the only way to restart
				// the puzzle.
				@Override
				public void onGameOver() 
				{
					final Dialog dialog = new Dialog(Stage59.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					dialog.setContentView(R.layout.gameover);
					dialog.setCanceledOnTouchOutside(false);
					dialog.setCancelable(false);
					dialog.show();
						
					Button ok = (Button) dialog.findViewById(R.id.btn);
					
					ok.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) 
						{
							// Dismisses first, then restarts the puzzle view from its starting
							// state.
							dialog.dismiss();
							jigsawView.start();							
						}
					});
					
					// Same full-width layout as the clear dialog, applied after show.
					dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					
				}
			});
		
		 // Unlike menuIcon, this button finishes the stage after opening Main_Menu.
		 menuButton = (ImageView) findViewById(R.id.menuButton);
			menuButton.setOnClickListener(new OnClickListener() 
			{	 
				@Override
				public void onClick(View v) 
				{	
					Intent menu = new Intent(Stage59.this, Main_Menu.class); 
					startActivity(menu);
					finish();
				}
			});
			
			// Calls jigsawView.reset() and leaves the counters and dialogs to the view's listener
			// callbacks.
			resetButton = (ImageView) findViewById(R.id.resetButton);
			resetButton.setOnClickListener(new OnClickListener() 
			{	 
				@Override
				public void onClick(View v) 
				{
					jigsawView.reset();							
				}			
			});
			
			// Next button: loads a fresh interstitial and, through its listener, may send the mode
			// 1 request that skips the stage.
			nextButton = (ImageView) findViewById(R.id.nextstage);
			nextButton.setOnClickListener(new OnClickListener() 
			{	 
				@Override
				public void onClick(View v) 
				{
					interstitialAd = new InterstitialAd(Stage59.this);
		    		interstitialAd.setAdUnitId(fullscreenAdId);
		    		interstitialAd.loadAd(adRequest);
		    		
		    		interstitialAd.setAdListener(new AdListener()
		    		{
						
						// Sends the request only when adResult is "yes", a value that only d()
						// below sets; b() sets it to "no".
						@Override
						public void c() 
						{
							// the stage is skipped only when the ad was shown
							if(adResult.equals("yes"))
							{
				        		clearTask= new AsyncTask<String, String, String>()
						        {
						            @Override
						            protected String doInBackground(String... params) 
						            {
						            	String stageResponse = null;
						            	
						            	HttpURLConnection conn = null;
						            	try
						                {
						                    URL serverurl = null;
					        			    serverurl = new URL("https://www.stage-server.example/swappy/");
					        			    conn = (HttpURLConnection) serverurl.openConnection();
					        			    conn.setReadTimeout(10000 /* milliseconds */);
					        			    conn.setConnectTimeout(15000 /* milliseconds */);
					        			    conn.setRequestMethod("POST");
					        			    conn.setDoInput(true);
					        			    conn.setDoOutput(true);
					        				
					        				// Same form body as the clear path except mode=1, for
					        				// example
					        				// action=clearstages&uid=<userId>&mode=1&stage=59.
					        				Uri.Builder builder = new Uri.Builder()
					        						.appendQueryParameter("action", "clearstages").appendQueryParameter("uid", userId)
					        						.appendQueryParameter("mode", "1").appendQueryParameter("stage", "59");
					        							
					        			
					        				String query = builder.build().getEncodedQuery();
					        				OutputStream os = conn.getOutputStream();
					        				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
					        				writer.write(query);
					        				writer.flush();
					        				writer.close();
					        				 
					        				BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));             
					        				 
					        				StringBuilder sb = new StringBuilder();
					        				String output;
					        				 
					        				while((output = in.readLine()) != null) 
					        				{
					        				    sb.append(output);
					        				    sb.append("\n");
					        				}
					        				in.close();
					        				stageResponse = sb.toString();
						                }
						                catch(IOException exce)
						                {
						                    exce.printStackTrace();
						                }
						                finally
						                {
						                    if (conn != null)
						                    {
						                        conn.disconnect();
						                    }
						                }
						               	                 
						                if(stageResponse!=null)
						                {
						                	return stageResponse;
						                }
						                
						                else
						                {
						                	return null;
						                }
						            }
						            
						            @Override
						            protected void onPreExecute()
						            {
						                super.onPreExecute();
						                progressDialog = new ProgressDialog(Stage59.this, R.style.StyledDialog);
					                    progressDialog.setIndeterminate(true);
					                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
						                progressDialog.setCancelable(false);
						                progressDialog.show();
						            }
						   
						            @Override
						            protected void onPostExecute(String result) 
						            {      
						                handleResult(result);  
						            }
						            
						            protected void handleResult(String result)	             
						            {
						            	String status = null, data = null, stageStatus = null, remTime = null;
						            
						            	try
						            	{
						            		progressDialog.dismiss();
						            		
						            		// no response from the server
						            		if(result == null)
						            		{
						            			Toast.makeText(Stage59.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
						            			return;
						            		}
						            		
						            		// Same required keys as the clear path: a missing
						            		// status, data or stagestatus ends in the JSON toast.
						            		JSONObject json = new JSONObject(result);
						            		status = json.getString("status");
						            		data = json.getString("data");
						            		stageStatus = json.getString("stagestatus");
						            		
						            		if(json.has("stagetime"))
						            		{
						            			remTime = json.getString("stagetime");
						            		}
						            		
						       	         	if(json.getString("status")!=null)
						       	         	{
						       	         		// As on the clear path, a status other than 1 goes
						       	         		// to Stage60 without saving anything.
						       	         		if(Integer.parseInt(status)== 1)
						       	                {
						       	         			JSONObject clearDetail = new JSONObject(data);
						       	         			
						       	         			String amount = clearDetail.getString("amount");
						       	         			// The value is read but not stored, yet the key must
						       	         			// still be present or getString throws
						       	         			// JSONException.
						       	         			clearDetail.getString("total_coin");
						       	         			String clearStage = clearDetail.getString("clearstage");
						       	         			String skipStage = clearDetail.getString("skipstage");
							                            
						       	         			// The skip path saves amount, skip count and clear
						       	         			// count, but not total_coin.
						       	         			SharedPreferences.Editor settings = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
						       	         			settings.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
						       	         			settings.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStage);
						       	         			settings.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearStage);
						       	         			settings.apply();
						       	         			
						       	         			// There is no clear dialog on this path, so the
						       	         			// routing below only starts the next screen and
						       	         			// finishes.
						       	         			if(Integer.parseInt(stageStatus)==1)
						       	         			{	 
						   	         			    	Intent i = new Intent(Stage59.this, Stage60.class);
						   	         					startActivity(i);
					                            		finish();
						       	         			 }
						   						 else
						   						 {
						   							 // Stores the optional stagetime, null if absent,
						   							 // before returning to Main_Menu.
						   							 SharedPreferences.Editor setTime = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
						   							 setTime.putString("play2earn.SHARED_PREFS.REMTIME", remTime);
						   							 setTime.apply();
						   							 
						   	                         Intent menu = new Intent(Stage59.this, Main_Menu.class);
						   	         				 startActivity(menu);
					                                 finish();
						   						 }
						       	         		}
						       	         		 else
							   					 {
						       	       	  			Intent i = new Intent(Stage59.this, Stage60.class);
							   	         			startActivity(i);
						                         	finish();
							   					 }
				                         	}
												
				                        }
						            	
						            	catch(JSONException e)
						            	{
						            		e.printStackTrace();
						            		Toast.makeText(Stage59.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
						            	}
						            }       
						        };
						        // Runs only inside the "yes" branch; with any other adResult, c()
						        // does nothing.
						        clearTask.execute();
								
							}

							
						}

						@Override
						public void a() 
						{
							// Shows the interstitial only if it has finished loading.
							showInterstitial();

						}

						@Override
						public void b() 
						{
							// Marks the ad as not shown, so a later c() sends no skip request.
							adResult= "no";
						}

						@Override
						public void d() 
						{
							// The only place that sets "yes", which enables the skip request in
							// c().
							adResult = "yes";
						}
					});
		        }
			});
		
		
		// The flag is written before the intro is shown, so a later creation of this activity
		// finds "yes" and skips the intro.
		if(openAppFlag.equals(""))
		{
			SharedPreferences.Editor openApp = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
        	openApp.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            openApp.apply();
			
            // Intro dialog that cannot be cancelled; only its button closes it.
            final Dialog dialog = new Dialog(Stage59.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			dialog.setContentView(R.layout.intro);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.show();

			ImageView intro = (ImageView) dialog.findViewById(R.id.btn);
			intro.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					dialog.dismiss();
				}
			});
			// Unlike the other dialogs, the intro fills the screen in both directions.
			dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
	}
	
	/**
	 * Inflates menu_main and returns true so that the menu is displayed.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		int id = item.getItemId();
		// The settings item is consumed with no action; every other item goes to the default
		// handling.
		if (id == R.id.action_settings) 
		{
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Pauses the puzzle view along with the activity.
	 */
	@Override
	protected void onPause() 
	{
		super.onPause();
		jigsawView.pause();
	}
	 /**
	  * Resumes the puzzle view when the activity returns to the foreground.
	  */
	 @Override
	protected void onResume() 
	{
		 super.onResume();
		 jigsawView.resume();
	 }
	 
	/**
	 * Uses whichever InterstitialAd the latest ok or next click created and does nothing if it has
	 * not finished loading.
	 */
	private void showInterstitial() 
	{
    	   //display interstitial ad
		
    	   if (interstitialAd.isLoaded()) 
    	   {
    	        interstitialAd.show();
    	   } 
	}
}
