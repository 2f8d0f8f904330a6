/*
 * Launches the app through SplashScreen in Robolectric against a StandInServer whose versionCode
 * each test sets. Each test follows the chain of activities by building every next started intent.
 * A fresh install opens sign-up, a saved uid opens Main_Menu, a newer server version offers the
 * store, and having no network shows a dialog. One test plays from sign-up through Stage1 into
 * Stage2. Server accounts last for the whole class, so only that test signs up.
 */
package com.drasadex.swappy;

import static com.drasadex.swappy.AppDriver.dialogWith;
import static com.drasadex.swappy.AppDriver.nextStarted;
import static com.drasadex.swappy.AppDriver.prefs;
import static com.drasadex.swappy.AppDriver.solveByTaps;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.drasadex.swappy.ExtraFiles.Main_Menu;
import com.drasadex.swappy.STAGES.Stage1;
import com.drasadex.swappy.STAGES.Stage2;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Binds the same fixed ports 80 and 443 as in SignUpTest, so the two classes' servers
        // cannot run at once.
        server = new StandInServer().start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private SplashScreen launch() {
        Context context = RuntimeEnvironment.getApplication();
        // Builds SplashScreen from the package's launcher intent, so it receives the intent a
        // home-screen launch would give it.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage("com.drasadex.swappy");
        return Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
    }

    @Test
    public void newInstallOpensSignUp() {
        // newerServerVersionOffersTheStore sets 13 and expects the update dialog, while the tests
        // that set 12 expect none.
        server.versionCode = 12;
        assertEquals(Login_Activity.class.getName(), nextStarted(launch()).getComponent().getClassName());
    }

    @Test
    public void signedInUserOpensMainMenu() {
        server.versionCode = 12;
        // Only a saved U_ID is set; the server holds no account with uid 7, so the choice of
        // Main_Menu rests on preferences alone.
        prefs().edit().putString("play2earn.SHARED_PREFS.U_ID", "7").commit();
        assertEquals(Main_Menu.class.getName(), nextStarted(launch()).getComponent().getClassName());
    }

    @Test
    public void newAccountRunsFromTheStart() {
        server.versionCode = 12;
        Intent signUp = nextStarted(launch());
        assertEquals(Login_Activity.class.getName(), signUp.getComponent().getClassName());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Login_Activity login = Robolectric.buildActivity(Login_Activity.class, signUp).setup().get();
        ((EditText) login.findViewById(R.id.name)).setText("Cy");
        ((EditText) login.findViewById(R.id.email)).setText("cy@swappy.example");
        login.findViewById(R.id.btn).performClick();
        // Each screen is built from the intent the previous one started, so any extras on it reach
        // the next activity.
        Main_Menu menu = Robolectric.buildActivity(Main_Menu.class, nextStarted(login)).setup().get();
        menu.findViewById(R.id.play).performClick();
        Intent first = nextStarted(menu);
        assertEquals(Stage1.class.getName(), first.getComponent().getClassName());

        Activity stage1 = Robolectric.buildActivity(Stage1.class, first).setup().get();
        Dialog intro = dialogWith(R.id.btn);
        // The intro dialog is told apart from the stage-cleared dialog because it has no
        // R.id.btndummy.
        assertNull(intro.findViewById(R.id.btndummy));
        intro.findViewById(R.id.btn).performClick();
        solveByTaps(stage1);
        Dialog cleared = dialogWith(R.id.btndummy);
        // Advances the main looper's clock ten seconds, running anything posted with a delay up to
        // then, before the button is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        cleared.findViewById(R.id.btn).performClick();
        Intent second = nextStarted(stage1);
        assertEquals(Stage2.class.getName(), second.getComponent().getClassName());

        // Stage2 must open without a new dialog: the count of shown dialogs must be the same
        // before building it and after draining the looper.
        int shown = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(Stage2.class, second).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void newerServerVersionOffersTheStore() {
        server.versionCode = 13;
        SplashScreen splash = launch();
        Dialog update = dialogWith(R.id.btn);
        update.findViewById(R.id.btn).performClick();
        // The update button must start a VIEW intent for the app's store page.
        Intent store = nextStarted(splash);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.drasadex.swappy", store.getDataString());
    }

    @Test
    public void offlineShowsNoInternet() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the splash must show the dialog that holds R.id.btnok.
        shadowOf(cm).setActiveNetworkInfo(null);
        launch();
        assertNotNull(dialogWith(R.id.btnok));
    }
}
