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
import com.drasadex.swappy.view12.Stage_120Image;
import com.drasadex.swappy.view12.StageTickListener;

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

public class Stage120 extends Activity {
	String openApp, userId, signupAmount, fullscreenAdId, bottomAdId, adWatched;
 	InterstitialAd interstitialAd;
 	AdRequest adRequest;
   AsyncTask<String, String, String> stageTask;
  private ProgressDialog progressDialog;
  private SharedPreferences prefs;
  private Stage_120Image jigsawView;
  private TextView levelText, stepText, timeText, earnedText;
  ImageView menuView;
  private ImageView menuButton, resetButton, nextStageButton;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.stage120_screen);

    prefs =
		    getSharedPreferences("play2earn.SHARED_PREFS",
		                         Context.MODE_PRIVATE);

    openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
    userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
    signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
    bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
    fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");

    jigsawView = (Stage_120Image) findViewById(R.id.jigsawLayout);
    levelText = (TextView) findViewById(R.id.level);
    stepText = (TextView) findViewById(R.id.step);
    timeText = (TextView) findViewById(R.id.time);
    earnedText = (TextView) findViewById(R.id.earned);
    menuView = (ImageView) findViewById(R.id.menu);

    earnedText.setText(signupAmount);
    levelText.setText("120");


    final View v = findViewById(R.id.adMobView);
    final RelativeLayout bannerContainer = (RelativeLayout) v;
    AdView adView = new AdView(this);
    adView.setAdSize(AdSize.g);
    adView.setAdUnitId(bottomAdId);
    bannerContainer.addView(adView);
    adRequest =
		    new AdRequest.Builder().build();
    adView.loadAd(adRequest);

    menuView.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		    Intent dialog = new Intent(Stage120.this, DialogActivity.class);
		    startActivity(dialog);
	    }
    });

    jigsawView.setImageListener(new StageTickListener() {

      @Override
      public void onSecondsTick(int secsLeft) {
          timeText.setText(secsLeft + "");
      }

      @Override
      public void onMoveChanged(int numOfMoves) {
          stepText.setText(numOfMoves + "");
      }

      @Override
      public void onTimeUp() {
        final Dialog dialog = new Dialog(Stage120.this);
        // no title bar
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(
            new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.gameover);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        Button btn = (Button ) dialog.findViewById (R.id.btn);
        btn.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
			        dialog.dismiss();
			        jigsawView.replayLevel();

	        }
        });
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                 WindowManager.LayoutParams.WRAP_CONTENT);
      }

      @Override
      public void onComplete() {
        final Dialog dialog = new Dialog(Stage120.this);
        // no title bar
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(
            new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.cleargame);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

	      final Button btn = (Button ) dialog.findViewById (R.id.btn);
	      Button btndummy = (Button ) dialog.findViewById (R.id.btndummy);

	      new CountDownTimer(10000, 1000) {

		      public void onTick(long millisUntilFinished) {
			      btndummy.setText("Wait for: " + millisUntilFinished / 1000);
		      }

		      public void onFinish() {
			      btn.setVisibility(View.VISIBLE);
			      btndummy.setVisibility(View.GONE);
		      }
	      }.start();


        btn.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
		        interstitialAd = new InterstitialAd(Stage120.this);
		        interstitialAd.setAdUnitId(fullscreenAdId);
		        interstitialAd.loadAd(adRequest);
		        interstitialAd.setAdListener(new AdListener() {
			        @Override
			        public void a() {
				        showInterstitialAd();
			        }

			        @Override
			        public void b() {
				        adWatched = "no";
			        }

			        @Override
			        public void d() {
				        adWatched = "yes";
			        }

			        @Override
			        public void c() {
				        if (adWatched.equals("yes")) {
					        stageTask = new AsyncTask<String, String, String>() {
						        protected void onPreExecute() {
							        super.onPreExecute();
							        progressDialog = new ProgressDialog(Stage120.this, R.style.StyledDialog);
							        progressDialog.setIndeterminate(true);
							        progressDialog.setIndeterminateDrawable(getResources().getDrawable(
									        R.drawable.progressbar));
							        progressDialog.setCancelable(false);
							        progressDialog.show();
						        }

						        @Override
						        protected String doInBackground(String... strings) {
							        return requestClearStages(strings);
						        }

						        protected String requestClearStages(String... strings) {
							        String line;
							        StringBuilder responseOutput = null;
							        URL url;
							        HttpURLConnection connection = null;
							        try {
								        url = new URL("https://api.example/game/");
								        connection = (HttpURLConnection) url.openConnection();
								        connection.setReadTimeout(10000);
								        connection.setConnectTimeout(15000);
								        connection.setRequestMethod("POST");
								        connection.setDoInput(true);
								        connection.setDoOutput(true);
								        Uri.Builder builder = new Uri.Builder().appendQueryParameter("action", "clearstages")
										        .appendQueryParameter("uid", userId).appendQueryParameter("mode", "0")
										        .appendQueryParameter("stage", "120");
								        String query = builder.build().getEncodedQuery();
								        OutputStream os = connection.getOutputStream();
								        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
								        writer.write(query);
								        writer.flush();
								        writer.close();
								        responseOutput = new StringBuilder();
								        BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
								        while ((line = br.readLine()) != null) {
									        responseOutput.append(line);
									        responseOutput.append("\n");
								        }
								        br.close();

							        } catch (IOException e) {
								        e.printStackTrace();
								        return null;
							        } finally {
								        if (connection != null) {
									        connection.disconnect();
								        }
							        }
							        return responseOutput.toString();
						        }

						        @Override
						        protected void onPostExecute(String result) {
							        handleResponse(result);
						        }

						        protected void handleResponse(String result) {
							        String status = null, data = null, amount = null, total_coin = null, clearstage = null, skipstage = null;
							        String stageStatus = null, remtime = null;

							        try {
								        progressDialog.dismiss();
								        // the request failed, nothing to parse
								        if (result == null) {
									        Toast.makeText(Stage120.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
									        return;
								        }
								        JSONObject jsonObj = new JSONObject(result);

								        status = jsonObj.getString("status");
								        data = jsonObj.getString("data");
								        stageStatus = jsonObj.getString("stagestatus");
								        if (jsonObj.has("stagetime")) {
									        remtime = jsonObj.getString("stagetime");
								        }
								        if (jsonObj.getString("status") != null) {
									        if (Integer.parseInt(status) == 1) {
										        JSONObject dataObj = new JSONObject(data);
										        amount = dataObj.getString("amount");
										        total_coin = dataObj.getString("total_coin");
										        clearstage = dataObj.getString("clearstage");
										        skipstage = dataObj.getString("skipstage");
										        //Save data
										        SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
										        editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
										        editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", total_coin);
										        editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
										        editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
										        editor.apply();

										        if (Integer.parseInt(stageStatus) == 1) {
											        Intent i = new Intent(Stage120.this, Stage121.class);
											        dialog.dismiss();
											        startActivity(i);
											        finish();
										        } else {
											        SharedPreferences.Editor editor_t = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
											        editor_t.putString("play2earn.SHARED_PREFS.REMTIME", remtime);
											        editor_t.apply();
											        Intent i = new Intent(Stage120.this, Main_Menu.class);
											        dialog.dismiss();
											        startActivity(i);
											        finish();
										        }
									        } else {
										        Intent i = new Intent(Stage120.this, Stage121.class);
										        dialog.dismiss();
										        startActivity(i);
										        finish();
									        }
								        }
							        } catch (JSONException e) {
								        e.printStackTrace();
								        Toast.makeText(Stage120.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
							        }
						        }
					        };

					        stageTask.execute();
				        }
			        }

		        });

	        }
        });
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                 WindowManager.LayoutParams.WRAP_CONTENT);

      }

    });

    menuButton = (ImageView) findViewById(R.id.menuButton);
    menuButton.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		    Intent i = new Intent(Stage120.this, Main_Menu.class);
		    startActivity(i);
		    finish();
	    }
    });

    resetButton = (ImageView) findViewById(R.id.resetButton);
    resetButton.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		    jigsawView.restart();
	    }
    });

    nextStageButton = (ImageView) findViewById(R.id.nextstage);
    nextStageButton.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		    interstitialAd = new InterstitialAd(Stage120.this);
		    interstitialAd.setAdUnitId(fullscreenAdId);
		    interstitialAd.loadAd(adRequest);
		    interstitialAd.setAdListener(new AdListener() {
			    @Override
			    public void a() {
				    showInterstitialAd();
			    }

			    @Override
			    public void b() {
				    adWatched = "no";
			    }

			    @Override
			    public void d() {
				    adWatched = "yes";
			    }

			    @Override
			    public void c() {
				    if (adWatched.equals("yes")) {
					    stageTask = new AsyncTask<String, String, String>() {
						    protected void onPreExecute() {
							    super.onPreExecute();
							    progressDialog = new ProgressDialog(Stage120.this, R.style.StyledDialog);
							    progressDialog.setIndeterminate(true);
							    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
							    progressDialog.setCancelable(false);
							    progressDialog.show();
						    }

						    @Override
						    protected String doInBackground(String... strings) {
							    return requestClearStages(strings);
						    }

						    protected String requestClearStages(String... strings) {
							    String line;
							    StringBuilder responseOutput = null;
							    URL url;
							    HttpURLConnection connection = null;
							    try {
								    url = new URL("https://api.example/game/");
								    connection = (HttpURLConnection) url.openConnection();
								    connection.setReadTimeout(10000);
								    connection.setConnectTimeout(15000);
								    connection.setRequestMethod("POST");
								    connection.setDoInput(true);
								    connection.setDoOutput(true);
								    Uri.Builder builder = new Uri.Builder().appendQueryParameter("action", "clearstages")
										    .appendQueryParameter("uid", userId).appendQueryParameter("mode", "1")
										    .appendQueryParameter("stage", "120");
								    String query = builder.build().getEncodedQuery();
								    OutputStream os = connection.getOutputStream();
								    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
								    writer.write(query);
								    writer.flush();
								    writer.close();
								    responseOutput = new StringBuilder();
								    BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
								    while ((line = br.readLine()) != null) {
									    responseOutput.append(line);
									    responseOutput.append("\n");
								    }
								    br.close();

							    } catch (IOException e) {
								    e.printStackTrace();
								    return null;
							    } finally {
								    if (connection != null) {
									    connection.disconnect();
								    }
							    }
							    return responseOutput.toString();
						    }

						    @Override
						    protected void onPostExecute(String result) {
							    handleResponse(result);
						    }

						    protected void handleResponse(String result) {
							    String status = null, data = null, amount = null, total_coin = null, clearstage = null, skipstage = null;
							    String stageStatus = null, remtime = null;

							    try {
								    progressDialog.dismiss();
								    // the request failed, nothing to parse
								    if (result == null) {
									    Toast.makeText(Stage120.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
									    return;
								    }
								    JSONObject jsonObj = new JSONObject(result);

								    status = jsonObj.getString("status");
								    data = jsonObj.getString("data");

								    stageStatus = jsonObj.getString("stagestatus");
								    if (jsonObj.has("stagetime")) {
									    remtime = jsonObj.getString("stagetime");
								    }
								    if (jsonObj.getString("status") != null) {
									    if (Integer.parseInt(status) == 1) {
										    JSONObject dataObj = new JSONObject(data);
										    amount = dataObj.getString("amount");
										    total_coin = dataObj.getString("total_coin");
										    clearstage = dataObj.getString("clearstage");
										    skipstage = dataObj.getString("skipstage");
										    //Save data
										    SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
										    editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
										    editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
										    editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
										    editor.apply();

										    if (Integer.parseInt(stageStatus) == 1) {
											    Intent i = new Intent(Stage120.this, Stage121.class);
											    startActivity(i);
											    finish();
										    } else {
											    SharedPreferences.Editor editor_t = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
											    editor_t.putString("play2earn.SHARED_PREFS.REMTIME", remtime);
											    editor_t.apply();

											    Intent i = new Intent(Stage120.this, Main_Menu.class);
											    startActivity(i);
											    finish();
										    }
									    } else {
										    Intent i = new Intent(Stage120.this, Stage121.class);
										    startActivity(i);
										    finish();
									    }
								    }
							    } catch (JSONException e) {
								    e.printStackTrace();
								    Toast.makeText(Stage120.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
							    }
						    }
					    };

					    stageTask.execute();

				    }

			    }
		    });

	    }
    });

    if (openApp.equals("")){
	    SharedPreferences.Editor editor =
			    getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
	    editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
			editor.apply();

	    final Dialog dialog = new Dialog(Stage120.this);
	    // no title bar
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    dialog.getWindow().setBackgroundDrawable(
			    new ColorDrawable(android.graphics.Color.TRANSPARENT));
	    dialog.setContentView(R.layout.intro);
	    dialog.setCanceledOnTouchOutside(false);
	    dialog.setCancelable(false);
	    dialog.show();
	    ImageView btn = (ImageView ) dialog.findViewById (R.id.btn);
	    btn.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
					dialog.dismiss();
		    }
	    });
	    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
			    WindowManager.LayoutParams.MATCH_PARENT);

    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.menu_main, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Handle action bar item clicks here.
    int id = item.getItemId();

    // noinspection SimplifiableIfStatement
    if (id == R.id.action_settings) {
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onPause() {
    super.onPause();
    jigsawView.pause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    jigsawView.resume();
  }

  private void showInterstitialAd() {
    if (interstitialAd.isLoaded()) {
	    interstitialAd.show();
    }
  }
}
