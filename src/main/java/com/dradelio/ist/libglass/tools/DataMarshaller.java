/*
 * Converts objects to and from JSON with a default Gson instance. Unmarshall returns null instead
 * of throwing when the text cannot be parsed into the requested class.
 */
package com.dradelio.ist.libglass.tools;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class DataMarshaller {
	
	private final Gson gson;
	
	
	
	public DataMarshaller() {
		final GsonBuilder gsonBuilder = new GsonBuilder();
		gson = gsonBuilder.create();
	}
	
	
	
	public String marshall(Object object) {
		return gson.toJson(object);
	}
	
	
	
	/**
	 * Every exception from Gson is caught here, so a null result cannot be told apart from a valid
	 * JSON null.
	 */
	public <T> T unmarshall(String data, Class<T> clazz) {
		T object = null;
		try {
			object = gson.fromJson(data, clazz);
		} catch (Exception e) {
			// unmarshalling did not work
		}
		return object;
	}
	
}
