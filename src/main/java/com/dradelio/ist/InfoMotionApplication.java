/*
 * Boots the application by installing crash reporting, setting up the shared image loader, and
 * creating one instance of each monitor. Each monitor is stored in ServicesHolder and then added
 * to MonitorsManager, which is registered last. onTerminate undoes this: it disconnects the glass
 * and device facades, unregisters the monitors and empties the holder. The static onPause and
 * onResume pass activity pause and resume on to MonitorsManager, and exit disconnects both facades
 * before killing the process half a second later.
 */
package com.dradelio.ist;

import android.os.Handler;

import com.dradelio.ist.datastore.ImageStoreAdapter;
import com.dradelio.ist.device.DeviceFacade;
import com.dradelio.ist.glassfacade.GlassFacade;
import com.dradelio.ist.monitor.MonitorsManager;
import com.dradelio.ist.monitor.act.ActMonitor;
import com.dradelio.ist.monitor.analytic.AnalyticMonitor;
import com.dradelio.ist.monitor.coach.CoachMonitor;
import com.dradelio.ist.monitor.device.DeviceMonitor;
import com.dradelio.ist.monitor.device.DeviceNotificationMonitor;
import com.dradelio.ist.monitor.device.DeviceResponseMonitor;
import com.dradelio.ist.monitor.glass.GlassMonitor;
import com.dradelio.ist.monitor.resource.SyncMonitor;
import com.dradelio.ist.monitor.video.VideoEntityMonitor;
import com.dradelio.libdroid.core.AbstractApplication;
import com.dradelio.libdroid.core.CoreSettings;
import com.dradelio.libdroid.network.AsyncImageLoader;
import com.dradelio.libdroid.network.TimedImageCache;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(
        formKey = "",
        resToastText = R.string.crash_toast_text,
        resNotifTickerText = R.string.crash_notif_ticker_text,
        resNotifTitle = R.string.crash_notif_title,
        resNotifText = R.string.crash_notif_text,
        resDialogText = R.string.crash_dialog_text,
        resDialogTitle = R.string.crash_dialog_title,
        resDialogCommentPrompt = R.string.crash_dialog_comment_prompt,
        resDialogOkToast = R.string.crash_dialog_ok_toast,
        resNotifIcon = android.R.drawable.stat_notify_error,
        resDialogIcon = android.R.drawable.ic_dialog_info,
        mailTo = "crash-reports@app.example",
        mode = ReportingInteractionMode.NOTIFICATION
)
public class InfoMotionApplication extends AbstractApplication {
    @Override
    public void onCreate() {
        // ACRA is set up before super.onCreate, so failures raised during the base class setup and
        // every later step are also reported.
        ACRA.init(this);

        initSoftMenuKey();

        super.onCreate();

        // Tags every later crash report with the version string returned by CoreSettings.
        ACRA.getErrorReporter().putCustomData("version", CoreSettings.getVersion());

        // The first argument is 5 * 60 * 1000 = 300000, and the second, 10, is passed to
        // TimedImageCache as it stands.
        AsyncImageLoader.setCache(new TimedImageCache(5 * 60 * 1000L, 10));
        AsyncImageLoader.setStore(new ImageStoreAdapter());

        // Each monitor is created exactly once here and kept in ServicesHolder, so other code
        // reaches the same instance through its static getters.
        ServicesHolder.setActMonitor(new ActMonitor());
        ServicesHolder.setAnalyticsMonitor(new AnalyticMonitor());
        ServicesHolder.setCoachMonitor(new CoachMonitor());
        ServicesHolder.setDeviceMonitor(new DeviceMonitor());
        ServicesHolder.setDeviceResponseMonitor(new DeviceResponseMonitor());
        ServicesHolder.setDeviceNotificationMonitor(new DeviceNotificationMonitor());
        ServicesHolder.setSyncMonitor(new SyncMonitor());
        ServicesHolder.setGlassMonitor(new GlassMonitor());
        ServicesHolder.setVideoEntityMonitor(new VideoEntityMonitor());

        // The monitors are read back from ServicesHolder, so the manager and the holder share
        // instances. The setters above must run first, or null would be added.
        MonitorsManager.INSTANCE.addMonitor(ServicesHolder.getActMonitor());
        MonitorsManager.INSTANCE.addMonitor(ServicesHolder.getAnalyticsMonitor());
        MonitorsManager.INSTANCE.addMonitor(ServicesHolder.getCoachMonitor());
        MonitorsManager.INSTANCE.addMonitor(ServicesHolder.getDeviceMonitor());
        MonitorsManager.INSTANCE.addMonitor(ServicesHolder.getDeviceResponseMonitor());
        MonitorsManager.INSTANCE.addMonitor(ServicesHolder.getDeviceNotificationMonitor());
        MonitorsManager.INSTANCE.addMonitor(ServicesHolder.getSyncMonitor());
        MonitorsManager.INSTANCE.addMonitor(ServicesHolder.getGlassMonitor());
        MonitorsManager.INSTANCE.addMonitor(ServicesHolder.getVideoEntityMonitor());

        // register runs only after all nine monitors have been added.
        MonitorsManager.INSTANCE.register();
    }

    @Override
    public void onTerminate() {
        // Facades are disconnected before the monitors are unregistered. After clear, every
        // ServicesHolder getter returns null.
        GlassFacade.disconnect();
        DeviceFacade.disconnect();
        MonitorsManager.INSTANCE.unregister();
        ServicesHolder.clear();

        super.onTerminate();
    }

    /**
     * Static hooks that pause and restart every monitor held by MonitorsManager.
     */
    public static void onPause() {
        MonitorsManager.INSTANCE.pause();
    }

    public static void onResume() {
        MonitorsManager.INSTANCE.start();
    }

    public static void exit() {
        // A Handler built without a Looper argument binds to the calling thread's Looper, so exit
        // must be called on a thread that has one, such as the main thread. The Runnable calls
        // System.exit(0) after 500 ms.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                System.exit(0);
            }
        }, 500);

        // Both disconnects run at once while the exit is still pending, so they have the 500 ms
        // window before the process ends.
        DeviceFacade.disconnect();
        GlassFacade.disconnect();
    }
}
