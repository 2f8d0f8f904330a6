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
import com.drasadex.swappy.view1.Stage_3Image;
import com.drasadex.swappy.view1.StageEventHandler;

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

public class Stage3 extends Activity {
    InterstitialAd interstitialAd;
    AdRequest adRequest;

    String adWatched, openApp, userId, signupAmount, fullscreenAdId, bottomAdId;
    private SharedPreferences prefs;
    AsyncTask<String, String, String> submitTask;
    private Stage_3Image jigsawLayout;
    private TextView levelText;
    private TextView stepText;
    private TextView timeText;
    private TextView earnedText;
    ImageView menuView;
    private ImageView menuButton, resetButton, nextStageButton;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage3_screen);
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
        openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        jigsawLayout = (Stage_3Image) findViewById(R.id.jigsawLayout);
        levelText = (TextView) findViewById(R.id.level);
        stepText = (TextView) findViewById(R.id.step);
        timeText = (TextView) findViewById(R.id.time);
        earnedText = (TextView) findViewById(R.id.earned);
        menuView = (ImageView) findViewById(R.id.menu);
        earnedText.setText(signupAmount);
        levelText.setText("03");
        View adContainer = findViewById(R.id.adMobView);
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.g);
        mAdView.setAdUnitId(bottomAdId);
        ((RelativeLayout) adContainer).addView(mAdView);
        adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Stage3.this, DialogActivity.class);
                startActivity(i);
            }
        });
        jigsawLayout.setImageListener(new StageEventHandler() {
            @Override
            public void onComplete() {
                final Dialog clearDialog = new Dialog(Stage3.this);
                clearDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                clearDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                        Color.TRANSPARENT));
                clearDialog.setContentView(R.layout.cleargame);
                clearDialog.setCanceledOnTouchOutside(false);
                clearDialog.setCancelable(false);
                clearDialog.show();
                final Button nextButton;
                nextButton = (Button) clearDialog.findViewById(R.id.btn);
                final Button button1;
                button1 = (Button) clearDialog.findViewById(R.id.btndummy);
                // The continue button only appears after the countdown
                new CountDownTimer(10000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        button1.setText("Wait for: " + millisUntilFinished / 1000);
                    }
                    public void onFinish() {
                        nextButton.setVisibility(View.VISIBLE);
                        button1.setVisibility(View.GONE);
                    }
                }.start();
                nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        interstitialAd = new InterstitialAd(Stage3.this);
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        interstitialAd.loadAd(adRequest);
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void a() {
                                showInterstitialAd();
                            }
                            @Override
                            public void b() {
                                LayoutInflater inflater = getLayoutInflater();
                                View layout = inflater.inflate(R.layout.toast_file_red,
                                        (ViewGroup) findViewById(R.id.toast_layout_root));
                                TextView text = (TextView) layout.findViewById(R.id.text);
                                text.setText(" CLICK on this ad to unlock next level");
                                Toast toast = new Toast(getApplicationContext());
                                toast.setGravity(Gravity.FILL, 0, 0);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(layout);
                                toast.show();
                                adWatched = "no";
                            }
                            @Override
                            public void d() {
                                adWatched="yes";
                            }
                            @Override
                            public void c() {
                                if(adWatched.equals("yes")) {
                                    submitTask = new AsyncTask<String, String, String>() {
                                        @Override
                                        protected void onPreExecute() {
                                            super.onPreExecute();
                                            progressDialog = new ProgressDialog(Stage3.this, R.style.StyledDialog);
                                            progressDialog.setIndeterminate(true);
                                            progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                            progressDialog.setCancelable(false);
                                            progressDialog.show();
                                        }
                                        @Override
                                        protected String doInBackground(String... strings) {
                                            HttpURLConnection conn = null;
                                            try {
                                                URL url = new URL("https://www.stage-server.example/swappy/");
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
                                                        .appendQueryParameter("stage", "3");
                                                String query = builder.build().getEncodedQuery();
                                                OutputStream os = conn.getOutputStream();
                                                BufferedWriter writer = new BufferedWriter(
                                                        new OutputStreamWriter(os, "UTF-8"));
                                                writer.write(query);
                                                writer.flush();
                                                writer.close();
                                                BufferedReader in = new BufferedReader(new InputStreamReader(
                                                        conn.getInputStream()));
                                                StringBuilder sb = new StringBuilder();
                                                String line;
                                                while ((line = in.readLine()) != null) {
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
                                        protected void onPostExecute(String s) {
                                            try {
                                                progressDialog.dismiss();
                                                if (s == null) {
                                                    Toast.makeText(Stage3.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                                    return;
                                                }
                                                JSONObject jsonObject = new JSONObject(s);
                                                String status = jsonObject.getString("status");
                                                String data = jsonObject.getString("data");
                                                String stagestatus = jsonObject.getString("stagestatus");
                                                String stagetime=null;
                                                if(jsonObject.has("stagetime")){
                                                    stagetime=jsonObject.getString("stagetime");
                                                }
                                                if (jsonObject.getString("status") != null) {
                                                    if (Integer.parseInt(status) == 1) {
                                                        JSONObject jsonData = new JSONObject(data);
                                                        String amount = jsonData.getString("amount");
                                                        String totalcoin = jsonData.getString("total_coin");
                                                        String stage_clear = jsonData.getString("clearstage");
                                                        String stage_skip = jsonData.getString("skipstage");
                                                        SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                        editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                        editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", totalcoin);
                                                        editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", stage_skip);
                                                        editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", stage_clear);
                                                        editor.apply();
                                                        if(Integer.parseInt(stagestatus) ==1){
                                                            Intent intent = new Intent(Stage3.this, Stage4.class);
                                                            clearDialog.dismiss();
                                                            startActivity(intent);
                                                            finish();
                                                        }
                                                        else{
                                                            SharedPreferences.Editor editor5 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                            editor5.putString("play2earn.SHARED_PREFS.REMTIME", stagetime);
                                                            editor5.apply();
                                                            Intent intent = new Intent(Stage3.this, Main_Menu.class);
                                                            clearDialog.dismiss();
                                                            startActivity(intent);
                                                            finish();
                                                        }
                                                    } else {
                                                        Intent intent = new Intent(Stage3.this, Stage4.class);
                                                        clearDialog.dismiss();
                                                        startActivity(intent);
                                                        finish();
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                Toast.makeText(Stage3.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    };
                                    submitTask.execute();
                                }
                            }
                        });
                    }
                });
                clearDialog.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

            }

            @Override
            public void onMove(int steps) {
                stepText.setText(steps + "");
            }

            @Override
            public void onTick(int time) {
                timeText.setText(time + "");
            }

            @Override
            public void onTimeout() {
                final Dialog dialogj = new Dialog(Stage3.this);
                dialogj.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogj.getWindow().setBackgroundDrawable(new ColorDrawable(
                        Color.TRANSPARENT));
                dialogj.setContentView(R.layout.gameover);
                dialogj.setCanceledOnTouchOutside(false);
                dialogj.setCancelable(false);
                dialogj.show();
                Button btnyes;
                btnyes = (Button) dialogj.findViewById(R.id.btn);
                btnyes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogj.dismiss();
                        jigsawLayout.replayLevel();
                    }
                });

                dialogj.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });
        menuButton = (ImageView) findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Stage3.this, Main_Menu.class);
                startActivity(intent);
                finish();
            }
        });
        resetButton = (ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jigsawLayout.resetLevel();
            }
        });
        nextStageButton = (ImageView) findViewById(R.id.nextstage);
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interstitialAd = new InterstitialAd(Stage3.this);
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
                        adWatched="yes";
                    }
                    @Override
                    public void c() {
                        if(adWatched.equals("yes")) {
                            submitTask = new AsyncTask<String, String, String>() {
                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    progressDialog = new ProgressDialog(Stage3.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }
                                @Override
                                protected String doInBackground(String... strings) {
                                    HttpURLConnection conn = null;
                                    try {
                                        URL url = new URL("https://www.stage-server.example/swappy/");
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
                                                .appendQueryParameter("stage", "3");
                                        String query = builder.build().getEncodedQuery();
                                        OutputStream os = conn.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(
                                                new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(query);
                                        writer.flush();
                                        writer.close();
                                        BufferedReader in = new BufferedReader(new InputStreamReader(
                                                conn.getInputStream()));
                                        StringBuilder sb = new StringBuilder();
                                        String line;
                                        while ((line = in.readLine()) != null) {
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
                                protected void onPostExecute(String s) {
                                    try {
                                        progressDialog.dismiss();
                                        if (s == null) {
                                            Toast.makeText(Stage3.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        JSONObject jsonObject = new JSONObject(s);
                                        String status = jsonObject.getString("status");
                                        String data = jsonObject.getString("data");
                                        String stagestatus = jsonObject.getString("stagestatus");
                                        String stagetime=null;
                                        if(jsonObject.has("stagetime")){
                                            stagetime=jsonObject.getString("stagetime");
                                        }
                                        if (jsonObject.getString("status") != null) {
                                            if (Integer.parseInt(status) == 1) {
                                                JSONObject jsonData = new JSONObject(data);
                                                String amount = jsonData.getString("amount");
                                                jsonData.getString("total_coin");
                                                String stage_clear = jsonData.getString("clearstage");
                                                String stage_skip = jsonData.getString("skipstage");
                                                SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", stage_skip);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", stage_clear);
                                                editor.apply();
                                                if(Integer.parseInt(stagestatus) ==1){
                                                    Intent intent = new Intent(Stage3.this, Stage4.class);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                                else{
                                                    SharedPreferences.Editor editor5 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    editor5.putString("play2earn.SHARED_PREFS.REMTIME", stagetime);
                                                    editor5.apply();
                                                    Intent intent = new Intent(Stage3.this, Main_Menu.class);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            } else {
                                                Intent intent = new Intent(Stage3.this, Stage4.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(Stage3.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };
                            submitTask.execute();
                        }
                    }
                });
            }
        });
        // First launch: show the intro once
        if(openApp.equals("")){
            SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
            editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editor.apply();
            final Dialog introDialog = new Dialog(Stage3.this);
            introDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            introDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
            introDialog.setContentView(R.layout.intro);
            introDialog.setCanceledOnTouchOutside(false);
            introDialog.setCancelable(false);
            introDialog.show();
            ImageView btnyes;
            btnyes = (ImageView) introDialog.findViewById(R.id.btn);
            btnyes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    introDialog.dismiss();
                }
            });
            introDialog.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT);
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
        jigsawLayout.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        jigsawLayout.resume();
    }

    private void showInterstitialAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
