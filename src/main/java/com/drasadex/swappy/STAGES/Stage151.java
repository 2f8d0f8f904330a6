/*
 * Runs puzzle stage 151. onCreate reads the user id, earned amount and ad unit ids from one
 * preferences file, fills the header texts, adds a banner ad, and wires the puzzle view's listener
 * and the toolbar buttons. When the view reports the level cleared, a dialog counts down ten
 * seconds and then shows an OK button. That button, and the next-stage button, each load an
 * interstitial whose listener can post a clearstages request on a background task. The reply is
 * parsed on the UI thread and its counters are saved back to the same preferences. The activity
 * then opens Stage152 or Main_Menu and finishes, while pause and resume are passed on to the
 * puzzle view.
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
import com.drasadex.swappy.view16.Stage_151Image;
import com.drasadex.swappy.view16.LevelEventListener;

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

public class Stage151 extends Activity {
	
	/**
	 * Puzzle view that reports time, steps, clear and game over through the listener set in
	 * onCreate; onPause and onResume forward to it.
	 */
	private Stage_151Image jigsawView;
	private TextView levelText;
	private TextView stepText;
	private TextView timeText;
	private TextView earnedText;
	ImageView menuView;
	private ImageView menuButton;
	private ImageView resetButton;
	private ImageView nextStageButton;
	
	/**
	 * Built once in onCreate and reused for the banner and for every interstitial load.
	 */
	AdRequest adRequest;
	/**
	 * Replaced by a new instance on each OK or next-stage click; showInterstitialAd acts on
	 * whichever instance was created last.
	 */
	InterstitialAd interstitialAd;
	
	private SharedPreferences prefs;
	/**
	 * Sent as the uid form field; a missing preference gives an empty string, which is sent
	 * unchanged.
	 */
	String userId;
	/**
	 * Shown in earnedText once at creation; the responses below overwrite the preference but do
	 * not refresh that text.
	 */
	String signupAmount;
	/**
	 * Empty only until the intro dialog at the end of onCreate stores "yes", so the intro appears
	 * once per preferences file.
	 */
	String openApp;
	/**
	 * Reassigned by whichever request path ran last.
	 */
	AsyncTask<String, String, String> requestTask;
	/**
	 * Shared between a task's onPreExecute, which creates and shows it, and its handleResponse,
	 * which dismisses it first.
	 */
	private ProgressDialog progressDialog;
	String bottomAdId;
	String fullscreenAdId;
	/**
	 * Set only by the next-stage listener; its callback c sends the request only when this holds
	 * "yes".
	 */
	String adWatched;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stage151_screen);
		
		// Every key used in this class lives in this single private file, so the values written by
		// handleResponse are the ones other screens read.
		prefs=getSharedPreferences("play2earn.SHARED_PREFS",MODE_PRIVATE);
	    openApp=prefs.getString("play2earn.SHARED_PREFS.OPEN_APP","");
	    userId=prefs.getString("play2earn.SHARED_PREFS.U_ID","");
	    signupAmount=prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT","");
	    bottomAdId=prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM","");
	    fullscreenAdId=prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN","");
	    		
		jigsawView = (Stage_151Image) this.findViewById(R.id.jigsawLayout);
		levelText = (TextView) this.findViewById(R.id.level);
		stepText = (TextView) this.findViewById(R.id.step);
		timeText = (TextView) this.findViewById(R.id.time);
		earnedText=(TextView) this.findViewById(R.id.earned);
		menuView=(ImageView)this.findViewById(R.id.menu);
		earnedText.setText(signupAmount);
		levelText.setText("151");
	
		//For ads
		View adView=this.findViewById(R.id.adMobView);
		// The banner is created in code and added to the adMobView placeholder, so that view must
		// be a RelativeLayout or the cast below fails.
		AdView adViewMain=new AdView(this);
		adViewMain.setAdSize(AdSize.g);
		adViewMain.setAdUnitId(bottomAdId);
		((RelativeLayout) adView).addView(adViewMain);
		adRequest=new AdRequest.Builder().build();
		adViewMain.loadAd(adRequest);
		
		// Opens DialogActivity without finishing, so this stage stays underneath and pause and
		// resume reach the puzzle view.
		menuView.setOnClickListener(new View.OnClickListener() {
			
			

			@Override
			public void onClick(View v) {
				
				Intent i=new Intent(Stage151.this, DialogActivity.class);
				startActivity(i);
				
			}
		});
	
		jigsawView.setImageListener(new LevelEventListener() {
			
			@Override
			public void onTimeChanged(int sec)
			{
				// Concatenating with an empty string turns the int into text, e.g. 42 becomes
				// "42".
				timeText.setText(""+sec);
			}
			
			//game completed
			@Override
			public void onLevelCleared()
			{
			
             // The dialog cannot be cancelled, so the player leaves it only through the OK path
             // after a successful server reply. On a failed request it stays open and OK can be
             // tapped again.
             final Dialog dialog = new Dialog(Stage151.this);
			 dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			 dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
             dialog.setContentView(R.layout.cleargame);
             dialog.setCanceledOnTouchOutside(false);
             dialog.setCancelable(false);
             dialog.show();
             
             final Button okBT = (Button) dialog.findViewById(R.id.btn);
             final Button dummyBT = (Button) dialog.findViewById(R.id.btndummy);
			
             // Ten seconds ticking each second: the placeholder shows whole seconds left, e.g.
             // 7400 ms shows "Wait for: 7". onFinish then reveals OK and removes the placeholder.
             new CountDownTimer(10000, 1000)
	 			{
	 				@Override
	 				public void onTick(long millisUntilFinished) {
	 					dummyBT.setText("Wait for: "+millisUntilFinished / 1000);
	 				}

	 				@Override
	 				public void onFinish() {
	 					okBT.setVisibility(View.VISIBLE);
	 					dummyBT.setVisibility(View.GONE);
	 				}
	 			}.start();

	 			// Each click builds a new interstitial and listener, so repeated clicks start
	 			// separate loads, and each can trigger its own request.
	 			okBT.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
					interstitialAd=new InterstitialAd(Stage151.this);
		 			interstitialAd.setAdUnitId(fullscreenAdId);
		 			interstitialAd.loadAd(adRequest);
		 			// In this listener, b forwards to c, so either callback sends the mode 0
		 			// request; d does nothing.
		 			interstitialAd.setAdListener(new AdListener () {

						@Override
						public void a() {
							// Shows the ad only if it has finished loading, see
							// showInterstitialAd.
							showInterstitialAd();
						}

						@Override
						public void b() {
							c();
							
						}

						@Override
						public void d() {
							
							
						}

						@Override
						public void c() {
							
							// Raw AsyncTask: execute passes an empty String array, which
							// doInBackground casts back to String[]. doRequest ignores it.
							requestTask=new AsyncTask() {

								@Override
								protected Object doInBackground(Object[] params) {
									
									return doRequest((String[]) params);
								}

								@Override
								protected void onPostExecute(Object result) {
									
									handleResponse((String) result);
								}

								@Override
								protected void onPreExecute() {
									
									super.onPreExecute();
									// Runs on the UI thread before the background work; the
									// spinner cannot be cancelled and stays until handleResponse
									// dismisses it.
									progressDialog=new ProgressDialog(Stage151.this,R.style.StyledDialog);
									progressDialog.setIndeterminate(true);
									progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
								    progressDialog.setCancelable(false);
								    progressDialog.show();		
								}
								
								// Posts the stage-clear form and returns the whole body, with a
								// newline appended after each line. It returns null on any
								// IOException, including timeouts and HTTP error statuses, which
								// getInputStream reports that way.
								protected String doRequest(String... params) {
							         URL url=null;
							         HttpURLConnection conn=null;
							         BufferedWriter writer=null;
							         BufferedReader reader=null;
							         String jsonResponse=null;
							         try {
							         url=new URL("https://www.game-server.example/api/");
							 		 conn=(HttpURLConnection)url.openConnection();
							         // A read over 10 s or a connect over 15 s throws IOException,
							         // so the method returns null.
							         conn.setReadTimeout(10000); // milliseconds
							         conn.setConnectTimeout(15000); // milliseconds
							         conn.setRequestMethod("POST");
							         conn.setDoInput(true);
							         conn.setDoOutput(true);
						
							         // Uri.Builder encodes the fields, e.g. uid abc gives
							         // action=clearstages&uid=abc&mode=0&stage=151, sent as the
							         // POST body. The next-stage path differs only by mode=1.
							         Uri.Builder builder=new Uri.Builder()
							 		.appendQueryParameter("action","clearstages")
							 		.appendQueryParameter("uid",userId)
							 		.appendQueryParameter("mode","0")
							 		.appendQueryParameter("stage","151");
							         
							         String query=builder.build().getEncodedQuery();
							         
							         // Opening the output stream and writing the query sends the
							         // request; the response is read only after the flush.
							         OutputStream os=conn.getOutputStream();
							         writer=new BufferedWriter(new OutputStreamWriter(os,"UTF-8"));
							        
							         writer.write(query);
							         writer.flush();
									
							    	reader=new BufferedReader(new InputStreamReader(conn.getInputStream()));
						 	   
						 	        StringBuilder builder2=new StringBuilder();
						 		    String line=null;
						 	    // readLine strips line terminators, so one is re-added; the JSON
						 	    // parser ignores the extra whitespace.
						 	    while((line=reader.readLine())!=null){
						 		    builder2.append(line);
						 		    builder2.append("\n");
						 	    }
						 		   jsonResponse=builder2.toString();
							    
							    }
							     catch (IOException e) {
									e.printStackTrace();
								}
							     finally {
							         // Each resource is closed on its own, so a failed close does
							         // not skip the others or the disconnect.
							         if(writer!=null) {
							             try { writer.close(); } catch (IOException e) { e.printStackTrace(); }
							         }
							         if(reader!=null) {
							             try { reader.close(); } catch (IOException e) { e.printStackTrace(); }
							         }
							         if(conn!=null) conn.disconnect();
							     }
							    return jsonResponse;
							}
								
								// Runs on the UI thread with doRequest's result. A null result
								// only shows a toast, leaving the clear dialog open for another
								// try. status, data and stagestatus are required; a missing one
								// throws JSONException and shows the error toast, while stagetime
								// is optional.
								protected void handleResponse(String result)
								{
									JSONObject obj;
									try {
										progressDialog.dismiss();
										if(result==null)
										{
											Toast.makeText(Stage151.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
											return;
										}
										obj = new JSONObject(result); 
								
										
										
										                         String status = obj.getString("status");
									                             String data = obj.getString("data");
									                             String stagestatus=obj.getString("stagestatus");
									                             String stagetime=null;
									                             if(obj.has("stagetime"))
									                             stagetime=obj.getString("stagetime");
									                             
									                             if(obj.getString("status")!=null)
									                             {
									                            	 // On status 1, data holds a second JSON object
									                            	 // encoded as a string, which is parsed and its four
									                            	 // fields saved. Any other status skips saving and
									                            	 // goes straight to Stage152.
									                            	 if(Integer.parseInt(status)==1)
									                            	 {
									                            		JSONObject obj_data=new JSONObject(data);
									                                    String amount=obj_data.getString("amount");
									                                    String total_coin=obj_data.getString("total_coin");
									                                    String clearstage=obj_data.getString("clearstage");
									                                    String skipstage=obj_data.getString("skipstage");
									                                    
							                                            final Editor edit = getSharedPreferences("play2earn.SHARED_PREFS",MODE_PRIVATE).edit();
							                                            edit.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
							                                            edit.putString("play2earn.SHARED_PREFS.TOTAL_COIN", total_coin);
							                                            edit.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
							                                            edit.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
							                                            edit.apply();
							                                           
							                            	        	// stagestatus 1 moves on to Stage152. Otherwise
							                            	        	// stagetime is saved as REMTIME and the player
							                            	        	// returns to Main_Menu. If stagetime was absent,
							                            	        	// null is stored, which the Editor treats as
							                            	        	// removing the key.
							                            	        	if(Integer.parseInt(stagestatus)==1)
																		{
									                            		   Intent i=new Intent(Stage151.this, com.drasadex.swappy.STAGES.Stage152.class);
																		   // The dialog is dismissed before leaving so it is
																		   // not left attached to a finishing activity; finish
																		   // removes this stage from the back stack.
																		   dialog.dismiss();
																		   startActivity(i);
																		   finish();
																		}
									                            	   else
														               {
									                                       final Editor edit_new = getSharedPreferences("play2earn.SHARED_PREFS",MODE_PRIVATE).edit();
									                                       edit_new.putString("play2earn.SHARED_PREFS.REMTIME", stagetime);
									                                       edit_new.apply();
									                                       Intent i=new Intent(Stage151.this, Main_Menu.class);
																		   dialog.dismiss();
																		   startActivity(i);
																		   finish();
									                            	   }
									                            	 }
									                            	 else
														              {
									                            		  Intent i=new Intent(Stage151.this, com.drasadex.swappy.STAGES.Stage152.class);
																		  dialog.dismiss();
																		  startActivity(i);
																		  finish();
														               }
									                     }
									} catch (JSONException e) {
									
										e.printStackTrace();
										Toast.makeText(Stage151.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
									}
								}
					};
					
					requestTask.execute(new String[0]);

						}
		 	    	  
		 			});
                 
                 }
			});
			 // Applied after show(), when the dialog window has been created, so the dialog fills
			 // the screen width.
			 dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
			@Override
			public void onStepsChanged(int steps) {
				
				stepText.setText(""+steps);
			}

			@Override
			public void onGameOver() {
			
				// The game-over dialog cannot be cancelled either; its only button dismisses it
				// and asks the view to restart the level.
				final Dialog dialog = new Dialog(Stage151.this);
			    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                
                Button finishBT = (Button) dialog.findViewById(R.id.btn);
                finishBT.setOnClickListener(new android.view.View.OnClickListener(){
         		public void onClick(View v) {
         			 dialog.dismiss();
         			 jigsawView.restartLevel();
         		  }});
         	
               dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			
			}
		});
		
		// Unlike the menu icon, this returns to Main_Menu and finishes the stage.
		menuButton = (ImageView) findViewById(R.id.menuButton);
		menuButton.setOnClickListener(new View.OnClickListener()
		{
				     
			@Override
			public void onClick(View arg0)
			{
		         Intent i = new Intent(Stage151.this, Main_Menu.class);
				 startActivity(i);
				 finish();
			}
		});

		resetButton = (ImageView) findViewById(R.id.resetButton);
		resetButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
					// Calls resetLevel, a different method from the restartLevel used after game
					// over.
					jigsawView.resetLevel();
			}
		});
		
		nextStageButton=(ImageView) this.findViewById(R.id.nextstage);
		nextStageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				// The same ad flow as the clear dialog, but the request is gated on adWatched and
				// sent with mode=1.
				interstitialAd=new InterstitialAd(Stage151.this);
	 			interstitialAd.setAdUnitId(fullscreenAdId);
	 			interstitialAd.loadAd(adRequest);
	 			interstitialAd.setAdListener(new AdListener () {

					@Override
					public void a() {
						showInterstitialAd();
					}

					// b marks "no" and d marks "yes"; c sends the request only if d ran more
					// recently than b.
					@Override
					public void b() {
						
						adWatched="no";
					}

					@Override
					public void d() {
						
						adWatched="yes";
					}

					@Override
					public void c() {
						
						
						if(adWatched.equals("yes"))
						{
						
						requestTask=new AsyncTask() {

							@Override
							protected Object doInBackground(Object[] params) {
								
								return doRequest((String[]) params);
							}

							@Override
							protected void onPostExecute(Object result) {
								
								handleResponse((String) result);
							}

							@Override
							protected void onPreExecute() {
								
								super.onPreExecute();
								progressDialog=new ProgressDialog(Stage151.this,R.style.StyledDialog);
								progressDialog.setIndeterminate(true);
								progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
							    progressDialog.setCancelable(false);
							    progressDialog.show();		
							}
							
							protected String doRequest(String... params) {
						         URL url=null;
						         HttpURLConnection conn=null;
						         BufferedWriter writer=null;
						         BufferedReader reader=null;
						         String jsonResponse=null;
						         try {
						         url=new URL("https://www.game-server.example/api/");
						 		 conn=(HttpURLConnection)url.openConnection();
						         conn.setReadTimeout(10000); // milliseconds
						         conn.setConnectTimeout(15000); // milliseconds
						         conn.setRequestMethod("POST");
						         conn.setDoInput(true);
						         conn.setDoOutput(true);
					
						         Uri.Builder builder=new Uri.Builder()
						 		.appendQueryParameter("action","clearstages")
						 		.appendQueryParameter("uid",userId)
						 		.appendQueryParameter("mode","1")
						 		.appendQueryParameter("stage","151");
						         
						         String query=builder.build().getEncodedQuery();
						         
						         OutputStream os=conn.getOutputStream();
						         writer=new BufferedWriter(new OutputStreamWriter(os,"UTF-8"));
						        
						         writer.write(query);
						         writer.flush();
								
						    	reader=new BufferedReader(new InputStreamReader(conn.getInputStream()));
					 	   
					 	        StringBuilder builder2=new StringBuilder();
					 		    String line=null;
					 	    while((line=reader.readLine())!=null){
					 		    builder2.append(line);
					 		    builder2.append("\n");
					 	    }
					 		   jsonResponse=builder2.toString();
						    
						    }
						     catch (IOException e) {
								e.printStackTrace();
							}
						     finally {
						         if(writer!=null) {
						             try { writer.close(); } catch (IOException e) { e.printStackTrace(); }
						         }
						         if(reader!=null) {
						             try { reader.close(); } catch (IOException e) { e.printStackTrace(); }
						         }
						         if(conn!=null) conn.disconnect();
						     }
						    return jsonResponse;
						}
							
							// Same parsing and routing as the clear-dialog handler, except that no
							// dialog is dismissed and TOTAL_COIN is not written.
							protected void handleResponse(String result)
							{
								JSONObject obj;
								try {
									progressDialog.dismiss();
									if(result==null)
									{
										Toast.makeText(Stage151.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
										return;
									}
									obj = new JSONObject(result); 
							
									String status = obj.getString("status");
									String data = obj.getString("data");
									String stagestatus=obj.getString("stagestatus");
									String stagetime=null;
									if(obj.has("stagetime"))
									stagetime=obj.getString("stagetime");
							                   
									if(obj.getString("status")!=null)
									{
										 if(Integer.parseInt(status)==1)
									     {
											 JSONObject obj_data=new JSONObject(data);
						                     String amount=obj_data.getString("amount");
						                     // total_coin must still be present, because getString
						                     // throws otherwise, but its value is not stored here.
						                     obj_data.getString("total_coin");
						                     String clearstage=obj_data.getString("clearstage");
						                     String skipstage=obj_data.getString("skipstage");
						                     
				                             final Editor edit = getSharedPreferences("play2earn.SHARED_PREFS",MODE_PRIVATE).edit();
				                             edit.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
				                             edit.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
				                             edit.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
				                             edit.apply();
				                            
			                            	   if(Integer.parseInt(stagestatus)==1)
											   {
				                            		// No dialog is open on this path, so the activity
				                            		// simply moves on and finishes.
				                            		Intent i=new Intent(Stage151.this, com.drasadex.swappy.STAGES.Stage152.class);
											   		startActivity(i);
											   		finish();
											    }
			                            	   else
								               {
			                                       final Editor edit_new = getSharedPreferences("play2earn.SHARED_PREFS",MODE_PRIVATE).edit();
			                                       edit_new.putString("play2earn.SHARED_PREFS.REMTIME", stagetime);
			                                       edit_new.apply();
			                                       Intent i=new Intent(Stage151.this, Main_Menu.class);
											   	   startActivity(i);
											   	   finish();
			                            	   }
									     }
									    else
								        {
									       Intent i=new Intent(Stage151.this, com.drasadex.swappy.STAGES.Stage152.class);
											startActivity(i);
											finish();
										}
                               }
							} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(Stage151.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
							}
							}
							};
									
							requestTask.execute(new String[0]);

								}
					    	   
					}});
			}
		});
		
		// First-launch check: the flag is written before the intro is shown, so the intro does not
		// reappear even if the activity is recreated while it is open.
		if(openApp.equals(""))
		{
			
			Editor ed=getSharedPreferences("play2earn.SHARED_PREFS",MODE_PRIVATE).edit();
			ed.putString("play2earn.SHARED_PREFS.OPEN_APP","yes");
			ed.apply();
			 
			 final Dialog dialog = new Dialog(Stage151.this);
			 dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			 dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
             dialog.setContentView(R.layout.intro);
             dialog.setCanceledOnTouchOutside(false);
             dialog.setCancelable(false);
             dialog.show();
             
             ImageView finishBT = (ImageView) dialog.findViewById(R.id.btn);
             finishBT.setOnClickListener(new android.view.View.OnClickListener(){
      		public void onClick(View v) {
      			 dialog.dismiss();
      			
      		  }});
      	
            // The intro fills the whole screen, while the other dialogs use full width and wrap
            // their height.
            dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		// The settings item is consumed without any action; other items go to the default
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
		// Lets the puzzle view suspend its own work while the activity is not in the foreground.
		jigsawView.pause();
	}	
	
	@Override
	protected void onResume()
	{
		super.onResume();
		jigsawView.resume();
	}
	
	/**
	 * Has no effect if the latest interstitial has not finished loading; nothing retries the show
	 * later.
	 */
	private void showInterstitialAd() {
	    if (interstitialAd.isLoaded()) {
	      interstitialAd.show();
	    }
	  }
}
