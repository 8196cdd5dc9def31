/*
 * Builds Gson converters that write dates as epoch-millisecond numbers and read them back the same
 * way. They also emit null fields instead of dropping them. ResponseComposer obtains its converter
 * from create().
 */
package com.dradelio.ist.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * Static factory that provides access to a Gson converter for on
 * the fly serialization/deserialization.
 */
final class GsonFactory {
	
	public static Gson create() {
	    GsonBuilder builder = new GsonBuilder();
	    builder.registerTypeAdapter(Date.class, new DateTypeAdapter());
	    // With this setting a null field comes out as an explicit JSON null.
	    builder.serializeNulls();
	    return builder.create();
	}
	
	public static class DateTypeAdapter implements JsonDeserializer<Date>, JsonSerializer<Date> {
	  
		public Date deserialize(final JsonElement je, final Type type, final JsonDeserializationContext jdc) throws JsonParseException  {
			// A number such as 1500 becomes a Date 1500 ms after the epoch.
			long time = je.getAsJsonPrimitive().getAsLong();
			return new Date(time);
		}
	
		public JsonElement serialize(final Date date, final Type type, final JsonSerializationContext jsc) {
			// A null date maps to a null element.
			return date != null ? new JsonPrimitive(date.getTime()) : null;
		}
	}
}
