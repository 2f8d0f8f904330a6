/*
 * Runs stage 48 of a puzzle game. The layout's Stage_48Image view reports game events through an
 * ImageListener, and the activity copies its step and time counts into text views, shows dialogs
 * on game over and stage clear, and handles the menu, reset and next-stage buttons. Clearing the
 * stage (after a ten-second wait) or pressing the next-stage button loads an interstitial ad. When
 * that ad listener's c() runs after d() has set adWatched to "yes", an AsyncTask posts a
 * clearstages request and, from the JSON reply, writes amounts and stage counters to preferences
 * before opening Stage49 or Main_Menu. The interstitialAd, adRequest, adWatched, clearTask and
 * progressDialog fields are shared by both paths.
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
import com.drasadex.swappy.view5.ImageListener;
import com.drasadex.swappy.view5.Stage_48Image;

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

public class Stage48 extends Activity
{
	/**
	 * The puzzle view. Its listener callbacks drive the dialogs and counters, and onPause and
	 * onResume forward to its pause and resume.
	 */
	private Stage_48Image jigsawView;
	private TextView levelText,stepText,timeText,earnedText;
	/**
	 * The first five values are copied from preferences once in onCreate and not read again, so a
	 * SIGNUP_AMOUNT written after a clear only shows the next time this activity is created.
	 * adWatched is written only by the ad listeners' b() and d() and read in c().
	 */
	String openApp,userId,signupAmount,bottomAdId,fullscreenAdId,adWatched;
	private ImageView menuButton,resetButton,nextStageButton;
	ImageView menuImage;
	private SharedPreferences prefs;
	private ProgressDialog progressDialog;
	AsyncTask<String, String, String> clearTask;
	/**
	 * interstitialAd is replaced on every button press, and showInterstitial acts on whichever
	 * instance is current. adRequest is built once and reused for the banner and for every
	 * interstitial load.
	 */
	InterstitialAd interstitialAd;
	AdRequest adRequest;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stage48_screen);
		// Every preference read and write in this class uses this one file name and the
		// "play2earn.SHARED_PREFS." key prefix. Missing keys fall back to the empty string.
		prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
		// An empty OPEN_APP value is what makes the intro dialog appear at the end of onCreate.
		openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP","").toString();
		userId = prefs.getString("play2earn.SHARED_PREFS.U_ID","");
		signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT","");
		bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM","");
		fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN","");
		jigsawView = (Stage_48Image) findViewById(R.id.jigsawLayout);
		levelText = (TextView) findViewById(R.id.level);
		stepText = (TextView) findViewById(R.id.step);
		timeText = (TextView) findViewById(R.id.time);
		earnedText = (TextView) findViewById(R.id.earned);
		menuImage = (ImageView) findViewById(R.id.menu);
		// The earned text shows the stored SIGNUP_AMOUNT, which the clear handlers overwrite with
		// the server's amount.
		earnedText.setText(signupAmount);
		levelText.setText("48");
		// The banner is built in code and added to the adMobView container, so that view must be a
		// RelativeLayout or the cast fails. Its unit id comes from AD_ID_BOTTOM.
		View adView = findViewById(R.id.adMobView);
		AdView adViewBanner = new AdView(Stage48.this);
		adViewBanner.setAdSize(AdSize.g);
		adViewBanner.setAdUnitId(bottomAdId);
		((RelativeLayout) adView).addView(adViewBanner);
		adRequest = new AdRequest.Builder().build();
		adViewBanner.loadAd(adRequest);	
		// The menu icon opens DialogActivity on top of this stage without finishing it, unlike
		// menuButton, which leaves for Main_Menu.
		menuImage.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent=new Intent(Stage48.this,DialogActivity.class);
				startActivity(intent);
			}
		});
		jigsawView.setImageListener(new ImageListener()
		{
			public void onGameOver()
			{ 
				// Neither back nor an outside touch closes this dialog. Only its button closes it,
				// and that button also restarts the puzzle.
				final Dialog dialog = new Dialog(Stage48.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				dialog.setContentView(R.layout.gameover);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.show();
				Button btn = (Button) dialog.findViewById(R.id.btn);
				btn.setOnClickListener(new OnClickListener()
				{
					public void onClick(View v)
					{
						dialog.dismiss();
						jigsawView.restart();
					}
				});
				// The window size is set after show(), giving the dialog full width and content
				// height.
				dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			}
			public void onStageCleared()
			{ 				
				// This dialog is not cancelable. It stays open until a server reply with a usable
				// status leads to another activity.
				final Dialog dialog = new Dialog(Stage48.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				dialog.setContentView(R.layout.cleargame);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.show();
				final Button btn = (Button) dialog.findViewById(R.id.btn);
				final Button btnDummy = (Button) dialog.findViewById(R.id.btndummy);
				// Counts down ten seconds in one-second ticks. Integer division drops the
				// fraction, so 9400 ms left shows "Wait for: 9". On finish the real button appears
				// and the dummy is removed, so the ad flow cannot start before the wait ends.
				new CountDownTimer(10000, 1000)
				{
					public void onTick(long millisUntilFinished)
					{
						btnDummy.setText("Wait for: " + millisUntilFinished / 1000);
					}
					public void onFinish()
					{
						btn.setVisibility(View.VISIBLE);
						btnDummy.setVisibility(View.GONE);
					}
				}.start();
				btn.setOnClickListener(new OnClickListener()
				{
					public void onClick(View c)
					{						
						// Each press creates a new interstitial and loads it with the shared
						// adRequest. Only the most recent instance stays reachable through the
						// field.
						interstitialAd = new InterstitialAd(Stage48.this);
						interstitialAd.setAdUnitId(fullscreenAdId);
						interstitialAd.loadAd(adRequest);
						interstitialAd.setAdListener(new AdListener()
						{
							// a() calls showInterstitial, b() sets adWatched to "no", and d() sets
							// it to "yes". c() starts the clear request only when the value is
							// "yes".
							public void a() 
							{
								showInterstitial();
							}
							public void b() 
							{
								adWatched="no";
							}
							public void c() 
							{
								if(adWatched.equals("yes"))
								{
									// onPreExecute runs on the UI thread and shows a
									// non-cancelable spinner. doInBackground posts the form off
									// the UI thread. onPostExecute passes the body, or null, to
									// handleResult on the UI thread.
									clearTask = new AsyncTask<String, String, String>()
									{
										@Override
										protected void onPreExecute()
										{
											super.onPreExecute();
											progressDialog=new ProgressDialog(Stage48.this,R.style.StyledDialog);
											progressDialog.setIndeterminate(true);
											progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
											progressDialog.setCancelable(false);
											progressDialog.show();
										}
										@Override
										protected String doInBackground(String... arg0)
										{
											HttpURLConnection conn = null;
											try
											{
												URL url = new URL("https://www.game-server.example/swappy/");
												conn = (HttpURLConnection) url.openConnection();
												// A 10 s read timeout and a 15 s connect timeout.
												// Either one expiring throws an IOException, which
												// is caught below and makes the task return null.
												conn.setReadTimeout(10000 /*milliseconds*/);
												conn.setConnectTimeout(15000 /* milliseconds */);
												conn.setRequestMethod("POST");
												conn.setDoInput(true);
												conn.setDoOutput(true);
												// The body is the builder's encoded query, for
												// example
												// action=clearstages&uid=<id>&mode=0&stage=48. This
												// path sends mode 0, while the next-stage button's
												// path sends mode 1.
												Uri.Builder builder = new Uri.Builder()
												.appendQueryParameter("action", "clearstages")
												.appendQueryParameter("uid",userId)
												.appendQueryParameter("mode","0")
												.appendQueryParameter("stage","48");
												String query = builder.build().getEncodedQuery();
												OutputStream os = conn.getOutputStream();
												BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
												writer.write(query);
												writer.flush();
												writer.close();
												// A "\n" is appended after every line, so the text
												// ends with a newline. JSONObject ignores this
												// whitespace when parsing.
												BufferedReader postResult = new BufferedReader(new InputStreamReader(conn.getInputStream()));
												StringBuilder postSb = new StringBuilder();
												String postLine = null;
												while ((postLine = postResult.readLine()) != null)
												{
													postSb.append(postLine);
													postSb.append("\n");
												}
												postResult.close();
												return postSb.toString();
											} 
											catch (IOException e)
											{
												// Any IOException ends here, including the one
												// getInputStream throws for an error HTTP status.
												// The method then returns null, and finally
												// disconnects in every case.
												e.printStackTrace();
											}
											finally
											{
												if (conn != null)
												{
													conn.disconnect();
												}
											}
											return null;
										}
										@Override
										protected void onPostExecute(String result) 
										{
											handleResult(result);
										}
										protected void handleResult(String resultJsonStr)
										{
											try
											{
												// The spinner is dismissed first, so it closes even
												// when the reply is null or cannot be parsed.
												progressDialog.dismiss();
												// the request failed, there is no response to read
												if(resultJsonStr == null)
												{
													Toast.makeText(Stage48.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
													return;
												}
												// The reply must be a JSON object with "status",
												// "data" and "stagestatus". If any is missing, a
												// JSONException reaches the catch below, which shows
												// a toast while the clear dialog stays open.
												// "stagetime" is optional and leaves jsonTimer null
												// when absent.
												JSONObject jsonObject = new JSONObject(resultJsonStr);
												String jsonStatus = jsonObject.getString("status");
												String jsonData = jsonObject.getString("data");
												String jsonStageStatus = jsonObject.getString("stagestatus");
												String jsonTimer=null;
												if(jsonObject.has("stagetime"))
												jsonTimer = jsonObject.getString("stagetime");
												if(jsonObject.getString("status") != null)
												{
													if(Integer.parseInt(jsonStatus) == 1)
													{
														// "data" holds a JSON object encoded as a string, so
														// it is parsed a second time. All four keys must be
														// present.
														JSONObject json = new JSONObject(jsonData);			
														String amount = json.getString("amount");
														String totalCoin = json.getString("total_coin");
														String clearStage = json.getString("clearstage");
														String skipStage = json.getString("skipstage");										
														SharedPreferences prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
														SharedPreferences.Editor editor = prefs.edit();
														editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT",amount);
														editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN",totalCoin);
														editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP",skipStage);
														editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR",clearStage);
														editor.apply();
														// A stagestatus of 1 moves on to Stage49. Any other
														// value stores stagetime as REMTIME (null if it was
														// absent) and returns to Main_Menu. finish() removes
														// this stage from the back stack either way.
														if (Integer.parseInt(jsonStageStatus) == 1)
														{
															Intent intent=new Intent(Stage48.this, Stage49.class);
															// The clear dialog is dismissed before the next
															// activity starts.
															dialog.dismiss();
															startActivity(intent);
															finish();
														} 
														else 
														{
															SharedPreferences preference = getSharedPreferences("play2earn.SHARED_PREFS",MODE_PRIVATE);
															SharedPreferences.Editor editor2 = preference.edit();
															editor2.putString("play2earn.SHARED_PREFS.REMTIME",jsonTimer);
															editor2.apply();
															Intent intent = new Intent(Stage48.this, Main_Menu.class);
															dialog.dismiss();
															startActivity(intent);
															finish();
														}
													} 
													else 
													{
														// A status other than 1 also opens Stage49 but
														// stores nothing in preferences.
														Intent intent = new Intent(Stage48.this, Stage49.class);
														dialog.dismiss();
														startActivity(intent);
														finish();
													}
												}	
											} 
											catch (JSONException e)
											{
												e.printStackTrace();
												Toast.makeText(Stage48.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
											}
										}
									};
									clearTask.execute();
								}	
							}
							public void d()
							{
								adWatched="yes";
							}
						});				
					}				
				}); 
				dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			}	
			
			public void onStepChanged(int step)
			{
				// The step and time counts are shown as plain integers.
				stepText.setText(step+"");
			}

			@Override
			public void onTimeChanged(int time)
			{
				timeText.setText(time+"");
			}

		});
		
		menuButton = (ImageView) findViewById(R.id.menuButton);
		menuButton.setOnClickListener(new OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				// Unlike the menu icon, this finishes the stage, so pressing back from Main_Menu
				// does not return here.
				Intent intent = new Intent(Stage48.this,Main_Menu.class);
				startActivity(intent);
				finish();
			}
		});
		
		resetButton = (ImageView) findViewById(R.id.resetButton);
		resetButton.setOnClickListener(new OnClickListener()
		{			
			@Override
			public void onClick(View v) 
			{
				// This calls reset(), which is separate from the restart() call made after game
				// over.
				jigsawView.reset();			
			}
		});
		
		nextStageButton = (ImageView) findViewById(R.id.nextstage);
		nextStageButton.setOnClickListener(new OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				// This is the same ad and request flow as the clear dialog's button, but with no
				// countdown and no dialog.
				interstitialAd = new InterstitialAd(Stage48.this);
				interstitialAd.setAdUnitId(fullscreenAdId);
				interstitialAd.loadAd(adRequest);
				interstitialAd.setAdListener(new AdListener()
				{
					public void a() 
					{
						showInterstitial();
					}
					public void b() 
					{
						adWatched="no";
					}
					public void c() 
					{
						if(adWatched.equals("yes"))
						{
							clearTask = new AsyncTask<String, String, String>()
							{
								@Override
								protected void onPreExecute()
								{
									super.onPreExecute();
									progressDialog=new ProgressDialog(Stage48.this,R.style.StyledDialog);
									progressDialog.setIndeterminate(true);
									progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
									progressDialog.setCancelable(false);
									progressDialog.show();
								}
								@Override
								protected String doInBackground(String... arg0)
								{
									HttpURLConnection conn = null;
									try
									{
										URL url = new URL("https://www.game-server.example/swappy/");
										conn = (HttpURLConnection) url.openConnection();
										conn.setReadTimeout(10000 /*milliseconds*/);
										conn.setConnectTimeout(15000 /* milliseconds */);
										conn.setRequestMethod("POST");
										conn.setDoInput(true);
										conn.setDoOutput(true);
										Uri.Builder builder = new Uri.Builder()
										.appendQueryParameter("action", "clearstages")
										.appendQueryParameter("uid",userId)
										.appendQueryParameter("mode","1")
										.appendQueryParameter("stage","48");
										String query = builder.build().getEncodedQuery();
										OutputStream os = conn.getOutputStream();
										BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
										writer.write(query);
										writer.flush();
										writer.close();
										BufferedReader postResult = new BufferedReader(new InputStreamReader(conn.getInputStream()));
										StringBuilder postSb = new StringBuilder();
										String postLine = null;
										while ((postLine = postResult.readLine()) != null)
										{
											postSb.append(postLine);
											postSb.append("\n");
										}
										postResult.close();
										return postSb.toString();
									} 
									catch (IOException e)
									{
										e.printStackTrace();
									}
									finally
									{
										if (conn != null)
										{
											conn.disconnect();
										}
									}
									return null;
								}
								@Override
								protected void onPostExecute(String result) 
								{
									handleResult(result);
								}
								protected void handleResult(String resultJsonStr)
								{
									try
									{
										progressDialog.dismiss();
										// the request failed, there is no response to read
										if(resultJsonStr == null)
										{
											Toast.makeText(Stage48.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
											return;
										}
										JSONObject jsonObject = new JSONObject(resultJsonStr);
										String jsonStatus = jsonObject.getString("status");
										String jsonData = jsonObject.getString("data");
										String jsonStageStatus = jsonObject.getString("stagestatus");
										String jsonTimer=null;
										if(jsonObject.has("stagetime"))
										jsonTimer = jsonObject.getString("stagetime");
										if(jsonObject.getString("status") != null)
										{
											if(Integer.parseInt(jsonStatus) == 1)
											{
												JSONObject json = new JSONObject(jsonData);			
												String amount = json.getString("amount");
												// The value is discarded and TOTAL_COIN is not
												// stored on this path. The key must still be
												// present, or a JSONException is thrown.
												json.getString("total_coin");
												String clearStage = json.getString("clearstage");
												String skipStage = json.getString("skipstage");										
												SharedPreferences prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
												SharedPreferences.Editor editor = prefs.edit();
												editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT",amount);
												editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP",skipStage);
												editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR",clearStage);
												editor.apply();
												if (Integer.parseInt(jsonStageStatus) == 1)
												{
													// No dialog is open on this path, so the handler
													// only starts the next activity and finishes.
													Intent intent=new Intent(Stage48.this, Stage49.class);
													startActivity(intent);
													finish();
												} 
												else 
												{
													SharedPreferences preference = getSharedPreferences("play2earn.SHARED_PREFS",MODE_PRIVATE);
													SharedPreferences.Editor editor2 = preference.edit();
													editor2.putString("play2earn.SHARED_PREFS.REMTIME",jsonTimer);
													editor2.apply();
													Intent intent = new Intent(Stage48.this, Main_Menu.class);
													startActivity(intent);
													finish();
												}
											} 
											else 
											{
												Intent intent = new Intent(Stage48.this, Stage49.class);
												startActivity(intent);
												finish();
											}
										}										
									}
									catch (JSONException e)
									{
										e.printStackTrace();
										Toast.makeText(Stage48.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
									}
								}
							};
							clearTask.execute();
						}
						
					}
					public void d()
					{
						adWatched="yes";
					}
				});
			}
		});
		
		// OPEN_APP is written as "yes" before the intro is shown, so the intro appears only once,
		// even if the activity is closed while it is open. Only the dialog's button dismisses it.
		if(openApp.equals(""))
		{
			SharedPreferences prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("play2earn.SHARED_PREFS.OPEN_APP","yes");
			editor.apply();
			final Dialog dialog = new Dialog(Stage48.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setContentView(R.layout.intro);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.show();
			ImageView btn = (ImageView) dialog.findViewById(R.id.btn);
			btn.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					dialog.dismiss();
				}
			});
			// Unlike the game dialogs, the intro fills the whole screen in both directions.
			dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		int id = item.getItemId();
		// action_settings is consumed and does nothing. Other items fall through to the default
		// handling.
		if (id == R.id.action_settings)
		{
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Forwards the activity's pause and resume to the puzzle view so it can stop and restart
		// its own work.
		jigsawView.pause();
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		jigsawView.resume();
	}
	private void showInterstitial()
	{
		// Both ad paths assign interstitialAd before its listener is set, so the field is non-null
		// when a() calls this. If the ad is not yet loaded, nothing is shown.
		if (interstitialAd.isLoaded())
		{
			interstitialAd.show();
		}
	}
	
}
