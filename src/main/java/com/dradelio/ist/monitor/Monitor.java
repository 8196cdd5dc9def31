/*
 * Contract for monitors that a shared Handler starts and stops.
 */
package com.dradelio.ist.monitor;

import android.os.Handler;

public interface Monitor {

	void start(Handler handler);
	
	void stop(Handler handler);

}
