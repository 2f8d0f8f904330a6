/*
 * Runs puzzle stage 197 in an Activity. onCreate reads the user id, earned amount and ad unit ids
 * from shared preferences, then wires the puzzle view's listener to update the move, time and
 * earned text and to show dialogs when the stage is cleared or time runs out. Clearing the stage,
 * or tapping the next-stage button, loads an interstitial ad. That ad's listener callbacks start a
 * background POST reporting the stage with mode 0 or 1, and the JSON reply updates stored values
 * and opens either Stage198 or Main_Menu. The listeners and showInterstitialAd share the fields
 * interstitialAd, adRequest, requestTask, progressDialog and adWatched, and onPause and onResume
 * pause and resume the puzzle.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
import com.drasadex.swappy.view20.Stage_197Image;
import com.drasadex.swappy.view20.StageListenerG;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every screen change out of this stage finishes the activity after starting the next one. Only
 * the menu icon's DialogActivity opens on top and keeps this stage underneath.
 */
public class Stage197 extends Activity 
{
    /**
     * The custom puzzle view. Its listener callbacks drive every in-game text and dialog, and
     * pause, resume, reset and restart are all delegated to it.
     */
    private Stage_197Image jigsawView;

    private TextView levelText, stepText, timeText, earnedText;
    private ImageView menuButton, resetButton, nextStageButton;
    private SharedPreferences prefs;
	/**
	 * All of these except adWatched are read from preferences in onCreate, so a missing key gives
	 * "". adWatched is assigned only by b() and d() of the next-stage ad listener.
	 */
	String openAppFlag,signupAmount,userId,adWatched,bottomAdId,fullscreenAdId;
	
	/**
	 * Each ad callback that reports the stage replaces this with a new task, so it always refers
	 * to the most recently started report.
	 */
	AsyncTask<String, String, String> requestTask;
	/**
	 * A task's onPreExecute creates this dialog and its handleResponse dismisses it, so one dialog
	 * is open per report in progress.
	 */
	private ProgressDialog progressDialog;
	ImageView menuIcon;
	//Admob Ads variables
	InterstitialAd interstitialAd;
	/**
	 * Built once in onCreate and reused for the banner and for every interstitial load, so
	 * listeners must only run after onCreate has assigned it.
	 */
	AdRequest adRequest;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.stage197_screen);

        // All stages use this preferences file, so the values written in handleResponse are what
        // the next screen reads.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
        
        // An empty value means the app has never been opened; the block at the end of onCreate
        // checks this to show the intro.
        openAppFlag = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
		signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
        
        // The cast requires the jigsawLayout element in stage197_screen to be a Stage_197Image, or
        // onCreate throws ClassCastException.
        jigsawView = (Stage_197Image) findViewById(R.id.jigsawLayout);

        levelText = (TextView)findViewById(R.id.level);
        stepText = (TextView)findViewById(R.id.step);
        timeText = (TextView)findViewById(R.id.time);
        earnedText = (TextView)findViewById(R.id.earned);
        menuIcon = (ImageView) findViewById(R.id.menu);
		
        // Shows the stored amount as it was when the screen opened. handleResponse writes a new
        // value to preferences but always leaves this screen, so the next screen shows the update.
        earnedText.setText(signupAmount);
        levelText.setText("197");
        
        //Loading Banner Ad
        View layout = findViewById(R.id.adMobView);
		// The banner is built in code and added to adMobView, whose cast requires it to be a
		// RelativeLayout.
		AdView adView = new AdView(this);
		adView.setAdSize(AdSize.g);
		adView.setAdUnitId(bottomAdId);
		((RelativeLayout) layout).addView(adView);
		adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
		
		//Loading menu option
		menuIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The activity is not finished here, so this stage stays underneath and onPause
				// pauses the puzzle while the dialog activity is shown.
				Intent intent=new Intent(Stage197.this, DialogActivity.class);
				startActivity(intent);
				
			}
		});
		
        jigsawView.setImageListener(new StageListenerG()
        {
            @Override
            public void onMoveCount(int moves)
            {
                // Concatenating with "" turns the int into text; passing the int alone to setText
                // would be treated as a resource id.
                stepText.setText(moves + "");
            }

            @Override
            public void onTick(int leftTime)
            {
                timeText.setText(leftTime + "");
            }

            @Override
            public void onLevelComplete()
            {
			
                // The dialog cannot be cancelled by back or an outside tap, so the only way out is
                // button1 and the server report it leads to.
                final Dialog dialog = new Dialog(Stage197.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				dialog.setContentView(R.layout.cleargame);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.show();
				final Button button1 = (Button)dialog.findViewById(R.id.btn);
				final Button waitbutton = (Button)dialog.findViewById(R.id.btndummy);
				
				// Counts down 10000 ms in 1000 ms steps, showing whole seconds by integer
				// division. For example, 4500 ms left shows "Wait for: 4". When the count
				// finishes, button1 replaces the wait button.
				CountDownTimer countdown = new CountDownTimer(10000, 1000) {

						public void onTick(long millisUntilFinished) {
									waitbutton.setText("Wait for: "+millisUntilFinished / 1000);
							}
							public void onFinish() {
									button1.setVisibility(View.VISIBLE);
									waitbutton.setVisibility(View.GONE);
							}
				};
				countdown.start();
				
				button1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) 
						{
							// Each tap makes a new interstitial and stores it in the field, so
							// showInterstitialAd acts on this instance. The listener is attached
							// right after loadAd is called.
							interstitialAd = new InterstitialAd(Stage197.this);
							interstitialAd.setAdUnitId(fullscreenAdId);
							interstitialAd.loadAd(adRequest);
							interstitialAd.setAdListener(new AdListener() {
								
								@Override
								public void c() {
									
									requestTask = new AsyncTask<String, String, String>() {
									//doInBackground() -Which runs in background tread and does the long running task.
									@Override
									protected String doInBackground(String... params) 
									{
										// Stays null if any IOException occurs, and handleResponse
										// turns null into the "Unable to reach the server" toast.
										String response = null;
										HttpURLConnection connection = null;
										try 
											{
															
												URL reqURL = new URL("https://www.stage-server.example/swappy/");
											    connection = (HttpURLConnection) reqURL.openConnection();
												// The read timeout is 10 s and the connect timeout
												// 15 s; exceeding either raises an IOException,
												// which is caught below.
												connection.setReadTimeout(10000);
												connection.setConnectTimeout(15000);
												connection.setRequestMethod("POST");
												connection.setDoInput(true);
												connection.setDoOutput(true);
																
												// Builds a form-encoded body with the values
												// percent-encoded. For uid "42" the query is
												// "action=clearstages&uid=42&mode=0&stage=197".
												Uri.Builder builder = new Uri.Builder()
												.appendQueryParameter("action","clearstages")
												.appendQueryParameter("uid", userId)
												.appendQueryParameter("mode", "0")
												.appendQueryParameter("stage", "197");
												String query = builder.build().getEncodedQuery();

														// Send post request
												OutputStream os = connection.getOutputStream();
												BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
												writer.write(query);
												writer.flush();		
												// The writer is closed before getInputStream is
												// called, so the whole body is sent before the reply
												// is read.
												writer.close();
												InputStream is = connection.getInputStream();		        
												BufferedReader reader = new BufferedReader(new InputStreamReader(is));
												StringBuilder builder1 = new StringBuilder();
												String line;
												// readLine drops line terminators, so each line gets
												// "\n" added back and the response ends with a
												// newline.
												while ((line = reader.readLine()) != null) {
													builder1.append(line);
													builder1.append("\n");
												}
												reader.close();
												response = builder1.toString();
																		
										}
										catch(IOException e)
										{		
											e.printStackTrace();
										}
										finally
										{
											// The finally block runs on success and on failure, so
											// the connection is released either way.
											if (connection != null) {
												connection.disconnect();
											}
										}
										
										return response;
									}

										//onPostExecute() - Which is called after task is completed and does something with the result.
									@Override
									protected void onPostExecute(String result) 
									{
										// onPostExecute runs on the UI thread, so handleResponse
										// may dismiss dialogs, show toasts and start activities.
										handleResponse(result);
									}

										//onPreExecute() -Which is called before the task is executed.
									@Override
									protected void onPreExecute() 
									{
										super.onPreExecute();
										// A non-cancelable spinner blocks the screen until
										// handleResponse dismisses it.
										progressDialog = new ProgressDialog(Stage197.this,R.style.StyledDialog);
										progressDialog.setIndeterminate(true);
										progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
										progressDialog.setCancelable(false);
										progressDialog.show();
																																			
									}
									protected void handleResponse(String response)
									{
										try 
										{
											// Dismissed before anything can return or throw, so
											// the null and JSON-error paths also close the
											// spinner.
											progressDialog.dismiss();
											if (response == null) {
												// The clear dialog stays open with button1 visible,
												// so the user can tap again, which loads a new ad
												// and sends a new report.
												Toast.makeText(Stage197.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
												return;
											}
											// status, data and stagestatus are required, and a
											// missing one throws JSONException, which leads to the
											// toast in the catch. stagetime is optional and stays
											// null when absent.
											JSONObject jsnResp = new JSONObject(response);
											//getting main json  
											String status  = jsnResp.getString("status");
											String data  = jsnResp.getString("data");
											String stagestatus = jsnResp.getString("stagestatus");
											String stagetime = null;
											if (jsnResp.has("stagetime")) {
												stagetime = jsnResp.getString("stagetime");	
											}
											if(jsnResp.getString("status")!= null){
												int statusCode = Integer.parseInt(status);
												// With status 1, data is parsed as a nested JSON
												// object and its amount, total_coin, clearstage and
												// skipstage are stored. Any other status skips
												// storing and goes straight to Stage198.
												if (statusCode ==1) {
													JSONObject childJson = new JSONObject(data); 
													  String amount = childJson.getString("amount");
													  String totalcoin = childJson.getString("total_coin");
													  String clearstage = childJson.getString("clearstage");
													  String skipstage = childJson.getString("skipstage");
											   
													SharedPreferences.Editor edit = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
													edit.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
													edit.putString("play2earn.SHARED_PREFS.TOTAL_COIN", totalcoin);
													edit.putString("play2earn.SHARED_PREFS.STAGE_CLEAR",clearstage);
													edit.putString("play2earn.SHARED_PREFS.STAGE_SKIP" , skipstage);	
													edit.apply();
													
													int stagestatus_v = Integer.parseInt(stagestatus);
													// With stagestatus 1 the user moves on to Stage198.
													// Otherwise stagetime is saved as REMTIME and the
													// user returns to Main_Menu. For example,
													// {"status":"1","stagestatus":"0","stagetime":"120",...}
													// stores "120" and opens Main_Menu.
													if (stagestatus_v == 1) {
														Intent intent = new Intent(Stage197.this,Stage198.class);
														// The dialog is dismissed before finish so its
														// window does not outlive the activity.
														dialog.dismiss();
														startActivity(intent);
														finish();
													}
													else{
														SharedPreferences.Editor edit5 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
														edit5.putString("play2earn.SHARED_PREFS.REMTIME", stagetime);
														edit5.apply();

														Intent intent= new Intent(Stage197.this,Main_Menu.class);
														dialog.dismiss();
														startActivity(intent);
														finish();
													}
													
												}
												else{
													// A status other than 1 still advances to Stage198,
													// and none of the stored values change.
													Intent i = new Intent(Stage197.this,Stage198.class);
													dialog.dismiss();
													startActivity(i);
													finish();
												}
											}
										}
				 
										catch (JSONException e) 
										{
											e.printStackTrace();
											Toast.makeText(Stage197.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
										}
									}
									};
									requestTask.execute();
								}

								@Override
								public void b() {
										// Builds a custom toast from toast_file with FILL gravity
										// so it covers the screen, then calls c() so the report
										// still goes ahead.
										LayoutInflater inflater = getLayoutInflater();
										
										View layout = inflater.inflate(R.layout.toast_file,
										(ViewGroup) findViewById(R.id.toast_layout_root));
										
										TextView text = (TextView) layout.findViewById(R.id.text);
										text.setText("You DON'T have to click this ad to unlock next level.");
										
										Toast toast = new Toast(getApplicationContext());
										toast.setGravity(Gravity.FILL, 0, 0);
										toast.setDuration(Toast.LENGTH_SHORT);
										toast.setView(layout);
										toast.show();
										c();
								}

								@Override
								public void d() 
								{
									
								}

								@Override
								public void a() {
									// Delegates to showInterstitialAd, which shows the ad only if
									// it has loaded.
									showInterstitialAd();
								}
							});		 	
								
						}
					});
								
				// Set after show so the dialog spans the full width and wraps its content height.
				dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onTimeUp()
            {
                // The time-up dialog cannot be cancelled. Its only button closes it and calls
                // restartGame on the puzzle view.
                final Dialog dialog = new Dialog(Stage197.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				dialog.setContentView(R.layout.gameover);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.show();
				Button button1 = (Button)dialog.findViewById(R.id.btn);
				
				button1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) 
						{
							dialog.dismiss();
							jigsawView.restartGame();	
						}
				});
				dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            }
        });

        menuButton = (ImageView)findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() 
        {

            @Override
            public void onClick(View v)
            {
                // Returns to the main menu and finishes this stage, so back does not come here.
                Intent mainmenu = new Intent(Stage197.this, Main_Menu.class);
                startActivity(mainmenu);
                finish();
            }
        });

        resetButton = (ImageView)findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() 
        {

            @Override
            public void onClick(View v) 
            {
                // Delegates to the puzzle view without leaving the screen or contacting the
                // server.
                jigsawView.resetPuzzle();
            }
        });

        nextStageButton = (ImageView)findViewById(R.id.nextstage);
        nextStageButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) 
					{
						// Follows the same ad pattern as the completion dialog, but reports with
						// mode 1 and only after the adWatched check in c().
						interstitialAd = new InterstitialAd(Stage197.this);
							interstitialAd.setAdUnitId(fullscreenAdId);
							interstitialAd.loadAd(adRequest);
							interstitialAd.setAdListener(new AdListener() {
								
								@Override
								public void c() {
									// The report is sent only when d() has set adWatched to "yes"
									// before c() runs. b() sets it to "no", which stops the
									// report.
									if(adWatched.equals("yes")){
									requestTask = new AsyncTask<String, String, String>() {
									//doInBackground() -Which runs in background tread and does the long running task.
									@Override
									protected String doInBackground(String... params) 
									{
										String response = null;
										HttpURLConnection connection = null;
										try 
											{
												URL reqURL = new URL("https://www.stage-server.example/swappy/");
												connection = (HttpURLConnection) reqURL.openConnection();
												connection.setReadTimeout(10000);
												connection.setConnectTimeout(15000);
												connection.setRequestMethod("POST");
												connection.setDoInput(true);
												connection.setDoOutput(true);
																
											Uri.Builder builder = new Uri.Builder()
											.appendQueryParameter("action","clearstages")
											.appendQueryParameter("uid", userId)
											.appendQueryParameter("mode", "1")
											.appendQueryParameter("stage", "197");
											String query = builder.build().getEncodedQuery();

														// Send post request
											OutputStream os = connection.getOutputStream();
											BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
											writer.write(query);
											writer.flush();		
											writer.close();
											InputStream is = connection.getInputStream();		        
											BufferedReader reader = new BufferedReader(new InputStreamReader(is));
											StringBuilder builder1 = new StringBuilder();
											String line;
											while ((line = reader.readLine()) != null) {
												builder1.append(line);
												builder1.append("\n");
											}
											reader.close();
											response = builder1.toString();													
									}
									catch(IOException e)
									{		
										e.printStackTrace();
									}
									finally
									{
										if (connection != null) {
											connection.disconnect();
										}
									}
									
									return response;
								}

										//onPostExecute() - Which is called after task is completed and does something with the result.
									@Override
									protected void onPostExecute(String result) 
									{
										handleResponse(result);
									}

										//onPreExecute() -Which is called before the task is executed.
									@Override
									protected void onPreExecute() 
									{
										super.onPreExecute();
										progressDialog = new ProgressDialog(Stage197.this,R.style.StyledDialog);
										progressDialog.setIndeterminate(true);
										progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
										progressDialog.setCancelable(false);
										progressDialog.show();
																																			
								}

								protected void handleResponse(String response)
								{
									try 
									{
										progressDialog.dismiss();
										if (response == null) {
											Toast.makeText(Stage197.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
											return;
										}
										
										JSONObject jsnResp = new JSONObject(response);
										String status  = jsnResp.getString("status");
										String data  = jsnResp.getString("data");
										String stagestatus = jsnResp.getString("stagestatus");
										String stagetime = null;
										if (jsnResp.has("stagetime")) {
											stagetime = jsnResp.getString("stagetime");	
										}
										if(jsnResp.getString("status")!= null)
										{
											int statusCode = Integer.parseInt(status);
											if (statusCode ==1) 
											{
												JSONObject childJson = new JSONObject(data); 
												String amount = childJson.getString("amount");
												// total_coin is read, so a missing key still throws
												// JSONException, but this path does not store it.
												childJson.getString("total_coin");
												String clearstage = childJson.getString("clearstage");
												String skipstage = childJson.getString("skipstage");
										   
												SharedPreferences.Editor edit = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
												edit.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
												edit.putString("play2earn.SHARED_PREFS.STAGE_SKIP" , skipstage);	
												edit.putString("play2earn.SHARED_PREFS.STAGE_CLEAR" , clearstage);
												edit.apply();

												int stagestatus_v = Integer.parseInt(stagestatus);
												if (stagestatus_v == 1) {
													// Unlike the completion path, no dialog is open
													// here, so the activity is finished straight away.
													Intent intent = new Intent(Stage197.this,Stage198.class);
													startActivity(intent);
													finish();
												}
												else{
													SharedPreferences.Editor edit4 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
													edit4.putString("play2earn.SHARED_PREFS.REMTIME", stagetime);
													edit4.apply();

													Intent intent= new Intent(Stage197.this,Main_Menu.class);
													startActivity(intent);
													finish();
												}
											}
											else{
												// A status other than 1 advances to Stage198 without
												// storing anything, the same as on the completion
												// path.
												Intent i = new Intent(Stage197.this,Stage198.class);
												startActivity(i);
												finish();
											}
										}
									}
				 
									catch (JSONException e) 
									{
										e.printStackTrace();
										Toast.makeText(Stage197.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
									}
								}
								};
								requestTask.execute();	
											
				}
								
				}

				@Override
				public void b() {
					// Prevents c() from reporting the stage for this ad load.
					adWatched = "no";
				}

				@Override
				public void d() {
					// Allows c() to report the stage with mode 1.
					adWatched = "yes";
				}

				@Override
				public void a() {
					showInterstitialAd();
				}
			});
				}
			});
        
    	//display the instruction page the first time the app is opened
		if(openAppFlag.equals("")){
			// The flag is saved before the dialog is shown, so the intro appears only on the first
			// launch even if the screen is left without tapping it.
			SharedPreferences.Editor edit = getSharedPreferences("play2earn.SHARED_PREFS",MODE_PRIVATE).edit();
				edit.putString("play2earn.SHARED_PREFS.OPEN_APP","yes" );
				edit.apply();
				final Dialog introdialog = new Dialog(Stage197.this);
				introdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				introdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				introdialog.setContentView(R.layout.intro);
				introdialog.setCanceledOnTouchOutside(false);
				introdialog.setCancelable(false);
				introdialog.show();
				ImageView imgview = (ImageView) introdialog.findViewById(R.id.btn);
				imgview.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) 
					{
						introdialog.dismiss();
					}
				});
				// Set after show so the intro fills the whole screen. Its btn image is the only
				// way to close it.
				introdialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}   
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
        // Fills the options menu from menu_main; returning true makes the menu visible.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        // action_settings is consumed with no further action; all other items go to the
        // superclass.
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

        // Pauses the puzzle whenever the activity leaves the foreground, for example while
        // DialogActivity is on top.
        jigsawView.pauseGame();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Resumes the puzzle after onPause, including on first start, since onResume follows
        // onCreate.
        jigsawView.resumeGame();
    }
    
    
   // Shows the interstitial once it has loaded.
   private void showInterstitialAd() {
    // a() calls this from each ad listener, and the isLoaded check means show runs only for a
    // loaded ad.
    if (interstitialAd.isLoaded()) {
      interstitialAd.show();
     
     }
   }
}
