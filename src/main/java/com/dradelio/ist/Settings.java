/*
 * Reads and writes app-wide preferences in the private SharedPreferences file "Settings". Each
 * getter supplies its own default when the key is absent. Two switches only use stored values in
 * debug builds; otherwise their getters return fixed values whatever was saved. Writes use commit,
 * so they finish synchronously, and the two video setters then fire an EventBus event.
 */
package com.dradelio.ist;

import android.content.Context;
import android.content.SharedPreferences;

import com.dradelio.ist.model.type.ApplicationMode;
import com.dradelio.libdroid.core.AppContextHolder;
import com.dradelio.libdroid.core.CoreSettings;
import com.dradelio.libdroid.event.EventBus;

public class Settings {

    private static final String PREFS = "Settings";

    private static final String APPLICATION_MODE = "applicationMode";

    /**
     * Looked up on every call through the context in AppContextHolder, which must be set before
     * any method here runs.
     */
    private static SharedPreferences getSettings() {
        return AppContextHolder.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Comes from a boolean resource rather than preferences, so it is fixed per build and cannot
     * be changed at runtime.
     */
    public static boolean isAppRestricted() {
        return AppContextHolder.getAppContext().getResources().getBoolean(R.bool.settings_restricted);
    }

    public static boolean isMockedDeviceEnabled() {
        // Outside debug this is always false, even after setMockedDeviceEnabled(true). In debug
        // the stored value is used, with false as the default.
        return (CoreSettings.debug()) ? getSettings().getBoolean("mockedDeviceEnabled", false) : false;
    }

    public static void setMockedDeviceEnabled(boolean enabled) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putBoolean("mockedDeviceEnabled", enabled);
        editor.commit();
    }

    public static boolean isDeviceFilteringEnabled() {
        // Same rule as the mocked-device switch with the opposite default: always true outside
        // debug, and the stored value (default true) in debug.
        return (CoreSettings.debug()) ? getSettings().getBoolean("deviceFilteringEnabled", true) : true;
    }

    public static void setDeviceFilteringEnabled(boolean enabled) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putBoolean("deviceFilteringEnabled", enabled);
        editor.commit();
    }

    /**
     * A null mode is stored as Consumer, so after this call the key always holds a value written
     * from an ApplicationMode constant.
     */
    public static void setApplicationMode(ApplicationMode applicationMode) {
        SharedPreferences.Editor editor = getSettings().edit();

        ApplicationMode defaultValue = ApplicationMode.Consumer;
        if(applicationMode == null) {
            editor.putString(APPLICATION_MODE, defaultValue.toString());
        } else {
            editor.putString(APPLICATION_MODE, applicationMode.toString());
        }

        editor.commit();
    }

    public static ApplicationMode getApplicationMode() {
        ApplicationMode defaultValue = ApplicationMode.Consumer;
        // valueOf needs an exact constant name. A stored value matching none throws, the exception
        // is swallowed, and Consumer is returned.
        String value = getSettings().getString(APPLICATION_MODE, defaultValue.toString());
        try {
            defaultValue = Enum.valueOf(ApplicationMode.class, value);
        } catch (Exception e) {
            // nothing
        }

        return defaultValue;
    }

    /**
     * BLE scanning is on when the key has never been written.
     */
    public static boolean isBLEScanEnabled() {
        return getSettings().getBoolean("BLEScanEnabled", true);
    }

    public static void setBLEScanEnabled(boolean enabled) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putBoolean("BLEScanEnabled", enabled);
        editor.commit();
    }

    public static void setGoogleGlassEnabled(boolean enabled) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putBoolean("googleGlassEnabled", enabled);
        editor.commit();
    }

    public static boolean isGoogleGlassEnabled() {
        return getSettings().getBoolean("googleGlassEnabled", false);
    }

    public static void setVideoAutoDownloadEnabled(boolean enabled) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putBoolean("videoAutoDownloadEnabled", enabled);
        editor.commit();

        // Fired after commit, so listeners that read the settings see the new value.
        EventBus.fire("event_video_settings_changed");
    }

    public static boolean isVideoAutoDownloadEnabled() {
        return getSettings().getBoolean("videoAutoDownloadEnabled", false);
    }

    public static void setVideoUseCellularDataEnabled(boolean enabled) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putBoolean("videoUseCellularDataEnabled", enabled);
        editor.commit();

        EventBus.fire("event_video_settings_changed");
    }

    public static boolean isVideoUseCellularDataEnabled() {
        return getSettings().getBoolean("videoUseCellularDataEnabled", false);
    }

    public static void setAudioCoachVoiceEnabled(boolean enabled) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putBoolean("audioCoachVoiceEnabled", enabled);
        editor.commit();
    }

    /**
     * Both audio options default to on when never set.
     */
    public static boolean isAudioCoachVoiceEnabled() {
        return getSettings().getBoolean("audioCoachVoiceEnabled", true);
    }

    public static void setAudioVocalizeNumbersEnabled(boolean enabled) {
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putBoolean("audioVocalizeNumbersEnabled", enabled);
        editor.commit();
    }

    public static boolean isAudioVocalizeNumbersEnabled() {
        return getSettings().getBoolean("audioVocalizeNumbersEnabled", true);
    }
}
