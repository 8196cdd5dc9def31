package com.lorviria.protocol;

import java.io.IOException;

/**
 * This interface allows for a frame formatted data to be written to a stream and create a properly
 * formatted packet.
 */
public interface WriteFrame
{
    /**
     * Blocking write of the given bytes as a single frame.
     *
     * @throws java.io.IOException exceptions that occur during a write like interrupt or IO error.
     */
    void writeFrame(byte[] buffer) throws IOException;
}
