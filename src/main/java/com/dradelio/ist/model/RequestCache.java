/*
 * Wraps one cached request record and lets callers read its stored response as a typed object or
 * replace it. Reads always mark the result as cached. Writes come in two forms: an object
 * serialized by ResponseComposer, which stamps only the update time, or raw server text, which
 * stamps both the fetch time and the update time.
 */
package com.dradelio.ist.model;

import com.dradelio.ist.model.response.AbstractServerResponse;
import com.dradelio.ist.network.ResponseComposer;
import com.dradelio.ist.network.ResponseParser;
import com.dradelio.libdroid.debug.D;
import com.dradelio.libdroid.tools.StringUtils;

public class RequestCache {

	/**
	 * Plain mutable record with no checks; the wrapper below only touches its response text and
	 * its two timestamps.
	 */
	static public class Entry {

		private int id;
		private String hash;
		private String url;
		private byte[] request;
		private String method;
		private String contentType;
		private String response;
		private long lastRequestedByUser;
		// When response was fetched from server
		private long fetchedOn;
		// When response was added to cache
		private long updatedOn;
		/**
		 * New entries count as Session requests unless a caller sets another type.
		 */
		private RequestType requestType = RequestType.Session;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getHash() {
			return hash;
		}

		public void setHash(String hash) {
			this.hash = hash;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public byte[] getRequest() {
			return request;
		}

		public void setRequest(byte[] request) {
			this.request = request;
		}

		public String getMethod() {
			return method;
		}

		public void setMethod(String method) {
			this.method = method;
		}

		public String getContentType() {
			return contentType;
		}

		public void setContentType(String contentType) {
			this.contentType = contentType;
		}

		public String getResponse() {
			return response;
		}

		public void setResponse(String response) {
			this.response = response;
		}

		public long getLastRequestedByUser() {
			return lastRequestedByUser;
		}

		public void setLastRequestedByUser(long lastRequestedByUser) {
			this.lastRequestedByUser = lastRequestedByUser;
		}

		public long getFetchedOn() {
			return fetchedOn;
		}

		public void setFetchedOn(long fetchedOn) {
			this.fetchedOn = fetchedOn;
		}

		public long getUpdatedOn() {
			return updatedOn;
		}

		public void setUpdatedOn(long updatedOn) {
			this.updatedOn = updatedOn;
		}

		public RequestType getRequestType() {
			return requestType;
		}

		public void setRequestType(RequestType anonymousRequest) {
			this.requestType = anonymousRequest;
		}
	}

	private final Entry entry;

	public RequestCache(Entry entry) {
		D.ASSERT(entry != null);

		this.entry = entry;
	}

	public Entry getEntry() {
		return entry;
	}

	/**
	 * Reports whether the stored response text counts as empty by StringUtils, meaning nothing
	 * usable is cached yet.
	 */
	public boolean isEmpty() {
		return StringUtils.isEmpty(entry.getResponse());
	}

	/**
	 * Parses the stored text into clazz. If that gives null, it falls back to a fresh instance
	 * built through the no-arg constructor, so a caller gets an empty object instead of null
	 * whenever that constructor can run.
	 */
	public <T extends AbstractServerResponse> T getResponse(Class<T> clazz) {
		T response = ResponseParser.parseResponse(entry.getResponse(), clazz);

		if (response == null) {
			try {
				response = clazz.newInstance();
			} catch (Exception e) {
			}
		}

		D.ASSERT(response != null);

		// If neither parsing nor construction produced an object, this guard skips the status
		// change and null is returned.
		if (response != null) {
			response.setStatus(AbstractServerResponse.ResponseStatus.Cached);
		}

		return response;
	}

	/**
	 * Serializes the object and leaves fetchedOn untouched, so the entry still records when the
	 * server last supplied data.
	 */
	public <T extends AbstractServerResponse> void setResponse(T response) {
		long now = System.currentTimeMillis();

		entry.setResponse(ResponseComposer.composeResponse(response));
		entry.setUpdatedOn(now);
	}

	/**
	 * Stores the server text as given and stamps both times with the same clock reading.
	 */
	public void setResponseFromServer(String response) {
		long now = System.currentTimeMillis();

		entry.setResponse(response);
		entry.setFetchedOn(now);
		entry.setUpdatedOn(now);
	}
}
