/*
 * Runs stage nine of the puzzle game. A Stage_9Image view reports moves, elapsed seconds,
 * completion and timeout through a StageTickListener, and the activity mirrors these into text
 * fields and dialogs. Values read from the "play2earn.SHARED_PREFS" store in onCreate (user id,
 * amount, ad unit ids, first-open flag) feed the banner ad, the interstitial ads and the server
 * request. Clearing the stage, or tapping the next-stage icon, loads an interstitial whose
 * listener callbacks start an AsyncTask. That task posts a clearstages request (mode 0 or 1),
 * saves the returned values to preferences, then opens Stage10 or Main_Menu and finishes this
 * activity.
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
import com.drasadex.swappy.view1.Stage_9Image;
import com.drasadex.swappy.view1.StageTickListener;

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
 * Fields are shared between onCreate and the anonymous listeners and tasks it creates, so later
 * callbacks see whatever the most recent click stored in them.
 */
public class Stage9 extends Activity {
	
	ImageView menuIcon;
	private Stage_9Image jigsawView;
	private TextView levelText, stepText, timeText, earnedText;
	private SharedPreferences prefs;
	/**
	 * Loaded once in onCreate with "" as the default for missing keys. adChoice is written only by
	 * the next-stage ad listener's b() and d().
	 */
	String openApp,userId,bottomAdId,fullscreenAdId,signupAmount,adChoice;
	/**
	 * Created in each task's onPreExecute and dismissed in handleResult, so a second running task
	 * replaces the reference held by the first.
	 */
	private ProgressDialog progressDialog;
	AsyncTask<String, String, String> requestTask;
	/**
	 * Replaced on every clear or next-stage click; showInterstitialAd always acts on the newest
	 * instance.
	 */
	InterstitialAd interstitialAd;
	/**
	 * Built once for the banner and reused for every interstitial load.
	 */
	AdRequest adRequest;
	private ImageView menuButton,resetButton,nextStageButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stage9_screen);
		// A missing key yields "", so an empty openApp means the intro dialog below has never been
		// shown.
		prefs = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
		openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
		userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
		signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
		bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
		fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
		bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
		
		
		jigsawView = (Stage_9Image) findViewById(R.id.jigsawLayout);
		levelText = (TextView) findViewById(R.id.level);
		stepText = (TextView) findViewById(R.id.step);
		timeText = (TextView) findViewById(R.id.time);
		earnedText = (TextView) findViewById(R.id.earned);
		menuIcon =  (ImageView) findViewById(R.id.menu);
		// Shows the stored amount as-is, or an empty label when no amount has been saved yet.
		earnedText.setText(signupAmount);
		
		levelText.setText("09");
		
			
        
        // Instantiate an AdView view
		View adContainer = findViewById(R.id.adMobView);
		// The banner is created in code and added to the adMobView container. The cast below
		// requires that container to be a RelativeLayout.
		AdView adView = new AdView(this);
         adView.setAdSize(AdSize.g);
         adView.setAdUnitId(bottomAdId);
         ((RelativeLayout) adContainer).addView(adView);

         adRequest = new AdRequest.Builder().build();
         adView.loadAd(adRequest);
     
			menuIcon.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Opens DialogActivity on top of the stage without finishing it, so the puzzle
					// stays underneath.
					Intent i = new Intent(Stage9.this,DialogActivity.class);
					startActivity(i);	
				}
			});

		// The view drives all gameplay feedback through these four callbacks. Only onComplete
		// leads to the server request.
		jigsawView.setImageListener(new StageTickListener()
				{
					@Override
					public void onMove(int step) 
					{
						// Concatenating with "" turns the int into text; a step of 7 displays "7".
						stepText.setText(step + "");
					}

					@Override
					public void onTick(int second)
					{
						timeText.setText(second + "");
					}
					
					@Override
					public void onComplete()
					{
						// The dialog cannot be cancelled by back or an outside touch, so leaving
						// it requires the button flow below.
						final Dialog clearDialog = new Dialog(Stage9.this);
						clearDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						clearDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
						clearDialog.setContentView(R.layout.cleargame);
						clearDialog.setCanceledOnTouchOutside(false);
						clearDialog.setCancelable(false);
						
							clearDialog.show();
						
						final Button btn = (Button) clearDialog.findViewById(R.id.btn);
						final Button dummyBtn = (Button) clearDialog.findViewById(R.id.btndummy);
						
						// Counts down 10000 ms in 1000 ms ticks. Integer division shows whole
						// seconds left (4500 ms remaining displays "Wait for: 4"). When the timer
						// finishes, the real button appears and the placeholder is hidden.
						new CountDownTimer(10000,1000){
							
							@Override
							public void onFinish() {
								btn.setVisibility(View.VISIBLE);
								dummyBtn.setVisibility(View.GONE);
							}

							@Override
							public void onTick(long millisUntilFinished) {
								dummyBtn.setText("Wait for: "+(millisUntilFinished/1000));
								
							}
						}.start();
						
						
						btn.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Each tap builds a fresh interstitial and loads it with the
								// shared adRequest. The listener is attached right after loadAd,
								// on the same UI thread.
								interstitialAd = new InterstitialAd(Stage9.this);
			        			interstitialAd.setAdUnitId(fullscreenAdId);
			        			interstitialAd.loadAd(adRequest);
			        			
			        			interstitialAd.setAdListener(new AdListener()
			        			{
			        				@Override
			        				public void a()
			        				{
			        					// Delegates to showInterstitialAd, which shows the ad only
			        					// if it has loaded.
			        					showInterstitialAd();
			        				}
			      
			        				@Override
			        				public void c() 
			        				{
			        					// Starts the clear request with mode "0". b() below calls
			        					// c(), so both callbacks lead to this same request.
			        					requestTask = new AsyncTask<String, String, String>()
										{
											@Override
											protected void onPreExecute() 
											{
												super.onPreExecute();
												// The non-cancelable spinner blocks input until
												// handleResult dismisses it.
												progressDialog = new ProgressDialog(Stage9.this,R.style.StyledDialog);
												progressDialog.setIndeterminate(true);
												progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
												progressDialog.setCancelable(false);
												progressDialog.show();
											}

											@Override
											protected String doInBackground(String... params) 
											{
												// Runs on the background thread. execute() passes no
												// arguments, so params is empty and requestClear
												// ignores it.
												return requestClear(params);
											}

											@Override
											protected void onPostExecute(String result) 
											{
												handleResult(result);
											}
				     						
				     						// Sends a form-encoded POST and returns the full
				     						// response body, or null if any IOException occurs
				     						// while connecting, writing or reading.
				     						protected String requestClear(String... params) 
				     						{
													
													String responseStr = null;
													HttpURLConnection conn = null;
													try {
												         URL url = new URL("https://api.game-server.example/stages/");
												         conn = (HttpURLConnection) url.openConnection();
												         // Reads give up after 10 s and connecting after 15
												         // s; either timeout surfaces as an IOException and
												         // leads to a null result.
												         conn.setReadTimeout(10000);
												         conn.setConnectTimeout(15000); 
												         conn.setRequestMethod("POST");
												         conn.setDoInput(true);
												         conn.setDoOutput(true);

												         Uri.Builder builder = new Uri.Builder()
								                    		.appendQueryParameter("action", "clearstages")
								                    		.appendQueryParameter("uid", userId)
								                    		.appendQueryParameter("mode", "0")
								                    		.appendQueryParameter("stage", "9");

														// The body is the percent-encoded query, e.g.
														// action=clearstages&uid=<id>&mode=0&stage=9.
														String query = builder.build().getEncodedQuery();

														OutputStream os = conn.getOutputStream();
														BufferedWriter writer = new BufferedWriter(
												                new OutputStreamWriter(os, "UTF-8"));
														writer.write(query);
														writer.flush();
														// Closing the writer finishes the request body
														// before the response is read.
														writer.close();

												         // For HTTP error statuses getInputStream throws, so
												         // the catch below leaves responseStr null.
												         BufferedReader in=new BufferedReader(new InputStreamReader( conn.getInputStream()));
												        
												         StringBuilder sb = new StringBuilder();
												         String line = null;
												        
												           // Read Server Response
												           while((line = in.readLine()) != null)
												           {
												                   // Append server response in string
												                   sb.append(line + "\n");
												           }
												         
												           // Every line is stored with a trailing "\n", which
												           // JSONObject parsing tolerates.
												           in.close();
												           responseStr = sb.toString();
											      } 
												 catch (IOException e1) 
												 {
											         e1.printStackTrace();
											      }
												 finally
												 {
													if (conn != null)
													{
														// Runs on success and failure alike, releasing the
														// connection once the body has been read or the
														// request has failed.
														conn.disconnect();
													}
												 }

												
											return responseStr;
											}
				     						
				     						// Runs on the UI thread with the body from
				     						// requestClear.
				     						protected void handleResult(String result) 
											{
												try 
												{
													// Dismissed before the null check so the spinner
													// also closes when the request failed.
													progressDialog.dismiss();
													// No response when the request failed
													if(result == null)
													{
														Toast.makeText(Stage9.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
														return;
													}
													// status, data and stagestatus are required:
													// getString throws JSONException if any is absent,
													// which the catch turns into a toast. stagetime is
													// optional and stays null when missing.
													JSONObject jnresponse = new JSONObject(result);
													String status = jnresponse.getString("status");
													String data = jnresponse.getString("data");
													String stageStatus = jnresponse.getString("stagestatus");
													String reminderTime = null;
													if(jnresponse.has("stagetime"))
													{
														reminderTime = jnresponse.getString("stagetime");
													}
													if(jnresponse.getString("status") != null) 
													{
														int response = Integer.parseInt(status);
														// Only status 1 saves rewards. Any other number
														// skips the saving and goes straight to Stage10.
														if(response == 1)
														{
															// data holds a JSON object encoded as a string, so
															// it is parsed a second time; amount, total_coin,
															// clearstage and skipstage must all be present.
															JSONObject jndata = new JSONObject(data);
															String amount = jndata.getString("amount");
															String coins = jndata.getString("total_coin");
															String clearStage = jndata.getString("clearstage");
															String skipStage = jndata.getString("skipstage");
														
														//Save amount in app
															 
															 SharedPreferences.Editor editAmount = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
															 editAmount.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
															 editAmount.putString("play2earn.SHARED_PREFS.TOTAL_COIN", coins);
															 editAmount.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStage);
															 editAmount.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearStage);
															 
															 // apply() writes asynchronously, so the next
															 // activity may start before the values reach disk.
															 editAmount.apply();
														
															 // stagestatus 1 advances to Stage10. Any other value
															 // stores stagetime under REMTIME and returns to
															 // Main_Menu; for example, stagestatus "0" with
															 // stagetime present saves that time and opens the
															 // menu.
															 if(Integer.parseInt(stageStatus) == 1)
															 {
																 Intent i1 = new Intent(Stage9.this, Stage10.class);
																 // The clear dialog is dismissed before finish() so
																 // it does not outlive the activity.
																 clearDialog.dismiss();
																 startActivity(i1);
																 Stage9.this.finish();
															 }
															 else
															 {
																SharedPreferences.Editor editor1 = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
														 			editor1.putString("play2earn.SHARED_PREFS.REMTIME", reminderTime);
														 			editor1.apply();
														 			
																Intent i1 = new Intent(Stage9.this, Main_Menu.class);
																 clearDialog.dismiss();
																 startActivity(i1);
																 Stage9.this.finish();
															}
														}
														else
														{
															 // A non-1 status still moves on to Stage10, keeping
															 // the clear dialog from trapping the player.
															 Intent i1 = new Intent(Stage9.this, Stage10.class);
															 clearDialog.dismiss();
															 startActivity(i1);
															 Stage9.this.finish();
														}
													}
												}
												catch(JSONException e)
												{
													e.printStackTrace();
													Toast.makeText(Stage9.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
												}
											}
				     					};
				     					// Executing the task is the only way this path reaches the
				     					// server.
				     					requestTask.execute();
			        				}
			        				
			        				@Override
			        				public void d() {
			        					
			        				}

			       					@Override
			       					public void b() {
			       						c();
			       					}
			        			});
							}
						});
						
					
					
					
						// Width is set after show() so the dialog spans the screen horizontally
						// and wraps its content vertically.
						final Window window = clearDialog.getWindow();
						window.setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
					}

					@Override
					public void onTimeout()
					{
						// Shown when the view reports a timeout. Like the clear dialog, it can be
						// closed only through its button.
						final Dialog gameOverDialog = new Dialog(Stage9.this);
						gameOverDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						gameOverDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
						gameOverDialog.setContentView(R.layout.gameover);
						gameOverDialog.setCanceledOnTouchOutside(false);
						gameOverDialog.setCancelable(false);
						
							gameOverDialog.show();
						
						final Button btn = (Button) gameOverDialog.findViewById(R.id.btn);
						
						btn.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								gameOverDialog.dismiss();
								// Dismisses first, then asks the view to replay the same level.
								jigsawView.replayLevel();
							}
						});
						
						
						
						final Window window = gameOverDialog.getWindow();
						window.setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
					}
				});
		
		menuButton = (ImageView) findViewById(R.id.menuButton);
		menuButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // Returns to Main_Menu and finishes this stage, so back navigation does not
				 // return here.
				 Intent i1 = new Intent(Stage9.this, Main_Menu.class);
				 startActivity(i1);
				Stage9.this.finish();
			}
		});
		
		resetButton = (ImageView) findViewById(R.id.resetButton);
		
		resetButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hands the reset entirely to the puzzle view; no state in this activity changes.
				jigsawView.restartGame();
			}
		});
		
		nextStageButton = (ImageView) findViewById(R.id.nextstage);
		
		nextStageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Skipping ahead follows the same interstitial pattern as the clear button, but
				// the request here depends on adChoice.
				interstitialAd = new InterstitialAd(Stage9.this);
    			interstitialAd.setAdUnitId(fullscreenAdId);
    			interstitialAd.loadAd(adRequest);
    			
    			interstitialAd.setAdListener(new AdListener()
    			{
    				@Override
    				public void a()
    				{
    					showInterstitialAd();
    				}

					@Override
				public void b() {
					// b() records "no" and d() records "yes". c() below sends the request only
					// when the last recorded choice is "yes".
					adChoice = "no";
				}

				@Override
				public void d() {
					adChoice = "yes";
				}
					@Override
					public void c() {
						// With adChoice "no", c() does nothing and the player stays on this stage.
						if(adChoice.equals("yes"))
						{
						requestTask = new AsyncTask<String, String, String>()
						{
							@Override
							protected void onPreExecute() 
							{
								super.onPreExecute();
								progressDialog = new ProgressDialog(Stage9.this,R.style.StyledDialog);
								progressDialog.setIndeterminate(true);
								progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
								progressDialog.setCancelable(false);
								progressDialog.show();
							}

							@Override
							protected String doInBackground(String... params) 
							{
								return requestClear(params);
							}

							@Override
							protected void onPostExecute(String result) 
							{
								handleResult(result);
							}
     						
     						protected String requestClear(String... params) 
     						{
									
									String responseStr = null;
									HttpURLConnection conn = null;
									try {
								         URL url = new URL("https://api.game-server.example/stages/");
								         conn = (HttpURLConnection) url.openConnection();
								         conn.setReadTimeout(10000);
								         conn.setConnectTimeout(15000); 
								         conn.setRequestMethod("POST");
								         conn.setDoInput(true);
								         conn.setDoOutput(true);

								         Uri.Builder builder = new Uri.Builder()
				                    		.appendQueryParameter("action", "clearstages")
				                    		.appendQueryParameter("uid", userId)
				                    		.appendQueryParameter("mode", "1")
				                    		.appendQueryParameter("stage", "9");

										String query = builder.build().getEncodedQuery();

										OutputStream os = conn.getOutputStream();
										BufferedWriter writer = new BufferedWriter(
								                new OutputStreamWriter(os, "UTF-8"));
										writer.write(query);
										writer.flush();
										writer.close();

								         BufferedReader in=new BufferedReader(new InputStreamReader( conn.getInputStream()));
								        
								         StringBuilder sb = new StringBuilder();
								         String line = null;
								        
								           // Read Server Response
								           while((line = in.readLine()) != null)
								           {
								                   // Append server response in string
								                   sb.append(line + "\n");
								           }
								         
								           in.close();
								           responseStr = sb.toString();
							      } 
								 catch (IOException e1) 
								 {
							         e1.printStackTrace();
							      }
								 finally
								 {
									if (conn != null)
									{
										conn.disconnect();
									}
								 }

								
							return responseStr;
							}
     						
     						protected void handleResult(String result) 
							{
								try 
								{
									progressDialog.dismiss();
									// No response when the request failed
									if(result == null)
									{
										Toast.makeText(Stage9.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
										return;
									}
									JSONObject jnresponse = new JSONObject(result);
									String status = jnresponse.getString("status");
									String data = jnresponse.getString("data");
									String stageStatus = jnresponse.getString("stagestatus");
									String reminderTime = null;
									if(jnresponse.has("stagetime"))
									{
										reminderTime = jnresponse.getString("stagetime");
									}
									if(jnresponse.getString("status") != null) 
									{
										int response = Integer.parseInt(status);
										if(response == 1)
										{
											JSONObject jndata = new JSONObject(data);
											String amount = jndata.getString("amount");
											// Reading total_coin still makes it a required key: if
											// it is missing, getString throws and the user sees
											// the error toast.
											jndata.getString("total_coin");
											String clearStage = jndata.getString("clearstage");
											String skipStage = jndata.getString("skipstage");
										
										//Save amount in app
											 
											 SharedPreferences.Editor editAmount = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
											 // This path stores amount, skip and clear counts but
											 // leaves TOTAL_COIN unchanged.
											 editAmount.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
											 editAmount.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStage);
											 editAmount.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearStage);
											 
											 editAmount.apply();
										
											 // No clear dialog exists on this path, so only the
											 // activity is finished.
											 if(Integer.parseInt(stageStatus) == 1)
											 {
												 Intent i1 = new Intent(Stage9.this, Stage10.class);
												 startActivity(i1);
												 Stage9.this.finish();
											 }
											 else
											 {
												SharedPreferences.Editor editor1 = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
										 			editor1.putString("play2earn.SHARED_PREFS.REMTIME", reminderTime);
										 			editor1.apply();
										 			
												Intent i1 = new Intent(Stage9.this, Main_Menu.class);
												 startActivity(i1);
												 Stage9.this.finish();
											}
										}
										else
										{
											 Intent i1 = new Intent(Stage9.this, Stage10.class);
											 startActivity(i1);
											 Stage9.this.finish();
										}
									}
								}
								catch(JSONException e)
								{
									e.printStackTrace();
									Toast.makeText(Stage9.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
								}
							}
     					};
     					requestTask.execute();
						}
					}
    			});
			}
		});
		
		// The flag is saved before the intro dialog is shown, so the intro appears only on the
		// first open for this preference store.
		if(openApp.equals(""))
		{
			final SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
			 editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
			 
			 editor.apply();
			
			final Dialog introDialog = new Dialog(Stage9.this);
			introDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			introDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			introDialog.setContentView(R.layout.intro);
			introDialog.setCanceledOnTouchOutside(false);
			introDialog.setCancelable(false);
			
			introDialog.show();
			
			final ImageView btn = (ImageView) introDialog.findViewById(R.id.btn);
			
			btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					introDialog.dismiss();
				}
			});
			
			
			
			final Window window = introDialog.getWindow();
			// Unlike the other dialogs, the intro fills the whole screen in both directions.
			window.setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates menu_main; returning true lets the menu be shown.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) 
		{
			// The settings item is consumed here with no action; other items fall through to the
			// default handling.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Forwards the pause so the puzzle view can stop its own work while the activity is
		// hidden.
		jigsawView.pause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Forwards the resume so the view restarts what pause stopped.
		jigsawView.resume();
	}
	/**
	 * Guards against showing before the ad has loaded. It assumes interstitialAd was assigned by
	 * one of the click handlers.
	 */
	private void showInterstitialAd() {
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}
}
