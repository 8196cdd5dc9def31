/*
 * Converts between encoded image bytes and Bitmap objects. decode accepts any format BitmapFactory
 * reads, and toPng writes lossless PNG.
 */
package com.dradelio.libdroid.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {
    
    
    // -------------------------------------------------------------------------------------------
    // methods
    
    /**
     * Null when the data is not a picture.
     */
    public static Bitmap decode(byte[] data) {
        // A null array throws NullPointerException on data.length.
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }
    
    public static byte[] toPng(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
