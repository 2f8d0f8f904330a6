/*
 * Shows a currency picker. onCreate reads the stored user name and email from the shared
 * preferences file and takes an optional "country" extra from the launching intent. It then gives
 * each of five option views a listener that opens Redeem_Gift with a "cur" extra naming the chosen
 * currency and a "con" extra carrying the country. Each option finishes this screen after
 * launching, and the back arrow simply delegates to onBackPressed.
 */
package com.drasadex.swappy.ExtraFiles;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasadex.swappy.R;

public class Currency extends Activity {
    /**
     * Only the five option views and the back arrow get listeners in onCreate; the other text
     * views are looked up but not changed.
     */
    TextView firstText, secondText, thirdText, header, boxText, usdOption, euroOption, poundOption, canadianDollarOption, yenOption;
    String userName, userEmail,country;
    ImageView backButton;
    private SharedPreferences prefs;
    /**
     * Keys inside the "play2earn.SHARED_PREFS" file; DialogActivity reads the same keys as literal
     * strings, so renaming one here without matching it there separates the two screens' data.
     */
    public static final String NAME = "play2earn.SHARED_PREFS.NAME",
            EMAIL = "play2earn.SHARED_PREFS.EMAIL";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.currency_layout);
        // MODE_PRIVATE limits the file to this app, and every read below falls back to an empty
        // string when the key is absent.
        prefs = this.getSharedPreferences(
                "play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
        userEmail = prefs.getString(EMAIL, "");
        userName = prefs.getString(NAME, "");
        boxText = (TextView) findViewById(R.id.box_text);
        backButton = (ImageView) findViewById(R.id.back);
        Intent i = getIntent();
        // getExtras() returns null for an intent started without extras, so it is checked first;
        // in that case country stays null.
        if (getIntent().getExtras() != null) {
            country = i.getExtras().getString("country");
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Currency.this.onBackPressed();
            }
        });
        header = (TextView) findViewById(R.id.headder);
        backButton = (ImageView) findViewById(R.id.back);
        firstText = (TextView) findViewById(R.id.text1);
        secondText = (TextView) findViewById(R.id.text2);
        thirdText = (TextView) findViewById(R.id.text3);
        usdOption = (TextView) findViewById(R.id.cu1);
        euroOption = (TextView) findViewById(R.id.cu2);
        poundOption = (TextView) findViewById(R.id.cu3);
        canadianDollarOption = (TextView) findViewById(R.id.cu4);
        yenOption = (TextView) findViewById(R.id.cu7);

        // Concatenating with an empty string turns a null country into the four-letter text
        // "null", so Redeem_Gift always receives a non-null "con" value.
        usdOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent hit_Intent = new Intent(Currency.this, Redeem_Gift.class);
                hit_Intent.putExtra("cur", "USD");
                hit_Intent.putExtra("con", ""+ country);
                startActivity(hit_Intent);
                // finish() removes the picker from the back stack, so pressing back in Redeem_Gift
                // goes to whatever screen opened the picker.
                finish();
            }
        });
        euroOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent hit_Intent = new Intent(Currency.this, Redeem_Gift.class);
                hit_Intent.putExtra("cur", "Euro");
                hit_Intent.putExtra("con", ""+ country);
                startActivity(hit_Intent);
                finish();
            }
        });
        poundOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent hit_Intent = new Intent(Currency.this, Redeem_Gift.class);
                hit_Intent.putExtra("cur", "Pound");
                hit_Intent.putExtra("con", ""+ country);
                startActivity(hit_Intent);
                finish();
            }
        });
        canadianDollarOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent hit_Intent = new Intent(Currency.this, Redeem_Gift.class);
                hit_Intent.putExtra("cur", "Canadian Dollar");
                hit_Intent.putExtra("con", ""+ country);
                startActivity(hit_Intent);
                finish();
            }
        });
        yenOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent hit_Intent = new Intent(Currency.this, Redeem_Gift.class);
                hit_Intent.putExtra("cur", "Japanese Yen");
                hit_Intent.putExtra("con", ""+ country);
                startActivity(hit_Intent);
                finish();
            }
        });
    }
}
