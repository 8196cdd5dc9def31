/*
 * Tracks the Bluetooth link to a single device, turns device callbacks into bus events, and
 * reconnects automatically when the link drops. DeviceBridge callbacks arrive through public on*
 * methods that post their work to a handler created with the monitor. The I-suffixed methods then
 * update the connection state, fire events and log to the datastore. An ACL-disconnect broadcast
 * matching the current device's address forces the state to Close. A heartbeat ticks at an
 * interval set by the reconnection state: while the link is closed and unlocked, each tick
 * retries, and when attempts run out it steps the reconnection state back.
 */
package com.dradelio.ist.monitor.device;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.lorviria.device.DeviceBridge;
import com.lorviria.model.response.AbstractResponse;
import com.lorviria.model.response.notification.AbstractNotification;
import com.lorviria.model.type.ConnectionState;
import com.dradelio.ist.R;
import com.dradelio.ist.ServicesHolder;
import com.dradelio.ist.activities.BallSettingsActivity;
import com.dradelio.ist.datastore.DatastoreFacade;
import com.dradelio.ist.device.DeviceFacade;
import com.dradelio.ist.event.DeviceNotificationEvent;
import com.dradelio.ist.event.DeviceResponseEvent;
import com.dradelio.ist.model.Device;
import com.dradelio.ist.model.type.ReconnectionState;
import com.dradelio.ist.monitor.Heartbeat;
import com.dradelio.ist.monitor.Monitor;
import com.dradelio.ist.monitor.act.ActMonitor;
import com.dradelio.libdroid.core.AppContextHolder;
import com.dradelio.libdroid.event.Event;
import com.dradelio.libdroid.event.EventBus;
import com.dradelio.libdroid.event.EventHandler;
import com.dradelio.libdroid.tools.StringUtils;

public class DeviceMonitor implements Monitor, EventHandler, DeviceBridge.Delegate
{
	///////////////////////////////////////////////////////////////////////////
	// Constants
	///////////////////////////////////////////////////////////////////////////
	
	private static final String TAG = "DeviceMonitor";
	/**
	 * Shared by show and dismiss so the connection notification is posted and cancelled as the
	 * same entry.
	 */
	private static final int NOTIFICATION_ID = 1;

	///////////////////////////////////////////////////////////////////////////
	// Member Fields
	///////////////////////////////////////////////////////////////////////////
	
	private final Handler handler = new Handler();
	
	private Device currentDevice;
	/**
	 * Incremented only by onResponseErrorI and reset only by clearResponseFailureCount.
	 */
	private int responseFailureCount = 0;
	
	/**
	 * Refilled from the state's attempt count each time setReconnectionState runs, and decremented
	 * by every heartbeat tick that finds the link closed and unlocked.
	 */
	private int reconnectionAttemptsLeft = 0;
	
	private ConnectionState connectionState = ConnectionState.Close;
	/**
	 * While true, heartbeat ticks neither retry nor back off, and the attempt count is left
	 * untouched.
	 */
	private boolean reconnectionLocked = false;
	private ReconnectionState reconnectionState = ReconnectionState.Off;
	
	private final BroadcastReceiver broadcastReceiver;
	private final Heartbeat reconnectionHeartbeat;
	
	
	///////////////////////////////////////////////////////////////////////////
	// Constructor and Lifecycle
	///////////////////////////////////////////////////////////////////////////
	
	public DeviceMonitor()
	{
		final IntentFilter disconnectionFilter = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		
		broadcastReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(intent.getAction()))
				{
					if (currentDevice != null)
					{
						// Disconnect broadcasts are ignored while a connection attempt is in
						// progress.
						if (connectionState != ConnectionState.Connecting)
						{
							final BluetoothDevice btDevice = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
							
							// Addresses are compared in upper case so a difference in letter case
							// still matches.
							if (StringUtils.equals(
								btDevice.getAddress().toUpperCase(),
								currentDevice.getAddress().toUpperCase()))
								setConnectionState(ConnectionState.Close);
						}
					}
				}
			}
		};
		
		AppContextHolder.getAppContext().registerReceiver(broadcastReceiver, disconnectionFilter);
		
		reconnectionHeartbeat = new Heartbeat() {
			
			@Override
			public void onTick() {
				if (getConnectionState() == ConnectionState.Close && isReconnectionLocked() == false)
				{
					// The post-decrement compares the old value, so a state with N attempts gets
					// N+1 retries. For example, with attempts 2, ticks see 2, 1 and 0 and retry,
					// the fourth tick sees -1 and backs off, and backing off refills the count
					// from the new state.
					if (reconnectionAttemptsLeft-- >= 0)
						retryConnection();
					else
						setReconnectionState(reconnectionState.getBackDownState());
				}
			}
		};
	}
	
	@Override
	public void start(Handler handler)
	{
		// The last connected device is restored only when none is set, and it starts with
		// reconnection Off.
		if (getCurrentDevice() == null)
		{
			final Device device = DatastoreFacade.getLastConnectedDevice();
			
			if (device != null)
			{
				setCurrentDevice(device);
				setReconnectionState(ReconnectionState.Off);
			}
		}
		
		EventBus.registerEventHandler("event_device_renamed", this);
		// The heartbeat runs on the caller's handler, not on this monitor's own handler.
		reconnectionHeartbeat.start(handler);
	}
	
	@Override
	public void stop(Handler handler)
	{
		// With no current device, retryConnection does nothing even if the heartbeat were still
		// ticking.
		setCurrentDevice(null);
		setReconnectionState(ReconnectionState.Off);
		reconnectionHeartbeat.stop();
	}
	
	
	///////////////////////////////////////////////////////////////////////////
	// Public Interface
	///////////////////////////////////////////////////////////////////////////
	
	public boolean isReconnectionLocked() {
		return reconnectionLocked;
	}

	public void setReconnectionLocked(boolean reconnectionLocked) {
		this.reconnectionLocked = reconnectionLocked;
	}

	public ReconnectionState getReconnectionState() {
		return reconnectionState;
	}

	public void setReconnectionState(ReconnectionState state)
	{
		this.reconnectionState = state;
		this.reconnectionAttemptsLeft = state.getAttempts();
		// The Off state sets a ticking time of 0, and every other state uses its own delay.
		this.reconnectionHeartbeat.setTickingTime(state == ReconnectionState.Off ? 0 : state.getDelay());
	}
	
	public void retryConnection()
	{
		final Device d = getCurrentDevice();
		
		// A connect is issued only with a device set and the link closed, so ticks during
		// Connecting, Initializing or Open do nothing.
		if (d != null && connectionState == ConnectionState.Close)
			DeviceFacade.connect(d);
	}

	public void setConnectionState(ConnectionState connectionState)
	{
		// Runs synchronously on the calling thread, unlike onConnectionStateChanged, which posts
		// to the handler. The broadcast receiver uses this path.
		onConnectionStateChangedI(connectionState);
	}
	
	@Override
	public void onConnectionStateChanged(final ConnectionState connectionState)
	{
		handler.post(new Runnable()
		{
			@Override
			public void run() { onConnectionStateChangedI(connectionState); }
		});
	}
	
	private void onConnectionStateChangedI(final ConnectionState connectionState)
	{
		Log.i(TAG, "Connection State Changed: " + connectionState.toString());
		
		// Repeated reports of the same state are ignored, so each event fires once per transition.
		if (this.connectionState != connectionState)
		{
			this.connectionState = connectionState;
			
			if (connectionState == ConnectionState.Connecting)
			{
				EventBus.fire("event_device_connecting");
			}
			else if (connectionState == ConnectionState.Initializing)
			{
				EventBus.fire("event_device_initializing");
			}
			else if (connectionState == ConnectionState.Open)
			{
				EventBus.fire("event_device_connected");
				
				DatastoreFacade.saveDevice(currentDevice);
				
				showConnectionNotification();
				// Once connected, reconnection switches to Insane, which refills the attempts so a
				// later drop starts with that state's full count and delay.
				setReconnectionState(ReconnectionState.Insane);
			}
			else if (connectionState == ConnectionState.Close)
			{
				EventBus.fire("event_device_disconnected");
				
				// Close only fires the event and removes the notification, and reconnecting is
				// left to the heartbeat.
				dismissConnectionNotification();
			}
		}
	}
	
	@Override
	public void onNotification(final AbstractNotification notification)
	{
		handler.post(new Runnable()
		{
			@Override
			public void run() { onNotificationI(notification); }
		});
	}
	
	private void onNotificationI(final AbstractNotification notification)
	{
		EventBus.fire(new DeviceNotificationEvent(notification));
		
		// Every notification is fired on the bus, but only loggable types are stored.
		if (notification.getType().isLoggable())
			DatastoreFacade.logDeviceNotification(notification);
	}
	
	@Override
	public void onResponse(final AbstractResponse response)
	{
		handler.post(new Runnable()
		{
			@Override
			public void run() { onResponseI(response); }
		});
	}
	
	private void onResponseI(final AbstractResponse response)
	{
		final ActMonitor actMonitor = ServicesHolder.getActMonitor();
		
		// Starts true so a response is still fired when there is no ActMonitor or the response is
		// null.
		boolean responseHandled = true;
		
		if (actMonitor != null && response != null)
		{
			// A token the ActMonitor does not unregister marks the response as unhandled, so it is
			// not fired but is still logged, with the flag set.
			if (actMonitor.unregisterToken(response.getToken()) == false)
				responseHandled = false;
		}
		
		if (responseHandled)
			EventBus.fire(new DeviceResponseEvent(response));
		
		DatastoreFacade.logDeviceResponse(response, responseHandled == false);
	}
	
	@Override
	public void onResponseError(final byte[] bytes, final String description)
	{
		handler.post(new Runnable()
		{
			@Override
			public void run() { onResponseErrorI(bytes, description); }
		});
	}
	
	private void onResponseErrorI(final byte[] bytes, final String description)
	{
		// A null payload is reported as zero dropped bytes.
		final int length = bytes == null ? 0 : bytes.length;
		
		responseFailureCount++;
		Log.e(TAG, "Response Failure! Dropped " + Integer.toString(length) + " bytes. Description: " + description);
		
		EventBus.fire("event_device_response_failed");
	}
	
	public Device getCurrentDevice() {
		return currentDevice;
	}

	public void setCurrentDevice(Device device) {
		currentDevice = device;
	}
	
	public int getResponseFailureCount() {
		return responseFailureCount;
	}
	
	public void clearResponseFailureCount() {
		this.responseFailureCount = 0;
	}
	
	public ConnectionState getConnectionState() {
		return connectionState;
	}
	
	private String getString(int resourceId) {
		return AppContextHolder.getAppContext().getResources().getString(resourceId);
	}
	
	private void showConnectionNotification()
	{
		final NotificationManager notificationMgr = getNotificationManager();
		
		if (notificationMgr != null)
		{
			final Context appContext = AppContextHolder.getAppContext();
			
			Notification.Builder builder = new Notification.Builder(AppContextHolder.getAppContext());
			
			final Intent notificationIntent = new Intent(appContext, BallSettingsActivity.class);
			
			// FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0 for this
			// activity.
			builder.setContentIntent(PendingIntent.getActivity(appContext, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT));
			builder.setAutoCancel(false);
			// Ongoing and not auto-cancelled, so the notification stays until
			// dismissConnectionNotification cancels it on Close.
			builder.setOngoing(true);
			builder.setContentTitle(getString(R.string.monitorDevice_94FiftyBasketball));
			builder.setContentText(getString(R.string.monitorDevice_touchForManagingConnection));
			builder.setTicker(getString(R.string.monitorDevice_94FiftyBasketballConnected));
			builder.setSmallIcon(R.drawable.ic_bluetooth);
			builder.setSound(Uri.parse("android.resource://com.dradelio.ist/raw/notification"));
			builder.setWhen(0);
			
			notificationMgr.notify(NOTIFICATION_ID, builder.getNotification());
		}
	}
	
	private void dismissConnectionNotification()
	{
		final NotificationManager notificationMgr = getNotificationManager();
		
		if (notificationMgr != null)
			notificationMgr.cancel(NOTIFICATION_ID);
	}
	
	private NotificationManager getNotificationManager()
	{
		// The result can be null, which is why both show and dismiss check it before use.
		return (NotificationManager) AppContextHolder.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public void handle(Event event)
	{
		if (event.is("event_device_renamed"))
			currentDevice = DatastoreFacade.getDevice(currentDevice);
	}

}
