/*
 * Runs puzzle level 179: it hosts the puzzle view, mirrors its step and time callbacks into text
 * fields, and reacts to solve and game-over events with modal dialogs. After a solve and a
 * ten-second wait, or a tap on the next-stage button, it loads a fullscreen ad. Ad callbacks then
 * start a background POST of a clearstages request. The JSON reply updates the shared preference
 * store and picks the next screen, either Stage180 or Main_Menu. The user id, ad unit ids and the
 * reused ad request are read or built once in onCreate and shared by every later flow.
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
import com.drasadex.swappy.view18.Stage_179Image;
import com.drasadex.swappy.view18.GameEventListener2;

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

public class Stage179 extends Activity {

	private Stage_179Image jigsawView;
	private TextView levelText;
	private TextView stepText;
	private TextView timeText;
	private TextView earnedText;
	private ImageView menuButton;
	private ImageView resetButton;
	private ImageView nextStageButton;
	/**
	 * Single preference store named "play2earn.SHARED_PREFS"; it is read once in onCreate, and the
	 * server replies write new coin and stage values back into it.
	 */
	private SharedPreferences prefs;
	/**
	 * Shared between each task's onPreExecute and onPostExecute; every new request overwrites it
	 * with a fresh spinner, so onPostExecute dismisses the one created most recently.
	 */
	private ProgressDialog progressDialog;
	ImageView menuIcon;
	/**
	 * Built once in onCreate and reused for the banner and for every interstitial load.
	 */
	AdRequest adRequest;
	/**
	 * Replaced on every OK or next-stage tap, so showInterstitial always acts on the ad created
	 * last.
	 */
	InterstitialAd interstitialAd;
	/**
	 * The prefs-backed strings are empty when their key was never stored; adWatched is assigned
	 * only by the next-stage ad listener.
	 */
	String openAppFlag, userId, signupAmount, adWatched, bottomAdId, fullscreenAdId;
	/**
	 * Holds the latest request task; each ad flow assigns a new one before executing it.
	 */
	AsyncTask<String, String, String> serverTask;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stage179_screen);

		// Values are copied into fields here only, so later writes to the store during this
		// activity's life do not change what these fields hold.
		prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
		openAppFlag = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
		userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
		signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
		bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
		fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");

		jigsawView = (Stage_179Image) findViewById(R.id.jigsawLayout);
		levelText = (TextView) findViewById(R.id.level);
		stepText = (TextView) findViewById(R.id.step);
		timeText = (TextView) findViewById(R.id.time);
		earnedText = (TextView) findViewById(R.id.earned);
		menuIcon = (ImageView) findViewById(R.id.menu);
		// Shows the stored amount string as is; it is blank until a server reply has saved one.
		earnedText.setText(signupAmount);
		levelText.setText("179");

		//Setup Admob
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.adMobView);
		// The banner is created in code and placed into the adMobView container, using the bottom
		// unit id from prefs.
		AdView adView = new com.google.android.gms.ads.AdView(this);
		adView.setAdSize(AdSize.g);
		adView.setAdUnitId(bottomAdId);
		layout.addView(adView);

		adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		menuIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Stage179.this, DialogActivity.class);
				startActivity(intent);
			}
		});

		//region "Intro dialog box"
		if(openAppFlag.equals("")) {
			// The flag is written before the dialog appears, so the intro shows once even if the
			// user leaves without closing it.
			SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
			editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
			editor.apply();

			final Dialog introDialog = new Dialog(this);
			introDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			introDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			introDialog.setContentView(R.layout.intro);
			// With both cancel paths off, only the btn image inside the layout can dismiss the
			// intro.
			introDialog.setCanceledOnTouchOutside(false);
			introDialog.setCancelable(false);
			introDialog.show();
			ImageView btnClose = (ImageView) introDialog.findViewById(R.id.btn);
			btnClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					introDialog.dismiss();
				}
			});
			// The window is sized to fill the screen after show(), overriding the dialog's default
			// wrap size.
			introDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		//endregion "Intro dialog box"

		jigsawView.setImageListener(new GameEventListener2() {
			@Override
			public void onPuzzleSolved() {
				// The dialog cannot be cancelled, so after a solve the player's only way on is the
				// OK button, which starts the ad and server flow.
				final Dialog gameEndDialog = new Dialog(Stage179.this);
				gameEndDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				gameEndDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				gameEndDialog.setContentView(R.layout.cleargame);
				gameEndDialog.setCanceledOnTouchOutside(false);
				gameEndDialog.setCancelable(false);
				gameEndDialog.show();
				final Button okButton = (Button) gameEndDialog.findViewById(R.id.btn);
				// btndummy acts as the visible countdown label until the timer swaps it out for
				// the OK button.
				final Button waitButton = (Button) gameEndDialog.findViewById(R.id.btndummy);
				// Keeps the OK button hidden for ten seconds, showing the countdown meanwhile
				new CountDownTimer(10000, 1000) {

					@Override
					public void onTick(long millisUntilFinished) {
						// Whole seconds come from integer division; for example, 9400 ms left
						// shows "Wait for: 9".
						waitButton.setText("Wait for: " + millisUntilFinished / 1000);

					}

					@Override
					public void onFinish() {
						// After ten seconds the OK button appears and the countdown button is
						// removed from the layout.
						okButton.setVisibility(View.VISIBLE);
						waitButton.setVisibility(View.GONE);
					}
				}.start();
				okButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each tap builds a fresh interstitial with the fullscreen unit id and the
						// shared request, so repeated taps after a failed reply start a new ad and
						// a new request.
						interstitialAd = new InterstitialAd(Stage179.this);
						interstitialAd.setAdUnitId(fullscreenAdId);
						interstitialAd.loadAd(adRequest);
						interstitialAd.setAdListener(new AdListener() {
							@Override
							public void b() {
								// b only forwards to c, so both callbacks lead to the same clear
								// request.
								c();
							}

							@Override
							public void a() {
								// a hands off to showInterstitial, which shows the ad only if it
								// reports loaded.
								showInterstitial();
							}

							@Override
							public void c() {

								// onPreExecute and onPostExecute run on the UI thread and
								// doInBackground off it, so the spinner blocks input while the
								// network call runs.
								serverTask = new AsyncTask<String, String, String>() {

									@Override
									protected void onPreExecute() {
										super.onPreExecute();

										progressDialog = new ProgressDialog(Stage179.this, R.style.StyledDialog);
										progressDialog.setIndeterminate(true);
										progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
										progressDialog.setCancelable(false);
										progressDialog.show();
									}

									@Override
									protected String doInBackground(String... params) {
										URL url = null;
										HttpURLConnection conn = null;
										try {
											url = new URL("https://www.api-server.example/swappy/");

											conn = (HttpURLConnection) url.openConnection();
											// Connecting may take up to 15 seconds and each read
											// up to 10 seconds before an IOException ends the
											// request.
											conn.setReadTimeout(10000);
											conn.setConnectTimeout(15000);
											conn.setRequestMethod("POST");
											conn.setDoInput(true);
											conn.setDoOutput(true);


											// Form-encoded body; with uid "42" the query is
											// "action=clearstages&uid=42&mode=0&stage=179".
											Uri.Builder builder = new Uri.Builder()
													.appendQueryParameter("action", "clearstages")
													.appendQueryParameter("uid", userId)
													.appendQueryParameter("mode", "0")
													.appendQueryParameter("stage", "179");
											String query = builder.build().getEncodedQuery();

											// The body must be written before getInputStream,
											// which sends the request and waits for the response.
											OutputStream os = conn.getOutputStream();
											BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
											writer.write(query);
											writer.flush();
											writer.close();

											BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));

											String line;
											StringBuilder sb = new StringBuilder();

											while ((line = in.readLine()) != null) {

												// Each line is rejoined with a newline, leaving
												// trailing whitespace that the JSON parser accepts.
												sb.append(line).append("\n");
											}
											in.close();
											return (sb.toString());

										} catch (IOException e) {
											// Any I/O failure falls through to return null, which
											// onPostExecute reports as a connection toast.
											e.printStackTrace();
										} finally {
											if (conn != null) {
												// Runs on both the success and the failure path,
												// releasing the connection either way.
												conn.disconnect();
											}
										}
										return null;
									}

									@Override
									protected void onPostExecute(String result) {

										//this method will be running on UI thread

										try {
											// The spinner is dismissed first, so it closes even on
											// the null or parse-error paths.
											progressDialog.dismiss();
											if (result == null) {
												Toast.makeText(Stage179.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
												return;
											}
											// status, data and stagestatus must be present, or
											// getString throws JSONException and the catch below
											// shows a toast; stagetime is optional and stays null
											// when absent.
											JSONObject obj = new JSONObject(result);
											String status, data, stagetime = null, stage;
											status = obj.getString("status");
											data = obj.getString("data");
											stage = obj.getString("stagestatus");
											if(obj.has("stagetime"))
												stagetime = obj.getString("stagetime");
											if(obj.getString("status") != null){
												// Only status 1 stores reward data; any other
												// numeric status skips straight to Stage180 without
												// touching prefs.
												if(Integer.parseInt(status) == 1)
												{
													// data is itself a JSON string; amount, total_coin,
													// clearstage and skipstage must all be present in
													// it.
													JSONObject obj1 = new JSONObject(data);
													String coinamount, totalcoin, clearstage, skipstage;
													coinamount = obj1.getString("amount");
													totalcoin = obj1.getString("total_coin");
													clearstage = obj1.getString("clearstage");
													skipstage = obj1.getString("skipstage");
													SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
													// amount goes under the SIGNUP_AMOUNT key, the same
													// value onCreate shows in earnedText.
													editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", coinamount);
													editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", totalcoin);
													editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
													editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
													editor.apply();
													// A stagestatus of 1 moves on to Stage180; any other
													// value stores stagetime as REMTIME, which is null
													// if the key was absent, and returns to Main_Menu.
													if(Integer.parseInt(stage) == 1) {
														Intent intent = new Intent(Stage179.this, Stage180.class);
														// The dialog is dismissed before the activity
														// finishes so its window does not outlive the
														// activity.
														gameEndDialog.dismiss();
														startActivity(intent);
														finish();
													}
													else
													{
														SharedPreferences.Editor editor5 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
														editor5.putString("play2earn.SHARED_PREFS.REMTIME", stagetime);
														editor5.apply();
														Intent intent = new Intent(Stage179.this, Main_Menu.class);
														gameEndDialog.dismiss();
														startActivity(intent);
														finish();
													}
												}
												else
												{
													Intent intent = new Intent(Stage179.this, Stage180.class);
													gameEndDialog.dismiss();
													startActivity(intent);
													finish();
												}
											}
										} catch (JSONException e) {
											e.printStackTrace();
											// After a bad reply the game-end dialog stays open
											// with OK still active, so the player can retry with a
											// new ad and request.
											Toast.makeText(Stage179.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
										}
									}
								};
								serverTask.execute();

							}

							@Override
							public void d() {

							}
						});

					}
				});
				gameEndDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}

			@Override
			public void onStepChanged(int step) {
				// Step and time values are shown as plain integers with no formatting.
				stepText.setText("" + step);
			}

			@Override
			public void onTimeChanged(int seconds) {
				timeText.setText("" + seconds);
			}

			@Override
			public void onGameOver() {
				// Unlike the solve dialog, this one has no countdown; its OK button dismisses it
				// and calls restartGame on the view.
				final Dialog gameEndDialog = new Dialog(Stage179.this);
				gameEndDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				gameEndDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				gameEndDialog.setContentView(R.layout.gameover);
				gameEndDialog.setCanceledOnTouchOutside(false);
				gameEndDialog.setCancelable(false);
				gameEndDialog.show();
				Button okButton = (Button) gameEndDialog.findViewById(R.id.btn);
				okButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						gameEndDialog.dismiss();
						jigsawView.restartGame();
					}
				});
				gameEndDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
		});
		// This button leaves for Main_Menu and finishes the level, while menuIcon opens
		// DialogActivity on top and keeps it.
		menuButton = (ImageView) findViewById(R.id.menuButton);
		menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Stage179.this, Main_Menu.class);
				startActivity(i);
				finish();
			}
		});
		resetButton = (ImageView) findViewById(R.id.resetButton);
		resetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jigsawView.resetGame();
			}
		});
		// Runs the same ad and request flow as a solve, but sends mode "1" and posts only if d ran
		// before c.
		nextStageButton = (ImageView) findViewById(R.id.nextstage);
		nextStageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				interstitialAd = new InterstitialAd(Stage179.this);
				interstitialAd.setAdUnitId(fullscreenAdId);
				interstitialAd.loadAd(adRequest);
				interstitialAd.setAdListener(new AdListener() {
					@Override
					public void b() {
						// b marks the ad as not watched, so a later c call skips the request.
						adWatched = "no";
					}

					@Override
					public void a() {
						showInterstitial();
					}

					@Override
					public void d() {
						// d is the only place that sets "yes", the value c checks before posting.
						adWatched = "yes";
					}

					@Override
					public void c() {
						if (adWatched.equals("yes")){
							serverTask = new AsyncTask<String, String, String>() {

								@Override
								protected void onPreExecute() {
									super.onPreExecute();
									progressDialog = new ProgressDialog(Stage179.this, R.style.StyledDialog);
									progressDialog.setIndeterminate(true);
									progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
									progressDialog.setCancelable(false);
									progressDialog.show();
								}

								@Override
								protected String doInBackground(String... params) {
									URL url;
									HttpURLConnection conn = null;
									try {
										url = new URL("https://www.api-server.example/swappy/");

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
												.appendQueryParameter("stage", "179");
										String query = builder.build().getEncodedQuery();

										OutputStream os = conn.getOutputStream();
										BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
										writer.write(query);
										writer.flush();
										writer.close();

										BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));

										String line;
										StringBuilder sb = new StringBuilder();

										while ((line = in.readLine()) != null) {

											sb.append(line).append("\n");
										}
										in.close();
										return (sb.toString());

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

									//this method will be running on UI thread

									try {
										progressDialog.dismiss();
										if (result == null) {
											Toast.makeText(Stage179.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
											return;
										}
										JSONObject obj = new JSONObject(result);
										String status, data, stage, stagetime = null;
										status = obj.getString("status");
										data = obj.getString("data");
										stage = obj.getString("stagestatus");
										if (obj.has("stagetime"))
											stagetime = obj.getString("stagetime");
										if (obj.getString("status") != null) {
											if (Integer.parseInt(status) == 1) {
												JSONObject obj1 = new JSONObject(data);
												String coinamount, clearstage, skipstage;
												coinamount = obj1.getString("amount");
												obj1.getString("total_coin");
												clearstage = obj1.getString("clearstage");
												skipstage = obj1.getString("skipstage");
												// Unlike the solve flow, this branch does not write
												// TOTAL_COIN, and there is no dialog to dismiss
												// before leaving.
												SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
												editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", coinamount);
												editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
												editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
												editor.apply();
												// Same routing as the solve flow: stagestatus 1 goes
												// to Stage180, and otherwise REMTIME is stored and
												// Main_Menu opens.
												if (Integer.parseInt(stage) == 1) {
													Intent intent = new Intent(Stage179.this, Stage180.class);
													startActivity(intent);
													finish();
												}
												else{
													SharedPreferences.Editor editor4 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
													editor4.putString("play2earn.SHARED_PREFS.REMTIME", stagetime);
													editor4.apply();
													Intent intent = new Intent(Stage179.this, Main_Menu.class);
													startActivity(intent);
													finish();
												}
											}
											else {
												Intent intent = new Intent(Stage179.this, Stage180.class);
												startActivity(intent);
												finish();
											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
										// The level stays open after a parse failure, so the
										// next-stage button can be tapped again to retry.
										Toast.makeText(Stage179.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
									}
								}
							};
							serverTask.execute();
						}
					}
				});
			}
		});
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


		// The settings item is consumed without any action, and other items go to the default
		// handling.
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Lifecycle changes are passed to the puzzle view so it pauses while the activity is
		// hidden and resumes when it returns.
		jigsawView.pauseGame();
	}
	@Override
	protected void onResume() {
		super.onResume();
		jigsawView.resumeGame();
	}
	/**
	 * Reads the interstitialAd field, so it acts on the most recent ad; when that ad is not loaded
	 * yet it does nothing.
	 */
	private void showInterstitial ()
	{
		if (interstitialAd.isLoaded())
			interstitialAd.show();
	}
}
