package com.drasadex.swappy.STAGES;

import static com.drasadex.swappy.AppDriver.await;
import static com.drasadex.swappy.AppDriver.dialogWith;
import static com.drasadex.swappy.AppDriver.lastRequest;
import static com.drasadex.swappy.AppDriver.nextStarted;
import static com.drasadex.swappy.AppDriver.prefs;
import static com.drasadex.swappy.AppDriver.solveByTaps;
import static com.drasadex.swappy.AppDriver.tiles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasadex.swappy.AppDriver;
import com.drasadex.swappy.ExtraFiles.DialogActivity;
import com.drasadex.swappy.ExtraFiles.Main_Menu;
import com.drasadex.swappy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandInServer;

/** Every stage in the build (the manifest's), or those of -Dstages=FROM-TO. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class StagesTest {
    private StandInServer server;
    private final int stage;
    private String uid;

    public StagesTest(int stage) {
        this.stage = stage;
    }

    @ParameterizedRobolectricTestRunner.Parameters(name = "Stage{0}")
    public static List<Object[]> stages() throws Exception {
        // The range is inclusive at both ends: -Dstages=5-7 splits into 5 and 7 and keeps Stage5
        // to Stage7, as far as the manifest declares them.
        String[] range = System.getProperty("stages", "1-200").split("-");
        String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), StandardCharsets.UTF_8);
        List<Object[]> stages = new ArrayList<>();
        // The closing quote makes the digits end the quoted name, so only activity names ending in
        // the stage number match.
        Matcher m = Pattern.compile("\\.STAGES\\.Stage(\\d+)\"").matcher(manifest);
        while (m.find()) {
            int n = Integer.parseInt(m.group(1));
            if (n >= Integer.parseInt(range[0]) && n <= Integer.parseInt(range[1])) {
                stages.add(new Object[]{n});
            }
        }
        return stages;
    }

    /** The stand-in answers HTTPS alone (its HTTP side on a free port), so a report sent in cleartext is lost. */
    @Before
    public void signIn() throws Exception {
        // A new server for each case keeps each case's recorded requests apart from the others.
        server = new StandInServer().start(0, 443);
        // The email carries the stage number, so each case signs up as a distinct user.
        uid = AppDriver.post("action=signup&name=Ann&email=stage" + stage + "@swappy.example")
                .getJSONObject("data").getString("uid");
        prefs().edit().putString("play2earn.SHARED_PREFS.U_ID", uid)
                .putString("play2earn.SHARED_PREFS.OPEN_APP", "yes").commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @SuppressWarnings("unchecked")
    private Activity open() throws ClassNotFoundException {
        // The class is looked up in this test's own package, which must be the package of the
        // stage activities.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(getClass().getPackage().getName() + ".Stage" + stage);
        return Robolectric.buildActivity(type).setup().get();
    }

    private Intent expectedNext(Intent next, String mode) {
        Map<String, String> form = lastRequest(server, "clearstages");
        assertEquals(String.valueOf(stage), form.get("stage"));
        assertEquals(mode, form.get("mode"));
        assertEquals(uid, form.get("uid"));
        // Every tenth stage and the last go back to Main_Menu and the others chain on: stage 37
        // must start Stage38, while stage 40 must start Main_Menu.
        String expected = stage == 200 || stage % 10 == 0 ? Main_Menu.class.getName()
                : getClass().getPackage().getName() + ".Stage" + (stage + 1);
        assertEquals(expected, next.getComponent().getClassName());
        // Mode 0 is a clear counted in STAGE_CLEAR, mode 1 a skip counted in STAGE_SKIP; each case
        // starts from fresh preferences, so one finish makes the count 1.
        assertEquals("1", prefs().getString("play2earn.SHARED_PREFS." + ("0".equals(mode) ? "STAGE_CLEAR" : "STAGE_SKIP"), null));
        if (stage % 10 == 0) {
            // At a tenth stage the app must store the server's stageWait as REMTIME, the wait
            // Main_Menu enforces before play resumes.
            assertEquals(String.valueOf(server.stageWait), prefs().getString("play2earn.SHARED_PREFS.REMTIME", null));
        }
        return next;
    }

    @Test
    public void solvedBoardClearsToTheNextStage() throws Exception {
        Activity activity = open();
        solveByTaps(activity);
        // The clear dialog is told apart from game over by its btndummy view.
        Dialog cleared = dialogWith(R.id.btndummy);
        View ok = cleared.findViewById(R.id.btn);
        // OK starts hidden after a clear; 10 s of looper time must reveal it.
        assertEquals(View.GONE, ok.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.VISIBLE, ok.getVisibility());
        ok.performClick();
        expectedNext(nextStarted(activity), "0");
        assertFalse(cleared.isShowing());
    }

    /** Stages whose clear dialog sends the clear only once an ad has opened (b() resets the flag that c() reads). */
    private static final List<Integer> CLEAR_AFTER_AN_AD = Arrays.asList(3, 4, 12, 13, 18, 19, 20, 21, 22, 23, 24, 28,
            40, 48, 51, 52, 56, 57, 58, 68, 76, 88, 89, 90, 91, 92, 100, 112, 113, 116, 120, 132, 133, 140, 141, 143,
            144, 154, 155, 156, 192, 193, 198);

    @Test
    public void clearGoesOnWhenNoAdLoads() throws Exception {
        System.setProperty("standin.noFill", "true");
        try {
            Activity activity = open();
            solveByTaps(activity);
            Dialog cleared = dialogWith(R.id.btndummy);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            cleared.findViewById(R.id.btn).performClick();
            if (CLEAR_AFTER_AN_AD.contains(stage)) {
                shadowOf(Looper.getMainLooper()).idle();
                // For these stages the click must leave the dialog up and send no clearstages
                // request at all.
                assertTrue(cleared.isShowing());
                assertTrue(server.requests().stream().noneMatch(form -> "clearstages".equals(form.get("action"))));
            } else {
                expectedNext(nextStarted(activity), "0");
            }
        } finally {
            System.clearProperty("standin.noFill");
        }
    }

    @Test
    public void serverDownKeepsTheStageAndSaysSo() throws Exception {
        // Stopping the server before the stage opens makes every report the stage sends fail.
        server.stop();
        Activity activity = open();
        solveByTaps(activity);
        Dialog cleared = dialogWith(R.id.btndummy);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        cleared.findViewById(R.id.btn).performClick();
        // The failed clear must show one toast, the skip a second, and the stage must stay open.
        await(() -> ShadowToast.shownToastCount() == 1 ? true : null, Duration.ofMillis(100));
        activity.findViewById(R.id.nextstage).performClick();
        await(() -> ShadowToast.shownToastCount() == 2 ? true : null, Duration.ofMillis(100));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void nextStageButtonSkips() throws Exception {
        Activity activity = open();
        activity.findViewById(R.id.nextstage).performClick();
        expectedNext(nextStarted(activity), "1");
    }

    @Test
    public void timeUpShowsGameOverAndDealsANewBoard() throws Exception {
        Activity activity = open();
        ImageView first = tiles(activity).get(0);
        // The test expects 32 s of looper time to run past the stage's time limit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(32));
        // dialogWith also matches the clear dialog, which has btn too, so the outer await keeps
        // looking until the newest dialog lacks btndummy.
        Dialog gameOver = await(() -> {
            Dialog dialog = dialogWith(R.id.btn);
            return dialog.findViewById(R.id.btndummy) == null ? dialog : null;
        }, Duration.ofMillis(100));
        gameOver.findViewById(R.id.btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Dismissing game over must deal nine tile views; a different view at position 0 shows the
        // board was rebuilt, not just reordered.
        assertEquals(9, tiles(activity).size());
        assertNotSame(first, tiles(activity).get(0));
    }

    @Test
    public void resetDropsTheSelectionAndQuickTapsSwapOnce() throws Exception {
        Activity activity = open();
        TextView moves = (TextView) activity.findViewById(R.id.step);
        tiles(activity).get(0).performClick();
        activity.findViewById(R.id.resetButton).performClick();
        // Reset replaces the tile views, so the list is fetched again; one tap on the new board
        // must make no move, which shows the old selection was dropped.
        List<ImageView> tiles = tiles(activity);
        tiles.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", moves.getText().toString());
        // With tile 0 already selected, taps on tiles 1 and 2 in quick succession must count
        // exactly one move once the 600 ms swap has settled.
        tiles.get(1).performClick();
        tiles.get(2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("1", moves.getText().toString());
        // The board must still solve afterwards and end in the clear dialog.
        solveByTaps(activity);
        dialogWith(R.id.btndummy);
    }

    @Test
    public void resetDuringASwapDealsABoardThatPlays() throws Exception {
        Activity activity = open();
        List<ImageView> tiles = tiles(activity);
        tiles.get(0).performClick();
        tiles.get(1).performClick();
        // Reset lands while the swap of tiles 0 and 1 is pending; after 600 ms the move count must
        // be 0 and the new board must still play through to a clear.
        activity.findViewById(R.id.resetButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("0", ((TextView) activity.findViewById(R.id.step)).getText().toString());
        solveByTaps(activity);
        dialogWith(R.id.btndummy);
    }

    @Test
    public void menuButtonsOpenMainMenuAndTheMenu() throws Exception {
        Activity activity = open();
        // menu opens the account menu, DialogActivity, while menuButton returns to Main_Menu.
        activity.findViewById(R.id.menu).performClick();
        assertEquals(DialogActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        activity.findViewById(R.id.menuButton).performClick();
        assertEquals(Main_Menu.class.getName(), nextStarted(activity).getComponent().getClassName());
    }
}
