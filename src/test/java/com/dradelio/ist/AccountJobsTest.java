/*
 * Robolectric tests that drive the account screens through views found by tag: the login hub,
 * guest access, account creation, e-mail sign-in, the diag shortcut, password reset, btnFacebook
 * login and log out. Each test starts from an empty SessionCache after Host.startStandIns and
 * builds activities directly. Navigation is followed by popping the next started-activity intent
 * from the application shadow. Helpers tap views, confirm the latest AlertDialog, and settle
 * screens whose server answers arrive on another thread; the assertions then read toasts, result
 * codes and the session cache.
 */
package com.dradelio.ist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.dradelio.host.Host;
import com.dradelio.ist.activities.CreateAccountActivity;
import com.dradelio.ist.activities.DashboardActivity;
import com.dradelio.ist.activities.DiagnosticActivity;
import com.dradelio.ist.activities.LoginActivity;
import com.dradelio.ist.activities.MainActivity;
import com.dradelio.ist.activities.PlayerSettingsActivity;
import com.dradelio.ist.activities.SignInActivity;
import com.dradelio.ist.monitor.MonitorsManager;
import com.dradelio.ist.serverfacade.cache.SessionCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2-7: login hub and guest, sign in, password reset, create account, social login, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Before
    public void setUp() throws Exception {
        // The cache is cleared before Host.startStandIns so that no session from an earlier test
        // changes the flow.
        SessionCache.INSTANCE.clear();
        Host.startStandIns();
    }

    @After
    public void tearDown() {
        MonitorsManager.INSTANCE.unregister();
        SessionCache.INSTANCE.clear();
        Host.stopStandIns();
    }

    private static Intent started() {
        // getNextStartedActivity removes the intent it returns, so each call yields the next
        // launch, or null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Splash, then the login hub, as a new user sees them. */
    private static Activity hub() {
        // The splash activity is run with 1100 before the login hub is built from the intent the
        // splash started.
        Host.run(Robolectric.buildActivity(MainActivity.class).setup().get(), 1100);
        return Robolectric.buildActivity(LoginActivity.class, started()).setup().get();
    }

    private static void tap(Activity a, String tag) {
        // Clearing toasts first means settle and toast() see only the message that this tap
        // produces.
        ShadowToast.reset();
        a.getWindow().getDecorView().findViewWithTag(tag).performClick();
    }

    private static void type(Activity a, String tag, String text) {
        ((EditText) a.getWindow().getDecorView().findViewWithTag(tag)).setText(text);
    }

    private static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work that the dialog's button posted.
        ShadowLooper.idleMainLooper();
    }

    /** Runs the screen until it closes or shows a message (server answers come on another thread). */
    private static void settle(Activity a) throws InterruptedException {
        // The loop stops after 100 rounds, which is at most 2 seconds of real sleep, even when the
        // screen neither finishes nor shows a toast.
        for (int i = 0; i < 100 && !a.isFinishing() && ShadowToast.getLatestToast() == null; i++) {
            Host.run(a, 50);
            Thread.sleep(20);
        }
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static Activity signIn(String email, String password) throws InterruptedException {
        Activity a = Robolectric.buildActivity(SignInActivity.class).setup().get();
        type(a, "edtEmail", email);
        type(a, "edtPassword", password);
        tap(a, "btnSignIn");
        settle(a);
        return a;
    }

    private static Activity facebookLogin() throws InterruptedException {
        Activity login = hub();
        tap(login, "btnFacebook");
        settle(login);
        return login;
    }

    @Test
    public void guestLoginReachesDashboard() {
        Activity login = hub();
        tap(login, "btnGuestAccount");
        ok();
        assertEquals(DashboardActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(SessionCache.INSTANCE.isUsingGuestAccount());
        // get(3) is the fourth guest player, whose id is GUEST_4.
        assertEquals("GUEST_4", SessionCache.INSTANCE.getUserAccount().getPlayers().get(3).getId());
    }

    @Test
    public void createdAccountCanSignInAgain() throws Exception {
        Activity login = hub();
        tap(login, "btnCreateAccount");
        Intent intent = started();
        Activity create = Robolectric.buildActivity(CreateAccountActivity.class, intent).setup().get();
        type(create, "edtName", "Ann");
        type(create, "edtEmail", "ann@example.com");
        type(create, "edtPassword", "secret1");
        type(create, "edtPasswordConfirm", "secret1");
        // The first attempt has no height yet and must fail with the height toast; once
        // btnHeight's dialog is confirmed, the second attempt goes on to the server.
        tap(create, "btnSignIn");
        assertEquals(text(R.string.activityCreateAccount_errorHeight), toast());
        tap(create, "btnHeight");
        ok();
        tap(create, "btnSignIn");
        settle(create);
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        // Delivering RESULT_OK back to the hub is what makes the hub launch the dashboard.
        shadowOf(login).receiveResult(intent, Activity.RESULT_OK, null);
        assertEquals(DashboardActivity.class.getName(), started().getComponent().getClassName());

        // Clearing the session forces the second sign-in to go through the server with the new
        // credentials.
        SessionCache.INSTANCE.clear();
        Activity signIn = signIn("ann@example.com", "secret1");
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
        assertTrue(SessionCache.INSTANCE.isLoggedIn());
        assertEquals("Ann", SessionCache.INSTANCE.getUserAccount().getPlayers().get(0).getName());
    }

    @Test
    public void wrongPasswordAndEmptyFieldShowTheirMessages() throws Exception {
        // An empty password must give the input error, a wrong password the bad-credentials error,
        // and neither may leave a session behind.
        signIn("ann@example.com", "");
        assertEquals(text(R.string.activitySignIn_errorInput), toast());
        signIn("ann@example.com", "wrong");
        assertEquals(text(R.string.activitySignIn_errorBadCredentials), toast());
        assertFalse(SessionCache.INSTANCE.isLoggedIn());
    }

    @Test
    public void diagEmailOpensDiagnosticsWithoutSigningIn() {
        Activity a = Robolectric.buildActivity(SignInActivity.class).setup().get();
        type(a, "edtEmail", "diag");
        tap(a, "btnSignIn");
        // A fixed run is used because settle would never stop early here: this screen stays open
        // and shows no toast.
        Host.run(a, 200);
        assertEquals(DiagnosticActivity.class.getName(), started().getComponent().getClassName());
        assertFalse(a.isFinishing());
        assertFalse(SessionCache.INSTANCE.isLoggedIn());
    }

    @Test
    public void resetForUnknownEmailShowsError() throws Exception {
        Activity a = Robolectric.buildActivity(SignInActivity.class).setup().get();
        type(a, "edtEmail", "nobody@example.com");
        tap(a, "txtForgotPassword");
        ok();
        settle(a);
        // The message is compared as a literal string, not read from resources.
        assertEquals("No account with this e-mail", toast());
    }

    @Test
    public void facebookLoginReachesDashboard() throws Exception {
        Activity login = facebookLogin();
        assertTrue(login.isFinishing());
        assertEquals(DashboardActivity.class.getName(), started().getComponent().getClassName());
        assertNotNull(SessionCache.INSTANCE.getUserAccount().getNetworks().getFacebook());
    }

    @Test
    public void logOutReturnsToLoginHub() throws Exception {
        facebookLogin();
        Activity settings = Robolectric.buildActivity(PlayerSettingsActivity.class).setup().get();
        Host.run(settings, 500);
        // Drains earlier launches, including the dashboard started by the login, so that the next
        // started() returns the launch caused by log out.
        while (started() != null) {
        }
        ListView menu = (ListView) settings.getWindow().getDecorView().findViewById(android.R.id.list);
        // The last menu row is the log-out entry; for example, with 6 rows this clicks position 5.
        shadowOf(menu).performItemClick(menu.getCount() - 1);
        ok();
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        assertFalse(SessionCache.INSTANCE.isLoggedIn());
        assertTrue(settings.isFinishing());
    }
}
