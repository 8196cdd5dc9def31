/*
 * Matches device responses to callbacks registered by request token. onRequest stores a callback
 * under its request's token. The first response or timeout event carrying that token removes the
 * entry and calls onDeviceResponse or onDeviceTimeout, so each stored callback fires at most once.
 * Bus registration happens in the constructor, and start and stop do nothing.
 */
package com.dradelio.ist.monitor.device;

import android.os.Handler;

import com.lorviria.model.request.AbstractRequest;
import com.lorviria.model.response.AbstractResponse;
import com.dradelio.ist.device.DeviceResponseCallback;
import com.dradelio.ist.event.DeviceResponseEvent;
import com.dradelio.ist.event.TokenTimeoutEvent;
import com.dradelio.ist.monitor.Monitor;
import com.dradelio.libdroid.event.Event;
import com.dradelio.libdroid.event.EventBus;
import com.dradelio.libdroid.event.EventHandler;

import java.util.TreeMap;

public class DeviceResponseMonitor implements Monitor, EventHandler
{
	///////////////////////////////////////////////////////////////////////////
	// Member Fields
	///////////////////////////////////////////////////////////////////////////
	
	private TreeMap<Integer, DeviceResponseCallback> tokenCallback;

	
	///////////////////////////////////////////////////////////////////////////
	// Constructor and Lifecycle
	///////////////////////////////////////////////////////////////////////////
	
	public DeviceResponseMonitor()
	{
		tokenCallback = new TreeMap<Integer, DeviceResponseCallback>();
		
		EventBus.registerEventHandler("event_device_response", this);
		EventBus.registerEventHandler("event_token_timeout", this);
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
		if (event.is("event_device_response"))
		{
			final DeviceResponseEvent e = (DeviceResponseEvent) event;
			onResponse(e.getResponse());
		}
		
		if (event.is("event_token_timeout"))
		{
			final TokenTimeoutEvent e = (TokenTimeoutEvent) event;
			onResponseTimeout(e.getToken());
		}
	}
	
	public void onRequest(final AbstractRequest request, final DeviceResponseCallback callback)
	{
		// A second request with the same token replaces the earlier callback, which then never
		// fires.
		tokenCallback.put(request.getToken(), callback);
	}
	
	public void onResponse(final AbstractResponse response)
	{
		// Remove both fetches and clears the entry, so a timeout arriving after the response finds
		// nothing, and unknown tokens are ignored.
		final DeviceResponseCallback callback = tokenCallback.remove(response.getToken());
		
		if (callback != null)
			callback.onDeviceResponse(response);
	}
	
	public void onResponseTimeout(final int token)
	{
		// Likewise, a response arriving after the timeout finds no callback and is dropped here.
		final DeviceResponseCallback callback = tokenCallback.remove(token);
		
		if (callback != null)
			callback.onDeviceTimeout();
	}

}
