package com.dradelio.ist.serverfacade;

import com.dradelio.ist.model.response.GetVersionResponse;
import com.dradelio.ist.network.RequestFactory;
import com.dradelio.ist.network.ResponseParser;
import com.dradelio.libdroid.network.OperationCallback;
import com.dradelio.libdroid.network.OperationHeaders;
import com.dradelio.libdroid.network.RequestCallback;
import com.dradelio.libdroid.network.UrlNetworkOperation;

import java.util.Map;

/**
 * Facade for interacting with the Server-specific back-end functionalities.
 */
public class ServerFacade {

	/**
	 * Executes a request to the back-end that gets the current version of the server.
	 * 
	 * @param callback  Called when the request finished
	 */				
	public static void getVersion(final OperationCallback<GetVersionResponse> callback) {
		// Only the standard headers; the argument map stays empty, so the POST carries no
		// parameters.
		OperationHeaders headers = RequestFacade.getHeaders();
		Map<String, String> args = RequestFacade.getArgs();
		
		// Sent live instead of through the request queue, so nothing is stored for a later sync.
		RequestFactory.createLiveRequest("server/getVersion")
				.execute(UrlNetworkOperation.post(headers, args), new RequestCallback() {
			@Override
			protected void onCompletion(String rawResponse) {
				// With a null callback the response is dropped without being parsed.
				if (callback != null) {
					callback.execute(ResponseParser.parseResponse(rawResponse, GetVersionResponse.class));
				}
			}
		});
	}
}
