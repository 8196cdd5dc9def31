/*
 * Callback interface with one hook for a completed connection and one for an error.
 */
package com.dradelio.ist.controllers.share.callback;

public interface ConnectionCallback {
	void onComplete();
	void onError();
}
