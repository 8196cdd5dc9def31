/*
 * Obtains a push registration ID from GCM when none is cached, and stores it in the session cache.
 * The public register() checks the cached ID and the app context, then passes a GCM instance to
 * the private register(). That method makes the blocking GCM call on a background thread and hands
 * the result to confirmRegistration on the main thread, where it is logged and cached. A failed
 * call stores null.
 */
package com.dradelio.ist.serverfacade;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.dradelio.ist.serverfacade.cache.SessionCache;
import com.dradelio.libdroid.core.AppContextHolder;
import com.dradelio.libdroid.debug.D;
import com.dradelio.libdroid.tools.StringUtils;

import java.io.IOException;

/**
 * Interacts with Google's push notification servers to register the app to receive push
 * notifications.
 */
public class PushNotificationFacade {
	// Debug
	private static final String TAG = "PushNotificationFacade";

	// Constants
	private static final String APP_ID = "YOUR_GCM_SENDER_ID";

	/**
	 * Registers the application with GCM servers asynchronously, unless a registration ID
	 * is already known.
	 */
	public static void register() {
		if (StringUtils.isEmpty(SessionCache.INSTANCE.getGcmRegistrationId())) {
			D.ASSERT(AppContextHolder.getAppContext() != null);
			if (AppContextHolder.getAppContext() != null) {
				GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(AppContextHolder.getAppContext());
				if (gcm != null) {
					register(gcm);
				}
			}
		}
	}

	private static void register(final GoogleCloudMessaging gcm) {
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String registrationId = null;
				try {
					// The GCM register call does network I/O and blocks, so it must run off the
					// main thread.
					registrationId = gcm.register(APP_ID);
				} catch (IOException ex) {
					Log.d(TAG, "Unable to register to GCM", ex);
				}
				return registrationId;
			}

			@Override
			protected void onPostExecute(String registrationId) {
				// onPostExecute runs on the main thread, so the cache is written from there.
				confirmRegistration(registrationId);
			}
		};
		// The thread pool executor lets this task run in parallel instead of waiting behind other
		// AsyncTasks on the default serial executor.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private static void confirmRegistration(String registrationId) {
		Log.d(TAG, "GCM Registration id: " + registrationId);
		SessionCache.INSTANCE.setGcmRegistrationId(registrationId);
	}

}
