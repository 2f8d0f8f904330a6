/*
 * Shows the stored balance and the chosen payout currency, and submits a redeem request for the
 * current user. The currency comes only from the "cur" extra. The country comes from "con", or
 * from the network country code when that extra is absent. RedeemTask sends both in a POST while a
 * blocking spinner shows. It then displays the server's message, and when a data object comes back
 * it stores its amount under SIGNUP_AMOUNT, the key the stage screens display, and shows it here.
 */
package com.drasadex.swappy.ExtraFiles;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.drasadex.swappy.R;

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
 * Shows the balance and the payout currency ("cur"), lets the user pick the currency in Currency,
 * and asks the server to pay the balance out. The server's answer is shown and the new amount
 * stored.
 */
public class Redeem_Gift extends Activity {

    private SharedPreferences prefs;
    private TextView balanceText, messageText;
    /**
     * currency is null when the activity starts without a "cur" extra; each use substitutes an
     * empty string.
     */
    private String currency, country;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.redeem_gift);
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
        currency = getIntent().getStringExtra("cur");
        country = getIntent().getStringExtra("con");
        if (country == null) {
            country = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso();
        }
        balanceText = (TextView) findViewById(R.id.balance);
        messageText = (TextView) findViewById(R.id.message);
        balanceText.setText(prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", ""));
        ((TextView) findViewById(R.id.currency)).setText(currency == null ? "" : currency);

        findViewById(R.id.choose_currency).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chooser gets the country, and this screen finishes itself, so the shown
                // currency changes only when Redeem_Gift is started again with a new "cur" extra.
                Intent intent = new Intent(Redeem_Gift.this, Currency.class);
                intent.putExtra("country", country);
                startActivity(intent);
                finish();
            }
        });
        findViewById(R.id.redeem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click starts a new task; the non-cancelable spinner from onPreExecute
                // covers the screen until onPostExecute dismisses it.
                new RedeemTask().execute(new String[0]);
            }
        });
    }

    private class RedeemTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(Redeem_Gift.this, R.style.StyledDialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                URL url = new URL("https://www.backend.example/swappy/");
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setReadTimeout(10000);
                connection.setConnectTimeout(15000);
                connection.setRequestMethod("POST");
                connection.setDoInput(true);
                connection.setDoOutput(true);

                // Form body such as action=redeem&uid=...&currency=...&country=..., each value
                // percent-encoded by Uri.Builder; a missing U_ID sends an empty uid.
                String request = new Uri.Builder()
                        .appendQueryParameter("action", "redeem")
                        .appendQueryParameter("uid", prefs.getString("play2earn.SHARED_PREFS.U_ID", ""))
                        .appendQueryParameter("currency", currency == null ? "" : currency)
                        .appendQueryParameter("country", country)
                        .build().getEncodedQuery();

                OutputStream outputStream = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                writer.write(request);
                // Flushing pushes the body out before getInputStream sends the request and waits
                // for the reply.
                writer.flush();

                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder result = new StringBuilder();
                // Reads the whole reply line by line and puts a newline back after each line.
                for (String line; (line = reader.readLine()) != null; ) {
                    result.append(line).append("\n");
                }
                return result.toString();
            } catch (IOException e) {
                // Any IOException, including a connect or read timeout, ends with a null result.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String response) {
            // Dismissed first so the spinner closes on every outcome; a null result then leaves
            // the screen unchanged.
            progressDialog.dismiss();
            if (response == null) {
                return;
            }
            try {
                JSONObject json = new JSONObject(response);
                // "message" is required; without it a JSONException is logged and nothing else
                // changes.
                messageText.setText(json.getString("message"));
                // optJSONObject gives null when "data" is absent or not an object, so a reply with
                // only a message leaves the balance as it was.
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    // "amount" must be present inside data; it is stored and shown as the string
                    // the server sent.
                    String amount = data.getString("amount");
                    prefs.edit().putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount).apply();
                    balanceText.setText(amount);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
