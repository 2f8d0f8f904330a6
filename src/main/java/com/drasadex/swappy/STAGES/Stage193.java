/*
 * Runs puzzle stage 193. It reads the user id, balance and ad unit ids from shared preferences,
 * then wires a puzzle view whose listener updates the time and move counters and shows the
 * end-of-round dialogs. Finishing the level (after a 10-second wait) or pressing the next-stage
 * button both load an interstitial. Once the listener records the ad as watched, a background task
 * posts a clear-stages request, with mode 0 or mode 1 respectively. The JSON reply updates the
 * stored balance and stage counters and routes to Stage194 or the main menu. Both flows share the
 * interstitialAd, adWatched and progressDialog fields, and the latest click overwrites them.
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
import com.drasadex.swappy.view20.Stage_193Image;
import com.drasadex.swappy.view20.StageListenerC;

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

public class Stage193 extends Activity
{
	ImageView menuIcon;
	/**
	 * Read once in onCreate; each is an empty string when its key is absent. openAppState stays
	 * empty until the intro dialog has been shown once.
	 */
	String openAppState, userId, signupAmount, bottomAdId, fullscreenAdId;
	/**
	 * Created in each request's onPreExecute and dismissed at the start of handleResponse,
	 * whatever the reply turns out to be.
	 */
	private ProgressDialog progressDialog;
	AsyncTask<String,String,String> clearStageTask;
	private SharedPreferences prefs;
	private Stage_193Image jigsawView;
	private TextView levelText;
	private TextView stepText;
	private TextView timeText;
	private TextView earnedText;
	private ImageView menuButtonView, resetButtonView, nextStageButton;
	/**
	 * Rebuilt on every ad-gated click; showAdIfLoaded reads whichever instance was assigned last.
	 */
	InterstitialAd interstitialAd;
	/**
	 * Built once in onCreate and reused for the banner and for every interstitial load.
	 */
	AdRequest adRequest;
	/**
	 * Listener method d sets this to "yes" and b sets it to "no"; method c starts the clear-stages
	 * request only when it holds "yes".
	 */
	String adWatched;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stage193_screen);
		// Every read and write in this class goes to this one private preferences file, so the
		// values handleResponse saves sit alongside the ones read here.
		prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
		openAppState = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
		userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
		signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
		bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
		fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
		jigsawView = (Stage_193Image) findViewById(R.id.jigsawLayout);
		levelText = (TextView) findViewById(R.id.level);
		stepText = (TextView) findViewById(R.id.step);
		timeText = (TextView) findViewById(R.id.time);
		earnedText = (TextView) findViewById(R.id.earned);
		menuIcon = (ImageView) findViewById(R.id.menu);
		// Shows the stored balance string as it is. A successful clear updates the preference but
		// not this text, because the screen is finished right after.
		earnedText.setText(signupAmount);
		levelText.setText("193");
		
		// The banner is added in code into this placeholder; the cast requires the layout to
		// declare adMobView as a RelativeLayout.
		View adMobView = findViewById(R.id.adMobView);
		AdView adView = new AdView(this);
		adView.setAdSize(AdSize.g);
		adView.setAdUnitId(bottomAdId);
		((RelativeLayout)adMobView).addView(adView);
		adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		// Opens DialogActivity on top without finishing this stage, so onPause and onResume below
		// run around it.
		menuIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i=new Intent(Stage193.this, DialogActivity.class);
				startActivity(i);
			}
		});
		// The puzzle view drives the screen through these four callbacks: two counter updates and
		// two end-of-round dialogs.
		jigsawView.setImageListener(new StageListenerC() {
			@Override
			public void onTick(int seconds) {
				timeText.setText(""+seconds);
			}
			@Override
			public void onMoveCount(int count) {
				stepText.setText(""+count);
			}
			@Override
			public void onLevelComplete()
			{
				// custom dialog
				final Dialog dialog=new Dialog(Stage193.this);
				// Back presses and outside touches are disabled, so the only way forward from here
				// is the ad-gated button below.
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				dialog.setContentView(R.layout.cleargame);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.show();
				final Button btn = (Button) dialog.findViewById(R.id.btn);
				final Button btndummy = (Button) dialog.findViewById(R.id.btndummy);
				// Ten-second countdown ticking each second; only onFinish reveals btn and removes
				// the placeholder button, which forces a wait before the claim.
				new CountDownTimer(10000, 1000) {
					public void onTick(long millisUntilFinished) {
						// Integer division drops the fraction; for example, 9400 ms left shows
						// "Wait for: 9".
						btndummy.setText("Wait for: " + millisUntilFinished / 1000);
					}
					public void onFinish() {
						btn.setVisibility(View.VISIBLE);
						btndummy.setVisibility(View.GONE);
					}
				}.start();
				btn.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								// A fresh interstitial is created on each click and loaded with
								// the shared request; nothing is shown until listener method a
								// calls showAdIfLoaded.
								interstitialAd = new InterstitialAd(Stage193.this);
								interstitialAd.setAdUnitId(fullscreenAdId);
								interstitialAd.loadAd(adRequest);
								interstitialAd.setAdListener(new AdListener()
								{
									@Override
									public void a()
									{
										showAdIfLoaded();
									}
									@Override
									public void b()
									{
										adWatched = "no";
									}
									@Override
									public void d()
									{
										adWatched = "yes";
									}
									@Override
									public void c()
									{
										// adWatched is only ever set by b or d, so this branch
										// relies on one of them having run before c.
										if(adWatched.equals("yes"))
												{
													// The network call runs in doInBackground off the UI
													// thread, while onPreExecute and onPostExecute run
													// on the UI thread; that is why the dialogs,
													// preferences and navigation are handled there.
													clearStageTask = new AsyncTask<String,String,String>()
													{
														@Override
														protected void onPreExecute()
														{
															super.onPreExecute();
															// A non-cancelable spinner blocks input until
															// handleResponse dismisses it.
															progressDialog = new ProgressDialog(Stage193.this, R.style.StyledDialog);
															progressDialog.setIndeterminate(true);
															progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
															progressDialog.setCancelable(false);
															progressDialog.show();
														}
														@Override
														protected String doInBackground(String... params)
														{
															return clearStages(params);
														}
														protected String clearStages(String... arg0)
														{
															String clearStagelink = "https://www.backend.example/swappy/";
									
															HttpURLConnection connection = null;
															try
															{
																URL url = new URL(clearStagelink);
																connection = (HttpURLConnection) url.openConnection();
																// Reads time out after 10 s and connects after 15 s;
																// either failure throws an IOException, which ends
																// in a null result.
																connection.setReadTimeout(10000);
																connection.setConnectTimeout(15000);
																connection.setRequestMethod("POST");
																connection.setDoInput(true);
																connection.setDoOutput(true);
																// The body is form-encoded: action, the stored user
																// id, mode 0 for the completed-level path, and the
																// stage number. For example, getEncodedQuery yields
																// pairs joined by "&" such as
																// action=clearstages&mode=0&stage=193 around the
																// encoded uid.
																Uri.Builder builder = new Uri.Builder().appendQueryParameter("action", "clearstages").appendQueryParameter("uid", userId).appendQueryParameter("mode", "0").appendQueryParameter("stage", "193");
																String query = builder.build().getEncodedQuery();
									
																// The body must be written before getInputStream is
																// called, because requesting the input stream sends
																// the request.
																OutputStream os = connection.getOutputStream();
																BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
																writer.write(query);
																writer.flush();
																writer.close();
									
																BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
																StringBuilder sb = new StringBuilder();
																String line = null;
									
																// Read server response
																while ((line = in.readLine()) != null)
																{
																	// Append server response to string
																	sb.append(line + "\n");
																}
																// Each line gets a trailing newline, which
																// JSONObject skips as whitespace.
																in.close();
																return sb.toString();
									
															} catch (IOException e) {
																e.printStackTrace();
															} finally {
																if (connection != null)
																{
																	connection.disconnect();
																}
															}
															// Reached only after an IOException; handleResponse
															// reports a null result as an unreachable server.
															return null;
														}
														@Override
														protected void onPostExecute(String result)
														{
															handleResponse(result);
														}
														protected void handleResponse(String response)
														{
															try
															{
																// Dismissed first so the spinner never outlives the
																// request, including on the null and JSON-error
																// paths.
																progressDialog.dismiss();
																if (response == null)
																{
																	Toast.makeText(Stage193.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
																	return;
																}
																// The reply must have status, data (a nested JSON
																// object or string), stagestatus and an optional
																// stagetime. getString throws JSONException on any
																// missing required key, which leads to the toast
																// below.
																JSONObject jsonObject = new JSONObject(response);
																String status = jsonObject.getString("status");
																String data = jsonObject.getString("data");
																String stagestatus = jsonObject.getString("stagestatus");
																// Stays null when stagetime is absent, and that null
																// is what gets stored as REMTIME if stagestatus is
																// not 1.
																String time = null;
																if (jsonObject.has("stagetime"))
																{
																	time = jsonObject.getString("stagetime");
																}
																String status1 = jsonObject.getString("status");
																if (status1 != null)
																{
																	// Status 1 means the clear was accepted: the
																	// balances are saved and stagestatus picks the next
																	// screen. Any other status skips saving and goes
																	// straight to Stage194.
																	if ((Integer.parseInt(status)) == 1)
																	{
																		JSONObject jsonObject1 = new JSONObject(data);
																		String amount = jsonObject1.getString("amount");
																		String total_coin = jsonObject1.getString("total_coin");
																		String clearstage = jsonObject1.getString("clearstage");
																		String skipstage = jsonObject1.getString("skipstage");
																		// apply writes to disk asynchronously but updates
																		// the in-memory preferences at once, so the next
																		// activity already sees the new values.
																		SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
																		editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
																		editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", total_coin);
																		editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
																		editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
																		editor.apply();
																		// Stagestatus 1 continues to Stage194. Otherwise the
																		// remaining time is saved and the player returns to
																		// the main menu; for example, stagestatus 0 with
																		// stagetime 300 stores REMTIME "300".
																		if ((Integer.parseInt(stagestatus)) == 1)
																		{
																			Intent i=new Intent(Stage193.this, Stage194.class);
																			// The reward dialog is dismissed before finish so it
																			// is not left attached to a finishing activity.
																			dialog.dismiss();
																			startActivity(i);
																			finish();
																		}
																		else
																		{
																			SharedPreferences.Editor editor1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
																			editor1.putString("play2earn.SHARED_PREFS.REMTIME", time);
																			editor1.apply();
																			Intent i = new Intent(Stage193.this, Main_Menu.class);
																			dialog.dismiss();
																			startActivity(i);
																			finish();
																		}
																	}
																	else
																	{
																		Intent i=new Intent(Stage193.this, Stage194.class);
																		dialog.dismiss();
																		startActivity(i);
																		finish();
																	}
																}
															} catch (JSONException e) {
																e.printStackTrace();
																Toast.makeText(Stage193.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
															}
														}
													};
													// Executed with no arguments, so the params passed
													// to clearStages are empty and unused.
													clearStageTask.execute();
												}
									}
								});
							}
						});
				dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT); //Controlling width and height.
			}
			@Override
			public void onTimeUp() {
				// custom dialog
				final Dialog dialog=new Dialog(Stage193.this);
				// This game-over dialog also blocks back and outside touches; its only button
				// closes it and calls restart on the puzzle view.
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				dialog.setContentView(R.layout.gameover);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.show();
				Button btn = (Button) dialog.findViewById(R.id.btn);
				btn.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								dialog.dismiss();
								jigsawView.restart();
							}
						});
				dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT); //Controlling width and height.
			}
		});

		menuButtonView = (ImageView) findViewById(R.id.menuButton);
		menuButtonView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Leaves the stage for Main_Menu without contacting the server.
						Intent i=new Intent(Stage193.this, Main_Menu.class);
						startActivity(i);
						finish();
					}
				});

		resetButtonView = (ImageView) findViewById(R.id.resetButton);
		resetButtonView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Calls reset here, whereas the time-up dialog calls restart.
						jigsawView.reset();
					}
				});

		nextStageButton = (ImageView) findViewById(R.id.nextstage);
		// Uses the same ad-gated clear-stages flow as the reward button, but sends mode 1 and has
		// no countdown or reward dialog.
		nextStageButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						interstitialAd = new InterstitialAd(Stage193.this);
						interstitialAd.setAdUnitId(fullscreenAdId);
						interstitialAd.loadAd(adRequest);
						interstitialAd.setAdListener(new AdListener()
						{
							@Override
							public void a()
							{
								showAdIfLoaded();
							}
							@Override
							public void b()
							{
								adWatched = "no";
							}
							@Override
							public void d()
							{
								adWatched = "yes";
							}
							@Override
							public void c()
							{
								if(adWatched.equals("yes"))
								{
									clearStageTask = new AsyncTask<String,String,String>()
									{
										@Override
										protected void onPreExecute()
										{
											super.onPreExecute();
											progressDialog = new ProgressDialog(Stage193.this, R.style.StyledDialog);
											progressDialog.setIndeterminate(true);
											progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
											progressDialog.setCancelable(false);
											progressDialog.show();
										}
										@Override
										protected String doInBackground(String... params)
										{
											return clearStages(params);
										}
										protected String clearStages(String... arg0)
										{
											String clearStagelink = "https://www.backend.example/swappy/";
			
											HttpURLConnection connection = null;
											try
											{
												URL url = new URL(clearStagelink);
												connection = (HttpURLConnection) url.openConnection();
												connection.setReadTimeout(10000);
												connection.setConnectTimeout(15000);
												connection.setRequestMethod("POST");
												connection.setDoInput(true);
												connection.setDoOutput(true);
												// Mode 1 marks this path; the rest of the body
												// matches the level-complete request.
												Uri.Builder builder = new Uri.Builder().appendQueryParameter("action", "clearstages").appendQueryParameter("uid", userId).appendQueryParameter("mode", "1").appendQueryParameter("stage", "193");
												String query = builder.build().getEncodedQuery();
			
												OutputStream os = connection.getOutputStream();
												BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
												writer.write(query);
												writer.flush();
												writer.close();
			
												BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
												StringBuilder sb = new StringBuilder();
												String line = null;
			
												// Read server response
												while ((line = in.readLine()) != null)
												{
													// Append server response to string
													sb.append(line + "\n");
												}
												in.close();
												return sb.toString();
			
											} catch (IOException e) {
												e.printStackTrace();
											} finally {
												if (connection != null)
												{
													connection.disconnect();
												}
											}
											return null;
										}
										@Override
										protected void onPostExecute(String result)
										{
											handleResponse(result);
										}
										protected void handleResponse(String response)
										{
											try
											{
												progressDialog.dismiss();
												if (response == null)
												{
													Toast.makeText(Stage193.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
													return;
												}
												JSONObject jsonObject = new JSONObject(response);
												String status = jsonObject.getString("status");
												String data = jsonObject.getString("data");
												String stagestatus = jsonObject.getString("stagestatus");
												String time = null;
												if(jsonObject.has("stagetime"))
												{
													time = jsonObject.getString("stagetime");
												}
												String status1 = jsonObject.getString("status");
												if (status1 != null)
												{
													if((Integer.parseInt(status)) == 1)
													{
														JSONObject jsonObject1 = new JSONObject(data);
														String amount = jsonObject1.getString("amount");
														// total_coin is still read, so a missing key throws
														// JSONException, but unlike the level-complete path
														// its value is not stored.
														jsonObject1.getString("total_coin");
														String clearstage = jsonObject1.getString("clearstage");
														String skipstage = jsonObject1.getString("skipstage");
														SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
														editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
														editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
														editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
														editor.apply();
														if ((Integer.parseInt(stagestatus)) == 1)
														{
															// No reward dialog exists on this path, so there is
															// nothing to dismiss before finishing.
															Intent i=new Intent(Stage193.this, Stage194.class);
															startActivity(i);
															finish();
														}
														else
														{
															SharedPreferences.Editor editor1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
															editor1.putString("play2earn.SHARED_PREFS.REMTIME", time);
															editor1.apply();
															Intent i = new Intent(Stage193.this, Main_Menu.class);
															startActivity(i);
															finish();
														}
													}
													else
													{
														Intent i=new Intent(Stage193.this, Stage194.class);
														startActivity(i);
														finish();
													}
												}
											} catch (JSONException e) {
												e.printStackTrace();
												Toast.makeText(Stage193.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
											}
										}
									};
									clearStageTask.execute();
								}
							}
						});
					}
				});

		// getString returned the default empty string because OPEN_APP was never written. Writing
		// "yes" before the intro is shown means the intro appears only once.
		if(openAppState.equals(""))
		{
			SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
			editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
			editor.apply();

			// custom dialog
			final Dialog dialog=new Dialog(Stage193.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setContentView(R.layout.intro);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.show();
			ImageView okButton = (ImageView) dialog.findViewById(R.id.btn);
			okButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dialog.dismiss();
				}
			});
			// Fills the screen in both dimensions, unlike the other dialogs, which wrap their
			// height.
			dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT); //Controlling width and height.
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		// Returning true lets the inflated menu be displayed.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// Consumes the settings item without any further action.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	@Override
	protected void onPause(){
		super.onPause();
		// Pauses the puzzle view whenever the activity leaves the foreground, including while
		// DialogActivity covers it.
		jigsawView.pause();
	}
	@Override
	protected void onResume(){
		super.onResume();
		// Resumes the puzzle view each time the activity returns to the foreground.
		jigsawView.resume();
	}

	/**
	 * Shows the interstitial only once it has finished loading. interstitialAd is already assigned
	 * here because only listener callbacks on a created instance call this.
	 */
	private void showAdIfLoaded()
	{
		if(interstitialAd.isLoaded())
		{
			interstitialAd.show();
		}
	}
}
