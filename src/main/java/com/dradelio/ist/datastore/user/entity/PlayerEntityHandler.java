/*
 * Stores each Player as one marshalled value in a table keyed by its position, and reads it back
 * by position. save marshals the whole object with the marshaller taken from DatastoreFacade.
 * getByPosition unmarshals the stored string into a Player, or returns null when no row has that
 * position.
 */
package com.dradelio.ist.datastore.user.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dradelio.ist.datastore.DatastoreFacade;
import com.dradelio.ist.datastore.DatastoreMarshaller;
import com.dradelio.ist.model.Player;
import com.dradelio.libdroid.tools.DbUtils;

public class PlayerEntityHandler {
	
	private static final String TABLE_NAME = "player";
	
	/**
	 * Fetched from DatastoreFacade once per handler, so save and getByPosition use the same
	 * marshaller.
	 */
	private final DatastoreMarshaller marshaller = DatastoreFacade.getMarshaller();
	private final SQLiteOpenHelper helper;
	
	public PlayerEntityHandler(SQLiteOpenHelper helper) {
		this.helper = helper;
	}
	
	public void save(Player player) {
		ContentValues values = new ContentValues();
		SQLiteDatabase db = helper.getWritableDatabase();
		
		values.put("position", player.getPosition());
		values.put("player", marshaller.marshall(player));
		
		db.beginTransaction();
		
		try {
			db.replace(TABLE_NAME, null, values);
			db.setTransactionSuccessful();
		} finally {
			DbUtils.endTransaction(db);
		}
	}
	
	public Player getByPosition(int position) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Player player;
		
		Cursor cursor = db.query(TABLE_NAME, new String[] { "player" }, "position = ?", new String[] { Integer.toString(position) }, null, null, null);
		
		if (cursor.moveToFirst()) {
			String dataStr = cursor.getString(0);
			
			// The cursor is closed before unmarshalling, so it is already released if unmarshall
			// throws.
			cursor.close();
			
			player = marshaller.unmarshall(dataStr, Player.class);
		} else {
			cursor.close();
			player = null;
		}
		
		return player;
	}
}
