package com.dradelio.ist.presenters.diagnostic.test;

/**
 * Receiver of timestamped progress lines; both the UI side and LogWriter implement it.
 */
public interface LogSink {
	
	/**
	 * Handle a log message.
	 * @param message the message
	 */
	void onLogMessage(final String message);
}
