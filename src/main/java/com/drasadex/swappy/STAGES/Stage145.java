/*
 * Runs stage 145 of a puzzle game. It reads saved user and ad settings, shows a bottom banner ad
 * and hosts a puzzle view whose listener callbacks update the step and time labels and open
 * game-over or stage-cleared dialogs. Two paths post a clearstages request to the server:
 * continuing from the cleared dialog sends mode 0, and the next-stage button sends mode 1, each
 * started from a new interstitial's listener. Both parse a JSON reply, store the returned values
 * in shared preferences and open Stage146 or the main menu. The interstitialAd, adRequest,
 * requestTask and progressDialog fields are shared by both paths, and adRequest is built in
 * onCreate before either button can be used.
 */
package com.drasadex.swappy.STAGES;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import com.google.android.gms.ads.InterstitialAd;
import com.drasadex.swappy.ExtraFiles.DialogActivity;
import com.drasadex.swappy.ExtraFiles.Main_Menu;
import com.drasadex.swappy.R;
import com.drasadex.swappy.view15.Stage_145Image;
import com.drasadex.swappy.view15.StageEventListener;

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
 * Pause and resume are forwarded to the puzzle view so it stops and restarts with the activity.
 */
public class Stage145 extends Activity 
{
	
	
	private ImageView menuButton;
	ImageView menuIcon;
	private ImageView resetButton;
	private ImageView nextStageButton;
	private TextView earnedText;
	private TextView levelText;	
	private TextView stepText;
	private TextView timeText;
	private Stage_145Image jigsawView;
	/**
	 * The one preferences file read at startup; later writes reopen the same file by name rather
	 * than through this field.
	 */
	private SharedPreferences prefs;
	/**
	 * Shared by both request tasks: created in onPreExecute and dismissed at the start of
	 * handleResponse.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Holds only the most recent request task; each button path reassigns it before executing.
	 */
	AsyncTask<String, String, String> requestTask;
	/**
	 * Empty until the first launch has shown the intro dialog.
	 */
	String openApp;
	/**
	 * Sent as the uid parameter in both server requests.
	 */
	String userId;
	String signupAmount;
	/**
	 * Set by the next-stage interstitial's callbacks: "no" in b() and "yes" in d(), then read in
	 * c().
	 */
	String wantsNextStage;
	/**
	 * Recreated on every button press; showInterstitialAd reads whichever instance was assigned
	 * last.
	 */
	InterstitialAd interstitialAd;
	/**
	 * Built once in onCreate and reused for the banner and every interstitial load.
	 */
	AdRequest adRequest;
	String bottomAdId;
	String fullscreenAdId;
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage145_screen);
        
        // Every key is read with an empty default, so a missing value becomes empty label text or
        // an empty ad unit id rather than null.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
        openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP","");
		userId = prefs.getString("play2earn.SHARED_PREFS.U_ID","");
		signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
		bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
		fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
        
        jigsawView = (Stage_145Image) findViewById(R.id.jigsawLayout);
        levelText = (TextView) findViewById(R.id.level);
        stepText = (TextView) findViewById(R.id.step);
        timeText = (TextView) findViewById(R.id.time);
        earnedText = (TextView) findViewById(R.id.earned);
        menuIcon = (ImageView) findViewById(R.id.menu);
        
        
        // The earned label is filled only here at startup; server replies store a new amount but
        // do not refresh this label.
        earnedText.setText(signupAmount);
        // The stage number is fixed text here and matches the stage value sent in both requests.
        levelText.setText("145");
        
        
		
		View adMobView = findViewById(R.id.adMobView);

		com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(this);
		adView.setAdSize(AdSize.g);
		adView.setAdUnitId(bottomAdId);
		
		
      
		((RelativeLayout) adMobView).addView(adView);
		// This single request object is also passed to each interstitial loadAd call later.
		adRequest = new AdRequest.Builder().build();
		
		adView.loadAd(adRequest);
        
        menuIcon.setOnClickListener(new OnClickListener()
        {
			
			@Override
			public void onClick(View v)
			{
				// The dialog activity opens on top without finishing this one, so the stage stays
				// on the back stack.
				Intent in = new Intent(Stage145.this, DialogActivity.class);
				startActivity(in);
			}
		});
        
        // This listener is how the puzzle view reports back; every label update and dialog is
        // driven from it.
        jigsawView.setImageListener(new StageEventListener() 
		{
			
			
			@Override
			public void onGameOver()
			{
				// Not cancelable by back press or outside touch, so the close button is the only
				// way out, and it restarts the game.
				final Dialog dialog = new Dialog(Stage145.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				dialog.setContentView(R.layout.gameover);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.show();
				
				
				
				Button close = (Button) dialog.findViewById(R.id.btn);
				
				
				close.setOnClickListener(new OnClickListener() 
				{ 
					public void onClick(View v)
					{ 
						dialog.dismiss();
		    			jigsawView.restartGame();
		    		}
		    	});
				
				// Width fills the screen and height wraps the content; this is applied after
				// show().
				dialog.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			}
			@Override
			public void onStepChanged(int steps) 
			{
				// Concatenating with an empty string passes text; setText with a bare int would
				// treat the number as a resource id.
				stepText.setText("" + steps);
				
			}
			@Override
			public void onTimeChanged(int time) 
			{
				timeText.setText("" + time);
				
			}
			
			@Override
			public void onStageCleared() 
			{
				// Also not cancelable; it closes only through a server reply handled in
				// handleResponse.
				final Dialog dialog = new Dialog(Stage145.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				dialog.setContentView(R.layout.cleargame);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.show();
				
				
				// btn continues the flow while btndummy shows the countdown; onFinish is where btn
				// becomes visible and btndummy goes away.
				final Button btn = (Button) dialog.findViewById(R.id.btn);
				final Button btn2 = (Button) dialog.findViewById(R.id.btndummy);
				
				
				// The continue button only appears after a ten second countdown
				new CountDownTimer(10000, 1000) 
				{
				     public void onTick(long millisUntilFinished) 
				     {
				    	 // Integer division drops the fraction, so 9400 ms left shows "Wait for:
				    	 // 9".
				    	 btn2.setText("Wait for: "+millisUntilFinished / 1000);
				     }
	
				     public void onFinish() 
				     {
				    	 btn.setVisibility(View.VISIBLE);
				    	 btn2.setVisibility(View.GONE);
				     }
				  }.start(); 
				
				btn.setOnClickListener(new OnClickListener()
				{
					
					@Override
					public void onClick(View v)
					{
						// Each click builds and loads a fresh interstitial, and its listener is
						// attached right after loadAd.
						interstitialAd = new InterstitialAd(Stage145.this);
						interstitialAd.setAdUnitId(fullscreenAdId);
						
						interstitialAd.loadAd(adRequest);
						interstitialAd.setAdListener(new AdListener()
						{				
							@Override
							public void b()
							{
								// Calling c() here makes b() lead straight into the clear request.
								c();
								
							}
							
							@Override
							public void a()
							{
								// Shows the ad only if it has finished loading.
								showInterstitialAd();
							}
							
							@Override
							public void d()
							{
								
							}
							
							@Override
							public void c()
							{
								
								// onPreExecute and onPostExecute run on the UI thread around
								// doInBackground, so the network call stays off the main thread
								// while a spinner blocks input.
								requestTask = new AsyncTask<String, String, String>()
		    					{
		    						@Override
		    						protected void onPreExecute()
		    						{
		    							
		    							super.onPreExecute();
		    							
		    							progressDialog = new ProgressDialog(Stage145.this, R.style.StyledDialog);
		    							progressDialog.setIndeterminate(true);
		    							progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
		    							progressDialog.setCancelable(false);
		    							progressDialog.show();
		    						}
		    						
		    						@Override
		    						protected String doInBackground(String... params)
		    						{
		    							// execute() is called with no arguments, so params is
		    							// empty; sendRequest does not use it.
		    							return sendRequest(params);
		    						}
		    						
		    						@Override
		    						protected void onPostExecute(String result)
		    						{
		    							handleResponse(result);
		    						}
		    						
		    						// Returns the whole response body with a newline after each
		    						// line, or null if any IOException occurs.
		    						protected String sendRequest(String... params)
		    						{
		    							String result = null;
		    							HttpURLConnection connection = null;
		    							try 
		    							{
		    								URL url = new URL("https://www.game-api.example/swappy/");
		    								connection = (HttpURLConnection)url.openConnection();
		    								// Connect gives up after 15 seconds and reading after
		    								// 10, each ending in the IOException path.
		    								connection.setReadTimeout(10000);
		    								connection.setConnectTimeout(15000);
		    								connection.setRequestMethod("POST");
		    								connection.setDoInput(true);
		    								connection.setDoOutput(true);
		    								
		    								
		    								
		    								Uri.Builder builder = new Uri.Builder()
		    								.appendQueryParameter("action", "clearstages")
		    								.appendQueryParameter("uid", userId)
		    								.appendQueryParameter("mode", "0")
		    								.appendQueryParameter("stage", "145");
		    								// For a user id of 42 the body is
		    								// action=clearstages&uid=42&mode=0&stage=145, with
		    								// values URL-encoded by the builder and no leading
		    								// question mark.
		    								String query = builder.build().getEncodedQuery();
		    								
		    								OutputStream os = connection.getOutputStream();
		    								BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
		    								writer.write(query);
		    								writer.flush();
		    								writer.close();
		    								
		    								// HttpURLConnection throws IOException here for error
		    								// status codes, so those replies also end as null.
		    								BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
		    								StringBuilder sb = new StringBuilder();
		    								while((result = reader.readLine())!= null)
		    								{
		    									sb.append(result).append("\n");
		    								}
		    								reader.close();
		    								result = sb.toString();
		    								
		    								// Returning inside try still runs the finally block,
		    								// so the connection is disconnected on success too.
		    								return result;
		    							} 
		    							catch (IOException e) 
		    							{
		    								e.printStackTrace();
		    								result = null;
		    							}
		    							finally
		    							{
		    								if (connection != null)
		    								{
		    									connection.disconnect();
		    								}
		    							}
		    							// Reached only after the catch, so the value is null.
		    							return result;
		    						}
		    						
		    						protected void handleResponse(String result)
		    						{
		    							try 
		    							{
		    								
		    								// Dismissing first ensures the spinner closes on every
		    								// outcome, including null replies and parse errors.
		    								progressDialog.dismiss();
		    								
		    								if (result == null)
		    								{
		    									Toast.makeText(Stage145.this, "Network error, please try again", Toast.LENGTH_SHORT).show();
		    									return;
		    								}
		    								
		    								// The reply must also contain status, data and
		    								// stagestatus keys; getString throws JSONException for
		    								// any missing one, which ends in the toast below.
		    								JSONObject response = new JSONObject(result); //For malformed Data , error occurs here
		    								String status = response.getString("status");
		    								String data = response.getString("data");
		    								String isNextStage = response.getString("stagestatus");
											String remtime = null;
														    							
			    							// stagetime is optional; without it remtime stays
			    							// null.
			    							if(response.has("stagetime"))
		    								{
			    								remtime = response.getString("stagetime");
			    							}
			    							if (response.getString("status") != null) 
			    							{
											
			    								// A status of 1 takes the data branch; any other
			    								// number skips storage and opens Stage146.
			    								if(Integer.parseInt(status) == 1)
												{
			    								
			    								
			    									// data is itself a JSON string and is parsed a
			    									// second time, so its four keys must all be present.
			    									JSONObject rdata = new JSONObject(data);
				    								String amount = rdata.getString("amount");
				    								String total_coin = rdata.getString("total_coin");
				    								String skipstage = rdata.getString("skipstage");
				    								String clearstage = rdata.getString("clearstage"); //clear stage content no will be extracted
				    								
				    								SharedPreferences.Editor sEditor = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
				    								sEditor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
				    								sEditor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", total_coin);
				    								sEditor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
				    								sEditor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
													// apply() queues the write without blocking the UI
													// thread before the screen changes.
													sEditor.apply();
													dialog.dismiss();
												
													// A stagestatus of 1 advances to Stage146; any other
													// value saves stagetime as REMTIME and returns to
													// the main menu.
													if(Integer.parseInt(isNextStage) == 1)
				    								{
														Intent in = new Intent(Stage145.this, Stage146.class);
														startActivity(in);
														// finish() removes this stage so back does not
														// return to the solved puzzle.
														finish();
				    								}
													else
													{
														SharedPreferences.Editor sEditor1 = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
														sEditor1.putString("play2earn.SHARED_PREFS.REMTIME", remtime);
														sEditor1.apply();
														
														Intent in = new Intent(Stage145.this, Main_Menu.class);
														startActivity(in);
														finish();
													}
				    								
												}
												else
													{
														// With a status other than 1 nothing is stored, but
														// the dialog still closes and the next stage opens.
														dialog.dismiss();
														Intent in = new Intent(Stage145.this, Stage146.class);
														startActivity(in);
														finish();
													}
		    								
			    								
			    								
											}
		    							} 
		    							catch (JSONException e)
		    							{
		    								e.printStackTrace();
		    								// The cleared dialog stays open with its continue
		    								// button, so the user can press it again to retry.
		    								Toast.makeText(Stage145.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
				    						
		    							}
		    							
		    						}
		    						
		    						
		    					};		    										    				
		    					requestTask.execute();
							}
							
							
							
							
							
						});
						
						
					}
				});
				
				
				dialog.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				
			}
		});
        
        menuButton = (ImageView) findViewById(R.id.menuButton);
        
        menuButton.setOnClickListener(new OnClickListener() 
        { 
        	public void onClick(View v)
        	{
				Intent in = new Intent(Stage145.this, Main_Menu.class);
				startActivity(in);
				finish();
			}
    	});
			
			
        resetButton = (ImageView) findViewById(R.id.resetButton);
			
			resetButton.setOnClickListener(new OnClickListener() 
			{ 
				public void onClick(View v)
				{
					jigsawView.resetPuzzle();
				}
			});
			 
			nextStageButton = (ImageView) findViewById(R.id.nextstage);
			
			nextStageButton.setOnClickListener(new OnClickListener() 
			{ 
				public void onClick(View v)
				{
					
					
					// This path does not depend on clearing the stage; the button works at any
					// point in play.
					interstitialAd = new InterstitialAd(Stage145.this);
					interstitialAd.setAdUnitId(fullscreenAdId);
					
					interstitialAd.loadAd(adRequest);
					interstitialAd.setAdListener(new AdListener()
					{				
						@Override
						public void b()
						{
							wantsNextStage = "no";
						}
						
						@Override
						public void a()
						{
							// The same showInterstitialAd call as the clear path, so nothing is
							// shown until loading has finished.
							showInterstitialAd();
						}
						
						@Override
						public void d()
						{
							wantsNextStage = "yes";
							
						}
						
						@Override
						public void c()
						{
							// Skipping the stage is only requested when the ad reported "yes"
							if(wantsNextStage.equals("yes"))
							{
								// Same request steps as the clear path except mode 1 and slightly
								// different reply handling.
								requestTask = new AsyncTask<String, String, String>()
		    					{
		    						@Override
		    						protected void onPreExecute()
		    						{
		    							
		    							super.onPreExecute();
		    							
		    							progressDialog = new ProgressDialog(Stage145.this, R.style.StyledDialog);
		    							progressDialog.setIndeterminate(true);
		    							progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
		    							progressDialog.setCancelable(false);
		    							progressDialog.show();
		    						}
		    						
		    						@Override
		    						protected String doInBackground(String... params)
		    						{
		    							return sendRequest(params);
		    						}
		    						
		    						@Override
		    						protected void onPostExecute(String result)
		    						{
		    							handleResponse(result);
		    						}
		    						
		    						protected String sendRequest(String... params)
		    						{
		    							String result = null;
		    							HttpURLConnection connection = null;
		    							try 
		    							{
		    								URL url = new URL("https://www.game-api.example/swappy/");
		    								connection = (HttpURLConnection)url.openConnection();
		    								connection.setReadTimeout(10000);
		    								connection.setConnectTimeout(15000);
		    								connection.setRequestMethod("POST");
		    								connection.setDoInput(true);
		    								connection.setDoOutput(true);
		    								
		    								
		    								
		    								Uri.Builder builder = new Uri.Builder()
		    								.appendQueryParameter("action", "clearstages")
		    								.appendQueryParameter("uid", userId)
		    								.appendQueryParameter("mode", "1")
		    								.appendQueryParameter("stage", "145");
		    								String query = builder.build().getEncodedQuery();
		    								
		    								OutputStream os = connection.getOutputStream();
		    								BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
		    								writer.write(query);
		    								writer.flush();
		    								writer.close();
		    								
		    								BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
		    								StringBuilder sb = new StringBuilder();
		    								while((result = reader.readLine())!= null)
		    								{
		    									sb.append(result).append("\n");
		    								}
		    								reader.close();
		    								result = sb.toString();
		    								
		    								return result;
		    							} 
		    							catch (IOException e) 
		    							{
		    								e.printStackTrace();
		    								result = null;
		    							}
		    							finally
		    							{
		    								if (connection != null)
		    								{
		    									connection.disconnect();
		    								}
		    							}
		    							return result;
		    						}
		    						
		    						protected void handleResponse(String result)
		    						{
		    							try 
		    							{
		    								
		    								progressDialog.dismiss();
		    								
		    								if (result == null)
		    								{
		    									// A null reply means the request failed in
		    									// sendRequest; no preferences change and the screen
		    									// stays as it was.
		    									Toast.makeText(Stage145.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
		    									return;
		    								}
		    								
		    								JSONObject response = new JSONObject(result); //For malformed Data , error occurs here
		    								String status = response.getString("status");
		    								String data = response.getString("data");
		    								String isNextStage = response.getString("stagestatus");
											String remtime = null;
														    							
			    							if(response.has("stagetime"))
		    								{
			    								remtime = response.getString("stagetime");
			    							}
			    							if (response.getString("status") != null) 
			    							{
											
			    								if(Integer.parseInt(status) == 1)
												{
			    								
			    								
			    									JSONObject rdata = new JSONObject(data);
				    								String amount = rdata.getString("amount");
				    								// The value is not kept, but reading it still
				    								// requires the key; if it is missing the request
				    								// ends in the JSON toast.
				    								rdata.getString("total_coin");
				    								String skipstage = rdata.getString("skipstage");
				    								String clearstage = rdata.getString("clearstage"); //clear stage content no will be extracted
				    								
				    								// Stores amount, skip and clear values; unlike the
				    								// clear path, TOTAL_COIN is not written here.
				    								SharedPreferences.Editor sEditor = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
				    								sEditor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
				    								sEditor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
				    								sEditor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
													sEditor.apply();
												
													// Same branching as the clear path: 1 opens
													// Stage146, otherwise REMTIME is saved and the main
													// menu opens.
													if(Integer.parseInt(isNextStage) == 1)
				    								{
														Intent in = new Intent(Stage145.this, Stage146.class);
														startActivity(in);
														finish();
				    								}
													else
													{
														SharedPreferences.Editor sEditor1 = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
														sEditor1.putString("play2earn.SHARED_PREFS.REMTIME", remtime);
														sEditor1.apply();
														
														Intent in = new Intent(Stage145.this, Main_Menu.class);
														startActivity(in);
														finish();
													}
				    							}
											
											else
											{
												// A status other than 1 moves on to Stage146 without
												// storing anything.
												Intent in = new Intent(Stage145.this, Stage146.class);
												startActivity(in);
												finish();
											}
		    								
			    								
			    								
											}
		    							} 
		    							catch (JSONException e)
		    							{
		    								e.printStackTrace();
		    								// Leaves the user on the puzzle screen, where the
		    								// next-stage button can be pressed again.
		    								Toast.makeText(Stage145.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
				    						
		    							}
		    							
		    						}
		    						
		    						
		    					};		    										    				
		    					requestTask.execute();
							}
							
						}

						
					});
					
					
					
				}
			});
			
			// The flag is saved before the intro is shown, so the intro appears only on the first
			// launch that finds it empty.
			if(openApp.equals(""))
			{
				
				
				SharedPreferences.Editor sEditor2 = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
				sEditor2.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
				sEditor2.apply();

				final Dialog introDialog = new Dialog(this);
				introDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				introDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				introDialog.setContentView(R.layout.intro);
				introDialog.setCanceledOnTouchOutside(false);
				introDialog.setCancelable(false);
				introDialog.show();

				ImageView closebtn = (ImageView) introDialog.findViewById(R.id.btn);

				closebtn.setOnClickListener(new OnClickListener() 
				{ 
					public void onClick(View v)
					{ 
						introDialog.dismiss();
					}
				});

				// Unlike the other dialogs, the intro fills the screen in both directions.
				introDialog.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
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
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
	
		// The settings item is consumed here with no further action.
		if (id == R.id.action_settings) {
			return true;
		}
	
		return super.onOptionsItemSelected(item);
	}
    
    @Override
    protected void onPause() 
    {
    	super.onPause();
    	jigsawView.pauseGame();
    	
    	
    }
    
    @Override
    protected void onResume() 
    {
    	super.onResume();
    	jigsawView.resumeGame();
    	
    }
    
		/**
		 * Reads the shared field, so it acts on the interstitial created most recently; if that
		 * one is not loaded yet, nothing is shown.
		 */
		private void showInterstitialAd()
		{
			if (interstitialAd.isLoaded())
			{
				interstitialAd.show();
			}
			
		}

}
