// Stand-in for the android-twitter dialog library com.sugree.twitter (not served by any
// registry): no network; authorize completes at once as the user set in the static user fields.
package com.sugree.twitter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

public class Twitter {

	public static String userToken = "stub-twitter-token";
	public static String userSecret = "stub-twitter-secret";
	public static long userId = 100000001L;
	public static String userScreenName = "testplayer";
	public static String userName = "Test Player";
	public static String userProfileImageUrl = "http://localhost/twitter/testplayer.png";

	public interface DialogListener {
		void onComplete(Bundle values);
		void onTwitterError(TwitterError e);
		void onError(DialogError e);
		void onCancel();
	}

	private String accessToken;
	private String secretToken;

	public Twitter(String consumerKey, String consumerSecret, int icon) {
	}

	/**
	 * Completes through the handler as the set user.
	 */
	public void authorize(Activity activity, Handler handler, final DialogListener listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				accessToken = userToken;
				secretToken = userSecret;
				Bundle values = new Bundle();
				values.putString("oauth_token", accessToken);
				values.putString("oauth_token_secret", secretToken);
				listener.onComplete(values);
			}
		});
	}

	public void logout(Activity activity) {
		accessToken = null;
		secretToken = null;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getSecretToken() {
		return secretToken;
	}

	public long getId() {
		return userId;
	}

	public String getScreenName() {
		return userScreenName;
	}

	public String getName() {
		return userName;
	}

	public String getProfileImageUrl() {
		return userProfileImageUrl;
	}
}
