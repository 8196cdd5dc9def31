/*
 * Drives the home screens end to end under Robolectric. Each test reaches the dashboard through
 * the real splash and login route, then presses buttons, swipes cards, opens the drawer or a menu
 * item, and checks what is shown. Every test starts with an empty SessionCache and with
 * Host.startStandIns running. tearDown unregisters the monitors, clears the session again and
 * stops Host, so no login carries into the next test. The static helpers chain together: start
 * runs the splash and hands off to next, which builds whatever activity was last queued as
 * started, and guestDashboard adds the guest login between the two.
 */
package com.dradelio.ist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dradelio.host.Host;
import com.dradelio.ist.activities.DashboardActivity;
import com.dradelio.ist.activities.LoginActivity;
import com.dradelio.ist.activities.MainActivity;
import com.dradelio.ist.activities.WorkoutActivity;
import com.dradelio.ist.datastore.DatastoreFacade;
import com.dradelio.ist.model.Player;
import com.dradelio.ist.model.PlayerStats;
import com.dradelio.ist.model.UserAccountAddress;
import com.dradelio.ist.monitor.MonitorsManager;
import com.dradelio.ist.network.RequestFactory;
import com.dradelio.ist.presenters.dashboard.DashboardPagePresenter;
import com.dradelio.ist.presenters.walkthrough.WalkthroughPagePresenter;
import com.dradelio.ist.presenters.workout.WorkoutEntryPagePresenter;
import com.dradelio.ist.serverfacade.PlayerFacade;
import com.dradelio.ist.serverfacade.PlayerStatsOperationFactory;
import com.dradelio.ist.serverfacade.UserAccountFacade;
import com.dradelio.ist.serverfacade.cache.SessionCache;
import com.dradelio.libdroid.network.RequestCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/** Jobs 8-11: the dashboard, the drawer, the walkthrough, the info tours. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeJobsTest {

    @Before
    public void setUp() throws Exception {
        // Clearing before anything runs means the splash in start finds no stored session and
        // routes to the login hub, which guestDashboard casts to.
        SessionCache.INSTANCE.clear();
        Host.startStandIns();
    }

    @After
    public void tearDown() {
        // Monitors registered while the activities ran are dropped and the session is wiped, so
        // the next test begins as a fresh install.
        MonitorsManager.INSTANCE.unregister();
        SessionCache.INSTANCE.clear();
        Host.stopStandIns();
    }

    /**
     * Takes the most recent intent the application started, which also removes it from
     * Robolectric's queue, and resolves its component class by name. It then builds that class
     * through the full lifecycle with the same intent, so extras reach the new screen. If nothing
     * was started, the intent is null and the call fails with a NullPointerException, not an
     * AssertionError.
     */
    private static Activity next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity a = Robolectric.buildActivity(type, intent).setup().get();
            // The new screen gets 1000 ms of Host.run before it is returned, so callers only see
            // it after that time has passed.
            Host.run(a, 1000);
            return a;
        } catch (ClassNotFoundException e) {
            // An unknown class name becomes a test failure instead of a checked exception that
            // every caller would have to declare.
            throw new AssertionError(e);
        }
    }

    /** The splash, then the screen it routes to. */
    private static Activity start() {
        // 1100 ms carries the splash past its hand-off. StartTest shows nothing is started at 900
        // ms and the next screen is queued by 1100 ms.
        Host.run(Robolectric.buildActivity(MainActivity.class).setup().get(), 1100);
        return next();
    }

    /** From the start as a new user: splash, login hub, "just visiting", yes. */
    private static DashboardActivity guestDashboard() {
        // With an empty session the splash routes to LoginActivity, and the cast fails at once if
        // it routed anywhere else.
        LoginActivity login = (LoginActivity) start();
        // Views are found by tag on the decor view, so the test does not depend on generated id
        // values.
        login.getWindow().getDecorView().findViewWithTag("btnGuestAccount").performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The next line's click on the latest dialog's positive button confirms the guest prompt.
        // The 100 ms that follows lets the login screen queue the dashboard before next builds it.
        Host.run(login, 100);
        return (DashboardActivity) next();
    }

    /**
     * Returns true only if some matching view is actually shown. findViewsWithText also returns
     * views inside hidden parents, so isShown filters out cards that are laid out but not visible.
     * TextView matching here is a case-insensitive substring test.
     */
    private static boolean shows(Activity a, String text) {
        ArrayList<View> found = new ArrayList<View>();
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v.isShown()) return true;
        }
        return false;
    }

    /**
     * Looks up an item by exact title in the options menu Robolectric recorded. A missing title
     * fails with that title as the message.
     */
    private static MenuItem item(Activity a, String title) {
        Menu menu = shadowOf(a).getOptionsMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (title.equals(String.valueOf(menu.getItem(i).getTitle()))) return menu.getItem(i);
        }
        throw new AssertionError(title);
    }

    /**
     * Each event uses downTime 0 and the current uptime and is dispatched straight to the view.
     * Then 32 ms of Host.run on the hosting activity lets the list react before the next step. The
     * cast assumes the view's context is the Activity itself.
     */
    private static void touch(View v, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
        Host.run((Activity) v.getContext(), 32);
    }

    /**
     * Gives other threads 10 ms of real time and then idles the main looper by 100 ms. Callers
     * repeat it until their condition holds or their retry count runs out.
     */
    private static void idle() throws InterruptedException {
        Thread.sleep(10);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    @Test
    public void guestDashboardShowsCardsAndWalkthroughOnce() throws Exception {
        DashboardActivity dashboard = guestDashboard();
        // After a first guest login the walkthrough comes before the dashboard cards, with Welcome
        // as its title.
        assertTrue(dashboard.getCurrentPresenter() instanceof WalkthroughPagePresenter);
        assertEquals("Welcome", dashboard.getActionBar().getTitle());
        // The walkthrough's next button is the action view of the first options-menu item. Two
        // presses reach the last page, labelled Got it, and a third press leaves for the
        // dashboard.
        TextView button = (TextView) shadowOf(dashboard).getOptionsMenu().getItem(0).getActionView();
        button.performClick();
        Host.run(dashboard, 1000);
        button.performClick();
        Host.run(dashboard, 1000);
        assertEquals("Got it", button.getText().toString());
        button.performClick();
        Host.run(dashboard, 1000);
        assertTrue(dashboard.getCurrentPresenter() instanceof DashboardPagePresenter);
        // Finishing the walkthrough clears its visibility flag in the datastore.
        assertFalse(DatastoreFacade.getWalkthroughVisibility());
        assertTrue(shows(dashboard, "WORKOUT"));
        assertTrue(shows(dashboard, "SOCIAL CHALLENGE"));
    }

    @Test
    public void swipedCardStaysGoneAfterRestart() throws Exception {
        DashboardActivity dashboard = guestDashboard();
        // Back is used to get past the walkthrough to the card list before the swipe.
        dashboard.onBackPressed();
        Host.run(dashboard, 1000);
        ListView list = (ListView) dashboard.findViewById(android.R.id.list);
        ArrayList<View> found = new ArrayList<View>();
        list.findViewsWithText(found, "HEAD TO HEAD", View.FIND_VIEWS_WITH_TEXT);
        // The swipe runs along the row holding the card title, 20 px below that row's top in list
        // coordinates.
        float y = ((View) found.get(0).getParent()).getTop() + 20;
        touch(list, MotionEvent.ACTION_DOWN, 20, y);
        // The moves go to x = 60, 100, 140, 180, 220 and 260, six steps of 40 px. The finger then
        // lifts at 260, giving a 240 px horizontal drag from x = 20.
        for (int x = 60; x <= 260; x += 40) touch(list, MotionEvent.ACTION_MOVE, x, y);
        touch(list, MotionEvent.ACTION_UP, 260, y);
        Host.run(dashboard, 1000);
        assertFalse(shows(dashboard, "HEAD TO HEAD"));

        // A new splash finds the guest session still cached and goes straight to the dashboard,
        // and the swiped card must stay removed.
        dashboard = (DashboardActivity) start();
        assertTrue(dashboard.getCurrentPresenter() instanceof DashboardPagePresenter);
        assertFalse(shows(dashboard, "HEAD TO HEAD"));
        assertTrue(shows(dashboard, "WORKOUT"));
    }

    @Test
    public void allTimeCardShowsTotalsFromServer() throws Exception {
        // Registers a real account, waits for the login, pushes stats for that account's player,
        // and only then opens the dashboard, so the all-time card must read the pushed totals back
        // from the server.
        Player me = new Player();
        me.setName("Pat");
        // nanoTime makes each run ask for an address that is not yet registered.
        UserAccountFacade.create("pat" + System.nanoTime() + "@example.org", "secret", null, me, new UserAccountAddress(), null);
        // Polls up to 100 idle rounds for the session to become logged in.
        for (int i = 0; i < 100 && !SessionCache.INSTANCE.isLoggedIn(); i++) idle();
        PlayerStats stats = new PlayerStats();
        stats.setPlayerId(PlayerFacade.getAccountPlayer().getId());
        stats.setDribbles(1200);
        stats.setShots(45);
        stats.setBallHandlingActivities(1);
        stats.setShootingActivities(3);
        // A one-element array lets the anonymous callback set a flag that the polling loop below
        // can read.
        final boolean[] pushed = new boolean[1];
        RequestFactory.createLiveRequest("playerstats/push").execute(PlayerStatsOperationFactory.push(stats), new RequestCallback() {
            protected void onCompletion(String response) {
                pushed[0] = true;
            }
        });
        for (int i = 0; i < 100 && !pushed[0]; i++) idle();

        DashboardActivity dashboard = (DashboardActivity) start();
        dashboard.onBackPressed();
        ListView list = (ListView) dashboard.findViewById(android.R.id.list);
        // Scrolling to the last row makes the list create the all-time card, which the tag lookups
        // below need.
        list.setSelection(list.getCount() - 1);
        Host.run(dashboard, 2000);
        assertEquals("1200", ((TextView) list.findViewWithTag("txtTotalDribbles")).getText().toString());
        assertEquals("45", ((TextView) list.findViewWithTag("txtTotalShots")).getText().toString());
        assertEquals("75%", ((TextView) list.findViewWithTag("txtShootingPercentage")).getText().toString());
    }

    @Test
    public void drawerItemOpensItsActivity() throws Exception {
        DashboardActivity dashboard = guestDashboard();
        dashboard.onBackPressed();
        Host.run(dashboard, 1000);
        // A RoboMenuItem with android.R.id.home acts as a tap on the action bar's home button,
        // which must open the drawer.
        dashboard.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        Host.run(dashboard, 1000);
        DrawerLayout layout = (DrawerLayout) dashboard.findViewById(R.id.drawer_layout);
        // The drawer list is the layout's second child, after the content view.
        ListView drawer = (ListView) layout.getChildAt(1);
        assertTrue(layout.isDrawerOpen(drawer));
        assertEquals(7, drawer.getCount());
        // Clicks row 1 with id 1, which is expected to open WorkoutActivity with its entry page.
        drawer.performItemClick(drawer.getChildAt(1), 1, 1);
        WorkoutActivity workout = (WorkoutActivity) next();
        assertTrue(workout.getCurrentPresenter() instanceof WorkoutEntryPagePresenter);
    }

    @Test
    public void infoTourOpensFromWorkoutEntry() throws Exception {
        // WorkoutActivity.show is called with the dashboard as the launcher, without going through
        // the drawer.
        WorkoutActivity.show(guestDashboard());
        WorkoutActivity workout = (WorkoutActivity) next();
        // Calls invoke on the Info menu item by reflection, as a tap would, so the activity's own
        // handling of the item runs.
        ReflectionHelpers.callInstanceMethod(item(workout, "Info"), "invoke");
        Host.run(workout, 500);
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        assertTrue(info.getWindow().getDecorView().findViewWithTag("txtInfo").isShown());
        ((View) info.getWindow().getDecorView().findViewWithTag("txtTitle").getParent()).performClick();
        // The click on the title's parent view in the previous line must close the tour dialog.
        assertFalse(info.isShowing());
    }
}
