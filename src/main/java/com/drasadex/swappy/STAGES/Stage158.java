/*
 * Runs one puzzle stage screen. It reads the stored user id, balance and ad unit ids from shared
 * preferences, places a banner ad, and reacts to callbacks from the jigsaw view that update the
 * step and time counters or report completion or game over. On completion, a non-cancelable dialog
 * runs a ten-second countdown before its button appears. That button, like the next-stage button,
 * builds an interstitial ad and, from its listener callbacks, runs a background POST that reports
 * the stage with mode 0 or mode 1 respectively. The server's status and stagestatus choose between
 * Stage159 and Main_Menu, after the returned balance and stage counts are written back to
 * preferences. The nested callbacks share interstitialAd, adRequest, clearTask, progressDialog and
 * adWatched, so adRequest must be built in onCreate before any ad loads.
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
import com.drasadex.swappy.view16.JigsawListener2;
import com.drasadex.swappy.view16.Stage_158Image;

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

public class Stage158 extends Activity
{
	/**
	 * Puzzle view; every game event this screen handles arrives through the listener set on it in
	 * onCreate.
	 */
	private Stage_158Image jigsawView;

	private TextView levelText;
	private TextView stepText;
	private TextView timeText;
	private TextView earnedText;
	private ImageView menuButton;
	private ImageView resetButton;
	private ImageView nextStageButton;

	/**
	 * Empty until the intro dialog has been shown once; onCreate then stores "yes" under the same
	 * key.
	 */
	String openApp="";

	/**
	 * Holds the most recently started report task; each qualifying click replaces it with a new
	 * one.
	 */
	AsyncTask<String, String, String> clearTask=null;
	String userId="";
	/**
	 * Shown in earnedText at startup; handleResult overwrites the stored value with the server's
	 * "amount".
	 */
	String signupAmount="";

	/**
	 * Rebuilt on every click that reports the stage; showInterstitialAd reads whichever instance
	 * was built last.
	 */
	InterstitialAd interstitialAd;
	/**
	 * Built once in onCreate and reused for the banner and for every interstitial load.
	 */
	AdRequest adRequest;

	String bottomAdId="";
	String fullscreenAdId="";
	/**
	 * Written only by the next-stage listener, "yes" from d() and "no" from b(), and read by its
	 * c() to decide whether to report.
	 */
	String adWatched;

	/**
	 * Created in each task's onPreExecute and dismissed at the start of handleResult.
	 */
	ProgressDialog progressDialog = null;

	ImageView menuView;

	private SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stage158_screen);

		// Each getString falls back to an empty string when its key has never been written.
		prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
		openApp=prefs.getString("play2earn.SHARED_PREFS.OPEN_APP","");
		userId=prefs.getString("play2earn.SHARED_PREFS.U_ID","");
		signupAmount=prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT","");
		bottomAdId=prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM","");
		fullscreenAdId=prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN","");


		jigsawView = (Stage_158Image) findViewById(R.id.jigsawLayout);
		levelText = (TextView) findViewById(R.id.level);
		stepText = (TextView) findViewById(R.id.step);
		timeText = (TextView) findViewById(R.id.time);
		earnedText = (TextView) findViewById(R.id.earned);

		menuView=(ImageView)findViewById(R.id.menu);

		earnedText.setText(signupAmount);
		levelText.setText("158");

		View adMobView=findViewById(R.id.adMobView);

		// The banner is created in code and added to the placeholder layout, which must be a
		// RelativeLayout for the cast below.
		AdView adView =new AdView(Stage158.this);
		adView.setAdSize(AdSize.g);
		adView.setAdUnitId(bottomAdId);
		RelativeLayout layout = (RelativeLayout) adMobView;
		layout.addView(adView);
		adRequest=new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		// Opens DialogActivity without finishing, so this stage stays on the back stack underneath
		// it.
		menuView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {


				Intent intent = new Intent(Stage158.this, DialogActivity.class);
				startActivity(intent);

			}
		});


		/////////// Jigsaw Lis. ///////////

		jigsawView.setImageListener(new JigsawListener2()
		{
			@Override
			public void onStepChanged(int step)
			{
				stepText.setText(step+"");

			}

			@Override
			public void onTimeChanged(int time) {

				timeText.setText(time+"");
			}

			// Shows the clear dialog. The stage is reported only after its button is pressed and
			// the ad listener fires.
			@Override
			public void onStageComplete()
			{
				final Dialog dialog;
				dialog = new Dialog(Stage158.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				// A transparent window background lets the cleargame layout supply its own shape.
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				dialog.setContentView(R.layout.cleargame);

				dialog.setCanceledOnTouchOutside(false);
				// Neither back nor an outside touch closes this dialog; it is dismissed only in
				// handleResult before navigating away.
				dialog.setCancelable(false);
				dialog.show();

				final Button clbtn = (Button) dialog.findViewById(R.id.btn);
				final Button btnDummy=(Button)dialog.findViewById(R.id.btndummy);

				// Ten seconds in one-second ticks; millisUntilFinished/1000 truncates, so 4300 ms
				// left shows "Wait for: 4".
				new CountDownTimer(10000,1000)
				{
					public void onTick(long millisUntilFinished)
					{
						btnDummy.setText("Wait for: "+millisUntilFinished/1000);
					}

					public void onFinish()
					{
						// The real button is made visible only here, once the countdown ends, and
						// the placeholder is removed from the layout.
						clbtn.setVisibility(View.VISIBLE);
						btnDummy.setVisibility(View.GONE);
					}
				}.start();

				clbtn.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View view) {

						// A fresh interstitial is loaded with the shared adRequest on each press,
						// and the listener is attached after loadAd.
						interstitialAd=new InterstitialAd(Stage158.this);
						interstitialAd.setAdUnitId(fullscreenAdId);
						interstitialAd.loadAd(adRequest);
						interstitialAd.setAdListener(new AdListener() {
							@Override
							public void a() {
								showInterstitialAd();
							}

							@Override
							public void b() {
								// Delegates to c(), so both of these callbacks start the same
								// report.
								c();
							}

							@Override
							public void c()
							{
								// A raw AsyncTask, so its parameters arrive as Object and are cast
								// back to String[] and String.
								clearTask = new AsyncTask()
								{
									@Override
									protected String doInBackground(Object[] p1)
									{
										return clearStages((String[])p1);
									}

									@Override
									protected void onPostExecute(Object p1)
									{
										handleResult((String)p1);
									}

									@Override
									protected void onPreExecute()
									{
										super.onPreExecute();
										// An indeterminate, non-cancelable spinner blocks the
										// screen until handleResult dismisses it.
										progressDialog = new ProgressDialog(Stage158.this, R.style.StyledDialog);
										progressDialog.setIndeterminate(true);
										progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
										progressDialog.setCancelable(false);
										progressDialog.show();
									}

									// Sends a form-encoded POST with action, uid, mode 0 and stage
									// 158, then reads the whole reply. It returns null when any
									// IOException occurs, including an HTTP error status, and
									// handleResult turns that into a toast.
									protected String clearStages(String[] p1)
									{
										HttpURLConnection conn = null;
										URL url = null;
										String data=null;
										try
										{
											url = new URL("https://www.game-api.example/stages/");
											conn = (HttpURLConnection) url.openConnection();
											conn.setReadTimeout(10000);
											conn.setConnectTimeout(15000);
											conn.setRequestMethod("POST");

											conn.setDoInput(true);
											conn.setDoOutput(true);

											Uri.Builder builder = new Uri.Builder()
													.appendQueryParameter("action","clearstages")
													.appendQueryParameter("uid",userId)
													.appendQueryParameter("mode","0")
													.appendQueryParameter("stage","158");
											// Yields a body such as
											// "action=clearstages&uid=42&mode=0&stage=158", with
											// the uid percent-encoded.
											String query = builder.build().getEncodedQuery();

											OutputStream os = conn.getOutputStream();
											BufferedWriter writer = new BufferedWriter(
													new OutputStreamWriter(os, "UTF-8"));
											writer.write(query);
											writer.flush();
											// Closing the writer finishes the request body before
											// getInputStream waits for the response.
											writer.close();

											BufferedReader in=new BufferedReader(new InputStreamReader(conn.getInputStream()));

											StringBuilder sb = new StringBuilder();
											String line = null;

											// Read Server Response
											while((line = in.readLine()) != null)
											{
												sb.append(line);
												// A newline is appended after each line; JSONObject
												// treats it as whitespace, so parsing is unaffected.
												sb.append("\n");
											}

											in.close();
											data=sb.toString();
										}
										catch(IOException e)
										{
											e.printStackTrace();
										}
										finally
										{
											// Runs on success and on failure, so the connection is
											// released either way.
											if (conn != null)
											{
												conn.disconnect();
											}
										}

										return data;
									}

									// Runs on the UI thread. The reply must contain status, data
									// and stagestatus, or a JSONException shows a toast and the
									// clear dialog stays open. Status 1 stores the returned
									// counters, then stagestatus 1 goes to Stage159, while any
									// other value stores stagetime and goes to Main_Menu. Any
									// other status goes straight to Stage159.
									protected void handleResult(String result)
									{
										JSONObject jsonObject = null;

										try
										{
											// Dismissed first, so the spinner closes on every
											// outcome, including a null result and a parse error.
											progressDialog.dismiss();
											if (result == null)
											{
												Toast.makeText(Stage158.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
												return;
											}

											jsonObject = new JSONObject(result);

											String status = jsonObject.getString("status");
											String data = jsonObject.getString("data");
											String stagestatus = jsonObject.getString("stagestatus");

											String stagetime=null;

											// stagetime is optional. When it is absent, null is
											// later passed to putString, which removes the REMTIME
											// key.
											if(jsonObject.has("stagetime"))
											{
												stagetime = jsonObject.getString("stagetime");
											}

											String msg = jsonObject.getString("status");

											if(msg!=null)
											{
												if(Integer.parseInt(status)==1)
												{
													// The data field holds a nested object that is
													// parsed a second time to reach the counters.
													JSONObject object=new JSONObject(data);

													String amount=object.getString("amount");
													String total_coin=object.getString("total_coin");
													String clear_stage=object.getString("clearstage");
													String skip_stage=object.getString("skipstage");

													SharedPreferences prefs=getSharedPreferences("play2earn.SHARED_PREFS",MODE_PRIVATE);

													SharedPreferences.Editor editor=prefs.edit();

													editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT",amount);
													editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN",total_coin);
													editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR",clear_stage);
													editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP",skip_stage);
													editor.apply();


													// For example, status "1" with stagestatus "1" leads
													// to Stage159, and status "1" with stagestatus "0"
													// leads to Main_Menu.
													if(Integer.parseInt(stagestatus)==1)
													{
														Intent intent = new Intent(Stage158.this, Stage159.class);
														// The clear dialog belongs to this activity, so it
														// is dismissed before the activity finishes.
														dialog.dismiss();
														startActivity(intent);
														finish();
													}
													else
													{
														SharedPreferences.Editor editor2=prefs.edit();
														editor2.putString("play2earn.SHARED_PREFS.REMTIME",stagetime);
														editor2.apply();

														Intent intent = new Intent(Stage158.this, Main_Menu.class);
														dialog.dismiss();
														startActivity(intent);
														finish();
													}
												}
												else
												{
													Intent intent = new Intent(Stage158.this, Stage159.class);
													dialog.dismiss();
													startActivity(intent);
													finish();
												}
											}
										}
										catch(JSONException e)
										{

											e.printStackTrace();
											Toast.makeText(Stage158.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
										}
									}

								};
								// The array is empty because clearStages ignores its argument.
								clearTask.execute(new String[0]);
							}

							@Override
							public void d() {

							}
						});

					}
				});

				dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}

			// Game over shows a dialog whose button dismisses it and asks jigsawView to restart
			// the stage.
			@Override
			public void onGameOver() {

				final Dialog dialog;
				dialog = new Dialog(Stage158.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				dialog.setContentView(R.layout.gameover);

				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.show();

				final Button clbtn = (Button) dialog.findViewById(R.id.btn);
				clbtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View p1) {


						dialog.dismiss();
						jigsawView.restart();

					}
				});

				dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
		});


		// Returns to Main_Menu and finishes this stage, so back does not return here.
		menuButton = (ImageView) findViewById(R.id.menuButton);
		menuButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				Intent intent = new Intent(Stage158.this, Main_Menu.class);
				startActivity(intent);
				finish();
			}
		});

		resetButton = (ImageView) findViewById(R.id.resetButton);
		resetButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Forwards to jigsawView at once, with no confirmation.
				jigsawView.reset();
			}
		});

		// Skips ahead using the same ad-then-report pattern as the clear dialog, but reports mode
		// 1, and only after d() has marked the ad as watched.
		nextStageButton = (ImageView) findViewById(R.id.nextstage);
		nextStageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View p1) {


				//////////  ADS CODING ///////////

				interstitialAd=new InterstitialAd(Stage158.this);
				interstitialAd.setAdUnitId(fullscreenAdId);
				interstitialAd.loadAd(adRequest);
				interstitialAd.setAdListener(new AdListener() {
					@Override
					public void a()
					{
						showInterstitialAd();
					}

					@Override
					public void b()
					{
						// Sets the flag that c() reads on this path.
						adWatched="no";
					}

					@Override
					public void d()
					{
						adWatched="yes";
					}

					@Override
					public void c()
					{
						// With "no" in the flag, nothing is sent and the player stays on this
						// stage.
						if(adWatched.equals("yes"))
						{
							clearTask = new AsyncTask()
							{
								@Override
								protected String doInBackground(Object[] p1) {
									return clearStages((String[]) p1);
								}

								@Override
								protected void onPostExecute(Object p1) {
									handleResult((String) p1);
								}

								@Override
								protected void onPreExecute() {
									super.onPreExecute();
									progressDialog = new ProgressDialog(Stage158.this, R.style.StyledDialog);
									progressDialog.setIndeterminate(true);
									progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
									progressDialog.setCancelable(false);
									progressDialog.show();
								}

								protected String clearStages(String[] p1)
								{
									HttpURLConnection conn = null;
									URL url = null;
									String data=null;
									try
									{
										url = new URL("https://www.game-api.example/stages/");
										conn = (HttpURLConnection) url.openConnection();
										conn.setReadTimeout(10000);
										conn.setConnectTimeout(15000);
										conn.setRequestMethod("POST");

										conn.setDoInput(true);
										conn.setDoOutput(true);

										Uri.Builder builder = new Uri.Builder()
												.appendQueryParameter("action","clearstages")
												.appendQueryParameter("uid",userId)
												.appendQueryParameter("mode","1")
												.appendQueryParameter("stage","158");
										String query = builder.build().getEncodedQuery();

										OutputStream os = conn.getOutputStream();
										BufferedWriter writer = new BufferedWriter(
												new OutputStreamWriter(os, "UTF-8"));
										writer.write(query);
										writer.flush();
										writer.close();

										BufferedReader in=new BufferedReader(new InputStreamReader(conn.getInputStream()));

										StringBuilder sb = new StringBuilder();
										String line = null;

										// Read Server Response
										while((line = in.readLine()) != null)
										{
											sb.append(line);
											sb.append("\n");
										}

										in.close();
										data=sb.toString();
									}
									catch(IOException e)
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

									return data;
								}

								// Mirrors the clear dialog's handler, but has no dialog to dismiss
								// and does not store total_coin.
								protected void handleResult(String result)
								{
									JSONObject jsonObject = null;

									try
									{
										progressDialog.dismiss();
										if (result == null)
										{
											Toast.makeText(Stage158.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
											return;
										}

										jsonObject = new JSONObject(result);

										String status = jsonObject.getString("status");
										String data = jsonObject.getString("data");
										String stagestatus = jsonObject.getString("stagestatus");

										String stagetime=null;

										if(jsonObject.has("stagetime"))
										{
											stagetime = jsonObject.getString("stagetime");
										}

										String msg = jsonObject.getString("status");

										if(msg!=null)
										{
											if(Integer.parseInt(status)==1)
											{
												JSONObject object=new JSONObject(data);

												String amount=object.getString("amount");
												object.getString("total_coin");
												String clear_stage=object.getString("clearstage");
												String skip_stage=object.getString("skipstage");

												SharedPreferences prefs=getSharedPreferences("play2earn.SHARED_PREFS",MODE_PRIVATE);

												SharedPreferences.Editor editor=prefs.edit();

												editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT",amount);
												editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP",skip_stage);
												editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR",clear_stage);
												editor.apply();


												if(Integer.parseInt(stagestatus)==1)
												{
													// Same routing as the clear path: stagestatus 1
													// opens Stage159, any other value stores stagetime
													// and returns to Main_Menu.
													Intent intent = new Intent(Stage158.this, Stage159.class);
													startActivity(intent);
													finish();
												}
												else
												{
													SharedPreferences.Editor editor2=prefs.edit();
													editor2.putString("play2earn.SHARED_PREFS.REMTIME",stagetime);
													editor2.apply();

													Intent intent = new Intent(Stage158.this, Main_Menu.class);
													startActivity(intent);
													finish();
												}
											}
											else
											{
												Intent intent = new Intent(Stage158.this, Stage159.class);
												startActivity(intent);
												finish();
											}
										}

									}
									catch(JSONException e)
									{
										e.printStackTrace();
										Toast.makeText(Stage158.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
									}
								}

							};
							clearTask.execute(new String[0]);
						}
					}

				});

			}
		});

		// Runs only on first launch, while the OPEN_APP key is still unset.
		if(openApp.equals(""))
		{
			SharedPreferences prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			// The flag is saved before the intro is shown, so it appears once even if the player
			// leaves without pressing its button.
			editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
			editor.apply();


			final Dialog dialog_intro;

			dialog_intro = new Dialog(Stage158.this);
			dialog_intro.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog_intro.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			dialog_intro.setContentView(R.layout.intro);

			dialog_intro.setCanceledOnTouchOutside(false);
			dialog_intro.setCancelable(false);
			dialog_intro.show();

			final ImageView ok_btn = (ImageView) dialog_intro.findViewById(R.id.btn);
			ok_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View p1) {
					dialog_intro.dismiss();

				}
			});

			// Unlike the clear and game-over dialogs, the intro fills the screen in both
			// directions.
			dialog_intro.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{

		int id = item.getItemId();

		// The settings item is consumed with no action; other items go to the default handling.
		if (id == R.id.action_settings)
		{
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {

		super.onPause();
		// Pausing is forwarded to jigsawView after the activity's own pause handling.
		jigsawView.pause();
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Forwarded so the view resumes with the activity, matching the pause above.
		jigsawView.resume();
	}

	/////////////////////// method for AD network  //////////////////////////

	private void showInterstitialAd()
	{
		// Without this check, a call made before the ad has loaded would show nothing; in that
		// case the call is skipped.
		if(interstitialAd.isLoaded())
		{
			interstitialAd.show();
		}
	}
}
