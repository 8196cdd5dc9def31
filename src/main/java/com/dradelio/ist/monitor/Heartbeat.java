package com.dradelio.ist.monitor;

import android.os.Handler;

/**
 * Repeating timer that calls onTick on the handler's thread every tickingTime milliseconds. It
 * ticks only while a handler is set and tickingTime is above 0.
 */
public abstract class Heartbeat implements Runnable {

	private int tickingTime = 0;
	private Handler handler = null;
	
	/**
	 * Constructors.
	 */
	public Heartbeat() { this(0); }
	public Heartbeat(int tickingTime) { this(tickingTime, null); }
	public Heartbeat(int tickingTime, Handler handler) {
		this.tickingTime = tickingTime;
		this.handler = handler;
		// Ticking starts at construction when both a handler and a positive time are given. The
		// first tick comes one full interval later.
		post();
	}

    /**
     * Main Runnable.
     */
	@Override
	public void run() {
		// Tick
		onTick();
		
		// Post the next tick
		post();
	}
	
	/**
	 * Restart the ticking.
	 */
	public void restart() {
        // Stop
		if (this.handler != null) {
            this.handler.removeCallbacks(this);
        }
		
		// Start again
		post();
	}
	
	/**
	 * Start ticking.
	 */
	public void start(Handler handler) {
		if (handler != null) {
			// Stop current handler
			if (this.handler != null) { stop(); }
			
			// Start again
			this.handler = handler;
			post();
		}
	}
		
	/**
	 * Stop ticking.
	 */
	public void stop() {
		if (handler != null) {
			handler.removeCallbacks(this);
			handler = null;
		}
	}
	
	/**
	 * Get ticking time.
	 */
	public int getTickingTime() {
		return this.tickingTime;
	}

    /**
     * Set the ticking time.
     */
	public void setTickingTime(int time) {
		this.tickingTime = time;
		// Setting 0 or less cancels the pending tick and stops ticking, but the handler is kept.
		restart();
	}
	
    /**
     * Posts this Runnable to the current handler.
     */
	private void post() {
		// Post the next tick
		if (this.handler != null && this.tickingTime > 0) {
            // Removing first keeps at most one tick pending, so repeated posts do not stack.
            this.handler.removeCallbacks(this);
            this.handler.postDelayed(this, this.tickingTime);
        }
	}

	/**
	 * Called on each tick.
	 */
	public abstract void onTick();
	
}
