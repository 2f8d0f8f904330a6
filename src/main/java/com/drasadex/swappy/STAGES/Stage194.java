/*
 * Runs puzzle stage 194: it binds a Stage_194Image puzzle view to the labels for time, moves,
 * level and earnings, puts a banner ad at the bottom, and reacts to the puzzle's callbacks with
 * game-over and stage-cleared dialogs. Both the cleared dialog's button and the next-stage button
 * create an interstitial ad whose listener posts a "clearstages" request in a background
 * AsyncTask, with mode "0" or "1" respectively. The server's JSON reply is written to the shared
 * preferences file and decides whether the player moves on to Stage195 or goes back to Main_Menu.
 * Both request paths share the adRequest, interstitialAd, pDialog and mAuthTask fields, and a
 * stored OPEN_APP flag makes the intro dialog appear only while that key is still empty.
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
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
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
import com.drasadex.swappy.view20.Stage_194Image;
import com.drasadex.swappy.view20.StageListenerD;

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

public class Stage194 extends Activity {
	/**
	 * Puzzle view that reports ticks, moves, time-up and completion through the StageListenerD set
	 * in onCreate, and is paused, resumed, reset and restarted from here.
	 */
	private Stage_194Image jigsawView;
	private TextView levelText;
	private TextView stepText;
	private TextView timeText;
	private TextView earnedText;
	private ImageView menuButton;
	private ImageView resetButton;
	private ImageView nextStageButton;

	/**
	 * Preferences file that holds the user id, ad unit ids, earnings and stage progress; the
	 * response handlers write to the same file.
	 */
	private SharedPreferences prefs;
	// UI References.
	private ProgressDialog pDialog;
	/**
	 * Replaced by a new instance on every tap of either ad-triggering button; showInterstitialAd
	 * reads whichever instance was created last.
	 */
	InterstitialAd interstitialAd;
	/**
	 * Holds the most recently started clear-stage request task; each button path overwrites it
	 * with a new task before executing.
	 */
	AsyncTask<String, String, String> mAuthTask = null;
	/**
	 * Starts out null and is set only by the next-stage ad listener: b() sets "no" and d() sets
	 * "yes", and c() sends the mode 1 request only for "yes".
	 */
	String nextStageChosen;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.stage194_screen);
        // Each value read here falls back to an empty string, so a missing OPEN_APP key is the
        // case that shows the intro dialog at the end of onCreate.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
		openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
		user_id = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
		signup_amount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
		ad_id_bottom = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
		ad_id_fullscreen = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
		jigsawView = (Stage_194Image) findViewById(R.id.jigsawLayout);
        levelText = (TextView) findViewById(R.id.level);
		stepText = (TextView) findViewById(R.id.step);
		timeText = (TextView) findViewById(R.id.time);
		earnedText = (TextView) findViewById(R.id.earned);
		menu = (ImageView)findViewById(R.id.menu);
		// The level label is fixed at 194 because this activity serves only that stage; the
		// earnings label shows the stored amount as read.
		String levelCurrent = "194";
		earnedText.setText(signup_amount);
		levelText.setText(levelCurrent);
		
		// The banner is added in code, not in XML, so the ad unit id comes from preferences; its
		// AdRequest is kept in a field and reused for every later interstitial load.
		RelativeLayout adMobView = (RelativeLayout)findViewById(R.id.adMobView);
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.g);
        adView.setAdUnitId(ad_id_bottom);
        adMobView.addView(adView);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
		
        menu.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Opens DialogActivity on top without calling finish, so this stage stays on the
				// back stack and its onResume resumes the puzzle.
				Intent intent = new Intent(Stage194.this, DialogActivity.class); 
	     		startActivity(intent);
			}
		});
        
		jigsawView.setImageListener(new StageListenerD() {
			@Override
			public void onTick(int seconds) {
				timeText.setText(seconds+"");
			}

			@Override
			public void onTimeUp() {
				// Game-over dialog that can't be dismissed by back or outside touch, so its button
				// is the only exit, and that button restarts the puzzle.
				final Dialog gameover = new Dialog(Stage194.this);;
				gameover.requestWindowFeature(Window.FEATURE_NO_TITLE);
				gameover.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				gameover.setContentView(R.layout.gameover);
				gameover.setCanceledOnTouchOutside(false);
				gameover.setCancelable(false);
				gameover.show();
		        Button b = (Button) gameover.findViewById(R.id.btn);  
		          
		        b.setOnClickListener(new Button.OnClickListener() {  		  
		            public void onClick(View v) {  
		            	gameover.dismiss();
		            	jigsawView.restartGame();
		            }  
		        });  
		        // The window size is set after show, stretching the dialog to full width while its
		        // height follows its content.
		        gameover.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
			              WindowManager.LayoutParams.WRAP_CONTENT);
			}

			@Override
			public void onMoveCount(int count) {
				stepText.setText(count+"");
			}

			@Override
			public void onLevelComplete() {
				// Stage-cleared dialog: button b stays hidden while button c counts down, so the
				// player must wait before b can trigger the ad and the server request.
				final Dialog cleargame = new Dialog(Stage194.this);;
				cleargame.requestWindowFeature(Window.FEATURE_NO_TITLE);
				cleargame.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				cleargame.setContentView(R.layout.cleargame);
				cleargame.setCanceledOnTouchOutside(false);
				cleargame.setCancelable(false);
				cleargame.show();
		        final Button b = (Button) cleargame.findViewById(R.id.btn);
			    Button c = (Button) cleargame.findViewById(R.id.btndummy);
			    
			    // Ten-second timer with one-second ticks; for example millisUntilFinished 8999
			    // gives 8999/1000 = 8, so c reads "Wait for: 8", and onFinish then shows b and
			    // hides c.
			    CountDownTimer playTimer = new CountDownTimer(10000, 1000) {
					
					@Override
					public void onTick(long millisUntilFinished) {
						c.setText("Wait for: "+millisUntilFinished/1000);
					}
					
					@Override
					public void onFinish() {
						b.setVisibility(View.VISIBLE);
						c.setVisibility(View.GONE);
					}
				};
				
				playTimer.start();
		        b.setOnClickListener(new Button.OnClickListener() {  		  
		            public void onClick(View v) {    
		            	// A fresh interstitial is built and loaded with the shared banner
		            	// AdRequest on every tap, and the listener is attached after loadAd is
		            	// called.
		            	interstitialAd = new InterstitialAd(Stage194.this);
		                interstitialAd.setAdUnitId(ad_id_fullscreen);
		                interstitialAd.loadAd(adRequest);
		                interstitialAd.setAdListener(new AdListener() {
		                    @Override
		                    public void a() {
		                        showInterstitialAd();
		                    }

		                    @Override
		                    public void c() {
								// Starts the mode 0 clear-stage request; b() also calls this
								// method, so both callbacks end in the same request.
								mAuthTask = new AsyncTask<String, String, String>()
								{
									@Override
									protected void onPreExecute()
									{
										super.onPreExecute();

										// Non-cancelable spinner that blocks input until
										// handleResponse dismisses it on the main thread.
										pDialog = new ProgressDialog(Stage194.this, R.style.StyledDialog);
										pDialog.setIndeterminate(true);
										Drawable draw = getResources().getDrawable(R.drawable.progressbar);
										pDialog.setIndeterminateDrawable(draw);
										pDialog.setCancelable(false);
										pDialog.show();
									}

									@Override
									protected String doInBackground(String... args)
									{
										// Runs off the main thread; a null return means the
										// network call failed and is handled in handleResponse.
										return requestClearStages(args);
									}

									@Override
									protected void onPostExecute(String response)
									{
										handleResponse(response);
									}

									protected String requestClearStages(String... args)
									{
										// Stays null if any IOException is thrown before the body
										// is fully read, and that null is what handleResponse
										// treats as an unreachable server.
										String data = null;
										HttpURLConnection connection = null;

										try
										{
											URL url = new URL("https://www.game-server.example/swappy/");
											connection = (HttpURLConnection) url.openConnection();
											// Waits up to 15000 ms to connect and 10000 ms per
											// read; a timeout raises an IOException, so data stays
											// null.
											connection.setReadTimeout(10000);
											connection.setConnectTimeout(15000);
											connection.setRequestMethod("POST");
											connection.setDoInput(true);
											connection.setDoOutput(true);

											// Building Parameters
											Uri.Builder builder = new Uri.Builder()
													.appendQueryParameter("action", "clearstages")
													.appendQueryParameter("uid", user_id)
													.appendQueryParameter("mode", "0")
													.appendQueryParameter("stage", "194");

											// Form-encoded body, for example
											// "action=clearstages&uid=42&mode=0&stage=194" for
											// user id 42; Uri.Builder percent-encodes the values.
											String params = builder.build().getEncodedQuery();
											OutputStream os = connection.getOutputStream();
											BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

											writer.write(params);
											writer.flush();
											writer.close();

											BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
											StringBuilder sb = new StringBuilder();
											String line;

											// Every line, including the last, gets a trailing
											// "\n"; this does not stop JSONObject from parsing the
											// body.
											while ((line = reader.readLine()) != null)
												sb.append(line).append("\n");
											reader.close();

											data = sb.toString();
										}
										catch (IOException e)
										{
											e.printStackTrace();
										}
										finally
										{
											if (connection != null)
											{
												// Runs whether or not the request succeeded, so the
												// connection is released on both paths.
												connection.disconnect();
											}
										}

										return data;
									}

									protected void handleResponse(String response)
									{
										try
										{
											// The spinner is dismissed before any check, so it
											// closes on the null, parse-error and success paths
											// alike.
											pDialog.dismiss();
											// The request failed; there is nothing to parse
											if (response == null)
											{
												Toast.makeText(Stage194.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
												return;
											}
											// "status", "data" and "stagestatus" are required: a
											// missing key throws JSONException, which shows the
											// second toast and leaves the player on this stage.
											JSONObject json = new JSONObject(response);
											String status = json.getString("status");
											String message = json.getString("data");
											String stageStatus = json.getString("stagestatus");
											String skipTime = null;

											// "stagetime" is optional; without it skipTime stays
											// null and that null is what gets stored as REMTIME
											// below.
											if (json.has("stagetime"))
												skipTime = json.getString("stagetime");

											if (json.getString("status") != null)
											{
												// Status "1" means success: the "data" field is
												// itself a JSON string that is parsed again for the
												// player's totals.
												if (Integer.parseInt(status) == 1)
												{
													JSONObject jsonData = new JSONObject(message);
													String amount = jsonData.getString("amount");
													String totalCoin = jsonData.getString("total_coin");
													String totalStageCleared = jsonData.getString("clearstage");
													String stageSkip = jsonData.getString("skipstage");
													// Stores the returned amount, total coins,
													// cleared-stage count and skip count so other
													// screens read the new values.
													SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
													editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
													editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", totalCoin);
													editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", totalStageCleared);
													editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", stageSkip);
													editor.apply();

													// For example stagestatus "1" opens Stage195; any
													// other number saves the skip time and returns to
													// Main_Menu, and both paths close the dialog and
													// finish this activity.
													if (Integer.parseInt(stageStatus) == 1)
													{
														Intent intent = new Intent(Stage194.this, Stage195.class);
														cleargame.dismiss();
														startActivity(intent);
														finish();
													}
													else
													{
														SharedPreferences avPrefs = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
														SharedPreferences.Editor editor1 = avPrefs.edit();
														editor1.putString("play2earn.SHARED_PREFS.REMTIME", skipTime);
														editor1.apply();
														Intent intent = new Intent(Stage194.this, Main_Menu.class);
														cleargame.dismiss();
														startActivity(intent);
														finish();
													}
												}
												else
												{
													// A status other than 1 still advances to Stage195,
													// with no preferences written.
													Intent intent = new Intent(Stage194.this, Stage195.class);
													cleargame.dismiss();
													startActivity(intent);
													finish();
												}
											}
										}
										catch (JSONException e)
										{
											e.printStackTrace();
											Toast.makeText(Stage194.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
										}
									}
								};

								mAuthTask.execute();
		                    }

							@Override
							public void b() {
								// Delegates to c() so this callback also sends the mode 0 request.
								c();
							}

							@Override
							public void d() {
							}

		                });
		            }  
		        });
		        cleargame.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
			              WindowManager.LayoutParams.WRAP_CONTENT);
			}
		});
		
		menuButton = (ImageView)findViewById(R.id.menuButton);
		menuButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Stage194.this, Main_Menu.class); 
	     		startActivity(intent);
	     		finish();
			}
		});
		resetButton = (ImageView)findViewById(R.id.resetButton);
		resetButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				jigsawView.resetGame();
			}
		});

		nextStageButton = (ImageView) findViewById(R.id.nextstage);
		nextStageButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Same interstitial setup as the cleared dialog, but here the listener's b() and
				// d() decide through nextStageChosen whether c() sends the request.
				interstitialAd = new InterstitialAd(Stage194.this);
				interstitialAd.setAdUnitId(ad_id_fullscreen);
				interstitialAd.loadAd(adRequest);
				interstitialAd.setAdListener(new AdListener() {
					@Override
					public void a() {
						showInterstitialAd();
					}

					@Override
					public void c() {
						// The request runs only when d() has set nextStageChosen to "yes"
						// beforehand; after b() it reads "no" and c() does nothing.
						if(nextStageChosen.equals("yes"))
						{
							mAuthTask = new AsyncTask<String, String, String>()
							{
								@Override
								protected void onPreExecute()
								{
									super.onPreExecute();

									// Same blocking spinner as the mode 0 path, dismissed first
									// thing in handleResponse.
									pDialog = new ProgressDialog(Stage194.this, R.style.StyledDialog);
									pDialog.setIndeterminate(true);
									Drawable draw = getResources().getDrawable(R.drawable.progressbar);
									pDialog.setIndeterminateDrawable(draw);
									pDialog.setCancelable(false);
									pDialog.show();
								}

								@Override
								protected String doInBackground(String... args)
								{
									return requestClearStages(args);
								}

								@Override
								protected void onPostExecute(String response)
								{
									handleResponse(response);
								}

								// Same request as the mode 0 path except that the body carries
								// mode "1".
								protected String requestClearStages(String... args)
								{
									String data = null;
									HttpURLConnection connection = null;

									try
									{
										URL url = new URL("https://www.game-server.example/swappy/");
										connection = (HttpURLConnection) url.openConnection();
										connection.setReadTimeout(10000);
										connection.setConnectTimeout(15000);
										connection.setRequestMethod("POST");
										connection.setDoInput(true);
										connection.setDoOutput(true);

										// Building Parameters
										Uri.Builder builder = new Uri.Builder()
												.appendQueryParameter("action", "clearstages")
												.appendQueryParameter("uid", user_id)
												.appendQueryParameter("mode", "1")
												.appendQueryParameter("stage", "194");

										// For example "action=clearstages&uid=42&mode=1&stage=194"
										// for user id 42.
										String params = builder.build().getEncodedQuery();
										OutputStream os = connection.getOutputStream();
										BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

										writer.write(params);
										writer.flush();
										writer.close();

										BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
										StringBuilder sb = new StringBuilder();
										String line;

										while ((line = reader.readLine()) != null)
											sb.append(line).append("\n");
										reader.close();

										data = sb.toString();
									}
									catch (IOException e)
									{
										e.printStackTrace();
									}
									finally
									{
										if (connection != null)
										{
											connection.disconnect();
										}
									}

									return data;
								}

								protected void handleResponse(String response)
								{
									try
									{
										// The null, parse-error and status handling below matches
										// the mode 0 handler.
										pDialog.dismiss();
										// The request failed; there is nothing to parse
										if (response == null)
										{
											Toast.makeText(Stage194.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
											return;
										}
										JSONObject json = new JSONObject(response);
										String status = json.getString("status");
										String message = json.getString("data");
										String stageStatus = json.getString("stagestatus");
										String skipTime = null;

										if (json.has("stagetime"))
											skipTime = json.getString("stagetime");

										if (json.getString("status") != null)
										{
											if (Integer.parseInt(status) == 1)
											{
												JSONObject jsonData = new JSONObject(message);
												String amount = jsonData.getString("amount");
												// total_coin is still read, so a reply without it
												// raises JSONException, but only amount, skip count
												// and cleared count are stored on this path.
												jsonData.getString("total_coin");
												String totalStageCleared = jsonData.getString("clearstage");
												String stageSkip = jsonData.getString("skipstage");
												SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
												editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
												editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", stageSkip);
												editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", totalStageCleared);
												editor.apply();

												if (Integer.parseInt(stageStatus) == 1)
												{
													// No dialog is open on this path, so it only starts
													// the next activity and finishes this one.
													Intent intent = new Intent(Stage194.this, Stage195.class);
													startActivity(intent);
													finish();
												}
												else
												{
													SharedPreferences avPrefs = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
													SharedPreferences.Editor editor1 = avPrefs.edit();
													editor1.putString("play2earn.SHARED_PREFS.REMTIME", skipTime);
													editor1.apply();
													Intent intent = new Intent(Stage194.this, Main_Menu.class);
													startActivity(intent);
													finish();
												}
											}
											else
											{
												Intent intent = new Intent(Stage194.this, Stage195.class);
												startActivity(intent);
												finish();
											}
										}
									}
									catch (JSONException e)
									{
										e.printStackTrace();
										Toast.makeText(Stage194.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
									}
								}
							};
							mAuthTask.execute();
						}
					}

					@Override
					public void b() {
						// Records "no" so a later c() call skips the request.
						nextStageChosen = "no";
					}

					@Override
					public void d() {
						// Records "yes" so a later c() call sends the mode 1 request.
						nextStageChosen = "yes";
					}

				});
			}
		});
		// An empty OPEN_APP value marks the first run; "yes" is stored before the dialog opens, so
		// later launches skip the intro.
		if(openApp.equals(""))
		{
			SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
			editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
			editor.apply();
			final Dialog introDialog = new Dialog(Stage194.this);;
			introDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			introDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			introDialog.setContentView(R.layout.intro);
			introDialog.setCanceledOnTouchOutside(false);
			introDialog.setCancelable(false);
			introDialog.show();

			ImageView btn_intro_close = (ImageView) introDialog.findViewById(R.id.btn);

			// if button is clicked, close the custom dialog
			btn_intro_close.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					introDialog.dismiss();
				}
			});
			
			// The intro is sized to fill the whole screen, unlike the game dialogs, which wrap
			// their height.
			introDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
		              WindowManager.LayoutParams.MATCH_PARENT);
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
		// Handle item selection
		switch (item.getItemId()) {
		// The settings item is consumed with no action; every other id falls through to the
		// superclass.
		case R.id.action_settings:
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses the puzzle while the activity is hidden, for example under DialogActivity;
		// onResume resumes it.
		jigsawView.pauseGame();
	}

	@Override
	protected void onResume() {
		super.onResume();
		jigsawView.resumeGame();
	}
	
	/**
	 * Filled from preferences in onCreate; user_id goes into every request body and the two ad ids
	 * select the banner and interstitial units.
	 */
	String user_id, openApp, signup_amount, ad_id_bottom, ad_id_fullscreen;
	AdRequest adRequest;
    ImageView menu;

    /**
     * Called from the ad listeners' a(); an ad that hasn't finished loading is simply not shown.
     */
    private void showInterstitialAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
