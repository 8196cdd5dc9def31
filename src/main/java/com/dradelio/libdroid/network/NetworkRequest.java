/*
 * Sends one HTTP request described by a NetworkOperation to a fixed URL and returns the body as a
 * string. execute reads the read timeout and makes a main-thread handler on the calling thread,
 * runs perform on a new thread, then posts the result back to the callback. Success, a non-2xx
 * status and an exception all end in exactly one callback call, with null for the last two. A
 * NetworkRequest holds only its URL, so one instance can run several operations.
 */
package com.dradelio.libdroid.network;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dradelio.libdroid.R;
import com.dradelio.libdroid.core.AppContextHolder;
import com.dradelio.libdroid.tools.StreamUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Live HTTP request to one URL. It runs on its own thread and hands the body to the callback on
 * the main thread: null when the request fails or the status is not 2xx.
 */
public class NetworkRequest implements Request {
    
    
    // -------------------------------------------------------------------------------------------
    // properties
    private static final String TAG = NetworkRequest.class.getSimpleName();
    
    private final String url;
    
    
    // -------------------------------------------------------------------------------------------
    // constructor
    
    public NetworkRequest(String url) {
        this.url = url;
    }
    
    
    // -------------------------------------------------------------------------------------------
    // methods
    
    @Override
    public void execute(final NetworkOperation operation, final RequestCallback callback) {
        // Read before the thread starts; the timeout resource is in milliseconds, as
        // setReadTimeout expects.
        final int readTimeout = AppContextHolder.getAppContext().getResources().getInteger(R.integer.network_readTimeout);
        // Tied to the main looper, so the callback runs on the main thread whatever thread called
        // execute.
        final Handler handler = new Handler(Looper.getMainLooper());
        
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String response = perform(operation, readTimeout);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Gets the body string, or null when perform failed.
                        callback.execute(response);
                    }
                });
            }
        }, TAG).start();
    }
    
    /**
     * A GET sends its data as the query string; other methods send it as the body.
     */
    private String perform(NetworkOperation operation, int readTimeout) {
        HttpURLConnection connection = null;
        try {
            byte[] data = operation.getData();
            // An empty array counts as no data, so nothing is appended or sent.
            boolean hasData = (data != null && data.length > 0);
            boolean isGet = "GET".equals(operation.getRequestMethod());
            
            String target = (isGet && hasData) ? url + "?" + new String(data, "UTF-8") : url;
            connection = (HttpURLConnection) new URL(target).openConnection();
            connection.setReadTimeout(readTimeout);
            connection.setRequestMethod(operation.getRequestMethod());
            
            // Extra headers are set before the body headers, so when a body is sent the
            // operation's content type replaces any Content-Type given here.
            Map<String,String> headers = operation.getExtraHeaders();
            if (headers != null) {
                for (Map.Entry<String,String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            
            if (!isGet && hasData) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", operation.getContentType());
                // Sends the body unbuffered with a known length, which must equal the bytes
                // written next.
                connection.setFixedLengthStreamingMode(data.length);
                OutputStream out = connection.getOutputStream();
                out.write(data);
                out.close();
            }
            
            int status = connection.getResponseCode();
            // Only 200 to 299 count as success; for example a 404 is logged and gives null.
            if (status < 200 || status >= 300) {
                Log.d(TAG, "HTTP " + status + " for " + url);
                return null;
            }
            // The body is read whole into a string before the connection closes.
            return StreamUtils.asString(connection.getInputStream());
        } catch (Exception e) {
            Log.d(TAG, "Request failed: " + url, e);
            return null;
        } finally {
            // Runs on every path, so the connection is released after success, an error status or
            // an exception.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
