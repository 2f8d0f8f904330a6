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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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
import com.drasadex.swappy.view15.Stage_144Image;
import com.drasadex.swappy.view15.GameEventListener;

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

public class Stage144 extends Activity {

    InterstitialAd interstitialAd;
    AdRequest adRequest;
    String adWatched;
    String openApp;

    String userId,signupAmount;
    ImageView menuIcon;
    String fullscreenAdId,bottomAdId;
    AsyncTask<String, String, String> requestTask;
    private ProgressDialog progressDialog;
    private SharedPreferences prefs;
    private TextView levelText, stepText, timeText, earnedText;
    /**
     * Graphic moves layout.
     */
    private Stage_144Image jigsawLayout;
    /**
     * Menu button of the operation.
     */
    private ImageView menuButton;
    /**
     * Reset button.
     */
    private ImageView resetButton;

    private ImageView nextButton;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage144_screen);
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
        openApp=prefs.getString("play2earn.SHARED_PREFS.OPEN_APP","");
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID","");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT","");
        bottomAdId=prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM","");
        fullscreenAdId=prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN","");
        // find the view
        jigsawLayout = (Stage_144Image) findViewById(R.id.jigsawLayout);
        // Find the corresponding label view
        levelText = (TextView) findViewById(R.id.level);
        stepText = (TextView) findViewById(R.id.step);
        timeText = (TextView) findViewById(R.id.time);
        earnedText = (TextView) findViewById(R.id.earned);
        menuIcon = (ImageView) findViewById(R.id.menu);

        earnedText.setText(signupAmount);
        levelText.setText("144");


        /***
         *
         *
         * Google AdMob Banner
         *
         *
         */
        View adContainerView = findViewById(R.id.adMobView);
        AdView adMobView = new AdView(this);
        adMobView.setAdSize(AdSize.g);
        adMobView.setAdUnitId(bottomAdId);
        ((RelativeLayout) adContainerView).addView(adMobView);
        adRequest = new AdRequest.Builder().build();
        adMobView.loadAd(adRequest);
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Stage144.this, DialogActivity.class);
                startActivity(intent);
            }
        });


        /**
         * Game monitoring
         */
        jigsawLayout.setImageListener(new GameEventListener() {

            /**
             * Solve jigsaw puzzle monitoring
             */
            @Override
            public void onPuzzleSolved() {
                final Dialog dialog = new Dialog(Stage144.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                final Button b = (Button) dialog.findViewById(R.id.btn);
                final Button btndummy = (Button) dialog.findViewById(R.id.btndummy);
                new CountDownTimer(10000, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        btndummy.setText("Wait for: "+ millisUntilFinished/1000);
                    }
                    @Override
                    public void onFinish() {
                        b.setVisibility(View.VISIBLE);
                        btndummy.setVisibility(View.GONE);
                    }
                }.start();
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        interstitialAd=new InterstitialAd(Stage144.this);
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        interstitialAd.loadAd(adRequest);
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void a() {
                                showInterstitial();
                            }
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
                                if (adWatched.equals("yes")){
                                    requestTask = new AsyncTask<String, String, String>(){

                                        @Override
                                        protected void onPreExecute() {
                                            super.onPreExecute();
                                            progressDialog = new ProgressDialog(Stage144.this, R.style.StyledDialog);
                                            progressDialog.setIndeterminate(true);
                                            progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                            progressDialog.setCancelable(false);
                                            progressDialog.show();
                                        }
                                        @Override
                                        protected String doInBackground(String... params) {
                                            HttpURLConnection conn = null;
                                            try {

                                                conn = (HttpURLConnection) new URL("https://www.game-server.example/swappy/").openConnection();
                                                conn.setReadTimeout(10000);
                                                conn.setConnectTimeout(15000);
                                                conn.setRequestMethod("POST");
                                                conn.setDoInput(true);
                                                conn.setDoOutput(true);

                                                Uri.Builder builder = new Uri.Builder()
                                                        .appendQueryParameter("action", "clearstages")
                                                        .appendQueryParameter("uid", userId)
                                                        .appendQueryParameter("mode", "0")
                                                        .appendQueryParameter("stage", "144");
                                                String query = builder.build().getEncodedQuery();

                                                OutputStream os = conn.getOutputStream();
                                                BufferedWriter writer = new BufferedWriter(
                                                        new OutputStreamWriter(os, "UTF-8"));
                                                writer.write(query);
                                                writer.flush();
                                                writer.close();

                                                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                                StringBuilder sb = new StringBuilder();
                                                String line;
                                                // Read Server Response
                                                while ((line = in.readLine()) != null) {
                                                    // Append server response in string
                                                    sb.append(line).append("\n");
                                                }
                                                in.close();
                                                return sb.toString();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            } finally {
                                                if (conn != null) {
                                                    conn.disconnect();
                                                }
                                            }
                                            return null;
                                        }

                                        @Override
                                        protected void onPostExecute(String response) {
                                            handleResponse(response);
                                        }

                                        protected void handleResponse(String response) {
                                            try {
                                                progressDialog.dismiss();
                                                // No response when the request failed
                                                if (response == null) {
                                                    Toast.makeText(Stage144.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                                    return;
                                                }
                                                JSONObject jsonObject = new JSONObject(response);
                                                String status_code = jsonObject.getString("status");
                                                String data = jsonObject.getString("data");
                                                String stagestatus = jsonObject.getString("stagestatus");
                                                String stagetime = null;
                                                if(jsonObject.has("stagetime")) {
                                                    stagetime = jsonObject.getString("stagetime");
                                                }
                                                if(jsonObject.getString("status") != null) {
                                                    int code = Integer.parseInt(status_code);
                                                    if (code==1){
                                                        JSONObject dataObj = new JSONObject(data);
                                                        String amount = dataObj.getString("amount");
                                                        String total_coin = dataObj.getString("total_coin");
                                                        String clearstage = dataObj.getString("clearstage");
                                                        String skipstage = dataObj.getString("skipstage");

                                                        SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                        editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                        editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", total_coin);
                                                        editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
                                                        editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
                                                        editor.apply();
                                                        int stageStatus = Integer.parseInt(stagestatus);
                                                        if (stageStatus==1){
                                                            Intent intent = new Intent(Stage144.this, Stage145.class);
                                                            dialog.dismiss();
                                                            startActivity(intent);
                                                            finish();
                                                        }else {
                                                            SharedPreferences.Editor editor5 =getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                            editor5.putString("play2earn.SHARED_PREFS.REMTIME", stagetime);
                                                            editor5.apply();
                                                            Intent intent = new Intent(Stage144.this, Main_Menu.class);
                                                            dialog.dismiss();
                                                            startActivity(intent);
                                                            finish();
                                                        }

                                                    }else {
                                                        Intent intent = new Intent(Stage144.this, Stage145.class);
                                                        dialog.dismiss();
                                                        startActivity(intent);
                                                        finish();
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                Toast.makeText(Stage144.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    };
                                    requestTask.execute();
                                }
                            }

                        });
                    }
                });
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            /**
             * The number of steps of change monitoring
             */
            @Override
            public void onStepChanged(int step) {
                stepText.setText(step + "");
            }

            /**
             * Map time change monitoring
             */
            @Override
            public void onTimeChanged(int time) {
                timeText.setText(time + "");
            }

            /**
             * Game over monitoring
             */
            @Override
            public void onGameOver() {
                final Dialog dialog = new Dialog(Stage144.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                Button b = (Button) dialog.findViewById(R.id.btn);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    dialog.dismiss();
                    jigsawLayout.restart();
                    }
                });
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });

        menuButton= (ImageView) findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Stage144.this, Main_Menu.class);
                startActivity(intent);
                finish();
            }
        });
        resetButton = (ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                jigsawLayout.reset();
            }
        });

        nextButton=(ImageView) findViewById(R.id.nextstage);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interstitialAd=new InterstitialAd(Stage144.this);
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void a() {
                        showInterstitial();
                    }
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
                        if (adWatched.equals("yes")){
                            requestTask = new AsyncTask<String, String, String>(){

                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    progressDialog = new ProgressDialog(Stage144.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }
                                @Override
                                protected String doInBackground(String... params) {
                                    HttpURLConnection conn = null;
                                    try {

                                        conn = (HttpURLConnection) new URL("https://www.game-server.example/swappy/").openConnection();
                                        conn.setReadTimeout(10000);
                                        conn.setConnectTimeout(15000);
                                        conn.setRequestMethod("POST");
                                        conn.setDoInput(true);
                                        conn.setDoOutput(true);

                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", userId)
                                                .appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage", "144");
                                        String query = builder.build().getEncodedQuery();

                                        OutputStream os = conn.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(
                                                new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(query);
                                        writer.flush();
                                        writer.close();

                                        BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                        StringBuilder sb = new StringBuilder();
                                        String line;
                                        // Read Server Response
                                        while ((line = in.readLine()) != null) {
                                            // Append server response in string
                                            sb.append(line).append("\n");
                                        }
                                        in.close();
                                        return sb.toString();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (conn != null) {
                                            conn.disconnect();
                                        }
                                    }
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(String response) {
                                    handleResponse(response);
                                }

                                protected void handleResponse(String response) {
                                    try {
                                        progressDialog.dismiss();
                                        // No response when the request failed
                                        if (response == null) {
                                            Toast.makeText(Stage144.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        JSONObject jsonObject = new JSONObject(response);
                                        String status_code = jsonObject.getString("status");
                                        String data = jsonObject.getString("data");
                                        String stagestatus = jsonObject.getString("stagestatus");
                                        String stagetime = null;
                                        if(jsonObject.has("stagetime")) {
                                            stagetime = jsonObject.getString("stagetime");
                                        }
                                        if(jsonObject.getString("status") != null) {
                                            int code = Integer.parseInt(status_code);
                                            if (code==1){
                                                JSONObject dataObj = new JSONObject(data);
                                                String amount = dataObj.getString("amount");
                                                dataObj.getString("total_coin");
                                                String clearstage = dataObj.getString("clearstage");
                                                String skipstage = dataObj.getString("skipstage");

                                                SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
                                                editor.apply();
                                                int stageStatus = Integer.parseInt(stagestatus);
                                                if (stageStatus==1){
                                                    Intent intent = new Intent(Stage144.this, Stage145.class);
                                                    startActivity(intent);
                                                    finish();
                                                }else {
                                                    SharedPreferences.Editor editor4 =getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    editor4.putString("play2earn.SHARED_PREFS.REMTIME", stagetime);
                                                    editor4.apply();
                                                    Intent intent = new Intent(Stage144.this, Main_Menu.class);
                                                    startActivity(intent);
                                                    finish();
                                                }

                                            }else {
                                                Intent intent = new Intent(Stage144.this, Stage145.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(Stage144.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };
                            requestTask.execute();
                        }
                    }

                });
            }
        });

        /****
         *
         *
         *
         * Intro Screen
         *
         *
         *
         */
        if (openApp.equals("")) {
            SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
            editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editor.apply();
            final Dialog dialog = new Dialog(Stage144.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.intro);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
            ImageView b = (ImageView) dialog.findViewById(R.id.btn);
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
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
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        jigsawLayout.pause();
    }
    @Override
    protected void onResume() {
        super.onResume();
        jigsawLayout.resume();

    }
    private void showInterstitial() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
