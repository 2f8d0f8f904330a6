package com.drasadex.swappy;

import static com.drasadex.swappy.AppDriver.dialogWith;
import static com.drasadex.swappy.AppDriver.nextStarted;
import static com.drasadex.swappy.AppDriver.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.robolectric.RuntimeEnvironment;

import com.drasadex.swappy.ExtraFiles.Main_Menu;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer().start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private SplashScreen launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage("com.drasadex.swappy");
        return Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
    }

    @Test
    public void newInstallOpensSignUp() {
        server.versionCode = 12;
        assertEquals(Login_Activity.class.getName(), nextStarted(launch()).getComponent().getClassName());
    }

    @Test
    public void signedInUserOpensMainMenu() {
        server.versionCode = 12;
        prefs().edit().putString("play2earn.SHARED_PREFS.U_ID", "7").commit();
        assertEquals(Main_Menu.class.getName(), nextStarted(launch()).getComponent().getClassName());
    }

    @Test
    public void newerServerVersionOffersTheStore() {
        server.versionCode = 13;
        SplashScreen splash = launch();
        Dialog update = dialogWith(R.id.btn);
        update.findViewById(R.id.btn).performClick();
        Intent store = nextStarted(splash);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.drasadex.swappy", store.getDataString());
    }

    @Test
    public void offlineShowsNoInternet() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        launch();
        assertNotNull(dialogWith(R.id.btnok));
    }
}
