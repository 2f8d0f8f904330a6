/*
 * Runs stage 47 of a puzzle game: a Stage_47Image view reports step, time, clear and game-over
 * events through a JigsawListener3, and the activity answers by updating text views and showing
 * dialogs. Clearing the stage opens a dialog whose button unlocks after a ten-second countdown.
 * Pressing that button, or the next-stage button, creates an interstitial ad, and its listener
 * posts a clearstages request for stage 47 on a background AsyncTask. The reply is parsed on the
 * UI thread and balance and stage counters are written to the preferences file read in onCreate.
 * The activity then moves on to Stage48 or Main_Menu and finishes, with both request paths sharing
 * the interstitialAd, adRequest, progressDialog and clearStageTask fields.
 */
package com.drasadex.swappy.STAGES;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import com.drasadex.swappy.view5.Stage_47Image;
import com.drasadex.swappy.view5.JigsawListener3;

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

public class Stage47 extends Activity {
	private Stage_47Image jigsawView;
	private TextView timeText, stepText, levelText, earnedText;
	private ImageView nextStageButton, resetButton, menuButton;

	private SharedPreferences prefs;
	private ProgressDialog progressDialog;
	/**
	 * The first five are loaded once from preferences in onCreate; adWatched starts null and is
	 * set only by the next-stage ad listener, which reads it before deciding to send a request.
	 */
	String openApp, userId, signupAmount, bottomAdId, fullscreenAdId, adWatched;
	/**
	 * Holds the most recently started request task; each listener run creates and executes a new
	 * one, overwriting the reference.
	 */
	AsyncTask<String, String, String> clearStageTask;

	/**
	 * Replaced by a new instance on every button press, so showInterstitial acts on whichever
	 * instance was assigned last.
	 */
	com.google.android.gms.ads.InterstitialAd interstitialAd;
	/**
	 * Built once in onCreate and reused for the banner and for every interstitial load.
	 */
	com.google.android.gms.ads.AdRequest adRequest;
	ImageView menuIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stage47_screen);

		// Every value defaults to an empty string when its key is absent; an empty OPEN_APP
		// triggers the intro dialog below, and an empty U_ID is still sent as uid.
		prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
		openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
		userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
		signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
		bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
		fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");

		jigsawView = (Stage_47Image) findViewById(R.id.jigsawLayout);
		levelText = (TextView) findViewById(R.id.level);
		stepText = (TextView) findViewById(R.id.step);
		timeText = (TextView) findViewById(R.id.time);
		earnedText = (TextView) findViewById(R.id.earned);
		menuIcon = (ImageView) findViewById(R.id.menu);
		earnedText.setText(signupAmount);
		levelText.setText("47");

		//banner ad
		View container = findViewById(R.id.adMobView);
		AdView bannerView = new AdView(this);
		bannerView.setAdSize(AdSize.g);
		bannerView.setAdUnitId(bottomAdId);
		((RelativeLayout) container).addView(bannerView);
		adRequest = new AdRequest.Builder().build();
		bannerView.loadAd(adRequest);

		// Opens DialogActivity without finishing, so this stage stays underneath and resumes when
		// it closes.
		menuIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent menuIntent = new Intent(Stage47.this, DialogActivity.class);
				startActivity(menuIntent);
			}
		});

		// The view drives the screen through these four callbacks; the activity keeps no game
		// state of its own.
		jigsawView.setImageListener(new JigsawListener3() {
			@Override
			public void onStageCleared() {
				final Dialog dialog = new Dialog(Stage47.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

				dialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(android.graphics.Color.TRANSPARENT));

				dialog.setContentView(R.layout.cleargame);
				dialog.setCanceledOnTouchOutside(false);
				// Back and outside touches cannot close it; it stays until a successful reply
				// moves to another activity, and after a failed request the button can be pressed
				// again.
				dialog.setCancelable(false);
				dialog.show();

				final Button btn = (Button) dialog.findViewById(R.id.btn);
				final Button btndummy = (Button) dialog.findViewById(R.id.btndummy);
				// Ten-second countdown ticking once a second; integer division truncates, so 9400
				// ms left shows "Wait for: 9". When it finishes, the real button replaces the
				// placeholder.
				new CountDownTimer(10 * 1000, 1 * 1000) {
					@Override
					public void onTick(long millisUntilFinished) {
						btndummy.setText("Wait for: " + millisUntilFinished / 1000);
					}

					@Override
					public void onFinish() {
						btn.setVisibility(View.VISIBLE);
						btndummy.setVisibility(View.GONE);
					}
				}.start();

				// Each press builds a fresh interstitial, starts its load with the shared request
				// and attaches a listener; the stage request is sent from that listener, not from
				// this click.
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						interstitialAd = new com.google.android.gms.ads.InterstitialAd(Stage47.this);
						interstitialAd.setAdUnitId (fullscreenAdId);
						interstitialAd.loadAd (adRequest);
						interstitialAd.setAdListener (new AdListener() {
							// b delegates to c, so either callback starts the request; d does
							// nothing, and this path never reads adWatched.
							@Override
							public void b() { c(); }
							@Override
							public void d() {}
							@Override
							public void c() {
								// Built inside c so the request starts only after the ad listener
								// fires; mode 0 marks this path, while the next-stage button posts
								// mode 1.
								clearStageTask = new AsyncTask<String, String, String>() {
									@Override
									protected void onPreExecute() {
										super.onPreExecute();
										// Kept in the shared field so handleResult can dismiss it;
										// it cannot be cancelled, so input is blocked until the
										// reply is handled.
										progressDialog = new ProgressDialog(Stage47.this, R.style.StyledDialog);
										progressDialog.setIndeterminate(true);
										progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
										progressDialog.setCancelable(false);
										progressDialog.show();
									}

									@Override
									protected String doInBackground(String... args) {
										HttpURLConnection conn = null;
										try {
											String stage = "47";
											URL url = new URL("https://www.backend.example/swappy/");
											conn = (HttpURLConnection) url.openConnection();
											// Timeouts are in milliseconds: 15 s to connect, 10 s
											// between reads. Exceeding either throws an
											// IOException caught below, and the method returns
											// null.
											conn.setReadTimeout(10000);
											conn.setConnectTimeout(15000);
											conn.setRequestMethod("POST");
											conn.setDoInput(true);
											conn.setDoOutput(true);
											// The parameters are form-encoded into the POST body,
											// for example
											// action=clearstages&uid=<userId>&mode=0&stage=47,
											// with values percent-escaped by Uri.Builder.
											Uri.Builder builder = new Uri.Builder()
													.appendQueryParameter("action", "clearstages")
													.appendQueryParameter("uid", userId)
													.appendQueryParameter("mode", "0")
													.appendQueryParameter("stage", stage);
											String query = builder.build().getEncodedQuery();
											OutputStream os = conn.getOutputStream();
											BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
											writer.write(query);
											writer.flush();
											writer.close();
											// For an error status of 400 or above, getInputStream
											// throws IOException, so only successful bodies reach
											// the parser.
											BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
											StringBuilder stringBuilder = new StringBuilder();
											String line;
											while ((line = bufferedReader.readLine()) != null) {
												// Each line gets a trailing newline; JSONObject
												// parsing ignores the extra whitespace.
												stringBuilder.append(line).append("\n");
											}
											bufferedReader.close();
											return stringBuilder.toString();
										} catch (IOException e) {
											e.printStackTrace();
										} finally {
											// Runs on both the success and the failure paths.
											if (conn != null) {
												conn.disconnect();
											}
										}
										return null;
									}

									@Override
									protected void onPostExecute(String result) {
										// Runs on the UI thread, so dialogs can be touched and
										// activities started here.
										handleResult(result);
									}

									protected void handleResult(String result) {
										try {
											// Dismissed first, so the spinner closes whether the
											// request failed, the reply cannot be parsed or it
											// succeeds.
											progressDialog.dismiss();
											// request failed, nothing to parse
											if (result == null) {
												Toast.makeText(Stage47.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
												return;
											}
											// getString throws JSONException for a missing key, so
											// status, data and stagestatus are required while
											// stagetime is optional; any parse failure ends in the
											// toast at the bottom.
											JSONObject jsonObject = new JSONObject(result);
											String status = jsonObject.getString("status");
											String shareData = jsonObject.getString("data");

											String stageStatus = jsonObject.getString("stagestatus");
											String stageTime = null;
											if (jsonObject.has("stagetime")) {
												stageTime = jsonObject.getString("stagetime");
											}

											if (jsonObject.getString("status")!=null) {
												// Routing: status 1 and stagestatus 1 store the
												// counters and open Stage48; status 1 with another
												// stagestatus also stores REMTIME and returns to
												// Main_Menu; any other status opens Stage48 without
												// storing anything.
												if (Integer.parseInt(status) == 1) {
													// data holds a nested JSON string that is parsed a
													// second time; all four keys must be present or
													// nothing is saved, because the exception comes
													// before the editor is used.
													JSONObject getData = new JSONObject(shareData);
													String amount = getData.getString("amount");
													String total_coin = getData.getString("total_coin");
													String clearstage = getData.getString("clearstage");
													String skipstage = getData.getString("skipstage");

													SharedPreferences.Editor prefEditor = getSharedPreferences ("play2earn.SHARED_PREFS", MODE_PRIVATE).edit ();
													prefEditor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
													prefEditor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", total_coin);
													prefEditor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
													prefEditor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
													// apply writes to disk asynchronously, but the
													// in-memory values are visible at once to the next
													// activity reading the same file.
													prefEditor.apply ();

													if (Integer.parseInt(stageStatus) == 1) {
														Intent intent = new Intent(Stage47.this, Stage48.class);
														// The clear dialog is dismissed before leaving, and
														// finish removes this stage from the back stack.
														dialog.dismiss();
														startActivity(intent);
														finish();
													} else {
														SharedPreferences.Editor prefEditor1 = getSharedPreferences ("play2earn.SHARED_PREFS", MODE_PRIVATE).edit ();
														// stageTime is still null here if the reply had no
														// stagetime key.
														prefEditor1.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
														prefEditor1.apply ();

														Intent homeIntent = new Intent(Stage47.this, Main_Menu.class);
														dialog.dismiss();
														startActivity(homeIntent);
														finish();
													}
												} else {
													Intent intent = new Intent(Stage47.this, Stage48.class);
													dialog.dismiss();
													startActivity(intent);
													finish();
												}
											}
										} catch (JSONException e) {
											e.printStackTrace();
											Toast.makeText(Stage47.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
										}
									}
								}; clearStageTask.execute();
							}
							@Override
							public void a() {
								showInterstitial();
							}
						});
					}
				});
				// Called after show so the dialog window spans the full width and wraps its
				// height.
				dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			}

			@Override
			public void onStepChanged(int step) {
				// Both counters are shown as plain decimal text.
				stepText.setText(step + "");
			}

			@Override
			public void onTimeChanged(int timeSeconds) {
				timeText.setText(timeSeconds + "");
			}

			@Override
			public void onGameOver() {
				// Uses the same blocking dialog style; its button is the only way out and restarts
				// the puzzle in place rather than leaving the stage.
				final Dialog dialog = new Dialog(Stage47.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

				dialog.setContentView(R.layout.gameover);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.show();

				Button btn = (Button) dialog.findViewById(R.id.btn);
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
						jigsawView.restart();
					}
				});
				dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			}
		});

		menuButton = (ImageView) findViewById(R.id.menuButton);
		menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Returns to Main_Menu and finishes, unlike the menu icon, which keeps this stage
				// on the back stack.
				Intent intent = new Intent(Stage47.this, Main_Menu.class);
				startActivity(intent);
				finish();
			}
		});

		resetButton = (ImageView) findViewById(R.id.resetButton);
		resetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Delegates entirely to the view; no activity state is reset here.
				jigsawView.reset();
			}
		});

		nextStageButton = (ImageView) findViewById (R.id.nextstage);
		nextStageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Like the clear dialog, each press creates a fresh interstitial, but on this path
				// the request is sent only if the ad listener recorded that the ad was watched.
				interstitialAd = new com.google.android.gms.ads.InterstitialAd(Stage47.this);
				interstitialAd.setAdUnitId (fullscreenAdId);
				interstitialAd.loadAd (adRequest);
				interstitialAd.setAdListener (new AdListener() {
					@Override
					public void a() {
						showInterstitial();
					}
					// b and d record the outcome in adWatched and c checks it, so a request is
					// sent only when d ran last before c.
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
						// "yes".equals also covers adWatched being null when neither b nor d has
						// run.
						if ("yes".equals(adWatched)) {
							clearStageTask = new AsyncTask<String, String, String>() {
								@Override
								protected void onPreExecute() {
									super.onPreExecute();
									progressDialog = new ProgressDialog(Stage47.this, R.style.StyledDialog);
									progressDialog.setIndeterminate(true);
									progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
									progressDialog.setCancelable(false);
									progressDialog.show();
								}

								@Override
								protected String doInBackground(String... args) {
									HttpURLConnection conn = null;
									try {
										String stage = "47";
										URL url = new URL("https://www.backend.example/swappy/");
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
												.appendQueryParameter("stage", stage);
										String query = builder.build().getEncodedQuery();
										OutputStream os = conn.getOutputStream();
										BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
										writer.write(query);
										writer.flush();
										writer.close();
										BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
										StringBuilder stringBuilder = new StringBuilder();
										String line;
										while ((line = bufferedReader.readLine()) != null) {
											stringBuilder.append(line).append("\n");
										}
										bufferedReader.close();
										return stringBuilder.toString();
									} catch (IOException e) {
										e.printStackTrace();
									} finally {
										if (conn != null) {
											conn.disconnect();
										}
									}
									return null;
								}

								@Override
								protected void onPostExecute(String result) {
									handleResult(result);
								}

								protected void handleResult(String result) {
									try {
										progressDialog.dismiss();
										// request failed, nothing to parse
										if (result == null) {
											Toast.makeText(Stage47.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
											return;
										}
										JSONObject jsonObject = new JSONObject(result);
										String status = jsonObject.getString("status");
										String shareData = jsonObject.getString("data");

										String stageStatus = jsonObject.getString("stagestatus");
										String stageTime = null;
										if (jsonObject.has("stagetime")) {
											stageTime = jsonObject.getString("stagetime");
										}

										if (jsonObject.getString("status")!=null) {
											if (Integer.parseInt(status) == 1) {
												JSONObject getData = new JSONObject(shareData);
												String amount = getData.getString("amount");
												// total_coin is read so that a missing key still
												// aborts with JSONException, but on this path it is
												// not stored, unlike the clear dialog.
												getData.getString("total_coin");
												String clearstage = getData.getString("clearstage");
												String skipstage = getData.getString("skipstage");

												SharedPreferences.Editor prefEditor = getSharedPreferences ("play2earn.SHARED_PREFS", MODE_PRIVATE).edit ();
												prefEditor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
												prefEditor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
												prefEditor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
												prefEditor.apply ();

												// Same routing as the clear dialog, except that
												// there is no dialog to dismiss before leaving.
												if (Integer.parseInt(stageStatus) == 1) {
													Intent intent = new Intent(Stage47.this, Stage48.class);
													startActivity(intent);
													finish();
												} else {
													SharedPreferences.Editor prefEditor1 = getSharedPreferences ("play2earn.SHARED_PREFS", MODE_PRIVATE).edit ();
													prefEditor1.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
													prefEditor1.apply ();

													Intent homeIntent = new Intent(Stage47.this, Main_Menu.class);
													startActivity(homeIntent);
													finish();
												}
											} else {
												Intent intent = new Intent(Stage47.this, Stage48.class);
												startActivity(intent);
												finish();
											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
										Toast.makeText(Stage47.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
									}
								}
							}; clearStageTask.execute();
						}
					}
				});
			}
		});

		// intro dialog on first app open
		if(openApp.equals("")) {
			// Writing "yes" before the dialog is shown means later launches skip the intro, even
			// if this one is left early.
			SharedPreferences.Editor prefEditor = getSharedPreferences ("play2earn.SHARED_PREFS", MODE_PRIVATE).edit ();
			prefEditor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
			prefEditor.apply ();

			final Dialog dialog = new Dialog(Stage47.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			dialog.setContentView(R.layout.intro);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.show();

			final ImageView btn = (ImageView) dialog.findViewById(R.id.btn);
			btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
			// Fills the screen in both directions, whereas the other dialogs wrap their height.
			dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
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
		// The settings item is consumed with no action; any other item falls through to the
		// default handling.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void showInterstitial() {
		// Does nothing if the ad has not finished loading; interstitialAd is assigned before the
		// listener that calls this method is attached.
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}

	@Override
	protected void onPause () {
		super.onPause ();
		// Pauses the puzzle view along with the activity; onResume resumes it.
		jigsawView.pause();
	}

	@Override
	protected void onResume () {
		super.onResume ();
		jigsawView.resume();
	}
}
