package com.dradelio.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;

import com.dradelio.ist.R;
import com.dradelio.libdroid.event.EventBus;
import com.dradelio.stub.ball.BallStandIn;
import com.dradelio.stub.server.ApiServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The host's part that the start and the tests share: the stand-ins it runs beside the app, and
 * the frames that a device would draw (view animations end only when frames are drawn).
 */
public final class Host {

    private static ApiServer apiServer;
    private static BallStandIn ball;

    private Host() {
    }

    public static ApiServer startStandIns() throws Exception {
        stopBallAndServer();
        // The phone is on Wi-Fi (Robolectric's default network is cellular).
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        // A phone plays the clip files; here every clip lasts 200 ms.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(200, 0);
            }
        });
        apiServer = new ApiServer().start(apiPort());
        ball = BallStandIn.start("00:1A:7D:A1:B2:C3", "IST-A1B2C3");
        return apiServer;
    }

    /** The port of the API host that the app's settings name. */
    public static int apiPort() {
        return Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.settings_apiHostDebug)).getPort();
    }

    /** The ball in range of the phone (stubs/ball). */
    public static BallStandIn ball() {
        return ball;
    }

    /**
     * Ends the run, and the app's process with it: what the app left on the bus dies too, so a
     * monitor still waiting for an answer from this run's ball never hears the next run's.
     */
    public static void stopStandIns() {
        stopBallAndServer();
        Map<?, ?> bus = ReflectionHelpers.getStaticField(EventBus.class, "handlers");
        synchronized (bus) {
            bus.clear();
        }
    }

    private static void stopBallAndServer() {
        BallStandIn.stopAll();
        ball = null;
        if (apiServer != null) {
            apiServer.stop();
            apiServer = null;
        }
    }

    /** Runs the main looper for the given time, drawing a frame every 16 ms as a screen would. */
    public static void run(Activity activity, long millis) {
        // Real view animations, timed by the frames' drawing time, as on a device.
        ShadowView.setUseRealViewAnimations(true);
        View root = activity.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        for (long t = 0; t < millis; t += 16) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            Object attachInfo = ReflectionHelpers.getField(root, "mAttachInfo");
            if (attachInfo != null) {
                ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
            }
            root.draw(new Canvas(frame));
        }
    }
}
