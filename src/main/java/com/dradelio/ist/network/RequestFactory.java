package com.dradelio.ist.network;

import com.dradelio.ist.R;
import com.dradelio.ist.model.RequestType;
import com.dradelio.libdroid.core.AppContextHolder;
import com.dradelio.libdroid.core.CoreSettings;
import com.dradelio.libdroid.network.NetworkRequest;
import com.dradelio.libdroid.network.Request;
import com.dradelio.libdroid.tools.StringUtils;

/**
 * Static factory that provides access to a network or a cached-network
 * request handler to perform requests to the API server.
 */
public enum RequestFactory {

    /**
     * Enum singleton that holds the API host and path read from string resources.
     */
    INSTANCE;
    
    private String apiHost;
    private String apiPath;
	
	/**
	 * Initialize the factory. This method is called on the first 
	 * request.
	 */
	private static void init() {
		// When CoreSettings.debug() is true the debug host resource is used, otherwise the release
		// one.
		if (CoreSettings.debug()) {
			INSTANCE.apiHost = AppContextHolder.getAppContext().getString(R.string.settings_apiHostDebug);
		} else {
			INSTANCE.apiHost = AppContextHolder.getAppContext().getString(R.string.settings_apiHostRelease);
		}
		INSTANCE.apiPath = AppContextHolder.getAppContext().getString(R.string.settings_apiPath);
	}
	
	/**
	 * The {@link Request} we return is an implementation of {@link CachedNetworkRequest}
	 * that first checks for any previous matching requests in the local cache and only
	 * if there were no appropriate cached requests, hits the API server.
	 * 
	 * @param serviceUrl
	 * @return A {@link CachedNetworkRequest}
	 */
	public static Request createRequest(final String serviceUrl) {
        // The one-argument constructor makes this a Session request.
        return new CachedNetworkRequest(serviceUrl);
	}
	
	/**
	 * The {@link Request} we return is an implementation of {@link CachedNetworkRequest}
	 * that first checks for any previous matching requests in the local cache and only
	 * if there were no appropriate cached requests, hits the API server. This version
	 * handles the request for an unauthenticated user.
	 *
	 * @param serviceUrl
	 * @return A {@link CachedNetworkRequest}
	 */
	public static Request createAnonymousRequest(final String serviceUrl) {
        return new CachedNetworkRequest(serviceUrl, RequestType.Anonymous);
	}
	
	/**
	 * The {@link Request} we return is an implementation of {@link NetworkRequest}.
	 * 
	 * @param serviceUrl
	 * @return A {@link NetworkRequest}
	 */
	public static Request createLiveRequest(final String serviceUrl) {
		StringBuilder sb = new StringBuilder();
		
		// Host and path load lazily on the first live request; while the host stays empty, init
		// runs again on every call.
		if (StringUtils.isEmpty(INSTANCE.apiHost)) {
			init();
		}
		
		sb.append(INSTANCE.apiHost);
		sb.append(INSTANCE.apiPath);
		// Host, path and serviceUrl are joined with no separator added, so each part must carry
		// its own slashes.
		sb.append(serviceUrl);
		
		return new NetworkRequest(sb.toString());
	}
}
