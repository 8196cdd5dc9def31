// Stand-in for the android-twitter dialog library com.sugree.twitter (not served by any
// registry): no network; a post is only logged.
package com.sugree.twitter;

import android.util.Log;

public class AsyncTwitterRunner {

	public AsyncTwitterRunner(Twitter twitter) {
	}

	public void post(String status) {
		Log.i("AsyncTwitterRunner", "post " + status);
	}
}
