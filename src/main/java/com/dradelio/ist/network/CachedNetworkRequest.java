package com.dradelio.ist.network;

import com.dradelio.ist.datastore.DatastoreFacade;
import com.dradelio.ist.model.RequestCache;
import com.dradelio.ist.model.RequestType;
import com.dradelio.ist.model.response.EmptyResponse;
import com.dradelio.ist.serverfacade.cache.SessionCache;
import com.dradelio.libdroid.debug.D;
import com.dradelio.libdroid.network.NetworkOperation;
import com.dradelio.libdroid.network.Request;
import com.dradelio.libdroid.network.RequestCallback;

/**
 * {@link Request} implementation that first looks whether there is a stored
 * response for the request in the data store. If it finds a response, it returns
 * it, otherwise it generates a live request to the API server.
 */
public class CachedNetworkRequest implements Request {

	private final String serviceUrl;
	private final RequestType requestType;
	
	/**
	 * Creates the request for an authenticated user.
	 * @param serviceUrl
	 */
	public CachedNetworkRequest(final String serviceUrl) {
		this.serviceUrl = serviceUrl;
		this.requestType = RequestType.Session;
	}
	
	/**
	 * Creates the request with the given request type.
	 * @param serviceUrl
	 * @param requestType Type of the request
	 */
	public CachedNetworkRequest(final String serviceUrl, final RequestType requestType) {
		this.serviceUrl = serviceUrl;
		this.requestType = requestType;
	}
	
	/**
	 * This method first tries to find the request in the cache and if not found,
	 * it hits the API server.
	 */
	@Override
	public void execute(final NetworkOperation operation, final RequestCallback callback) {

		// The key covers only the URL and the body, not the method or headers, so operations
		// differing only there share one cache entry.
		final String hash = NetworkOperationHashVisitor.getHash(serviceUrl, operation);
		
		RequestCache requestCache = DatastoreFacade.getRequestCache(hash);
		// A stored response is returned with no network call and no age check, and the callback
		// runs right away on this thread.
		if (requestCache != null && requestCache.getEntry() != null) {
			callback.execute(requestCache.getEntry().getResponse());
		} else {
			
			// If we're a guest account and there is no cached request for this request,
			// return a null response.
			if (SessionCache.INSTANCE.isUsingGuestAccount() && (requestType != RequestType.Anonymous)) {
				callback.execute(null);
				return;
			}
			
			// Anonymous requests skip the guest check above and still go to the server on a cache
			// miss.
			RequestFactory.createLiveRequest(serviceUrl).execute(operation, new RequestCallback() {

				@Override
				protected void onCompletion(final String response) {

					// Only the status envelope is parsed; the raw response text is what gets
					// stored and passed on.
					final EmptyResponse r = ResponseParser.parseResponse(response, EmptyResponse.class);
					D.ASSERT(!r.isCached());

					// If the request succeeded we need to add or update the request in the
					// request cache.
					if (r.isOk()) {
						// One timestamp feeds all three time fields, so a new entry starts with
						// equal requested, fetched and updated times.
						long now = System.currentTimeMillis();
				
						RequestCache.Entry entry = new RequestCache.Entry();
						entry.setHash(hash);
						entry.setUrl(serviceUrl);
						entry.setRequest(operation.getData());
						entry.setMethod(operation.getRequestMethod());
						entry.setContentType(operation.getContentType());
						
						entry.setResponse(response);
						entry.setLastRequestedByUser(now);
						entry.setFetchedOn(now);
						entry.setUpdatedOn(now);
						entry.setRequestType(requestType);
						
						// The entry is saved before the callback runs, so a repeat request made
						// from the callback finds it.
						DatastoreFacade.save(new RequestCache(entry));
					}
					
					// Responses that are not ok still reach the callback; they are just not
					// cached.
					callback.execute(response);
				}
			});
		}
	}
}
