// Stand-in for Segment's old Android library io.segment.android (not served by any registry):
// sends nothing and logs what it is told.
package io.segment.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import io.segment.android.models.EventProperties;
import io.segment.android.models.Traits;

import java.util.Calendar;

/**
 * Each call only writes to the log; unlike Segment's library, nothing is queued or sent to
 * Segment.
 */
public class Analytics {

	private static final String TAG = "Analytics";

	public static void initialize(Context context) {
		Log.i(TAG, "initialize");
	}

	public static void onCreate(Context context) {
		Log.d(TAG, "onCreate " + context.getClass().getSimpleName());
	}

	public static void activityStart(Activity activity) {
		Log.d(TAG, "activityStart " + activity.getClass().getSimpleName());
	}

	public static void activityStop(Activity activity) {
		Log.d(TAG, "activityStop " + activity.getClass().getSimpleName());
	}

	public static void reset() {
		Log.i(TAG, "reset");
	}

	public static void identify(String userId, Traits traits) {
		Log.i(TAG, "identify " + userId + " " + traits);
	}

	public static void track(String event, EventProperties properties) {
		Log.i(TAG, "track " + event + " " + properties);
	}

	public static void track(String event, EventProperties properties, Calendar timestamp) {
		Log.i(TAG, "track " + event + " " + properties + " at " + timestamp.getTime());
	}
}
