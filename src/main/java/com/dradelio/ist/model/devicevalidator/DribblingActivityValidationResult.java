package com.dradelio.ist.model.devicevalidator;

/**
 * Result of the dribbling activity step: whether it started and finished, and its time.
 */
public class DribblingActivityValidationResult extends AbstractValidationResult {

	private boolean started;
	private boolean finished;
	private long time;

	public boolean isStarted() {
		return started;
	}

	public void setStarted(boolean started) {
		this.started = started;
	}

	public boolean isFinished() {
		return finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
