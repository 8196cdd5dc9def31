package com.lorviria.protocol.v1;

import com.lorviria.protocol.ReadFrame;

import java.io.IOException;
import java.io.InputStream;

/**
 * The class is used to convert a stream of binary data in frames. This class will block on input
 * and wait for a complete frame.
 */
public class ReadFrameImpl implements ReadFrame
{
    private enum ReceiveState
    {
        Normal,     // Normal data state.
        Unescape,   // Last character was an escape.
        Resync      // Loss of frame, next frame marker will start a new frame.
    }

    private static final byte FRAME_BOUNDARY = 0x7e;
    private static final byte ESCAPE = 0x7d;
    private static final byte DATA_ESCAPE = 0x20;

    private final InputStream input;

    private final byte[] receiveBuffer;
    private int bufferCount;
    private ReceiveState rxState;

    private final byte[] inputBuffer;
    private int inputBufferPosition = 0;
    private int inputBufferSize = 0;


    /**
     * maxFrameLength bounds both the unescaped frame and each stream read.
     */
    public  ReadFrameImpl(final InputStream in, final int maxFrameLength)
    {
        if (in == null) {
            throw new IllegalArgumentException("input stream is null");
        }
        this.input = in;
        this.receiveBuffer = new byte[maxFrameLength];
        this.inputBuffer = new byte[maxFrameLength];
        this.bufferCount = 0;
        // Starting in Resync discards any bytes before the first frame boundary.
        this.rxState = ReceiveState.Resync;
    }


    /**
     * Blocking read to capture the next frame as an array of bytes. This will skip data between
     * frames. This is a blocking call.
     *
     * @return Binary frame or null if no more data could be read.
     *
     * @throws java.io.IOException exceptions that occur during a read like interrupt or IO error.
     */
    @Override
    public byte[] readFrame() throws IOException
    {
        int ret;
        byte[] retBytes = null;

        while (retBytes == null)
        {
            // This runs before each byte is stored, because the handlers write
            // receiveBuffer[bufferCount] without a bounds check. The partial frame is dropped.
            if (bufferCount >= receiveBuffer.length)
            {
                // The buffer overflowed and we must have missed the frame end marker.
                rxState = ReceiveState.Resync;
            }

            ret = -1;

            if (inputBufferPosition >= inputBufferSize)
            {
                // All data processed, get more from the stream.
                inputBufferPosition = 0;
                // Reads up to maxFrameLength bytes, and leftover bytes stay for the next call. End
                // of stream gives -1, which leaves ret at -1 and makes the call return null.
                inputBufferSize = input.read(inputBuffer);
            }

            // Retrieve next character from buffer.
            if (inputBufferSize > 0)
            {
                ret = inputBuffer[inputBufferPosition];
                // Masking keeps bytes 0x80 to 0xFF positive so they are not taken for end of
                // stream.
                ret &= 0xff;
                ++inputBufferPosition;
            }

            if (ret >= 0)
            {
                switch (rxState)
                {
                    case Resync:
                        handleResyncState(ret);
                        break;

                    case Unescape:
                        handleUnescapeState(ret);
                        break;

                    case Normal:
                    default:
                        retBytes = handleNormalState(ret);
                        break;
                }
            }
            else
            {
                // No data and an error is also a time to break out of the loop.
                break;
            }
        }

        return retBytes;
    }

    /**
     * Only a boundary leaves Resync, so each frame needs its own opening boundary. In 7E a 7E b
     * 7E, the b is lost.
     */
    private void handleResyncState(final int inValue)
    {
        if (inValue == FRAME_BOUNDARY)
        {
            // This resynchronizes the receiveBuffer after it goes out of sync.
            rxState = ReceiveState.Normal;

            // This prevents processing any empty messages.
            bufferCount = 0;
        }
    }

    /**
     * An escaped byte is XORed with 0x20, so 5E becomes 7E and 5D becomes 7D.
     */
    private void handleUnescapeState(final int inValue)
    {
        // Decoding escaped characters or error.
        switch (inValue)
        {
            case ESCAPE:
            case FRAME_BOUNDARY:
                // Must of got it wrong if we are escaping another escape or a frame boundary.
                // Reset to default state.
                rxState = ReceiveState.Resync;
                break;

            default:
                // Undo the escape and continue.
                rxState = ReceiveState.Normal;

                // Remove data escape and continue.
                receiveBuffer[bufferCount] = (byte)((inValue ^ DATA_ESCAPE) & 0xff);
                ++bufferCount;
                break;
        }
    }

    /**
     * Consecutive boundaries with nothing between them are skipped, and the state stays Normal.
     */
    private byte[] handleNormalState(final int inValue)
    {
        byte[] frameBytes = null;

        switch (inValue)
        {
            case ESCAPE:
                rxState = ReceiveState.Unescape;
                break;

            case FRAME_BOUNDARY:
                // Start/end of frame found.
                if (bufferCount != 0)
                {
                    // Buffer contains a complete packet, copy it out of the internal buffer.
                    frameBytes = new byte[bufferCount];
                    System.arraycopy(receiveBuffer, 0, frameBytes, 0, frameBytes.length);

                    // Preemptively set state to resync in case of error.
                    rxState = ReceiveState.Resync;
                }
                break;

            default:
                receiveBuffer[bufferCount] = (byte)inValue;
                ++bufferCount;
                break;
        }
        return frameBytes;
    }
}
