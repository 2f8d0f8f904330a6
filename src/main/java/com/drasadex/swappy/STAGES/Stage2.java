package com.drasadex.swappy.STAGES;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import com.drasadex.swappy.view1.Stage_2Image;
import com.drasadex.swappy.view1.StageTimerListener;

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
 * Activity for the second jigsaw stage. Clearing or skipping the stage shows an
 * interstitial ad and then reports the stage to the server.
 */
public class Stage2 extends Activity {

	private Stage_2Image jigsawView;	
	private TextView levelText;
	private TextView stepText;	
	private TextView timeText;
	private TextView earnedText;

	private ImageView menuButton,resetButton;
	private ImageView nextStageButton;

	private SharedPreferences prefs;
	String openApp;

	String userId;
	String signupAmount;
	String fullscreenAdId;
	String bottomAdId;


	AsyncTask<String, String,String> clearTask;

	private ProgressDialog progressDialog;

	String adWatched;

	AdRequest adRequest;
	ImageView menuIcon;
	InterstitialAd interstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stage2_screen);

		prefs = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
		openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");

		userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
		signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");

		bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM","");
		fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN","");

		bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM","");

		jigsawView = (Stage_2Image)findViewById(R.id.jigsawLayout);
		levelText = (TextView)findViewById(R.id.level);
		stepText = (TextView)findViewById(R.id.step);
		timeText = (TextView)findViewById(R.id.time);
		earnedText = (TextView)findViewById(R.id.earned);
		menuIcon = (ImageView)findViewById(R.id.menu);

		earnedText.setText(signupAmount);
		levelText.setText("02");

		//---------------------ADS----------------------------------------------------

		View adView = findViewById(R.id.adMobView);

		final AdView mAdMobView = new AdView(this);
		mAdMobView.setAdSize(AdSize.g);
		mAdMobView.setAdUnitId(bottomAdId);
		((RelativeLayout) adView).addView(mAdMobView);


		adRequest = new AdRequest.Builder()

				.build();

		mAdMobView.loadAd(adRequest);


		menuIcon.setOnClickListener(new OnClickListener()
		{	@Override
		public void onClick(View v) {
			Intent intent = new Intent(Stage2.this, DialogActivity.class);

			startActivity(intent);

		}});


		jigsawView.setImageListener(new StageTimerListener() {

			@Override
			public void onComplete() {

				final Dialog clearDialog = new Dialog(Stage2.this);

				clearDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				clearDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

				clearDialog.setContentView(R.layout.cleargame);

				clearDialog.setCanceledOnTouchOutside(false);

				clearDialog.setCancelable(false);

				clearDialog.show();           

				final Button okButton = (Button)clearDialog.findViewById(R.id.btn);


				final Button dummyButton = (Button)clearDialog.findViewById(R.id.btndummy);


				new CountDownTimer(10000, 1000) {

					public void onTick(long l) {
						dummyButton.setText("Wait for: "+l / 1000);

					}

					public void onFinish() {
						okButton.setVisibility(View.VISIBLE);
						dummyButton.setVisibility(View.GONE);

					}
				}.start();


				///--------------------------INTERSTITIAL AD---------------------------------------

				okButton.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v) {

						interstitialAd = new InterstitialAd(Stage2.this);
						interstitialAd.setAdUnitId(fullscreenAdId);

						interstitialAd.loadAd(adRequest);

						interstitialAd.setAdListener(new AdListener() {
							@Override
							public void a() {
								showInterstitialAd();

							}
							@Override
							public void c() {
								clearTask = new AsyncTask<String, String, String>() {


									@Override
									protected String doInBackground(String... params) {
										String response = sendRequest(params);

										return response;
									}

									@Override
									protected void onPostExecute(String s) {
										handleResponse(s);
									}

									@Override
									protected void onPreExecute() {
										super.onPreExecute();
										progressDialog = new ProgressDialog(Stage2.this, R.style.StyledDialog);

										progressDialog.setIndeterminate(true);
										progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
										progressDialog.setCancelable(false);
										progressDialog.show();
									}

									protected String sendRequest(String... param)
									{
										HttpURLConnection conn = null;
										try
										{
											String urlString = "https://www.game-server.example/api/";
											URL url = new URL(urlString);
											conn = (HttpURLConnection) url.openConnection();
											conn.setReadTimeout(10000);
											conn.setConnectTimeout(15000);
											conn.setRequestMethod("POST");
											conn.setDoInput(true);
											conn.setDoOutput(true);
											Uri.Builder builder = new Uri.Builder()
													.appendQueryParameter("action", "clearstages")
													.appendQueryParameter("uid", userId)
													.appendQueryParameter("mode", "0")
													.appendQueryParameter("stage", "2");


											String query = builder.build().getEncodedQuery();
											OutputStream os = conn.getOutputStream();
											BufferedWriter writer = new BufferedWriter(
													new OutputStreamWriter(os, "UTF-8"));
											writer.write(query);
											writer.flush();
											writer.close();
											BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
											StringBuilder stringBuilder = new StringBuilder();

											String line = null;
											while ((line = reader.readLine()) != null)
											{
												stringBuilder.append(line + "\n");
											}
											reader.close();
											return stringBuilder.toString();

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
										return null;

									}

									protected void handleResponse(final String response)
									{
										try {
											progressDialog.dismiss();

											// No response when the request failed
											if (response == null) {
												Toast.makeText(Stage2.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
												return;
											}

											JSONObject jsonObject= new JSONObject(response);
											String status = jsonObject.getString("status");
											String data = jsonObject.getString("data");
											String stagestatus = jsonObject.getString("stagestatus");
											String stagetime = null;
											if(jsonObject.has("stagetime")){
												stagetime = jsonObject.getString("stagetime");
											}


											if(jsonObject.getString("status")!= null) {

												if (Integer.parseInt(status)==1) {
													JSONObject dataObject= new JSONObject(data);


													String signup_amount=dataObject.getString("amount");
													String total_coin=dataObject.getString("total_coin");
													String clearStage=dataObject.getString("clearstage");
													String skip_status=dataObject.getString("skipstage");

// Save the amount in shardPreferenes...
													SharedPreferences sharedPref=
															getSharedPreferences("play2earn.SHARED_PREFS",MODE_PRIVATE);
													SharedPreferences.Editor editor = sharedPref.edit();
													editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", signup_amount);
													editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", total_coin);
													editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearStage);
													editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skip_status);

													editor.apply();

													if (Integer.parseInt(stagestatus)==1){

														Intent intent = new Intent(Stage2.this, Stage3.class);
														clearDialog.dismiss();
														startActivity(intent);
														finish();


													}

													else{
														//---------Save Remaining Time in SharedPreferences---------------

														SharedPreferences sharedPref1=
																getSharedPreferences("play2earn.SHARED_PREFS",MODE_PRIVATE);
														SharedPreferences.Editor editor1 = sharedPref1.edit();
														editor1.putString("play2earn.SHARED_PREFS.REMTIME", stagetime);


														editor1.apply();


														Intent intent = new Intent(Stage2.this, Main_Menu.class);
														clearDialog.dismiss();
														startActivity(intent);
														finish();

													}

												}

												else{
													Intent intent = new Intent(Stage2.this, Stage3.class);
													clearDialog.dismiss();
													startActivity(intent);
													finish();

												}

											}

										} catch (JSONException e) {
											e.printStackTrace();
											Toast.makeText(Stage2.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();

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
							public void d() {

							}


						});


					}
				});

				Window window = clearDialog.getWindow();
				window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


			}
			@Override
			public void onMove(int move) {
				stepText.setText(""+move);
			}
			@Override
			public void onTick(int remaining) {
				timeText.setText(""+remaining);


			}
			@Override
			public void onTimeout() {

				final Dialog gameOverDialog = new Dialog(Stage2.this);

				gameOverDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				gameOverDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

				gameOverDialog.setContentView(R.layout.gameover);

				gameOverDialog.setCanceledOnTouchOutside(false);

				gameOverDialog.setCancelable(false);

				gameOverDialog.show();

				Button okButton = (Button)gameOverDialog.findViewById(R.id.btn);

				okButton.setOnClickListener(new OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						gameOverDialog.dismiss();
						jigsawView.replayLevel();

					}
				});

				Window window = gameOverDialog.getWindow();
				window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


			}
		});


		menuButton = (ImageView)findViewById(R.id.menuButton);

		menuButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(Stage2.this,Main_Menu.class);
				startActivity(intent);
				finish();

			}
		});
		resetButton = (ImageView)findViewById(R.id.resetButton);

		resetButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				jigsawView.resetLevel();

			}
		});


		nextStageButton = (ImageView)findViewById(R.id.nextstage);
		nextStageButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				interstitialAd = new InterstitialAd(Stage2.this);
				interstitialAd.setAdUnitId(fullscreenAdId);

				interstitialAd.loadAd(adRequest);

				interstitialAd.setAdListener(new AdListener() {
					@Override
					public void a() {
						showInterstitialAd();

					}
					@Override
					public void b() {
						adWatched ="no";

					}
					@Override
					public void d() {
						adWatched ="yes";

					}
					@Override
					public void c() {
						if (adWatched.equals("yes")){


							clearTask = new AsyncTask<String, String, String>() {


								@Override
								protected String doInBackground(String... params) {
									String response = sendRequest(params);

									return response;
								}

								@Override
								protected void onPostExecute(String s) {
									handleResponse(s);
								}

								@Override
								protected void onPreExecute() {
									super.onPreExecute();
									progressDialog = new ProgressDialog(Stage2.this, R.style.StyledDialog);

									progressDialog.setIndeterminate(true);
									progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
									progressDialog.setCancelable(false);
									progressDialog.show();
								}

								protected String sendRequest(String... param)
								{
									HttpURLConnection conn = null;
									try
									{
										String urlString = "https://www.game-server.example/api/";
										URL url = new URL(urlString);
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
												.appendQueryParameter("stage", "2");


										String query = builder.build().getEncodedQuery();
										OutputStream os = conn.getOutputStream();
										BufferedWriter writer = new BufferedWriter(
												new OutputStreamWriter(os, "UTF-8"));
										writer.write(query);
										writer.flush();
										writer.close();
										BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
										StringBuilder stringBuilder = new StringBuilder();

										String line = null;
										while ((line = reader.readLine()) != null)
										{
											stringBuilder.append(line + "\n");
										}
										reader.close();
										return stringBuilder.toString();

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
									return null;

								}

								protected void handleResponse(final String response)
								{
									try {
										progressDialog.dismiss();

										// No response when the request failed
										if (response == null) {
											Toast.makeText(Stage2.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
											return;
										}

										JSONObject jsonObject= new JSONObject(response);
										String status = jsonObject.getString("status");
										String data = jsonObject.getString("data");
										String stagestatus = jsonObject.getString("stagestatus");
										String stagetime = null;
										if(jsonObject.has("stagetime")){
											stagetime = jsonObject.getString("stagetime");
										}


										if(jsonObject.getString("status")!= null) {

											if (Integer.parseInt(status)==1) {
												JSONObject dataObject= new JSONObject(data);


												String signup_amount=dataObject.getString("amount");
												String total_coin=dataObject.getString("total_coin");
												String clearStage=dataObject.getString("clearstage");
												String skip_status=dataObject.getString("skipstage");

// Save the amount in shardPreferenes...
												SharedPreferences sharedPref=
														getSharedPreferences("play2earn.SHARED_PREFS",MODE_PRIVATE);
												SharedPreferences.Editor editor = sharedPref.edit();

												editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", signup_amount);
												editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", total_coin);
												editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skip_status);
												editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearStage);


												editor.apply();


												if (Integer.parseInt(stagestatus)==1){

													Intent intent = new Intent(Stage2.this, Stage3.class);
													startActivity(intent);
													finish();


												}

												else{
													//---------Save Remaining Time in SharedPreferences---------------

													SharedPreferences sharedPref1=
															getSharedPreferences("play2earn.SHARED_PREFS",MODE_PRIVATE);
													SharedPreferences.Editor editor1 = sharedPref1.edit();
													editor1.putString("play2earn.SHARED_PREFS.REMTIME", stagetime);


													editor1.apply();


													Intent intent = new Intent(Stage2.this, Main_Menu.class);
													startActivity(intent);
													finish();

												}

											}

											else{
												Intent intent = new Intent(Stage2.this, Stage2.class);
												startActivity(intent);
												finish();

											}

										}

									} catch (JSONException e) {
										e.printStackTrace();
										Toast.makeText(Stage2.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();

									}
								}


							};


							clearTask.execute();

						}
					}
				});


			}
		});


		if(openApp.equals("")){

			SharedPreferences sharedPref=
					getSharedPreferences("play2earn.SHARED_PREFS",MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");

			editor.apply();

			final Dialog introDialog = new Dialog(Stage2.this);

			introDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			introDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

			introDialog.setContentView(R.layout.intro);

			introDialog.setCanceledOnTouchOutside(false);

			introDialog.setCancelable(false);

			introDialog.show();

			ImageView okButton = (ImageView)introDialog.findViewById(R.id.btn);

			okButton.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					introDialog.dismiss();


				}
			});

			Window window = introDialog.getWindow();
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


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
		jigsawView.pause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		jigsawView.resume();
	}

	private void showInterstitialAd() {
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		}

	}

}
