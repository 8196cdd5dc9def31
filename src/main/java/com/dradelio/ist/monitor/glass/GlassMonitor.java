/*
 * Keeps a link to a glass device through GlassCommunicationFacade, forwards shooting and dribbling
 * records over it while connected, and shows an ongoing notification while the connection stands.
 * start creates the facade once with the delegate below, subscribes to the settings-updated event,
 * and starts communication only when the setting is on. Later settings events start the facade or
 * disconnect. The delegate's connection callbacks show or cancel the notification. stop
 * unsubscribes and disconnects, which stops the facade and cancels the notification.
 */
package com.dradelio.ist.monitor.glass;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.lorviria.model.DribblingRecord;
import com.lorviria.model.ShootingRecord;
import com.dradelio.ist.R;
import com.dradelio.ist.Settings;
import com.dradelio.ist.libglass.facade.GlassCommunicationFacade;
import com.dradelio.ist.libglass.facade.GlassData;
import com.dradelio.ist.monitor.Monitor;
import com.dradelio.libdroid.core.AppContextHolder;
import com.dradelio.libdroid.event.Event;
import com.dradelio.libdroid.event.EventBus;
import com.dradelio.libdroid.event.EventHandler;

public class GlassMonitor implements Monitor, EventHandler {

    private static final String TAG = GlassMonitor.class.getSimpleName();

    /**
     * One fixed id is used for both notify and cancel, so a repeated connection replaces the
     * notification instead of adding a second one.
     */
    private static final int NOTIFICATION_ID = 2;

    private GlassCommunicationFacade glassCommunication;

    @Override
    public void start(Handler handler) {
        // The facade is built only once and kept across stop/start cycles, so later starts reuse
        // the same instance. The delegate field is set by its initializer before any method runs,
        // so it is non-null here.
        if (glassCommunication == null) {
            glassCommunication = new GlassCommunicationFacade(AppContextHolder.getAppContext(),
                    true, delegate);
        }
        // Registered even when the setting is off, so that turning the setting on later can start
        // the connection through handle.
        EventBus.registerEventHandler("event_glass_settings_updated", this);

        if (Settings.isGoogleGlassEnabled()) {
            glassCommunication.start();
        }
    }

    @Override
    public void stop(Handler handler) {
        EventBus.unregisterEventHandler(this);
        disconnect();
    }

    /**
     * Works before start as well: with no facade it only cancels the notification.
     */
    public void disconnect() {
        if (glassCommunication != null) {
            glassCommunication.stop();
        }
        removeConnectionNotification();
    }

    public boolean isConnected() {
        // Reports false until start has created the facade.
        return (glassCommunication != null) ? glassCommunication.isConnected() : false;
    }

    public void onShootingRecord(ShootingRecord shootingRecord) {
        // Records are dropped rather than queued while disconnected, and null records are ignored.
        if (isConnected() && shootingRecord != null) {
            glassCommunication.sendData(shootingRecord);
        }
    }

    public void onDribblingRecord(DribblingRecord dribblingRecord) {
        if (isConnected() && dribblingRecord != null) {
            glassCommunication.sendData(dribblingRecord);
        }
    }

    @Override
    public void handle(Event event) {
        if (event.is("event_glass_settings_updated")) {
            onSettingsUpdated();
        }
    }

    private void onSettingsUpdated() {
        // A settings event with the setting off, or with no facade yet, ends in disconnect, which
        // also cancels any shown notification.
        if (Settings.isGoogleGlassEnabled() && glassCommunication != null) {
            glassCommunication.start();
        }
        else {
            disconnect();
        }
    }

    /**
     * Facade callbacks: status messages are only logged, incoming data is ignored, and connection
     * success or failure shows or removes the notification.
     */
    private final GlassCommunicationFacade.Delegate delegate = new GlassCommunicationFacade.Delegate() {

        @Override
        public void onStatusChanged(String message) {
            Log.d(TAG, message);
        }

        @Override
        public void onDataReceived(GlassData data) {

        }

        @Override
        public void onConnectionCompleted() {
            Log.d(TAG, "connectionCompleted");
            showConnectionNotification();
        }

        @Override
        public void onConnectionFailed() {
            Log.d(TAG, "connectionFailed");
            removeConnectionNotification();
        }
    };

    private String getRemoteDeviceName() {
        // Null when no facade exists; the value is only used as the argument formatted into the
        // connectedTo string.
        return (glassCommunication != null) ? glassCommunication.getRemoteDeviceName() : null;
    }

    private void removeConnectionNotification() {
        NotificationManager notificationMgr = getNotificationManager();
        if (notificationMgr != null) {
            notificationMgr.cancel(NOTIFICATION_ID);
        }
    }

    /**
     * Builds an ongoing notification that does not auto-cancel, so it stays until
     * removeConnectionNotification cancels the same id.
     */
    private void showConnectionNotification() {
        NotificationManager notificationMgr = getNotificationManager();
        if (notificationMgr != null) {
            Notification.Builder builder =
                    new Notification.Builder(AppContextHolder.getAppContext());
            builder.setAutoCancel(false);
            builder.setOngoing(true);
            builder.setContentTitle(getString(R.string.monitorGlass_94FiftyGlass));
            builder.setContentText(getString(R.string.monitorGlass_connectedTo, getRemoteDeviceName()));
            builder.setTicker(getString(R.string.monitorGlass_connectedTo, getRemoteDeviceName()));
            builder.setSmallIcon(R.drawable.ic_glass);
            builder.setWhen(0L);
            notificationMgr.notify(NOTIFICATION_ID, builder.getNotification());
        }
    }

    private String getString(int resourceId) {
        return AppContextHolder.getAppContext().getResources().getString(resourceId);
    }

    private String getString(int resourceId, Object... values) {
        return AppContextHolder.getAppContext().getResources().getString(resourceId, values);
    }

    /**
     * May return null, which both notification helpers check before use.
     */
    private NotificationManager getNotificationManager() {
        return (NotificationManager) AppContextHolder.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
