/*
 * Runs puzzle stage 198. onCreate reads user and ad settings from one shared preferences file,
 * shows a banner ad and wires the puzzle view, whose listener callbacks update the move and time
 * labels and open game-over or stage-clear dialogs. Closing the clear dialog, or pressing the
 * next-stage button, loads a fullscreen ad. Only when the ad listener has set adWatched to "yes"
 * does a background task POST the stage result to a server. The JSON reply updates stored balances
 * and chooses between opening Stage199 and returning to the main menu. The fields interstitialAd,
 * adWatched, serverTask and progressDialog are shared by both flows and overwritten each time one
 * starts.
 */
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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
import com.drasadex.swappy.view20.Stage_198Image;
import com.drasadex.swappy.view20.StageListenerH;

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

public class Stage198 extends Activity {
	
	/**
	 * Custom puzzle view; it reports moves, ticks, time-up and completion through the
	 * StageListenerH set in onCreate, and it is paused and resumed from the lifecycle methods.
	 */
	private Stage_198Image jigsawView;
    private TextView levelText, timeText ,earnedText ,stepText;
	private SharedPreferences prefs;

	/**
	 * Copied from preferences in onCreate; each is the empty string when its key has never been
	 * written.
	 */
	String openAppFlag,userId,signupAmount;
	private ProgressDialog progressDialog;
	  /**
	   * Holds the most recent upload task; each successful ad flow replaces it with a new
	   * instance.
	   */
	  AsyncTask<String, String, String> serverTask;
	  private ImageView menuButton,resetButton,nextStageButton;
	  ImageView menuIcon;

		/**
		 * adWatched is written only by the ad listener callbacks and read before starting an
		 * upload; the two ad ids come from preferences.
		 */
		String adWatched,bottomAdId,fullscreenAdId;
		InterstitialAd interstitialAd;
		/**
		 * Built once in onCreate and reused for the banner and for every interstitial load.
		 */
		AdRequest adRequest;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage198_screen);
        
      	// handleResponse writes to the same preferences file name, so later stages read the
      	// balances and stage counters stored here.
      	prefs = this.getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
    	// An empty value means the intro dialog has not been shown yet; the end of onCreate sets
    	// it to "yes".
    	openAppFlag = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
    	userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");	
    	signupAmount=prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
    	
    	
    	bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
    	fullscreenAdId= prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
        //LOAD VIEWS
        jigsawView = (Stage_198Image) findViewById(R.id.jigsawLayout);
        levelText = (TextView) findViewById(R.id.level);
        stepText = (TextView)findViewById(R.id.step);
        timeText= (TextView) findViewById(R.id.time);
        earnedText=(TextView) findViewById(R.id.earned);
        
        menuIcon = (ImageView) findViewById(R.id.menu);
        // The stored amount is shown as it is, with no formatting, so an empty preference shows an
        // empty label.
        earnedText.setText(signupAmount);
		
		// Hard-coded to match the stage number sent to the server in both upload requests.
		levelText.setText("198");
		
		
				// Display bottom banner ad
				// Create the adView.
	         	final View view=findViewById(R.id.adMobView);
	     		// The banner is created in code and added to the placeholder, so adMobView must be
	     		// a RelativeLayout or the cast fails.
	     		AdView adView = new AdView(this);
	     		adView.setAdSize(AdSize.g);
	     		adView.setAdUnitId(bottomAdId);
	     		((RelativeLayout) view).addView(adView);
	     		// Kept in a field so the interstitial loads in both flows reuse the same request.
	     		adRequest = new AdRequest.Builder().build();
	     		adView.loadAd(adRequest);
	     		
		// Opens DialogActivity on top without finishing this stage, so the puzzle stays in the
		// back stack underneath.
		menuIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Intent intent= new Intent(Stage198.this,DialogActivity.class);
				startActivity(intent);
				
			}
		});
       
        //SET EVENT LISTENER
        jigsawView.setImageListener(new StageListenerH() {
            
            // The dialog cannot be cancelled or dismissed by an outside touch, so its button is
            // the only way out, and that button restarts the puzzle.
            @Override
			public void onTimeUp() {
            	
            	 final Dialog yourDialog = new Dialog(Stage198.this);
					yourDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
					yourDialog.getWindow().setBackgroundDrawable(colorDrawable);
					yourDialog.setContentView(R.layout.gameover);
					yourDialog.setCanceledOnTouchOutside(false);
					yourDialog.setCancelable(false);
					yourDialog.show();
					Button close = (Button) yourDialog.findViewById(R.id.btn);
					
					    // Width fills the screen while height wraps the content; the layout is
					    // applied after show().
					    int w = LinearLayout.LayoutParams.MATCH_PARENT;	
					    int h = LinearLayout.LayoutParams.WRAP_CONTENT;		    
					    yourDialog.getWindow().setLayout(w, h);  			
					    
					    close.setOnClickListener(new OnClickListener() {   	
							@Override
							public void onClick(View v) {
								yourDialog.dismiss();
								jigsawView.restartGame();
	
							}
						});
			}

			


			// The dialog blocks all input until the countdown reveals its close button; that
			// button starts the ad and upload flow.
			@Override
			public void onLevelComplete() {

					// Create and show dialog.
					final Dialog yourDialog = new Dialog(Stage198.this);
					yourDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
					yourDialog.getWindow().setBackgroundDrawable(colorDrawable);
					yourDialog.setContentView(R.layout.cleargame);
					yourDialog.setCanceledOnTouchOutside(false);
					yourDialog.setCancelable(false);
					yourDialog.show();
					final Button close = (Button) yourDialog.findViewById(R.id.btn);
					final Button dummy = (Button) yourDialog.findViewById(R.id.btndummy);					
					
					   // Reveal the close button after a 10 second countdown
					   CountDownTimer CnTr = new CountDownTimer(10000, 1000) {

					       public void onTick(long millisUntilFinished) {
					    	   dummy.setText("Wait for: " + millisUntilFinished / 1000);
					       }

					       public void onFinish() {
					    	   // The close button is only made visible here, and the countdown
					    	   // label is removed in its place.
					    	   close.setVisibility(View.VISIBLE);
							dummy.setVisibility(View.GONE);
					       }
					    };
					    CnTr.start();
					    

					    int w = LinearLayout.LayoutParams.MATCH_PARENT;	
					    int h = LinearLayout.LayoutParams.WRAP_CONTENT;		    
					    yourDialog.getWindow().setLayout(w, h);  			
					    

					    // Each press creates a fresh InterstitialAd and listener and overwrites
					    // the field, so repeated presses start separate loads.
					    close.setOnClickListener(new OnClickListener() {   	
							@Override
							public void onClick(View v) {

								// Prepare the Interstitial Ad 
								interstitialAd = new InterstitialAd(Stage198.this);
								// Insert the Ad Unit ID
								interstitialAd.setAdUnitId(fullscreenAdId);

								interstitialAd.loadAd(adRequest);

								
								// Prepare an Interstitial Ad Listener
								interstitialAd.setAdListener(new AdListener() {
									@Override
									public void a() {

										// Delegates to showInterstitialAd, which shows nothing
										// unless the ad reports that it is loaded.
										showInterstitialAd();
									}

									@Override
									public void b() {
										
										// Inflates a custom toast view that fills the screen and
										// asks for a click on the ad; the flag is set to "no", so
										// no upload follows.
										LayoutInflater inflater = getLayoutInflater();
										View layout = inflater.inflate(R.layout.toast_file_red,(ViewGroup) findViewById(R.id.toast_layout_root));
										// ----red layout toast file-------//
										TextView text = (TextView) layout.findViewById(R.id.text);
										text.setText(" CLICK on this ad to unlock next level");
										Toast toast = new Toast(getApplicationContext());
										toast.setGravity(Gravity.FILL, 0, 0);
										toast.setDuration(Toast.LENGTH_LONG);
										toast.setView(layout);
										toast.show();
										adWatched="no";
									}

									@Override
									public void d() {
										// Setting the flag to "yes" here is what later allows c()
										// to start the upload.
										adWatched="yes";
									}

									@Override
									public void c() {

										// With the flag at "no", nothing else happens: the clear
										// dialog stays open and its close button can start another
										// ad load.
										if(adWatched.equals("yes"))
										{
											serverTask= new AsyncTask<String, String, String>() {

												protected void onPreExecute() {
													super.onPreExecute();
													// Stored in the field so handleResponse can dismiss
													// it. It cannot be cancelled, so the player waits
													// for the reply.
													progressDialog = new ProgressDialog(Stage198.this,R.style.StyledDialog);
													progressDialog.setIndeterminate(true);
													progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
													progressDialog.setCancelable(false);
													progressDialog.show();
												}

												@Override
												protected String doInBackground(String... arg0) {

													// Runs on a background thread, so the blocking
													// network call stays off the UI thread.
													return sendRequest(arg0);
												}

												protected void onPostExecute(String jsonResponseStr) {
													// onPostExecute runs on the UI thread, which lets
													// handleResponse touch dialogs and start activities.
													handleResponse(jsonResponseStr);
												}
											};

											serverTask.execute();
										}
										
									}
								});
								
								
							}
							// Sends one form-encoded POST and returns the whole body with each
							// line ending in "\n". It returns null on any IOException, and an HTTP
							// error status also surfaces that way because getInputStream throws
							// for it.
							protected String sendRequest(String... params) {

								String response;
								HttpURLConnection conn = null;
								try {

									URL url = new URL("https://game-server.example/api/");
									conn = (HttpURLConnection) url.openConnection();
									// Allows 15 seconds to connect and 10 seconds for each read
									// before an IOException ends the request.
									conn.setReadTimeout(10000);
									conn.setConnectTimeout(15000);
									conn.setRequestMethod("POST");
									conn.setDoInput(true);
									conn.setDoOutput(true);

									// The body carries the action, the stored user id, mode "0"
									// for this dialog path (the next-stage button sends "1") and
									// the stage number.
									Uri.Builder builder = new Uri.Builder()

									.appendQueryParameter("action", "clearstages")
									.appendQueryParameter("uid", userId)
									.appendQueryParameter("mode", "0")
									.appendQueryParameter("stage", "198");

									// getEncodedQuery yields "key=value&..." without a leading
									// question mark, which is the form body written below.
									String query = builder.build().getEncodedQuery();

									OutputStream os = conn.getOutputStream();
									BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
									writer.write(query);
									writer.flush();
									// Closing the writer closes the request stream, which must
									// happen before reading the reply.
									writer.close();

									BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));

									StringBuilder sb = new StringBuilder();
									String line;

									while ((line = br.readLine()) != null) {

										// readLine drops line terminators, so each line gets a
										// newline back; the JSON parser ignores this whitespace.
										sb.append(line).append("\n");
									}

									br.close();
									response = sb.toString();

								} catch (IOException e) {
									e.printStackTrace();
									response = null;
								} finally {
									// Runs on success and on failure, so the connection is
									// released either way.
									if (conn != null) {
										conn.disconnect();
									}
								}

								return response;
							}

							// Dismisses the progress dialog before anything else, so it disappears
							// on every outcome, including the null and malformed-reply cases.
							protected void handleResponse(String jsonResponseString) {

								try {

									progressDialog.dismiss();
									if (jsonResponseString == null) {
										// After a network failure the clear dialog stays open, so
										// the player can press close again to retry the whole ad
										// flow.
										Toast.makeText(Stage198.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
										return;
									}
									JSONObject jsonObj = new JSONObject(jsonResponseString);


									// status, data and stagestatus are required, and a missing one
									// throws JSONException into the catch below; stagetime is
									// optional and stays null when absent.
									String responseStatus = jsonObj.getString("status");

									String responseData = jsonObj.getString("data");
									String stageStatus=jsonObj.getString("stagestatus");
									String time=null;
									if(jsonObj.has("stagetime")){
										time=jsonObj.getString("stagetime");
									}
									

									if (jsonObj.getString("status") != null) {

										// Example: status "1" with stagestatus "1" stores the new
										// values and opens Stage199, while stagestatus "0" stores
										// them, saves stagetime and returns to the menu.
										if(Integer.parseInt(responseStatus)==1){

											// org.json's getString returns nested objects as their
											// JSON text, so data may be an object or a string that
											// holds one; either way it is parsed a second time
											// here.
											JSONObject responseDataSection = new JSONObject(responseData);

											String amount= responseDataSection.getString("amount");

											String coin= responseDataSection.getString("total_coin");

											String clearstage= responseDataSection.getString("clearstage");

											String skipstage= responseDataSection.getString("skipstage");

											// All four values in the data section must be present,
											// or JSONException skips every write and navigation
											// step.
											SharedPreferences prefs1 = Stage198.this.getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
											SharedPreferences.Editor editor = prefs1.edit();
											editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT",amount);
											editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", coin);
											editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP",skipstage);
											editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR",clearstage);
											editor.apply();
											if(Integer.parseInt(stageStatus)==1){
												Intent intent = new Intent(Stage198.this, Stage199.class);
												// Each branch dismisses the dialog before leaving
												// and finishing the activity, so its window is not
												// left attached to a finished activity.
												yourDialog.dismiss();
												startActivity(intent);
												finish();
											}else{
												SharedPreferences.Editor editor1 = Stage198.this.getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
												// time is null when the reply had no stagetime, and
												// SharedPreferences treats putString with null as
												// removing the key.
												editor1.putString("play2earn.SHARED_PREFS.REMTIME", time);
												editor1.apply();
												
												Intent menu = new Intent(Stage198.this, Main_Menu.class);
												yourDialog.dismiss();
												startActivity(menu);
												finish();
											}


										}else{
											// Any status other than 1 still moves on to Stage199,
											// but leaves the stored balances unchanged.
											Intent intent = new Intent(Stage198.this, Stage199.class);
											yourDialog.dismiss();
											startActivity(intent);
											finish();
										}

									}

								} catch (JSONException e) {
									e.printStackTrace();
									// The dialog stays open after a malformed reply, so close can
									// be pressed again.
									Toast.makeText(Stage198.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
								}

							}

						

							
						});
					
			}
			
            @Override
            public void onMoveCount(int count) {
            	// Both counters are shown as plain integers converted through string
            	// concatenation.
            	stepText.setText(count+"");
            }
            @Override
            public void onTick(int count) {
            	timeText.setText(count+""); 
            }
        });
        
        ///////////////////// Menu Button //////////////////////
	      menuButton=(ImageView)findViewById(R.id.menuButton);
	      // Unlike the top menu icon, this button finishes the stage, so the puzzle progress is
	      // dropped.
	      menuButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent menu = new Intent(Stage198.this, Main_Menu.class);
				startActivity(menu);
				finish();
				
			}
		});
	      
	    resetButton=(ImageView)findViewById(R.id.resetButton);
	      resetButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					// Calls resetGame, which is separate from the restartGame used after time-up.
					jigsawView.resetGame();
					
				}
			});
			
			  nextStageButton=(ImageView)findViewById(R.id.nextstage);
		     // Same ad and upload flow as the clear dialog, but it sends mode "1", shows no toast
		     // when the ad flag is "no", and has no dialog to dismiss.
		     nextStageButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// Prepare the Interstitial Ad
						interstitialAd = new InterstitialAd(Stage198.this);
						// Insert the Ad Unit ID
						interstitialAd.setAdUnitId(fullscreenAdId);

						interstitialAd.loadAd(adRequest);

						
						// Prepare an Interstitial Ad Listener
						interstitialAd.setAdListener(new AdListener() {
							@Override
							public void a() {

								showInterstitialAd();
							}

							@Override
							public void b() {
								
								// Only records the flag, so a "no" here leaves the player on the
								// stage with no message.
								adWatched="no";
								
							}

							@Override
							public void d() {
								adWatched="yes";
							}

							@Override
							public void c() {

								// Starts the upload only after the flag is "yes", exactly as in
								// the clear-dialog flow.
								if(adWatched.equals("yes"))
								{
									serverTask= new AsyncTask<String, String, String>() {

										protected void onPreExecute() {
											super.onPreExecute();
											// Same non-cancellable progress dialog, stored in the
											// shared field that handleResponse dismisses.
											progressDialog = new ProgressDialog(Stage198.this,R.style.StyledDialog);
											progressDialog.setIndeterminate(true);
											progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
											progressDialog.setCancelable(false);
											progressDialog.show();
										}

										@Override
										protected String doInBackground(String... arg0) {

											return sendRequest(arg0);
										}

										protected void onPostExecute(String jsonResponseStr) {
											handleResponse(jsonResponseStr);
										}
									};

									serverTask.execute();
								}
								
							}
						});
					
						
						
					}
					// Identical to the clear-dialog request except for the mode value sent.
					protected String sendRequest(String... params) {

						String response;
						HttpURLConnection conn = null;
						try {

							URL url = new URL("https://game-server.example/api/");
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
							.appendQueryParameter("stage", "198");

							String query = builder.build().getEncodedQuery();

							OutputStream os = conn.getOutputStream();
							BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
							writer.write(query);
							writer.flush();
							writer.close();

							BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));

							StringBuilder sb = new StringBuilder();
							String line;

							while ((line = br.readLine()) != null) {

								sb.append(line).append("\n");
							}

							br.close();
							response = sb.toString();

						} catch (IOException e) {
							e.printStackTrace();
							response = null;
						} finally {
							if (conn != null) {
								conn.disconnect();
							}
						}

						return response;
					}

					protected void handleResponse(String jsonResponseString) {

						try {

							// Dismissed first here as well, so the spinner never outlives the
							// reply on any path.
							progressDialog.dismiss();
							if (jsonResponseString == null) {
								Toast.makeText(Stage198.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
								return;
							}
							JSONObject jsonObj = new JSONObject(jsonResponseString);


							String responseStatus = jsonObj.getString("status");

							String responseData = jsonObj.getString("data");
							String stageStatus=jsonObj.getString("stagestatus");
							String time=null;
							if(jsonObj.has("stagetime")){
								time=jsonObj.getString("stagetime");
							}
							

							if (jsonObj.getString("status") != null) {

								if(Integer.parseInt(responseStatus)==1){

									// Same nested parse as the other flow; each key read below
									// must exist, or JSONException aborts before any preference is
									// written.
									JSONObject responseDataSection = new JSONObject(responseData);

									String amount= responseDataSection.getString("amount");

									responseDataSection.getString("total_coin");

									String clearstage= responseDataSection.getString("clearstage");

									String skipstage= responseDataSection.getString("skipstage");

									// This flow stores the amount and the skip and clear stage
									// values, but it does not write TOTAL_COIN.
									SharedPreferences prefs1 = Stage198.this.getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
									SharedPreferences.Editor editor = prefs1.edit();
									editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT",amount);
									editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP",skipstage);
									editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR",clearstage);
									editor.apply();
									// Moves to Stage199 when stagestatus is 1; otherwise it saves
									// the optional stagetime and returns to the menu.
									if(Integer.parseInt(stageStatus)==1){
										Intent intent = new Intent(Stage198.this, Stage199.class);
										startActivity(intent);
										finish();
									}else{
										SharedPreferences.Editor editor1 = Stage198.this.getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
										editor1.putString("play2earn.SHARED_PREFS.REMTIME", time);
										editor1.apply();
										
										Intent menu = new Intent(Stage198.this, Main_Menu.class);
										startActivity(menu);
										finish();
									}


								}else{
									// A non-1 status still advances to Stage199 with no preference
									// changes.
									Intent intent = new Intent(Stage198.this, Stage199.class);
									startActivity(intent);
									finish();
								}

							}

						} catch (JSONException e) {
							e.printStackTrace();
							// On a malformed reply the player stays on the stage and can press
							// next-stage again.
							Toast.makeText(Stage198.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
						}

					}

				
    
					});
			
			// The flag is saved before the intro is shown, so the intro appears at most once even
			// if the activity closes before it is dismissed.
			if(openAppFlag.equals("")){
	            
	            SharedPreferences prefs1 = Stage198.this.getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs1.edit();
				editor.putString("play2earn.SHARED_PREFS.OPEN_APP","yes");
				editor.apply();
	            
	            final Dialog yourDialog = new Dialog(Stage198.this);
				yourDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
				yourDialog.getWindow().setBackgroundDrawable(colorDrawable);
				yourDialog.setContentView(R.layout.intro);
				yourDialog.setCanceledOnTouchOutside(false);
				yourDialog.setCancelable(false);
				yourDialog.show();
				ImageView close = (ImageView) yourDialog.findViewById(R.id.btn);
				
				    int w = LinearLayout.LayoutParams.MATCH_PARENT;	
				    // Unlike the other dialogs, the intro fills the screen in both directions.
				    int h = LinearLayout.LayoutParams.MATCH_PARENT;		    
				    yourDialog.getWindow().setLayout(w, h);  			
				    
				    
				    close.setOnClickListener(new OnClickListener() {   	
						@Override
						public void onClick(View v) {
							yourDialog.dismiss();	  							
						}
					});
	        }
    }
    
    /// Interstital Ad Function //
	private void showInterstitialAd() {
		
		// The load can finish after the player has moved on, and this guard means a call made
		// before loading completes shows nothing.
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}
    
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true displays the inflated menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // The settings item is consumed without any action; other items fall through to the
        // default handling.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    
    
    
    
    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the puzzle whenever the activity leaves the foreground, including when
        // DialogActivity opens over it.
        jigsawView.pauseGame();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also follows onCreate, so this runs on the first start as well as after every
        // pause.
        jigsawView.resumeGame();
    }
    
}
