/*
 * Runs puzzle stage 55. It shows the Stage_55Image board, copies its step and time counts into
 * text views, and adds a banner ad under the board. When the board reports game over, a dialog
 * restarts the board. When it reports the stage cleared, a dialog unlocks its button after a
 * ten-second countdown. That button and the next-stage icon each build an interstitial ad whose
 * listener posts a form request to the server, with mode 0 from the clear dialog and mode 1 from
 * the icon. The JSON reply is written into the shared preferences and decides whether Stage56 or
 * Main_Menu opens next, while both paths share the interstitialAd, adRequest, requestTask and
 * progressDialog fields.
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
import com.drasadex.swappy.view6.Stage_55Image;
import com.drasadex.swappy.view6.StageImageListener2;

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

public class Stage55 extends Activity {

	private TextView levelText,stepText,timeText,earnedText;
	private Stage_55Image jigsawLayout;
	private ImageView menuButton,resetButton,nextStageButton;
	private SharedPreferences prefs;
	/**
	 * Filled once in onCreate from the preferences file; a missing key gives the empty string, so
	 * none of these is null after onCreate.
	 */
	String openedApp,userId,signupAmount,fullscreenAdId,bottomAdId;
	private ProgressDialog progressDialog;
	/**
	 * Holds whichever stage-clear request was started last; both the clear dialog and the
	 * next-stage icon assign it.
	 */
	AsyncTask<String, String, String> requestTask;
	AdRequest adRequest;
	InterstitialAd interstitialAd;
	/**
	 * Set to "no" by the next-stage listener's b() and to "yes" by its d(); that listener's c()
	 * sends the request only while it equals "yes".
	 */
	String adChoice;
	ImageView menuIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.stage55_screen);

		// Every read and write in this class goes through this one preferences file, including the
		// values stored by handleResponse.
		prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);

		openedApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
		userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
		signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
		bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
		fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");

		jigsawLayout = (Stage_55Image) findViewById(R.id.jigsawLayout);
		levelText = (TextView) findViewById(R.id.level);
		stepText = (TextView) findViewById(R.id.step);
		timeText = (TextView) findViewById(R.id.time);
		earnedText = (TextView) findViewById(R.id.earned);
		menuIcon = (ImageView) findViewById(R.id.menu);

		// The earned counter starts from the stored amount. It is not refreshed after a server
		// reply, because every parsed reply ends in finish().
		earnedText.setText(signupAmount);
		levelText.setText("55");

		// The banner is built in code and attached to the adMobView container, which must be a
		// RelativeLayout or the cast below throws ClassCastException.
		View radview = findViewById(R.id.adMobView);
		AdView mAdView = new AdView(this);
		mAdView.setAdSize(AdSize.g);
		mAdView.setAdUnitId(bottomAdId);

		RelativeLayout layout = (RelativeLayout) radview;
		layout.addView(mAdView);

		// This single request object is reused by the banner and by every interstitial created
		// later in this class.
		adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		menuIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Stage55.this, DialogActivity.class);
				startActivity(intent);
			}
		});

		jigsawLayout.setImageListener(new StageImageListener2() {

			@Override
			public void onStepChanged(int step) {
				// Concatenating with "" turns the int into text; passing the bare int to setText
				// would treat it as a string resource id.
				stepText.setText(""+step);

			}

			@Override
			public void onTimeChanged(int time) {
				timeText.setText(""+time);
			}

			@Override
			public void onGameOver() {
				// The dialog cannot be cancelled by back or an outside touch, so its button is the
				// only exit, and that button restarts the board.
				final Dialog dialog = new Dialog(Stage55.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				dialog.setContentView(R.layout.gameover);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.show();
				Button btn = (Button)dialog.findViewById(R.id.btn);
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						jigsawLayout.restartGame();
					}
				});
				// Applied after show() so the window takes the full width and wraps its height to
				// the content.
				dialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

			}

			@Override
			public void onCleared() {

				final Dialog dialog = new Dialog(Stage55.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				dialog.setContentView(R.layout.cleargame);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.show();
				final Button btn = (Button)dialog.findViewById(R.id.btn);
				final Button dummy = (Button)dialog.findViewById(R.id.btndummy);
				// Ten seconds with one-second ticks: the dummy label shows whole seconds left,
				// truncated, so 8999 ms shows "Wait for: 8". onFinish then hides the label and
				// reveals the real button.
				new CountDownTimer(10000,1000) {
					@Override
					public void onTick(long millisUntilFinished) {
						dummy.setText("Wait for: "+millisUntilFinished/1000);
					}

					@Override
					public void onFinish() {
						btn.setVisibility(View.VISIBLE);
						dummy.setVisibility(View.GONE);
					}
				}.start();
				// Each click creates a new InterstitialAd and a new listener, so repeated clicks
				// replace the previous ad in the shared field.
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						interstitialAd = new InterstitialAd(Stage55.this);
						interstitialAd.setAdUnitId(fullscreenAdId);
						interstitialAd.loadAd(adRequest);
						interstitialAd.setAdListener(new AdListener() {
							@Override
							public void a() {
								showInterstitial();
							}

							@Override
							public void b() {
								// b() forwards to c(), so on this path the stage-clear request
								// runs from either callback.
								c();
							}

							@Override
							public void c() {
								// Raw AsyncTask: execute passes an empty String[] that
								// doInBackground casts back, and sendRequest never reads it.
								requestTask = new AsyncTask() {
									@Override
									protected Object doInBackground(Object[] params) {
										return sendRequest((String[]) params);
									}

									@Override
									protected void onPostExecute(Object o) {
										handleResponse((String) o);
									}

									@Override
									protected void onPreExecute() {
										super.onPreExecute();
										// Built on the UI thread before the background work
										// starts; handleResponse dismisses this same field once
										// the reply arrives.
										progressDialog = new ProgressDialog(Stage55.this,R.style.StyledDialog);
										progressDialog.setIndeterminate(true);
										progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
										progressDialog.setCancelable(false);
										progressDialog.show();
									}

									protected String sendRequest(String... params) {
										HttpURLConnection con = null;
										try {
											// Form-encoded POST with a 10 s read timeout and a 15
											// s connect timeout.
											URL url = new URL("https://www.game-server.example/swappy/");
											con = (HttpURLConnection) url.openConnection();
											con.setReadTimeout(10000);
											con.setConnectTimeout(15000);
											con.setRequestMethod("POST");
											con.setDoInput(true);
											con.setDoOutput(true);

											// Body fields are action clearstages, the stored user
											// id, mode 0 for this clear-dialog path, and stage 55.
											Uri.Builder builder = new Uri.Builder()
													.appendQueryParameter("action", "clearstages")
													.appendQueryParameter("uid", userId)
													.appendQueryParameter("mode", "0")
													.appendQueryParameter("stage", "55");

											// Produces the percent-encoded form body, such as
											// action=clearstages&uid=…&mode=0&stage=55.
											String query = builder.build().getEncodedQuery();

											OutputStream os = con.getOutputStream();
											BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
											writer.write(query);
											writer.flush();
											writer.close();

											// Lines are joined with a trailing newline each; the
											// JSON parser ignores that whitespace.
											BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
											StringBuilder sb = new StringBuilder();
											String line;
											while ((line = reader.readLine()) != null) {
												sb.append(line);
												sb.append("\n");
											}
											reader.close();
											return sb.toString();
										} catch (IOException e) {
											e.printStackTrace();
											return null;
										} finally {
											// The connection is released on both the success and
											// the failure return.
											if (con != null) {
												con.disconnect();
											}
										}
									}
									protected void handleResponse(String response) {

										try {
											// Dismissed first so the spinner closes on every
											// outcome, including the null reply and the JSON-error
											// catch.
											progressDialog.dismiss();
											if (response == null) {
												Toast.makeText(Stage55.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
												return;
											}
											JSONObject jsonObj = new JSONObject(response);

											// getString throws JSONException when status, data or
											// stagestatus is missing, which reaches the catch and
											// its toast; stagetime is optional and stays null when
											// absent.
											String status = jsonObj.getString("status");
											String data = jsonObj.getString("data");
											String stagestatus = jsonObj.getString("stagestatus");
											String stagetime = null;
											if (jsonObj.has("stagetime")) {
												stagetime = jsonObj.getString("stagetime");
											}

											if (jsonObj.getString("status") != null) {
												// Status 1 stores the returned balances and stage
												// counters, and then stagestatus picks the next
												// screen; any other status goes straight to Stage56.
												if (Integer.parseInt(status) == 1) {
													// getString returns the JSON text even when data is
													// a nested object, so it is parsed again here.
													JSONObject dataObject = new JSONObject(data);

													String amount = dataObject.getString("amount");
													String total_coin = dataObject.getString("total_coin");
													String clearstage = dataObject.getString("clearstage");
													String skipstage = dataObject.getString("skipstage");

													SharedPreferences prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
													// Four separate editors, each committed
													// asynchronously with apply().
													prefs.edit().putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount).apply();
													prefs.edit().putString("play2earn.SHARED_PREFS.TOTAL_COIN", total_coin).apply();
													prefs.edit().putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage).apply();
													prefs.edit().putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage).apply();

													// stagestatus 1 advances to Stage56. Otherwise the
													// remaining time is saved under REMTIME, null if the
													// reply omitted it, and the player returns to
													// Main_Menu.
													if (Integer.parseInt(stagestatus) == 1) {
														Intent intent = new Intent(Stage55.this, Stage56.class);
														// The clear dialog is dismissed before finish() so
														// its window is closed before the activity goes.
														dialog.dismiss();
														startActivity(intent);
														finish();

													} else {
														SharedPreferences preftime = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
														preftime.edit().putString("play2earn.SHARED_PREFS.REMTIME", stagetime).apply();
														Intent intent = new Intent(Stage55.this, Main_Menu.class);
														dialog.dismiss();
														startActivity(intent);
														finish();
													}
												} else {
													Intent intent = new Intent(Stage55.this, Stage56.class);
													dialog.dismiss();
													startActivity(intent);
													finish();
												}
											}

										} catch (JSONException e) {
											e.printStackTrace();
											Toast.makeText(Stage55.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
										}
									}
								};
								// The empty array satisfies the varargs parameter and has no other
								// use.
								requestTask.execute(new String[0]);
							}

							@Override
							public void d() {

							}
						});
					}
				});
				dialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

			}
		});

		// Leaves the stage for Main_Menu and finishes this activity, so back does not return here.
		menuButton = (ImageView) findViewById(R.id.menuButton);
		menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Stage55.this,Main_Menu.class);
				startActivity(intent);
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
		nextStageButton = (ImageView) findViewById(R.id.nextstage);
		nextStageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same flow as the clear dialog's button, but gated by adChoice and sent with mode
				// 1.
				interstitialAd = new InterstitialAd(Stage55.this);
				interstitialAd.setAdUnitId(fullscreenAdId);
				interstitialAd.loadAd(adRequest);
				interstitialAd.setAdListener(new AdListener() {
					@Override
					public void a() {
						showInterstitial();
					}

					@Override
					public void b() {
						adChoice = "no";
					}

					@Override
					public void c() {
						// adChoice is assigned only in b() and d(), so this check sees whichever
						// of them ran last.
						if(adChoice.equals("yes")) {
							requestTask = new AsyncTask() {
								@Override
								protected Object doInBackground(Object[] params) {
									return sendRequest((String[]) params);
								}

								@Override
								protected void onPostExecute(Object o) {
									handleResponse((String) o);
								}

								@Override
								protected void onPreExecute() {
									super.onPreExecute();
									progressDialog = new ProgressDialog(Stage55.this,R.style.StyledDialog);
									progressDialog.setIndeterminate(true);
									progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
									progressDialog.setCancelable(false);
									progressDialog.show();
								}

								protected String sendRequest(String... params) {
									HttpURLConnection con = null;
									try {
										URL url = new URL("https://www.game-server.example/swappy/");
										con = (HttpURLConnection) url.openConnection();
										con.setReadTimeout(10000);
										con.setConnectTimeout(15000);
										con.setRequestMethod("POST");
										con.setDoInput(true);
										con.setDoOutput(true);

										// mode 1 marks the next-stage path; the other body fields
										// match the clear-dialog request.
										Uri.Builder builder = new Uri.Builder()
												.appendQueryParameter("action", "clearstages")
												.appendQueryParameter("uid", userId)
												.appendQueryParameter("mode", "1")
												.appendQueryParameter("stage", "55");

										String query = builder.build().getEncodedQuery();

										OutputStream os = con.getOutputStream();
										BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
										writer.write(query);
										writer.flush();
										writer.close();

										BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
										StringBuilder sb = new StringBuilder();
										String line;
										while ((line = reader.readLine()) != null) {
											sb.append(line);
											sb.append("\n");
										}
										reader.close();
										return sb.toString();
									} catch (IOException e) {
										e.printStackTrace();
										return null;
									} finally {
										if (con != null) {
											con.disconnect();
										}
									}
								}
								protected void handleResponse(String response) {

									try {
										progressDialog.dismiss();
										if (response == null) {
											Toast.makeText(Stage55.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
											return;
										}
										JSONObject jsonObj = new JSONObject(response);

										String status = jsonObj.getString("status");
										String data = jsonObj.getString("data");
										String stagestatus = jsonObj.getString("stagestatus");
										String stagetime = null;
										if (jsonObj.has("stagetime")) {
											stagetime = jsonObj.getString("stagetime");
										}

										if (jsonObj.getString("status") != null) {
											if (Integer.parseInt(status) == 1) {
												JSONObject dataObject = new JSONObject(data);

												String amount = dataObject.getString("amount");
												// total_coin is still read, so a reply without it
												// throws JSONException, but unlike the mode 0 path
												// its value is not stored.
												dataObject.getString("total_coin");
												String clearstage = dataObject.getString("clearstage");
												String skipstage = dataObject.getString("skipstage");

												SharedPreferences prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
												prefs.edit().putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount).apply();
												prefs.edit().putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage).apply();
												prefs.edit().putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage).apply();

												// No dialog is dismissed here because this path
												// starts from the toolbar icon, not from the clear
												// dialog.
												if (Integer.parseInt(stagestatus) == 1) {
													Intent intent = new Intent(Stage55.this, Stage56.class);
													startActivity(intent);
													finish();

												} else {
													SharedPreferences preftime = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
													preftime.edit().putString("play2earn.SHARED_PREFS.REMTIME", stagetime).apply();
													Intent intent = new Intent(Stage55.this, Main_Menu.class);
													startActivity(intent);
													finish();
												}
											} else {
												Intent intent = new Intent(Stage55.this, Stage56.class);
												startActivity(intent);
												finish();
											}
										}

									} catch (JSONException e) {
										e.printStackTrace();
										Toast.makeText(Stage55.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
									}

								}
							};
							requestTask.execute(new String[0]);
						}
					}

					@Override
					public void d() {
						adChoice = "yes";
					}
				});
			}
		});
		// An empty OPEN_APP value marks a first launch: the flag is saved as "yes" right away, so
		// the intro dialog appears only once.
		if(openedApp.equals("")){
			prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
			prefs.edit().putString("play2earn.SHARED_PREFS.OPEN_APP","yes").apply();

			final Dialog dialog = new Dialog(Stage55.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			dialog.setContentView(R.layout.intro);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.show();
			ImageView btn = (ImageView)dialog.findViewById(R.id.btn);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			// The intro dialog's window fills the screen in both directions, unlike the game-over
			// and clear dialogs.
			dialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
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

		// The settings item is consumed without any action.
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses the board while the activity is hidden; onResume resumes it.
		jigsawLayout.pauseGame();
	}

	@Override
	protected void onResume() {
		super.onResume();
		jigsawLayout.resumeGame();
	}

	/**
	 * Called from both listeners' a(); it shows the ad only if loading has completed, and
	 * otherwise does nothing.
	 */
	private void showInterstitial() {
		// Show the ad if it's ready.
		if ( interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}
}
