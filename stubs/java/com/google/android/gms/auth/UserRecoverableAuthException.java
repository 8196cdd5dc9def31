// Stand-in for Google Play services auth com.google.android.gms.auth (not served by any registry).
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends GoogleAuthException {

	private final Intent intent;

	public UserRecoverableAuthException(String message, Intent intent) {
		this.intent = intent;
	}

	public Intent getIntent() {
		return intent;
	}
}
