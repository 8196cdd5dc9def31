/*
 * Replays a stored request as a NetworkOperation. Each constructor copies the method, body bytes
 * and content type out of a queued or a cached entry, and the getters return them with the
 * supplied headers so the request can be sent again.
 */
package com.dradelio.ist.network;

import com.dradelio.ist.model.RequestCache;
import com.dradelio.ist.model.RequestQueue;
import com.dradelio.libdroid.network.NetworkOperation;
import com.dradelio.libdroid.network.OperationHeaders;

import java.util.Map;

public class CachedNetworkOperation implements NetworkOperation {

	private final OperationHeaders headers;
	private final String requestMethod;
	private final byte[] data;
	private final String contentType;
	
	public CachedNetworkOperation(OperationHeaders headers, RequestQueue.Entry cachedEntry) {
		this.headers = headers;
		this.requestMethod = cachedEntry.getMethod();
		this.data = cachedEntry.getData();
		this.contentType = cachedEntry.getContentType();
	}
	
	public CachedNetworkOperation(OperationHeaders headers, RequestCache.Entry cachedEntry) {
		this.headers = headers;
		this.requestMethod = cachedEntry.getMethod();
		this.data = cachedEntry.getRequest();
		this.contentType = cachedEntry.getContentType();
	}
	
	@Override
	public String getRequestMethod() {
		return requestMethod;
	}

	@Override
	public byte[] getData() {
		return data;
	}

	@Override
	public String getContentType() {
		return contentType;
	}

	@Override
	public Map<String, String> getExtraHeaders() {
		// The headers object itself serves as the extra-header map, so this operation sees any
		// later change made to that object.
		return headers;
	}

	@Override
	public boolean isHumanReadable() {
    	// Bodies shorter than 1024 bytes count as human readable: 1023 bytes is readable, 1024 is
    	// not.
    	return data.length < 1024;
	}
}
