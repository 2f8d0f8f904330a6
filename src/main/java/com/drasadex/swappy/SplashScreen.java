/*
 * Decides at launch whether to show an update prompt or move on, by asking the backend for the
 * latest version code and comparing it with the installed one. On API 19 and above, checkNetwork
 * puts the request behind a connectivity check with a retry dialog; below 19 the request starts at
 * once. When no update is needed, a delay passes and then the saved user id routes to
 * Login_Activity or Main_Menu, so routing happens only after a successful response.
 */
package com.drasadex.swappy;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.drasadex.swappy.ExtraFiles.Main_Menu;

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

public class SplashScreen extends Activity {

    /**
     * Milliseconds the handler waits after a current-version response before routing; 3000 gives 3
     * seconds.
     */
    private static int splashDelay = 3000;
    private SharedPreferences prefs;
    String userId;
    private ProgressDialog progressDialog;
    /**
     * currentVersionCode is the installed package's versionCode, read just before the task starts;
     * latestVersionCode comes from the response.
     */
    int currentVersionCode, latestVersionCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);

        if(Build.VERSION.SDK_INT >= 19) {

            checkNetwork();

        }else{

            try {
                // The task starts only if the lookup succeeds; a NameNotFoundException leaves the
                // splash idle.
                currentVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                new VersionCheckTask().execute(new String[0]);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * A connected Wi-Fi or mobile network starts the version check, while any other active network
     * type does nothing and leaves the splash showing. With no network, a full-screen dialog
     * offers retry, which reruns this method over the open dialog, or OK, which finishes and ends
     * the process.
     */
    public final void checkNetwork() {
        ConnectivityManager cm =
                (ConnectivityManager) SplashScreen.this.getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null;
        if (isConnected) {
            boolean isWiFi = activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
            boolean isMobile = activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE;
            if (isWiFi || isMobile) {
                try {
                    currentVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                    new VersionCheckTask().execute(new String[0]);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } else {
            final Dialog dialog = new Dialog(SplashScreen.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.nointernet);
            // Back or an outside touch closes the dialog and leaves the splash idle with no
            // request running.
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.show();

            Button retry = (Button) dialog.findViewById(R.id.btn);
            Button ok = (Button) dialog.findViewById(R.id.btnok);

            retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkNetwork();
                }
            });


            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    System.exit(0);
                }
            });


            dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        }
    }


    /**
     * Same worker-thread request and main-thread handler pattern as the login tasks, posting only
     * action updateversion.
     */
    private class VersionCheckTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {

            String response = this.sendRequest((String[]) params);
            return response;
        }

        @Override
        protected void onPostExecute(Object output) {

            String response = (String) output;
            handleResponse(response);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The spinner is created and styled but not shown by this task; handleResponse still
            // dismisses it.
            progressDialog = new ProgressDialog(SplashScreen.this, R.style.StyledDialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
        }

        protected String sendRequest(String... param) {
            try {

                URL url = new URL("https://www.backend.example/swappy/");
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setReadTimeout(10000);
                connection.setConnectTimeout(15000); // 15 secs
                connection.setRequestMethod("POST");
                connection.setDoInput(true);
                connection.setDoOutput(true);

                Uri.Builder uri = new Uri.Builder()
                        .appendQueryParameter("action", "updateversion");

                String request = uri.build().getEncodedQuery();

                OutputStream outputStream = connection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                bufferedWriter.write(request);
                bufferedWriter.flush();

                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

                StringBuilder result = new StringBuilder();

                String line = "";

                while ((line = bufferedReader.readLine()) != null) {
                    result.append(line).append("\n");
                }

                return result.toString();

            } catch (IOException e) {
                e.printStackTrace();
            }
            // A null result makes handleResponse return early, so the app stays on the splash.
            return null;
        }

        protected void handleResponse(String response) {
            try {
                progressDialog.dismiss();
                // request failed, nothing to parse
                if (response == null) {
                    return;
                }
                JSONObject json = new JSONObject(response);

                // A missing or non-integer version_code throws JSONException, caught below, which
                // also leaves the splash on screen.
                latestVersionCode = json.getInt("version_code");

                // Only a strictly lower installed code prompts an update: installed 5 against 7
                // shows the dialog, while 7 against 7, or 8 against 7, takes the delayed route.
                if (currentVersionCode < latestVersionCode) {
                    final Dialog updateDialog = new Dialog(SplashScreen.this);
                    updateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    updateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    updateDialog.setContentView(R.layout.versionupdate);
                    updateDialog.setCanceledOnTouchOutside(true);
                    updateDialog.setCancelable(true);
                    updateDialog.show();

                    ImageView install;
                    install = (ImageView) updateDialog.findViewById(R.id.btn);

                    install.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            updateDialog.dismiss();
                            // The activity finishes and its task moves to the back before the view
                            // intent opens the store page for this package name.
                            finish();
                            moveTaskToBack(true);
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                        }
                    });

                    updateDialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);

                } else {

                    // The Handler is created in onPostExecute on the main thread, so the Runnable
                    // runs there after splashDelay.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // This method will be executed once the timer is over

                            prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
                            // The empty default means no stored U_ID, which Login_Activity writes
                            // after a successful sign-up; empty routes to login, anything else to
                            // Main_Menu.
                            userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");

                            // close this activity
                            if (userId.equals("")) {
                                Intent i = new Intent(SplashScreen.this, Login_Activity.class);
                                // Closing all the Activities
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                                // Finishing removes the splash, so going back from the next screen
                                // does not return to it.
                                finish();
                            } else {
                                Intent i = new Intent(SplashScreen.this, Main_Menu.class);
                                // Closing all the Activities
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                                finish();
                            }

                        }

                    }, splashDelay);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
