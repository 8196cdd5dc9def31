/*
 * Resolves a video to a local file for a callback the caller supplies. If a file for the video's
 * etag is already stored, the callback gets it at once. Otherwise the video is handed to the video
 * entity monitor, and the job listens on the event bus for completion, failure and progress
 * events, filtered by etag. The job unregisters itself from the bus on rejection, completion,
 * failure or cancel.
 */
package com.dradelio.ist.video;

import android.content.Context;
import android.util.Log;

import com.dradelio.ist.ServicesHolder;
import com.dradelio.ist.event.VideoDownloadEvent;
import com.dradelio.ist.model.video.Video;
import com.dradelio.ist.monitor.video.VideoEntityMonitor;
import com.dradelio.libdroid.core.AppContextHolder;
import com.dradelio.libdroid.event.Event;
import com.dradelio.libdroid.event.EventBus;
import com.dradelio.libdroid.event.EventHandler;

import java.io.File;

public class VideoMgr
{
    private static final String TAG = VideoMgr.class.getSimpleName();

    public interface VideoRetrieveJob
    {
        void cancel();
    }

    public interface Callback
    {
        public void downloadStarted();
        public void downloadRejected();
        public void downloadProgress(int progress);
        public void downloadFailed();
        public void ready(File file);
    }

    /**
     * Returns a job that has already run, so one of ready, downloadStarted or downloadRejected has
     * been called before this returns. For a null video the storage lookup finds no file and
     * downloadVideo refuses it, so the caller gets downloadRejected.
     */
    public static VideoRetrieveJob getVideoFile(Video video, Callback callback)
    {
        Log.d(TAG, "getVideoFile: " + (video == null ? "null" : video.getUrl()));

        return new VideoRetrieveJobImpl(video, callback).execute();
    }

    /**
     * There is one job per request, and the job is its own bus handler, so cancel and each final
     * outcome can unregister exactly this instance.
     */
    private static class VideoRetrieveJobImpl implements EventHandler, VideoRetrieveJob
    {
        private final Video video;
        private final Callback callback;

        public VideoRetrieveJobImpl(Video video, Callback callback)
        {
            this.video = video;
            this.callback = callback;
        }

        public VideoRetrieveJobImpl execute()
        {
            String filePath = VideoStorageMgr.getLocalVideoFile(this.video);
            Context context = AppContextHolder.getAppContext();

            if (filePath != null)
            {
                Log.d(TAG, "video file exists: " + filePath);

                this.callback.ready(context.getFileStreamPath(filePath));
            }
            else
            {
                // Handlers are registered before the video is queued, so any event the monitor
                // raises for it after queuing finds this job listening.
                EventBus.registerEventHandler("event_video_download_completed", this);
                EventBus.registerEventHandler("event_video_download_failed", this);
                EventBus.registerEventHandler("event_video_download_progress", this);

                boolean result = downloadVideo(this.video);

                if (result)
                {
                    this.callback.downloadStarted();
                }
                else
                {
                    // Nothing was queued, so the job drops its registrations before reporting the
                    // rejection.
                    EventBus.unregisterEventHandler(this);

                    this.callback.downloadRejected();
                }
            }

            return this;
        }

        @Override
        public void cancel()
        {
            // This only stops the job from receiving events; it does not remove the video queued
            // in the monitor.
            EventBus.unregisterEventHandler(this);
        }

        @Override
        public void handle(Event event)
        {
            if (event.is("event_video_download_completed"))
            {
                VideoDownloadEvent videoEvent = (VideoDownloadEvent) event;
                // Every job registers for the same event names, so the etag picks out events for
                // this job's video and events for other videos are ignored.
                if (this.video.getEtag().equals(videoEvent.getVideo().getEtag()))
                {
                    onDownloadCompleted();
                }
            }
            else if (event.is("event_video_download_failed"))
            {
                VideoDownloadEvent videoEvent = (VideoDownloadEvent) event;
                if (this.video.getEtag().equals(videoEvent.getVideo().getEtag()))
                {
                    onDownloadFailed();
                }
            }
            else if (event.is("event_video_download_progress"))
            {
                VideoDownloadEvent videoEvent = (VideoDownloadEvent) event;
                if (this.video.getEtag().equals(videoEvent.getVideo().getEtag()))
                {
                    callback.downloadProgress(videoEvent.getProgress());
                }
            }
        }

        private void onDownloadCompleted()
        {
            // The completion event is not taken as proof on its own: the stored file is looked up
            // again, and if it is absent the caller is told the download failed.
            String filePath = VideoStorageMgr.getLocalVideoFile(this.video);
            Context context = AppContextHolder.getAppContext();

            EventBus.unregisterEventHandler(this);

            if (filePath != null)
            {
                this.callback.ready(context.getFileStreamPath(filePath));
            }
            else
            {
                this.callback.downloadFailed();
            }
        }

        private void onDownloadFailed()
        {
            EventBus.unregisterEventHandler(this);

            this.callback.downloadFailed();
        }
    }

    private static boolean downloadVideo(Video video)
    {
        boolean result = false;

        VideoEntityMonitor videoEntityMonitor = ServicesHolder.getVideoEntityMonitor();

        // A download is accepted only when the monitor exists, reports that it is working and the
        // video is non-null. The result decides between downloadStarted and downloadRejected in
        // execute.
        if (videoEntityMonitor != null && videoEntityMonitor.isWorking() && video != null)
        {
            videoEntityMonitor.add(video);

            result = true;
        }

        return result;
    }
}
