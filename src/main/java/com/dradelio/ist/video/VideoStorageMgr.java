/*
 * Maps videos to files in the app's private file directory, named video_<etag>.mp4, and stages
 * downloads in one fixed temp file. A writer gets the temp stream from createTempFile, fills it,
 * then calls publishVideo to move it onto the video's final name, where getLocalVideoFile later
 * finds it.
 */
package com.dradelio.ist.video;

import android.content.Context;

import com.dradelio.ist.model.video.Video;
import com.dradelio.libdroid.core.AppContextHolder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class VideoStorageMgr
{
    private static final String VIDEO_FILE_PREFIX = "video_";
    private static final String VIDEO_FILE_EXTENSION = ".mp4";
    private static final String TEMP_FILE_NAME = "temp";

    public static String getLocalVideoFile(Video video)
    {
        // An empty path means the video or its etag is null or empty; in that case the filesystem
        // is not checked and null is returned, just as for a missing file.
        String filePath = getVideoFilePath(video);

        boolean exists = (!filePath.isEmpty()) && isFileExists(filePath);

        if (!exists) filePath = null;

        return filePath;
    }

    private static String getVideoFilePath(Video video)
    {
        StringBuilder builder = new StringBuilder();

        if (video != null
                && video.getEtag() != null
                && !video.getEtag().isEmpty())
        {
            builder.append(VIDEO_FILE_PREFIX);
            builder.append(video.getEtag());
            builder.append(VIDEO_FILE_EXTENSION);
        }

        return builder.toString();
    }

    private static boolean isFileExists(String filePath)
    {
        Context context = AppContextHolder.getAppContext();
        File file = context.getFileStreamPath(filePath);

        return file.exists();
    }

    private static String getTempFileName()
    {
        StringBuilder builder = new StringBuilder();

        builder.append(VIDEO_FILE_PREFIX);
        builder.append(TEMP_FILE_NAME);
        builder.append(VIDEO_FILE_EXTENSION);

        return builder.toString();
    }

    /**
     * Opens the file in MODE_PRIVATE, which truncates any earlier temp contents, and returns null
     * instead of throwing if the file cannot be opened.
     */
    public static FileOutputStream createTempFile()
    {
        Context context = AppContextHolder.getAppContext();

        String fileName = getTempFileName();
        FileOutputStream fileOutputStream = null;

        try
        {
            fileOutputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
        }
        catch (FileNotFoundException ex)
        {
        }

        return fileOutputStream;
    }

    public static void publishVideo(Video video)
    {
        Context context = AppContextHolder.getAppContext();

        // The temp name carries no etag, so whatever was last written to the temp file is renamed
        // onto this video's name. Nothing happens if no temp file exists.
        File tempFile = context.getFileStreamPath(getTempFileName());
        File videoFile = context.getFileStreamPath(getVideoFilePath(video));

        if (tempFile.exists())
        {
            if (videoFile.exists())
            {
                videoFile.delete();
            }

            tempFile.renameTo(videoFile);
        }
    }
}
