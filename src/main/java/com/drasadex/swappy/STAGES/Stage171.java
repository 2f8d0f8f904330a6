/*
 * Runs one stage of a puzzle game. It reads the player id, balance and ad unit ids from shared
 * preferences, shows a banner ad, and passes the puzzle view's step, time, clear and game-over
 * events to the screen. When the stage is cleared, a dialog holds its button back for ten seconds;
 * pressing it loads a full-screen ad whose listener posts the stage result to the server, and the
 * reply updates stored values and picks the next screen. The next-stage button takes the same
 * route with mode "1", but only sends the request once the listener's d() has set adWatched to
 * "yes". Both routes share the interstitialAd, adRequest, stageTask and progressDialog fields, so
 * each new tap overwrites what an earlier one stored.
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
import android.view.View.OnClickListener;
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
import com.drasadex.swappy.view18.Stage_171Image;
import com.drasadex.swappy.view18.GameEventListener;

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

/**
 * Activity for stage 171; the puzzle runs in jigsawView, and this class reacts to its listener
 * callbacks, its own buttons and the network reply.
 */
public class Stage171 extends Activity {

	/**
	 * levelText is fixed at "171", stepText and timeText follow the listener callbacks, and
	 * earnedText shows the stored amount.
	 */
	private TextView levelText,stepText, timeText,earnedText;
	private Stage_171Image jigsawView;
      AdRequest adRequest;
      /**
       * All of these except adWatched come from preferences and default to an empty string;
       * adWatched starts null and is set only by the next-stage ad listener.
       */
      String adWatched,openApp,userId,signupAmount,bottomAdId,fullscreenAdId;
      ImageView menuView;
      private SharedPreferences prefs;
      /**
       * showInterstitialAd reads this field, so a listener's a() shows the ad created by the most
       * recent button press.
       */
      InterstitialAd interstitialAd;
      AsyncTask<String, String, String> stageTask;
      /**
       * Created in onPreExecute and dismissed at the start of handleResult, so each request owns
       * the spinner for as long as it runs.
       */
      private ProgressDialog progressDialog;
      private ImageView menuButton, resetButton,nextStageButton;
      
      

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stage171_screen);
    	
    	// stored preferences
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
        // An empty value means the intro dialog has not been shown yet; the check happens at the
        // end of onCreate.
        openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        // Sent as the uid form parameter in both stage requests.
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
        
		// Jigsaw View
		jigsawView = (Stage_171Image) findViewById(R.id.jigsawLayout);
		// Level,Step, Time and earn text
		levelText = (TextView) findViewById(R.id.level);
		stepText = (TextView) findViewById(R.id.step);
		timeText = (TextView) findViewById(R.id.time);
		earnedText = (TextView) findViewById(R.id.earned);
		// Menu image
		menuView = (ImageView) findViewById(R.id.menu);
		// set value's
		
		earnedText.setText(signupAmount);
		levelText.setText("171");
		
		
		
		
		// banner ad
		View bannerlayout = findViewById(R.id.adMobView);
		// The banner is built in code, so the adMobView container must be a RelativeLayout, or the
		// cast below throws ClassCastException.
		AdView adView = new AdView(this);
		adView.setAdSize(AdSize.g);
		adView.setAdUnitId(bottomAdId);
		((RelativeLayout)bannerlayout).addView(adView);
		// Kept in a field so both interstitial routes can reuse the same request.
		adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
		
		// Opens DialogActivity on top without finishing this screen; onPause then pauses the game
		// while it is covered.
		menuView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent menudialogActivity = new Intent(Stage171.this,
						DialogActivity.class);
				startActivity(menudialogActivity);

			}
		});


		// Game event
		jigsawView.setImageListener(new GameEventListener() {

			// Shows a non-cancelable clear dialog, reveals its real button after a countdown, and
			// sends the clear request with mode "0" from that button's ad listener.
			@Override
			public void onGameCleared() {
				// game complete
				final Dialog dialog;

				// Without a title, and with cancel and outside-touch turned off, the player can
				// leave only through the button.
				dialog = new Dialog(Stage171.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				dialog.setContentView(R.layout.cleargame);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.show();

				final Button btn, dummyBtn;

				btn = (Button) dialog.findViewById(R.id.btn);
				dummyBtn = (Button) dialog.findViewById(R.id.btndummy);

				
				// Counts down 10 s in 1 s ticks; integer division shows whole seconds, so 9400 ms
				// left reads "Wait for: 9". When it finishes, the dummy button is replaced by the
				// real one.
				new CountDownTimer(10000, 1000) {
					public void onTick(long millisUntilFinished) {
						dummyBtn.setText("Wait for: "
								+ millisUntilFinished / 1000);
					}

					public void onFinish() {
						btn.setVisibility(View.VISIBLE);
						dummyBtn.setVisibility(View.GONE);
					}
				}.start();
				btn.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						
						// Each press builds a new ad and listener; if the JSON handling fails, the
						// dialog stays open and a later press sends the request again.
						interstitialAd = new InterstitialAd(Stage171.this);
						interstitialAd.setAdUnitId(fullscreenAdId);
						interstitialAd.loadAd(adRequest);
						interstitialAd.setAdListener(new AdListener() {
							
							@Override
							public void b() {
								c();
							}
							
							@Override
							public void a() {
							    // a() shows the ad only if it has loaded.
							    showInterstitialAd();
							}

							@Override
							public void d() {
								
							}

							@Override
							public void c() {
								
								// onPreExecute shows the spinner on the UI thread, doInBackground
								// does the HTTP call off it, and onPostExecute passes the text to
								// handleResult.
								stageTask = new AsyncTask<String, String, String>() {



									@Override
									protected String doInBackground(String... uri) {
										String responseString = null;
										HttpURLConnection conn = null;
										try {
											URL url = new URL("https://stages.example/api/");
											conn = (HttpURLConnection) url.openConnection();
											// A read that stalls 10 s, or a connect that takes 15
											// s, raises an IOException, and the method then
											// returns null.
											conn.setReadTimeout(10000 /*milliseconds*/);
											conn.setConnectTimeout(15000 /* milliseconds */);
											conn.setRequestMethod("POST");
											conn.setDoInput(true);
											conn.setDoOutput(true);

											// Builds a form body such as
											// action=clearstages&uid=<id>&mode=0&stage=171;
											// appendQueryParameter encodes each value.
											Uri.Builder builder = new Uri.Builder()
													.appendQueryParameter("action", "clearstages")
													.appendQueryParameter("uid", userId)
													.appendQueryParameter("mode", "0").appendQueryParameter("stage", "171");
											String query = builder.build().getEncodedQuery();

											OutputStream os = conn.getOutputStream();
											BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
											// The body must be written before getInputStream,
											// which sends the request and then reads the reply.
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

											responseString = sb.toString();

										} catch (IOException e) {
											// On any IOException responseString stays null, and
											// handleResult turns that into a toast.
											e.printStackTrace();
										} finally {
											if (conn != null) {
												// Runs on success and failure alike, so the
												// connection is always released.
												conn.disconnect();
											}
										}
										return responseString;
									}

									@Override
									protected void onPostExecute(String result) {
										super.onPostExecute(result);
										handleResult(result);


									}

									@Override
									protected void onPreExecute() {
										super.onPreExecute();
										progressDialog = new ProgressDialog(Stage171.this, R.style.StyledDialog);
										progressDialog.setIndeterminate(true);
										progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
										progressDialog.setCancelable(false);
										progressDialog.show();
									}
									// Dismisses the spinner first, so every path removes it. It
									// then branches: status 1 with stagestatus 1 saves the values
									// and opens Stage172; status 1 with any other stagestatus also
									// saves REMTIME and opens the main menu; any other status
									// opens Stage172 without saving.
									protected void handleResult(final String result) {

										try {

											progressDialog.dismiss();

											// no response from the server
											if (result == null) {
												Toast.makeText(Stage171.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
												return;
											}

											JSONObject jsonObject = new JSONObject(result);
											// status, data and stagestatus are required; getString
											// throws JSONException when one is missing, which ends
											// in the catch below.
											String jsonstatus = jsonObject.getString("status");
											// getString also returns a nested object as its JSON
											// text, so data can be parsed again below.
											String jsondata = jsonObject.getString("data");
											String jsonstagestatus = jsonObject.getString("stagestatus");
											// Stays null when the reply has no stagetime, and that
											// null is what gets stored as REMTIME.
											String jsonstagetime = null;
											if (jsonObject.has("stagetime")) {
												jsonstagetime = jsonObject.getString("stagetime");
											}

											if (jsonObject.getString("status") != null) {
												// status must be an integer string; only "1" selects
												// the branch that saves values.
												int statusCode = Integer.parseInt(jsonstatus);
												if (statusCode == 1) {
													JSONObject jsondataobject = new JSONObject(jsondata);
													String jsonamount = jsondataobject.getString("amount");
													String jsontotalcoin = jsondataobject.getString("total_coin");
													String jsonclearstage = jsondataobject.getString("clearstage");
													String jsonskipstage = jsondataobject.getString("skipstage");

													// SIGNUP_AMOUNT is the key onCreate reads into
													// earnedText, so the next stage screen shows the new
													// amount.
													SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
													editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", jsonamount);
													editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", jsontotalcoin);
													editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", jsonskipstage);
													editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", jsonclearstage);
													editor.apply();

													// stagestatus 1 moves on to Stage172; any other
													// value sends the player to the main menu.
													int stagestatuscode = Integer.parseInt(jsonstagestatus);
													if (stagestatuscode == 1) {
														Intent intent = new Intent(Stage171.this, Stage172.class);
														// The clear dialog is dismissed before finish so it
														// does not stay attached to a finished activity.
														dialog.dismiss();
														startActivity(intent);
														finish();
													} else {
														SharedPreferences.Editor editor1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
														// The remaining time is stored before the main menu
														// opens.
														editor1.putString("play2earn.SHARED_PREFS.REMTIME", jsonstagetime);
														editor1.apply();

														Intent mainmenuActivity = new Intent(Stage171.this, Main_Menu.class);
														dialog.dismiss();
														startActivity(mainmenuActivity);
														finish();
													}

												} else {
													// A status other than 1 still moves on to the next
													// stage, but leaves preferences unchanged.
													Intent intent = new Intent(Stage171.this, Stage172.class);
													dialog.dismiss();
													startActivity(intent);
													finish();
												}
											}

										} catch (JSONException e) {
											e.printStackTrace();
											// The clear dialog stays open here, so the player can
											// press its button again to retry.
											Toast.makeText(Stage171.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
										}

									}
								};
								
								stageTask.execute();
							}

							
							
						});
						
						
					}
				});

				// Applied after show so the dialog spans the full screen width.
				dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.WRAP_CONTENT);

			}

			@Override
			public void onStepsChanged(int steps) {
				// Concatenating with "" turns the int into text; for example, 12 steps shows "12".
				stepText.setText("" + steps);

			}

			@Override
			public void onTimeChanged(int seconds) {
				timeText.setText("" + seconds);

			}

			@Override
			public void onGameOver() {
				// game over
				final Dialog dialog;

				dialog = new Dialog(Stage171.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				dialog.setContentView(R.layout.gameover);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.show();

				Button btn;

				btn = (Button) dialog.findViewById(R.id.btn);
				btn.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
						
						jigsawView.restartGame();
						


					}
				});

				dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.WRAP_CONTENT);

			}

		});
		
		
		// menu button
				
				menuButton = (ImageView) findViewById(R.id.menuButton);
				// Unlike menuView, this opens the main menu and finishes the stage.
				menuButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent mainmenuActivity = new Intent(Stage171.this,
								Main_Menu.class);
						startActivity(mainmenuActivity);
						finish();

					}
				});

				// reset button
				resetButton = (ImageView) findViewById(R.id.resetButton);

				resetButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Resets the puzzle in place without leaving the screen or showing a
						// dialog.
						jigsawView.resetGame();

					}
				});

				// next stage button

				
				nextStageButton = (ImageView) findViewById(R.id.nextstage);

				// Skips to the next stage after a full-screen ad. The request is sent with mode
				// "1", and only when adWatched is "yes".
				nextStageButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
				

						interstitialAd = new InterstitialAd(Stage171.this);
						interstitialAd.setAdUnitId(fullscreenAdId);
						interstitialAd.loadAd(adRequest);
						interstitialAd.setAdListener(new AdListener() {
							
							@Override
							public void b() {
								// b() marks the ad as not watched.
								adWatched = "no";
							}
							
							@Override
							public void a() {
							    showInterstitialAd();
							}

							@Override
							public void d() {
								// d() marks the ad as watched.
								adWatched = "yes";
							}

							@Override
							public void c() {
								// adWatched is a field that is not cleared between taps, so a
								// "yes" left by an earlier ad still counts here. The value seen is
								// whichever of b() or d() ran last before c().
								if(adWatched.equals("yes")) {

									stageTask = new AsyncTask<String, String, String>() {



										@Override
										protected String doInBackground(String... uri) {
											String responseString = null;
											HttpURLConnection conn = null;
											try {
												URL url = new URL("https://stages.example/api/");
												conn = (HttpURLConnection) url.openConnection();
												conn.setReadTimeout(10000 /*milliseconds*/);
												conn.setConnectTimeout(15000 /* milliseconds */);
												conn.setRequestMethod("POST");
												conn.setDoInput(true);
												conn.setDoOutput(true);

												Uri.Builder builder = new Uri.Builder()
														.appendQueryParameter("action", "clearstages")
														.appendQueryParameter("uid", userId)
														.appendQueryParameter("mode", "1").appendQueryParameter("stage", "171");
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

												responseString = sb.toString();

											} catch (IOException e) {
												e.printStackTrace();
											} finally {
												if (conn != null) {
													conn.disconnect();
												}
											}
											return responseString;
										}

										@Override
										protected void onPostExecute(String result) {
											super.onPostExecute(result);
											handleResult(result);


										}

										@Override
										protected void onPreExecute() {
											super.onPreExecute();
											progressDialog = new ProgressDialog(Stage171.this, R.style.StyledDialog);
											progressDialog.setIndeterminate(true);
											progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
											progressDialog.setCancelable(false);
											progressDialog.show();
										}
										protected void handleResult(final String result) {

											try {

												// Same branches as the clear route, but there is no
												// dialog to dismiss before leaving.
												progressDialog.dismiss();

												// no response from the server
												if (result == null) {
													Toast.makeText(Stage171.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
													return;
												}

												JSONObject jsonObject = new JSONObject(result);
												String jsonstatus = jsonObject.getString("status");
												String jsondata = jsonObject.getString("data");
												String jsonstagestatus = jsonObject.getString("stagestatus");
												String jsonstagetime = null;
												if (jsonObject.has("stagetime")) {
													jsonstagetime = jsonObject.getString("stagetime");
												}

												if (jsonObject.getString("status") != null) {
													int statusCode = Integer.parseInt(jsonstatus);
													if (statusCode == 1) {
														JSONObject jsondataobject = new JSONObject(jsondata);
														String jsonamount = jsondataobject.getString("amount");
														jsondataobject.getString("total_coin");
														String jsonclearstage = jsondataobject.getString("clearstage");
														String jsonskipstage = jsondataobject.getString("skipstage");

														SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
														// Only amount, skipstage and clearstage are saved in
														// this route.
														editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", jsonamount);
														
														editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", jsonskipstage);
														editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", jsonclearstage);
														editor.apply();

														int stagestatuscode = Integer.parseInt(jsonstagestatus);
														if (stagestatuscode == 1) {
															Intent intent = new Intent(Stage171.this, Stage172.class);
															startActivity(intent);
															finish();
														} else {
															SharedPreferences.Editor editor1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
															editor1.putString("play2earn.SHARED_PREFS.REMTIME", jsonstagetime);
															editor1.apply();

															Intent mainmenuActivity = new Intent(Stage171.this, Main_Menu.class);
															startActivity(mainmenuActivity);
															finish();
														}

													} else {
														Intent intent = new Intent(Stage171.this, Stage172.class);
														startActivity(intent);
														finish();
													}
												}

											} catch (JSONException e) {
												e.printStackTrace();
												Toast.makeText(Stage171.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
											}

										}
									};
									stageTask.execute();
									
								}
								
							}
							
						});
						
						
						
			
					}
				});

		// Intro dialog
		if (openApp.equals("")) {
			// Application  opened first time and set share preference
			SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
			editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
			editor.apply();

			final Dialog dialog;

			dialog = new Dialog(Stage171.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setContentView(R.layout.intro);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.show();

			ImageView btn;

			btn = (ImageView) dialog.findViewById(R.id.btn);
			btn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();

				}
			});

			// The intro covers the whole screen, in both width and height.
			dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT);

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

		// The settings item is consumed here with no further action.
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses the puzzle whenever the activity loses the foreground, including when
		// DialogActivity opens on top.
		jigsawView.pauseGame();
	}

	@Override
	protected void onResume() {
		super.onResume();
		jigsawView.resumeGame();
	}
	/**
	 * If the ad has not loaded yet, nothing is shown and the flow waits for the listener's other
	 * callbacks.
	 */
	private void showInterstitialAd() {
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}
}
