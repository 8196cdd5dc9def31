/*
 * Serializes a server response object to JSON with a Gson from GsonFactory, returning null when
 * the object is null or serialization throws.
 */
package com.dradelio.ist.network;

import android.util.Log;

import com.google.gson.Gson;
import com.dradelio.ist.model.response.AbstractServerResponse;

/**
 * Static factory that composes a response string from a {@link AbstractServerResponse}.
 */
public class ResponseComposer {
	
	private static Gson composer;
	
	private static final String TAG = "ResponseComposer";
	
	public static <T extends AbstractServerResponse> String composeResponse(T r) {
		
		String response = null;

		// Built on the first call and reused by every later call.
		if (composer == null) {
			composer = GsonFactory.create();
		}
		
		if (r != null) {
			try {
				response = composer.toJson(r);
			} catch (Exception e) {
				Log.e(TAG, "Error composing the response.");
				if (e.getMessage() != null) {
					Log.e(TAG, e.getMessage());
				}
			}
		}
		
		return response;
	}
}
