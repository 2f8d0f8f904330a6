/*
 * Checks how the main menu's play button picks the stage to open from the cleared and skipped
 * counts in shared preferences, and how a stored REMTIME holds play back until that many seconds
 * of looper time have passed.
 */
package com.drasadex.swappy.ExtraFiles;

import static com.drasadex.swappy.AppDriver.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.drasadex.swappy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    private Main_Menu open(String cleared, String skipped) {
        // The counts are committed before the activity is built, so the menu sees them whenever it
        // reads them.
        prefs().edit().putString("play2earn.SHARED_PREFS.STAGE_CLEAR", cleared)
                .putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipped).commit();
        return Robolectric.buildActivity(Main_Menu.class).setup().get();
    }

    @Test
    public void playWaitsOutRemtimeThenOpensTheNextStage() {
        prefs().edit().putString("play2earn.SHARED_PREFS.REMTIME", "5").commit();
        Main_Menu menu = open("150", "10");
        menu.findViewById(R.id.play).performClick();
        // While REMTIME is set, a click on play must start nothing.
        assertNull(shadowOf(menu).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(prefs().getString("play2earn.SHARED_PREFS.REMTIME", null));
        menu.findViewById(R.id.play).performClick();
        // 150 cleared plus 10 skipped gives 160 stages done, so the stage expected next is
        // Stage161.
        assertEquals("com.drasadex.swappy.STAGES.Stage161",
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void playStopsAtTheLastStage() {
        Main_Menu menu = open("150", "60");
        menu.findViewById(R.id.play).performClick();
        // 150 plus 60 would point past 200, yet the test expects the menu to stop at Stage200.
        assertEquals("com.drasadex.swappy.STAGES.Stage200",
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }
}
