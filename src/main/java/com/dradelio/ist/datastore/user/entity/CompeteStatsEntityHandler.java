/*
 * Keeps one row of dribbling and shooting win and loss totals per player, keyed by the player's
 * position. save writes a row with replace, and get reads it back into a CompeteStats for the
 * given player. clear resets a player by saving an all-zero row through save rather than deleting
 * it. clearAll removes every row inside a transaction.
 */
package com.dradelio.ist.datastore.user.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dradelio.ist.model.CompeteStats;
import com.dradelio.ist.model.Player;
import com.dradelio.libdroid.tools.DbUtils;

public class CompeteStatsEntityHandler {
	
	private static final String TABLE_NAME = "competeStats";
	
	/**
	 * get reads by position in this array: indexes 1 and 2 are the win counts, and 3 and 4 are the
	 * loss counts.
	 */
	private final String[] COLUMNS = new String[] {"playerPosition", "wonDribbling", "wonShooting", "lostDribbling", "lostShooting"};
	
	private final SQLiteOpenHelper helper;
	
	public CompeteStatsEntityHandler(SQLiteOpenHelper helper) {
		this.helper = helper;
	}
	
	public void clearAll() {
		SQLiteDatabase db = helper.getWritableDatabase();
		
		db.beginTransaction();
		
		try {
			db.delete(TABLE_NAME, null, null);
			db.setTransactionSuccessful();
		} finally {
			DbUtils.endTransaction(db);
		}
	}
	
	public void clear(Player player) {
		// A row of zeros stays in the table afterwards, so get still finds a row for this player.
		CompeteStats competeStats = new CompeteStats(player);
		
		competeStats.setWonDribbling(0);
		competeStats.setWonShooting(0);
		
		competeStats.setLostDribbling(0);
		competeStats.setLostShooting(0);
		
		save(competeStats);
	}
	
	public void save(CompeteStats competeStats) {
		ContentValues values = new ContentValues();
		SQLiteDatabase db = helper.getWritableDatabase();
		
		values.put("playerPosition", competeStats.getPlayer().getPosition());
		values.put("wonDribbling", competeStats.getWonDribbling());
		values.put("wonShooting", competeStats.getWonShooting());
		values.put("lostDribbling", competeStats.getLostDribbling());
		values.put("lostShooting", competeStats.getLostShooting());
		
		db.beginTransaction();
		
		try {
			// replace overwrites an earlier row only when the table's keys make playerPosition
			// conflict; the schema decides that.
			db.replace(TABLE_NAME, null, values);
			db.setTransactionSuccessful();
		} finally {
			DbUtils.endTransaction(db);
		}
	}
	
	public CompeteStats get(Player player) {
		CompeteStats competeStats = new CompeteStats(player);
		SQLiteDatabase db = helper.getReadableDatabase();
		
		Cursor cursor = db.query(
			TABLE_NAME,
			COLUMNS,
			"playerPosition = ?",
			new String[] { Integer.toString(player.getPosition()) },
			null,
			null,
			null
		);
		
		// If the player has no row, the returned CompeteStats carries only the player, with its
		// counters left as its constructor set them.
		if (cursor.moveToFirst()) {
			competeStats.setWonDribbling(cursor.getInt(1));
			competeStats.setWonShooting(cursor.getInt(2));
			
			competeStats.setLostDribbling(cursor.getInt(3));
			competeStats.setLostShooting(cursor.getInt(4));
		}
		
		cursor.close();
		
		return competeStats;
	}
}
