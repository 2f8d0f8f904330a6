/*
 * Runs puzzle stage 39: hosts the jigsaw view, mirrors its step and time callbacks into text
 * views, and shows a bottom banner ad whose unit id comes from shared preferences. When the puzzle
 * reports a clear, a locked dialog enables its button after a ten-second countdown. Pressing it
 * loads an interstitial whose listener posts a "clearstages" request with mode 0; the JSON reply
 * decides which balance fields are saved and whether Stage40 or the main menu opens next. The
 * next-stage button follows the same path with mode 1, but posts only if its listener has set
 * adWatched to "yes". Game over offers a restart, and the first launch shows an intro dialog once.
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
import android.view.ViewGroup;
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
import com.drasadex.swappy.view4.Stage_39Image;
import com.drasadex.swappy.view4.GameEventListener2;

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

public class Stage39 extends Activity {
	ImageView menuIcon;

	/**
	 * Empty until the intro dialog at the end of onCreate writes "yes" under the same preference
	 * key.
	 */
	String openApp;
	/**
	 * The first five are read from preferences with "" as the default; adWatched is set only by
	 * the next-stage ad listener and is null until then.
	 */
	String userId, signupAmount, bottomAdId, fullscreenAdId, adWatched;
	AdRequest adRequest;
	/**
	 * Replaced on every button press, so showInterstitial always acts on the most recently created
	 * ad.
	 */
	InterstitialAd interstitialAd;
	AsyncTask<String, String, String> requestTask;

	private ImageView menuButton, resetButton, nextStageButton;
	private SharedPreferences prefs;
	private Stage_39Image jigsawView;
	private TextView levelText, stepText, timeText, earnedText;
	/**
	 * Shared by both request paths: created in onPreExecute and dismissed at the start of
	 * handleResponse.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stage39_screen);

		// SHARED PREFERENCES
		prefs = getSharedPreferences(
				"play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
		openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
		userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
		signupAmount = prefs
				.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
		bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
		fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");

		jigsawView = (Stage_39Image) findViewById(R.id.jigsawLayout);
		levelText = (TextView) findViewById(R.id.level);
		stepText = (TextView) findViewById(R.id.step);
		timeText = (TextView) findViewById(R.id.time);
		earnedText = (TextView) findViewById(R.id.earned);
		menuIcon = (ImageView) findViewById(R.id.menu);

		// Shows the stored amount string exactly as saved; the request handlers overwrite the same
		// key, but this text is only set here.
		earnedText.setText(signupAmount);
		levelText.setText("39");

		// ADMOB
		View v = findViewById(R.id.adMobView);
		// The banner is built in code and added to the adMobView container, which must be a
		// RelativeLayout in the layout or the cast below fails.
		AdView mAdView = new AdView(this);
		mAdView.setAdSize(AdSize.g);
		mAdView.setAdUnitId(bottomAdId);
		((RelativeLayout) v).addView(mAdView);
		// Kept in a field because both interstitial loads reuse this same request object.
		adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		// Opens DialogActivity on top of this stage without finishing it, unlike menuButton, which
		// finishes the stage.
		menuIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent tointent = new Intent(Stage39.this,
						DialogActivity.class);
				startActivity(tointent);
			}
		});
		// The jigsaw view reports clears, step changes, timer changes and game over through these
		// four callbacks.
		jigsawView.setImageListener(new GameEventListener2() {

			@Override
			public void onStageCleared() {
				final Dialog dialog = new Dialog(Stage39.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(Color.TRANSPARENT));
				dialog.setContentView(R.layout.cleargame);
				// Back and outside touches are ignored, so only a successful server reply closes
				// this dialog; after a failed request it stays open with btn visible, so the
				// player can press again.
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.show();
				final Button btn = (Button) dialog.findViewById(R.id.btn);
				final Button btndummy = (Button) dialog
						.findViewById(R.id.btndummy);

				// Runs 10000 ms with 1000 ms ticks; integer division shows whole seconds, e.g.
				// 9400 ms left displays "Wait for: 9".
				new CountDownTimer(10000, 1000) {
					@Override
					public void onTick(long millisUntilFinished) {
						btndummy.setText("Wait for: "	+ millisUntilFinished / 1000);
					}

					@Override
					public void onFinish() {
						// The real button replaces the placeholder only once the countdown ends.
						btn.setVisibility(View.VISIBLE);
						btndummy.setVisibility(View.GONE);
					}
				}.start();

				btn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// A fresh interstitial is built on each press and loaded with the shared
						// adRequest.
						interstitialAd = new InterstitialAd(Stage39.this);
						interstitialAd.setAdUnitId(fullscreenAdId);
						interstitialAd.loadAd(adRequest);
						interstitialAd.setAdListener(new AdListener() {
							@Override
							public void b() {
								c();
							}
							@Override
							public void d() {
							}
							@Override
							public void a() {
								// Shows the ad only if it has finished loading; see
								// showInterstitial.
								showInterstitial();

							}
							@Override
							public void c() {
								// A raw AsyncTask, so params arrive as Object[] and are cast back;
								// execute passes an empty array and sendRequest never reads it.
								requestTask = new AsyncTask() {

									@Override
									protected Object doInBackground(
											Object[] params) {
										// Runs on a background thread; the network call must not
										// run on the UI thread.
										return sendRequest((String[]) params);
									}

									@Override
									protected void onPostExecute(Object result) {
										// Runs on the UI thread, so the dialogs, Toasts and
										// activity switches in handleResponse are allowed here.
										handleResponse((String) result);
									}

									@Override
									protected void onPreExecute() {
										super.onPreExecute();
										// A non-cancelable spinner blocks input while the request
										// is in flight.
										progressDialog = new ProgressDialog(Stage39.this, R.style.StyledDialog);
										progressDialog.setIndeterminate(true);
								        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
										progressDialog.setCancelable(false);
										progressDialog.show();
									}

									protected String sendRequest(String... params) {
										HttpURLConnection conn = null;
										try {
											URL url = new URL(
													"https://www.game-server.example/stages/");

											conn = (HttpURLConnection) url
													.openConnection();
											// Read timeout 10 s, connect timeout 15 s; either
											// expiring throws IOException, which ends in a null
											// result.
											conn.setReadTimeout(10000);
											conn.setConnectTimeout(15000);
											conn.setRequestMethod("POST");
											conn.setDoInput(true);
											conn.setDoOutput(true);

											// EncodedData
											Uri.Builder builder = new Uri.Builder()
													.appendQueryParameter(
															"action",
															"clearstages")
													.appendQueryParameter(
															"uid", userId)
													.appendQueryParameter("mode", "0")
													.appendQueryParameter(
															"stage",
															"39");
											// Encodes the form body, e.g.
											// action=clearstages&uid=<id>&mode=0&stage=39; mode 0
											// marks this cleared-puzzle path.
											String query = builder.build()
													.getEncodedQuery();

											OutputStream os = conn
													.getOutputStream();
											BufferedWriter writer = new BufferedWriter(
													new OutputStreamWriter(os,
															"UTF-8"));
											// Closing the writer also closes the request body, so
											// the POST is complete before the response is read.
											writer.write(query);
											writer.flush();
											writer.close();

											// HttpURLConnection throws IOException here for an
											// HTTP error status, which leads to the same null
											// result as a network failure.
											BufferedReader reader = new BufferedReader(
													new InputStreamReader(
															conn.getInputStream()));

											StringBuilder sb = new StringBuilder();
											String line = null;
											// Read Server Response
											while ((line = reader.readLine()) != null) {
												// Append server response in
												// string
												sb.append(line + "\n");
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
										// null tells handleResponse that the request failed, so it
										// can show the unreachable-server Toast.
										return null;
									}

									protected void handleResponse(String response) {
										try {
											// Dismissed before any parsing, so the spinner closes
											// even when the JSON turns out to be malformed.
											progressDialog.dismiss();
											if (response == null) {
												Toast.makeText(Stage39.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
												return;
											}
											// status, data and stagestatus are required; if any is
											// missing, getString throws JSONException and the
											// catch shows a Toast; stagetime is optional and
											// remtime stays null without it.
											JSONObject jObj = new JSONObject(
													response);
											String status = jObj
													.getString("status");
											String dataJson = jObj
													.getString("data");
											String stagestatus = jObj
													.getString("stagestatus");
											String remtime = null;
											if (jObj.has("stagetime")) {
											remtime = jObj.getString("stagetime");
											}

											if (jObj.getString("status") != null) {
												if (Integer.parseInt(status) == 1) {
													// data is read as a string and parsed a second time,
													// so it may arrive as a nested object or as a
													// JSON-encoded string.
													JSONObject object = new JSONObject(
															dataJson);
													String amount = object
															.getString("amount");
													String totalCoin = object
															.getString("total_coin");
													String clearstage = object
															.getString("clearstage");
													String skipstage = object
															.getString("skipstage");

													SharedPreferences.Editor editor = getSharedPreferences(
															"play2earn.SHARED_PREFS",
															Context.MODE_PRIVATE)
															.edit();
													// amount goes under the SIGNUP_AMOUNT key, the same
													// value onCreate shows in earnedText on the next
													// stage.
													editor.putString(
															"play2earn.SHARED_PREFS.SIGNUP_AMOUNT",
															amount);
													editor.putString(
															"play2earn.SHARED_PREFS.TOTAL_COIN",
															totalCoin);
													editor.putString(
															"play2earn.SHARED_PREFS.STAGE_SKIP",
															skipstage);
													editor.putString(
															"play2earn.SHARED_PREFS.STAGE_CLEAR",
															clearstage);
													editor.apply();
													
													// stagestatus 1 opens Stage40; any other number
													// saves stagetime under REMTIME and returns to the
													// main menu, e.g. stagestatus "0" with stagetime
													// "120" stores "120".
													if(Integer.parseInt(stagestatus) == 1){
														Intent nextintent = new Intent(
																Stage39.this,
																Stage40.class);
														// The clear dialog is dismissed before finish() so
														// its window does not outlive the activity.
														dialog.dismiss();
														startActivity(nextintent);
														finish();
													}
													else{

														SharedPreferences.Editor editor2 = getSharedPreferences(
																"play2earn.SHARED_PREFS",
																Context.MODE_PRIVATE)
																.edit();
														editor2.putString(
																"play2earn.SHARED_PREFS.REMTIME",
																remtime);
														editor2.apply();
														Intent nextintent = new Intent(
																Stage39.this,
																Main_Menu.class);
														dialog.dismiss();
														startActivity(nextintent);
														finish();
													}
												} else {
													// A status other than 1 still opens Stage40, but
													// saves nothing to preferences.
													Intent nextintent = new Intent(
															Stage39.this,
															Stage40.class);
													dialog.dismiss();
													startActivity(nextintent);
													finish();
												}
											}
										} catch (JSONException e) {
											e.printStackTrace();
											Toast.makeText(Stage39.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
										}
									}
								};

								// The empty array becomes params in doInBackground.
								requestTask.execute(new String[] {});
							}
						});
					}
				});

				// Set after show() so the dialog spans the full width and wraps its content
				// height.
				dialog.getWindow().setLayout(
						ViewGroup.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.WRAP_CONTENT);
			}


			@Override
			public void onStepChanged(int only_step) {
				// The empty-string prefix turns the int into text for setText.
				stepText.setText("" + only_step);
			}


			@Override
			public void onTimeChanged(int remainingTime) {
				timeText.setText("" + remainingTime);
			}


			@Override
			public void onGameOver() {
				// Built the same way as the clear dialog: no title, transparent background, and no
				// way to close it except its button.
				final Dialog dialog = new Dialog(Stage39.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(Color.TRANSPARENT));
				dialog.setContentView(R.layout.gameover);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.show();
				Button btn = (Button) dialog.findViewById(R.id.btn);

				btn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// Closes the dialog and restarts the puzzle in the same activity; nothing
						// is sent to the server.
						jigsawView.restartGame();
					}
				});

				dialog.getWindow().setLayout(
						ViewGroup.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.WRAP_CONTENT);

			}
		});

		menuButton = (ImageView) findViewById(R.id.menuButton);
		menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaves the stage for the main menu and finishes it, so Back does not return
				// here.
				Intent nextintent = new Intent(Stage39.this, Main_Menu.class);
				startActivity(nextintent);
				finish();
			}
		});

		resetButton = (ImageView) findViewById(R.id.resetButton);
		resetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {			
				// Calls resetPuzzle, a different method from the restartGame used after game over.
				jigsawView.resetPuzzle();
			}
		});

		nextStageButton = (ImageView) findViewById(R.id.nextstage);
		nextStageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same ad setup as the clear dialog, but here the request depends on the value the
				// listener records in adWatched.
				interstitialAd = new InterstitialAd(Stage39.this);
				interstitialAd.setAdUnitId(fullscreenAdId);
				interstitialAd.loadAd(adRequest);
				interstitialAd.setAdListener(new AdListener() {
					@Override
					public void b() {
						// b() records "no" and d() records "yes"; c() reads the value. The field
						// is not reset between presses, so a "yes" stays until b() runs.
						adWatched = "no";
					}
					@Override
					public void d() {
						adWatched = "yes";
					}
					@Override
					public void a() {
						showInterstitial();
					}
					@Override
					public void c() {
						// The request is posted only when adWatched is "yes"; otherwise c() does
						// nothing.
						if(adWatched.equals("yes")) {
						
							requestTask = new AsyncTask() {

								@Override
								protected Object doInBackground(Object[] params) {
									return sendRequest((String[]) params);
								}

								@Override
								protected void onPostExecute(Object result) {
									handleResponse((String) result);
								}

								@Override
								protected void onPreExecute() {
									super.onPreExecute();
									progressDialog = new ProgressDialog(Stage39.this, R.style.StyledDialog);
									progressDialog.setIndeterminate(true);
							        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
									progressDialog.setCancelable(false);
									progressDialog.show();
								}

								protected String sendRequest(String... params) {
									HttpURLConnection conn = null;
									try {
										URL url = new URL(
												"https://www.game-server.example/stages/");

										conn = (HttpURLConnection) url
												.openConnection();
										conn.setReadTimeout(10000);
										conn.setConnectTimeout(15000);
										conn.setRequestMethod("POST");
										conn.setDoInput(true);
										conn.setDoOutput(true);

										// EncodedData
										Uri.Builder builder = new Uri.Builder()
												.appendQueryParameter("action",
														"clearstages")
												.appendQueryParameter("uid",
														userId)
												.appendQueryParameter("mode", "1")
												.appendQueryParameter("stage",
														"39");
										// Same body as the clear path except mode=1, so the server
										// can tell the two requests apart.
										String query = builder.build()
												.getEncodedQuery();

										OutputStream os = conn
												.getOutputStream();
										BufferedWriter writer = new BufferedWriter(
												new OutputStreamWriter(os,
														"UTF-8"));
										writer.write(query);
										writer.flush();
										writer.close();

										BufferedReader reader = new BufferedReader(
												new InputStreamReader(conn
														.getInputStream()));

										StringBuilder sb = new StringBuilder();
										String line = null;
										// Read Server Response
										while ((line = reader.readLine()) != null) {
											// Append server response in string
											sb.append(line + "\n");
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

								protected void handleResponse(String response) {
									try {
										progressDialog.dismiss();
										if (response == null) {
											Toast.makeText(Stage39.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
											return;
										}
										JSONObject jObj = new JSONObject(
												response);
										String status = jObj.getString("status");
										String dataJson = jObj.getString("data");
										String stagestatus = jObj
												.getString("stagestatus");
										String remtime = null;
										if (jObj.has("stagetime")) {
										remtime = jObj.getString("stagetime");
										}

										if (jObj.getString("status") != null) {
											if (Integer.parseInt(status) == 1) {
												JSONObject object = new JSONObject(
														dataJson);
												String amount = object
														.getString("amount");
												object
														.getString("total_coin");
												String clearstage = object
														.getString("clearstage");
												String skipstage = object
														.getString("skipstage");

												SharedPreferences.Editor editor = getSharedPreferences(
														"play2earn.SHARED_PREFS",
														Context.MODE_PRIVATE)
														.edit();
												// Only three keys are written on this path;
												// TOTAL_COIN keeps its previous value.
												editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
												editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
												editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
												editor.apply();
												
												// Same branching as the clear path, but there is no
												// clear dialog to dismiss before switching
												// activities.
												if(Integer.parseInt(stagestatus) == 1){
													Intent nextintent = new Intent(
															Stage39.this,
															Stage40.class);
													startActivity(nextintent);
													finish();
												}
												else{
													SharedPreferences.Editor editor2 = getSharedPreferences(
															"play2earn.SHARED_PREFS",
															Context.MODE_PRIVATE)
															.edit();
													editor2.putString(
															"play2earn.SHARED_PREFS.REMTIME",
															remtime);
													editor2.apply();
													Intent nextintent = new Intent(
															Stage39.this,
															Main_Menu.class);
													startActivity(nextintent);
													finish();
												}
											} else {
												// A status other than 1 opens Stage40 without saving
												// anything.
												Intent nextintent = new Intent(
														Stage39.this,
														Stage40.class);
												startActivity(nextintent);
												finish();
											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
										Toast.makeText(Stage39.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
									}
								}
							};

							requestTask.execute(new String[] {});
						}
					}
				});
			}
		});

		// An empty flag means the intro has never been shown on this device's stored preferences.
		if (openApp.equals("")) {
			// The flag is saved before the dialog appears, so the intro is not shown again even if
			// it is never dismissed.
			SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
			editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
			editor.apply();
			final Dialog dialog = new Dialog(Stage39.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
			dialog.setContentView(R.layout.intro);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.show();
			ImageView btn=(ImageView)dialog.findViewById(R.id.btn);

			btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			// Unlike the result dialogs, the intro fills the whole screen in both directions.
			dialog.getWindow().setLayout(
					ViewGroup.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates menu_main into the options menu; returning true makes the menu visible.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The settings item is consumed with no action; all other items go to the default
		// handling.
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Forwards pause and resume to the jigsaw view so its state follows the activity
		// lifecycle.
		jigsawView.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		jigsawView.resume();
	}

	/**
	 * Called from the ad listeners; if the ad has not loaded, nothing is shown and no retry
	 * follows.
	 */
	private void showInterstitial() {
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}
}
