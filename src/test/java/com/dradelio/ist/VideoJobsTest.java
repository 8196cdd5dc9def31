/*
 * Checks the video flow against Host.startStandIns. A guest login fetches the catalogue into
 * VideoRepository, and videos are stored as video_<etag>.mp4 in the app's file storage.
 * VideoLoadActivity either downloads a video and hands the file to VideoPlayerActivity or shows a
 * failure dialog. Each test empties the repository first, so guestWithCatalogue waits for a fresh
 * fetch.
 */
package com.dradelio.ist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;

import com.dradelio.host.Host;
import com.dradelio.ist.activities.VideoLoadActivity;
import com.dradelio.ist.activities.VideoPlayerActivity;
import com.dradelio.ist.model.video.Video;
import com.dradelio.ist.model.video.VideoRepository;
import com.dradelio.ist.serverfacade.UserAccountFacade;
import com.dradelio.ist.serverfacade.cache.SessionCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.URL;
import java.util.concurrent.TimeUnit;

/** Jobs 33-34: the video catalogue, auto download, and loading a video for the player. */
@RunWith(RobolectricTestRunner.class)
public class VideoJobsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Host.startStandIns();
        VideoRepository.INSTANCE.setVideos(null);
    }

    @After
    public void tearDown() {
        SessionCache.INSTANCE.clear();
        Host.stopStandIns();
    }

    /**
     * Sleeps 10 ms of real time so other threads can progress, then idles the main looper by 100
     * ms.
     */
    static void idle() throws InterruptedException {
        Thread.sleep(10);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private Video guestWithCatalogue() throws Exception {
        UserAccountFacade.loginWithGuest();
        // Polls up to 300 rounds for the catalogue, then returns its first video. An empty
        // catalogue fails on get(0).
        for (int i = 0; i < 300 && VideoRepository.INSTANCE.isEmpty(); i++) idle();
        return VideoRepository.INSTANCE.getAllVideos().get(0);
    }

    private Activity load(Video video) throws Exception {
        // show needs a launching activity, so a blank Activity is built for it. The intent it
        // queues is then used to build VideoLoadActivity.
        VideoLoadActivity.show(Robolectric.buildActivity(Activity.class).setup().get(), video);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(VideoLoadActivity.class, intent).setup().get();
    }

    @Test
    public void catalogueArrivesAndAutoDownloadStoresVideos() throws Exception {
        Settings.setVideoAutoDownloadEnabled(true);
        Video video = guestWithCatalogue();
        File file = app.getFileStreamPath("video_" + video.getEtag() + ".mp4");
        for (int i = 0; i < 300 && !file.exists(); i++) idle();
        // The server's Content-Length for the URL must equal the stored file's size, so a partial
        // file fails the test.
        assertEquals(new URL(video.getUrl()).openConnection().getContentLength(), file.length());
    }

    @Test
    public void videoNotStoredIsDownloadedThenPlayed() throws Exception {
        Video video = guestWithCatalogue();
        // The file must be absent before loading, so the load has to download it first.
        assertFalse(app.getFileStreamPath("video_" + video.getEtag() + ".mp4").exists());
        load(video);
        Intent next = null;
        for (int i = 0; i < 300 && next == null; i++) {
            idle();
            next = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(VideoPlayerActivity.class.getName(), next.getComponent().getClassName());
        // The player receives the path of a file that now exists.
        assertTrue(new File(next.getStringExtra(VideoPlayerActivity.EXTRA_PATH)).exists());
        Robolectric.buildActivity(VideoPlayerActivity.class, next).setup();
    }

    @Test
    public void missingVideoShowsFailure() throws Exception {
        Video video = guestWithCatalogue();
        video.setEtag("missing");
        // Replaces only the last path segment, so ".../clip.mp4" becomes ".../missing.mp4". The
        // new etag also names a file that is not stored.
        video.setUrl(video.getUrl().replaceAll("[^/]*$", "missing.mp4"));
        load(video);
        for (int i = 0; i < 300 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.activityVideo_errorFailed), shadowOf(dialog).getMessage().toString());
    }
}
