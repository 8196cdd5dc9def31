package com.dradelio.ist.monitor.act;

import android.os.Handler;

import com.dradelio.ist.event.TokenTimeoutEvent;
import com.dradelio.ist.monitor.Monitor;
import com.dradelio.libdroid.event.EventBus;

import java.util.TreeSet;

public class ActMonitor implements Monitor {
	
	private final TreeSet<Integer> tokens = new TreeSet<Integer>();
	private final Handler handler = new Handler();
	
	@Override
	public void start(Handler handler) {
		// Do Nothing
	}

	@Override
	public void stop(Handler handler) {
		// Do Nothing
	}

	/**
	 * Generate a new non-zero token.
	 */
	public int generateToken() {
		int result = 0;
		while (result == 0) {
			// Uses the low 15 bits of the clock, giving 1 to 32767. Calls within the same
			// millisecond return the same token.
			result = (short) (System.currentTimeMillis() & 0x7FFFL);
		}
		return result;
	}
	
	/**
	 * Register a token that fires a timeout event unless unregistered in time.
	 */
	public void registerToken(final int token, long timeout) {
		if (handler != null) {
			// A token that is already registered is ignored, so it never gets a second timer.
			if (tokens.add(token)) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						onTimeout(token);
					}
				}, timeout);
			}
		}
	}

	/**
	 * Unregister a token.
	 * @return true if the token was unregistered
	 */
	public boolean unregisterToken(int token) {
		return tokens.remove(token);
	}
	
	// Private
	private void onTimeout(int token) {
		// The event fires only if the token is still registered. Unregistering before the timeout
		// suppresses it.
		if (unregisterToken(token)) {
			EventBus.fire(new TokenTimeoutEvent(token));
		}
	}

	
}
