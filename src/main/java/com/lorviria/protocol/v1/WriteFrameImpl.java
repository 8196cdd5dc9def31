package com.lorviria.protocol.v1;

import com.lorviria.protocol.WriteFrame;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The class is used to write binary data to a stream as escaped frames.
 */
public class WriteFrameImpl implements WriteFrame
{
    private static final byte FRAME_BOUNDARY = 0x7e;
    private static final byte ESCAPE = 0x7d;
    private static final byte DATA_ESCAPE = 0x20;

    private final OutputStream output;

    public  WriteFrameImpl(final OutputStream out)
    {
        if (out == null) {
            throw new IllegalArgumentException("input stream is null");
        }
        this.output = out;
    }


    /**
     * Both boundaries are needed because ReadFrameImpl returns a frame at the closing one and
     * needs the next opening one to leave Resync.
     */
    @Override
    public void writeFrame(final byte[] buffer) throws IOException
    {

        // An empty buffer is still written, as 7E 7E, which the reader skips as an empty frame.
        if (buffer == null) {
            throw new IllegalArgumentException("packet cannot be null");
        }

        // Escape the data. Potential 1:2 size increase.
        byte[] outBuffer = new byte[buffer.length * 2 + 2];
        int outCount = 0;

        // Frame boundaries are not escaped.
        // Frame boundary at the beginning of the frame to reset the decoder.
        outBuffer[outCount++] = FRAME_BOUNDARY;

        for (byte b : buffer)
        {
            // Escape only escapes and frame boundaries.
            switch (b) {
                case ESCAPE:
                case FRAME_BOUNDARY:
                    // Escape and data escape flag given to data.
                    outBuffer[outCount++] = ESCAPE;
                    // 0x7E is sent as 7D 5E and 0x7D as 7D 5D, and the reader XORs them back.
                    outBuffer[outCount++] = (byte)((b ^ DATA_ESCAPE) & 0xff);
                    break;

                default:
                    outBuffer[outCount++] = b;
                    break;
            }
        }

        // Frame boundary at the end of the frame for easy decoding.
        outBuffer[outCount++] = FRAME_BOUNDARY;

        // Send the entire buffer out in one write.
        output.write(outBuffer, 0, outCount);
    }
}
