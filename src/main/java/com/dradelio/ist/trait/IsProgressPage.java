/*
 * Declares one callback invoked when a cancel is requested.
 */
package com.dradelio.ist.trait;

public interface IsProgressPage {
	public void onRequestToCancel();
}
