// Stand-in for the old Facebook Android SDK com.facebook.android (not served by any registry): no
// network; authorize completes at once as the user set in userToken / userProfile.
package com.facebook.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

public class Facebook {

	/** Access token handed out by authorize. */
	public static String userToken = "stub-facebook-token";
	/** Graph "me" JSON that AsyncFacebookRunner returns. */
	public static String userProfile = "{\"id\":\"100000000000001\",\"name\":\"Test Player\","
			+ "\"first_name\":\"Test\",\"last_name\":\"Player\",\"email\":\"player@example.com\"}";

	public interface DialogListener {
		void onComplete(Bundle values);
		void onFacebookError(FacebookError e);
		void onError(DialogError e);
		void onCancel();
	}

	private String accessToken;

	public Facebook(String appId) {
	}

	/**
	 * Completes on the main thread as the set user.
	 */
	public void authorize(Activity activity, String[] permissions, int activityCode, final DialogListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				accessToken = userToken;
				Bundle values = new Bundle();
				values.putString("access_token", accessToken);
				listener.onComplete(values);
			}
		});
	}

	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String logout(Activity context) throws IOException {
		accessToken = null;
		return "true";
	}
}
