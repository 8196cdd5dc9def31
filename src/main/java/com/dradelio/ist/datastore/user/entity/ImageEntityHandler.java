/*
 * Caches images in a table keyed by URL, storing each as PNG bytes along with its etag and
 * lastModified strings. URLs are lowercased on save, get and remove, so the same address in any
 * case maps to one row. save encodes the Bitmap to PNG, and get decodes the blob back or returns
 * null when no row matches.
 */
package com.dradelio.ist.datastore.user.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;

import com.dradelio.ist.model.datastore.ImageEntity;
import com.dradelio.libdroid.tools.BitmapUtils;
import com.dradelio.libdroid.tools.DbUtils;

public class ImageEntityHandler {
	
	private static final String TABLE_NAME = "image";
	
	/**
	 * get reads by index: 0 is the url, 1 the PNG data, 2 the etag and 3 lastModified.
	 */
	private final String[] COLUMNS = new String[] {"url", "data", "etag", "lastModified"};
	
	private final SQLiteOpenHelper helper;
	
	public ImageEntityHandler(SQLiteOpenHelper helper) {
		this.helper = helper;
	}
	
	public ImageEntity get(String url) {
		SQLiteDatabase db = helper.getReadableDatabase();
		
		final ImageEntity entity;
		
		// Lowercasing here must match save, or stored rows would not be found.
		Cursor cursor = db.query(TABLE_NAME, COLUMNS, "url = ?", new String[] { url.toLowerCase() }, null, null, null);
		
		if (cursor.moveToFirst()) {
			ImageEntity tempEntity = new ImageEntity();
			tempEntity.setUrl(cursor.getString(0));
			// The blob is decoded back into a Bitmap. The URL set on the entity is the lowercased
			// stored form, not the caller's original string.
			tempEntity.setImage(BitmapUtils.decode(cursor.getBlob(1)));
			tempEntity.setEtag(cursor.getString(2));
			tempEntity.setLastModified(cursor.getString(3));
			
			cursor.close();
			
			entity = tempEntity;
		} else {
			cursor.close();
			entity = null;
		}
		
		return entity;
	}
	
	public void remove(String url) {
		SQLiteDatabase db = helper.getWritableDatabase();
		
		db.beginTransaction();
		
		try {
			db.delete(TABLE_NAME, "url = ?", new String[] { url.toLowerCase() });
			db.setTransactionSuccessful();
		} finally {
			DbUtils.endTransaction(db);
		}
	}
	
	public void save(ImageEntity entity) {
		ContentValues values = new ContentValues();
		SQLiteDatabase db = helper.getWritableDatabase();
		Bitmap bitmap = entity.getImage();
		
		values.put("url", entity.getUrl().toLowerCase());
		// The image is stored as PNG bytes, which get decodes back into a Bitmap.
		values.put("data", BitmapUtils.toPng(bitmap));
		values.put("etag", entity.getEtag());
		values.put("lastModified", entity.getLastModified());
		
		db.beginTransaction();
		
		try {
			// replace lets a later save for the same URL overwrite the old row when url is a
			// unique key of the table.
			db.replace(TABLE_NAME, null, values);
			db.setTransactionSuccessful();
		} finally {
			DbUtils.endTransaction(db);
		}
	}
}
