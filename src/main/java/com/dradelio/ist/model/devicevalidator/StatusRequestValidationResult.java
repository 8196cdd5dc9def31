/*
 * Adds three measurements to the base result's position and pass flag. Nothing here ties them
 * together: responseCount is not kept at or below requestCount, and no unit is set for
 * responseTime.
 */
package com.dradelio.ist.model.devicevalidator;

/**
 * Result of the status request step: requests sent, responses received and response time.
 */
public class StatusRequestValidationResult extends AbstractValidationResult {

	private int requestCount;
	private int responseCount;
	private long responseTime;

	public int getRequestCount() {
		return requestCount;
	}

	public void setRequestCount(int requestCount) {
		this.requestCount = requestCount;
	}

	public int getResponseCount() {
		return responseCount;
	}

	public void setResponseCount(int responseCount) {
		this.responseCount = responseCount;
	}

	public long getResponseTime() {
		return responseTime;
	}

	public void setResponseTime(long responseTime) {
		this.responseTime = responseTime;
	}
}
