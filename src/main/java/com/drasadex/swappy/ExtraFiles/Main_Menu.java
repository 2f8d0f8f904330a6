/*
 * Lets the player start the next puzzle stage unless a server-imposed wait is still running.
 * onCreate reads the stored wait in seconds and runs a one-second countdown that updates the label
 * and deletes the stored value when it ends. While secondsLeft is above zero the play button does
 * nothing. Otherwise play sums the stored cleared and skipped counts, adds one, caps the result at
 * 200, opens the stage activity with that number by class name and finishes.
 */
package com.drasadex.swappy.ExtraFiles;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drasadex.swappy.R;

/**
 * The hub: play opens the next stage from the stored counts. While a stage's REMTIME (seconds the
 * server said to wait) runs, the countdown shows and play waits for it.
 */
public class Main_Menu extends Activity {

    private SharedPreferences prefs;
    private TextView remainingText;
    /**
     * Shared by the countdown and the play listener; zero means play is allowed.
     */
    private long secondsLeft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_menu);
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
        remainingText = (TextView) findViewById(R.id.remtime);
        Button play = (Button) findViewById(R.id.play);

        // A missing or non-numeric REMTIME parses to 0, so no countdown starts.
        secondsLeft = toInt(prefs.getString("play2earn.SHARED_PREFS.REMTIME", ""));
        if (secondsLeft > 0) {
            new CountDownTimer(secondsLeft * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Rounds up to whole seconds: 4,001 ms left shows 5 s and 4,000 ms shows 4 s,
                    // so the label never reads 0 while time remains.
                    secondsLeft = (millisUntilFinished + 999) / 1000;
                    remainingText.setText("Next stage in " + secondsLeft + " s");
                }

                @Override
                public void onFinish() {
                    secondsLeft = 0;
                    remainingText.setText("");
                    // Deleting the key means the next time this screen is created it starts with
                    // no wait.
                    prefs.edit().remove("play2earn.SHARED_PREFS.REMTIME").apply();
                }
            }.start();
        }

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (secondsLeft > 0) {
                    return;
                }
                int stage = toInt(prefs.getString("play2earn.SHARED_PREFS.STAGE_CLEAR", ""))
                        + toInt(prefs.getString("play2earn.SHARED_PREFS.STAGE_SKIP", "")) + 1;
                Intent intent = new Intent();
                // Any stage number above 200 opens Stage200.
                intent.setClassName(Main_Menu.this, "com.drasadex.swappy.STAGES.Stage" + Math.min(stage, 200));
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Returns 0 for null, blank or non-integer text; surrounding whitespace is trimmed before
     * parsing.
     */
    private static int toInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }
}
