package com.dradelio.libdroid.tools;

public class ByteArrayUtils {
    
    
    // -------------------------------------------------------------------------------------------
    // methods
    
    /**
     * True when pattern occurs in data as a run of consecutive bytes.
     */
    public static boolean contains(byte[] data, byte[] pattern) {
        for (int i = 0; i + pattern.length <= data.length; ++i) {
            int j = 0;
            while (j < pattern.length && data[i + j] == pattern[j]) {
                ++j;
            }
            if (j == pattern.length) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Two hex digits a byte, e.g. "0aff" gives {0x0a, 0xff}.
     */
    public static byte[] fromString(String hex) {
        byte[] result = new byte[hex.length() / 2];
        for (int i = 0; i < result.length; ++i) {
            result[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return result;
    }
    
    /**
     * A new array with the bytes in reverse order.
     */
    public static byte[] reverse(byte[] data) {
        byte[] result = new byte[data.length];
        for (int i = 0; i < data.length; ++i) {
            result[i] = data[data.length - 1 - i];
        }
        return result;
    }
}
