// Stand-in for the android-twitter dialog library com.sugree.twitter (not served by any registry).
package com.sugree.twitter;

public class DialogError extends Throwable {
}
