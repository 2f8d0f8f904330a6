/*
 * Follows the app from its launcher activity through each screen it starts, building each activity
 * with the very intent that reached it, so extras pass along as they would on a device.
 */
package com.drasadex.swappy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.StandInServer;

/**
 * Starts the app as Robolectric hosts it, against the servers' stand-in: launches the manifest's
 * launcher activity and prints each screen it reaches. Run: mvn -B test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void launch() throws Exception {
        StandInServer server = new StandInServer().start();
        try {
            Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage("com.drasadex.swappy");
            // Stops after five screens, or when a screen starts nothing or starts an intent with
            // no explicit component, such as an implicit view.
            for (int screens = 0; intent != null && intent.getComponent() != null && screens < 5; screens++) {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(type, intent).setup().get();
                System.out.println("Screen: " + type.getSimpleName());
                intent = null;
                // Waits at most 100 rounds for the next screen, each moving the looper clock 100
                // ms and sleeping 20 ms so background threads can answer: up to 10 s of looper
                // time per screen.
                for (int i = 0; i < 100 && intent == null; i++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    intent = shadowOf(activity).getNextStartedActivity();
                    Thread.sleep(20);
                }
            }
        } finally {
            server.stop();
        }
    }
}
