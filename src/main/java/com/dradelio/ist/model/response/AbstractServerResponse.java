package com.dradelio.ist.model.response;

/**
 * Envelope of every server response: a status, an error message and, in subclasses, a data
 * payload. Lost marks a reply that was empty or unreadable; Cached one read from the cache.
 */
public abstract class AbstractServerResponse {

	public enum ResponseStatus {
		Ok,
		Error,
		Lost,
		Cached
	}

	private ResponseStatus status;
	private String error;

	public AbstractServerResponse() {
	}

	/**
	 * Copies the status and the error of another response.
	 */
	public AbstractServerResponse(AbstractServerResponse initial) {
		this.status = initial.status;
		this.error = initial.error;
	}

	public ResponseStatus getStatus() {
		return status;
	}

	public void setStatus(ResponseStatus status) {
		this.status = status;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	/**
	 * A cached response was OK when it was stored, so it counts as OK.
	 */
	public boolean isOk() {
		return status == ResponseStatus.Ok || status == ResponseStatus.Cached;
	}

	public boolean isLost() {
		return status == ResponseStatus.Lost;
	}

	public boolean isCached() {
		return status == ResponseStatus.Cached;
	}
}
