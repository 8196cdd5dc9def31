package com.lorviria.protocol;

import java.io.IOException;

/**
 * This interface allows for a frame formatted data to be read from a stream and broken into frames.
 * The boundaries of frames should have already been removed.
 */

public interface ReadFrame
{
    /**
     * Blocking read to capture the next frame as an array of bytes. This will skip data between
     * frames. This is a blocking call.
     *
     * @return Binary frame or null if no more data could be read.
     *
     * @throws java.io.IOException exceptions that occur during a read like interrupt or IO error.
     */
    byte[] readFrame() throws IOException;
}
