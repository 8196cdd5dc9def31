package com.dradelio.libdroid.core;

import android.app.Application;
import android.view.ViewConfiguration;

import java.lang.reflect.Field;

/**
 * Base application: makes the application context available through AppContextHolder.
 */
public abstract class AbstractApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.setAppContext(getApplicationContext());
    }

    /**
     * Makes devices with a hardware menu key show the overflow menu in the action bar too.
     */
    protected void initSoftMenuKey() {
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field field = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            field.setAccessible(true);
            field.setBoolean(config, false);
        } catch (Exception e) {
            // not available on this platform: the menu key stays as it is
        }
    }
}
