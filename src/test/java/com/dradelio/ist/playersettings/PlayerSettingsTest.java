/*
 * Drives the player settings screens under Robolectric the way a user would, while
 * Host.startStandIns answers the app's requests. Accounts are made through UserAccountFacade,
 * PlayerSettingsActivity is opened, and list rows and tagged views are tapped. Results are checked
 * both on screen and in the account returned by a fresh login. Time passes only through run, which
 * pumps the current activity's looper via Host.run for a span of wall-clock time, and the click,
 * tap and answer helpers each end with such a wait. The field a holds the activity built last, and
 * server holds the account from the last login.
 */
package com.dradelio.ist.playersettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dradelio.host.Host;
import com.dradelio.ist.R;
import com.dradelio.ist.ServicesHolder;
import com.dradelio.ist.Settings;
import com.dradelio.ist.activities.MainActivity;
import com.dradelio.ist.activities.PlayerSettingsActivity;
import com.dradelio.ist.model.Player;
import com.dradelio.ist.model.UserAccount;
import com.dradelio.ist.model.UserAccountAddress;
import com.dradelio.ist.model.response.UserAccountResponse;
import com.dradelio.ist.model.type.LevelType;
import com.dradelio.ist.model.type.WorkoutType;
import com.dradelio.ist.presenters.PlayerHeightPresenter;
import com.dradelio.ist.presenters.workout.WorkoutContext;
import com.dradelio.ist.serverfacade.PlayerFacade;
import com.dradelio.ist.serverfacade.UserAccountFacade;
import com.dradelio.ist.serverfacade.WorkoutFacade;
import com.dradelio.ist.serverfacade.cache.SessionCache;
import com.dradelio.libdroid.network.OperationCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Player settings (jobs 18-23, 30) through the app's own screens, the API stand-in running. */
@RunWith(RobolectricTestRunner.class)
public class PlayerSettingsTest {

    /**
     * Replaced by open(), so the page, tab and run helpers always work on whichever activity was
     * built last.
     */
    private Activity a;
    /**
     * Set only by the login callback in signIn, and reset to null just before each login so that
     * waitFor can tell when the answer has arrived.
     */
    private UserAccount server;

    @Before
    public void setUp() throws Exception {
        Host.startStandIns();
        SessionCache.INSTANCE.clear();
        // MainActivity is built first so that run has an activity to pump, and it is then given
        // 1.5 seconds of looper time.
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        run(1500);
    }

    @After
    public void tearDown() {
        Host.stopStandIns();
    }

    /**
     * Creates an account with one player named Ann at height 1800 and passes no callback, so
     * success is detected only by waitFor(true) polling the session cache until it reports a
     * login.
     */
    private void signUp(String email) {
        Player p = new Player();
        p.setName("Ann");
        p.setHeight(1800);
        UserAccountFacade.create(email, "pass", null, p, new UserAccountAddress(), null);
        waitFor(true);
    }

    /** Signs in again and keeps the account the server returns. */
    private void signIn(String email) {
        // The five-second run, followed by up to 100 more 50 ms waits while the sync monitor is
        // busy, lets queued writes reach the server before the login reads the account back.
        run(5000);
        for (int i = 0; i < 100 && ServicesHolder.getSyncMonitor().isSyncing(); i++) {
            run(50);
        }
        server = null;
        UserAccountFacade.login(email, "pass", new OperationCallback<UserAccountResponse>() {
            @Override
            protected void onResponse(UserAccountResponse r) {
                server = r.getData();
            }
        });
        waitFor(false);
    }

    /**
     * Polls in 50 ms steps, up to 100 times (about five seconds). With true it waits until the
     * session cache is logged in, and with false until server is set. On timeout it returns
     * silently, so a missing answer shows up later as a failed assertion or a NullPointerException
     * on server.
     */
    private void waitFor(boolean session) {
        for (int i = 0; i < 100 && (session ? !SessionCache.INSTANCE.isLoggedIn() : server == null); i++) {
            run(50);
        }
    }

    /** Runs the main looper for at least ms of real time, so the stand-in's answers arrive. */
    private void run(long ms) {
        // The end time is fixed once and Host.run is called in 16 ms slices until wall-clock time
        // passes it, so each call lasts at least ms and run(0) does nothing.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            Host.run(a, 16);
        }
    }

    private void open() {
        // A new activity replaces a, so later lookups and looper runs target the settings screen
        // rather than the previously built activity.
        a = Robolectric.buildActivity(PlayerSettingsActivity.class).setup().get();
        run(800);
    }

    private View page() {
        // Only the ViewFlipper's current child is searched, so tagged views on pages that are not
        // showing are never found by v() or tap(String).
        return ((ViewFlipper) a.findViewById(R.id.pageContainer)).getCurrentView();
    }

    private View v(String tag) {
        return page().findViewWithTag(tag);
    }

    private void tab(String tag) {
        // Tabs live in the player_settings_menu view outside the page flipper, so they are looked
        // up from the activity and not from page().
        click(a.findViewById(R.id.player_settings_menu).findViewWithTag(tag));
    }

    private void click(View view) {
        view.performClick();
        run(500);
    }

    /**
     * Returns the first adapter position at or after from whose row contains text, or -1 if none
     * does. Rows are built fresh with getView(i, null, lv) rather than read from the list's
     * children, so rows that are not laid out are found too. For example, with "Best result" at
     * position 3 and "87%" at 4, row(lv, "87%", 3) returns 4.
     */
    private static int row(ListView lv, String text, int from) {
        for (int i = from; i < lv.getAdapter().getCount(); i++) {
            ArrayList<View> found = new ArrayList<View>();
            lv.getAdapter().getView(i, null, lv).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return i;
            }
        }
        return -1;
    }

    private void tap(ListView lv, String text) {
        int i = row(lv, text, 0);
        // The searched text is the failure message, so a failed tap names the row it could not
        // find.
        assertTrue(text, i >= 0);
        // A freshly built view for the row is passed, and the position doubles as the item id.
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
        run(800);
    }

    private void tap(String text) {
        tap((ListView) page().findViewById(android.R.id.list), text);
    }

    private void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        run(800);
    }

    private String text(String tag) {
        return ((TextView) v(tag)).getText().toString();
    }

    @Test
    public void editedNameAndHeightComeBackAfterRestart() {
        signUp("me@x.com");
        open();
        tap("Edit my information");
        ((TextView) v("edtName")).setText("Annie");
        click(v("btnHeight"));
        // After btnHeight is clicked, the height picker is the latest alert dialog, and its two
        // NumberPickers are found by tag under its content view.
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) picker.findViewById(android.R.id.content).findViewWithTag("npHeightFeetMeters")).setValue(6);
        ((NumberPicker) picker.findViewById(android.R.id.content).findViewWithTag("npHeightInchesCm")).setValue(2);
        // Choosing 6 and 2 and confirming is expected to reach the server as a height of 1880, as
        // the assertion after sign-in checks.
        answer(DialogInterface.BUTTON_POSITIVE);
        click(v("btnSave"));
        // Signing in again fetches the account from the server, so the asserts below check what
        // was stored there and not just the local copy.
        signIn("me@x.com");
        assertEquals("Annie", server.getPlayers().get(0).getName());
        assertEquals(1880, server.getPlayers().get(0).getHeight());
        // Reopening after the fresh login shows that the edited name and the feet-and-inches text
        // are read back into the form.
        open();
        tap("Edit my information");
        assertEquals("Annie", text("edtName"));
        assertEquals("6 feet 2 inches", text("btnHeight"));
    }

    @Test
    public void heightPromptOpensInThePlayersUnits() {
        Player p = new Player();
        p.setName("Ann");
        p.setHeight(1880);
        // A player with preferMetric unset gives a presenter in feet with chkMetric unchecked, and
        // setting preferMetric to true on the same player gives metric with the box checked.
        PlayerHeightPresenter feet = new PlayerHeightPresenter(a, p, null);
        assertFalse(feet.isMetric());
        assertFalse(((CheckBox) feet.getView().findViewWithTag("chkMetric")).isChecked());
        p.setPreferMetric(true);
        PlayerHeightPresenter metric = new PlayerHeightPresenter(a, p, null);
        assertTrue(metric.isMetric());
        assertTrue(((CheckBox) metric.getView().findViewWithTag("chkMetric")).isChecked());
    }

    @Test
    public void squadDeleteResetsTheSlot() {
        signUp("squad@x.com");
        open();
        // The squad tab edits the second player slot, which the server check below reads at index
        // 1.
        tab("btnSquad");
        ((TextView) v("edtName")).setText("Bob");
        click(v("btnSave"));
        click(v("imgMenu"));
        // The delete option is in a popup window rather than a dialog, so its list is taken from
        // the application shadow's latest popup window.
        tap((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Delete player");
        answer(DialogInterface.BUTTON_POSITIVE);
        // After the confirmation, the slot shows "Player 2" again, and the server still has a
        // second player with that name and height 0, so the slot is reset rather than removed.
        assertEquals("Player 2", text("edtName"));
        signIn("squad@x.com");
        assertEquals("Player 2", server.getPlayers().get(1).getName());
        assertEquals(0, server.getPlayers().get(1).getHeight());
    }

    @Test
    public void twitterLinkStoresTheNetworkAndUnlinkClearsIt() {
        signUp("tw@x.com");
        open();
        tab("btnSocial");
        tap("Twitter");
        run(1500);
        // The linked network's name is the token string, and the row then reads "Linked to"
        // followed by that name, which is the text the next tap looks for.
        assertEquals("stub-twitter-token", SessionCache.INSTANCE.getUserAccount().getNetworks().getTwitter().getName());
        tap("Linked to stub-twitter-token");
        // Confirming the dialog raised by tapping a linked row unlinks it, locally and, as the
        // final check shows, on the server.
        answer(DialogInterface.BUTTON_POSITIVE);
        run(1500);
        assertNull(SessionCache.INSTANCE.getUserAccount().getNetworks().getTwitter());
        signIn("tw@x.com");
        assertNull(server.getNetworks().getTwitter());
    }

    @Test
    public void googlePlusLinksAgainAfterAnUnlink() {
        signUp("gp@x.com");
        open();
        tab("btnSocial");
        tap("Google+");
        run(1500);
        tap("Linked to player@example.com");
        answer(DialogInterface.BUTTON_POSITIVE);
        run(1500);
        assertNull(SessionCache.INSTANCE.getUserAccount().getNetworks().getGooglePlus());
        // Tapping the "Google+" row again after the unlink must link once more, so the row's text
        // has returned to the network name.
        tap("Google+");
        run(1500);
        assertNotNull(SessionCache.INSTANCE.getUserAccount().getNetworks().getGooglePlus());
    }

    @Test
    public void guestIsRefusedOnSocialTab() {
        UserAccountFacade.loginWithGuest();
        open();
        tab("btnSocial");
        tap("Twitter");
        // A guest gets the errorGuestAccount toast, and the session account still has no networks
        // object at all.
        assertEquals(a.getString(R.string.activityPlayerSettings_errorGuestAccount), ShadowToast.getTextOfLatestToast());
        assertNull(SessionCache.INSTANCE.getUserAccount().getNetworks());
    }

    @Test
    public void audioAndVideoSwitchesChangeSettings() {
        UserAccountFacade.loginWithGuest();
        open();
        tap("Audio settings");
        // The starting values are read first because each switch flips whatever is stored, so the
        // test checks for a toggle rather than a fixed value.
        boolean coach = Settings.isAudioCoachVoiceEnabled(), numbers = Settings.isAudioVocalizeNumbersEnabled();
        click(v("swCoachVoice"));
        click(v("swVocalizeNumbers"));
        assertEquals(!coach, Settings.isAudioCoachVoiceEnabled());
        assertEquals(!numbers, Settings.isAudioVocalizeNumbersEnabled());
        // Back returns to the settings list so that the "Video settings" row can be tapped.
        a.onBackPressed();
        run(800);
        tap("Video settings");
        boolean cellular = Settings.isVideoUseCellularDataEnabled();
        click(v("swCellularData"));
        assertEquals(!cellular, Settings.isVideoUseCellularDataEnabled());
    }

    @Test
    public void workoutHistoryShowsRecordedBest() {
        signUp("hist@x.com");
        WorkoutContext ctx = new WorkoutContext(a);
        ctx.setPlayer(PlayerFacade.getAccountPlayer());
        ctx.setWorkoutType(WorkoutType.DominantHandSpeed);
        ctx.setLevelType(LevelType.Playground);
        // The control value 87 is what the history screen is expected to show as "87%".
        ctx.getDrillData().setControl(87);
        WorkoutFacade.createHistory(ctx);
        // Five seconds of looper time let the history the facade created reach the server before
        // the screen lists it.
        run(5000);
        open();
        tab("btnHistory");
        tap("Workout");
        tap("Playground");
        tap("Dominant");
        ListView lv = (ListView) page().findViewById(android.R.id.list);
        // The "Best result" row must not be the first row, and the row right after it must show
        // 87%. Searching from best skips any earlier row that also contains "87%".
        int best = row(lv, "Best result", 0);
        assertTrue(best > 0);
        assertEquals(best + 1, row(lv, "87%", best));
    }
}
