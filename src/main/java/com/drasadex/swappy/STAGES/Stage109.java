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
import com.drasadex.swappy.view11.ImageListener;
import com.drasadex.swappy.view11.Stage_109Image;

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

public class Stage109 extends Activity {

    private Stage_109Image jigsawView;

    private TextView levelText;
    private TextView stepText;
    private TextView timeText;
    private TextView earnedText ;
    ImageView menuView;
    private ImageView menuButtonView;
    private ImageView resetButtonView;
    private ImageView nextStageButton;

    AsyncTask<String, String, String> clearTask;
    private ProgressDialog progressDialog;

    InterstitialAd interstitialAd;
    AdRequest adRequest;
    String adWatched;

    private SharedPreferences prefs ;
    String openApp;
    String userId;
    String signupAmount;
    String fullscreenAdId;
    String bottomAdId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.stage109_screen);

        prefs = getSharedPreferences("play2earn.SHARED_PREFS",MODE_PRIVATE);
        openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP","");
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");

        jigsawView = (Stage_109Image)findViewById(R.id.jigsawLayout);
        levelText = (TextView)findViewById(R.id.level);
        stepText = (TextView)findViewById(R.id.step);
        timeText = (TextView)findViewById(R.id.time);
        earnedText = (TextView)findViewById(R.id.earned);
        menuView = (ImageView)findViewById(R.id.menu);
        earnedText.setText(signupAmount);
        levelText.setText("109");

        View adMobView = findViewById(R.id.adMobView);
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.g);
        adView.setAdUnitId(bottomAdId);
        ((RelativeLayout)adMobView).addView(adView);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Stage109.this,DialogActivity.class);
                startActivity(intent);
            }
        });

        jigsawView.setImageListener(new ImageListener() {
            @Override
            public void onSolved() {
                final Dialog dialog = new Dialog(Stage109.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                final Button confirmClear = (Button)dialog.findViewById(R.id.btn);
                final Button dummy = (Button)dialog.findViewById(R.id.btndummy);
                new CountDownTimer(10000,1000)
                {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        dummy.setText("Wait for: " + millisUntilFinished/1000);
                    }

                    @Override
                    public void onFinish() {
                        confirmClear.setVisibility(View.VISIBLE);
                        dummy.setVisibility(View.GONE);
                    }
                }.start();

                confirmClear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v)
                    {
                        interstitialAd = new InterstitialAd(Stage109.this);
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        interstitialAd.loadAd(adRequest);
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void a() {
                                showAdIfLoaded();
                            }

                            @Override
                            public void c() {
                                clearTask = new AsyncTask<String, String, String>() {
                                    @Override
                                    protected String doInBackground(String... params) {
                                        return sendClearStageRequest(params);
                                    }

                                    @Override
                                    protected void onPostExecute(String s) {
                                        handleStageResponse(s);
                                    }

                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        progressDialog = new ProgressDialog(Stage109.this,R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }

                                    protected String sendClearStageRequest(String[] params) {
                                        String urlString = "https://www.game-server.example/swappy/";

                                        HttpURLConnection httpURLConnection = null;
                                        try {
                                            URL url = new URL(urlString);
                                            httpURLConnection = (HttpURLConnection) url.openConnection();
                                            httpURLConnection.setReadTimeout(10000); /*milliseconds*/
                                            httpURLConnection.setConnectTimeout(15000);
                                            httpURLConnection.setRequestMethod("POST");
                                            httpURLConnection.setDoInput(true);
                                            httpURLConnection.setDoOutput(true);
                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid", userId)
                                                    .appendQueryParameter("mode", "0")
                                                    .appendQueryParameter("stage", "109");
                                            String query = builder.build().getEncodedQuery();
                                            OutputStream outputStream = httpURLConnection.getOutputStream();
                                            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                                            writer.write(query);
                                            writer.flush();
                                            writer.close();

                                            BufferedReader inStream = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                                            StringBuilder builder1 = new StringBuilder();
                                            String inputLine;
                                            while ((inputLine = inStream.readLine()) != null) {
                                                builder1.append(inputLine);
                                                builder1.append("\n");
                                            }
                                            inStream.close();
                                            return builder1.toString();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } finally {
                                            if (httpURLConnection != null) {
                                                httpURLConnection.disconnect();
                                            }
                                        }
                                        return null;
                                    }

                                    protected void handleStageResponse(String s) {
                                        try {
                                            progressDialog.dismiss();
                                            if (s == null) {
                                                Toast.makeText(Stage109.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            JSONObject jsonObject = new JSONObject(s);
                                            String statusString = jsonObject.getString("status");
                                            String dataString = jsonObject.getString("data");
                                            String stageStatus = jsonObject.getString("stagestatus");
                                            String stageTime = null;
                                            if(jsonObject.has("stagetime"))
                                            {
                                                stageTime = jsonObject.getString("stagetime");
                                            }

                                            if (jsonObject.getString("status") != null) {
                                                if (Integer.parseInt(statusString) == 1) {
                                                    JSONObject jobj = new JSONObject(dataString);
                                                    String amount = jobj.getString("amount");
                                                    String total_coin = jobj.getString("total_coin");
                                                    String clearstage = jobj.getString("clearstage");
                                                    String skipstage = jobj.getString("skipstage");
                                                    SharedPreferences sp = getSharedPreferences("play2earn.SHARED_PREFS",MODE_PRIVATE);
                                                    SharedPreferences.Editor spedit = sp.edit();
                                                    spedit.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT",amount);
                                                    spedit.putString("play2earn.SHARED_PREFS.TOTAL_COIN",total_coin);
                                                    spedit.putString("play2earn.SHARED_PREFS.STAGE_CLEAR",clearstage);
                                                    spedit.putString("play2earn.SHARED_PREFS.STAGE_SKIP",skipstage);
                                                    spedit.apply();

                                                    if(Integer.parseInt(stageStatus) == 1)
                                                    {
                                                        Intent intent1 = new Intent(Stage109.this, Stage110.class);
                                                        dialog.dismiss();
                                                        startActivity(intent1);
                                                        Stage109.this.finish();

                                                    }
                                                    else
                                                    {
                                                        SharedPreferences sp1 = getSharedPreferences("play2earn.SHARED_PREFS",MODE_PRIVATE);
                                                        SharedPreferences.Editor spedit1 = sp1.edit();
                                                        spedit1.putString("play2earn.SHARED_PREFS.REMTIME",stageTime);
                                                        spedit1.apply();
                                                        Intent intent1 = new Intent(Stage109.this, Main_Menu.class);
                                                        dialog.dismiss();
                                                        startActivity(intent1);
                                                        Stage109.this.finish();
                                                    }

                                                }
                                                else
                                                {
                                                    Intent intent1 = new Intent(Stage109.this, Stage110.class);
                                                    dialog.dismiss();
                                                    startActivity(intent1);
                                                    Stage109.this.finish();
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Toast.makeText(Stage109.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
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

                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onMovesChanged(int step) {
                stepText.setText(""+step);
            }

            @Override
            public void onTimeTick(int time) {
                timeText.setText(""+time);
            }

            @Override
            public void onTimeUp() {
                final Dialog dialog = new Dialog(Stage109.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                Button okay = (Button)dialog.findViewById(R.id.btn);
                okay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        jigsawView.restartGame();
                    }
                });
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        });
        menuButtonView = (ImageView)findViewById(R.id.menuButton);
        menuButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Stage109.this,Main_Menu.class);
                startActivity(intent);
                Stage109.this.finish();
            }
        });

        resetButtonView = (ImageView)findViewById(R.id.resetButton);
        resetButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jigsawView.resetGame();
            }
        });
        nextStageButton = (ImageView)findViewById(R.id.nextstage);
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interstitialAd = new InterstitialAd(Stage109.this);
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void a() {
                        showAdIfLoaded();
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
                        // The stage is skipped only when the ad callbacks marked it as watched
                        if(adWatched.equals("yes")) {
                            clearTask = new AsyncTask<String, String, String>() {
                                @Override
                                protected String doInBackground(String... params) {
                                    return sendClearStageRequest(params);
                                }

                                @Override
                                protected void onPostExecute(String s) {
                                    handleStageResponse(s);
                                }

                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    progressDialog = new ProgressDialog(Stage109.this,R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                protected String sendClearStageRequest(String[] params) {
                                    String urlString = "https://www.game-server.example/swappy/";

                                    HttpURLConnection httpURLConnection = null;
                                    try {
                                        URL url = new URL(urlString);
                                        httpURLConnection = (HttpURLConnection) url.openConnection();
                                        httpURLConnection.setReadTimeout(10000); /*milliseconds*/
                                        httpURLConnection.setConnectTimeout(15000);
                                        httpURLConnection.setRequestMethod("POST");
                                        httpURLConnection.setDoInput(true);
                                        httpURLConnection.setDoOutput(true);
                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", userId)
                                                .appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage", "109");
                                        String query = builder.build().getEncodedQuery();
                                        OutputStream outputStream = httpURLConnection.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                                        writer.write(query);
                                        writer.flush();
                                        writer.close();

                                        BufferedReader inStream = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                                        StringBuilder builder1 = new StringBuilder();
                                        String inputLine;
                                        while ((inputLine = inStream.readLine()) != null) {
                                            builder1.append(inputLine);
                                            builder1.append("\n");
                                        }
                                        inStream.close();
                                        return builder1.toString();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (httpURLConnection != null) {
                                            httpURLConnection.disconnect();
                                        }
                                    }
                                    return null;
                                }

                                protected void handleStageResponse(String s) {
                                    try {
                                        progressDialog.dismiss();
                                        if (s == null) {
                                            Toast.makeText(Stage109.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        JSONObject jsonObject = new JSONObject(s);
                                        String statusString = jsonObject.getString("status");
                                        String dataString = jsonObject.getString("data");
                                        String stageStatus = jsonObject.getString("stagestatus");
                                        String stageTime = null;
                                        if(jsonObject.has("stagetime"))
                                        {
                                            stageTime = jsonObject.getString("stagetime");
                                        }

                                        if (jsonObject.getString("status") != null) {
                                            if (Integer.parseInt(statusString) == 1) {
                                                JSONObject jobj = new JSONObject(dataString);
                                                String amount = jobj.getString("amount");
                                                jobj.getString("total_coin");
                                                String clearstage = jobj.getString("clearstage");
                                                String skipstage = jobj.getString("skipstage");
                                                SharedPreferences sp = getSharedPreferences("play2earn.SHARED_PREFS",MODE_PRIVATE);
                                                SharedPreferences.Editor spedit = sp.edit();
                                                spedit.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                spedit.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
                                                spedit.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
                                                spedit.apply();

                                                if(Integer.parseInt(stageStatus) == 1)
                                                {
                                                    Intent intent = new Intent(Stage109.this, Stage110.class);
                                                    startActivity(intent);
                                                    Stage109.this.finish();

                                                }
                                                else
                                                {
                                                    SharedPreferences sp1 = getSharedPreferences("play2earn.SHARED_PREFS",MODE_PRIVATE);
                                                    SharedPreferences.Editor spedit1 = sp1.edit();
                                                    spedit1.putString("play2earn.SHARED_PREFS.REMTIME",stageTime);
                                                    spedit1.apply();
                                                    Intent intent = new Intent(Stage109.this, Main_Menu.class);
                                                    startActivity(intent);
                                                    Stage109.this.finish();
                                                }
                                            }
                                            else
                                            {
                                                Intent intent = new Intent(Stage109.this, Stage110.class);
                                                startActivity(intent);
                                                Stage109.this.finish();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(Stage109.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };
                            clearTask.execute();
                        }
                    }
                });
            }
        });

        if(openApp.equals(""))
        {
            SharedPreferences sp = getSharedPreferences("play2earn.SHARED_PREFS",MODE_PRIVATE);
            SharedPreferences.Editor spEdit = sp.edit();
            spEdit.putString("play2earn.SHARED_PREFS.OPEN_APP","yes");
            spEdit.apply();

            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.intro);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
            ImageView okay = (ImageView)dialog.findViewById(R.id.btn);
            okay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        jigsawView.pauseGame();
    }

    @Override
    protected void onResume() {
        super.onResume();
        jigsawView.resumeGame();
    }

    private void showAdIfLoaded() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
