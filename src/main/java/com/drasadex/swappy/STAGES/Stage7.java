/*
 * Runs stage 7 of the puzzle game. It hosts a Stage_7Image view and copies its move count and
 * timer ticks into text views, shows a game-over dialog on timeout and a cleared dialog on
 * completion, and runs a bottom banner ad. Two paths end in an interstitial ad and then a
 * background POST of a clearstages request: the cleared dialog's button sends mode 0 and the
 * next-stage icon sends mode 1. Each reply updates the shared preferences and moves to Stage8 or
 * Main_Menu. Both paths share the interstitialAd, adRequest, progressDialog and clearStageTask
 * fields, and they depend on onCreate having read the preferences and built adRequest first.
 */
package com.drasadex.swappy.STAGES;

import android.annotation.SuppressLint;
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
import com.drasadex.swappy.view1.Stage_7Image;
import com.drasadex.swappy.view1.StageMoveListener;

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

@SuppressLint("ResourceAsColor")
public class Stage7 extends Activity {
	
	/**
	 * Custom puzzle view. It reports moves, ticks, timeout and completion through the
	 * StageMoveListener set in onCreate, and follows the activity's pause/resume.
	 */
	private Stage_7Image jigsawView;
	/**
	 * A new instance is made on each button press, and showInterstitialAd acts on whichever
	 * instance was assigned last.
	 */
	InterstitialAd interstitialAd;
	/**
	 * Built once in onCreate and reused for the banner and for every interstitial load.
	 */
	AdRequest adRequest;
	private TextView levelText,stepText, timeText,earnedText;
private ImageView menuButton,resetButton,nextStageButton;
	ImageView menuIcon;
	
	private SharedPreferences prefs;
	/**
	 * Values copied once in onCreate; later preference writes in handleResponse do not update
	 * these copies. adWatched starts null and is set only by the next-stage listener.
	 */
	String openAppFlag,userId,signupAmount,adWatched,fullscreenAdId,bottomAdId;
	/**
	 * Shared by both request paths: created in onPreExecute and dismissed first thing in
	 * handleResponse.
	 */
	private ProgressDialog progressDialog;
	AsyncTask<String, String, String> clearStageTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout must be set before any findViewById call below, or those lookups return null.
		setContentView(R.layout.stage7_screen);
		
		//set all shared fields
		prefs = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
		// An empty default marks a first visit, which triggers the tutorial dialog at the end of
		// onCreate.
		openAppFlag = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
		userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
		signupAmount=prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT","");
		bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM",	"");
		fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN",	"");
		bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM",	"");
		
		jigsawView = (Stage_7Image) findViewById(R.id.jigsawLayout);
		levelText = (TextView) findViewById(R.id.level);
		
		stepText = (TextView) findViewById(R.id.step);
		timeText = (TextView) findViewById(R.id.time);
		earnedText = (TextView) findViewById(R.id.earned);
		
		menuIcon = (ImageView) findViewById(R.id.menu);
		// Shows the stored amount string exactly as saved, and an empty string if none was saved
		// yet.
		earnedText.setText(signupAmount);
			
		levelText.setText("07");
		
		@SuppressWarnings("static-access")
		View adView = findViewById(R.id.adMobView);
		// The banner is created in code and placed inside the adMobView placeholder. The cast
		// below needs that placeholder to be a RelativeLayout, or it throws ClassCastException.
		AdView mAdViewBottom = new AdView(Stage7.this);
		mAdViewBottom.setAdSize(AdSize.g);
		mAdViewBottom.setAdUnitId(bottomAdId);
		// Add the AdView to the view hierarchy. The view will have no size
		// until the ad is loaded.
		RelativeLayout layout = (RelativeLayout) adView;
		layout.addView(mAdViewBottom);
		adRequest = new AdRequest.Builder().build();
		mAdViewBottom.loadAd(adRequest);
		
		// Opens DialogActivity without finishing this one, so going back returns to the same stage
		// state.
		menuIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(Stage7.this, DialogActivity.class);
				startActivity(i);
			}
		});
		jigsawView.setImageListener(new StageMoveListener() {
			
			@Override
			public void onTimeout() {
				// The dialog cannot be cancelled, so its button is the only way out, and that
				// button also restarts the puzzle.
				final Dialog page = new Dialog(Stage7.this);
				page.requestWindowFeature(Window.FEATURE_NO_TITLE);
				page.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				page.setContentView(R.layout.gameover);
				page.setCanceledOnTouchOutside(false);
				page.setCancelable(false);
				page.show();
				Button but1 = (Button) page.findViewById(R.id.btn);
				but1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						page.dismiss();
						jigsawView.restart();
					}
				});
				// The width is set after show() so the dialog spans the full screen width.
				page.getWindow().setLayout(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
			}

			@Override
			public void onTick(int time) {
				// Concatenating with "" makes a String. Passing the int straight to setText would
				// pick the overload that treats it as a string resource id.
				timeText.setText("" + time);
			}

			@Override
			public void onComplete() {
				// The cleared dialog cannot be cancelled. Its real button stays hidden until the
				// 10-second countdown below finishes, and btndummy shows the remaining wait until
				// then.
				final Dialog page = new Dialog(Stage7.this);
				page.requestWindowFeature(Window.FEATURE_NO_TITLE);
				page.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				page.setContentView(R.layout.cleargame);
				page.setCanceledOnTouchOutside(false);
				page.setCancelable(false);
				page.show();
				final Button but = (Button) page.findViewById(R.id.btn);
				final Button but2 = (Button) page.findViewById(R.id.btndummy);

				new CountDownTimer(10000, 1000) {
					public void onTick(long millisUntilFinished) {
						// Integer division truncates, so 9999 ms shows "Wait for: 9".
						but2.setText("Wait for: " + millisUntilFinished
								/ 1000);
					}

					public void onFinish() {
						but.setVisibility(View.VISIBLE);
						but2.setVisibility(View.GONE);
					}
				}.start();
				
				
				but.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each press makes a fresh interstitial and loads it with the shared
						// adRequest before attaching the listener.
						interstitialAd = new InterstitialAd(Stage7.this);
						interstitialAd.setAdUnitId(fullscreenAdId);

						// Begin loading your interstitial.
						interstitialAd.loadAd(adRequest);
						
						interstitialAd.setAdListener(new AdListener() {
							@Override
							public void a() {

								showInterstitialAd();
							}

							@Override
							public void b() {
								// Forwards to c, so in this path b and c both lead to the same
								// server request.
								c();
							}

							@Override
							public void c() {
								// onPreExecute and onPostExecute run on the UI thread, and
								// doInBackground runs on a worker thread. That keeps the network
								// call off the UI thread while the spinner and navigation stay on
								// it.
								clearStageTask = new AsyncTask<String, String, String>(){
									@Override
									protected void onPreExecute() {
										super.onPreExecute();
										progressDialog = new ProgressDialog(Stage7.this, R.style.StyledDialog);
										progressDialog.setIndeterminate(true);
										progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
										progressDialog.setCancelable(false);
										progressDialog.show();
									}
									
									@Override
									protected String doInBackground(String... params) {
										// execute() is called with no arguments, so params is
										// empty; clearStages does not read it.
										String response = clearStages(params); 
							        	return response;

									}
									
									@Override
									protected void onPostExecute(String result) {
										handleResponse(result);
									}
									
									protected String clearStages(String... params) {
										// Stays null if any IOException occurs, and handleResponse
										// turns null into a "cannot reach server" toast.
										String result = null;
									    URL url;
										HttpURLConnection conn = null;
										try {
											
											url = new URL("https://www.game-server.example/swappy/");
											conn = (HttpURLConnection) url.openConnection();
											// Reads time out after 10 s and connecting times out
											// after 15 s; either raises an IOException and leaves
											// result null.
											conn.setReadTimeout(10000);
									        conn.setConnectTimeout(15000);
									        conn.setRequestMethod("POST");
									        conn.setDoInput(true);
									        conn.setDoOutput(true);

									        // Builds a form-style body such as
									        // action=clearstages&uid=<id>&mode=0&stage=7.
									        // Uri.Builder percent-encodes each value, so an empty
									        // userId is still sent as uid=.
									        Uri.Builder builder = new Uri.Builder()
									                .appendQueryParameter("action", "clearstages")
									                .appendQueryParameter("uid", Stage7.this.userId)
									                .appendQueryParameter("mode", "0")
									                .appendQueryParameter("stage", "7");
									        String query = builder.build().getEncodedQuery();

									        // Writing the body before getInputStream matters,
									        // because reading the response is what completes the
									        // POST.
									        OutputStream os = conn.getOutputStream();
									        BufferedWriter writer = new BufferedWriter(
									                new OutputStreamWriter(os, "UTF-8"));
									        writer.write(query);
									        writer.flush();
									        writer.close();

									        // The request body is written as UTF-8, while this
									        // reader uses the platform default charset.
									        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
									        StringBuilder sb = new StringBuilder();
									        String line = null;

									        while ((line = reader.readLine()) != null) {
									            // Each line gets "\n" appended, so the text ends
									            // with a newline, which JSONObject parses as
									            // trailing whitespace.
									            sb.append(line).append("\n");
									        }
									        reader.close();
									        result = sb.toString();
										} catch (IOException e) {
											
											e.printStackTrace();
										} finally {
											if (conn != null) {
												// Runs on both success and failure, so the
												// connection is released either way.
												conn.disconnect();
											}
										}
										return result;

									}
									
									protected void handleResponse(String result) {
										
										try {
											// Dismissing first means the spinner closes on every
											// path, including a null result and a parse error.
											progressDialog.dismiss();
											if (result == null) {
												Toast.makeText(Stage7.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
												return;
											}
											JSONObject jObj;
											jObj = new JSONObject(result);
											// status, data and stagestatus are required. If any is
											// missing, getString throws JSONException, the error
											// toast is shown, and the cleared dialog stays open so
											// the button can be pressed again.
											String status = jObj.getString("status");
											String data = jObj.getString("data");
											String stageStatus = jObj.getString("stagestatus");
											// Stays null unless the reply includes stagetime.
											String remTime=null;
											if(jObj.has("stagetime"))
											{
												remTime =  jObj.getString("stagetime");
											}
											if (jObj.getString("status") != null) {
												if (Integer.parseInt(status) == 1) {
													
													// getString returns the JSON text of data whether it
													// arrives as a nested object or as a string, and
													// that text is parsed again here. All four keys
													// below are required.
													JSONObject dataObj = new JSONObject(data);
													String newSignupAmount =  dataObj.getString("amount");
													String totalCoin =  dataObj.getString("total_coin");
													String clearStage =  dataObj.getString("clearstage");
													String skippedStage =  dataObj.getString("skipstage");
													
													// apply() updates the in-memory preferences at once
													// and writes to disk later, so the next activity
													// already sees these values.
													SharedPreferences prefs1 = getSharedPreferences(
															"play2earn.SHARED_PREFS",
															Context.MODE_PRIVATE);
													SharedPreferences.Editor editor = prefs1.edit();
													editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", newSignupAmount);
													editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", totalCoin);
													editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearStage);
													editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skippedStage);
													editor.apply();
													
													

													// With stagestatus 1 the game moves on to Stage8.
													// Any other value saves the remaining time and
													// returns to Main_Menu. The dialog is dismissed
													// before finish() so its window does not outlive the
													// activity.
													if (Integer.parseInt(stageStatus) == 1) {
														Intent i = new Intent(
																Stage7.this, Stage8.class);
														page.dismiss();
														startActivity(i);
														finish();
													} else {
														
														SharedPreferences prefs = getSharedPreferences(
																"play2earn.SHARED_PREFS",
																Context.MODE_PRIVATE);
														SharedPreferences.Editor editor1 = prefs
																.edit();
														// If stagetime was absent, remTime is null, and
														// putString with null removes REMTIME instead of
														// storing a value.
														editor1.putString(
																"play2earn.SHARED_PREFS.REMTIME",
																remTime);
														editor1.apply();
														Intent i = new Intent(
																Stage7.this,
																Main_Menu.class);
														page.dismiss();
														startActivity(i);
														finish();
														

													}
												} else  {
													// A status other than 1 still goes to Stage8,
													// without touching the preferences.
													Intent i = new Intent(Stage7.this, Stage8.class);
													page.dismiss();
													startActivity(i);
													finish();

												}
											}
										} catch (JSONException e) {
											e.printStackTrace();
											Toast.makeText(Stage7.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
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

				page.getWindow().setLayout(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
			}

			@Override
			public void onMove(int count) {
				stepText.setText("" + count);
				
			}
		});
		
		menuButton = (ImageView) findViewById(R.id.menuButton);
		menuButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(Stage7.this, Main_Menu.class);
				startActivity(i);
				finish();
			}
		});
		resetButton = (ImageView) findViewById(R.id.resetButton);
		resetButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				jigsawView.reset();
				
			}
		});
		
		nextStageButton = (ImageView) findViewById(R.id.nextstage);
		nextStageButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Same ad setup as the cleared dialog, but this listener records adWatched and
				// only lets c send the request when adWatched is "yes".
				interstitialAd = new InterstitialAd(Stage7.this);
				interstitialAd.setAdUnitId(fullscreenAdId);

				// Begin loading your interstitial.
				interstitialAd.loadAd(adRequest);
				
				interstitialAd.setAdListener(new AdListener() {
					@Override
					public void a() {

						showInterstitialAd();
					}

					@Override
					public void b() {
						// Sets the shared field to "no", which stops the next c call from sending
						// anything.
						adWatched = "no";

					}

					@Override
					public void d() {
						// Sets "yes", the only value that lets c below start the mode 1 request.
						adWatched = "yes";

					}

					@Override
					public void c() {
						// adWatched is an activity field, so this checks the value left by the
						// last b or d call.
						if(Stage7.this.adWatched.equals("yes"))
						{
							clearStageTask = new AsyncTask<String, String, String>(){
								@Override
								protected void onPreExecute() {
									super.onPreExecute();
									progressDialog = new ProgressDialog(Stage7.this, R.style.StyledDialog);
									progressDialog.setIndeterminate(true);
									progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
									progressDialog.setCancelable(false);
									progressDialog.show();
								}
								
								@Override
								protected String doInBackground(String... params) {
									String response = clearStages(params); 
						        	return response;

								}
								
								@Override
								protected void onPostExecute(String result) {
									handleResponse(result);
								}
								
								protected String clearStages(String... params) {
									String result = null;
								    URL url;
									HttpURLConnection conn = null;
									try {
										
										url = new URL("https://www.game-server.example/swappy/");
										conn = (HttpURLConnection) url.openConnection();
										conn.setReadTimeout(10000);
								        conn.setConnectTimeout(15000);
								        conn.setRequestMethod("POST");
								        conn.setDoInput(true);
								        conn.setDoOutput(true);

								        Uri.Builder builder = new Uri.Builder()
								                .appendQueryParameter("action", "clearstages")
								                .appendQueryParameter("uid", Stage7.this.userId)
								                .appendQueryParameter("mode", "1")
								                .appendQueryParameter("stage", "7");
								        String query = builder.build().getEncodedQuery();

								        OutputStream os = conn.getOutputStream();
								        BufferedWriter writer = new BufferedWriter(
								                new OutputStreamWriter(os, "UTF-8"));
								        writer.write(query);
								        writer.flush();
								        writer.close();

								        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
								        StringBuilder sb = new StringBuilder();
								        String line = null;

								        while ((line = reader.readLine()) != null) {
								            sb.append(line).append("\n");
								        }
								        reader.close();
								        result = sb.toString();
									} catch (IOException e) {
										
										e.printStackTrace();
									} finally {
										if (conn != null) {
											conn.disconnect();
										}
									}
									return result;

								}
								
								protected void handleResponse(String result) {
									
									try {
										progressDialog.dismiss();
										if (result == null) {
											Toast.makeText(Stage7.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
											return;
										}
										JSONObject jObj;
										jObj = new JSONObject(result);
										String status = jObj.getString("status");
										String data = jObj.getString("data");
										String stageStatus = jObj.getString("stagestatus");
										String remTime=null;
										if(jObj.has("stagetime"))
										{
											remTime =  jObj.getString("stagetime");
										}
										if (jObj.getString("status") != null) {
											if (Integer.parseInt(status) == 1) {
												
												JSONObject dataObj = new JSONObject(data);
												String newSignupAmount =  dataObj.getString("amount");
												// The value is discarded, so TOTAL_COIN is not
												// updated in this path. The call still makes
												// total_coin a required key: if it is missing,
												// JSONException leads to the error toast.
												dataObj.getString("total_coin");
												String clearStage =  dataObj.getString("clearstage");
												String skippedStage =  dataObj.getString("skipstage");
												
												SharedPreferences prefs = getSharedPreferences(
														"play2earn.SHARED_PREFS",
														Context.MODE_PRIVATE);
												SharedPreferences.Editor editor = prefs
														.edit();
												editor.putString(
														"play2earn.SHARED_PREFS.SIGNUP_AMOUNT",
														newSignupAmount);
												editor.putString(
														"play2earn.SHARED_PREFS.STAGE_SKIP",
														skippedStage);
												editor.putString(
														"play2earn.SHARED_PREFS.STAGE_CLEAR",
														clearStage);
												editor.apply();
												
												

												// Same routing as the mode 0 path, but there is no
												// cleared dialog to dismiss here.
												if (Integer.parseInt(stageStatus) == 1) {
													Intent i = new Intent(
															Stage7.this, Stage8.class);
													startActivity(i);
													finish();
												} else {
													
													SharedPreferences prefs1 = getSharedPreferences(
															"play2earn.SHARED_PREFS",
															Context.MODE_PRIVATE);
													SharedPreferences.Editor editor1 = prefs1
															.edit();
													editor1.putString(
															"play2earn.SHARED_PREFS.REMTIME",
															remTime);
													editor1.apply();
													Intent i = new Intent(
															Stage7.this,
															Main_Menu.class);
													startActivity(i);
													finish();
													

												}
											} else   {
												Intent i = new Intent(Stage7.this, Stage8.class);
												startActivity(i);
												finish();

											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
										Toast.makeText(Stage7.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
									}
								}
							};
							clearStageTask.execute();
						}
					}
				});
				
				
				
			}
		});
		
		//show tutorial
		if (openAppFlag.equals("")) {
			// OPEN_APP is written before the dialog is shown, so later visits read "yes" and skip
			// the tutorial.
			SharedPreferences prefs = getSharedPreferences(
					"play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
			editor.apply();
			final Dialog page = new Dialog(Stage7.this);
			page.requestWindowFeature(Window.FEATURE_NO_TITLE);
			page.getWindow().setBackgroundDrawable(
					new ColorDrawable(android.graphics.Color.TRANSPARENT));
			page.setContentView(R.layout.intro);
			page.setCanceledOnTouchOutside(false);
			page.setCancelable(false);
			page.show();
			ImageView but = (ImageView) page.findViewById(R.id.btn);
			but.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					page.dismiss();
				}
			});
			// Unlike the other dialogs, the tutorial fills the whole screen in both directions.
			page.getWindow().setLayout(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);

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
		// The settings item is consumed with no action; other items fall through to the default
		// handling.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with resume() in onResume, so the view is told whenever the activity leaves or
		// returns to the foreground.
		jigsawView.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		jigsawView.resume();
	}

	/** Shows the interstitial once it has loaded */
	private void showInterstitialAd() {
		// If the ad has not finished loading, nothing is shown and the call does nothing.
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}
}
