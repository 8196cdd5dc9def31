/*
 * Persists queued requests (data, method, URL and content type) and rebuilds them as a
 * RequestQueue. getRequestQueue loads every row and pushes each one onto a new queue, save adds an
 * entry, and remove deletes one by its id.
 */
package com.dradelio.ist.datastore.user.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dradelio.ist.model.RequestQueue;
import com.dradelio.libdroid.tools.DbUtils;

public class RequestQueueEntityHandler {
	
	private static final String TABLE_NAME = "requestQueue";
	
	/**
	 * getRequestQueue reads by position: 0 is the id, 1 the data, 2 the method, 3 the url and 4
	 * the contentType.
	 */
	private final String[] COLUMNS = new String[] { "id", "data", "method", "url", "contentType" };
	
	private final SQLiteOpenHelper helper;
	
	public RequestQueueEntityHandler(SQLiteOpenHelper helper) {
		this.helper = helper;
	}
	
	public RequestQueue getRequestQueue() {
		SQLiteDatabase db = helper.getReadableDatabase();
		RequestQueue requestQueue = new RequestQueue();
		
		// No ORDER BY is given, so entries are pushed in whatever order the database returns them.
		Cursor cursor = db.query(TABLE_NAME, COLUMNS, null, null, null, null, null);
		
		while (cursor.moveToNext()) {
			RequestQueue.Entry entity = new RequestQueue.Entry();
			
			entity.setId(cursor.getInt(0));
			entity.setData(cursor.getBlob(1));
			entity.setMethod(cursor.getString(2));
			entity.setUrl(cursor.getString(3));
			entity.setContentType(cursor.getString(4));
			
			requestQueue.push(entity);
		}
		
		cursor.close();
		
		return requestQueue;
	}
	
	public void remove(RequestQueue.Entry entity) {
		SQLiteDatabase db = helper.getWritableDatabase();
		
		db.beginTransaction();
		
		try {
			// Matches on the entry's id, which getRequestQueue sets from the table; save does not
			// write an id back onto the entry.
			db.delete(TABLE_NAME, "id = ?", new String[] { Integer.toString(entity.getId()) });
			db.setTransactionSuccessful();
		} finally {
			DbUtils.endTransaction(db);
		}
	}
	
	public void save(RequestQueue.Entry entity) {
		ContentValues values = new ContentValues();
		SQLiteDatabase db = helper.getWritableDatabase();
		
		// No id is written, so the row's id comes from the database while the in-memory entry
		// keeps whatever id it already had.
		values.put("data", entity.getData());
		values.put("method", entity.getMethod());
		values.put("url", entity.getUrl());
		values.put("contentType", entity.getContentType());
		
		db.beginTransaction();
		
		try {
			db.replace(TABLE_NAME, null, values);
			db.setTransactionSuccessful();
		} finally {
			DbUtils.endTransaction(db);
		}
	}
}
