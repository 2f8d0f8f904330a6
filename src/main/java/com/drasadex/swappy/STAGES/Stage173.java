/*
 * Runs the puzzle stage numbered 173. It reads saved user values from shared preferences, places a
 * banner ad and hooks a listener into the puzzle view; the listener updates the step and time
 * labels and shows the game-over and stage-cleared dialogs. Clearing the stage, after a 10-second
 * wait, or tapping the next-stage button loads an interstitial whose listener callbacks start an
 * AsyncTask. That task POSTs a "clearstages" request with mode "0" or "1" to the game server, and
 * its JSON reply updates stored counters and decides whether Stage174 or Main_Menu opens next.
 * Both flows write to the shared interstitialAd, task and progressDialog fields, and both reuse
 * the one adRequest.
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
import com.drasadex.swappy.view18.Stage_173Image;
import com.drasadex.swappy.view18.StageListener;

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

public class Stage173 extends Activity
{
	
	/**
	 * Puzzle view for this stage; the activity forwards pause, resume and reset to it, and its
	 * listener calls back into the dialogs below.
	 */
	private Stage_173Image jigsawView;
	private TextView levelText;
	private TextView stepText;
	private TextView timeText;
	private TextView earnedText;
	private ImageView menuButton;
	private ImageView resetButton;
	private ImageView nextButton;
	ImageView menuIcon;
	/**
	 * Opened once in onCreate and read for the cached values below; the response handlers open the
	 * same file again to write.
	 */
	private SharedPreferences prefs;
	/**
	 * An empty value (the default when the key is missing) marks the first launch and triggers the
	 * intro dialog at the end of onCreate.
	 */
	String openApp;
	String userId;
	/**
	 * Shown in the earned label; a successful server reply overwrites the stored copy.
	 */
	String signupAmount;
	/**
	 * Ad unit ids read from preferences, empty strings when never stored.
	 */
	String bottomAdId;
	String fullscreenAdId;
	/**
	 * Set only by the next-button interstitial listener, "no" from b() and "yes" from d(); its c()
	 * sends the server request only when this is "yes".
	 */
	String adAccepted;
	/**
	 * Created in each task's onPreExecute and dismissed in handleRes, so it always holds the
	 * dialog of the most recent request.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Holds the last started request task; each tap that reaches a send replaces it.
	 */
	AsyncTask<String, String, String> task;
	
	/**
	 * Recreated on every ok or next tap; showAd reads whichever instance was assigned last.
	 */
	InterstitialAd interstitialAd;
	/**
	 * Built once here and reused for the banner and for every interstitial load.
	 */
	AdRequest adRequest;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.stage173_screen);
	    
	    //TEXT, ICONS
	    prefs = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
	    // Each key defaults to "", so a missing value becomes an empty string and never null.
	    openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
		userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
		signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
		bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
		fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
	    
	    jigsawView = (Stage_173Image)findViewById(R.id.jigsawLayout);
	    levelText = (TextView)findViewById(R.id.level);
	    stepText = (TextView)findViewById(R.id.step);
	    timeText = (TextView)findViewById(R.id.time);
	    earnedText = (TextView)findViewById(R.id.earned);
	    menuIcon = (ImageView)findViewById(R.id.menu);
	    
	    earnedText.setText(signupAmount);
	    // The level label is fixed because this activity serves only stage 173.
	    levelText.setText("173");
	    
	    
	    //ADD
	    View sponsoredAdView = findViewById(R.id.adMobView);
	    // The banner is built in code and added as a child of the adMobView placeholder, which is
	    // cast to RelativeLayout.
	    AdView mAdView = new AdView(this);
	    mAdView.setAdSize(AdSize.g);
	    mAdView.setAdUnitId(bottomAdId);
	    ((RelativeLayout)sponsoredAdView).addView(mAdView);
	    adRequest = new AdRequest.Builder().build();
	    mAdView.loadAd(adRequest);
	    
		//MENU ICON
	    menuIcon.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) 
			{
				// Opens DialogActivity without finish(), so this stage stays on the back stack
				// under it.
				Intent menuscreen = new Intent(Stage173.this,
						 DialogActivity.class); startActivity(menuscreen);
			}
        });
	    
	    jigsawView.setImageListener(new StageListener() {
            @Override
            public void onGameOver() {
                // Game-over dialog: it cannot be cancelled by touch or back, so its button is the
                // only way to close it.
                final Dialog dialog = new Dialog(Stage173.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.show();

                Button btn = (Button) dialog.findViewById(R.id.btn);
    			btn.setOnClickListener(new OnClickListener() 
                {
    				@Override
    				public void onClick(View v) 
    				{
    			    	dialog.dismiss();
    			    	// Dismissed first, then the puzzle view restarts the game.
    			    	jigsawView.restartGame();
                    }
                });
    			// Width is set after show(), so the layout applies to the window that already
    			// exists.
    			dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            }

            @Override
			public void onStepChanged(int step)
			{
				// The int is turned into a String; passing a bare int to setText would be read as
				// a string resource id.
				stepText.setText(step+"");
			}
            
            @Override
            public void onTimeChanged(int sec) {
                // Same conversion as the step label, for the seconds count.
                timeText.setText(sec+"");
            }
            
            @Override
    		public void onStageCleared() 
            {
                // Stage-cleared dialog, also not cancellable; it stays open until a server reply
                // leads to another screen.
                final Dialog dialog = new Dialog(Stage173.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.show();
				
                // okbtn is only made visible in the timer's onFinish; until then dummybtn shows
                // the countdown.
                final Button okbtn = (Button) dialog.findViewById(R.id.btn);
                final Button dummybtn = (Button) dialog.findViewById(R.id.btndummy);
                
				// the continue button only appears after the countdown ends
				new CountDownTimer(10000, 1000)
                {
                      public void onTick(long millisUntilFinished) 
                      {
                          // Integer division drops the remainder, e.g. 9400 ms left shows "Wait
                          // for: 9".
                          dummybtn.setText("Wait for: " + (millisUntilFinished / 1000));
                      }
                      public void onFinish() 
                      {
                    	 // After 10 seconds the countdown button is removed and the real button
                    	 // shown in its place.
                    	 okbtn.setVisibility(View.VISIBLE);
                         dummybtn.setVisibility(View.GONE);
                      }
                  }.start();
                   

                okbtn.setOnClickListener(new OnClickListener() 
                {
    				@Override
    				public void onClick(View v) 
    				{
    						// A fresh interstitial is loaded with the shared adRequest; its
    						// listener decides when the mode "0" request is sent.
    						interstitialAd = new InterstitialAd(Stage173.this);
    						interstitialAd.setAdUnitId(fullscreenAdId);  
    						interstitialAd.loadAd(adRequest);
    						interstitialAd.setAdListener(new AdListener() {

    							@Override
    							public void c() {
    								// The request runs off the UI thread; onPreExecute shows the
    								// progress dialog and onPostExecute hands the reply to
    								// handleRes.
    								task = new AsyncTask<String, String, String>(){

    									@Override
    									protected String doInBackground(String... params) {
    										String resulttt = null;
    										
    										HttpURLConnection connection = null;
    										try {
    											URL url = new URL(
    													"https://www.game-server.example/swappy/");
    											connection = (HttpURLConnection) url
    													.openConnection();
    											// Read timeout 10 s and connect timeout 15 s; an
    											// expiry throws an IOException, which ends with a
    											// null result.
    											connection.setReadTimeout(10000 /* milliseconds */);
    											connection.setConnectTimeout(15000 /* milliseconds */);
    											connection.setRequestMethod("POST");
    											connection.setDoInput(true);
    											connection.setDoOutput(true);

    											// The body is form-encoded, e.g.
    											// "action=clearstages&uid=<userId>&mode=0&stage=173";
    											// mode "0" marks this as the stage-cleared path.
    											Uri.Builder builder = new Uri.Builder()
    													.appendQueryParameter("action", "clearstages")
    													.appendQueryParameter("uid", userId)
    													.appendQueryParameter("mode",  "0")
    													.appendQueryParameter("stage",  "173");

    											String query = builder.build().getEncodedQuery();
    											
    											OutputStream os = connection.getOutputStream();

    											BufferedWriter writer = new BufferedWriter(
    													new OutputStreamWriter(os, "UTF-8"));
    											writer.write(query);
    											writer.flush();
    											// The writer is closed before the response is read,
    											// which completes the request body.
    											writer.close();

    											BufferedReader reader = new BufferedReader(
    													new InputStreamReader(
    															connection.getInputStream()));
    											StringBuilder sb = new StringBuilder();
    											String line = null;

    											// Read Server Response
    											while ((line = reader.readLine()) != null) {
    												// Append server response in string
    												sb.append(line).append("\n");
    											}
    											reader.close();
    											resulttt = sb.toString();
    										} catch (IOException e) {
    											e.printStackTrace();
    											// A null result tells handleRes the server could not
    											// be reached.
    											resulttt = null;
    										} finally {
    											// Runs on success and on failure, so the connection
    											// is always released.
    											if (connection != null) {
    												connection.disconnect();
    											}
    										}
    										return resulttt;
    									}
    									
    									@Override
    									protected void onPostExecute(String resultt) {
    										// onPostExecute runs on the UI thread, which lets
    										// handleRes touch dialogs and start activities.
    										handleRes(resultt);
    									}
    									
    									@Override
    									protected void onPreExecute() {
    										super.onPreExecute();
    										// Not cancellable, so the user waits until handleRes
    										// dismisses it.
    										progressDialog = new ProgressDialog(
    												Stage173.this,
    												R.style.StyledDialog);
    										progressDialog.setIndeterminate(true);
    										progressDialog
    												.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
    										progressDialog.setCancelable(false);
    										progressDialog.show();
    									}
    									
    									// "status", "data" and "stagestatus" are required, and a
    									// missing one throws JSONException; "stagetime" is
    									// optional and stays null when absent.
    									protected void handleRes(String resss){
    										try
    				    					{
    				    						progressDialog.dismiss();
    				    						if (resss == null)
    				    						{
    				    							Toast.makeText(Stage173.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
    				    							return;
    				    						}
    				    						JSONObject response = new JSONObject(resss);
    				    						String status = response.getString("status");
    				    						String data = response.getString("data");
    				    						String stageStat = response.getString("stagestatus");
    				    						String stageTime = null;
    				    						if(response.has("stagetime"))
    				    						{
    				    							stageTime = response.getString("stagetime");
    				    						}
    				    						
    				    							if(response.getString("status")!=null) 
    				    							{
    				    								// A status of "1" means the reply's data is applied;
    				    								// any other value goes straight to Stage174.
    				    								if(Integer.parseInt(status)==1)
    				    								{
    				    									// "data" arrives as a JSON string and is parsed a
    				    									// second time to read the four counters.
    				    									JSONObject response1 = new JSONObject(data);
    				    									String amount1 =	response1.getString("amount");
    				    									String total_Coin = response1.getString("total_coin");
    				    									String clear_Stage = response1.getString("clearstage");
    				    									String skip_Stage = response1.getString("skipstage");
    				    									
    				    									SharedPreferences.Editor editor22 = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
    				    									editor22.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount1);
    				    									editor22.putString("play2earn.SHARED_PREFS.TOTAL_COIN", total_Coin);
    				    									editor22.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clear_Stage);
    				    									editor22.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skip_Stage);
    				    									// apply() writes asynchronously, which is enough
    				    									// because only later screens read these keys.
    				    									editor22.apply();
    				    									
    				    									
    				    									// A stagestatus of "1" opens the next stage; any
    				    									// other value stores the remaining time and returns
    				    									// to the main menu.
    				    									if(Integer.parseInt(stageStat)==1)
    		    											{
    				    										Intent inn = new Intent(Stage173. this,
    				    												Stage174. class);
    				    										// The cleared dialog is dismissed before this
    				    										// activity finishes.
    				    										dialog.dismiss();
    				    										startActivity(inn);
    				    										finish();
    		    											}
    				    									else
    		    											{
    		    												SharedPreferences.Editor editor1 = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
   			    												// If "stagetime" was absent, stageTime is null, and
   			    												// putting null removes the key.
   			    												editor1.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
   			    												editor1.apply();
    		    												
    		    												Intent inn1 = new Intent(Stage173. this,
    		    														Main_Menu. class);
    		    												dialog.dismiss();
    		    												startActivity(inn1);
    		    												finish();
    		    											}
    				    								}
    				    							else
    				    								{
    				    									// A status other than "1" still advances to
    				    									// Stage174, without updating any stored values.
    				    									Intent inn = new Intent(Stage173. this,
    			    												Stage174. class);
    			    										dialog.dismiss();
    			    										startActivity(inn);
    			    										finish();
    				    								}
    				    								}
    				    					}
    				    					catch (JSONException e)	
    				    					{
    				    						// On malformed JSON the dialog stays open with okbtn
    				    						// visible, so the user can tap to send again.
    				    						e.printStackTrace();
    				    						Toast.makeText(Stage173.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
    				    					}
    									}
    								};
    								// Executes with no parameters; doInBackground takes all its
    								// input from fields.
    								task.execute();
    							}

    							@Override
    							public void d() {
    								
    							}

    							@Override
    							public void a() {
    								// a() shows the interstitial, if it has loaded.
    								showAd();
    							}

    							@Override
    							public void b() {
    								// b() starts the same request as c(), so either callback leads
    								// to the mode "0" send.
    								c();
    							}
    							
    						
    			                
    			            });
                    }
                });
                
    			// Sized after show(), as with the game-over dialog.
    			dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            }
	    	
        });
	    
	    menuButton = (ImageView) findViewById(R.id.menuButton);
	    menuButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Leaves the stage for the main menu and finishes this activity, so back does not
				// return here.
				Intent intent = new Intent(Stage173.this, Main_Menu.class);
				startActivity(intent);
				finish();
            }
        });

	    resetButton = (ImageView) findViewById(R.id.resetButton);
	    resetButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Forwards to the view's resetGame, which is separate from restartGame on game
				// over.
				jigsawView.resetGame();
            }
        });
	    
	    nextButton = (ImageView)findViewById(R.id.nextstage);
	    nextButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) 
			{
				
				// Same interstitial setup as the cleared dialog, but the request is only sent
				// after d() has set adAccepted to "yes".
				interstitialAd = new InterstitialAd(Stage173.this);
				interstitialAd.setAdUnitId(fullscreenAdId);  
				interstitialAd.loadAd(adRequest);
				interstitialAd.setAdListener(new AdListener() {

					@Override
					public void a() {
						showAd();
					}

					@Override
					public void b() {
						adAccepted = "no";
					}

					@Override
					public void d() {
						adAccepted = "yes";
					}

					@Override
					public void c() {
						// A "no" from b() skips the request, and nothing happens.
						if(adAccepted.equals("yes"))
						{
							
							task = new AsyncTask<String, String, String>(){

								@Override
								protected String doInBackground(String... params) {
									String resulttt = null;
									
									HttpURLConnection connection = null;
									try {
										URL url = new URL(
												"https://www.game-server.example/swappy/");
										connection = (HttpURLConnection) url
												.openConnection();
										connection.setReadTimeout(10000 /* milliseconds */);
										connection.setConnectTimeout(15000 /* milliseconds */);
										connection.setRequestMethod("POST");
										connection.setDoInput(true);
										connection.setDoOutput(true);

										Uri.Builder builder = new Uri.Builder()
												.appendQueryParameter("action", "clearstages")
												.appendQueryParameter("uid", userId)
												.appendQueryParameter("mode",  "1")
												.appendQueryParameter("stage",  "173");

										String query = builder.build().getEncodedQuery();
										
										OutputStream os = connection.getOutputStream();

										BufferedWriter writer = new BufferedWriter(
												new OutputStreamWriter(os, "UTF-8"));
										writer.write(query);
										writer.flush();
										writer.close();

										BufferedReader reader = new BufferedReader(
												new InputStreamReader(
														connection.getInputStream()));
										StringBuilder sb = new StringBuilder();
										String line = null;

										// Read Server Response
										while ((line = reader.readLine()) != null) {
											// Append server response in string
											sb.append(line).append("\n");
										}
										reader.close();
										resulttt = sb.toString();
									} catch (IOException e) {
										e.printStackTrace();
										resulttt = null;
									} finally {
										if (connection != null) {
											connection.disconnect();
										}
									}
									return resulttt;
								}
								
								@Override
								protected void onPostExecute(String resultt) {
									handleRes(resultt);
								}
								
								@Override
								protected void onPreExecute() {
									super.onPreExecute();
									progressDialog = new ProgressDialog(
											Stage173.this,
											R.style.StyledDialog);
									progressDialog.setIndeterminate(true);
									progressDialog
											.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
									progressDialog.setCancelable(false);
									progressDialog.show();
								}
								
								protected void handleRes(String resss){
									try
			    					{
			    						// Same required and optional keys as the cleared handler.
			    						progressDialog.dismiss();
			    						if (resss == null)
			    						{
			    							Toast.makeText(Stage173.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
			    							return;
			    						}
			    						JSONObject response = new JSONObject(resss);
			    						String status = response.getString("status");
			    						String data = response.getString("data");
			    						String stageStat = response.getString("stagestatus");
			    						String stageTime = null;
			    						if(response.has("stagetime"))
			    						{
			    							stageTime = response.getString("stagetime");
			    						}
			    						
			    							if(response.getString("status")!=null) 
			    							{
			    								if(Integer.parseInt(status)==1)
			    								{
			    									JSONObject response1 = new JSONObject(data);
			    									String amount1 =	response1.getString("amount");
			    									response1.getString("total_coin");
			    									String clear_Stage = response1.getString("clearstage");
			    									String skip_Stage = response1.getString("skipstage");
			    									
			    									// Stores amount, skip and clear counts; this path
			    									// does not store total_coin.
			    									SharedPreferences.Editor editor22 = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
			    									editor22.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount1);
			    									editor22.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skip_Stage);
			    									editor22.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clear_Stage);
			    									editor22.apply();
			    									
			    									
			    									// No cleared dialog exists on this path, so the
			    									// activity starts the next screen directly.
			    									if(Integer.parseInt(stageStat)==1)//display next stage directly
	    											{
			    										Intent inn = new Intent(Stage173. this,
			    												Stage174. class);
			    										startActivity(inn);
			    										finish();
	    											}
			    									else
	    											{
	    												SharedPreferences.Editor editor1 = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
		    											// Remaining time is stored before returning to the
		    											// menu, as in the cleared handler.
		    											editor1.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
		    											editor1.apply();
	    												
	    												Intent inn1 = new Intent(Stage173. this,
	    														Main_Menu. class);
	    												startActivity(inn1);
	    												finish();
	    											}
			    								}
			    							else
			    								{
			    									// Any status other than "1" advances to Stage174,
			    									// without storing anything.
			    									Intent inn = new Intent(Stage173. this,
		    												Stage174. class);
		    										startActivity(inn);
		    										finish();
			    								}
			    								}
			    					}
			    					catch (JSONException e)	
			    					{
			    						e.printStackTrace();
			    						// On a parse failure the user stays on this stage and can
			    						// tap next again.
			    						Toast.makeText(Stage173.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
			    					}
								}
							};
							// The request is sent only from inside the "yes" branch.
							task.execute();
						
						}
					}
					
				});
            }
		});
	    
		//FOR FIRST TIME ONLY
		if(openApp.equals(""))
		{
			// OPEN_APP is written before the intro is shown, so later launches skip it even if the
			// intro is never closed.
			SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
			editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
			editor.apply();
			
			// Full-screen intro dialog, closable only by its button.
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			dialog.setContentView(R.layout.intro);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.show();
			
			ImageView okbtn = (ImageView) dialog.findViewById(R.id.btn);
			okbtn.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					    dialog.dismiss();
				}
			});
			dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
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
	        int id = item.getItemId();
		// The settings item is consumed with no action; any other item goes to the default
		// handling.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The puzzle view is paused along with the activity, so its timer state follows the
		// lifecycle.
		jigsawView.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resumes the puzzle view whenever the activity comes back to the foreground.
		jigsawView.resume();
	}
	
	/**
	 * Called from each listener's a(); if the ad is not loaded yet, nothing is shown and no retry
	 * follows.
	 */
	private void showAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
