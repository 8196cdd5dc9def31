/*
 * Forwards selected app events to analytics tracking: it subscribes itself to login, coach-stop
 * and device-connected events when constructed and calls AnalyticFacade for each, while the
 * Monitor start and stop hooks do nothing.
 */
package com.dradelio.ist.monitor.analytic;

import android.os.Handler;

import com.dradelio.ist.analytic.AnalyticFacade;
import com.dradelio.ist.device.DeviceFacade;
import com.dradelio.ist.event.CoachEvent;
import com.dradelio.ist.monitor.Monitor;
import com.dradelio.libdroid.core.AppContextHolder;
import com.dradelio.libdroid.event.Event;
import com.dradelio.libdroid.event.EventBus;
import com.dradelio.libdroid.event.EventHandler;

import io.segment.android.Analytics;

public class AnalyticMonitor implements Monitor, EventHandler {

	/**
	 * Subscription happens here rather than in start, so tracking is active from construction
	 * regardless of MonitorsManager pausing.
	 */
	public AnalyticMonitor() {
		Analytics.initialize(AppContextHolder.getAppContext());
		
		EventBus.registerEventHandler("logged_in", this);
		EventBus.registerEventHandler("event_coach_stop", this);
		EventBus.registerEventHandler("event_device_connected", this);
	}
	
	@Override
	public void start(Handler handler) {
		// Do nothing
	}

	@Override
	public void stop(Handler handler) {
		// Do nothing
	}

	@Override
	public void handle(Event event) {
		if (event.is("logged_in")) {
			AnalyticFacade.identifyUser();
		} else if (event.is("event_coach_stop")) {
			// The cast relies on events named event_coach_stop being CoachEvent instances.
			CoachEvent coachEvent = (CoachEvent)event;
			AnalyticFacade.trackActivityCompleted(coachEvent.getPlayer(), coachEvent.getDrillData());
		} else if (event.is("event_device_connected")) {
			AnalyticFacade.trackBallConnection(DeviceFacade.getCurrentDevice());
		}
	}

}
