package com.dradelio.libdroid.core;

import android.content.Context;

/**
 * Holds the application context; set by AbstractApplication.onCreate, null before.
 */
public final class AppContextHolder {
    private static Context appContext;

    private AppContextHolder() {
    }

    public static Context getAppContext() {
        return appContext;
    }

    static void setAppContext(Context context) {
        appContext = context;
    }
}
