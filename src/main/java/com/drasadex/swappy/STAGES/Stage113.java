/*
 * Runs level 113 of a timed puzzle: it reads stored user and ad settings, shows a banner ad, and
 * turns the puzzle view's move, tick, time-up and completion callbacks into on-screen counters and
 * dialogs. Finishing the puzzle opens a dialog whose button unlocks after a ten-second countdown;
 * that button and the next-stage icon each load an interstitial whose listener records a yes/no
 * choice and, on "yes", POSTs a clearstages request (mode 0 from the dialog, mode 1 from the
 * icon). The JSON reply updates stored amounts and counts, then opens Stage114 or returns to
 * Main_Menu. A first-run intro appears while OPEN_APP is empty.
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
import com.drasadex.swappy.view12.Stage_113Image;
import com.drasadex.swappy.view12.StageTimerListener;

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

public class Stage113 extends Activity {
	private Stage_113Image jigsawLayout;
	private TextView levelText;
	private TextView stepText;
	private TextView timeText;
	private TextView earnedText;
	private ImageView menuButton;
	private ImageView resetButton;
	private ImageView nextStageButton;
	private SharedPreferences prefs;
	/**
	 * Holds the most recently started request task; each press of the completion or next-stage
	 * button replaces it with a new one.
	 */
	AsyncTask<String, String, String> clearStagesTask;
	/**
	 * Shared by whichever request is running: its onPreExecute creates and shows the spinner, and
	 * handleResult dismisses it before looking at the reply.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Empty until the intro dialog has been shown once; onCreate then stores "yes" under the same
	 * key.
	 */
	String openAppValue;
	/**
	 * Sent as the uid parameter of every request; an unset preference gives an empty string.
	 */
	String userId;
	/**
	 * Built once in onCreate and reused for the banner and for every interstitial load.
	 */
	AdRequest adRequest;
	String signupAmount;
	ImageView menuIcon;
	String bottomAdId;
	String fullscreenAdId;
	/**
	 * Recreated on each button press; showInterstitialAd acts on whichever instance was created
	 * last.
	 */
	InterstitialAd fullscreenAd;
	/**
	 * Written by the listener's b() ("no") and d() ("yes") and read by c(), which sends the
	 * request only when it equals "yes".
	 */
	String rewardChoice;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stage113_screen);
		// Every setting is read once here, so values that handleResult saves later do not reach
		// these fields until the activity is created again.
		prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
		openAppValue = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
		userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");	
		signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
		bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
		fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
		jigsawLayout = (Stage_113Image)findViewById(R.id.jigsawLayout);
		levelText = (TextView)findViewById(R.id.level);
		stepText = (TextView)findViewById(R.id.step);
		timeText = (TextView)findViewById(R.id.time);
		earnedText= (TextView)findViewById(R.id.earned);
		menuIcon = (ImageView)findViewById(R.id.menu);
		earnedText.setText(signupAmount);
		levelText.setText("113");
		// The banner is built in code and added to the adMobView container, which must be a
		// RelativeLayout or the cast throws ClassCastException.
		View view = findViewById(R.id.adMobView);
	    AdView adView = new AdView(this);
	    adView.setAdSize(AdSize.g);
	    adView.setAdUnitId(bottomAdId);
	     ((RelativeLayout) view).addView(adView);
	     adRequest = new AdRequest.Builder().build();
	     adView.loadAd(adRequest);
	     // Opens DialogActivity on top without calling finish, so this level stays underneath.
	     menuIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Stage113.this, DialogActivity.class);
		     	 startActivity(intent);		
			}
		});
		// This listener is the only link from the puzzle view to the screen; each callback updates
		// the UI directly.
		jigsawLayout.setImageListener(new StageTimerListener() {
			@Override
			public void onMoveChanged(int move) {
				// Adding the int to an empty string makes it text; passing the int itself would
				// make setText look it up as a resource id.
				stepText.setText(""+move);
			}
			@Override
			public void onSecondsTick(int secondsRemaining) {
				timeText.setText(""+secondsRemaining);
			}
			@Override
			public void onTimeUp() {
				// Neither back nor an outside touch closes this dialog, so its button is the only
				// exit, and that button restarts the level through replayLevel.
				final Dialog dialog = new Dialog(Stage113.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			 	dialog.setContentView(R.layout.gameover);
			 	dialog.setCanceledOnTouchOutside(false);
			 	dialog.setCancelable(false);
			 	dialog.show();
			 	Button img = (Button) dialog.findViewById(R.id.btn);
			 	img.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
						jigsawLayout.replayLevel();
					}
				});
			 	// Stretches the dialog to the full screen width while its height follows its
			 	// content.
			 	dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
			}
			@Override
			public void onComplete() {
				final Dialog dialog = new Dialog(Stage113.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			 	dialog.setContentView(R.layout.cleargame);
			 	dialog.setCanceledOnTouchOutside(false);
			 	dialog.setCancelable(false);
			 	dialog.show();
			 	final Button img = (Button) dialog.findViewById(R.id.btn);
			 	final Button img1 = (Button) dialog.findViewById(R.id.btndummy);
				// Counts down ten seconds in one-second steps; each tick shows the whole seconds
				// left, e.g. 7400 ms left shows "Wait for: 7", and onFinish makes the real button
				// visible and removes the dummy one from the layout.
				new CountDownTimer(10000, 1000) {

					public void onTick(long millisUntilFinished) {
						img1.setText("Wait for: " + millisUntilFinished / 1000);
					}

					public void onFinish() {
						img.setVisibility(View.VISIBLE);
				        img1.setVisibility(View.GONE);					
					}

				}.start();
			 	img.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					// A fresh interstitial is built for every press and loaded with the shared
					// request before its listener is attached.
					fullscreenAd = new InterstitialAd(Stage113.this);
					fullscreenAd.setAdUnitId(fullscreenAdId);
					fullscreenAd.loadAd(adRequest);
					fullscreenAd.setAdListener(new AdListener() {						
						@Override
						public void a() {
							showInterstitialAd();						
						}						
						@Override
						public void b() {
							rewardChoice = "no";
							
						}						
						@Override
						public void d() {
							rewardChoice = "yes";
							
						}						
						@Override
						public void c() {
							// The request is sent only when an earlier b() or d() call left
							// rewardChoice at "yes"; any other value ends here.
							if (rewardChoice.equals("yes")) {
								// onPreExecute shows the spinner on the UI thread, doInBackground
								// runs sendRequest off it, and onPostExecute passes the reply
								// string to handleResult back on the UI thread.
								clearStagesTask = new AsyncTask() {
								 	@Override
								protected Object doInBackground(Object[] params) {
									String result = sendRequest((String[]) params);
									return result;
								}
									@Override
									protected void onPostExecute(Object resvar) {	
										String result = (String) resvar;
										handleResult(result);
									}	
									@Override
									protected void onPreExecute() {
										super.onPreExecute();
										progressDialog = new ProgressDialog(Stage113.this, R.style.StyledDialog);
										progressDialog.setIndeterminate(true);
										progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
										progressDialog.setCancelable(false);
										progressDialog.show();
									}
									// Returns the reply body with a "\n" after each line, or null
									// when any IOException is raised while connecting, writing or
									// reading; the finally block disconnects in every case.
									protected String sendRequest(String[] params) {
										HttpURLConnection conn = null;
										try {
											URL url = new URL("https://www.stage-server.example/app/");
											conn = (HttpURLConnection) url.openConnection();
											conn.setReadTimeout(10000);
											conn.setConnectTimeout(15000);
											conn.setRequestMethod("POST");
											conn.setDoInput(true);
											conn.setDoOutput(true);
											// Form body of four fields; for uid 42 getEncodedQuery
											// gives "action=clearstages&uid=42&mode=0&stage=113".
											Uri.Builder builder = new Uri.Builder()
													.appendQueryParameter("action", "clearstages")
													.appendQueryParameter("uid", userId)
																		.appendQueryParameter("mode", "0")
																		.appendQueryParameter("stage", "113");
											String query = builder.build().getEncodedQuery();
											OutputStream os = conn.getOutputStream();
											BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
											writer.write(query);
											writer.flush();
											// The body is written and the stream closed before
											// getInputStream, which then sends the request and
											// waits for the reply.
											writer.close();
											BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
											StringBuilder sb = new StringBuilder();
											String line;
											while ((line = reader.readLine()) != null) {
												sb.append(line).append("\n");	
											}
											reader.close();
											return sb.toString();
										} catch (IOException e) {
											e.printStackTrace();
										} finally {
											if (conn != null) {
												conn.disconnect();
											}
										}
										return null;
									}		
										// The spinner is dismissed first so it closes on every
										// outcome, including a null reply from a failed
										// connection.
										protected void handleResult(String response) {
											try {							
												progressDialog.dismiss();
												if (response == null) {
													Toast.makeText(Stage113.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
													return;
												}
												// status, data and stagestatus must be present,
												// since getString throws JSONException for a missing
												// key and the catch below shows a toast; stagetime
												// is optional and stays null without it.
												JSONObject jsonObject = new JSONObject(response);
												String status = jsonObject.getString("status");
												String data = jsonObject.getString("data");
												String stageStatus = jsonObject.getString("stagestatus");
												String stageTime = null;
												if (jsonObject.has("stagetime")) {
												 stageTime = jsonObject.getString("stagetime");
												}
												 if (jsonObject.getString("status") != null) {
													if (Integer.parseInt(status) == 1) {
														// On status 1 the data field holds a second JSON
														// object as text, which is parsed here and its
														// amount, coin, clear and skip values saved.
														JSONObject jsondatavariable = new JSONObject(data);
														String amountvalue = jsondatavariable.getString("amount");
														String totalcoinvalue = jsondatavariable.getString("total_coin");
														String stageClear = jsondatavariable.getString("clearstage");
														String stageSkip = jsondatavariable.getString("skipstage");
														SharedPreferences sp = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
														SharedPreferences.Editor editor = sp.edit();
														editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT",amountvalue);
														editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN",totalcoinvalue);
														editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR",stageClear);
														editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP",
														stageSkip);
														editor.apply();
														// stagestatus 1 closes the completion dialog and
														// opens Stage114; any other value saves stagetime as
														// REMTIME and returns to Main_Menu.
														if (Integer.parseInt(stageStatus) == 1) {
															 Intent intent = new Intent(
																		Stage113.this,
																		Stage114.class);
																dialog.dismiss();
																startActivity(intent);
																finish();
														} else {
															SharedPreferences sp1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
															SharedPreferences.Editor editor1 = sp1.edit();
															// A null stagetime is passed on as is, and putString
															// with null removes the REMTIME key.
															editor1.putString("play2earn.SHARED_PREFS.REMTIME",stageTime);
															editor1.apply();
															 Intent intent = new Intent(Stage113.this, Main_Menu.class);
														     dialog.dismiss();
														     startActivity(intent);
														     finish();
														}
													 } else {
														 // Any status other than 1 moves on to Stage114
														 // without saving anything.
														 Intent intent = new Intent(Stage113.this, Stage114.class);
														    dialog.dismiss();
														    startActivity(intent);
														    finish();
													}
												}								
											} catch (JSONException e) {
												e.printStackTrace();
												Toast.makeText(Stage113.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
											}
										}									
								}; 
								clearStagesTask.execute();
							}
						}						
					});
			  }   
	   });
 dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);			
		}	
	});	
	// Unlike the top menu icon, this button finishes the level on its way to Main_Menu.
	menuButton = (ImageView)findViewById(R.id.menuButton);
	menuButton.setOnClickListener(new View.OnClickListener() {			 	
		@Override
		public void onClick(View view) {
			Intent intent = new Intent(Stage113.this, Main_Menu.class);
	     	 startActivity(intent);
	     	finish();
		}
	});
	resetButton = (ImageView)findViewById(R.id.resetButton);
	resetButton.setOnClickListener(new View.OnClickListener() {		
		@Override
		public void onClick(View view) {
			jigsawLayout.restartFromBeginning();
		}
	});
	nextStageButton = (ImageView)findViewById(R.id.nextstage);
	 nextStageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same ad-then-request flow as the completion dialog, but the request below sends
				// mode 1 and only three values are saved from the reply.
				fullscreenAd = new InterstitialAd(Stage113.this);
				fullscreenAd.setAdUnitId(fullscreenAdId);
				fullscreenAd.loadAd(adRequest);
				fullscreenAd.setAdListener(new AdListener() {					
					@Override
					public void a() {
						showInterstitialAd();						
					}					
					@Override
					public void b() {
						rewardChoice = "no";
						
					}					
					@Override
					public void d() {
						rewardChoice = "yes";
						
					}				
					@Override
					public void c() {
						if (rewardChoice.equals("yes")) {
						clearStagesTask = new AsyncTask() {
							 	@Override
							protected Object doInBackground(Object[] params) {
								String result = sendRequest((String[]) params);
								return result;
							}
								@Override
								protected void onPostExecute(Object resvar) {	
									String result = (String) resvar;
									handleResult(result);
								}	
								@Override
								protected void onPreExecute() {
									super.onPreExecute();
									progressDialog = new ProgressDialog(Stage113.this, R.style.StyledDialog);
									progressDialog.setIndeterminate(true);
									progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
									progressDialog.setCancelable(false);
									progressDialog.show();
								}
								protected String sendRequest(String[] params) {
									HttpURLConnection conn = null;
									try {
										URL url = new URL("https://www.stage-server.example/app/");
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
																	.appendQueryParameter("stage", "113");
										String query = builder.build().getEncodedQuery();
										OutputStream os = conn.getOutputStream();
										BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
										writer.write(query);
										writer.flush();
										writer.close();
										BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
										StringBuilder sb = new StringBuilder();
										String line;
										while ((line = reader.readLine()) != null) {
											sb.append(line).append("\n");	
										}
										reader.close();
										return sb.toString();
									} catch (IOException e) {
										e.printStackTrace();
									} finally {
										if (conn != null) {
											conn.disconnect();
										}
									}
									return null;
								}		
									protected void handleResult(String response) {
										try {							
											progressDialog.dismiss();
											if (response == null) {
												Toast.makeText(Stage113.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
												return;
											}
											JSONObject jsonObject = new JSONObject(response);
											String status = jsonObject.getString("status");
											String data = jsonObject.getString("data");
											String stageStatus = jsonObject.getString("stagestatus");
											String stageTime = null;
											if (jsonObject.has("stagetime")) {
											 stageTime = jsonObject.getString("stagetime");
											}
											 if (jsonObject.getString("status") != null) {
												if (Integer.parseInt(status) == 1) {
													JSONObject jsondatavariable = new JSONObject(data);
													String amountvalue = jsondatavariable.getString("amount");
													jsondatavariable.getString("total_coin");
													String stageClear = jsondatavariable.getString("clearstage");
													String stageSkip = jsondatavariable.getString("skipstage");
													SharedPreferences sp = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
													SharedPreferences.Editor editor = sp.edit();
													editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT",amountvalue);
													editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP",
													stageSkip);
													editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR",stageClear);
													editor.apply();
													// No completion dialog exists on this path, so the
													// screen moves on without dismissing one.
													if (Integer.parseInt(stageStatus) == 1) {
														 Intent intent = new Intent(Stage113.this,Stage114.class);
														startActivity(intent);
														finish();
													} else {
														SharedPreferences sp1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
														SharedPreferences.Editor editor1 = sp1.edit();
														editor1.putString("play2earn.SHARED_PREFS.REMTIME",stageTime);
														editor1.apply();
														 Intent intent = new Intent(Stage113.this, Main_Menu.class);
													     startActivity(intent);
													     finish();
													}												 
												} else {
													 Intent intent = new Intent(Stage113.this, Stage114.class);
												     startActivity(intent);
												     finish();
												}
											}								
										} catch (JSONException e) {
											e.printStackTrace();
											Toast.makeText(Stage113.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
										}
									}									
							}; 
							clearStagesTask.execute();
						}
			
						}					
				});
			}
		});
	 // First run only: the flag is saved as "yes" before the intro shows, so later creations of
	 // this screen skip it.
	 if(openAppValue.equals("")){
		 SharedPreferences sharedPreferences = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
			SharedPreferences.Editor sp = sharedPreferences.edit();
			sp.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
			sp.apply();
			final Dialog dialog1 = new Dialog(Stage113.this);
			dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		 	dialog1.setContentView(R.layout.intro);
		 	dialog1.setCanceledOnTouchOutside(false);
		 	dialog1.setCancelable(false);
		 	dialog1.show();
		 	ImageView img = (ImageView) dialog1.findViewById(R.id.btn);
		 	img.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				dialog1.dismiss();
				}
			});
		 	// Unlike the other dialogs, the intro fills both the width and the height of the
		 	// screen.
		 	dialog1.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		} 	
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed without any action; other items go to the default
		// handling.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Forwards the pause to the puzzle view; onResume below calls resume on it to match.
		jigsawLayout.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		jigsawLayout.resume();
	}
	
	/**
	 * Shows the interstitial only if it has finished loading; otherwise nothing happens and the
	 * request still depends on c() and rewardChoice.
	 */
	private void showInterstitialAd() {
		if (fullscreenAd.isLoaded()) {
		fullscreenAd.show();
		}	
	}
}
