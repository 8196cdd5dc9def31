/*
 * Drives the ball screens under Robolectric against the ball and API objects that
 * Host.startStandIns and Host.ball provide, and checks what the app shows, stores and sends. Each
 * test starts from setUp, which registers a fresh account and waits for SessionCache to report a
 * login. Each test ends in tearDown, which disconnects, clears the session and stops Host. Most
 * steps poll: a loop calls idle or Host.run up to a fixed count until a condition holds, and the
 * assertion after it fails if the cap ran out. The connect helper, used by most tests, leaves a
 * live DeviceFacade connection for the steps that follow.
 */
package com.dradelio.ist;

import static com.dradelio.ist.VideoJobsTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dradelio.host.Host;
import com.dradelio.ist.activities.BallConnectionActivity;
import com.dradelio.ist.activities.BallSettingsActivity;
import com.dradelio.ist.activities.DashboardActivity;
import com.dradelio.ist.activities.FirmwareActivity;
import com.dradelio.ist.activities.QuickTrainingActivity;
import com.dradelio.ist.activities.ReadyActivity;
import com.dradelio.ist.datastore.DatastoreFacade;
import com.dradelio.ist.device.DeviceFacade;
import com.dradelio.ist.model.Device;
import com.dradelio.ist.model.Player;
import com.dradelio.ist.model.UserAccountAddress;
import com.dradelio.ist.serverfacade.UserAccountFacade;
import com.dradelio.ist.serverfacade.cache.SessionCache;
import com.dradelio.stub.server.ApiServer;
import com.google.gson.JsonObject;
import com.lorviria.model.type.ConnectionState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** Jobs 12-17 with the ball stand-in: ball settings, rename, battery item, reconnection, firmware update. */
@RunWith(RobolectricTestRunner.class)
public class BallJobsTest {

    private Application app;
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = Host.startStandIns();
        Player player = new Player();
        player.setName("Pat");
        player.setHeight(180);
        // The nanoTime suffix gives each run a distinct email address, so no two tests register
        // the same account.
        UserAccountFacade.create("pat" + System.nanoTime() + "@example.org", "secret", null, player, new UserAccountAddress(), null);
        // Up to 300 idle calls are allowed for the login. No assertion follows, so a login that
        // never completes only shows up in later steps.
        for (int i = 0; i < 300 && !SessionCache.INSTANCE.isLoggedIn(); i++) idle();
    }

    @After
    public void tearDown() {
        DeviceFacade.disconnect();
        SessionCache.INSTANCE.clear();
        Host.stopStandIns();
    }

    /** Opens ball settings and taps the ball that discovery puts on the rack. */
    private ActivityController<BallSettingsActivity> connect() throws Exception {
        ActivityController<BallSettingsActivity> c = Robolectric.buildActivity(BallSettingsActivity.class).setup();
        // The rack is found by view tag, not id. Ball entries become its children once discovery
        // reports the ball, so the loop waits up to 100 idle calls for the first child.
        ViewGroup rack = (ViewGroup) c.get().getWindow().getDecorView().findViewWithTag("lytBalls");
        for (int i = 0; i < 100 && rack.getChildCount() == 0; i++) idle();
        // Taps the first entry, so if more than one ball is listed, the choice depends on child
        // order.
        rack.getChildAt(0).performClick();
        for (int i = 0; i < 300 && !DeviceFacade.isConnected(); i++) idle();
        // Turns a connection that is still missing after 300 idle calls into a test failure here,
        // rather than a later null read.
        assertTrue(DeviceFacade.isConnected());
        return c;
    }

    private static View view(Activity a, String tag) {
        return a.getWindow().getDecorView().findViewWithTag(tag);
    }

    private static String text(Activity a, String tag) throws Exception {
        // Waits up to 100 idle calls for the view to get non-empty text. If it is still empty,
        // that empty text is returned and the caller's assertEquals reports it.
        for (int i = 0; i < 100 && ((TextView) view(a, tag)).getText().length() == 0; i++) idle();
        return ((TextView) view(a, tag)).getText().toString();
    }

    private static MenuItem menuItem(Activity a, String title) throws Exception {
        // The idle call sits in the loop update, so the app runs between each pass over the menu.
        for (int i = 0; i < 100; i++, idle()) {
            Menu menu = shadowOf(a).getOptionsMenu();
            for (int j = 0; menu != null && j < menu.size(); j++) {
                // Matches by the title's string form, because titles are CharSequences and equals
                // against a String would not match them.
                if (title.equals(String.valueOf(menu.getItem(j).getTitle()))) return menu.getItem(j);
            }
            // After a miss, the menu is rebuilt so the next pass sees current titles, such as a
            // battery percentage that appears after connecting. After 100 misses the method
            // returns null.
            a.invalidateOptionsMenu();
        }
        return null;
    }

    @Test
    public void drillStartConnectionScreenReturnsOkWhenConnected() throws Exception {
        ActivityController<BallConnectionActivity> c = Robolectric.buildActivity(BallConnectionActivity.class).setup();
        ViewGroup rack = (ViewGroup) view(c.get(), "lytBalls");
        for (int i = 0; i < 100 && rack.getChildCount() == 0; i++) idle();
        rack.getChildAt(0).performClick();
        // The screen must finish on its own after the tap; its result code is read only once it is
        // finishing.
        for (int i = 0; i < 300 && !c.get().isFinishing(); i++) idle();
        assertEquals(Activity.RESULT_OK, shadowOf(c.get()).getResultCode());
    }

    @Test
    public void drillStartConnectsTheOnlyBallInRangeAndStartsTheDrill() throws Exception {
        // Puts the ball's device in the monitor before QuickTrainingActivity is built, so the
        // screen starts with a current ball.
        ServicesHolder.getDeviceMonitor().setCurrentDevice(new Device(Host.ball().device()));
        Activity a = Robolectric.buildActivity(QuickTrainingActivity.class).setup().get();
        // Alternates Host.run with real 25 ms sleeps, about 0.5 s of sleep in all, before the list
        // is read.
        for (int i = 0; i < 20; i++, Thread.sleep(25)) Host.run(a, 100);
        ListView list = (ListView) a.findViewById(android.R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView title = (TextView) row.findViewWithTag("txtTitle");
            // Rows are built fresh from the adapter and matched by txtTitle against the shot-speed
            // string. Each matching row is clicked, with its position passed as both position and
            // id.
            if (title != null && app.getString(R.string.activityQuickTraining_shotSpeed).contentEquals(title.getText())) list.performItemClick(row, i, i);
        }
        ShadowActivity.IntentForResult ready = null;
        // getNextStartedActivityForResult removes each intent it returns, so intents for other
        // screens are skipped until ReadyActivity's arrives or 100 rounds pass.
        for (int i = 0; i < 100 && (ready == null || !ready.intent.getComponent().getClassName().equals(ReadyActivity.class.getName())); i++, Thread.sleep(25)) {
            Host.run(a, 100);
            ready = shadowOf(a).getNextStartedActivityForResult();
        }
        // The drill must have reached the ball as a StartShootingActivityPacket request, not just
        // opened ReadyActivity.
        assertTrue(Host.ball().requests().contains("StartShootingActivityPacket"));
        assertEquals(ReadyActivity.class.getName(), ready.intent.getComponent().getClassName());
        shadowOf(a).receiveResult(ready.intent, Activity.RESULT_CANCELED, null); // ends the drill
    }

    @Test
    public void ballSettingsConnectsAndShowsBattery() throws Exception {
        // Set before connecting, so the first battery read already carries this value; the test
        // expects it to show as 93%.
        Host.ball().setBatteryVoltage(3950);
        Activity a = connect().get();
        assertEquals("Basketball connected", text(a, "txtTitle"));
        assertEquals("A1B2C3", text(a, "txtBallName"));
        assertEquals("93%", text(a, "txtBattery"));
    }

    @Test
    public void renameIsStoredAndSentToServer() throws Exception {
        Activity a = connect().get();
        // Fires the Edit entry by calling its invoke method through reflection.
        ReflectionHelpers.callInstanceMethod(menuItem(a, "Edit"), "invoke");
        // The name editor appears only after the menu action, so edtName is polled for up to 50
        // idle calls.
        for (int i = 0; i < 50 && view(a, "edtName") == null; i++) idle();
        ((EditText) view(a, "edtName")).setText("Court");
        view(a, "btnSave").performClick();
        // Saving is checked right after the click. The local record holds the prefixed IST-Court,
        // while the server is later expected to get the bare Court.
        assertEquals("IST-Court", DatastoreFacade.getDevice(DeviceFacade.getCurrentDevice()).getName());
        ServicesHolder.getSyncMonitor().sync();
        // Reads the server's private balls map by reflection. It is polled because sync fills it
        // later, and its first value must hold the ball under the lower-case key a1b2c3.
        Map<String, JsonObject> balls = ReflectionHelpers.getField(server, "balls");
        for (int i = 0; i < 300 && balls.isEmpty(); i++) idle();
        assertEquals("Court", balls.values().iterator().next().getAsJsonObject("a1b2c3").get("name").getAsString());
    }

    @Test
    public void batteryItemShowsBallLevel() throws Exception {
        Host.ball().setBatteryVoltage(3700);
        // Pausing and stopping the settings screen keeps the connection up while DashboardActivity
        // is built.
        connect().pause().stop();
        Activity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // The item is found by its title. The test expects a voltage of 3700 to read 38% and the
        // item to be disabled.
        MenuItem item = menuItem(dashboard, "38%");
        assertNotNull(item);
        assertTrue(!item.isEnabled());
    }

    @Test
    public void droppedLinkReconnectsWithNotification() throws Exception {
        connect().pause().stop();
        NotificationManager nm = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        Host.ball().dropLink();
        // Waits first for the drop to register and asserts that no notification exists yet, so the
        // notification checked below comes from the reconnection.
        for (int i = 0; i < 300 && DeviceFacade.isConnected(); i++) idle();
        assertEquals(0, shadowOf(nm).size());
        // Reconnection gets a longer cap, 600 idle calls.
        for (int i = 0; i < 600 && !DeviceFacade.isConnected(); i++) idle();
        assertTrue(DeviceFacade.isConnected());
        // Unwraps the first notification's PendingIntent to the Intent it was made from, then
        // checks that it opens BallSettingsActivity.
        Intent open = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(BallSettingsActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void disconnectDuringConnectionAttemptStaysDisconnected() throws Exception {
        DeviceFacade.connect(new Device(Host.ball().device()));
        // Disconnect is called before the connection attempt can finish.
        DeviceFacade.disconnect();
        // The first loop waits until the ball reports a link or 100 idle calls pass. The second
        // gives 100 more calls for any late attempt to settle, after which the state must still be
        // Close.
        for (int i = 0; i < 100 && !Host.ball().isLinked(); i++) idle();
        for (int i = 0; i < 100; i++) idle();
        assertEquals(ConnectionState.Close, DeviceFacade.getConnectionState());
    }

    @Test
    public void firmwareUpdateEndsWithNewVersion() throws Exception {
        // Versions are set before connecting, so the app starts FirmwareActivity on its own once
        // the ball is connected.
        Host.ball().setVersions(2, 0, 100);
        ActivityController<BallSettingsActivity> settings = connect();
        Intent started = null;
        // Reads started intents from the Application shadow. The idle call in the loop update lets
        // the launch happen between reads.
        for (int i = 0; i < 100 && started == null; i++, idle()) started = shadowOf(app).getNextStartedActivity();
        assertEquals(FirmwareActivity.class.getName(), started.getComponent().getClassName());
        settings.pause().stop();
        // FirmwareActivity is built from the captured intent, so it gets whatever extras the app
        // put there.
        Activity firmware = Robolectric.buildActivity(FirmwareActivity.class, started).setup().get();
        // The update gets the largest cap, 1000 idle calls. After that, both the ball and
        // DeviceFacade's device info must read 0.106.
        for (int i = 0; i < 1000 && !firmware.isFinishing(); i++) idle();
        assertEquals(Activity.RESULT_OK, shadowOf(firmware).getResultCode());
        assertEquals("0.106", Host.ball().getFirmware());
        assertEquals("0.106", DeviceFacade.getDeviceInfo().getFirmwareVersion().toString());
    }
}
