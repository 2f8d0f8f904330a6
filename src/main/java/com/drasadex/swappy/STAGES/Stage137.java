/*
 * Runs puzzle stage 137 as an activity. onCreate reads the user id, balance and ad unit ids from
 * shared preferences, shows a banner, and wires the puzzle view's callbacks to the step and time
 * labels and to the clear and game-over dialogs. Clearing the puzzle or pressing the next-stage
 * button creates an interstitial whose listener starts an AsyncTask that POSTs a clearstages
 * request; its handler stores the returned values and opens Stage138 or Main_Menu. The listeners
 * share the adRequest, interstitialAd, progressDialog and adWatched fields. Pause and resume are
 * forwarded to the puzzle view.
 */
package com.drasadex.swappy.STAGES;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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
import com.google.android.gms.ads.InterstitialAd;
import com.drasadex.swappy.ExtraFiles.DialogActivity;
import com.drasadex.swappy.ExtraFiles.Main_Menu;
import com.drasadex.swappy.R;
import com.drasadex.swappy.view14.JigsawListener4;
import com.drasadex.swappy.view14.Stage_137Image;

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
 * Every preference value is read once in onCreate, and later writes by the response handlers are
 * not read back into these fields while the activity lives.
 */
public class Stage137 extends Activity 
{
	private Stage_137Image jigsawLayout;
	private TextView levelText;
	private TextView stepText;
	private TextView timeText;
	private TextView earnedText;
	ImageView menuView;
	private ImageView menuButton;
	private ImageView resetButton;
	private ImageView nextStageButton;
	/**
	 * Handle to the preference file, used only for the reads in onCreate; the response handlers
	 * open fresh editors on the same file name.
	 */
	private SharedPreferences prefs;
	/**
	 * Replaced by a new instance on each watch-ad or next-stage click; showInterstitialAd uses
	 * whichever instance was stored last.
	 */
	InterstitialAd interstitialAd;
	/**
	 * Assigned a fresh AsyncTask before each request, because an AsyncTask instance can be
	 * executed only once.
	 */
	AsyncTask<String, String, String> clearStageTask;
	/**
	 * Created in onPreExecute and dismissed at the start of handleResponse, so it is shown only
	 * while a request runs.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Empty until the intro has been shown once; the check at the end of onCreate tests for that
	 * empty value.
	 */
	String openAppFlag;
	String userId;
	/**
	 * Displayed as the earned balance; the handlers update the stored SIGNUP_AMOUNT, but this
	 * field and its label keep the value read at creation.
	 */
	String signupAmount;
	String bottomAdId;
	String fullscreenAdId;
	/**
	 * Built once in onCreate and reused for the banner load and for every interstitial load.
	 */
	AdRequest adRequest;
	/**
	 * Starts as null; only the next-stage ad listener assigns it, with yes from d() and no from
	 * b(), and its c() reads it.
	 */
	String adWatched;

@Override
protected void onCreate(Bundle savedInstanceState) 
{
	super.onCreate(savedInstanceState);
	setContentView(R.layout.stage137_screen);
	
	//code for reading sharedPreference
			prefs=getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
			// Each read falls back to an empty string when the key is absent, so these fields hold
			// empty text rather than null on a first run.
			openAppFlag=prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
			userId=prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
			signupAmount=prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
			bottomAdId=prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
			fullscreenAdId=prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
	//End of code for reading sharedPreference
	
	jigsawLayout = (Stage_137Image) findViewById(R.id.jigsawLayout);
	levelText = (TextView) findViewById(R.id.level);
	stepText = (TextView) findViewById(R.id.step);
	timeText = (TextView) findViewById(R.id.time);
	earnedText = (TextView) findViewById(R.id.earned);
	menuView=(ImageView) findViewById(R.id.menu);
	
	earnedText.setText(signupAmount);
	levelText.setText("137");
	
	
	
	//setting up banner adView
			View view=findViewById(R.id.adMobView);
			final com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(Stage137.this);
			adView.setAdSize(com.google.android.gms.ads.AdSize.g);
			adView.setAdUnitId(bottomAdId);

			// The adMobView container is cast to RelativeLayout, so the layout must declare it as
			// one or the cast throws ClassCastException.
			RelativeLayout layout = (RelativeLayout) view;
			layout.addView(adView);
		// Create an ad request.
	         adRequest = new AdRequest.Builder().build();
	 		// Start loading the ad.
	 		adView.loadAd(adRequest);
			//End of adRequest code
	 		//end of adMobBanner Code
	 		menuView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					//code for showing overlay menu options			
					Intent overlayMenuOption=new Intent(Stage137.this, DialogActivity.class);
					startActivity(overlayMenuOption);
					//end of code for showing overlay menu options
					
					
				}
			});
	 		
    // The puzzle view drives the screen through these callbacks; they only touch views and
    // dialogs, and network work starts later from an ad listener.
    jigsawLayout.setImageListener(new JigsawListener4() 
    {		

			@Override
			public void onStageCleared() 
			{
				
				// The clear dialog ignores back presses and outside touches; handleResponse
				// dismisses it just before leaving, and after a failed request it stays open so
				// the button can be pressed again.
				final Dialog dialog1 = new Dialog(Stage137.this);
				dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				dialog1.setContentView(R.layout.cleargame);
				dialog1.setCanceledOnTouchOutside(false);
				dialog1.setCancelable(false);
				dialog1.show();
				final Button watchAd=(Button) dialog1.findViewById(R.id.btn);
				final Button timerBtn=(Button) dialog1.findViewById(R.id.btndummy);
				// Counts down 10 seconds in 1-second ticks; the label uses integer division, so
				// 9000 ms left shows 9 and 8999 ms shows 8. Only onFinish makes the watch button
				// visible and hides the waiting one.
				new CountDownTimer(10000,1000) {
					
						@Override
						public void onTick(long millisUntilFinished) {
							
							timerBtn.setText("Wait for: "+ millisUntilFinished/1000);
							
						}

						@Override
						public void onFinish() {
							
							watchAd.setVisibility(View.VISIBLE);
							timerBtn.setVisibility(View.GONE);
						}
					}.start();
				watchAd.setOnClickListener(new OnClickListener() 
				{
					
				@Override
				public void onClick(View v) 
				{
					// Each click builds, loads and stores a fresh interstitial with the shared
					// adRequest, so a second click replaces the field before the first ad may have
					// shown.
					interstitialAd = new InterstitialAd(Stage137.this);
					 interstitialAd.setAdUnitId(fullscreenAdId);
					 // Load ads into Interstitial Ads
					 interstitialAd.loadAd(adRequest);
					 interstitialAd.setAdListener(new AdListener() {
							
							// d() has an empty body here, so the clear path never reads or sets
							// adWatched.
							@Override
							public void d() {
								
							}
							
							@Override
							public void a() 
							{
								// showInterstitialAd shows the ad only when it reports loaded;
								// otherwise this call does nothing.
								showInterstitialAd();
								
							}
							
							@Override
							public void b() {
								// Forwards to c(), so the stage-clear request is sent from either
								// b() or c().
								c();
							}
							
							@Override
							public void c() {
								// This path sends mode 0. The task is built inside c(), so each
								// call gets its own AsyncTask, and a repeated c() sends a repeated
								// request.
								clearStageTask=new AsyncTask<String, String, String>() {

									@Override
									protected String doInBackground(String... arg0) 
									{
										String urlRoute="";
										urlRoute = "https://www.game-server.example/api/";
										
											String line=null;
											// result stays null unless the whole reply is read,
											// and that null reaches handleResponse, which shows
											// the unreachable-server toast.
											String result=null;
										    URL url = null;
										    HttpURLConnection conn = null;
										    try {
												url=new URL(urlRoute);
												conn=(HttpURLConnection) url.openConnection();
												// Reading times out after 10 s and connecting after
												// 15 s; either timeout raises an IOException, so the
												// method returns null.
												conn.setReadTimeout(10000);
												conn.setConnectTimeout(15000);
												conn.setRequestMethod("POST");
												conn.setDoInput(true);
												conn.setDoOutput(true);
												
												// Uri.Builder percent-encodes each value, and the
												// body has the form
												// action=clearstages&uid=<id>&mode=0&stage=137.
												Uri.Builder builder=new Uri.Builder().appendQueryParameter("action", "clearstages")
														.appendQueryParameter("uid", userId)
														.appendQueryParameter("mode", "0")
													    .appendQueryParameter("stage","137");
												
												String query=builder.build().getEncodedQuery();
												// The body is written and the writer closed before
												// getInputStream, which then waits for the server's
												// reply to the completed request.
												OutputStream os = conn.getOutputStream();
												BufferedWriter writer = new BufferedWriter(
												        new OutputStreamWriter(os, "UTF-8"));
												writer.write(query);
												writer.flush();
												writer.close();
												
												// For an HTTP error status getInputStream throws an
												// IOException, so only a successful reply is read
												// into the builder.
												BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
										        StringBuilder sb = new StringBuilder();
										       
										        while((line = reader.readLine()) != null) {
										            // A newline is appended after each line, so the text
										            // ends in one; the JSON parser skips that trailing
										            // whitespace.
										            sb.append(line).append("\n");
										        }
										        reader.close();
										        result = sb.toString();
												
											} catch (IOException e) {
												
												e.printStackTrace();
											} finally {
												// Disconnecting in finally releases the connection
												// after both success and IOException.
												if (conn != null) {
													conn.disconnect();
												}
											}
										    
											return result;
											
									}
									
									@Override
									protected void onPostExecute(String result) {
										handleResponse(result);
									}
									
									@Override
									protected void onPreExecute() {
										super.onPreExecute();
										// Not cancelable, so the spinner stays until
										// handleResponse runs on the main thread.
										progressDialog=new ProgressDialog(Stage137.this, R.style.StyledDialog);
										progressDialog.setIndeterminate(true);
										progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
										progressDialog.setCancelable(false);
										progressDialog.show();
										
									}
									
									protected void handleResponse(String response)
									{
								    	// The spinner is dismissed before any check, so it also
								    	// disappears on the null and parse-error outcomes.
								    	try 
								    	{
								    		//dismissing progressDailog
								    		progressDialog.dismiss();
								    		// no response when the request failed
								    		if (response == null) 
								    		{
								    			Toast.makeText(Stage137.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
								    			return;
								    		}
											// status, data and stagestatus must be present,
											// because getString throws JSONException for a missing
											// key and the catch below then shows a toast;
											// stagetime is optional and stays null.
											JSONObject jsonObject=new JSONObject(response);
											String status=jsonObject.getString("status");
											String dataObject=jsonObject.getString("data");
											String stageStatus=jsonObject.getString("stagestatus");
											String stageTime=null;
											if (jsonObject.has("stagetime")) 
											{
												stageTime=jsonObject.getString("stagetime");	
											}
											if (jsonObject.getString("status")!=null) 
											{
												// With status 1 the rewards are stored and
												// stagestatus picks the next screen; any other
												// number, for example 0, leaves preferences
												// untouched and opens Stage138.
												if (Integer.parseInt(status)==1) 
												{
													// getString gives the text of data whether it
													// arrived as a nested object or as a string, and
													// that text is parsed again here; all four keys read
													// from it are required.
													JSONObject jsonObject2=new JSONObject(dataObject);
													String amount =jsonObject2.getString("amount");
													String totalCoins =jsonObject2.getString("total_coin");
													String stageClear =jsonObject2.getString("clearstage");
													String stageSkip =jsonObject2.getString("skipstage");
													//code for write in sharedPreference
													Editor editor=getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
													editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
													editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", totalCoins);
													editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", stageSkip);
													editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", stageClear);
													editor.apply();
													//end of code for write in sharedPreference
													
													if (Integer.parseInt(stageStatus)==1) 
													{
														// For example, stagestatus 1 opens Stage138, while
														// stagestatus 0 saves stagetime as REMTIME and
														// returns to Main_Menu.
														Intent mainActivity=new Intent(Stage137.this, Stage138.class);
														// The dialog is dismissed before this activity
														// finishes so its window is not left attached to a
														// finished activity.
														dialog1.dismiss();
														startActivity(mainActivity);
														finish();
													}
													else {
														Editor editorTime=getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
														// When stagetime was absent, stageTime is null, and
														// putString with null removes REMTIME instead of
														// storing a value.
														editorTime.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
														editorTime.apply();
														//end of code for write in sharedPreference
														Intent mainActivity=new Intent(Stage137.this, Main_Menu.class);
														dialog1.dismiss();
														startActivity(mainActivity);
														finish();
													}
													
												}else {
													Intent mainActivity=new Intent(Stage137.this, Stage138.class);
													dialog1.dismiss();
													startActivity(mainActivity);
													finish();
												}
											}		
										}	
									 catch 
											(JSONException e) 
											{
												e.printStackTrace();
												// Only JSONException is caught; after the toast the
												// clear dialog stays open for another attempt.
												Toast.makeText(Stage137.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
											}
									}
								
								};
								
								clearStageTask.execute();
								
							}
						});
				
				}
				});
				
				// Applied after show, this widens the dialog to the full screen width, with height
				// fitted to its content.
				dialog1.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			}

			@Override
			public void onStepChanged(int steps) 
			{
				stepText.setText(steps + "");
			}

			@Override
			public void onTimeChanged(int time) 
			{	
				timeText.setText(time + "");
			}

			@Override
			public void onGameOver() 
			{
				// The game-over dialog cannot be cancelled either; its one button closes it and
				// calls restart on the puzzle view.
				final Dialog dialog1 = new Dialog(Stage137.this);
				dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				dialog1.setContentView(R.layout.gameover);
				dialog1.setCanceledOnTouchOutside(false);
				dialog1.setCancelable(false);
				dialog1.show();
				Button btn11=(Button) dialog1.findViewById(R.id.btn);
				btn11.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog1.dismiss();
						jigsawLayout.restart();
						
					}
				});
				dialog1.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			}
		});
	 	
	    menuButton = (ImageView) findViewById(R.id.menuButton);
		menuButton.setOnClickListener(new View.OnClickListener()
		{		
			public void onClick(View v)
			{
				// Leaves for Main_Menu and finishes this stage, so back does not return to the
				// puzzle.
				Intent goMenu=new Intent(Stage137.this, Main_Menu.class);
				startActivity(goMenu);
				finish();
			}
		});
	    
	    resetButton = (ImageView) findViewById(R.id.resetButton);
		resetButton.setOnClickListener(new View.OnClickListener()
		{		
			public void onClick(View v)
			{
				// Calls reset on the puzzle view at once, with no confirmation dialog.
				jigsawLayout.reset();
			}
		});
		nextStageButton = (ImageView) findViewById(R.id.nextstage);
		nextStageButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This path sends mode 1, and only once d() has marked the ad as watched; the
				// banner's adRequest is reused for the load.
				interstitialAd = new InterstitialAd(Stage137.this);
				 interstitialAd.setAdUnitId(fullscreenAdId);
				 // Load ads into Interstitial Ads
				 interstitialAd.loadAd(adRequest);
				 interstitialAd.setAdListener(new AdListener() {
						
						@Override
						public void d() {
							adWatched="yes";
							
						}
						
						@Override
						public void a() 
						{
							showInterstitialAd();
							
						}
						
						@Override
						public void b() {
							// adWatched persists across clicks, so a yes left by an earlier ad
							// still counts unless b() resets it to no.
							adWatched="no";
							
						}
						
						@Override
						public void c() {
							if (adWatched.equals("yes")) {
								// Built per call, as on the clear path; the same response rules
								// apply, except that TOTAL_COIN is not stored.
								clearStageTask=new AsyncTask<String, String, String>() {

									@Override
									protected String doInBackground(String... arg0) 
									{
										String urlRoute="";
										urlRoute = "https://www.game-server.example/api/";
										
											String line=null;
											String result=null;
										    URL url = null;
										    HttpURLConnection conn = null;
										    try {
												url=new URL(urlRoute);
												conn=(HttpURLConnection) url.openConnection();
												conn.setReadTimeout(10000);
												conn.setConnectTimeout(15000);
												conn.setRequestMethod("POST");
												conn.setDoInput(true);
												conn.setDoOutput(true);
												
												Uri.Builder builder=new Uri.Builder().appendQueryParameter("action", "clearstages")
														.appendQueryParameter("uid", userId)
														.appendQueryParameter("mode", "1")
													    .appendQueryParameter("stage","137");
												
												String query=builder.build().getEncodedQuery();
												OutputStream os = conn.getOutputStream();
												BufferedWriter writer = new BufferedWriter(
												        new OutputStreamWriter(os, "UTF-8"));
												writer.write(query);
												writer.flush();
												writer.close();
												
												BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
										        StringBuilder sb = new StringBuilder();
										       
										        while((line = reader.readLine()) != null) {
										            sb.append(line).append("\n");
										        }
										        reader.close();
										        result = sb.toString();
												
											} catch (IOException e) {
												
												e.printStackTrace();
											} finally {
												if (conn != null) {
													conn.disconnect();
												}
											}
										    
											return result;
											
									}
									
									@Override
									protected void onPostExecute(String result) {
										handleResponse(result);
									}

									@Override
									protected void onPreExecute() {
										super.onPreExecute();
										progressDialog=new ProgressDialog(Stage137.this, R.style.StyledDialog);
										progressDialog.setIndeterminate(true);
										progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
										progressDialog.setCancelable(false);
										progressDialog.show();
										
									}
									
									protected void handleResponse(String response)
									{
								    	try 
								    	{
								    		//dismissing progressDailog
											progressDialog.dismiss();
											// no response when the request failed
											if (response == null) 
											{
												Toast.makeText(Stage137.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
												return;
											}
											JSONObject jsonObject=new JSONObject(response);
											String status=jsonObject.getString("status");
											String dataObject=jsonObject.getString("data");
											String stageStatus=jsonObject.getString("stagestatus");
											String stageTime=null;
											if (jsonObject.has("stagetime")) 
											{
												stageTime=jsonObject.getString("stagetime");	
											}
											if (jsonObject.getString("status")!=null) 
											{
												if (Integer.parseInt(status)==1) 
												{
													JSONObject jsonObject2=new JSONObject(dataObject);
													String amount =jsonObject2.getString("amount");
													// total_coin is read only to require the key; a
													// missing one throws JSONException, and its value is
													// not stored.
													jsonObject2.getString("total_coin");
													String stageClear =jsonObject2.getString("clearstage");
													String stageSkip =jsonObject2.getString("skipstage");
													//code for write in sharedPreference
													Editor editor=getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
													editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
													editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", stageSkip);
													editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", stageClear);
													editor.apply();
													//end of code for write in sharedPreference
													
													if (Integer.parseInt(stageStatus)==1) 
													{
														// There is no dialog to dismiss here, because this
														// path starts from the next-stage button.
														Intent mainActivity=new Intent(Stage137.this, Stage138.class);
														startActivity(mainActivity);
														finish();
													}
													else {
														Editor editorTime=getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
														editorTime.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
														editorTime.apply();
														//end of code for write in sharedPreference
														Intent mainActivity=new Intent(Stage137.this, Main_Menu.class);
														startActivity(mainActivity);
														finish();
													}
													
												}else {
													Intent mainActivity=new Intent(Stage137.this, Stage138.class);
													startActivity(mainActivity);
													finish();
												}
											}		
										}	
									 catch 
											(JSONException e) 
											{
												e.printStackTrace();
												Toast.makeText(Stage137.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
											}
									}
								
								};
								
								clearStageTask.execute();
								
							}
							
						}
					});
				
			}
		});
	
	
	//Showing intro dialog
			if(openAppFlag.equals("")){
				// OPEN_APP is saved as yes before the dialog appears, so the intro shows at most
				// once even if the user leaves without pressing its button.
				Editor editor=getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
				
				editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
				editor.apply();
				final Dialog introDialog = new Dialog(Stage137.this);
				introDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				introDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				introDialog.setContentView(R.layout.intro);
				introDialog.setCanceledOnTouchOutside(false);
				introDialog.setCancelable(false);
				introDialog.show();
				ImageView imageView=(ImageView) introDialog.findViewById(R.id.btn);
				imageView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						introDialog.dismiss();
						
						
					}
				});
				// Applied after show so the intro covers the full screen in both directions.
				introDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				
			}
			//End of code for introDialogBox
			
		}
	
		//Menu options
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
			// The settings item is consumed with no action; every other item goes to the default
			// handling.
			if (id == R.id.action_settings) 
			{
				return true;
			}
			return super.onOptionsItemSelected(item);
	    }
	    //End of Menu Options
		

protected void onPause() {	        
    super.onPause();
    // Forwards each pause to the puzzle view, including when DialogActivity covers this screen.
    jigsawLayout.pause();
}
protected void onResume() {
    super.onResume();
   	// Resumes the puzzle view whenever the activity returns to the foreground.
   	jigsawLayout.resume();
}

/**
 * Reads the interstitialAd field, so it only runs from listeners of an ad already stored there; an
 * ad that has not finished loading is not shown.
 */
private void showInterstitialAd() {
    
    if (interstitialAd.isLoaded()) {
       
    	interstitialAd.show();
    }
    
}


}
