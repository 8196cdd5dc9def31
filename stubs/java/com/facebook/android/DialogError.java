// Stand-in for the old Facebook Android SDK com.facebook.android (not served by any registry).
package com.facebook.android;

public class DialogError extends Throwable {
}
