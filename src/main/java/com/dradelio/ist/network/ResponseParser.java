package com.dradelio.ist.network;

import android.util.Log;

import com.google.gson.Gson;
import com.dradelio.ist.model.response.AbstractServerResponse;
import com.dradelio.libdroid.tools.StringUtils;

/**
 * Static factory that parses a JSON response into some
 * {@link AbstractServerResponse} object.
 */
public class ResponseParser {
	
    private static Gson parser;
    
	private static final String TAG = "ResponseParser";
    
    /**
     * Empty, unparseable or literal "null" text gives a new instance of clazz with status Lost.
     * That fallback needs a no-argument constructor; without one, null is returned.
     */
    public static <T extends AbstractServerResponse> T parseResponse(
            final String response, final Class<T> clazz) {

        T r = null;

        if (parser == null) {
            parser = GsonFactory.create();
        }
        
        // Gson returns null for the text "null", which also falls through to the Lost path below.
        if (!StringUtils.isEmpty(response)) {
	        try {
	        	r = parser.fromJson(response, clazz);
	        } catch (Exception e) {
	        	Log.e(TAG, "Error parsing the server response.");
	        	if (e.getMessage() != null) {
	        	    Log.e(TAG, e.getMessage());
	        	}
	        } 
        }
        
        // If we couldn't get something reasonable, create an object of the
        // requested type and set it to "Lost".
        if (r == null) {
        	try {
        		r = clazz.newInstance();
        		r.setStatus(AbstractServerResponse.ResponseStatus.Lost);
	        } catch (Exception e) {
	        	Log.e(TAG, "Could not instantiate response object.");
	        	if (e.getMessage() != null) {
	        	    Log.e(TAG, e.getMessage());
	        	}
	        } 
        }

        return r;
    }
}
