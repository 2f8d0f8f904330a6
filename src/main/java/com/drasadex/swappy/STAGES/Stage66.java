/*
 * Runs puzzle stage 66: it reads the user id, the shown amount and ad unit ids from shared
 * preferences, shows a banner ad, and reacts to the puzzle view's callbacks by updating the step
 * and time labels, offering a restart on timeout, or opening a completion dialog on finish. From
 * that dialog, or from the next-stage button, an interstitial is requested, and its listener
 * starts an AsyncTask. The task posts a clear-stage request to the game server on a background
 * thread and parses the JSON reply on the UI thread. A successful reply writes the returned values
 * back to the same preferences and moves on to Stage67 or back to Main_Menu. The interstitialAd,
 * adRequest, stageTask and progressDialog fields are shared by these callbacks, so each new tap
 * replaces the previous ad and task.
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
import android.view.ViewGroup;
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
import com.drasadex.swappy.view7.Stage_66Image;
import com.drasadex.swappy.view7.ScoreListener;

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

public class Stage66 extends Activity {
	private Stage_66Image jigsawView;

	ImageView menuIcon;
	/**
	 * Filled from preferences in onCreate, where a key never written reads as an empty string;
	 * adWatched is set only by the next-stage ad listener, to yes or no.
	 */
	String openedApp, userId, signupAmount, bottomAdId, fullscreenAdId, adWatched;
	/**
	 * Replaced with a new instance on every claim or next-stage tap, and showFullscreenAd acts on
	 * whichever one was created last.
	 */
	InterstitialAd interstitialAd;
	AdRequest adRequest;
	/**
	 * Holds the most recent clear-stage task; each ad flow builds a fresh one because an AsyncTask
	 * instance can execute only once.
	 */
	AsyncTask<String, String, String> stageTask;
	/**
	 * Created in each task's onPreExecute and dismissed in its handleResponse, so it refers to the
	 * spinner of the latest task to start.
	 */
	private ProgressDialog progressDialog;
	private SharedPreferences prefs;

	private TextView levelText, stepText, timeText, earnedText;
	private ImageView menuButton, resetButton, nextButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stage66_screen);

		// handleResponse later stores the server's amount under the same SIGNUP_AMOUNT key that
		// earnedText is filled from here.
		prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
		openedApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
		userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
		signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
		bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
		fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");

		this.jigsawView = (Stage_66Image) this.findViewById(R.id.jigsawLayout);
		levelText = (TextView) this.findViewById(R.id.level);
		stepText = (TextView) this.findViewById(R.id.step);
		timeText = (TextView) this.findViewById(R.id.time);
		earnedText = (TextView) this.findViewById(R.id.earned);
		menuIcon = (ImageView) this.findViewById(R.id.menu);

		earnedText.setText(signupAmount);
		levelText.setText("66");

		// The layout must hold a RelativeLayout with this id, because the banner is added to it
		// through a cast; the request built below is kept in adRequest and reused for every
		// interstitial load.
		View adView = findViewById(R.id.adMobView);
		com.google.android.gms.ads.AdView mAdView = new com.google.android.gms.ads.AdView(this);
		mAdView.setAdSize(AdSize.g);
		mAdView.setAdUnitId(bottomAdId);
		((RelativeLayout) adView).addView(mAdView);
		adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		menuIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(Stage66.this, DialogActivity.class);
				startActivity(intent);
			}
		});

		// The puzzle view reports progress through these four callbacks; this activity only
		// renders and reacts, and keeps no step or time count of its own.
		this.jigsawView.setImageListener(new ScoreListener() {
			@Override
			public void onComplete() {
				// Back presses and outside taps cannot close this dialog; it is dismissed only in
				// handleResponse, just before navigating away.
				final Dialog dialog = new Dialog(Stage66.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				dialog.setContentView(R.layout.cleargame);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.show();
				final Button btn = (Button) dialog.findViewById(R.id.btn);
				final Button btnDummy = (Button) dialog.findViewById(R.id.btndummy);

				// Ten-second countdown ticking once a second; l is the remaining milliseconds, so
				// integer division shows whole seconds, e.g. 6400 ms displays 6. When it ends, the
				// real claim button replaces the dummy label.
				new CountDownTimer(10000,1000) {
					@Override
					public void onTick(long l) {
						btnDummy.setText("Wait for: "+ l/1000);
					}

					@Override
					public void onFinish() {
						btn.setVisibility(View.VISIBLE);
						btnDummy.setVisibility(View.GONE);
					}
				}.start();

				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Each tap builds and loads a new interstitial with the banner's
						// adRequest; the listener below both shows the ad and sends the claim.
						interstitialAd = new InterstitialAd(Stage66.this);
						interstitialAd.setAdUnitId(fullscreenAdId);
						interstitialAd.loadAd(adRequest);
						interstitialAd.setAdListener(new AdListener() {
							@Override
							public void a() {
								showFullscreenAd();
							}

							@Override
							public void b() {
								// b() reuses c(), so either callback starts the same clear-stage
								// request.
								c();
							}

							@Override
							public void c() {
								stageTask = new AsyncTask<String, String, String>() {
									@Override
									protected String doInBackground(String... strings) {
										// Runs off the UI thread; execute() is called without
										// arguments, so strings is empty and requestClearStage
										// does not read it.
										return requestClearStage(strings);
									}

									@Override
									protected void onPostExecute(String s) {
										handleResponse(s);
									}

									@Override
									protected void onPreExecute() {
										// Runs on the UI thread before the request; the
										// non-cancelable spinner blocks back presses until
										// handleResponse dismisses it.
										super.onPreExecute();
										progressDialog = new ProgressDialog(Stage66.this, R.style.StyledDialog);
										progressDialog.setIndeterminate(true);
										progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
										progressDialog.setCancelable(false);
										progressDialog.show();
									}

									protected String requestClearStage(String... strings) {
										HttpURLConnection conn = null;
										try {
											String url = "https://www.game-server.example/api/";
											conn = (HttpURLConnection) new URL(url).openConnection();
											// Reads time out after 10 s and connects after 15 s;
											// either one surfaces as an IOException, which becomes
											// a null result.
											conn.setReadTimeout(10000);
											conn.setConnectTimeout(15000);
											conn.setRequestMethod("POST");
											conn.setDoInput(true);
											conn.setDoOutput(true);

											// The parameters go in the form-encoded POST body
											// rather than the URL, with userId percent-encoded by
											// the builder; mode is 0 here and 1 in the next-stage
											// button's request.
											Uri.Builder builder = new Uri.Builder()
													.appendQueryParameter("action", "clearstages")
													.appendQueryParameter("uid", userId)
													.appendQueryParameter("mode", "0")
													.appendQueryParameter("stage", "66");
											String query = builder.build().getEncodedQuery();

											OutputStream os = conn.getOutputStream();
											BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
											writer.write(query);
											writer.flush();
											writer.close();
											BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
											StringBuilder sb = new StringBuilder();
											String line = null;
											// Read Server Response
											while ((line = reader.readLine()) != null) {
												// Append server response in string
												sb.append(line).append("\n");
											}
											reader.close();
											// Each line gets a trailing newline, so a one-line
											// reply ends with a newline, which JSONObject parsing
											// tolerates.
											return sb.toString();

										} catch (IOException e) {
											e.printStackTrace();
											// Null tells handleResponse the server could not be
											// reached; the finally block still disconnects.
											return null;
										} finally {
											if (conn != null) {
												conn.disconnect();
											}
										}
									}

									protected void handleResponse(String s) {
										try {
											// Dismissing first closes the spinner on every
											// outcome, including the null and parse-error paths.
											progressDialog.dismiss();
											if (s == null) {
												Toast.makeText(Stage66.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
												return;
											}
											// status, data and stagestatus are required, because
											// getString throws JSONException when one is missing
											// and that lands in the catch with a toast. stagetime
											// is optional and stays null when absent.
											JSONObject jsonObject = new JSONObject(s);
											String status = jsonObject.getString("status");
											String data = jsonObject.getString("data");
											String stageStatus = jsonObject.getString("stagestatus");
											String stageTime = null;
											if (jsonObject.has("stagetime")) {
												stageTime = jsonObject.getString("stagetime");
											}
											if (jsonObject.getString("status") != null) {
												// Three outcomes: status 1 with stagestatus 1 saves
												// the new values and opens Stage67; status 1 with
												// any other stagestatus saves them plus stagetime
												// and returns to Main_Menu; any other status opens
												// Stage67 without saving. For example, a reply with
												// status "1", stagestatus "0" and stagetime "30"
												// ends on Main_Menu with REMTIME set to 30.
												if (Integer.parseInt(status) == 1) {
													// getString returns a nested object as its JSON
													// text, so data is parsed a second time here, and a
													// missing amount, total_coin, clearstage or
													// skipstage raises JSONException.
													JSONObject dataObject = new JSONObject(data);
													String amount = dataObject.getString("amount");
													String totalcoin = dataObject.getString("total_coin");
													String clearstage = dataObject.getString("clearstage");
													String skipStage = dataObject.getString("skipstage");

													SharedPreferences prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
													SharedPreferences.Editor editor = prefs.edit();
													editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
													editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", totalcoin);
													editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStage);
													editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
													editor.apply();

													if (Integer.parseInt(stageStatus) == 1) {
														Intent stageintent = new Intent(Stage66.this, Stage67.class);
														// The completion dialog is closed before finish so
														// its window does not outlive the activity.
														dialog.dismiss();
														startActivity(stageintent);
														finish();
													} else {
														SharedPreferences prefs1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
														SharedPreferences.Editor editor1 = prefs1.edit();
														// stageTime is null here when the reply had no
														// stagetime field.
														editor1.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
														editor1.apply();
														Intent in = new Intent(Stage66.this, Main_Menu.class);
														dialog.dismiss();
														startActivity(in);
														finish();
													}
												} else {
													Intent playintent = new Intent(Stage66.this, Stage67.class);
													dialog.dismiss();
													startActivity(playintent);
													finish();
												}
											}
										} catch (JSONException e) {
											e.printStackTrace();
											Toast.makeText(Stage66.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
										}
									}
								};
								// execute() runs onPreExecute, then doInBackground off the UI
								// thread, then onPostExecute back on it.
								stageTask.execute();
							}

							@Override
							public void d() {

							}
						});
					}
				});
				// Applied after show so the dialog's window spans the full screen width.
				dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}

			@Override
			public void onMove(int step) {
				// These two callbacks only mirror the view's counters into the labels as text.
				stepText.setText(step+"");
			}

			@Override
			public void onTick(int tick) {
				timeText.setText(tick+"");
			}

			@Override
			public void onTimeout() {
				// Game-over dialog whose only exit is its button, which dismisses it and restarts
				// the puzzle view.
				final Dialog dialog = new Dialog(Stage66.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				dialog.setContentView(R.layout.gameover);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.show();

				Button btn = (Button) dialog.findViewById(R.id.btn);
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
						jigsawView.restart();
					}
				});
				dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
		});

		menuButton = (ImageView) findViewById(R.id.menuButton);
		menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Finishing removes this stage from the back stack, unlike the menu icon, which
				// opens DialogActivity on top of it.
				Intent intent = new Intent(Stage66.this, Main_Menu.class);
				startActivity(intent);
				finish();
			}
		});
		resetButton = (ImageView) findViewById(R.id.resetButton);
		resetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				jigsawView.reset();
			}
		});
		nextButton = (ImageView) findViewById(R.id.nextstage);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Same interstitial setup as the claim button, but here the request is sent only
				// after d() has marked the ad as watched.
				interstitialAd = new InterstitialAd(Stage66.this);
				interstitialAd.setAdUnitId(fullscreenAdId);
				interstitialAd.loadAd(adRequest);
				interstitialAd.setAdListener(new AdListener() {
					@Override
					public void a() {
						showFullscreenAd();
					}

					@Override
					public void b() {
						// b() records no and d() records yes; c() reads this flag to decide
						// whether to send the request.
						adWatched = "no";
					}

					@Override
					public void d() {
						adWatched = "yes";
					}

					@Override
					public void c() {
						// Skip the stage only if the ad was actually shown
						if (adWatched.equals("yes")) {
							// Matches the completion task, except that the request carries mode 1,
							// TOTAL_COIN is not stored, and there is no dialog to dismiss before
							// navigating.
							stageTask = new AsyncTask<String, String, String>() {
								@Override
								protected String doInBackground(String... strings) {
									return requestClearStage(strings);
								}

								@Override
								protected void onPostExecute(String s) {
									handleResponse(s);
								}

								@Override
								protected void onPreExecute() {
									super.onPreExecute();
									progressDialog = new ProgressDialog(Stage66.this, R.style.StyledDialog);
									progressDialog.setIndeterminate(true);
									progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
									progressDialog.setCancelable(false);
									progressDialog.show();
								}

								protected String requestClearStage(String... strings) {

									HttpURLConnection conn = null;
									try {
										String url = "https://www.game-server.example/api/";
										conn = (HttpURLConnection) new URL(url).openConnection();
										conn.setReadTimeout(10000);
										conn.setConnectTimeout(15000);
										conn.setRequestMethod("POST");
										conn.setDoInput(true);
										conn.setDoOutput(true);

										Uri.Builder builder = new Uri.Builder()
												.appendQueryParameter("action", "clearstages")
												.appendQueryParameter("uid", userId)
												.appendQueryParameter("mode", "1")
												.appendQueryParameter("stage", "66");
										String query = builder.build().getEncodedQuery();

										OutputStream os = conn.getOutputStream();
										BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
										writer.write(query);
										writer.flush();
										writer.close();
										BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
										StringBuilder sb = new StringBuilder();
										String line = null;
										// Read Server Response
										while ((line = reader.readLine()) != null) {
											// Append server response in string
											sb.append(line).append("\n");
										}
										reader.close();
										return sb.toString();

									} catch (IOException e) {
										e.printStackTrace();
										return null;
									} finally {
										if (conn != null) {
											conn.disconnect();
										}
									}
								}

								protected void handleResponse(String s) {
									try {
										progressDialog.dismiss();
										if (s == null) {
											Toast.makeText(Stage66.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
											return;
										}
										JSONObject jsonObject = new JSONObject(s);
										String status = jsonObject.getString("status");
										String data = jsonObject.getString("data");
										String stageStatus = jsonObject.getString("stagestatus");
										String stageTime = null;
										if (jsonObject.has("stagetime")) {
											stageTime = jsonObject.getString("stagetime");
										}
										if (jsonObject.getString("status") != null) {
											if (Integer.parseInt(status) == 1) {
												JSONObject dataObject = new JSONObject(data);
												String amount = dataObject.getString("amount");
												dataObject.getString("total_coin");
												String clearstage = dataObject.getString("clearstage");
												String skipStage = dataObject.getString("skipstage");

												SharedPreferences prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
												SharedPreferences.Editor editor = prefs.edit();
												editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
												editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStage);
												editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
												editor.apply();

												// Same three-way outcome as after completing the
												// stage, with stagetime going to REMTIME on the
												// Main_Menu branch.
												if (Integer.parseInt(stageStatus) == 1) {
													Intent stageintent = new Intent(Stage66.this, Stage67.class);
													startActivity(stageintent);
													finish();
												} else {
													SharedPreferences prefs1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
													SharedPreferences.Editor editor1 = prefs1.edit();
													editor1.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
													editor1.apply();
													Intent in = new Intent(Stage66.this, Main_Menu.class);
													startActivity(in);
													finish();
												}
											} else {
												Intent playintent = new Intent(Stage66.this, Stage67.class);
												startActivity(playintent);
												finish();
											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
										Toast.makeText(Stage66.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
									}
								}
							};
							stageTask.execute();
						}
					}
				});
			}
		});

		//Dialogue for Showing Instruction
		if (openedApp.equals("")) {
			// OPEN_APP is set to yes before the intro is shown, so the intro appears only while
			// that key is still empty, even if the app closes with the dialog open.
			SharedPreferences prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
			editor.apply();

			final Dialog dialog = new Dialog(Stage66.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setContentView(R.layout.intro);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.show();
			ImageView btn = (ImageView) dialog.findViewById(R.id.btn);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});
			// Fills the screen in both directions, unlike the other dialogs, which wrap their
			// height.
			dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		// Returning true lets the inflated menu be displayed.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// The settings item is consumed with no action; any other item falls through to the
			// default handling.
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pause and resume are forwarded to the puzzle view so it follows this activity's
		// lifecycle.
		this.jigsawView.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.jigsawView.resume();
	}

	private void showFullscreenAd() {
		// Nothing is shown if loading has not finished, and the ad is not retried later.
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}
}
