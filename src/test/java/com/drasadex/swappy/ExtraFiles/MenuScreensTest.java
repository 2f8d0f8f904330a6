package com.drasadex.swappy.ExtraFiles;

import static com.drasadex.swappy.AppDriver.await;
import static com.drasadex.swappy.AppDriver.nextStarted;
import static com.drasadex.swappy.AppDriver.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.drasadex.swappy.AppDriver;
import com.drasadex.swappy.R;
import com.drasadex.swappy.SplashScreen;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.time.Duration;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {
    /**
     * One server is shared by every test in the class, started once before them all and stopped
     * once after.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer().start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the view, then runs the looper until the activity starts something; the wait fails
     * the test after 30 seconds of wall time if nothing starts.
     */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return nextStarted(activity);
    }

    @Test
    public void menuShowsTheAccountAndOpensEachScreen() {
        prefs().edit().putString("play2earn.SHARED_PREFS.NAME", "Ann")
                .putString("play2earn.SHARED_PREFS.EMAIL", "ann@swappy.example")
                .putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "1.25")
                .putString("play2earn.SHARED_PREFS.TOTAL_COIN", "25").commit();
        // The test expects DialogActivity, the account menu, to show the four stored values in its
        // header.
        DialogActivity menu = Robolectric.buildActivity(DialogActivity.class).setup().get();
        assertEquals("Ann", text(menu, R.id.name));
        assertEquals("ann@swappy.example", text(menu, R.id.email));
        assertEquals("1.25", text(menu, R.id.bal));
        assertEquals("25", text(menu, R.id.bal1));

        assertEquals(SupportHelp.class.getName(), click(menu, R.id.support_lin).getComponent().getClassName());
        assertEquals(Refer_friend.class.getName(), click(menu, R.id.refer_lin).getComponent().getClassName());
        assertEquals(Redeem_Gift.class.getName(), click(menu, R.id.reddem_lin).getComponent().getClassName());
        // Each of the three page entries must open WebView_Main, told which page to load by the
        // hit_url extra; pages and urls pair by index.
        int[] pages = {R.id.tc_lin, R.id.how_to_lin, R.id.facebook_lin};
        String[] urls = {"http://app-pages.example/swappy/terms-conditions.html",
                "http://app-pages.example/swappy/how-to-play.html", "https://www.facebook.com/example-page/"};
        for (int i = 0; i < pages.length; i++) {
            Intent page = click(menu, pages[i]);
            assertEquals(WebView_Main.class.getName(), page.getComponent().getClassName());
            assertEquals(urls[i], page.getStringExtra("hit_url"));
        }
        // Rating opens no screen of the app but an implicit ACTION_VIEW of the store listing, so
        // it is checked by its data URI.
        Intent rate = click(menu, R.id.rateus_lin);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.drasadex.swappy", rate.getDataString());
    }

    @Test
    public void logoutKeepsOnlyCoinsAndAdId() {
        SharedPreferences.Editor editor = prefs().edit();
        // All eleven keys are set to x so the test can see which ones logout removes.
        for (String key : new String[]{"U_ID", "NAME", "EMAIL", "SIGNUP_AMOUNT", "STAGE_CLEAR", "STAGE_SKIP",
                "REFERRAL_CODE", "STAGE_COUNT", "DEVICE_TOKEN", "TOTAL_COIN", "AD_ID_BOTTOM"}) {
            editor.putString("play2earn.SHARED_PREFS." + key, "x");
        }
        editor.commit();
        DialogActivity menu = Robolectric.buildActivity(DialogActivity.class).setup().get();
        // Logout must return to SplashScreen and finish the menu.
        assertEquals(SplashScreen.class.getName(), click(menu, R.id.logout_lin).getComponent().getClassName());
        assertTrue(menu.isFinishing());
        // Of the eleven keys, only TOTAL_COIN and AD_ID_BOTTOM may remain.
        assertEquals(2, prefs().getAll().size());
        assertEquals("x", prefs().getString("play2earn.SHARED_PREFS.TOTAL_COIN", null));
        assertEquals("x", prefs().getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", null));
    }

    @Test
    public void eachCurrencyOpensRedeemWithItAndTheCountry() {
        // Option ids and currency names pair by index; the list skips cu5 and cu6, so cu7 pairs
        // with Japanese Yen.
        int[] options = {R.id.cu1, R.id.cu2, R.id.cu3, R.id.cu4, R.id.cu7};
        String[] names = {"USD", "Euro", "Pound", "Canadian Dollar", "Japanese Yen"};
        for (int i = 0; i < options.length; i++) {
            // A fresh Currency screen is built each round because a chosen option must finish it;
            // the country it was given must reach Redeem_Gift as con, and the option's name as
            // cur.
            Intent start = new Intent().putExtra("country", "gb");
            Currency currency = Robolectric.buildActivity(Currency.class, start).setup().get();
            Intent redeem = click(currency, options[i]);
            assertEquals(Redeem_Gift.class.getName(), redeem.getComponent().getClassName());
            assertEquals(names[i], redeem.getStringExtra("cur"));
            assertEquals("gb", redeem.getStringExtra("con"));
            assertTrue(currency.isFinishing());
        }
    }

    /**
     * Stores the user and balance, opens Redeem_Gift for Euro in de, checks the stored balance is
     * shown, taps redeem and waits for the server's reply to fill the message view; callers then
     * read that message.
     */
    private Redeem_Gift redeemScreen(String uid, String amount) {
        prefs().edit().putString("play2earn.SHARED_PREFS.U_ID", uid)
                .putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount).commit();
        Intent start = new Intent().putExtra("cur", "Euro").putExtra("con", "de");
        Redeem_Gift redeem = Robolectric.buildActivity(Redeem_Gift.class, start).setup().get();
        assertEquals(amount, text(redeem, R.id.balance));
        redeem.findViewById(R.id.redeem).performClick();
        // The supplier yields null while the message is empty, so await keeps moving the looper 10
        // ms a round until the reply lands.
        await(() -> text(redeem, R.id.message).isEmpty() ? null : true, Duration.ofMillis(10));
        return redeem;
    }

    @Test
    public void redeemPaysOutFromTheMinimumAndRefusesBelowIt() throws Exception {
        server.minimum = new BigDecimal("0.10");
        server.reward = new BigDecimal("0.05");
        String uid = AppDriver.post("action=signup&name=Cy&email=cy@swappy.example").getJSONObject("data").getString("uid");
        AppDriver.post("action=clearstages&uid=" + uid + "&mode=0&stage=1");

        // After one clear the balance is 0.05, short of the minimum; the refusal must leave
        // SIGNUP_AMOUNT untouched, and the redeem form must carry the currency and country from
        // the intent extras.
        Redeem_Gift refused = redeemScreen(uid, "0.05");
        assertTrue(text(refused, R.id.message).contains("at least 0.10"));
        assertEquals("0.05", prefs().getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", null));
        assertEquals("Euro", AppDriver.lastRequest(server, "redeem").get("currency"));
        assertEquals("de", AppDriver.lastRequest(server, "redeem").get("country"));

        AppDriver.post("action=clearstages&uid=" + uid + "&mode=0&stage=2");
        // A second clear brings the balance to 0.10, exactly the minimum, which pays out and must
        // drop both the shown and the stored balance to 0.00.
        Redeem_Gift paid = redeemScreen(uid, "0.10");
        assertTrue(text(paid, R.id.message).contains("0.10 Euro"));
        assertEquals("0.00", text(paid, R.id.balance));
        assertEquals("0.00", prefs().getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", null));
    }

    @Test
    public void redeemAsksCurrencyForTheDeviceCountry() {
        // Built with no extras, so the screen has no currency or country from an intent and must
        // ask for one.
        Redeem_Gift redeem = Robolectric.buildActivity(Redeem_Gift.class).setup().get();
        Intent currency = click(redeem, R.id.choose_currency);
        assertEquals(Currency.class.getName(), currency.getComponent().getClassName());
        assertEquals("", currency.getStringExtra("country"));
    }

    @Test
    public void webViewLoadsItsPage() {
        Intent start = new Intent().putExtra("hit_url", "http://app-pages.example/swappy/how-to-play.html");
        WebView_Main page = Robolectric.buildActivity(WebView_Main.class, start).setup().get();
        // The shadow records the last URL the view was told to load, which must be the hit_url it
        // was started with.
        WebView webView = (WebView) page.findViewById(R.id.webview);
        assertEquals("http://app-pages.example/swappy/how-to-play.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void referSharesTheStoredCode() {
        prefs().edit().putString("play2earn.SHARED_PREFS.REFERRAL_CODE", "AB12CD34").commit();
        Refer_friend refer = Robolectric.buildActivity(Refer_friend.class).setup().get();
        assertEquals("AB12CD34", text(refer, R.id.referral_code));
        // The share button starts a chooser; the ACTION_SEND it wraps as EXTRA_INTENT carries the
        // code in its text.
        Intent chooser = click(refer, R.id.share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("AB12CD34"));
    }

    @Test
    public void supportMailsTheMessage() {
        prefs().edit().putString("play2earn.SHARED_PREFS.NAME", "Ann")
                .putString("play2earn.SHARED_PREFS.EMAIL", "ann@swappy.example").commit();
        SupportHelp support = Robolectric.buildActivity(SupportHelp.class).setup().get();
        ((EditText) support.findViewById(R.id.message)).setText("My coins are gone");
        Intent mail = click(support, R.id.send);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mailto address comes from the support_email string resource.
        assertEquals(Uri.parse("mailto:" + support.getString(R.string.support_email)), mail.getData());
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body.contains("My coins are gone"));
        assertTrue(body.contains("ann@swappy.example"));
        // The body must hold the typed message and the stored email, and no literal null text from
        // an unset value.
        assertFalse(body.contains("null"));
    }
}
