package com.dradelio.ist.model.devicevalidator;

/**
 * Result of the dribbling activity step: whether it started and finished, and its time.
 */
public class DribblingActivityValidationResult implements DeviceValidationResult {

	private int position;
	private boolean passed;
	private boolean started;
	private boolean finished;
	private long time;

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public boolean isPassed() {
		return passed;
	}

	public void setPassed(boolean passed) {
		this.passed = passed;
	}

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
