/*
 * Runs the tenth puzzle stage. It reads the user id, balance and ad unit ids from shared
 * preferences, shows a banner ad, and passes timer and move events from the puzzle view into the
 * header text views. When the puzzle is solved, a dialog keeps its button behind a ten-second
 * countdown; pressing that button loads an interstitial, and a listener callback then posts a
 * "clearstages" request with mode 0 on a background task. The next-stage icon posts the same
 * request with mode 1, but only when the adWatched flag is "yes". Each server reply updates the
 * stored balance and stage counters, then opens Stage11, opens the main menu, or relaunches this
 * stage.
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
import com.drasadex.swappy.view1.Stage_10Image;
import com.drasadex.swappy.view1.StageObserver;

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

@SuppressWarnings("deprecation")
public class Stage10 extends Activity {
	/**
	 * Empty when the OPEN_APP key is absent; that empty value is what triggers the intro dialog at
	 * the end of onCreate.
	 */
	String openApp;
	/**
	 * Sent as the uid parameter in both clear-stage requests.
	 */
	String userId;
	/**
	 * Shown in the earned view once in onCreate; later server replies overwrite the stored value
	 * but not this field or the view.
	 */
	String signupAmount;
	String bottomAdId;
	/**
	 * Set to "no" or "yes" only by the next-stage interstitial listener, and read by its c()
	 * before that flow posts anything.
	 */
	String adWatched;
	String fullscreenAdId;
	/**
	 * Built once in onCreate and reused for the banner and for every interstitial load.
	 */
	AdRequest adRequest;
	/**
	 * Replaced on each button press that loads an interstitial; showAd always acts on whichever
	 * instance is current.
	 */
	InterstitialAd interstitialAd;
	private SharedPreferences prefs;
	/**
	 * Shared by both request tasks: each task creates it in onPreExecute and dismisses it first in
	 * handleResponse.
	 */
	private ProgressDialog pd;
	ImageView menu;
	/**
	 * Holds the most recently created request task; each new request overwrites it.
	 */
	AsyncTask<String, String, String> requestStages;
	/**
	 * Puzzle view whose StageObserver callbacks drive the header and the end-of-game dialogs; it
	 * is paused and resumed with the activity.
	 */
	private Stage_10Image jigsawView;
	private TextView level;
	private TextView step;
	private TextView time;
	private TextView earned;
	private ImageView menuButton;
	private ImageView resetButton;
	private ImageView nextstage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stage10_screen);
		// Every key this stage reads or writes lives in this one private preferences file, and a
		// missing key reads as an empty string.
		prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
		openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
		userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
		signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
		bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
		fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
		jigsawView = (Stage_10Image) findViewById(R.id.jigsawLayout);
		level = (TextView) findViewById(R.id.level);
		step = (TextView) findViewById(R.id.step);
		time = (TextView) findViewById(R.id.time);
		earned = (TextView) findViewById(R.id.earned);
		menu = (ImageView) findViewById(R.id.menu);
		earned.setText(signupAmount);
		level.setText("10");
		// Load an ad into the AdMob banner view.
		final View mAdView = findViewById(R.id.adMobView);
		// The banner view is built in code and appended to the adMobView container, which this
		// code casts to RelativeLayout.
		com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(
				this);
		adView.setAdSize(AdSize.g);
		adView.setAdUnitId(bottomAdId);
		((RelativeLayout) mAdView).addView(adView);
		adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		// Opens DialogActivity on top of this stage without finishing it, so the puzzle stays
		// underneath.
		menu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent in = new Intent(Stage10.this, DialogActivity.class);
				startActivity(in);

			}
		});

		jigsawView.setImageListener(new StageObserver() {

			@Override
			public void onTick(int timer) {
				// The "" + prefix turns the int into a string for setText; onMove below does the
				// same for the step count.
				Stage10.this.time.setText("" + timer);
			}

			@Override
			public void onMove(int steps) {
				Stage10.this.step.setText("" + steps);
			}

			@Override
			public void onTimeout() {
				// Game-over dialog. It is non-cancelable and ignores outside touches, so its
				// button is the only way out, and that button restarts the puzzle.
				final Dialog mDialog = new Dialog(Stage10.this);
				mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				mDialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(android.graphics.Color.TRANSPARENT));
				mDialog.setContentView(R.layout.gameover);
				mDialog.setCanceledOnTouchOutside(false);
				mDialog.setCancelable(false);
				mDialog.show();

				Button close1 = (Button) mDialog.findViewById(R.id.btn);

				close1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						mDialog.dismiss();

						jigsawView.restart();
					}
				});
				// The window width is set after show(), so the dialog spans the screen width and
				// wraps its content height.
				mDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
			}

			@Override
			public void onComplete() {
				// Level-cleared dialog; like the game-over dialog, only its buttons can close it.
				final Dialog mDialog = new Dialog(Stage10.this);
				mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				mDialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(android.graphics.Color.TRANSPARENT));
				mDialog.setContentView(R.layout.cleargame);
				mDialog.setCanceledOnTouchOutside(false);
				mDialog.setCancelable(false);
				mDialog.show();

				final Button close1 = (Button) mDialog.findViewById(R.id.btn);
				final Button dummybtn = (Button) mDialog
						.findViewById(R.id.btndummy);
				// Runs for 10000 ms with a 1000 ms interval. Each tick shows the whole seconds
				// left, e.g. 9400 / 1000 = 9 gives "Wait for: 9". On finish the real button
				// becomes visible and the dummy label is removed.
				CountDownTimer cdt = new CountDownTimer(10000, 1000) {

					@Override
					public void onTick(long millisUntilFinished) {
						dummybtn.setText("Wait for: " + millisUntilFinished
								/ 1000);
					}

					@Override
					public void onFinish() {
						close1.setVisibility(View.VISIBLE);
						dummybtn.setVisibility(View.GONE);
					}
				};
				cdt.start();
				// Each press builds a new interstitial, loads it with the shared request, and
				// attaches a listener whose callbacks show the ad and start the mode-0 request.
				close1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						interstitialAd = new InterstitialAd(Stage10.this);
						interstitialAd.setAdUnitId(fullscreenAdId);
						interstitialAd.loadAd(adRequest);
						interstitialAd.setAdListener(new AdListener() {
							@Override
							public void a() {
								showAd();

							}

							@Override
							public void b() {
								c();
							}

							@Override
							public void c() {
								requestStages = new AsyncTask<String, String, String>() {
									@Override
									protected String doInBackground(
											String... params) {

										try {
											// Sends a POST with a URL-encoded form body, a 15 s
											// connect timeout and a 10 s read timeout.
											URL url = new URL(
													"https://www.server.example/swappy/");
											HttpURLConnection con = (HttpURLConnection) url
													.openConnection();
											try {
											con.setReadTimeout(10000);
											con.setConnectTimeout(15000);
											con.setRequestMethod("POST");
											con.setDoInput(true);
											con.setDoOutput(true);

											// Mode "0" marks this as the cleared-by-play request
											// for stage 10; the next-stage flow sends "1".
											Uri.Builder builder = new Uri.Builder()
													.appendQueryParameter(
															"action",
															"clearstages")
													.appendQueryParameter(
															"uid", userId)
													.appendQueryParameter(
															"mode", "0")
													.appendQueryParameter(
															"stage", "10");

											// Produces the percent-encoded form body, e.g.
											// action=clearstages&uid=<id>&mode=0&stage=10, which
											// is written as UTF-8.
											String query = builder.build()
													.getEncodedQuery();

											OutputStream os = con
													.getOutputStream();
											BufferedWriter writer = new BufferedWriter(
													new OutputStreamWriter(os,
															"UTF-8"));
											writer.write(query);
											writer.flush();
											writer.close();

											// Reads the whole reply and appends "\n" after each
											// line, so a one-line reply comes back with a trailing
											// newline.
											BufferedReader reader = new BufferedReader(
													new InputStreamReader(
															con.getInputStream()));
											StringBuilder sb = new StringBuilder();
											String line = null;
											while ((line = reader.readLine()) != null) {
												sb.append(line + "\n");
											}
											reader.close();
											return sb.toString();
											} finally {
												con.disconnect();
											}
										} catch (IOException e) {
											e.printStackTrace();
										}
										// Reached only after an IOException; handleResponse treats
										// null as a network failure and shows a toast.
										return null;
									}

									@Override
									protected void onPostExecute(String result) {
										// Runs on the main thread, which is why dialogs, toasts
										// and activity starts can happen in handleResponse.
										handleResponse(result);

									}

									@Override
									protected void onPreExecute() {
										super.onPreExecute();
										// Non-cancelable spinner that blocks input until the reply
										// is handled.
										pd = new ProgressDialog(Stage10.this,
												R.style.StyledDialog);
										pd.setIndeterminate(true);
										pd.setIndeterminateDrawable(getResources()
												.getDrawable(R.drawable.progressbar));
										pd.setCancelable(false);
										pd.show();
									}

									protected void handleResponse(String response) {

										try {
											pd.dismiss();
											// The request failed; there is nothing to parse.
											if (response == null) {
												Toast.makeText(Stage10.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
												return;
											}
											// The reply must hold status, data and stagestatus,
											// and may hold stagetime; a missing required key
											// throws JSONException and leads to the error toast.
											JSONObject jobj = new JSONObject(
													response);
											String status = jobj
													.getString("status");
											String data = jobj
													.getString("data");
											String stageStatus = jobj
													.getString("stagestatus");
											String time = null;
											if (jobj.has("stagetime")) {
												time = jobj
														.getString("stagetime");
											}

											if (jobj.getString("status") != null) {
												int mstatus = Integer
														.parseInt(status);

												// Only status 1 carries a data string, parsed here
												// as a nested JSON object with the balance and stage
												// counters.
												if (mstatus == 1) {
													JSONObject mainobj = new JSONObject(
															data);
													String amount = mainobj
															.getString("amount");
													String totalCoin = mainobj
															.getString("total_coin");
													String stageclear = mainobj
															.getString("clearstage");
													String stageskip = mainobj
															.getString("skipstage");
													// Stores the new balance, total coins, cleared count
													// and skipped count in one batched apply.
													SharedPreferences.Editor editor = getSharedPreferences(
															"play2earn.SHARED_PREFS",
															MODE_PRIVATE).edit();
													editor.putString(
															"play2earn.SHARED_PREFS.SIGNUP_AMOUNT",
															amount);
													editor.putString(
															"play2earn.SHARED_PREFS.TOTAL_COIN",
															totalCoin);
													editor.putString(
															"play2earn.SHARED_PREFS.STAGE_CLEAR",
															stageclear);
													editor.putString(
															"play2earn.SHARED_PREFS.STAGE_SKIP",
															stageskip);
													editor.apply();
													int stageStatusCode = Integer
															.parseInt(stageStatus);
													// A stagestatus of 1 goes on to Stage11. Any other
													// value stores stagetime as REMTIME, which may be
													// null if the key was absent, and returns to the
													// main menu.
													if (stageStatusCode == 1) {
														Intent intent = new Intent(
																Stage10.this,
																Stage11.class);
														// The level-cleared dialog is dismissed before the
														// activity finishes.
														mDialog.dismiss();
														startActivity(intent);
														finish();
													} else {
														SharedPreferences.Editor editor1 = getSharedPreferences(
																"play2earn.SHARED_PREFS",
																MODE_PRIVATE)
																.edit();
														editor1.putString(
																"play2earn.SHARED_PREFS.REMTIME",
																time);
														editor1.apply();
														Intent intent = new Intent(
																Stage10.this,
																Main_Menu.class);
														mDialog.dismiss();
														startActivity(intent);
														finish();
													}
												} else {
													Intent intent = new Intent(
															Stage10.this,
															Stage11.class);
													mDialog.dismiss();
													startActivity(intent);
													finish();
												}

											}

										} catch (JSONException e) {
											e.printStackTrace();
											Toast.makeText(Stage10.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
										}

									}
								};
								// Runs with no arguments; doInBackground ignores its params.
								requestStages.execute();
							}

							@Override
							public void d() {

							}
						});

					}
				});
				mDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
			}
		});

		// Leaves the stage for the main menu and finishes this activity.
		menuButton = (ImageView) findViewById(R.id.menuButton);
		menuButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Stage10.this, Main_Menu.class);
				startActivity(intent);
				finish();
			}
		});
		resetButton = (ImageView) findViewById(R.id.resetButton);
		resetButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Resets the puzzle in place; the game-over dialog calls restart() instead.
				jigsawView.reset();
			}
		});
		nextstage = (ImageView) findViewById(R.id.nextstage);
		nextstage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Next-stage flow. It loads an interstitial the same way, but posts only from c(),
				// and only when the flag set by b() or d() is "yes".
				interstitialAd = new InterstitialAd(Stage10.this);
				interstitialAd.setAdUnitId(fullscreenAdId);
				interstitialAd.loadAd(adRequest);
				interstitialAd.setAdListener(new AdListener() {

					@Override
					public void a() {

						showAd();
					}

					@Override
					public void b() {
						Stage10.this.adWatched = "no";
					}

					@Override
					public void d() {
						Stage10.this.adWatched = "yes";
					}

					@Override
					public void c() {
						// When the flag is "no", c() does nothing, and the player stays on this
						// stage with no request and no message.
						if (Stage10.this.adWatched.equals("yes")) {
							requestStages = new AsyncTask<String, String, String>() {
								@Override
								protected String doInBackground(String... params) {
									try {
										URL url = new URL(
												"https://www.server.example/swappy/");
										HttpURLConnection con = (HttpURLConnection) url
												.openConnection();
										try {
										con.setReadTimeout(10000);
										con.setConnectTimeout(15000);
										con.setRequestMethod("POST");
										con.setDoInput(true);
										con.setDoOutput(true);

										// Mode "1" distinguishes this next-stage request from the
										// cleared-by-play request above.
										Uri.Builder builder = new Uri.Builder()
												.appendQueryParameter("action",
														"clearstages")
												.appendQueryParameter("uid",
														userId)
												.appendQueryParameter("mode", "1")
														.appendQueryParameter("stage", "10");

										String query = builder.build()
												.getEncodedQuery();

										OutputStream os = con.getOutputStream();
										BufferedWriter writer = new BufferedWriter(
												new OutputStreamWriter(os,
														"UTF-8"));
										writer.write(query);
										writer.flush();
										writer.close();

										BufferedReader reader = new BufferedReader(
												new InputStreamReader(con
														.getInputStream()));
										StringBuilder sb = new StringBuilder();
										String line = null;
										while ((line = reader.readLine()) != null) {
											sb.append(line + "\n");
										}
										reader.close();
										return sb.toString();
										} finally {
											con.disconnect();
										}
									} catch (IOException e) {
										e.printStackTrace();
									}
									return null;
								}

								@Override
								protected void onPostExecute(String result) {
									handleResponse(result);

								}

								@Override
								protected void onPreExecute() {
									super.onPreExecute();
									pd = new ProgressDialog(Stage10.this,
											R.style.StyledDialog);
									pd.setIndeterminate(true);
									pd.setIndeterminateDrawable(getResources()
											.getDrawable(R.drawable.progressbar));
									pd.setCancelable(false);
									pd.show();
								}

								protected void handleResponse(String response) {

									try {
										pd.dismiss();
										// The request failed; there is nothing to parse.
										if (response == null) {
											Toast.makeText(Stage10.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
											return;
										}
										JSONObject jobj = new JSONObject(
												response);
										String status = jobj
												.getString("status");
										String data = jobj
												.getString("data");
										String stageStatus = jobj
												.getString("stagestatus");
										String time = null;
										if (jobj.has("stagetime")) {
											time = jobj
													.getString("stagetime");
										}

										if (jobj.getString("status") != null) {
											int mstatus = Integer
													.parseInt(status);

											if (mstatus == 1) {
												JSONObject mainobj = new JSONObject(
														data);
												String amount = mainobj
														.getString("amount");
												mainobj
														.getString("total_coin");
												String stageclear = mainobj
														.getString("clearstage");
												String stageskip = mainobj
														.getString("skipstage");
												// Unlike the mode-0 flow, this batch stores the
												// balance, skipped count and cleared count, but not
												// the total coins.
												SharedPreferences.Editor editor = getSharedPreferences(
														"play2earn.SHARED_PREFS",
														MODE_PRIVATE).edit();
												editor.putString(
														"play2earn.SHARED_PREFS.SIGNUP_AMOUNT",
														amount);
												editor.putString(
														"play2earn.SHARED_PREFS.STAGE_SKIP",
														stageskip);
												editor.putString(
														"play2earn.SHARED_PREFS.STAGE_CLEAR",
														stageclear);

												editor.apply();
												int stageStatusCode = Integer
														.parseInt(stageStatus);
												// Follows the same routing as the mode-0 reply,
												// except that no level-cleared dialog exists here to
												// dismiss.
												if (stageStatusCode == 1) {
													Intent intent = new Intent(
															Stage10.this,
															Stage11.class);
													startActivity(intent);
													finish();
												} else {
													SharedPreferences.Editor editor1 = getSharedPreferences(
															"play2earn.SHARED_PREFS",
															MODE_PRIVATE)
															.edit();
													editor1.putString(
															"play2earn.SHARED_PREFS.REMTIME",
															time);
													editor1.apply();
													Intent intent = new Intent(
															Stage10.this,
															Main_Menu.class);
													startActivity(intent);
													finish();
												}
											} else {
												// A status other than 1 relaunches Stage10 and
												// finishes this instance, so the stage starts over.
												Intent intent = new Intent(
														Stage10.this,
														Stage10.class);
												startActivity(intent);
												finish();
											}

										}

									} catch (JSONException e) {
										e.printStackTrace();
										Toast.makeText(Stage10.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
									}

								}
							};
							requestStages.execute();
						}
					}
				});
			}
		});

		// First-open intro. OPEN_APP is written as "yes" before the dialog shows, so any later
		// open of this stage skips it.
		if (openApp.equals("")) {

			SharedPreferences.Editor editor = getSharedPreferences(
					"play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
			editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
			editor.apply();

			final Dialog mDialog = new Dialog(Stage10.this);
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mDialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(android.graphics.Color.TRANSPARENT));
			mDialog.setContentView(R.layout.intro);
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setCancelable(false);
			mDialog.show();
			ImageView cancel1 = (ImageView) mDialog.findViewById(R.id.btn);

			cancel1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					mDialog.dismiss();
				}
			});
			// Unlike the game dialogs, the intro fills the whole screen in both width and height.
			mDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);

		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The settings item is consumed with no action taken.
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses the puzzle view with the activity; onResume resumes it.
		jigsawView.pause();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		jigsawView.resume();
	}
	/**
	 * Shows the current interstitial only if it has loaded; otherwise it does nothing and no retry
	 * is made.
	 */
	private void showAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } 
    }
}
