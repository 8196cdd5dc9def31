/*
 * Converts model objects to and from JSON with one Gson instance built in the constructor, which
 * writes null fields explicitly and encodes Date values as epoch milliseconds through the nested
 * adapter. Collections are turned into arrays before serializing, so a list and an array of the
 * same elements give the same JSON array. The unmarshall methods go the other way and return null
 * or an empty list when parsing fails, instead of throwing.
 */
package com.dradelio.ist.datastore;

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
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public final class DatastoreMarshaller {
  private final Gson gson;

  public DatastoreMarshaller() {
    GsonBuilder builder = new GsonBuilder();
    // Every Date field round-trips as a plain number: a Date of 1000 ms is written as 1000 and
    // read back as the same instant.
    builder.registerTypeAdapter(Date.class, new DateTypeAdapter());
    builder.serializeNulls();
    this.gson = builder.create();
  }

  public String marshall(Object model) {
    String json;
    // Any Collection is routed to the array overload, so the output is a JSON array of its
    // elements whatever the collection's runtime type.
    if (model instanceof Collection<?>) {
      Collection<?> collection = (Collection<?>) model;
      json = marshall(collection.toArray());
    } else {
      json = gson.toJson(model);
    }
    return json;
  }

  public String marshall(Object[] model) {
    return gson.toJson(model);
  }

  public <T> T unmarshall(String json, Class<T> modelClass) {
    T model = null;
    try {
      // Any exception from parsing, such as malformed JSON or a type mismatch, is caught and the
      // method returns null.
      model = gson.fromJson(json, modelClass);
    } catch (Exception e) {
    }
    return model;
  }

  @SuppressWarnings("unchecked")
  public <T> ArrayList<T> unmarshallArray(String json, Class<T[]> modelClass) {
    ArrayList<T> modelList = new ArrayList<T>();
    try {
      // A parse error, or a null array thrown on by the loop, lands in the catch, so callers get
      // an empty list, never an exception.
      T[] modelArray = (T[]) gson.fromJson(json, modelClass);
      for (T model : modelArray) {
        modelList.add(model);
      }
    } catch (Exception e) {
    }
    return modelList;
  }

  private static class DateTypeAdapter implements
    JsonDeserializer<Date>,
    JsonSerializer<Date> {
    @Override
    public Date deserialize(JsonElement json, Type typeOfT,
        JsonDeserializationContext context) throws JsonParseException {
      // Expects a JSON number; any non-primitive element makes getAsJsonPrimitive throw.
      long millis = json.getAsJsonPrimitive().getAsLong();
      return new Date(millis);
    }

    @Override
    public JsonElement serialize(Date src, Type typeOfSrc,
        JsonSerializationContext context) {
      return (src != null) ? new JsonPrimitive(src.getTime()) : null;
    }
  }
}
