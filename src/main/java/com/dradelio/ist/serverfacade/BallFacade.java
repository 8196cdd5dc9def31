/*
 * Client-side calls for the ball endpoints, each building a POST from the shared headers and
 * argument map supplied by RequestFacade. Writes (create, rename and connection-stat updates) all
 * go to "ball/update" and are handed to RequestFacade's queue with no result returned to the
 * caller. Reads (get and list) are executed at once through RequestFactory, and their text
 * responses are parsed into typed response objects for an optional callback. No state is kept in
 * this class; every call starts from fresh headers and args.
 */
package com.dradelio.ist.serverfacade;

import com.dradelio.ist.model.response.BallListResponse;
import com.dradelio.ist.model.response.BallResponse;
import com.dradelio.ist.network.RequestFactory;
import com.dradelio.ist.network.ResponseParser;
import com.dradelio.libdroid.network.OperationCallback;
import com.dradelio.libdroid.network.OperationHeaders;
import com.dradelio.libdroid.network.RequestCallback;
import com.dradelio.libdroid.network.UrlNetworkOperation;

import java.util.Map;

public class BallFacade
{
    /**
     * Sends the same endpoint and the same two arguments as rename, so the server receives an
     * identical request for either call.
     */
    public static void create(final String ballId, final String name)
    {
        final OperationHeaders headers = RequestFacade.getHeaders();

        final Map<String, String> args = RequestFacade.getArgs();
        args.put("ballId", ballId);
        args.put("name", name);

        // Queued rather than executed here, so the caller gets no completion signal or server
        // response.
        RequestFacade.addToQueue("ball/update",
                                 UrlNetworkOperation.post(headers, args));
    }

    public static void get(final String ballId,
                           final OperationCallback<BallResponse> callback)
    {
        final OperationHeaders headers = RequestFacade.getHeaders();

        final Map<String, String> args = RequestFacade.getArgs();
        args.put("ballId", ballId);

        // Unlike the write methods, this runs the request straight away and delivers the parsed
        // result asynchronously through the anonymous RequestCallback.
        RequestFactory.createRequest("ball/get")
                      .execute(UrlNetworkOperation.post(headers, args),
                               new RequestCallback() {
            protected void onCompletion(final String response)
            {
                final BallResponse r = ResponseParser.parseResponse(response, BallResponse.class);
                // A null callback is allowed: the response is still parsed, and the result is
                // dropped.
                if (callback != null) {
                    callback.execute(r);
                }
            }

        });
    }

    /**
     * Sends only the base arguments from RequestFacade.getArgs, with no ball filter.
     */
    public static void list(final OperationCallback<BallListResponse> callback)
    {
        final OperationHeaders headers = RequestFacade.getHeaders();

        final Map<String, String> args = RequestFacade.getArgs();

        RequestFactory.createRequest("ball/list")
                      .execute(UrlNetworkOperation.post(headers, args),
                               new RequestCallback() {
            protected void onCompletion(final String response)
            {
                final BallListResponse r = ResponseParser.parseResponse(response, BallListResponse.class);
                if (callback != null) {
                    callback.execute(r);
                }
            }

        });
    }

    public static void rename(final String ballId, final String name)
    {
        final OperationHeaders headers = RequestFacade.getHeaders();

        final Map<String, String> args = RequestFacade.getArgs();
        args.put("ballId", ballId);
        args.put("name", name);

        RequestFacade.addToQueue("ball/update",
                                 UrlNetworkOperation.post(headers, args));
    }

    /**
     * Numeric values travel as decimal strings, e.g. lastConnectedOn 42 and connectionCounterInc 1
     * become "42" and "1".
     */
    public static void incrementConnectionStat(final String ballId, final long lastConnectedOn, final int connectionCounterInc)
    {
        final OperationHeaders headers = RequestFacade.getHeaders();

        final Map<String, String> args = RequestFacade.getArgs();
        args.put("ballId", ballId);
        args.put("lastConnectedOn", Long.toString(lastConnectedOn));
        args.put("connectionCounterInc", Integer.toString(connectionCounterInc));

        RequestFacade.addToQueue("ball/update",
                                 UrlNetworkOperation.post(headers, args));
    }
}
