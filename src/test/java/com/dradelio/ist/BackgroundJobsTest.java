/*
 * Robolectric tests for work that happens outside the screens. They cover a push message becoming
 * a notification and a dashboard card, a shooting record sent over a simulated Bluetooth link to a
 * Glass peer, login analytics and crash-report data, writes queued while the API server is down,
 * and ball requests written to the device log. setUp keeps the ApiServer returned by
 * Host.startStandIns so that a test can stop and restart it. Most steps are asynchronous, so tests
 * poll with idle() up to 300 times and then assert, which turns a timeout into an assertion
 * failure.
 */
package com.dradelio.ist;

import static com.dradelio.ist.VideoJobsTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import com.dradelio.host.Host;
import com.dradelio.ist.activities.DashboardActivity;
import com.dradelio.ist.datastore.DatastoreFacade;
import com.dradelio.ist.datastore.device.DeviceStoreHolder;
import com.dradelio.ist.device.DeviceFacade;
import com.dradelio.ist.glassfacade.GlassFacade;
import com.dradelio.ist.libglass.ClientGlassConnectionMgr;
import com.dradelio.ist.libglass.GlassConnectionMgr;
import com.dradelio.ist.libglass.tools.DataMarshaller;
import com.dradelio.ist.model.Device;
import com.dradelio.ist.model.Player;
import com.dradelio.ist.model.UserAccountAddress;
import com.dradelio.ist.model.response.PlayerResponse;
import com.dradelio.ist.monitor.resource.SyncMonitor;
import com.dradelio.ist.serverfacade.PlayerFacade;
import com.dradelio.ist.serverfacade.UserAccountFacade;
import com.dradelio.ist.serverfacade.cache.SessionCache;
import com.dradelio.ist.services.PushNotificationService;
import com.dradelio.libdroid.core.CoreSettings;
import com.dradelio.libdroid.network.OperationCallback;
import com.dradelio.stub.server.ApiServer;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.lorviria.model.ShootingRecord;

import org.acra.ACRA;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/** Jobs 35-39: push, the Glass link, analytics and crash reports, the offline queue, the device log. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    private Application app;
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = Host.startStandIns();
    }

    @After
    public void tearDown() {
        SessionCache.INSTANCE.clear();
        Host.stopStandIns();
    }

    private void newUser() throws Exception {
        Player player = new Player();
        player.setName("Pat");
        player.setHeight(180);
        // System.nanoTime is part of the address, so each call asks the server to create a new
        // account.
        UserAccountFacade.create("pat" + System.nanoTime() + "@example.org", "secret", null, player, new UserAccountAddress(), null);
        // Waits up to 300 idle() rounds for the create call to leave the user logged in.
        for (int i = 0; i < 300 && !SessionCache.INSTANCE.isLoggedIn(); i++) idle();
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
    }

    @Test
    public void pushMessageOpensDashboardWithCard() throws Exception {
        newUser();
        // The broadcast carries the message text in the default extra; its receiver starts a
        // service, and the test then runs that service's intent by hand as an IntentService with
        // no flags and start id 1.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("default", "Practice at five"));
        idle();
        Intent service = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(PushNotificationService.class, service).create().startCommand(0, 1);
        for (int i = 0; i < 300 && shadowOf(notifications()).size() == 0; i++) idle();
        Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
        // The notification's PendingIntent is unwrapped to check which screen it opens.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(DashboardActivity.class.getName(), open.getComponent().getClassName());

        // This is set before the dashboard is built, so it is already in effect when that activity
        // is created.
        DatastoreFacade.setWalkthroughVisibility(false);
        Activity dashboard = Robolectric.buildActivity(DashboardActivity.class, open).setup().get();
        // Registration finishes asynchronously, so the id is polled until it is non-empty before
        // it is compared with GoogleCloudMessaging.registrationId.
        for (int i = 0; i < 300 && SessionCache.INSTANCE.getGcmRegistrationId().isEmpty(); i++) idle();
        assertEquals(GoogleCloudMessaging.registrationId, SessionCache.INSTANCE.getGcmRegistrationId());
        Host.run(dashboard, 500);
        ArrayList<View> found = new ArrayList<View>();
        dashboard.getWindow().getDecorView().findViewsWithText(found, "Practice at five", View.FIND_VIEWS_WITH_TEXT);
        assertFalse(found.isEmpty());
    }

    @Test
    public void shootingRecordReachesGlassPeer() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter is switched on and bonded only to the phone device; the glass device gets
        // the name Glass, which the connection notification must later contain.
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice glass = adapter.getRemoteDevice("00:11:22:33:44:55");
        BluetoothDevice phone = adapter.getRemoteDevice("00:11:22:33:44:66");
        shadowOf(glass).setName("Glass");
        shadowOf(adapter).setBondedDevices(Collections.singleton(phone));
        Settings.setGoogleGlassEnabled(true);
        newUser();

        // The host's part: the Glass peer dials the phone, and the air carries bytes both ways.
        Object host = ReflectionHelpers.getField(ReflectionHelpers.getField(ServicesHolder.getGlassMonitor(), "glassCommunication"), "connectionMgr");
        BluetoothServerSocket listening = ReflectionHelpers.getField(ReflectionHelpers.getField(host, "connection"), "serverSocket");
        // deviceConnected makes the server socket accept the glass device and returns the phone's
        // end of the link.
        BluetoothSocket phoneSide = shadowOf(listening).deviceConnected(glass);
        BluetoothSocket glassSide = phone.createRfcommSocketToServiceRecord(UUID.randomUUID());
        // Two pump threads, one for each direction, copy each end's output into the other end's
        // input.
        pump(shadowOf(glassSide).getOutputStreamSink(), shadowOf(phoneSide).getInputStreamFeeder());
        pump(shadowOf(phoneSide).getOutputStreamSink(), shadowOf(glassSide).getInputStreamFeeder());
        final List<byte[]> received = new ArrayList<byte[]>();
        // The peer plays the Glass side and keeps only payloads whose data id is 1.
        ClientGlassConnectionMgr peer = new ClientGlassConnectionMgr(app, new GlassConnectionMgr.Delegate() {
            public void onStatusChanged(String status) { }
            public void onConnectionCompleted() { }
            public void onConnectionFailed() { }
            public void onDataReceived(int dataId, byte[] data) {
                if (dataId == 1) received.add(data);
            }
        });
        peer.start();
        for (int i = 0; i < 300 && !ServicesHolder.getGlassMonitor().isConnected(); i++) idle();
        assertTrue(shadowOf(notifications()).getNotification(2).extras.getString(Notification.EXTRA_TEXT).contains("Glass"));

        ShootingRecord record = new ShootingRecord();
        record.setRecordId(7);
        record.setCurrentShotMade(1);
        // Record 7, with one made shot, is handed to GlassFacade, which must deliver it to the
        // peer.
        GlassFacade.onShootingRecord(record);
        for (int i = 0; i < 300 && received.isEmpty(); i++) idle();
        // The received bytes are decoded with the platform charset and must equal the
        // DataMarshaller text of the same record.
        assertEquals(new DataMarshaller().marshall(record), new String(received.get(0)));
        peer.stop();
    }

    /**
     * Copies data in chunks of up to 1024 bytes until read returns -1 at end of stream, or 0; the
     * daemon flag keeps the thread from holding the JVM open after the tests end.
     */
    private static void pump(final InputStream in, final OutputStream out) {
        Thread t = new Thread() {
            public void run() {
                byte[] b = new byte[1024];
                try {
                    for (int n; (n = in.read(b)) > 0; ) {
                        out.write(b, 0, n);
                        out.flush();
                    }
                } catch (Exception e) {
                    // link closed
                }
            }
        };
        t.setDaemon(true);
        t.start();
    }

    @Test
    public void loginIsTrackedAndCrashReportsCarryVersion() throws Exception {
        newUser();
        boolean tracked = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            // The |= keeps tracked true once any Analytics log line starts with track Login.
            tracked |= item.msg.startsWith("track Login");
        }
        assertTrue(tracked);
        // The crash reporter's custom data must carry the app version under the key version.
        assertEquals(CoreSettings.getVersion(), ACRA.getErrorReporter().getCustomData("version"));
    }

    @Test
    public void queuedWriteSurvivesServerOutage() throws Exception {
        newUser();
        String playerId = PlayerFacade.getAccountPlayer().getId();
        // With the server stopped, the height update must leave the sync monitor Broken and the
        // write waiting in the request queue.
        server.stop();
        PlayerFacade.update(playerId, "height", "199");
        SyncMonitor sync = ServicesHolder.getSyncMonitor();
        for (int i = 0; i < 300 && sync.getState() != SyncMonitor.MonitorState.Broken; i++) idle();
        assertEquals(SyncMonitor.MonitorState.Broken, sync.getState());
        assertFalse(DatastoreFacade.getRequestQueue().isEmpty());

        // The server is restarted on Host.apiPort(), then the main looper's clock is advanced five
        // minutes so that delayed tasks due within that span run.
        server.start(Host.apiPort());
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        // A second update follows, and the queue must then drain completely, so both the queued
        // height and the new name reach the server.
        PlayerFacade.update(playerId, "name", "Back Online");
        for (int i = 0; i < 300 && !DatastoreFacade.getRequestQueue().isEmpty(); i++) idle();
        // A one-element array lets the anonymous callback hand its response back to the test.
        final PlayerResponse[] got = new PlayerResponse[1];
        PlayerFacade.getPlayer(playerId, new OperationCallback<PlayerResponse>() {
            protected void onResponse(PlayerResponse response) {
                got[0] = response;
            }
        });
        for (int i = 0; i < 300 && got[0] == null; i++) idle();
        // 199 comes from the write queued during the outage, and Back Online from the write made
        // after the restart.
        assertEquals(199, got[0].getData().getHeight());
        assertEquals("Back Online", got[0].getData().getName());
    }

    @Test
    public void ballRequestsLeaveRowsInDeviceLog() throws Exception {
        newUser();
        // Connects to the mocked ball address, then advances three seconds of main-looper time
        // after connecting and again after the status request.
        DeviceFacade.connect(new Device("Mocked Basketball", Device.ADDRESS_MOCKED));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        int token = DeviceFacade.getStatus(null);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Cursor log = DeviceStoreHolder.getDeviceStore().getReadableDatabase().rawQuery("SELECT message FROM log", null);
        List<String> rows = new ArrayList<String>();
        while (log.moveToNext()) {
            rows.add(log.getString(0));
        }
        log.close();
        // The expected row follows the request's toString form; for example, token 12 gives
        // GetStatusRequest(token=12) timeout: 1000. rows.toString() is the failure message, so
        // every row is shown if the one expected is missing.
        assertTrue(rows.toString(), rows.contains("GetStatusRequest(token=" + token + ") timeout: 1000"));
    }
}
