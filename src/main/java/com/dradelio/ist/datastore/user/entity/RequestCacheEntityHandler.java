/*
 * Persists cached requests and their responses with fetch and update times, and picks the next
 * entry that needs work. getNextRequestCacheEntry first looks for an entry updated after it was
 * last fetched, then for any entry fetched before the given time. getRequestCacheEntry looks one
 * up by hash. save and remove write single rows, and getEntity maps a cursor row back into a
 * RequestCache.Entry, unmarshalling the stored request type.
 */
package com.dradelio.ist.datastore.user.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dradelio.ist.datastore.DatastoreMarshaller;
import com.dradelio.ist.model.RequestCache;
import com.dradelio.ist.model.RequestType;
import com.dradelio.libdroid.tools.DbUtils;
import com.dradelio.libdroid.tools.StringUtils;

public class RequestCacheEntityHandler {
	
	private static final String TABLE_NAME = "requestCache";
	
	/**
	 * Static, so one marshaller instance serves every handler of this class for the requestType
	 * column.
	 */
	private static final DatastoreMarshaller MARSHALLER = new DatastoreMarshaller();
	
	/**
	 * getEntity reads by these positions, so index 10 must stay requestType and every other index
	 * must line up with its setter.
	 */
	private static final String[] COLUMNS = new String[] {
		"id",
		"hash",
		"url",
		"request",
		"method",
		"contentType",
		"response",
		"lastRequestedByUser",
		"fetchedOn",
		"updatedOn",
		"requestType"
	};
	
	private final SQLiteOpenHelper helper;
	
	public RequestCacheEntityHandler(SQLiteOpenHelper helper) {
		this.helper = helper;
	}
	
	public RequestCache getNextRequestCacheEntry(long currentTime) {
		SQLiteDatabase db = helper.getReadableDatabase();
		
		final RequestCache result;
		
		{
			// Stage one matches any row whose updatedOn is later than its fetchedOn. It is limited
			// to one row with no ordering, so which match comes back is up to the database.
			Cursor cursor = db.query(
				TABLE_NAME,
				COLUMNS,
				"fetchedOn < updatedOn",
				null,
				null,
				null,
				null,
				"1"
			);
			
			if (cursor.moveToFirst()) {
				RequestCache.Entry entity = getEntity(cursor);
				
				cursor.close();
				
				result = new RequestCache(entity);
			} else {
				cursor.close();
				
				// Stage two runs only when stage one found nothing. For example, with currentTime
				// 1000, a row with fetchedOn 900 and updatedOn 800 misses stage one but matches
				// here.
				cursor = db.query(
					TABLE_NAME,
					COLUMNS,
					"fetchedOn < ?",
					new String[] {
						Long.toString(currentTime)
					},
					null,
					null,
					null,
					"1"
				);
				
				if (cursor.moveToFirst()) {
					RequestCache.Entry entity = getEntity(cursor);
					
					cursor.close();
					
					result = new RequestCache(entity);
				} else {
					cursor.close();
					// Null means neither stage found a row.
					result = null;
				}
			}
		}
		
		return result;
	}
	
	public RequestCache getRequestCacheEntry(String hash) {
		SQLiteDatabase db = helper.getReadableDatabase();
		
		final RequestCache result;
		
		{
			// If several rows share the hash, only the first one the cursor returns is used.
			Cursor cursor = db.query(
				TABLE_NAME,
				COLUMNS,
				"hash = ?",
				new String[] { hash },
				null,
				null,
				null
			);
			
			if (cursor.moveToFirst()) {
				RequestCache.Entry entity = getEntity(cursor);
				
				cursor.close();
				
				result = new RequestCache(entity);
			} else {
				cursor.close();
				result = null;
			}
		}
		
		return result;
	}
	
	public void remove(RequestCache requestCache) {
		SQLiteDatabase db = helper.getWritableDatabase();
		RequestCache.Entry entity = requestCache.getEntry();
		
		db.beginTransaction();
		
		try {
			// Deletes by id, so the entry must carry the id that getEntity read from the table.
			db.delete(TABLE_NAME, "id = ?", new String[] { Integer.toString(entity.getId()) });
			db.setTransactionSuccessful();
		} finally {
			DbUtils.endTransaction(db);
		}
	}
	
	public void save(RequestCache requestCache) {
		ContentValues values = new ContentValues();
		SQLiteDatabase db = helper.getWritableDatabase();
		RequestCache.Entry entity = requestCache.getEntry();
		
		// An id of 0 is left out, so the insert carries no id of its own. A nonzero id is written
		// so that replace overwrites the existing row holding it.
		if (entity.getId() != 0) {
			values.put("id", entity.getId());
		}
		
		values.put("hash", entity.getHash());
		values.put("url", entity.getUrl());
		values.put("request", entity.getRequest());
		values.put("method", entity.getMethod());
		values.put("contentType", entity.getContentType());
		values.put("response", entity.getResponse());
		values.put("lastRequestedByUser", entity.getLastRequestedByUser());
		values.put("fetchedOn", entity.getFetchedOn());
		values.put("updatedOn", entity.getUpdatedOn());
		// The request type is stored as marshalled text; getEntity skips unmarshalling when that
		// text is empty.
		values.put("requestType", MARSHALLER.marshall(entity.getRequestType()));
		
		db.beginTransaction();
		
		try {
			db.replace(TABLE_NAME, null, values);
			db.setTransactionSuccessful();
		} finally {
			DbUtils.endTransaction(db);
		}
	}
	
	private RequestCache.Entry getEntity(Cursor cursor) {
		RequestCache.Entry entity = new RequestCache.Entry();
		final String requestTypeJson = cursor.getString(10);
		
		entity.setId(cursor.getInt(0));
		entity.setHash(cursor.getString(1));
		entity.setUrl(cursor.getString(2));
		entity.setRequest(cursor.getBlob(3));
		entity.setMethod(cursor.getString(4));
		entity.setContentType(cursor.getString(5));
		entity.setResponse(cursor.getString(6));
		entity.setLastRequestedByUser(cursor.getLong(7));
		entity.setFetchedOn(cursor.getLong(8));
		entity.setUpdatedOn(cursor.getLong(9));
		
		// Empty text leaves the entry's request type unset rather than unmarshalling nothing.
		if (!StringUtils.isEmpty(requestTypeJson)) {
			entity.setRequestType(MARSHALLER.unmarshall(requestTypeJson, RequestType.class));
		}
		
		return entity;
	}
}
