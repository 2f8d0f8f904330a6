/*
 * Runs level 89 of a puzzle whose view reports steps, time, clears and game over through a
 * listener, and this activity turns those events into text and dialogs. Clearing the stage, or
 * tapping the next-stage button, loads a fullscreen ad. When the listener's d() override has set
 * adWatched to "yes" and c() runs, a background POST reports the stage to the server. Its response
 * rewrites values in the same preferences file read at startup and chooses between Stage90 and the
 * main menu. That file also supplies the user id, balance and ad unit ids, plus a flag that shows
 * an intro dialog on first launch.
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
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.drasadex.swappy.view9.ImageListener;
import com.drasadex.swappy.view9.Stage_89Image;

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

public class Stage89 extends Activity {

	/**
	 * The puzzle view. Its listener, set in onCreate, drives every dialog here, and onPause and
	 * onResume forward pausing and resuming to it.
	 */
	private Stage_89Image jigsawLayout;
	private TextView levelText;
	private TextView stepText;
	private TextView timeText;
    private TextView earnedText;
	private ImageView menuButton,resetButton,nextStageButton;
	ImageView menuIcon;
	/**
	 * Shared by both upload tasks: each creates it in onPreExecute and dismisses it in
	 * onPostExecute.
	 */
	private ProgressDialog progressDialog;
	private SharedPreferences prefs;
	/**
	 * All but adWatched are read from preferences in onCreate. adWatched is written only by the
	 * b() and d() overrides and read in c() to decide whether to report the stage.
	 */
	String openApp,userId,amount,fullscreenAdId,bottomAdId,adWatched;
	/**
	 * Replaced by a new instance on each clear-dialog or next-stage tap, so showAd acts on
	 * whichever was created last.
	 */
	InterstitialAd interstitialAd;
	/**
	 * Built once in onCreate and reused for the banner and for every fullscreen ad load.
	 */
	AdRequest adRequest;
	/**
	 * Holds the most recently started upload task.
	 */
	AsyncTask<String, String, String>clearTask;


	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stage89_screen);
        // Missing keys come back as "", so on a first launch openApp is empty, which triggers the
        // intro dialog at the end of this method.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
        openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP","");
		userId = prefs.getString("play2earn.SHARED_PREFS.U_ID","");
		amount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT","");
		bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM","");
		fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN","");
		jigsawLayout = (Stage_89Image) findViewById(R.id.jigsawLayout);
        levelText = (TextView) findViewById(R.id.level);
		stepText = (TextView) findViewById(R.id.step);
		timeText = (TextView) findViewById(R.id.time);
		earnedText = (TextView)findViewById(R.id.earned);
		menuIcon = (ImageView)findViewById(R.id.menu);
		// Shows the stored balance. The upload responses rewrite the same SIGNUP_AMOUNT key, so
		// the next screen that reads it sees the new value.
		earnedText.setText(amount);
		levelText.setText("89");
		// The banner is built in code because its unit id comes from preferences. It is then
		// placed inside the layout's container, which the cast requires to be a RelativeLayout.
		View adMobView = findViewById(R.id.adMobView);
		AdView mAdView = new AdView(this);
		mAdView.setAdSize(AdSize.g);
		mAdView.setAdUnitId(bottomAdId);
		((RelativeLayout)adMobView).addView(mAdView);
		adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		// Opens DialogActivity on top without finishing this stage, so the puzzle stays
		// underneath.
		menuIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent dialogOpenIntent = new Intent(Stage89.this, DialogActivity.class);
				startActivity(dialogOpenIntent);
			}
		});
		jigsawLayout.setImageListener(new ImageListener() {
            @Override
			public void onStageCleared() {
			   // The clear dialog cannot be cancelled, so the only way forward is its button,
			   // which appears after the countdown.
			   final Dialog dialog = new Dialog(Stage89.this);
			   dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			   dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			   dialog.setContentView(R.layout.cleargame);
			   dialog.setCanceledOnTouchOutside(false);
			   dialog.setCancelable(false);
			   dialog.show();
				final Button btn = (Button)dialog.findViewById(R.id.btn);
				final Button btnDummy = (Button)dialog.findViewById(R.id.btndummy);
				// Ten-second countdown with one-second ticks. Integer division shows whole
				// seconds, so 4500 ms remaining reads "Wait for: 4". When it finishes, the real
				// button replaces the placeholder.
				new CountDownTimer(10000, 1000) {
					@Override
					public void onTick(long millisUntilFinished) {
						btnDummy.setText("Wait for: " + millisUntilFinished/1000);
					}

					@Override
					public void onFinish() {
						btn.setVisibility(View.VISIBLE);
						btnDummy.setVisibility(View.GONE);
					}
				}.start();
				// Each tap builds a fresh interstitial and loads it with the shared request. The
				// listener is attached right after loadAd is called.
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						interstitialAd = new InterstitialAd(Stage89.this);
						interstitialAd.setAdUnitId(fullscreenAdId);
						interstitialAd.loadAd(adRequest);
						interstitialAd.setAdListener(new AdListener() {
							@Override
							public void a() {
								// Goes through showAd, which shows the ad only if it has finished
								// loading.
								showAd();
							}

							@Override
							public void b() {
								adWatched = "no";
							}

							@Override
							public void d() {
								adWatched = "yes";
							}

							@Override
							public void c() {
								// Only a "yes" starts the upload. Otherwise nothing happens and
								// the clear dialog stays open, so the button can be tapped again
								// to load another ad.
								if(adWatched.equals("yes")) {
									clearTask = new AsyncTask<String, String, String>() {
										@Override
										protected void onPreExecute() {
											super.onPreExecute();
											// A non-cancellable spinner blocks the screen while
											// the request runs.
											progressDialog = new ProgressDialog(Stage89.this, R.style.StyledDialog);
											progressDialog.setIndeterminate(true);
											progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
											progressDialog.setCancelable(false);
											progressDialog.show();
										}
										@Override
										protected String doInBackground(String... strings) {
											String result = null;
											HttpURLConnection urlConnection = null;
											try {
												// Form-encoded POST with a 15 s connect timeout and
												// a 10 s read timeout.
												URL url = new URL("https://www.server.example/swappy/");
												urlConnection = (HttpURLConnection) url.openConnection();
												urlConnection.setReadTimeout(10000 /* milliseconds */);
												urlConnection.setConnectTimeout(15000 /* milliseconds */);
												urlConnection.setRequestMethod("POST");
												urlConnection.setDoInput(true);
												urlConnection.setDoOutput(true);
												// This path sends mode "0"; the next-stage button
												// sends "1" for the same stage.
												Uri.Builder builder = new Uri.Builder().appendQueryParameter("action", "clearstages")
														.appendQueryParameter("uid", userId)
														.appendQueryParameter("mode", "0")
														.appendQueryParameter("stage", "89");
												// getEncodedQuery gives the percent-encoded body
												// without a leading '?', for example
												// action=clearstages&uid=...&mode=0&stage=89.
												String query = builder.build().getEncodedQuery();
												OutputStream os = urlConnection.getOutputStream();
												BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
												writer.write(query);
												writer.flush();
												writer.close();
												// The body is read line by line, with "\n" appended
												// after each line. getInputStream throws an
												// IOException for HTTP error statuses, which leaves
												// result null.
												BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
												StringBuilder stringBuilder = new StringBuilder();
												String line;
												while ((line = bufferedreader.readLine()) != null) {
													stringBuilder.append(line).append("\n");
												}
												bufferedreader.close();
												result = stringBuilder.toString();
											} catch (IOException e) {
												// Any IOException from connecting, writing or
												// reading is logged, and null is passed on to
												// onPostExecute.
												e.printStackTrace();
											} finally {
												// Runs on both success and failure, so the
												// connection is released either way.
												if (urlConnection != null) {
													urlConnection.disconnect();
												}
											}
											return result;
										}
										@Override
										protected void onPostExecute(String result) {
											try {
												// Dismissed first, so the spinner is closed on every
												// branch, including the early return and the JSON
												// error.
												progressDialog.dismiss();
												// request failed, nothing to parse
												if (result == null) {
													Toast.makeText(Stage89.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
													return;
												}
												// Requires the keys status, data and stagestatus,
												// with stagetime optional. A missing required key
												// throws JSONException, which is caught below: a
												// toast appears and the clear dialog stays up.
												JSONObject resultJson = new JSONObject(result);
												String status = resultJson.getString("status");
												String data = resultJson.getString("data");
												String stageStatus = resultJson.getString("stagestatus");
												String remTime = null;
												if(resultJson.has("stagetime")) {
													remTime = resultJson.getString("stagetime");
												}

												if (resultJson.getString("status") != null) {
													// Only status 1 saves anything. Any other status
													// goes straight to Stage90 with no preference
													// changes.
													if(Integer.parseInt(status) == 1) {


														// data holds another JSON object as a string, so it
														// is parsed a second time.
														JSONObject resultData = new JSONObject(data);
														// This local shadows the amount field. Only the
														// stored preference changes; the field does not.
														String amount = resultData.getString("amount");
														String totalcoin = resultData.getString("total_coin");
														String clearStage = resultData.getString("clearstage");
														String skipStage = resultData.getString("skipstage");


														// apply updates the in-memory preferences at once
														// and writes to disk in the background, so the
														// activity started next reads the new values.
														SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
														editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
														editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", totalcoin);
														editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearStage);
														editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStage);
														editor.apply();

														// A stagestatus of 1 moves on to Stage90. Otherwise
														// stagetime is saved under REMTIME and the user goes
														// back to the main menu.
														if(Integer.parseInt(stageStatus) == 1) {
															Intent mainIntent = new Intent(Stage89.this, Stage90.class);
															// The clear dialog is dismissed before this activity
															// finishes on every exit path.
															dialog.dismiss();
															startActivity(mainIntent);
															finish();
														} else {


															SharedPreferences.Editor editor2 = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
															editor2.putString("play2earn.SHARED_PREFS.REMTIME", remTime);
															editor2.apply();

															Intent mainIntent = new Intent(Stage89.this, Main_Menu.class);
															dialog.dismiss();
															startActivity(mainIntent);
															finish();
														}

													} else {
														Intent mainIntent = new Intent(Stage89.this, Stage90.class);
														dialog.dismiss();
														startActivity(mainIntent);
														finish();
													}
												}



											}catch(JSONException e){
												// Malformed JSON is logged, a toast is shown and the
												// clear dialog stays open.
												e.printStackTrace();
												Toast.makeText(Stage89.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
											}
										}
									};
									clearTask.execute();
								}
							}
						});
					}
				});

			   // Runs after show so the dialog spans the full screen width with its height fitted
			   // to the content.
			   dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            @Override
			public void onStepChanged(int step) {
            	// Step and time values from the view are shown as plain numbers.
            	stepText.setText(step + "");
            }
            @Override
			public void onTimeChanged(int time) {
            	timeText.setText(time + "");
            }
            @Override
            public void onGameOver() {
               // The game-over dialog is also non-cancellable. Its button calls restartGame,
               // whereas the reset button below calls resetGame.
               final Dialog dialog = new Dialog(Stage89.this);
			   dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			   dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			   dialog.setContentView(R.layout.gameover);
			   dialog.setCanceledOnTouchOutside(false);
			   dialog.setCancelable(false);
			   dialog.show();
			   final Button btn = (Button)dialog.findViewById(R.id.btn);
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						jigsawLayout.restartGame();
					}
				});
			   dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
        });
		
		// Returns to Main_Menu and finishes, so this stage does not stay in the back stack.
		menuButton = ((ImageView) findViewById(R.id.menuButton));
		
		menuButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent mainIntent = new Intent(Stage89.this,Main_Menu.class);
				startActivity(mainIntent);
				finish();
			}
		});
		
		
		
		resetButton = ((ImageView) findViewById(R.id.resetButton));
		resetButton.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
				// Forwards the reset request to the puzzle view.
				jigsawLayout.resetGame();
				
			}
		});

		
		nextStageButton = ((ImageView) findViewById(R.id.nextstage));
		// Skips the stage without clearing it, using the same ad-then-report flow as the clear
		// dialog but with no countdown and with mode "1".
		nextStageButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				interstitialAd = new InterstitialAd(Stage89.this);
				interstitialAd.setAdUnitId(fullscreenAdId);
				interstitialAd.loadAd(adRequest);
				interstitialAd.setAdListener(new AdListener() {
					@Override
					public void a() {
						showAd();
					}
					@Override
					public void b() {
						adWatched = "no";
					}
					@Override
					public void d() {
						adWatched = "yes";
					}
					@Override
					public void c() {
						// Same "yes" check as the clear path. Without it, closing the ad does
						// nothing.
						if(adWatched.equals("yes")) {
								clearTask = new AsyncTask<String, String, String>() {
									@Override
									protected void onPreExecute() {
										super.onPreExecute();
										progressDialog = new ProgressDialog(Stage89.this, R.style.StyledDialog);
										progressDialog.setIndeterminate(true);
										progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
										progressDialog.setCancelable(false);
										progressDialog.show();
									}
									@Override
									protected String doInBackground(String... strings) {
										String result = null;
										HttpURLConnection urlConnection = null;
										try {
											URL url = new URL("https://www.server.example/swappy/");
											urlConnection = (HttpURLConnection) url.openConnection();
											urlConnection.setReadTimeout(10000 /* milliseconds */);
											urlConnection.setConnectTimeout(15000 /* milliseconds */);
											urlConnection.setRequestMethod("POST");
											urlConnection.setDoInput(true);
											urlConnection.setDoOutput(true);
											Uri.Builder builder = new Uri.Builder().appendQueryParameter("action","clearstages")
													.appendQueryParameter("uid",userId)
													.appendQueryParameter("mode","1")
													.appendQueryParameter("stage","89");
											String query = builder.build().getEncodedQuery();
											OutputStream os = urlConnection.getOutputStream();
											BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
											writer.write(query);
											writer.flush();
											writer.close();
											BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
											StringBuilder stringBuilder = new StringBuilder();
											String line;
											while ((line = bufferedreader.readLine()) != null) {
												stringBuilder.append(line).append("\n");
											}
											bufferedreader.close();
											result = stringBuilder.toString();
										} catch (IOException e) {
											e.printStackTrace();
										} finally {
											if (urlConnection != null) {
												urlConnection.disconnect();
											}
										}
										return result;
									}
									@Override
									protected void onPostExecute(String result) {
										try {

											// The spinner is closed before the result is checked,
											// as in the clear path.
											progressDialog.dismiss();
											// request failed, nothing to parse
											if (result == null) {
												Toast.makeText(Stage89.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
												return;
											}
											JSONObject resultJson = new JSONObject(result);
											String status = resultJson.getString("status");
											String data = resultJson.getString("data");
											String stageStatus = resultJson.getString("stagestatus");
											String remTime = null;
											if(resultJson.has("stagetime")) {
												remTime = resultJson.getString("stagetime");
											}

											if (resultJson.getString("status") != null) {
												if(Integer.parseInt(status) == 1) {
													JSONObject resultData = new JSONObject(data);
													String amount = resultData.getString("amount");
													// total_coin is read but not stored. getString still
													// throws if the key is missing, so a response
													// without it ends in the error toast.
													resultData.getString("total_coin");
													String clearStage = resultData.getString("clearstage");
													String skipStage = resultData.getString("skipstage");

													SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
													editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
													editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStage);
													editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearStage);
													editor.apply();

													if(Integer.parseInt(stageStatus) == 1) {
														// No clear dialog exists on this path, so only the
														// activity is finished.
														Intent mainIntent = new Intent(Stage89.this, Stage90.class);
														startActivity(mainIntent);
														finish();
													} else {


														SharedPreferences.Editor editor2 = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
														editor2.putString("play2earn.SHARED_PREFS.REMTIME", remTime);
														editor2.apply();

														Intent mainIntent = new Intent(Stage89.this, Main_Menu.class);
														startActivity(mainIntent);
														finish();
													}
												} else {
													// A status other than 1 still moves on to Stage90
													// without saving anything.
													Intent mainIntent = new Intent(Stage89.this, Stage90.class);
													startActivity(mainIntent);
													finish();
												}
											}


										}catch(JSONException e){
											e.printStackTrace();
											Toast.makeText(Stage89.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
										}
									}
								};
								clearTask.execute();
						}
					}
				});
			}
		});

		// The flag is saved before the intro dialog is shown, so the intro appears only on the
		// first launch.
		if(openApp.equals("")) {
			SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
			editor.putString("play2earn.SHARED_PREFS.OPEN_APP","yes");
			editor.apply();
			final Dialog introDialog = new Dialog(this);
			introDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			introDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			introDialog.setContentView(R.layout.intro);
			introDialog.setCanceledOnTouchOutside(false);
			introDialog.setCancelable(false);
			introDialog.show();
			final ImageView btn = (ImageView)introDialog.findViewById(R.id.btn);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					introDialog.dismiss();
				}
			});
			// The intro fills the whole screen in both directions, unlike the other dialogs, which
			// wrap their height.
			introDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		}
	}


	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		// Returning true lets the inflated menu be displayed.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			// The settings item is consumed with no action. All other items go to the default
			// handling.
			case R.id.action_settings:

				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses the puzzle view while the activity is not in the foreground, and onResume resumes
		// it.
		jigsawLayout.pauseGame();
	}

	@Override
	protected void onResume() {
		super.onResume();
		jigsawLayout.resumeGame();
	}

	/**
	 * Called only from the a() overrides. If the ad has not finished loading, nothing is shown.
	 */
	private void showAd() {
		// Show the ad if it's ready.
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}
}
