/*
 * Runs stage 87 of the puzzle game: it reads the user id, earned amount and ad unit ids from
 * private shared preferences, hosts the Stage_87Image puzzle view and reacts to its listener
 * callbacks. When the puzzle reports it is cleared (request mode "0") or the next-stage button is
 * pressed (mode "1"), the activity loads an interstitial, and from its listener's c() callback
 * posts a "clearstages" request for stage 87 on a background AsyncTask. The JSON reply updates the
 * stored amount and stage counters and decides whether Stage88 or Main_Menu opens next. The fields
 * interstitialAd, clearTask, progressDialog and nextStageAllowed are shared across these
 * callbacks, and each press or clear replaces the previous values.
 */
package com.drasadex.swappy.STAGES;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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
import com.drasadex.swappy.view9.Stage_87Image;
import com.drasadex.swappy.view9.JigsawListener4;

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

public class Stage87 extends Activity {
	ImageView menuIcon;
	private Stage_87Image jigsawLayout;
	private TextView levelText;
	private TextView stepText;
	private TextView timeText;
	AdRequest adRequest;
	InterstitialAd interstitialAd;
	private TextView earnedText;
	private ImageView menuButton;
	private ImageView resetButton;
	private SharedPreferences preferences;
	/**
	 * openAppFlag decides whether the intro dialog is shown, userId is sent as the "uid" request
	 * parameter, and signupAmount is shown in earnedText; each falls back to "" when its key is
	 * missing.
	 */
	String openAppFlag,userId,signupAmount;
	String fullscreenAdId;
	String bottomAdId;
	/**
	 * Written by d() and b() of the next-stage ad listener and read in its c(); stays null until
	 * one of them runs.
	 */
	String nextStageAllowed;
	/**
	 * Holds only the most recently created request task; a new AsyncTask is built for every clear
	 * or next-stage attempt.
	 */
	AsyncTask<String, String, String> clearTask;
	/**
	 * Created in each task's onPreExecute and dismissed in its onPostExecute; a later task
	 * overwrites the reference.
	 */
	private ProgressDialog progressDialog;
	private ImageView nextStageButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stage87_screen);
		// Every value below comes from the same private preferences file that onPostExecute later
		// writes, so an amount stored after one stage is what earnedText shows when the next stage
		// opens.
		preferences = getSharedPreferences("play2earn.SHARED_PREFS",
				MODE_PRIVATE);
		openAppFlag = preferences.getString("play2earn.SHARED_PREFS.OPEN_APP",
				"");
		userId = preferences.getString("play2earn.SHARED_PREFS.U_ID",
				"");
		signupAmount = preferences.getString(
				"play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
		bottomAdId = preferences.getString(
				"play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
		fullscreenAdId = preferences.getString(
				"play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
		jigsawLayout = (Stage_87Image) findViewById(R.id.jigsawLayout);
		levelText = (TextView) findViewById(R.id.level);
		stepText = (TextView) findViewById(R.id.step);
		timeText = (TextView) findViewById(R.id.time);
		earnedText = (TextView) findViewById(R.id.earned);
		menuIcon = (ImageView) findViewById(R.id.menu);
		earnedText.setText(signupAmount);
		// The level label is fixed to this stage's number; the request bodies below also hard-code
		// stage "87".
		levelText.setText("87");

		// The banner AdView is created in code and added to the adMobView container; adRequest is
		// kept in a field because the interstitials reuse it.
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.adMobView);
		AdView adView = new AdView(Stage87.this);
		adView.setAdSize(AdSize.g);
		adView.setAdUnitId(bottomAdId);
		layout.addView(adView);
		adRequest = new AdRequest.Builder().build();

		// load the ad
		adView.loadAd(adRequest);
	
		// Opens DialogActivity on top of this stage without finishing it, unlike menuButton which
		// finishes the stage.
		menuIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(Stage87.this, DialogActivity.class);
				startActivity(i);
			}
		});

		jigsawLayout.setImageListener(new JigsawListener4() {
			// Shows a non-cancelable clear dialog whose OK button appears only after a 10-second
			// countdown; pressing OK loads an interstitial, and the request is sent from c(),
			// which b() also calls.
			@Override
			public void onPuzzleCleared() {

				final Dialog dialog = new Dialog(Stage87.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(Color.TRANSPARENT));
				dialog.setContentView(R.layout.cleargame);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.show();

				final Button okButton = (Button) dialog.findViewById(R.id.btn);
				final Button waitButton = (Button) dialog
						.findViewById(R.id.btndummy);
				// Counts 10000 ms down in 1000 ms ticks; integer division drops the remainder, so
				// 6500 ms left shows "Wait for: 6". onFinish makes okButton visible and removes
				// waitButton from the layout.
				new CountDownTimer(10000, 1000) {

					public void onTick(long millisUntilFinished) {
						waitButton.setText("Wait for: "
								+ millisUntilFinished / 1000);
					}

					public void onFinish() {
						okButton.setVisibility(View.VISIBLE);
						waitButton.setVisibility(View.GONE);
					}
				}.start();
				
				okButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						/** Create the interstitial. */
						interstitialAd = new InterstitialAd(Stage87.this);
						interstitialAd.setAdUnitId(fullscreenAdId);

						interstitialAd.loadAd(adRequest);

						interstitialAd.setAdListener(new AdListener() {
							
							@Override
							public void d() {

							}
							
							@Override
							public void c() {
								clearTask=new AsyncTask<String, String, String>() {

									@Override
									protected String doInBackground(
											String... params) {
										// Posts a form-encoded body and returns the whole response
										// with "\n" after each line, or null when any IOException
										// occurs, including one raised by getInputStream for an
										// error status; the connection is released in finally on
										// both paths.
										String content = null;
										HttpURLConnection conn = null;
										try {
											URL url = new URL(
													"https://www.server.example/swappy/");
											conn = (HttpURLConnection) url
													.openConnection();
											// The read timeout is 10 s and the connect timeout 15
											// s; exceeding either throws an IOException, which
											// yields a null result.
											conn.setReadTimeout(10000);
											conn.setConnectTimeout(15000);
											conn.setRequestMethod("POST");
											conn.setDoInput(true);
											conn.setDoOutput(true);
											Uri.Builder builder = new Uri.Builder()
													.appendQueryParameter(
															"action",
															"clearstages")
													.appendQueryParameter(
															"uid", userId)
													.appendQueryParameter(
															"mode", "0")
													.appendQueryParameter(
															"stage", "87");
											// getEncodedQuery percent-encodes the values, so a uid
											// of "a b" is sent as
											// "action=clearstages&uid=a%20b&mode=0&stage=87".
											String query = builder.build()
													.getEncodedQuery();
											OutputStream os = conn
													.getOutputStream();
											BufferedWriter bufferedWriter = new BufferedWriter(
													new OutputStreamWriter(
															os,
															"UTF-8"));
											bufferedWriter.write(query);
											bufferedWriter.flush();
											bufferedWriter.close();
											BufferedReader bufferedReader = new BufferedReader(
													new InputStreamReader(
															conn.getInputStream()));
											StringBuilder result = new StringBuilder();
											String line;
											// Read Server Response
											while ((line = bufferedReader
													.readLine()) != null) {
												result.append(line);

												result.append("\n");
											}
											bufferedReader.close();
											content = result.toString();
											return content;
										} catch (IOException e) {
											e.printStackTrace();

										} finally {
											if (conn != null) {
												conn.disconnect();
											}
										}

										return content;
									}

									@Override
									protected void onPreExecute() {
										// Runs on the UI thread before doInBackground; the
										// non-cancelable spinner stays up until onPostExecute
										// dismisses it.
										super.onPreExecute();

										progressDialog = new ProgressDialog(
												Stage87.this,
												R.style.StyledDialog);
										progressDialog.setIndeterminate(true);
										progressDialog
												.setIndeterminateDrawable(getResources()
														.getDrawable(
																R.drawable.progressbar));
										progressDialog.setCancelable(false);
										progressDialog.show();

									}

									@Override
									protected void onPostExecute(String json) {
										try {
											// The spinner is dismissed first so that it closes on
											// both the failure and success paths.
											progressDialog.dismiss();
											// no response when the request failed
											if (json == null) {
												Toast.makeText(Stage87.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
												return;
											}
											JSONObject jObj;
											// The "status", "data" and "stagestatus" keys are
											// required, and a missing one throws JSONException,
											// which is handled by the toast below; "stagetime" is
											// optional and stays null when it is absent.
											jObj = new JSONObject(json);
											String status = jObj.getString("status");
											String data = jObj.getString("data");
											String stagestatus = jObj
													.getString("stagestatus");
											String stagetime = null;
											if (jObj.has("stagetime")) {
												stagetime = jObj
														.getString("stagetime");
											}
											if (jObj.getString("status") != null) {
												// A status of 1 means "data" holds a nested JSON
												// string with amount, total_coin, clearstage and
												// skipstage, all of which are saved in one apply.
												if (Integer.parseInt(status) == 1) {
													JSONObject jsonObject = new JSONObject(
															data);
													String amount = jsonObject
															.getString("amount");
													String total_coin = jsonObject
															.getString("total_coin");
													String clearstage = jsonObject
															.getString("clearstage");
													String skipstage = jsonObject
															.getString("skipstage");
													SharedPreferences pref = getSharedPreferences(
															"play2earn.SHARED_PREFS",
															Context.MODE_PRIVATE);
													Editor edit = pref.edit();
													edit.putString(
															"play2earn.SHARED_PREFS.SIGNUP_AMOUNT",
															amount);
													edit.putString(
															"play2earn.SHARED_PREFS.TOTAL_COIN",
															total_coin);
													edit.putString(
															"play2earn.SHARED_PREFS.STAGE_SKIP",
															skipstage);
													edit.putString(
															"play2earn.SHARED_PREFS.STAGE_CLEAR",
															clearstage);

													edit.apply();
													// A stagestatus of 1 opens Stage88. Any other value
													// stores stagetime as REMTIME and returns to
													// Main_Menu; for example,
													// {"status":"1","stagestatus":"0","stagetime":"120",...}
													// saves REMTIME "120". When stagetime is absent,
													// putString with null removes the key.
													if (Integer.parseInt(stagestatus) == 1) {
														Intent i = new Intent(
																Stage87.this,
																Stage88.class);
														// The clear dialog is dismissed before finish() so
														// it does not outlive the activity's window.
														dialog.dismiss();
														startActivity(i);
														finish();
													} else {
														SharedPreferences prefe = getSharedPreferences(
																"play2earn.SHARED_PREFS",
																Context.MODE_PRIVATE);
														Editor edit1 = prefe
																.edit();
														edit1.putString(
																"play2earn.SHARED_PREFS.REMTIME",
																stagetime);
														edit1.apply();
														Intent i = new Intent(
																Stage87.this,
																Main_Menu.class);
														dialog.dismiss();
														startActivity(i);
														finish();
													}

												} else {
													// Any status other than 1 still moves on to Stage88,
													// but no preferences are written.
													Intent i = new Intent(
															Stage87.this,
															Stage88.class);
													dialog.dismiss();
													startActivity(i);
													finish();
												}

											}
										} catch (JSONException e) {

											e.printStackTrace();
											Toast.makeText(Stage87.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
										}

									}
								};
								clearTask.execute();
							}
							
							@Override
							public void b() {
								c();
							}
							
							@Override
							public void a() {
								showInterstitialAd();
							}
						});
					}
				});
				// The width is applied after show(), so the dialog spans the screen horizontally
				// and wraps its height.
				dialog.getWindow().setLayout(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
			}

			@Override
			public void onStepChanged(int step) {
				// Concatenating with "" turns the int into its decimal text; the same is done for
				// time below.
				stepText.setText("" + step);

			}

			@Override
			public void onTimeChanged(int time) {
				timeText.setText("" + time);

			}

			@Override
			public void onGameOver() {

				final Dialog dialog = new Dialog(Stage87.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(Color.TRANSPARENT));
				dialog.setContentView(R.layout.gameover);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.show();

				final Button okButton = (Button) dialog.findViewById(R.id.btn);

				okButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						jigsawLayout.restartGame();
					}
				});
				dialog.getWindow().setLayout(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);

			}
		});
		menuButton = (ImageView) findViewById(R.id.menuButton);
		// Leaves the stage for Main_Menu and finishes it, so Back does not return to this puzzle.
		menuButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(Stage87.this, Main_Menu.class);
				startActivity(i);
				finish();
			}
		});
		resetButton = (ImageView) findViewById(R.id.resetButton);
		resetButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				jigsawLayout.resetGame();
			}
		});
		nextStageButton=(ImageView) findViewById(R.id.nextstage);
		// Lets the user skip to the next stage through an interstitial; here the request is sent
		// with mode "1" and only when nextStageAllowed is "yes".
		nextStageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				/** Create the interstitial. */
				interstitialAd = new InterstitialAd(Stage87.this);
				interstitialAd.setAdUnitId(fullscreenAdId);

				interstitialAd.loadAd(adRequest);

				interstitialAd.setAdListener(new AdListener() {
					
					@Override
					public void d() {
						// Marks the request as permitted; c() reads this flag.
						nextStageAllowed="yes";
						
					}
					
					@Override
					public void c() {
						// After b() has set the flag to "no", c() sends nothing and the user stays
						// on the stage.
						if(nextStageAllowed.equals("yes")){
							clearTask=new AsyncTask<String, String, String>() {

								@Override
								protected String doInBackground(
										String... params) {
									String content = null;
									HttpURLConnection conn = null;
									try {
										URL url = new URL(
												"https://www.server.example/swappy/");
										conn = (HttpURLConnection) url
												.openConnection();
										conn.setReadTimeout(10000);
										conn.setConnectTimeout(15000);
										conn.setRequestMethod("POST");
										conn.setDoInput(true);
										conn.setDoOutput(true);
										Uri.Builder builder = new Uri.Builder()
												.appendQueryParameter(
														"action",
														"clearstages")
												.appendQueryParameter(
														"uid", userId)
												.appendQueryParameter(
														"mode", "1")
												.appendQueryParameter(
														"stage", "87");
										String query = builder.build()
												.getEncodedQuery();
										OutputStream os = conn
												.getOutputStream();
										BufferedWriter bufferedWriter = new BufferedWriter(
												new OutputStreamWriter(
														os,
														"UTF-8"));
										bufferedWriter.write(query);
										bufferedWriter.flush();
										bufferedWriter.close();
										BufferedReader bufferedReader = new BufferedReader(
												new InputStreamReader(
														conn.getInputStream()));
										StringBuilder result = new StringBuilder();
										String line;
										// Read Server Response
										while ((line = bufferedReader
												.readLine()) != null) {
											result.append(line);

											result.append("\n");
										}
										bufferedReader.close();
										content = result.toString();
										return content;
									} catch (IOException e) {
										e.printStackTrace();

									} finally {
										if (conn != null) {
											conn.disconnect();
										}
									}

									return content;
								}

								@Override
								protected void onPreExecute() {
									super.onPreExecute();

									progressDialog = new ProgressDialog(
											Stage87.this,
											R.style.StyledDialog);
									progressDialog.setIndeterminate(true);
									progressDialog
											.setIndeterminateDrawable(getResources()
													.getDrawable(
															R.drawable.progressbar));
									progressDialog.setCancelable(false);
									progressDialog.show();

								}

								@Override
								protected void onPostExecute(String json) {
									try {
										// Unlike the clear path, there is no dialog to dismiss
										// here, and total_coin is read but not saved; the rest of
										// the branching matches onPostExecute above.
										progressDialog.dismiss();
										// no response when the request failed
										if (json == null) {
											Toast.makeText(Stage87.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
											return;
										}
										JSONObject jObj;
										jObj = new JSONObject(json);
										String status = jObj.getString("status");
										String data = jObj.getString("data");
										String stagestatus = jObj
												.getString("stagestatus");
										String stagetime = null;
										if (jObj.has("stagetime")) {
											stagetime = jObj
													.getString("stagetime");
										}
										if (jObj.getString("status") != null) {
											if (Integer.parseInt(status) == 1) {
												JSONObject jsonObject = new JSONObject(
														data);
												String amount = jsonObject
														.getString("amount");
												jsonObject
														.getString("total_coin");
												String clearstage = jsonObject
														.getString("clearstage");
												String skipstage = jsonObject
														.getString("skipstage");
												SharedPreferences pref = getSharedPreferences(
														"play2earn.SHARED_PREFS",
														Context.MODE_PRIVATE);
												Editor edit = pref.edit();
												edit.putString(
														"play2earn.SHARED_PREFS.SIGNUP_AMOUNT",
														amount);
												
												edit.putString(
														"play2earn.SHARED_PREFS.STAGE_SKIP",
														skipstage);
												edit.putString(
														"play2earn.SHARED_PREFS.STAGE_CLEAR",
														clearstage);

												edit.apply();
												if (Integer.parseInt(stagestatus) == 1) {
													Intent i = new Intent(
															Stage87.this,
															Stage88.class);
													startActivity(i);
													finish();
												} else {
													SharedPreferences prefe = getSharedPreferences(
															"play2earn.SHARED_PREFS",
															Context.MODE_PRIVATE);
													Editor edit1 = prefe
															.edit();
													edit1.putString(
															"play2earn.SHARED_PREFS.REMTIME",
															stagetime);
													edit1.apply();
													Intent i = new Intent(
															Stage87.this,
															Main_Menu.class);
													startActivity(i);
													finish();
												}

											} else {
												Intent i = new Intent(
														Stage87.this,
														Stage88.class);
												startActivity(i);
												finish();
											}

										}
									} catch (JSONException e) {

										e.printStackTrace();
										Toast.makeText(Stage87.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
									}

								}
							};
							clearTask.execute();
						}
					}
					
					@Override
					public void b() {
						 // Blocks the request in a later c() until d() sets the flag back to
						 // "yes".
						 nextStageAllowed="no";
						
					}
					
					@Override
					public void a() {
						showInterstitialAd();
						
					}
				});
				
			}
		});
		// The flag is written as "yes" before the intro is shown, so the next onCreate that reads
		// the key finds it set and skips the dialog even if this one is never closed.
		if (openAppFlag.equals("")) {

			SharedPreferences pref = getSharedPreferences(
					"play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
			Editor edit = pref.edit();
			edit.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
			edit.apply();

			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
			dialog.setContentView(R.layout.intro);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.show();
			final ImageView okButton = (ImageView) dialog.findViewById(R.id.btn);
			okButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			// Unlike the other dialogs, the intro fills the screen in both directions.
			dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		// Returning true makes the inflated menu_main items visible.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();
		// The settings item is consumed without any action; every other item goes to the default
		// handling.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {

		super.onPause();
		// Forwards the activity lifecycle to the puzzle view so its game pauses when the stage
		// leaves the foreground.
		jigsawLayout.pauseGame();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resumes the puzzle view's game each time the activity comes back to the foreground.
		jigsawLayout.resumeGame();
		
	}
	/**
	 * Shows the current interstitialAd only when isLoaded() is true; otherwise it does nothing and
	 * does not retry.
	 */
	private void showInterstitialAd() {
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}

}
