/*
 * Converts objects to and from JSON with a Gson instance that writes null fields explicitly and
 * stores Dates as epoch milliseconds. unmarshall swallows any parse error and returns null, which
 * is how UserSettings turns a missing or corrupt account into null.
 */
package com.dradelio.ist;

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

final class UserSettingsMarshaller {
    private final Gson gson;

    public UserSettingsMarshaller() {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(Date.class, new DateTypeAdapter());

        // Null fields are written as explicit JSON nulls instead of being left out.
        builder.serializeNulls();

        gson = builder.create();
    }

    public String marshall(final Object object) {
        return gson.toJson(object);
    }

    public <T> T unmarshall(final String json, Class<T> clazz) {
        T result = null;

        try {
            result = gson.fromJson(json, clazz);
        } catch (Exception e) { /* nothing */ }

        return result;
    }

    private static class DateTypeAdapter implements JsonDeserializer<Date>,
            JsonSerializer<Date> {
        public Date deserialize(JsonElement jsonElement, Type type,
                                JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
            // Expects a JSON number: for example, 1000 becomes a Date 1000 ms after the epoch. A
            // value that is not a number throws, and unmarshall turns that into a null result.
            long time = jsonElement.getAsJsonPrimitive().getAsLong();
            return new Date(time);
        }

        public JsonElement serialize(Date date, Type type,
                                     JsonSerializationContext jsonSerializationContext) {
            // getTime yields epoch milliseconds, the exact inverse of deserialize.
            return date != null ? new JsonPrimitive(date.getTime()) : null;
        }
    }
}
