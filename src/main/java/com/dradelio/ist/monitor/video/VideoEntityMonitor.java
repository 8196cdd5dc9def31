/*
 * Downloads videos one at a time from a queue into local storage, following the cellular-data and
 * auto-download settings and the current connectivity. The state is Idle, Syncing or Stopped. sync
 * starts the next download only while Syncing with no task running, switches from Idle to Syncing
 * when the queue has items, and does nothing while Stopped. Each download runs as an AsyncTask on
 * the thread pool and reports progress, completed and failed events on EventBus through the
 * handler. When a download finishes, it posts a resync after DOWNLOAD_DELAY. Connectivity
 * broadcasts and settings events move the monitor in and out of Stopped, and with auto-download
 * on, the server's video list is queued. stop must follow start, since it unregisters the receiver
 * that start registers.
 */
package com.dradelio.ist.monitor.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.dradelio.ist.Settings;
import com.dradelio.ist.event.VideoDownloadEvent;
import com.dradelio.ist.model.response.ListVideosResponse;
import com.dradelio.ist.model.video.Video;
import com.dradelio.ist.model.video.VideoQueue;
import com.dradelio.ist.model.video.VideoRepository;
import com.dradelio.ist.monitor.Monitor;
import com.dradelio.ist.serverfacade.VideoFacade;
import com.dradelio.ist.video.VideoStorageMgr;
import com.dradelio.libdroid.core.AppContextHolder;
import com.dradelio.libdroid.event.Event;
import com.dradelio.libdroid.event.EventBus;
import com.dradelio.libdroid.event.EventHandler;
import com.dradelio.libdroid.network.NetworkMgr;
import com.dradelio.libdroid.network.OperationCallback;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

public class VideoEntityMonitor implements Monitor, EventHandler {

    private static final String TAG = VideoEntityMonitor.class.getSimpleName();

    private static final int BUFFER_SIZE = 8192;
    /**
     * Read timeout in milliseconds for the download connection.
     */
    private static final int DOWNLOAD_TIMEOUT = 60000;
    /**
     * Pause between the end of one download and the sync that starts the next.
     */
    private static final int DOWNLOAD_DELAY = 500; // 0.5s
    /**
     * A progress event is fired only when the percentage has grown by at least this much since the
     * last one.
     */
    private static final int DOWNLOAD_PROGRESS_STEP = 10;

    public enum MonitorState {
        Idle,
        Syncing,
        Stopped
    }

    private final VideoQueue videoQueue = new VideoQueue();

    private Handler handler;

    private boolean isUseCellularData = false;
    private boolean isAutoDownload = false;
    private MonitorState state = MonitorState.Idle;

    private ConnectivityChangeReceiver connectivityChangeReceiver;
    /**
     * Last known connectivity, used by onUpdateSettings to decide whether turning off cellular
     * data must stop downloads now.
     */
    private NetworkMgr.Connectivity connectivity;

    /**
     * Non-null while a download runs, which makes sync wait. It is cleared by onPostExecute,
     * onCancelled or stopSync.
     */
    private DownloadTask downloadTask;

    private final Runnable resyncRunnable = new Runnable() {

        @Override
        public void run() {
            VideoEntityMonitor.this.sync();
        }
    };

    @Override
    public void start(Handler handler) {
        this.handler = handler;

        connectivityChangeReceiver = new ConnectivityChangeReceiver();
        connectivity = NetworkMgr.getConnectivity();

        AppContextHolder.getAppContext().registerReceiver(connectivityChangeReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        EventBus.registerEventHandler("event_video_settings_changed", this);

        // The repository fetch is asynchronous, so onUpdateSettings runs first with whatever the
        // repository already holds. When the fetch returns with auto-download on, the queue is
        // cleared and refilled from the fresh list.
        updateVideoRepository();
        onUpdateSettings();
    }

    private void updateVideoRepository() {
        VideoFacade.getRepository(new OperationCallback<ListVideosResponse>() {

            @Override
            protected void onResponse(ListVideosResponse response) {
                // A failed or empty response keeps the previous video list.
                if (response.isOk() && response.getData().getVideos() != null) {
                    VideoRepository.INSTANCE.setVideos(response.getData().getVideos());
                }

                if (isAutoDownload && !VideoRepository.INSTANCE.isEmpty()) {
                    // Clearing first makes each repository video appear once in the queue instead
                    // of being added again behind earlier entries.
                    clear();
                    addAllVideosFromRepository();
                }
            }
        });
    }

    public boolean isWorking() {
        // Both Idle and Syncing count as working.
        return state != MonitorState.Stopped;
    }

    @Override
    public void stop(Handler handler) {
        // The running download is cancelled. unregisterReceiver throws IllegalArgumentException if
        // start never registered the receiver.
        stopSync();
        EventBus.unregisterEventHandler(this);
        AppContextHolder.getAppContext().unregisterReceiver(connectivityChangeReceiver);
    }

    public void add(Video video) {
        if (video != null) {
            videoQueue.push(video);
        }
        // sync runs even for a null video, so this also restarts a queue that was left Idle.
        sync();
    }

    public void add(List<Video> videos) {
        // The list itself must be non-null; null elements are skipped.
        for (Video v : videos) {
            if (v != null) {
                videoQueue.push(v);
            }
        }
        sync();
    }

    private void clear() {
        // Each queued video that is dropped gets a failed event, so its listeners still receive a
        // final result. A download already running is not touched.
        while (!videoQueue.isEmpty()) {
            Video video = videoQueue.pop();
            EventBus.fire(VideoDownloadEvent.failed(video));
        }
    }

    @Override
    public void handle(Event event) {
        if (event.is("event_video_settings_changed")) {
            onUpdateSettings();
        }
    }

    private void onUpdateSettings() {
        boolean oldIsAutoDownload = isAutoDownload;

        isUseCellularData = Settings.isVideoUseCellularDataEnabled();
        isAutoDownload = Settings.isVideoAutoDownloadEnabled();

        // Turning cellular data on only moves Stopped to Syncing. The sync at the end then pops
        // the next video, or drops to Idle if the queue is empty.
        if (isUseCellularData && state == MonitorState.Stopped) {
            state = MonitorState.Syncing;
        }
        else if (!isUseCellularData && state != MonitorState.Stopped) {
            // Turning cellular data off stops downloads only when the last known link is cellular;
            // on Wi-Fi they continue.
            if (connectivity == NetworkMgr.Connectivity.Cellular) {
                stopSync();
            }
        }

        // Only a change in auto-download resets the queue. For example, switching it on with 5
        // repository videos queues all 5 and the final sync starts the first; switching it off
        // drops pending videos with failed events.
        if (isAutoDownload != oldIsAutoDownload) {
            clear();
            if (isAutoDownload) {
                addAllVideosFromRepository();
            }
        }

        sync();
    }

    private void onConnectivityChanged() {
        connectivity = NetworkMgr.getConnectivity();
        Log.d(TAG, "onConnectivityChanged: " + connectivity);

        // Other connectivity values leave the state and any running download unchanged.
        switch(connectivity) {
            case Cellular: {
                if (!isUseCellularData) {
                    stopSync();
                }
                else {
                    // Moving from Stopped to Idle lets sync switch to Syncing when the queue is
                    // not empty.
                    if (state == MonitorState.Stopped) {
                        state = MonitorState.Idle;
                        sync();
                    }
                    // The list is fetched again if it is still empty, for example after a fetch
                    // made while offline returned nothing.
                    if (VideoRepository.INSTANCE.isEmpty()) {
                        updateVideoRepository();
                    }
                }
                break;
            }
            case Wifi: {
                if (state == MonitorState.Stopped) {
                    state = MonitorState.Idle;
                    sync();
                }
                if (VideoRepository.INSTANCE.isEmpty()) {
                    updateVideoRepository();
                }
                break;
            }
            default:
                break;
        }
    }

    private void stopSync() {
        // Stopped blocks sync. cancel(true) interrupts the worker. onCancelled then reports
        // failure if nothing was reported yet and posts a resync, which finds Stopped and does
        // nothing.
        state = MonitorState.Stopped;
        if (downloadTask != null) {
            downloadTask.cancel(true);
            downloadTask = null;
        }
    }

    private void sync() {
        switch (state) {
            case Syncing:
                // A running task means one download is already in progress, so the queue waits.
                if (downloadTask == null) {
                    if (videoQueue.isEmpty()) {
                        state = MonitorState.Idle;
                    }
                    else {
                        Video video = videoQueue.pop();
                        downloadVideo(video);
                    }
                }
                break;

            case Idle:
                if (!videoQueue.isEmpty()) {
                    state = MonitorState.Syncing;
                    // The recursive call takes the Syncing branch and pops the first video right
                    // away.
                    sync();
                }
                break;

            default:
                // do nothing
                break;
        }
    }

    private void downloadVideo(Video video) {
        String filePath = VideoStorageMgr.getLocalVideoFile(video);
        // A video that is already stored is reported completed without any network use, and sync
        // moves on to the next one at once.
        if (filePath != null) {
            Log.d(TAG, "Video exists: " + video.getUrl() + " path: " + filePath);

            EventBus.fire(VideoDownloadEvent.completed(video));
            sync();
        }
        else {
            downloadTask = new DownloadTask(video);
            downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private final class DownloadTask extends AsyncTask<Void, Void, Void> {

        private final Video video;

        private FileOutputStream output;
        private InputStream input;
        /**
         * Set on the worker thread before a result is posted, so that onCancelled on the main
         * thread does not fire a second failed event. It is volatile so the main thread sees the
         * write.
         */
        private volatile boolean reported;

        private DownloadTask(Video video) {
            this.video = video;
        }

        @Override
        protected void onPreExecute() {
            this.output = VideoStorageMgr.createTempFile();
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (video != null) {
                Log.d(TAG, "Start downloading video: " + video.getUrl());
                try {
                    if (downloadFile()) {
                        // Streams are closed before publishing so that the file is complete and
                        // released when VideoStorageMgr takes it. The closeStreams call in finally
                        // then finds both streams null.
                        closeStreams();

                        VideoStorageMgr.publishVideo(video);
                        completed(video);

                        Log.d(TAG, "Video download completed: " + video.getUrl());
                    }
                    else {
                        failed(video);
                        Log.d(TAG, "Video download failed: " + video.getUrl());
                    }
                }
                catch (Exception ex) {
                    // Catches any failure, including I/O errors, read timeouts and interruption
                    // after cancel.
                    failed(video);
                    Log.d(TAG, "Video download failed: " + video.getUrl() + " " + ex.getMessage());
                }
                finally {
                    closeStreams();
                }
            }
            return null;
        }

        /**
         * Results are posted to the handler so EventBus fires on the handler's thread rather than
         * the worker thread.
         */
        private void completed(final Video video) {
            reported = true;
            handler.post(new Runnable() {

                @Override
                public void run() {
                    EventBus.fire(VideoDownloadEvent.completed(video));
                }
            });
        }

        private void failed(final Video video) {
            reported = true;
            handler.post(new Runnable() {

                @Override
                public void run() {
                    EventBus.fire(VideoDownloadEvent.failed(video));
                }
            });
        }

        private void progress(final Video video, final int progress) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    EventBus.fire(VideoDownloadEvent.progress(video, progress));
                }
            });
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs only when the task was not cancelled. The next download starts through sync
            // half a second later.
            handler.postDelayed(resyncRunnable, DOWNLOAD_DELAY);
            downloadTask = null;
        }

        @Override
        protected void onCancelled() {
            if (video != null && !reported) {
                EventBus.fire(VideoDownloadEvent.failed(video));
            }
            closeStreams();
            handler.postDelayed(resyncRunnable, DOWNLOAD_DELAY);
            // The field is cleared only if it still points to this task, since stopSync nulls it
            // first and a newer task may have replaced it.
            if (downloadTask == this) {
                downloadTask = null;
            }
        }

        private boolean downloadFile() throws IOException {
            URL url = new URL(video.getUrl());
            // Before this runs, output was opened by onPreExecute on the thread that started the
            // task.
            URLConnection conection = url.openConnection();
            long total = 0;
            byte data[] = new byte[BUFFER_SIZE];
            int count;

            int progress = 0;
            int previousProgressPercent = 0;

            conection.setReadTimeout(DOWNLOAD_TIMEOUT);
            conection.connect();

            // this will be useful so that you can show a typical 0-100% progress bar
            int progressMax = conection.getContentLength();

            // download the file
            input = new BufferedInputStream(conection.getInputStream(), BUFFER_SIZE);

            progress(video, progress);
            while ((count = input.read(data)) != -1) {
                total += count;

                output.write(data, 0, count);

                // Percentage of Content-Length. For a 1,000,000-byte file read in 8192-byte
                // blocks, 12 blocks give 9% and 13 blocks give 10%, which fires an event; later
                // events come at about each further 10%.
                progress = (int) ((total * 100) / progressMax);
                if (progress >= previousProgressPercent + DOWNLOAD_PROGRESS_STEP) {
                    previousProgressPercent = progress;
                    progress(video, progress);
                }
            }

            // A final 100% event is sent only when every byte arrived and the last event sent was
            // below 100.
            if (total == progressMax && previousProgressPercent < 100) {
                progress(video, 100);
            }

            output.flush();

            // Success only when the byte count equals Content-Length; a shorter or longer body, or
            // an unknown length of -1, counts as failure.
            return total == progressMax;
        }

        private void closeStreams() {
            // Each stream is set to null after closing, so repeated calls from doInBackground,
            // finally and onCancelled close it only once.
            if (output != null) {
                try {
                    output.close();
                }
                catch (IOException ex) {
                    Log.e(TAG, "Close output stream error", ex);
                }
                output = null;
            }

            if (input != null) {
                try {
                    input.close();
                }
                catch (IOException ex) {
                    Log.e(TAG, "Close input stream error", ex);
                }
                input = null;
            }
        }
    }

    private void addAllVideosFromRepository() {
        // Goes through add, so the queue is also kicked by sync.
        add(VideoRepository.INSTANCE.getAllVideos());
    }

    private final class ConnectivityChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // With no Handler given at registration, onReceive runs on the main thread, the same
            // thread as the other state changes.
            VideoEntityMonitor.this.onConnectivityChanged();
        }
    }
}
