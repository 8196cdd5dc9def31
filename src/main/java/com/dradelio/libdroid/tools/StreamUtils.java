/*
 * Reads a whole input stream into a string, decoding it as UTF-8.
 */
package com.dradelio.libdroid.tools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {
    
    
    // -------------------------------------------------------------------------------------------
    // methods
    
    /**
     * Reads the whole stream as UTF-8 and closes it. A read failure throws an unchecked
     * exception.
     */
    public static String asString(InputStream in) {
        try {
            // The inner finally closes the stream whether reading succeeds or fails. An
            // IOException from close is converted by the outer catch too.
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int count;
                // read returns -1 only at the end of the stream; each pass copies up to 4096
                // bytes.
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                // Decoding waits until all bytes are in, so a multibyte character split across
                // chunks stays intact.
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
