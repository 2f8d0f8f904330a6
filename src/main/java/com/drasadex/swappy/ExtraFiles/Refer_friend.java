/*
 * Displays the referral code saved in shared preferences, or an empty label if none is saved. On
 * share it sends a plain-text invitation with the app name and that code through an app chooser.
 */
package com.drasadex.swappy.ExtraFiles;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drasadex.swappy.R;

/** Shows the stored referral code and shares it through any app that sends text. */
public class Refer_friend extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.refer_friend);
        final String referralCode = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE)
                .getString("play2earn.SHARED_PREFS.REFERRAL_CODE", "");
        ((TextView) findViewById(R.id.referral_code)).setText(referralCode);
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_TEXT, "Play " + getString(R.string.app_name)
                        + " with me and sign up with my referral code " + referralCode + ".");
                // createChooser shows the app picker on every share instead of going to a default
                // app.
                startActivity(Intent.createChooser(send, "Share your code"));
            }
        });
    }
}
