/*
 * Keeps one app-wide set of monitors and starts or stops all of them together on a Handler it
 * owns, following the logged_in and logged_out events once register has been called. The running
 * flag makes repeated start or pause calls no-ops.
 */
package com.dradelio.ist.monitor;

import android.os.Handler;
import android.util.Log;

import com.dradelio.libdroid.event.Event;
import com.dradelio.libdroid.event.EventBus;
import com.dradelio.libdroid.event.EventHandler;

import java.util.HashSet;

public enum MonitorsManager {
	
	INSTANCE;
	
	private static final String TAG = "MonitorsManager";
	
	
	/**
	 * Created with the no-argument constructor, so it is bound to the Looper of the thread that
	 * first touches INSTANCE.
	 */
	private final Handler handler = new Handler();
	private final LoggedInHandler loggedInHandler = new LoggedInHandler();
	private final LoggedOutHandler loggedOutHandler = new LoggedOutHandler();
	
	private final HashSet<Monitor> monitors = new HashSet<Monitor>();
	private boolean running = false;
	
	/**
	 * Adding a monitor while running does not start it; it only takes part from the next start
	 * after a pause.
	 */
	public void addMonitor(Monitor monitor) {
		monitors.add(monitor);
	}
	
	public void removeMonitor(Monitor monitor) {
		monitors.remove(monitor);
	}
	
	public Handler getMonitorHandler() {
		return handler;
	}
	
	public void register() {
		EventBus.registerEventHandler("logged_in", loggedInHandler);
		EventBus.registerEventHandler("logged_out", loggedOutHandler);
	}
	
	/**
	 * Pausing first makes sure the monitors being dropped are not left running on the shared
	 * handler.
	 */
	public void unregister() {
		pause();
		monitors.clear();
		EventBus.unregisterEventHandler(loggedInHandler);
		EventBus.unregisterEventHandler(loggedOutHandler);
	}

	public void start() {
		if (!running) {
			Log.d(TAG, "Starting all monitors");
			
			for (Monitor monitor : monitors) {
				monitor.start(handler);
			}
			
			running = true;
		}
	}
	
	public void pause() {
		if (running) {
			Log.d(TAG, "Stopping all monitors");
			
			for (Monitor monitor : monitors) {
				monitor.stop(handler);
			}
	
			running = false;				
		}
	}
	
	private void onLoggedIn() {
	    start();
	}

	private void onLoggedOut() {
	    pause();
	}
	
	// Event handlers
    private final class LoggedInHandler implements EventHandler {
        @Override
        public void handle(Event event) {
            onLoggedIn();
        }
    }
    private final class LoggedOutHandler implements EventHandler {
        @Override
        public void handle(Event event) {
            onLoggedOut();
        }
    }


}
