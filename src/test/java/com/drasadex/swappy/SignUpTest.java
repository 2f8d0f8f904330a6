/*
 * Drives the sign-up screen in Robolectric against one StandInServer shared by the whole class.
 * Each test builds Login_Activity, fills the name and email fields and clicks the submit button.
 * It then checks the intent started next, the values saved in preferences and the forms the server
 * recorded. The server keeps its accounts and request log from test to test, so each test that
 * signs up uses its own email, and checks read only the newest forms.
 */
package com.drasadex.swappy;

import static com.drasadex.swappy.AppDriver.dialogWith;
import static com.drasadex.swappy.AppDriver.nextStarted;
import static com.drasadex.swappy.AppDriver.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drasadex.swappy.ExtraFiles.Main_Menu;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
    /**
     * Started once for the class and never reset, so accounts made by one test are still there in
     * the next.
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

    private Login_Activity open() {
        // Granting READ_PHONE_STATE before the activity is built keeps these tests on the form.
        // deniedPhoneStateShowsThePermissionScreen builds the activity without this helper so it
        // can reach the permission path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        return Robolectric.buildActivity(Login_Activity.class).setup().get();
    }

    /**
     * Returns whatever nextStarted reports the activity launched after the click; callers expect a
     * Main_Menu intent here.
     */
    private Intent submit(Login_Activity login, String name, String email) {
        ((EditText) login.findViewById(R.id.name)).setText(name);
        ((EditText) login.findViewById(R.id.email)).setText(email);
        login.findViewById(R.id.btn).performClick();
        return nextStarted(login);
    }

    @Test
    public void eachFormErrorShowsItsOwnMessage() {
        Login_Activity login = open();
        TextView nameError = (TextView) login.findViewById(R.id.error_name);
        TextView emailError = (TextView) login.findViewById(R.id.error_email);
        // Each row holds a name, an email and which error view should show. messages holds the
        // text for the same row, so the two arrays must stay in step: row 2, "Ann" with
        // "not-an-email", expects the email error "This doesn't appear to be a valid email."
        String[][] cases = {{"", "a@b.example", "name"}, {"Ann", "", "email"}, {"Ann", "not-an-email", "email"}};
        String[] messages = {"Please enter Name.", "Please enter email address.", "This doesn't appear to be a valid email."};
        for (int i = 0; i < cases.length; i++) {
            ((EditText) login.findViewById(R.id.name)).setText(cases[i][0]);
            ((EditText) login.findViewById(R.id.email)).setText(cases[i][1]);
            login.findViewById(R.id.btn).performClick();
            TextView shown = cases[i][2].equals("name") ? nameError : emailError;
            // The other error view must be GONE, so a submission never leaves the previous row's
            // message visible. For example, the empty-email row must hide the name error shown by
            // the empty-name row before it.
            TextView hidden = shown == nameError ? emailError : nameError;
            assertEquals(View.VISIBLE, shown.getVisibility());
            assertEquals(View.GONE, hidden.getVisibility());
            assertEquals(messages[i], shown.getText().toString());
        }
        // None of the bad inputs may move the app past the form.
        assertNull(shadowOf(login).getNextStartedActivity());
        // The malformed address must never reach the server. Only that address is checked, because
        // the request log also holds forms from other tests.
        assertFalse(server.requests().stream().anyMatch(form -> "not-an-email".equals(form.get("email"))));
    }

    @Test
    public void newAccountIsStoredAndOpensMainMenu() {
        Intent next = submit(open(), "Ann", "ann@swappy.example");
        assertEquals(Main_Menu.class.getName(), next.getComponent().getClassName());
        assertEquals("newac", next.getStringExtra("newac"));

        List<Map<String, String>> forms = server.requests();
        // A sign-up must post checkemail and then signup, so those are the last two recorded
        // forms.
        assertEquals("checkemail", forms.get(forms.size() - 2).get("action"));
        assertEquals("signup", forms.get(forms.size() - 1).get("action"));
        SharedPreferences prefs = prefs();
        assertEquals("Ann", prefs.getString("play2earn.SHARED_PREFS.NAME", null));
        assertEquals("ann@swappy.example", prefs.getString("play2earn.SHARED_PREFS.EMAIL", null));
        // The default "" makes a missing key fail in the same way as an empty value.
        for (String key : new String[]{"U_ID", "DEVICE_TOKEN", "SIGNUP_AMOUNT", "TOTAL_COIN", "REFERRAL_CODE"}) {
            assertFalse(key, prefs.getString("play2earn.SHARED_PREFS." + key, "").isEmpty());
        }
        // A new account saves no STAGE_CLEAR, unlike the returning account in the next test.
        assertNull(prefs.getString("play2earn.SHARED_PREFS.STAGE_CLEAR", null));
    }

    @Test
    public void existingAccountBringsItsProgress() throws Exception {
        // The first sign-up creates Bob's account and saves the uid the server assigned.
        submit(open(), "Bob", "bob@swappy.example");
        String uid = prefs().getString("play2earn.SHARED_PREFS.U_ID", null);
        // Posted straight to the server: mode 0 counts a cleared stage and mode 1 a skipped one.
        // This leaves cleared 1 and skipped 1, so the server reports stage_count 2.
        AppDriver.post("action=clearstages&uid=" + uid + "&mode=0&stage=1");
        AppDriver.post("action=clearstages&uid=" + uid + "&mode=1&stage=2");
        // Wiping preferences makes the second sign-up look like a fresh install, so every value
        // asserted below must come from the server's reply.
        prefs().edit().clear().commit();

        Intent next = submit(open(), "Bob", "bob@swappy.example");
        assertEquals(Main_Menu.class.getName(), next.getComponent().getClassName());
        // No newac extra marks the path for an existing account.
        assertNull(next.getStringExtra("newac"));
        assertEquals(uid, prefs().getString("play2earn.SHARED_PREFS.U_ID", null));
        assertEquals("2", prefs().getString("play2earn.SHARED_PREFS.STAGE_COUNT", null));
        assertEquals("1", prefs().getString("play2earn.SHARED_PREFS.STAGE_CLEAR", null));
        assertEquals("1", prefs().getString("play2earn.SHARED_PREFS.STAGE_SKIP", null));
    }

    @Test
    public void deniedPhoneStateShowsThePermissionScreen() {
        // Built without granting READ_PHONE_STATE, so the activity asks for it during setup.
        Login_Activity login = Robolectric.buildActivity(Login_Activity.class).setup().get();
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(login).getLastRequestedPermission().requestedPermissions[0]);
        // Feeding back a denial must bring up a dialog whose R.id.button finishes the activity.
        login.onRequestPermissionsResult(999, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        dialogWith(R.id.button).findViewById(R.id.button).performClick();
        assertTrue(login.isFinishing());
    }
}
