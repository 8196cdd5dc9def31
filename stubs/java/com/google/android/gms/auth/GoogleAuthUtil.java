// Stand-in for Google Play services auth com.google.android.gms.auth (not served by any registry):
// no network; hands out the token set in userToken.
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

public class GoogleAuthUtil {

	public static String userToken = "stub-google-token";

	public static String getToken(Context context, String accountName, String scope) throws IOException, GoogleAuthException {
		return userToken;
	}
}
