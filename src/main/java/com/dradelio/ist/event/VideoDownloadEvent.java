/*
 * Event for a video download that carries the video and a progress value. The factories fix the
 * type: completed reports 100, failed reports 0, and progress passes on whatever value the caller
 * gives.
 */
package com.dradelio.ist.event;

import com.dradelio.ist.model.video.Video;
import com.dradelio.libdroid.event.Event;

public class VideoDownloadEvent extends Event
{
    private final int   progress;
    private final Video video;

    
    /**
     * The constructor is public, so callers can also pair any type name with any progress value.
     */
    public VideoDownloadEvent(String type, Video video, int progress)
    {
        super(type);
        
        this.video = video;
        this.progress = progress;
    }

    
    public Video getVideo()
    {
        return video;
    }
    
    
    public int getProgress()
    {
        return progress;
    }

    public static VideoDownloadEvent completed(Video video)
    {
        return new VideoDownloadEvent(IstEventNames.EVENT_VIDEO_DOWNLOAD_COMPLETED, video, 100);
    }


    public static VideoDownloadEvent failed(Video video)
    {
        return new VideoDownloadEvent(IstEventNames.EVENT_VIDEO_DOWNLOAD_FAILED, video, 0);
    }


    public static VideoDownloadEvent progress(Video video, int progress)
    {
        return new VideoDownloadEvent(IstEventNames.EVENT_VIDEO_DOWNLOAD_PROGRESS, video, progress);
    }
}
