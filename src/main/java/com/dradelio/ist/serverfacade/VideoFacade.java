/*
 * Fetches the video repository list and hands the caller a ListVideosResponse that
 * VideoResponseVisitor builds from the raw parsed reply. The request type depends on whether the
 * shared headers carry a session; without one, an anonymous request is made.
 */
package com.dradelio.ist.serverfacade;

import com.dradelio.ist.model.response.ListVideosResponse;
import com.dradelio.ist.model.response.RawListVideosResponse;
import com.dradelio.ist.network.RequestFactory;
import com.dradelio.ist.network.ResponseParser;
import com.dradelio.ist.visitor.VideoResponseVisitor;
import com.dradelio.libdroid.network.NetworkOperation;
import com.dradelio.libdroid.network.OperationCallback;
import com.dradelio.libdroid.network.OperationHeaders;
import com.dradelio.libdroid.network.RequestCallback;
import com.dradelio.libdroid.network.UrlNetworkOperation;
import com.dradelio.libdroid.tools.StringUtils;

import java.util.Map;

public class VideoFacade {

	private static final String SESSION_HEADER = "X-Session";
	private static final String VIDEO_REPOSITORY_SERVICE_URL = "video/list";

	public static void getRepository( final OperationCallback<ListVideosResponse> callback ) {

		OperationHeaders headers = RequestFacade.getHeaders();
		Map<String, String> args = RequestFacade.getArgs();
		NetworkOperation getOperation = UrlNetworkOperation.post( headers, args );

		RequestCallback requestCallback = new RequestCallback() {
			protected void onCompletion( String response ) {
				RawListVideosResponse rawResponse = ResponseParser.parseResponse( response, RawListVideosResponse.class );
				ListVideosResponse r = VideoResponseVisitor.transform( rawResponse );
				if ( callback != null ) {
					callback.execute( r );
				}
			}
		};
		// An absent or empty X-Session header selects the anonymous request. Both branches share
		// the same operation and completion callback.
		if ( StringUtils.isEmpty( headers.get( SESSION_HEADER ) ) ) {
			RequestFactory.createAnonymousRequest( VIDEO_REPOSITORY_SERVICE_URL )
					.execute( getOperation, requestCallback );
		}
		else {
			RequestFactory.createRequest( VIDEO_REPOSITORY_SERVICE_URL )
					.execute( getOperation, requestCallback );
		}
	}

}
