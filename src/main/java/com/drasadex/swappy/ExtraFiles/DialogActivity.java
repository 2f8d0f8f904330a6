/*
 * Shows the account menu. onCreate reads the user id, name, email, two balance strings and a
 * banner ad unit id from the shared preferences file, shows them, and loads a banner into the
 * adMobView container. Each menu row then gets a click listener. Support, refer, redeem, terms,
 * how-to, social page and rate rows open other screens while leaving this one on the back stack.
 * Logout removes the session keys from the same preferences file, restarts at SplashScreen and
 * finishes this menu. Nothing is refreshed after onCreate, so balances stay as they were when the
 * menu opened.
 */
package com.drasadex.swappy.ExtraFiles;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.drasadex.swappy.R;
import com.drasadex.swappy.SplashScreen;

public class DialogActivity extends AppCompatActivity {

    TextView nameText, emailText, balanceText, balanceValue, balance1Text, balance1Value, inviteText, inviteExtra, redeemText, redeemExtra,
            facebookText, facebookExtra, howToText, howToExtra, rateUsText, rateUsExtra, termsText, termsExtra;
    LinearLayout referLayout, redeemLayout, supportLayout, facebookLayout, howToLayout, rateUsLayout, termsLayout, logoutLayout;
    /**
     * All values are kept as the raw strings from preferences; no numbers are parsed, so a missing
     * balance simply shows as blank text.
     */
    String userName, userEmail, signupAmount, totalCoins, adUnitId, userId;
    ImageView backButton;
    AdRequest adRequest;
    private SharedPreferences prefs;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_popup);
        prefs = this.getSharedPreferences(
                "play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
        // Every read defaults to an empty string. A user who never logged in sees a blank name,
        // email and balances, and the banner is given an empty ad unit id.
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        totalCoins = prefs.getString("play2earn.SHARED_PREFS.TOTAL_COIN", "");
        adUnitId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        userName = prefs.getString("play2earn.SHARED_PREFS.NAME", "");
        userEmail = prefs.getString("play2earn.SHARED_PREFS.EMAIL", "");
        adUnitId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        backButton = (ImageView) findViewById(R.id.back);
        nameText = (TextView) findViewById(R.id.name);
        emailText = (TextView) findViewById(R.id.email);
        balanceText = (TextView) findViewById(R.id.bal_text);
        balanceValue = (TextView) findViewById(R.id.bal);
        balance1Text = (TextView) findViewById(R.id.bal_text1);
        balance1Value = (TextView) findViewById(R.id.bal1);
        inviteText = (TextView) findViewById(R.id.invite_text);
        inviteExtra = (TextView) findViewById(R.id.invite_extra);
        redeemText = (TextView) findViewById(R.id.reddem_text);
        redeemExtra = (TextView) findViewById(R.id.reddem_extra);
        facebookText = (TextView) findViewById(R.id.facebook_text);
        facebookExtra = (TextView) findViewById(R.id.facebook_extra);
        howToText = (TextView) findViewById(R.id.how_to_text);
        howToExtra = (TextView) findViewById(R.id.how_to_extra);
        rateUsText = (TextView) findViewById(R.id.rateus_text);
        rateUsExtra = (TextView) findViewById(R.id.rateus_extra);
        termsText = (TextView) findViewById(R.id.tc_text);
        termsExtra = (TextView) findViewById(R.id.tc_extra);
        referLayout = (LinearLayout) findViewById(R.id.refer_lin);
        redeemLayout = (LinearLayout) findViewById(R.id.reddem_lin);
        supportLayout = (LinearLayout) findViewById(R.id.support_lin);
        facebookLayout = (LinearLayout) findViewById(R.id.facebook_lin);
        howToLayout = (LinearLayout) findViewById(R.id.how_to_lin);
        rateUsLayout = (LinearLayout) findViewById(R.id.rateus_lin);
        termsLayout = (LinearLayout) findViewById(R.id.tc_lin);
        logoutLayout = (LinearLayout) findViewById(R.id.logout_lin);
        /*****************Adding the banner to the layout****************/
        View adLayout = findViewById(R.id.adMobView);
        // The banner is built in code so its unit id can come from the stored preference. The
        // adMobView container must be a LinearLayout, or the cast below throws ClassCastException.
        final AdView adView = new AdView(DialogActivity.this);
        adView.setAdSize(AdSize.g);
        adView.setAdUnitId(adUnitId);
        ((LinearLayout) adLayout).addView(adView);
        // The request is built with no targeting, and loadAd fetches the ad asynchronously, so the
        // menu appears before the banner fills.
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
      /*****************Finished the banner to the layout****************/
        nameText.setText(userName);
        emailText.setText(userEmail);
        balanceValue.setText(signupAmount);
        balance1Value.setText(totalCoins);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogActivity.this.onBackPressed();
            }
        });
        // These rows start activities without calling finish(), so pressing back returns to this
        // menu.
        supportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent hit_Intent = new Intent(DialogActivity.this, SupportHelp.class);
                startActivity(hit_Intent);
            }
        });
        referLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent hit_Intent = new Intent(DialogActivity.this, Refer_friend.class);
                startActivity(hit_Intent);

            }
        });
        redeemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent hit_Intent = new Intent(DialogActivity.this, Redeem_Gift.class);
                startActivity(hit_Intent);

            }
        });
        termsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // WebView_Main gets the page to load through the "hit_url" extra. The terms,
                // how-to and social page rows differ only in that value.
                Intent hit_Intent = new Intent(DialogActivity.this, WebView_Main.class);
                hit_Intent.putExtra("hit_url", "http://app-pages.example/swappy/terms-conditions.html");
                startActivity(hit_Intent);
            }
        });
        howToLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent hit_Intent = new Intent(DialogActivity.this, WebView_Main.class);
                hit_Intent.putExtra("hit_url", "http://app-pages.example/swappy/how-to-play.html");
                startActivity(hit_Intent);
            }
        });
        facebookLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent hit_Intent = new Intent(DialogActivity.this, WebView_Main.class);
                hit_Intent.putExtra("hit_url", "https://www.facebook.com/example-page/");
                startActivity(hit_Intent);
            }
        });
        rateUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_VIEW lets the system choose an app for the store link. If no app can
                // handle it, startActivity throws ActivityNotFoundException.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.drasadex.swappy")));
            }
        });
        logoutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Thirteen session keys are removed. TOTAL_COIN and AD_ID_BOTTOM are not among
                // them, so they stay stored after logout. apply() updates the in-memory
                // preferences at once and writes to disk in the background, so SplashScreen,
                // started right after, already reads the cleared values.
                SharedPreferences.Editor editor = prefs.edit();
                editor.remove("play2earn.SHARED_PREFS.U_ID");
                editor.remove("play2earn.SHARED_PREFS.DEVICE_TOKEN");
                editor.remove("play2earn.SHARED_PREFS.EMAIL");
                editor.remove("play2earn.SHARED_PREFS.SIGNUP_AMOUNT");
                editor.remove("play2earn.SHARED_PREFS.NAME");
                editor.remove("play2earn.SHARED_PREFS.ROLE");
                editor.remove("play2earn.SHARED_PREFS.STAGE_CLEAR");
                editor.remove("play2earn.SHARED_PREFS.STAGE_SKIP");
                editor.remove("play2earn.SHARED_PREFS.EARNED");
                editor.remove("play2earn.SHARED_PREFS.OPEN_APP");
                editor.remove("play2earn.SHARED_PREFS.GET_ST_MONEY");
                editor.remove("play2earn.SHARED_PREFS.REFERRAL_CODE");
                editor.remove("play2earn.SHARED_PREFS.STAGE_COUNT");
                editor.apply();
                Intent i = new Intent(DialogActivity.this, SplashScreen.class);
                // CLEAR_TOP finishes any activities above an existing SplashScreen in the task,
                // and the finish() below also removes this menu, so back does not lead to the
                // logged-out account.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addCategory(Intent.CATEGORY_HOME);
                startActivity(i);
                finish();
            }
        });
    }
}
