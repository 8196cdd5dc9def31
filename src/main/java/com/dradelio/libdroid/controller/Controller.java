package com.dradelio.libdroid.controller;

/**
 * Receives the lifecycle callbacks of the activity it is attached to.
 */
public interface Controller {
    void onStart();
    void onResume();
    void onPause();
    void onStop();
    void onDestroy();
}
