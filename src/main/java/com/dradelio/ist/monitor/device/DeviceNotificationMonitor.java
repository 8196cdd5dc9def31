/*
 * Turns device activity notifications and start-activity responses into activity lifecycle events
 * on the bus. Two fields track the current activity: its id, and whether a started event has been
 * fired for it. A start response, or a record with a new activity id, resets both. The first
 * record with a positive progress value then fires started, and later ones fire progress. A
 * notification marked last fires stopped for activity records and asks the device to end the
 * matching stream or activity.
 */
package com.dradelio.ist.monitor.device;

import android.os.Handler;

import com.lorviria.model.DribblingRecord;
import com.lorviria.model.ShootingRecord;
import com.lorviria.model.response.AbstractResponse;
import com.lorviria.model.response.AbstractStartActivityResponse;
import com.lorviria.model.response.notification.AbstractNotification;
import com.lorviria.model.response.notification.DribblingActivityRecordNotification;
import com.lorviria.model.response.notification.ShootingActivityRecordNotification;
import com.lorviria.model.type.InvocationType;
import com.dradelio.ist.device.DeviceFacade;
import com.dradelio.ist.event.ActivityEvent;
import com.dradelio.ist.event.DeviceNotificationEvent;
import com.dradelio.ist.event.DeviceResponseEvent;
import com.dradelio.ist.monitor.Monitor;
import com.dradelio.libdroid.event.Event;
import com.dradelio.libdroid.event.EventBus;
import com.dradelio.libdroid.event.EventHandler;

public class DeviceNotificationMonitor implements Monitor, EventHandler
{
	///////////////////////////////////////////////////////////////////////////
	// Member Fields
	///////////////////////////////////////////////////////////////////////////
	
	private long currentActivityId;
	/**
	 * False until the first record with positive progress for the current activity, and cleared on
	 * every reset.
	 */
	private boolean activityStarted;

	
	///////////////////////////////////////////////////////////////////////////
	// Constructor and Lifecycle
	///////////////////////////////////////////////////////////////////////////
	
	public DeviceNotificationMonitor()
	{
		currentActivityId = 0;
		activityStarted = false;
		
		// Registration happens at construction, so events are handled whether or not start has
		// run.
		EventBus.registerEventHandler("event_device_notification", this);
		EventBus.registerEventHandler("event_device_response", this);
	}
	
	
	///////////////////////////////////////////////////////////////////////////
	// Public Interface
	///////////////////////////////////////////////////////////////////////////
	
	@Override
	public void start(final Handler handler)
	{
		// Empty implementation.
	}
	
	@Override
	public void stop(final Handler handler)
	{
		// Empty implementation.
	}
	
	@Override
	public void handle(final Event event)
	{
		if (event.is("event_device_notification"))
		{
			final DeviceNotificationEvent e = (DeviceNotificationEvent) event;
			onNotification(e.getNotification());
		}
		
		if (event.is("event_device_response"))
		{
			final DeviceResponseEvent e = (DeviceResponseEvent) event;
			onResponse(e.getResponse());
		}
	}
	
	private void onNotification(final AbstractNotification notification)
	{
		// The last-notification check comes before any type check, so raw-data and orientation
		// streams are stopped here too, and no started or progress event is fired for a last
		// record.
		if (notification.isLastNotification())
		{
			onLastNotification(notification);
		}
		else
		{
			long activityId = 0;
			long progressTrigger = 0;
			
			if (notification.getType() == InvocationType.DribblingActivityRecord)
			{
				final DribblingActivityRecordNotification n = (DribblingActivityRecordNotification) notification;
				final DribblingRecord record = n.getRecord();
				activityId = record.getActivityId();
				// Dribbling progress is the total dribble count and shooting progress is the
				// record id, and a value of zero means no progress yet.
				progressTrigger = record.getTotalDribbles();
			}
			else if (notification.getType() == InvocationType.ShootingActivityRecord)
			{
				final ShootingActivityRecordNotification n = (ShootingActivityRecordNotification) notification;
				final ShootingRecord record = n.getRecord();
				activityId = record.getActivityId();
				progressTrigger = record.getRecordId();
			}
			else
				return;
			
			// A record from a different activity switches tracking to it. For example, with
			// current id 5, a record for activity 6 with 3 dribbles resets to 6 and fires
			// started(6).
			if (activityId != currentActivityId)
				resetCurrentActivity(activityId);
			
			if (progressTrigger > 0)
			{
				if (activityStarted)
					EventBus.fire(ActivityEvent.progress(activityId));	
				else
					EventBus.fire(ActivityEvent.started(activityId));
				
				// Set after firing so the next positive record for the same activity fires
				// progress instead.
				activityStarted = true;
			}
		}
	}
	
	private void onResponse(AbstractResponse response)
	{
		if (response != null && response instanceof AbstractStartActivityResponse)
		{
			final AbstractStartActivityResponse r = (AbstractStartActivityResponse) response;
			// A start response resets tracking to the new id, so that activity's first positive
			// record fires started.
			resetCurrentActivity(r.getActivityId());
		}
	}
	
	private void resetCurrentActivity(long activityId)
	{
		currentActivityId = activityId;
		activityStarted = false;
	}
	
	private void onLastNotification(final AbstractNotification notification)
	{
		if (notification.getType() == InvocationType.RawData)
		{
			DeviceFacade.stopRawDataStream();
		}
		else
		if (notification.getType() == InvocationType.OrientationData)
		{
			DeviceFacade.stopOrientationDataStream();
		}
		else
		if (notification.getType() == InvocationType.DribblingActivityRecord)
		{
			final DribblingActivityRecordNotification n = (DribblingActivityRecordNotification) notification;
			final DribblingRecord record = n.getRecord();
			
			// The stopped event is fired before the stop request is sent to the device.
			EventBus.fire(ActivityEvent.stopped(record.getActivityId()));
			DeviceFacade.stopDribblingActivity();
		}
		else
		if (notification.getType() == InvocationType.ShootingActivityRecord)
		{
			final ShootingActivityRecordNotification n = (ShootingActivityRecordNotification) notification;
			final ShootingRecord record = n.getRecord();
			
			EventBus.fire(ActivityEvent.stopped(record.getActivityId()));
			DeviceFacade.stopShootingActivity();
		}
	}

}
