/*
 * Turns incoming cloud messages into system notifications. The nested Receiver forwards each
 * broadcast to this service while holding a wake lock. onHandleIntent runs on the IntentService
 * worker thread and reads the text under the "default" extra. If that text is non-empty, it posts
 * a notification that opens DashboardActivity with the text, and the wake lock is then released.
 */
package com.dradelio.ist.services;

import android.app.Activity;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.dradelio.ist.R;
import com.dradelio.ist.activities.DashboardActivity;
import com.dradelio.libdroid.tools.StringUtils;

public class PushNotificationService extends IntentService {
    private static final String TAG = "PushNotificationService";

    public PushNotificationService() {
        super("PushNotificationService");
    }

    public static class Receiver extends WakefulBroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ComponentName comp = new ComponentName(context.getPackageName(),
                    PushNotificationService.class.getName());
            
            // Pointing the same intent at this service keeps all its extras, and
            // startWakefulService holds a wake lock until completeWakefulIntent is called.
            startWakefulService(context, (intent.setComponent(comp)));
            setResultCode(Activity.RESULT_OK);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    	Bundle extras = intent.getExtras();
    	
        if (extras != null && !extras.isEmpty()) {
            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
            String messageType = gcm.getMessageType(intent);
            if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                String message = extras.getString("default");
                
                Log.d(TAG, "Received Push Notification: " + extras.toString());
                
                if (!StringUtils.isEmpty(message))
                	createNotification(message);
            }
        }
        
        // This call sits outside the checks so the wake lock is released for every intent,
        // including empty or non-message ones.
        Receiver.completeWakefulIntent(intent);
    }

	private void createNotification(String message) {
    	NotificationManager notificationMgr = getNotificationManager();
    	if (notificationMgr != null) {
	    	Notification.Builder builder = new Notification.Builder(this);
	    	
	    	Intent intent = new Intent(this, DashboardActivity.class);
			intent.putExtra("notification", message);
			// Request code 0 with FLAG_UPDATE_CURRENT means all these notifications share one
			// PendingIntent, whose extra is replaced by the newest message.
			builder.setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
			builder.setAutoCancel(true);
			
	    	builder.setContentTitle(getString(R.string.app_name));
	    	builder.setContentText(message);
    		builder.setStyle(new Notification.BigTextStyle().bigText(message));
	    	builder.setTicker(message);
	    	
	    	builder.setSmallIcon(R.drawable.ic_notification);
	    	builder.setWhen(System.currentTimeMillis());
	    	
	    	int defaults = Notification.DEFAULT_SOUND;
	    	builder.setDefaults(defaults);
	    	
	    	// The current time truncated to int serves as the id, so a new message normally gets
	    	// its own notification instead of replacing the previous one.
	    	notificationMgr.notify((int)System.currentTimeMillis(), builder.build());
    	}
	}

	private NotificationManager getNotificationManager() {
		return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
}
