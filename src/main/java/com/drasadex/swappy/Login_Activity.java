/*
 * Collects a name and email on screen, checks them, then runs two background POSTs to the same
 * backend in a chain: an email check, and then a sign-up request, which follows when the check
 * returns status 0 or 1. onCreate registers the Firebase token, reads the network country and a
 * device identifier (asking for phone-state permission on API 23 and above), and wires the submit
 * button to submitForm. The fields name, email, deviceId, countryCode and deviceToken are filled
 * on the main thread before either task starts, and sendRequest reads them on a worker thread. A
 * sign-up response with status 1 or 2 is copied into the shared preferences file, and control
 * passes to Main_Menu.
 */
package com.drasadex.swappy;

import android.app.ActionBar;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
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

public class Login_Activity extends AppCompatActivity {

    EditText emailInput, nameInput;
    ImageView submitButton;
    TextView nameError, emailError, headerText;
    /**
     * Trimmed form values, copied in submitForm only after every check passes; SignUpTask and
     * CheckEmailTask read them when building the request body.
     */
    String name, email;
    TelephonyManager telephonyManager;
    /**
     * countryCode is the network country ISO from TelephonyManager. deviceId is the telephony
     * device id, or the Settings.Secure ANDROID_ID when that is null. It stays unset while the
     * permission request is pending or after it is denied.
     */
    String countryCode, deviceId;
    private SharedPreferences prefs;
    /**
     * Shared by both tasks. Each onPreExecute replaces it with a new spinner, and each
     * handleResponse dismisses it, so only the spinner of the most recently started task is
     * referenced.
     */
    private ProgressDialog progressDialog;
    /**
     * Both hold the Firebase instance token read in registerToken; deviceToken is the one sent as
     * device_token with the sign-up request.
     */
    String firebaseToken, deviceToken;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_screen);

        // Opens the preferences file that the sign-up handler writes to and that SplashScreen
        // reads U_ID from to decide whether to show this screen.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);

        // Runs before any network call, so deviceToken is already set by the time SignUpTask
        // builds its request.
        registerToken();

        //Requesting permission for reading device info
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Read regardless of permission; it is sent as the country parameter on sign-up.
        countryCode = telephonyManager.getNetworkCountryIso();

        // From API 23 on, READ_PHONE_STATE is granted at run time. The id is read here only when
        // the permission is already granted. Otherwise onRequestPermissionsResult fills it through
        // loadDeviceId after the user answers the prompt sent with request code 999.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{android.Manifest.permission.READ_PHONE_STATE}, 999);
            } else {
                //Getting Phone Details
                if (telephonyManager.getDeviceId() != null) {
                    deviceId = telephonyManager.getDeviceId();
                } else {
                    // Falls back to the secure ANDROID_ID when the telephony id is null, so
                    // deviceId still gets a value.
                    deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                }
            }
        } else {
            //Getting Phone Details
            if (telephonyManager.getDeviceId() != null) {
                // Below API 23 the permission comes with the install, so the id is read at once,
                // with the same ANDROID_ID fallback.
                deviceId = telephonyManager.getDeviceId();
            } else {
                deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        }

        nameInput = (EditText) findViewById(R.id.name);
        emailInput = (EditText) findViewById(R.id.email);
        nameError = (TextView) findViewById(R.id.error_name);
        emailError = (TextView) findViewById(R.id.error_email);
        headerText = (TextView) findViewById(R.id.text_head);
        submitButton = (ImageView) findViewById(R.id.btn);

        headerText.setText("We need this information to send you your Amazon/Xbox/Google Play Gift Cards.");

        // A click only checks the form and starts the email check; the boolean from submitForm is
        // discarded here.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForm();
            }
        });
    }


    //Loading device Id
    private void loadDeviceId() {
        // Called only after the permission prompt is accepted; it repeats the lookup from onCreate
        // with the same null fallback.
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager.getDeviceId() != null) {
            deviceId = telephonyManager.getDeviceId();
        } else {
            deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 999 with the first result granted loads the id. A denial, or any other
        // request code, shows a full-screen dialog whose button finishes this activity, so sign-up
        // cannot go on without the permission.
        if (requestCode == 999 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadDeviceId();
        } else {
            Log.d("deny", "deny");
            final Dialog dialog = new Dialog(Login_Activity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.permission_layout);
            dialog.show();

            Button finishApp = (Button) dialog.findViewById(R.id.button);

            finishApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });

            // Sized after show to fill the screen in both directions.
            dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Checks in a fixed order (empty name, empty email, then the email pattern) and stops at the
     * first failure. It shows only that field's error, focuses the field, raises the soft keyboard
     * and shakes it. For example, name "Ann" with email "ann@" passes the first two checks and
     * fails the pattern, so only emailError shows. On success both errors are hidden, the trimmed
     * values are stored and checkEmail starts the network flow. It returns true even when
     * checkEmail finds no connection.
     */
    private boolean submitForm() {
        // Trimmed local copy used only for the pattern check; it shadows the email field, which is
        // assigned further down.
        String email = emailInput.getText().toString().trim();

        // Length is taken from the raw text, so a name of only spaces passes here and is stored as
        // an empty string once trimmed.
        if (nameInput.length() == 0) {
            nameError.setVisibility(View.VISIBLE);
            emailError.setVisibility(View.GONE);
            nameError.setText("Please enter Name.");
            nameInput.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(nameInput, InputMethodManager.SHOW_IMPLICIT);
            Animation shake = AnimationUtils.loadAnimation(Login_Activity.this, R.anim.shake);
            nameInput.startAnimation(shake);
            return false;

        } else if (emailInput.length() == 0) {
            nameError.setVisibility(View.GONE);
            emailError.setVisibility(View.VISIBLE);
            emailError.setText("Please enter email address.");
            emailInput.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(emailInput, InputMethodManager.SHOW_IMPLICIT);
            Animation shake = AnimationUtils.loadAnimation(Login_Activity.this, R.anim.shake);
            emailInput.startAnimation(shake);
            return false;

        } else if (!isValidEmail(email)) {
            nameError.setVisibility(View.GONE);
            emailError.setVisibility(View.VISIBLE);
            emailError.setText("This doesn't appear to be a valid email.");
            emailInput.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(emailInput, InputMethodManager.SHOW_IMPLICIT);
            Animation shake = AnimationUtils.loadAnimation(Login_Activity.this, R.anim.shake);
            emailInput.startAnimation(shake);
            return false;
        } else {
            emailError.setVisibility(View.GONE);
            nameError.setVisibility(View.GONE);


            name = nameInput.getText().toString().trim();
            // this. is required because the local email shadows the field that the tasks read.
            this.email = emailInput.getText().toString().trim();

            checkEmail();

        }
        return true;
    }


    //Validating email
    private static boolean isValidEmail(String target) {
        // Null or empty text fails before the platform email pattern is applied; the matcher must
        // match the whole string, which is why the caller trims first.
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Starts SignUpTask and returns true only when there is an active network of type Wi-Fi or
     * mobile. An active network of any other type returns false and shows no dialog. With no
     * active network it shows the offline dialog and returns false.
     */
    public final boolean signUp() {
        ConnectivityManager cm =
                (ConnectivityManager) Login_Activity.this.getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null;
        if (isConnected) {
            boolean isWiFi = activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
            boolean isMobile = activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE;
            if (isWiFi || isMobile) {
                new SignUpTask().execute(new String[0]);
                return true;
            }
        } else {
            final Dialog dialog = new Dialog(Login_Activity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.nointernet);
            dialog.show();

            TextView txt = (TextView) dialog.findViewById(R.id.text);
            Button retry = (Button) dialog.findViewById(R.id.btn);
            Button ok = (Button) dialog.findViewById(R.id.btnok);

            txt.setText("You seems to be Offline\n" + "Check your Internet Connection.");


            // Retry calls signUp again while this dialog stays open. If still offline, another
            // dialog opens on top; if online, the task starts and this dialog stays until OK
            // dismisses it.
            retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    signUp();
                }
            });


            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // The font is loaded from the app's assets each time an offline dialog is built.
            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/JOSEFINSANS-SEMIBOLD.TTF");
            txt.setTypeface(font);
            retry.setTypeface(font);
            ok.setTypeface(font);

            dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        }
        return false;
    }

    /**
     * Same connectivity gate and offline dialog as signUp, but it launches CheckEmailTask. It is
     * the first network step after a valid form, and its retry button calls checkEmail rather than
     * signUp.
     */
    public final boolean checkEmail() {
        ConnectivityManager cm =
                (ConnectivityManager) Login_Activity.this.getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null;
        if (isConnected) {
            boolean isWiFi = activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
            boolean isMobile = activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE;
            if (isWiFi || isMobile) {
                new CheckEmailTask().execute(new String[0]);
                return true;
            }
        } else {
            final Dialog dialog = new Dialog(Login_Activity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.nointernet);
            dialog.show();

            TextView txt = (TextView) dialog.findViewById(R.id.text);
            Button retry = (Button) dialog.findViewById(R.id.btn);
            Button ok = (Button) dialog.findViewById(R.id.btnok);

            txt.setText("You seems to be Offline\n" + "Check your Internet Connection.");


            retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkEmail();
                }
            });


            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/JOSEFINSANS-SEMIBOLD.TTF");
            txt.setTypeface(font);
            retry.setTypeface(font);
            ok.setTypeface(font);

            dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        }
        return false;
    }

    /**
     * Raw AsyncTask: doInBackground runs sendRequest on a worker thread, and onPostExecute hands
     * the body, or null, to handleResponse on the main thread. The empty String array given to
     * execute is never read by sendRequest.
     */
    private class SignUpTask extends AsyncTask {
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

            // Created on the main thread before the request and not cancelable, so the user waits
            // until handleResponse dismisses it.
            progressDialog = new ProgressDialog(Login_Activity.this, R.style.StyledDialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * Posts a form-encoded body with action signup, name, email, country, device_token, and
         * the device id under the dob key. Returns the whole response with a newline after each
         * line, or null on any IOException, including a 15 s connect or 10 s read timeout.
         */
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
                        .appendQueryParameter("action", "signup")
                        .appendQueryParameter("name", name)
                        .appendQueryParameter("email", email)
                        .appendQueryParameter("dob", deviceId)
                        .appendQueryParameter("country", countryCode)
                        .appendQueryParameter("device_token", deviceToken);

                // getEncodedQuery yields percent-encoded pairs joined by & without a leading ?,
                // the body format written below.
                String request = uri.build().getEncodedQuery();

                OutputStream outputStream = connection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                bufferedWriter.write(request);
                bufferedWriter.flush();

                // Opening the input stream waits for the response; a status code of 400 or above
                // makes it throw IOException, which turns into a null result.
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
            return null;
        }

        /**
         * Dismisses the spinner first, so it closes even when the request failed. Status 1 and 2
         * both parse the nested data, copy it into preferences, open Main_Menu and finish this
         * screen. Status 0 reads message, shows nothing and leaves the user on the form, as does
         * any other status.
         */
        protected void handleResponse(String response) {
            try {
                progressDialog.dismiss();
                // request failed, nothing to parse
                if (response == null) {
                    return;
                }
                JSONObject json = new JSONObject(response);

                String status = json.getString("status");
                // Any missing key, including status or data, throws JSONException, which is caught
                // at the end and skips everything after it.
                String data = json.getString("data");
                if (json.getString("status") != null) {
                    if (Integer.parseInt(status) == 1) {
                        Intent i = new Intent(Login_Activity.this, Main_Menu.class);

                        // getString returns a nested object as its JSON text, which is why data
                        // can be parsed again here as its own object.
                        JSONObject json1 = new JSONObject(data);
                        String uid = json1.getString("uid");
                        String name = json1.getString("name");
                        String email = json1.getString("email");
                        String deviceToken = json1.getString("device_token");
                        String amount = json1.getString("amount");
                        String total_coin = json1.getString("total_coin");
                        String referral_code = json1.getString("referral");

                        // Every value is stored as a string. U_ID is what SplashScreen checks to
                        // skip this screen on the next launch, and the server's device_token
                        // overwrites the Firebase token stored by registerToken.
                        SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                        editor.putString("play2earn.SHARED_PREFS.U_ID", uid);
                        editor.putString("play2earn.SHARED_PREFS.NAME", name);
                        editor.putString("play2earn.SHARED_PREFS.EMAIL", email);
                        editor.putString("play2earn.SHARED_PREFS.DEVICE_TOKEN", deviceToken);
                        editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                        editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", total_coin);
                        editor.putString("play2earn.SHARED_PREFS.REFERRAL_CODE", referral_code);
                        // Only status 1 marks the intent with the newac extra; the status 2 path
                        // opens Main_Menu without it.
                        i.putExtra("newac", "newac");
                        // apply updates the in-memory preferences at once and writes to disk in
                        // the background, so Main_Menu sees the values right away.
                        editor.apply();


                        startActivity(i);
                        // Finishing removes the form, so going back from Main_Menu does not return
                        // here.
                        finish();

                    } else if (Integer.parseInt(status) == 0) {
                        String message = json.getString("message");
                    } else if (Integer.parseInt(status) == 2) {
                        // Same path as status 1 but without the extra, and it also stores
                        // stage_count, clearstage and skipstage. All ten keys must be present, or
                        // nothing is saved and no navigation happens.
                        Intent i = new Intent(Login_Activity.this, Main_Menu.class);

                        JSONObject json1 = new JSONObject(data);
                        String uid = json1.getString("uid");
                        String name = json1.getString("name");
                        String email = json1.getString("email");
                        String deviceToken = json1.getString("device_token");
                        String amount = json1.getString("amount");
                        String referral_code = json1.getString("referral");
                        String stage_count = json1.getString("stage_count");
                        String clearstage = json1.getString("clearstage");
                        String skipstage = json1.getString("skipstage");
                        String total_coin = json1.getString("total_coin");

                        SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                        editor.putString("play2earn.SHARED_PREFS.U_ID", uid);
                        editor.putString("play2earn.SHARED_PREFS.NAME", name);
                        editor.putString("play2earn.SHARED_PREFS.EMAIL", email);
                        editor.putString("play2earn.SHARED_PREFS.DEVICE_TOKEN", deviceToken);
                        editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                        editor.putString("play2earn.SHARED_PREFS.REFERRAL_CODE", referral_code);
                        editor.putString("play2earn.SHARED_PREFS.STAGE_COUNT", stage_count);
                        editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", total_coin);
                        editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
                        editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
                        editor.apply();


                        startActivity(i);
                        finish();

                    }
                }
            } catch (
                    JSONException e
                    )

            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same request lifecycle as SignUpTask, with a body of only action checkemail and the email.
     */
    private class CheckEmailTask extends AsyncTask {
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

            progressDialog = new ProgressDialog(Login_Activity.this, R.style.StyledDialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
            progressDialog.setCancelable(false);
            progressDialog.show();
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
                        .appendQueryParameter("action", "checkemail")
                        .appendQueryParameter("email", email);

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
            return null;
        }

        protected void handleResponse(String response) {
            try {
                // This spinner is dismissed before signUp starts its own task, so the two never
                // share the progressDialog field at the same time.
                progressDialog.dismiss();
                // request failed, nothing to parse
                if (response == null) {
                    return;
                }
                JSONObject json = new JSONObject(response);

                String status = json.getString("status");
                String data = json.getString("data");
                if (json.getString("status") != null) {
                    // Status 1 and 0 both go on to signUp, so the check does not block
                    // registration either way. Any other status, a null body or a parse error ends
                    // the flow with no message.
                    if (Integer.parseInt(status) == 1) {

                        signUp();

                    } else if (Integer.parseInt(status) == 0) {

                        signUp();

                    }
                }
            } catch (
                    JSONException e
                    )

            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Subscribes to the puzzle topic, then stores the current Firebase instance token under
     * DEVICE_TOKEN and in deviceToken. getToken returns null when no token has been generated yet,
     * and in that case null is what is stored and sent.
     */
    private void registerToken() {
        FirebaseMessaging.getInstance().subscribeToTopic("puzzle");
        firebaseToken = FirebaseInstanceId.getInstance().getToken();
        SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
        editor.putString("play2earn.SHARED_PREFS.DEVICE_TOKEN", firebaseToken);
        deviceToken = firebaseToken;
        editor.apply();

    }
}
