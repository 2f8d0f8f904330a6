/*
 * Runs puzzle stage 126. It reads the user id, the balance and the ad unit ids from shared
 * preferences, shows a bottom banner, and passes the puzzle view's time, step, game-over and
 * solved events to the screen. After a solve, a dialog hides its real button behind a ten-second
 * countdown. Pressing that button loads an interstitial whose listener posts a clearstages request
 * with mode 0, while the next-stage button posts mode 1 only when adChoice is "yes". Both replies
 * are parsed, stored in the same preferences, and lead to Stage127 or Main_Menu.
 */
package com.drasadex.swappy.STAGES;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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
import com.drasadex.swappy.view13.Stage_126Image;
import com.drasadex.swappy.view13.JigsawListener;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen for one stage. Its fields are filled in onCreate, and the anonymous listeners and
 * tasks created there read them later.
 */
public class Stage126 extends Activity {
	
	/**
	 * Created in each request's onPreExecute and dismissed first thing in handleResponse or
	 * handleResponse2, so each request both opens and closes it.
	 */
	private ProgressDialog progressDialog;
	private SharedPreferences prefs;
	/**
	 * Holds the latest request task and is replaced on every request, so only the newest task is
	 * reachable from here.
	 */
	AsyncTask<String, String, String> requestTask;
	
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.stage126_screen);
	// The file name here must match the one written in handleResponse, handleResponse2 and the
	// first-run block. Each read falls back to an empty string when its key has never been stored.
	prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
    // An empty value means the intro dialog has not yet been shown. The check at the end of
    // onCreate depends on this.
    openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
    userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
    signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
    bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
    fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
	
    
    jigsawView = (Stage_126Image) findViewById(R.id.jigsawLayout);
	levelText = (TextView) findViewById(R.id.level);
	stepText = (TextView) findViewById(R.id.step);
	timeText = (TextView) findViewById(R.id.time);
	earnedText = (TextView) findViewById(R.id.earned);
	
	menuIcon = (ImageView) findViewById(R.id.menu); 
	// Shows the stored amount text exactly as saved; handleResponse replaces it after a successful
	// clear.
	earnedText.setText(signupAmount);
	levelText.setText("126");
	
	//ADLOAD
    RelativeLayout openAdLayout = (RelativeLayout)findViewById(R.id.adMobView);
    AdView adView = new AdView(Stage126.this);
    adView.setAdSize(AdSize.g);
    adView.setAdUnitId(bottomAdId);
    openAdLayout.addView(adView);
    // Kept in a field so the interstitials built on later clicks reuse this same request.
    adRequest = new AdRequest.Builder()
    .build();
    adView.loadAd(adRequest);
	
   
	menuIcon.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Opens DialogActivity on top of this screen without finishing it, so going back
			// returns to the running puzzle.
			Intent in=new Intent(Stage126.this,DialogActivity.class);
			startActivity(in);
			
		}
	});
	
	jigsawView.setImageListener(new JigsawListener() {
		
		@Override
		public void onTimeChanged(int time) {
			// The empty-string prefix turns the int into text; setText(int) would instead treat it
			// as a resource id.
			timeText.setText(""+time);
			
		}
		
		@Override
		public void onStepChanged(int step) {
			stepText.setText(""+step);
			
		}
		
		@Override
		public void onGameOver() {
			// Not cancellable by back or outside touch, so its button is the only way out. That
			// button dismisses the dialog and restarts the puzzle.
			final Dialog dialog = new Dialog(Stage126.this);
    		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
    			    Color.TRANSPARENT));
    		dialog.setContentView(R.layout.gameover);
    		dialog.setCanceledOnTouchOutside(false);
    		dialog.setCancelable(false);
    		dialog.show();
    		
    		Button button= (Button) dialog.findViewById(R.id.btn);
    		button.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					jigsawView.restartGame();
					
				}
			});
    		 
    		
    		// Called after show(): the width fills the screen and the height wraps the layout.
    		dialog.getWindow().setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT,
    		  android.view.WindowManager.LayoutParams.WRAP_CONTENT);
			
		}
		
		@Override
		public void onPuzzleSolved() {
			final Dialog dialog = new Dialog(Stage126.this);
    		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
    			    Color.TRANSPARENT));
    		dialog.setContentView(R.layout.cleargame);
    		dialog.setCanceledOnTouchOutside(false);
    		dialog.setCancelable(false);
    		dialog.show();
    		
    		// btn and btndummy are swapped by dummyDidalog when its countdown ends, so btn cannot
    		// be pressed for the first ten seconds.
    		final Button button= (Button) dialog.findViewById(R.id.btn);
    		final Button button2= (Button) dialog.findViewById(R.id.btndummy);
    		dummyDidalog(button,button2);
    		button.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A new interstitial is built on every press. Its listener is attached after
					// loadAd, so it only hears the load events that come after that call.
					interstitial = new InterstitialAd(Stage126.this);
	                // Insert the Ad Unit ID
	                interstitial.setAdUnitId(fullscreenAdId);
	                interstitial.loadAd(adRequest);

	                // Prepare an Interstitial Ad Listener
	                interstitial.setAdListener(new AdListener() {
	                    @Override
	                    public void c() {
	                    	requestTask = new AsyncTask<String, String, String>() {

		        	        	@Override
		        	        	protected void onPreExecute() {
		        	        		super.onPreExecute();
		        	        		// Not cancellable, so the player waits until handleResponse
		        	        		// dismisses it.
		        	        		progressDialog = new ProgressDialog(Stage126.this, R.style.StyledDialog);
		        	        	    progressDialog.setIndeterminate(true);
		        	        	    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
		        	        	    progressDialog.setCancelable(false);
		        	        	    progressDialog.show();
		        	        	}
		        	            @Override
		        	            protected String doInBackground(String... params) {
		        	            	HttpURLConnection conn = null;
		        	            	BufferedWriter writer = null;
		        	            	BufferedReader reader = null;
		        	        		try {
		        	        			String link = "https://www.stage-server.example/api/";  
		        	        		    URL url = new URL(link);

		        	        		    conn = (HttpURLConnection) url.openConnection();
		        	        		    // Waits up to 15 s to connect and 10 s per read before an
		        	        		    // IOException ends the request.
		        	        		    conn.setReadTimeout(10000);
		        	        		    conn.setConnectTimeout(15000);
		        	        		    conn.setRequestMethod("POST");
		        	        		    conn.setDoInput(true);
		        	        		    conn.setDoOutput(true);

		        	        		    // Uri.Builder is used only to form-encode the POST body.
		        	        		    // getEncodedQuery gives
		        	        		    // action=clearstages&uid=<id>&mode=0&stage=126, with the
		        	        		    // uid percent-escaped.
		        	        		    Uri.Builder builder = new Uri.Builder()
		        	        		    .appendQueryParameter("action", "clearstages")
		        	        		    .appendQueryParameter("uid", userId)
		        	     				.appendQueryParameter("mode", "0")
		        	        		    .appendQueryParameter("stage", "126");
		        	        		    String query = builder.build().getEncodedQuery();

		        	        		    OutputStream os = conn.getOutputStream();
		        	        		    writer = new BufferedWriter(
		        	        		            new OutputStreamWriter(os, "UTF-8"));
		        	        		    writer.write(query);
		        	        		    writer.flush();

		        	        		    // Reading the input stream finishes the exchange. Lines
		        	        		    // are joined with "\n", so a one-line reply comes back
		        	        		    // with a trailing newline, which JSONObject accepts.
		        	        		    reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		        	        	        StringBuilder sb = new StringBuilder();
		        	        	        String line = null;

		        	        	        while ((line = reader.readLine()) != null) {  
		        	        	            sb.append(line).append("\n");  
		        	        	        } 

		        	        	        return sb.toString(); 
		        	        		 } catch (IOException e) {
		        	        		        // A connection, timeout or write failure ends here and
		        	        		        // the method returns null.
		        	        		        // HttpURLConnection.getInputStream also throws for
		        	        		        // error status codes, so those end here too.
		        	        		        e.printStackTrace();
		        	        		    } finally {
		        	        		        // Runs on success and on failure alike. closeQuietly
		        	        		        // skips streams that were never opened, and the
		        	        		        // connection is released last.
		        	        		        closeQuietly(writer);
		        	        		        closeQuietly(reader);
		        	        		        if (conn != null)
		        	        		            conn.disconnect();
		        	        		    }
		        	        		return null;
		        	        }

		        	            @Override
		        	            protected void onPostExecute(String result) {
		        	            	// handleResponse calls finish() on every successful parse
		        	            	// path. The clear dialog is therefore dismissed only when the
		        	            	// activity is leaving, and it stays open after a failed
		        	            	// request.
		        	            	handleResponse(result);
		        	            	if (isFinishing()) {
		        	            		dialog.dismiss();
		        	            	}
		        	            }
		        	        };
		        	        
		        	        requestTask.execute();
	                    }

						@Override
						public void b() {
							c();
						}

						@Override
						public void a() {
							// Shows the ad only if it has finished loading, as checked in
							// showInterstitial.
							showInterstitial();
						}

						@Override
						public void d() {
						}
	                });
				}
			});
    		 
    		
    		dialog.getWindow().setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT,
    		  android.view.WindowManager.LayoutParams.WRAP_CONTENT); 
			
		}
	});
	
	// Unlike menuIcon, this opens Main_Menu and finishes the stage, so the puzzle is not kept on
	// the back stack.
	menuButton = (ImageView) findViewById(R.id.menuButton);
    menuButton.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent in = new Intent(Stage126.this, Main_Menu.class);
			startActivity(in);
			Stage126.this.finish();
			
		}
	});
    
    resetButton = (ImageView) findViewById(R.id.resetButton);
    resetButton.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Resets the puzzle in place; no request or dialog is involved.
			jigsawView.reset();
			
		}
	});
    
    nextStageButton = (ImageView) findViewById(R.id.nextstage);
    nextStageButton.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			interstitial = new InterstitialAd(Stage126.this);
            // Insert the Ad Unit ID
            interstitial.setAdUnitId(fullscreenAdId);
            interstitial.loadAd(adRequest);

            // Prepare an Interstitial Ad Listener
            interstitial.setAdListener(new AdListener() {
                @Override
                public void c() {
			        // adChoice is set only by the b override ("no") and the d override ("yes"), so
			        // the mode-1 request runs only after d has fired for this interstitial.
			        if (adChoice.equals("yes")) {
			        	requestTask = new AsyncTask<String, String, String>() {

	        	        	@Override
	        	        	protected void onPreExecute() {
	        	        		super.onPreExecute();
	        	        		progressDialog = new ProgressDialog(Stage126.this, R.style.StyledDialog);
	        	        	    progressDialog.setIndeterminate(true);
	        	        	    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
	        	        	    progressDialog.setCancelable(false);
	        	        	    progressDialog.show();
	        	        	}
	        	            @Override
	        	            protected String doInBackground(String... params) {
	        	            	HttpURLConnection conn = null;
	        	            	BufferedWriter writer = null;
	        	            	BufferedReader reader = null;
	        	        		try {
	        	        			String link = "https://www.stage-server.example/api/";  
	        	        		    URL url = new URL(link);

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
	        	        		    .appendQueryParameter("stage", "126");
	        	        		    String query = builder.build().getEncodedQuery();

	        	        		    OutputStream os = conn.getOutputStream();
	        	        		    writer = new BufferedWriter(
	        	        		            new OutputStreamWriter(os, "UTF-8"));
	        	        		    writer.write(query);
	        	        		    writer.flush();

	        	        		    reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
	        	        	        StringBuilder sb = new StringBuilder();
	        	        	        String line = null;

	        	        	        while ((line = reader.readLine()) != null) {  
	        	        	            sb.append(line).append("\n");  
	        	        	        } 

	        	        	        return sb.toString(); 
	        	        		 } catch (IOException e) {
	        	        		        e.printStackTrace();
	        	        		    } finally {
	        	        		        closeQuietly(writer);
	        	        		        closeQuietly(reader);
	        	        		        if (conn != null)
	        	        		            conn.disconnect();
	        	        		    }
	        	        		return null;
	        	        }

	        	            @Override
	        	            protected void onPostExecute(String result) {
	        	            	// Unlike the clear path, this does not dismiss any dialog here,
	        	            	// since no dialog is open on this path.
	        	            	handleResponse2(result);
	        	            }
	        	        };
	        	        
	        	        requestTask.execute();
			        }
                }

				@Override
				public void b() {
					adChoice = "no";
				}

				@Override
				public void a() {
					showInterstitial();
				}

				@Override
				public void d() {
					adChoice = "yes";
				}
        });
	 }
	});
    
    // Runs only on the first visit. The flag is saved before the intro is shown, so it is saved
    // even if the app closes while the intro is still open.
    if(openApp.equals("")){
        Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
     	  editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
     	  editor.apply();
        final Dialog dialog = new Dialog(Stage126.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
			    Color.TRANSPARENT));
		dialog.setContentView(R.layout.intro);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
		ImageView img= (ImageView) dialog.findViewById(R.id.btn);
		img.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();	
			}
		});
		
		// The intro covers the whole screen, unlike the game-over and clear dialogs, which wrap
		// their height.
		dialog.getWindow().setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT,
		  android.view.WindowManager.LayoutParams.MATCH_PARENT); //FILL SCREEN
	}
    

}
InterstitialAd interstitial;
/**
 * Stays null until one of the listener overrides sets it to "no" or "yes".
 */
String adChoice;
private Stage_126Image jigsawView;
private ImageView nextStageButton;
private ImageView resetButton;
private ImageView menuButton;
private TextView earnedText;
String openApp;
String userId;
String signupAmount;
String bottomAdId;
String fullscreenAdId;

private TextView timeText;

private TextView stepText;

private TextView levelText;

ImageView menuIcon;
AdRequest adRequest;

@Override
public boolean onCreateOptionsMenu(Menu menu) {
	// Adds the shared main menu to the action bar; returning true lets it show.
	getMenuInflater().inflate(R.menu.menu_main, menu);
	return true;
}

@Override
public boolean onOptionsItemSelected(MenuItem item) {
	int id = item.getItemId();
	// The settings item is handled with no action, and every other item goes to the default
	// handling.
	if (id == R.id.action_settings) {
		return true;
	}
	return super.onOptionsItemSelected(item);
}
private void dummyDidalog(final Button button,
		final Button button2) {

    // Runs for 10000 ms and ticks every 1000 ms. The label uses integer division, so 9500 ms left
    // shows "Wait for: 9".
    new CountDownTimer(10000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            button2.setText("Wait for: " +millisUntilFinished/1000);
        }

        @Override
        public void onFinish() {
        	// When the time is up, the real button appears and the countdown button is removed
        	// from the layout, freeing its space.
        	button.setVisibility(View.VISIBLE);
        	button2.setVisibility(View.GONE);
        }
     }.start();
	
}
/**
 * Parses the reply to the mode-0 clear request. status, data and stagestatus must all be present,
 * or JSONException shows the toast; stagetime is optional. With status 1, the nested data values
 * are saved and the player moves to Stage127 or, if stagestatus is not 1, to Main_Menu. Any other
 * numeric status goes straight to Stage127 and saves nothing.
 */
protected void handleResponse(String result){
	try{
		// Dismissed before anything else, so the spinner closes on the null and bad-JSON paths as
		// well.
		progressDialog.dismiss();
		// the request failed and left no response to parse
		if(result == null){
			Toast.makeText(Stage126.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
			return;
		}
		JSONObject jobj = new JSONObject(result);
		String s=jobj.getString("status");
		String data=jobj.getString("data");
		String stagestatus=jobj.getString("stagestatus");
		// Stays null when the key is absent. Writing null with putString removes REMTIME rather
		// than storing a value.
		String stagetime = null;
		if(jobj.has("stagetime"))
		   stagetime=jobj.getString("stagetime");
		if(jobj.getString("status")!=null){
			if(Integer.parseInt(s)==1)
			{
				// getString returns a nested object as its JSON text, so data parses here whether
				// the server sent it as an object or as an escaped string.
				JSONObject	jobj_next =	new JSONObject(data);
				String newamount=jobj_next.getString("amount");
				String total_coin=jobj_next.getString("total_coin");
				String stageclear = jobj_next.getString("clearstage");
				String stageskipped=jobj_next.getString("skipstage");
				
				Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
				editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", newamount);
				editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", total_coin);
				editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", stageskipped);
				editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", stageclear);
			  	editor.apply();
			  	// A stagestatus of 1 moves on to the next stage. Any other value stores the
			  	// remaining time and returns to the menu.
			  	if(Integer.parseInt(stagestatus)==1)
			  	{
			  		Intent in=new Intent(Stage126.this,Stage127.class);
					startActivity(in);
					finish();
			  	}
			  	else{
			  		Editor editor2 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
			  		editor2.putString("play2earn.SHARED_PREFS.REMTIME", stagetime);
			  		editor2.apply();
			  		Intent in=new Intent(Stage126.this,Main_Menu.class);
					startActivity(in);
					finish();
			  	}
			}
			else
			{
				Intent in=new Intent(Stage126.this,Stage127.class);
				startActivity(in);
				finish();
			}
		}
	
	}catch(JSONException ex)
	{
		ex.printStackTrace();
		Toast.makeText(Stage126.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
	}
}
/**
 * Works like handleResponse for the mode-1 request, except that it does not store total_coin.
 */
protected void handleResponse2(String result){
	try{
		progressDialog.dismiss();
		// the request failed and left no response to parse
		if(result == null){
			Toast.makeText(Stage126.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
			return;
		}
		JSONObject jobj = new JSONObject(result);
		String s=jobj.getString("status");
		String data=jobj.getString("data");
		String stagestatus=jobj.getString("stagestatus");
		String stagetime = null;
		if(jobj.has("stagetime"))
		   stagetime=jobj.getString("stagetime");
		if(jobj.getString("status")!=null){
			if(Integer.parseInt(s)==1)
			{
				JSONObject	jobj_next =	new JSONObject(data);
				String newamount=jobj_next.getString("amount");
				// The value is read only so that a reply missing total_coin fails with
				// JSONException, just as in handleResponse.
				jobj_next.getString("total_coin");
				String stageclear=jobj_next.getString("clearstage");
				String stageskipped=jobj_next.getString("skipstage");
				
				Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
				editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", newamount);
				editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", stageskipped);
				editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", stageclear);
			  	editor.apply();
			  	if(Integer.parseInt(stagestatus)==1)
			  	{
			  		Intent in=new Intent(Stage126.this,Stage127.class);
					startActivity(in);
					finish();
			  	}
			  	else{
			  		Editor editor2 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
			  		editor2.putString("play2earn.SHARED_PREFS.REMTIME", stagetime);
			  		editor2.apply();
			  		Intent in=new Intent(Stage126.this,Main_Menu.class);
					startActivity(in);
					finish();
			  	}
			}
			else
			{
				Intent in=new Intent(Stage126.this,Stage127.class);
				startActivity(in);
				finish();
			}
		}
	
	}catch(JSONException ex)
	{
		ex.printStackTrace();
		Toast.makeText(Stage126.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
	}
}

@Override
protected void onPause() {
	super.onPause();
	// Forwards the pause to the puzzle view, whose own code manages the timer it reports through
	// onTimeChanged.
	jigsawView.pause();
}
@Override
protected void onResume() {
	super.onResume();
	jigsawView.resume();
}
/**
 * Does nothing on null, and prints and swallows close failures, so the finally blocks always go on
 * to disconnect.
 */
private static void closeQuietly(Closeable c) {
	if (c == null)
		return;
	try {
		c.close();
	} catch (IOException e) {
		e.printStackTrace();
	}
}
private void showInterstitial() {
    // If the ad has not loaded yet, nothing is shown and nothing is retried.
    if (interstitial.isLoaded()) {
       interstitial.show();
    }
}
}
