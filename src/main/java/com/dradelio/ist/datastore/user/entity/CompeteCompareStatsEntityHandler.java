/*
 * Stores head-to-head counts of dribbling and shooting wins in a table keyed by the winner's and
 * loser's player positions. save writes one row per ordered pair, and get reads that row back.
 * compare reads both directions of a pair and folds them into a single CompeteStats seen from one
 * player's side. clear and clearAll delete rows for one player or for everyone. Each write opens a
 * transaction on the helper's writable database and marks it successful only after all of its
 * statements ran.
 */
package com.dradelio.ist.datastore.user.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dradelio.ist.model.CompeteCompareStats;
import com.dradelio.ist.model.CompeteStats;
import com.dradelio.ist.model.Player;
import com.dradelio.libdroid.tools.DbUtils;

public class CompeteCompareStatsEntityHandler {
	
	private static final String TABLE = "competeCompareStats";
	
	/**
	 * get reads by index, so wonDribbling is index 3 and wonShooting is index 4; reordering this
	 * array breaks those reads.
	 */
	private final String[] COLUMNS = new String[] {"id", "winnerPlayerPosition", "loserPlayerPosition", "wonDribbling", "wonShooting"};
	
	private final SQLiteOpenHelper helper;
	
	public CompeteCompareStatsEntityHandler(SQLiteOpenHelper helper) {
		this.helper = helper;
	}
	
	public void clearAll() {
		SQLiteDatabase db = helper.getWritableDatabase();
		
		db.beginTransaction();
		
		try {
			db.delete(TABLE, null, null);
			db.setTransactionSuccessful();
		} finally {
			DbUtils.endTransaction(db);
		}
	}
	
	public void clear(Player player) {
		SQLiteDatabase db = helper.getWritableDatabase();
		
		db.beginTransaction();
		
		try {
			// The player may sit on either side of a pair, so rows are deleted for both columns.
			// Both deletes run in one transaction that is marked successful only after the second.
			db.delete(TABLE, "winnerPlayerPosition = ?", new String[] { Integer.toString(player.getPosition()) });
			db.delete(TABLE, "loserPlayerPosition = ?", new String[] { Integer.toString(player.getPosition()) });
			db.setTransactionSuccessful();
		} finally {
			DbUtils.endTransaction(db);
		}
	}
	
	public void save(CompeteCompareStats stats) {
		ContentValues values = new ContentValues();
		SQLiteDatabase db = helper.getWritableDatabase();
		
		values.put("winnerPlayerPosition", stats.getWinner().getPosition());
		values.put("loserPlayerPosition", stats.getLoser().getPosition());
		values.put("wonDribbling", stats.getWonDribbling());
		values.put("wonShooting", stats.getWonShooting());
		
		db.beginTransaction();
		
		try {
			// No id is supplied, so whether an earlier row for the same pair is replaced depends
			// on the table's unique keys.
			db.replace(TABLE, null, values);
			db.setTransactionSuccessful();
		} finally {
			DbUtils.endTransaction(db);
		}
	}
	
	public CompeteCompareStats get(Player winner, Player loser) {
		CompeteCompareStats stats = new CompeteCompareStats();
		SQLiteDatabase db = helper.getReadableDatabase();
		
		stats.setWinner(winner);
		stats.setLoser(loser);
		
		Cursor cursor = db.query(
			TABLE,
			COLUMNS,
			"winnerPlayerPosition = ? AND loserPlayerPosition = ?",
			new String[] {
				Integer.toString(winner.getPosition()),
				Integer.toString(loser.getPosition())
			},
			null,
			null,
			null
		);
		
		// With no stored row, only winner and loser are set, and the counters keep whatever the
		// new CompeteCompareStats holds.
		if (cursor.moveToFirst()) {
			stats.setWonDribbling(cursor.getInt(3));
			stats.setWonShooting(cursor.getInt(4));
		}
		
		cursor.close();
		
		return stats;
	}
	
	public CompeteStats compare(Player lhsPlayer, Player rhsPlayer) {
		CompeteStats competeStats = new CompeteStats(lhsPlayer);
		
		// Wins come from the row where lhs is the winner, and losses from the reversed row. For
		// example, if the row where 3 beats 5 has wonDribbling 2 and the row where 5 beats 3 has
		// wonDribbling 4, then compare(p3, p5) gives wonDribbling 2 and lostDribbling 4.
		CompeteCompareStats lhsStats = get(lhsPlayer, rhsPlayer);
		CompeteCompareStats rhsStats = get(rhsPlayer, lhsPlayer);
		
		competeStats.setWonDribbling(lhsStats.getWonDribbling());
		competeStats.setWonShooting(lhsStats.getWonShooting());
		
		competeStats.setLostDribbling(rhsStats.getWonDribbling());
		competeStats.setLostShooting(rhsStats.getWonShooting());
		
		return competeStats;
	}
}
