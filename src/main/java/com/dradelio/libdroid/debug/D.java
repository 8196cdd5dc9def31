package com.dradelio.libdroid.debug;

import android.util.Log;

import com.dradelio.libdroid.core.CoreSettings;

/**
 * Debug assertions: a failure is logged in debug builds and ignored otherwise; it never throws.
 */
public final class D {
    private static final String TAG = "D";

    private D() {
    }

    public static void ASSERT(boolean condition) {
        if (!condition && CoreSettings.debug()) {
            Log.e(TAG, "assertion failed", new AssertionError());
        }
    }

    public static void ASSERT(String message, Throwable t) {
        if (CoreSettings.debug()) {
            Log.e(TAG, message, t);
        }
    }
}
