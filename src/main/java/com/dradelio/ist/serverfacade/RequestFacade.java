package com.dradelio.ist.serverfacade;

import com.dradelio.ist.R;
import com.dradelio.ist.ServicesHolder;
import com.dradelio.ist.datastore.DatastoreFacade;
import com.dradelio.ist.model.RequestCache;
import com.dradelio.ist.model.RequestQueue;
import com.dradelio.ist.model.response.EmptyResponse;
import com.dradelio.ist.model.response.RawResponse;
import com.dradelio.ist.network.CachedNetworkOperation;
import com.dradelio.ist.network.NetworkOperationHashVisitor;
import com.dradelio.ist.network.RequestFactory;
import com.dradelio.ist.network.ResponseParser;
import com.dradelio.ist.serverfacade.cache.SessionCache;
import com.dradelio.libdroid.core.AppContextHolder;
import com.dradelio.libdroid.core.CoreSettings;
import com.dradelio.libdroid.network.NetworkOperation;
import com.dradelio.libdroid.network.OperationCallback;
import com.dradelio.libdroid.network.OperationHeaders;
import com.dradelio.libdroid.network.RequestCallback;

import java.util.Map;
import java.util.TreeMap;

/**
 * Handles all back-end interactions with regard to queuing and caching requests.
 */
public class RequestFacade {

	/**
	 * Generates the standard URL arguments that are needed for each request.
	 *
	 * @return Map<String, String>
	 */				
	public static Map<String, String> getArgs() {
		// A TreeMap iterates in key order, so the same arguments always come out in the same
		// order, whatever order they were put in.
		TreeMap<String, String> args = new TreeMap<String, String>();
		return args;
	}

	/**
	 * Generates the standard HTTP headers that are needed for each request.
	 *
	 * @return OperationHeaders
	 */
	public static OperationHeaders getHeaders() {
		OperationHeaders headers = new OperationHeaders();
		// Needs the app context to be set before any request is built.
		headers.put("X-Api-Key", AppContextHolder.getAppContext().getString(R.string.settings_apiKey));
		headers.put("X-Client-Version", CoreSettings.getVersion());
		// Only logged-in sessions send X-Session; other requests carry just the API key and client
		// version.
		if (SessionCache.INSTANCE.isLoggedIn()) {
			headers.put("X-Session", SessionCache.INSTANCE.getSession());
		}
		return headers;
	}

	/**
	 * Adds a request to the client request queue and triggers a sync.
	 *
	 * @param url         URL of the request
	 * @param operation   UrlNetworkOperation representing the request
	 */		
	public static void addToQueue(String url, NetworkOperation operation) {
		RequestQueue.Entry entry = new RequestQueue.Entry();
		// Headers are not stored with the entry; execute() rebuilds them with getHeaders() at send
		// time, so the session current at sync time is used.
		entry.setData(operation.getData());
		entry.setMethod(operation.getRequestMethod());
		entry.setUrl(url);
		entry.setContentType(operation.getContentType());
		// Saved before the sync is triggered so that the sync can pick up the new entry.
		DatastoreFacade.saveRequestQueueEntry(entry);
		ServicesHolder.getSyncMonitor().sync();
	}

	/**
	 * Executes a queued request against the back-end.
	 *
	 * @param entry	      The queue entry containing the request to send
	 * @param callback    Called when the request was made (whether successful or not)
	 */		
	public static void execute(RequestQueue.Entry entry, final OperationCallback<EmptyResponse> callback) {
		// Set up the operation
		NetworkOperation operation = new CachedNetworkOperation(getHeaders(), entry);
		
		// Execute the call with whatever live request implementation the factory returns
		RequestFactory.createLiveRequest(entry.getUrl()).execute(operation, new RequestCallback() {
			@Override
			protected void onCompletion(String response) {
				// The callback gets the parsed response whether the call succeeded or not; a null
				// callback makes this fire-and-forget.
				EmptyResponse r = ResponseParser.parseResponse(response, EmptyResponse.class);
				if (callback != null) {
					callback.execute(r);
				}
			}
		});
	}

	/**
	 * Executes a cached request against the back-end and passes the raw response to the callback.
	 *
	 * @param entry	      The cache entry containing the request to send
	 * @param callback    Called when the request was made (whether successful or not)
	 */		
	public static void execute(RequestCache.Entry entry, final OperationCallback<RawResponse> callback) {
		// Set up the operation
		NetworkOperation operation = new CachedNetworkOperation(getHeaders(), entry);
		
		// Execute the call with whatever live request implementation the factory returns
		RequestFactory.createLiveRequest(entry.getUrl()).execute(operation, new RequestCallback() {
			@Override
			protected void onCompletion(String response) {
				RawResponse r = ResponseParser.parseResponse(response, RawResponse.class);
				// The raw body is kept next to the parsed fields so callers can store it.
				r.setResponse(response);
				if (callback != null) {
					callback.execute(r);
				}
			}
		});
	}

	/**
	 * Checks the app's cache for an existing request cache entry based on the URL and arguments
	 * of the given request, or creates a new, empty one, if none is found. Returns the cache
	 * entry wrapped in a RequestCache object. If a new, empty cache entry was created it is
	 * not stored at this point.
	 *
	 * @param url	      The URL of the request to be cached
	 * @param operation   The operation that represents the request
	 *
	 * @return RequestCache
	 */		
	public static RequestCache getRequestCache(String url, NetworkOperation operation) {
		// URL and operation together form the cache key, so identical requests share one entry.
		String hash = NetworkOperationHashVisitor.getHash(url, operation);
		RequestCache requestCache = DatastoreFacade.getRequestCache(hash);
		// A stored cache without an entry is treated the same as no cache.
		if ((requestCache == null) || (requestCache.getEntry() == null)) {
			RequestCache.Entry entry = new RequestCache.Entry();
			entry.setContentType(operation.getContentType());
			// Zero timestamps mark the new entry as never fetched, updated or requested by the
			// user.
			entry.setFetchedOn(0L);
			entry.setHash(hash);
			entry.setLastRequestedByUser(0L);
			entry.setMethod(operation.getRequestMethod());
			entry.setRequest(operation.getData());
			entry.setUpdatedOn(0L);
			entry.setUrl(url);
			// The new entry is not saved here; the caller has to store it.
			requestCache = new RequestCache(entry);
		}
		return requestCache;
	}
}
