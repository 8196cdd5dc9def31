/*
 * Reads build facts of the running app from the context kept by AppContextHolder. Before that
 * context is set, debug reports false and getVersion reports "".
 */
package com.dradelio.libdroid.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Build facts of the running application.
 */
public final class CoreSettings {
    private CoreSettings() {
    }

    /**
     * True for a debuggable build.
     */
    public static boolean debug() {
        Context context = AppContextHolder.getAppContext();
        // Tests the debuggable bit of the application flags.
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * The versionName of the package, "" when unknown.
     */
    public static String getVersion() {
        Context context = AppContextHolder.getAppContext();
        if (context == null) return "";
        try {
            // versionName may be null when the manifest sets none; that case also gives "".
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return version != null ? version : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
