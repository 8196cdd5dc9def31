/*
 * Persists per-player drill results in three SQLite tables with the same column layout: one for
 * best results, one for the last result and one for today's result. Each save stamps the row with
 * the current time and writes it with replace. Each read filters by player position, and sometimes
 * also by level type and workout type, then turns rows into DrillData through readRow. readRow
 * reads columns by index, so the COLUMNS order and the index numbers it uses must stay in step.
 * getToday also returns nothing when the stored row was not performed today.
 */
package com.dradelio.ist.datastore.user.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.format.DateUtils;

import com.dradelio.ist.model.DrillData;
import com.dradelio.ist.model.Player;
import com.dradelio.ist.model.WorkoutBestHistory;
import com.dradelio.ist.model.type.LevelType;
import com.dradelio.ist.model.type.WorkoutType;
import com.dradelio.libdroid.tools.DbUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class WorkoutDataEntityHandler {

	/**
	 * The three table names are the only thing that differs between the save and get variants; all
	 * three tables are read with the same COLUMNS projection.
	 */
	private static final String TABLE_BEST = "workoutBest";

	private static final String TABLE_LAST = "workoutLast";
	
	private static final String TABLE_TODAY = "workoutToday";
	
	private final SQLiteOpenHelper helper;
	
	/**
	 * Column order is load-bearing: readRow and getToday read by position (2 levelTypeId, 3
	 * workoutType, 4 performedOn, 5 to 10 the metrics). Inserting or reordering a name here shifts
	 * every index.
	 */
	private final String[] COLUMNS = new String[] {
		"id",
		"playerPosition",
		"levelTypeId",
		"workoutType",
		
		"performedOn",
		
		"speed",
		"shots",
		"accuracy",
		"control",
		"intensity",
		"dribbles"
	};
	
	public WorkoutDataEntityHandler(SQLiteOpenHelper helper) {
		this.helper = helper;
	}
	
	/**
	 * Empties all three tables inside one transaction, so the tables are not left partly cleared.
	 */
	public void clearAll() {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		
		try {
			db.delete(TABLE_BEST, null, null);
			db.delete(TABLE_LAST, null, null);
			db.delete(TABLE_TODAY, null, null);
			db.setTransactionSuccessful();
		} finally {
			DbUtils.endTransaction(db);
		}
	}
	
	/**
	 * Rows are matched by the player's position, not by the player's id, in all three tables
	 * within one transaction.
	 */
	public void clear(Player player) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		
		try {
			db.delete(TABLE_BEST, "playerPosition = ?", new String[] { Integer.toString(player.getPosition()) });
			db.delete(TABLE_LAST, "playerPosition = ?", new String[] { Integer.toString(player.getPosition()) });
			db.delete(TABLE_TODAY, "playerPosition = ?", new String[] { Integer.toString(player.getPosition()) });
			db.setTransactionSuccessful();
		} finally {
			DbUtils.endTransaction(db);
		}
	}
	
	public void saveBest(Player player, DrillData data) {
		save(player, data, TABLE_BEST);
	}
	
	public void saveLast(Player player, DrillData data) {
		save(player, data, TABLE_LAST);
	}
	
	public void saveToday(Player player, DrillData data) {
		save(player, data, TABLE_TODAY);
	}
	
	/**
	 * Level type is stored as its numeric id and workout type as its enum name; readRow maps both
	 * back. replace lets a row that clashes with a unique constraint of the table overwrite the
	 * old one instead of failing.
	 */
	private void save(Player player, DrillData data, String table) {
		ContentValues values = new ContentValues();
		SQLiteDatabase db = helper.getWritableDatabase();
		
		values.put("playerPosition", player.getPosition());
		values.put("levelTypeId", data.getLevelType().getId());
		values.put("workoutType", data.getWorkoutType().name());
		
		// Wall-clock time of the save; getToday compares this against the current day.
		values.put("performedOn", System.currentTimeMillis());
		
		// The "speed" column holds the release time, and readRow maps it back into setReleaseTime.
		values.put("speed", data.getReleaseTime());
		values.put("shots", data.getTotalShots());
		values.put("accuracy", data.getAccurateShots());
		values.put("control", data.getControl());
		values.put("intensity", data.getIntensity());
		values.put("dribbles", data.getDribbles());
		
		// The transaction is ended in finally, so an exception before setTransactionSuccessful
		// leaves it unmarked as successful.
		db.beginTransaction();
		
		try {
			db.replace(table, null, values);
			db.setTransactionSuccessful();
		} finally {
			DbUtils.endTransaction(db);
		}
	}
	
	/**
	 * The summary takes the player's id but rows are selected by position. Rows that readRow
	 * cannot parse are skipped, so an empty summary comes back when nothing readable is stored.
	 */
	public WorkoutBestHistory getBestHistory(Player player) {
		WorkoutBestHistory summary = new WorkoutBestHistory();
		SQLiteDatabase db = helper.getReadableDatabase();
		summary.setPlayerId(player.getId());
		Cursor c = db.query(TABLE_BEST, COLUMNS, "playerPosition = ?", new String[] { Integer.toString(player.getPosition()) }, null, null, null);
		DrillData entity;
		
		while (c.moveToNext()) {
			entity = readRow(c);
			
			if (entity != null) {
				summary.addData(entity);
			}
		}
		
		c.close();
		
		return summary;
	}
	
	/**
	 * Returns every best row for this player and level, across all workout types, in whatever
	 * order SQLite yields. Unreadable rows are dropped; the result is an empty list, never null.
	 */
	public Collection<DrillData> getProgress(Player player, LevelType levelType) {
		List<DrillData> results = new ArrayList<DrillData>();
		DrillData entity;
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.query(TABLE_BEST, COLUMNS, "playerPosition = ? AND levelTypeId = ?", new String[] { Integer.toString(player.getPosition()), Integer.toString(levelType.getId()) }, null, null, null);
		
		while (c.moveToNext()) {
			entity = readRow(c);
			
			if (entity != null) {
				results.add(entity);
			}
		}
		
		c.close();
		
		return results;
	}
	
	/**
	 * Only the first matching row is used. Returns null when there is no row or it cannot be
	 * parsed.
	 */
	public DrillData getBest(Player player, LevelType levelType, WorkoutType workoutType) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.query(TABLE_BEST, COLUMNS, "playerPosition = ? AND levelTypeId = ? AND workoutType = ?", new String[] { Integer.toString(player.getPosition()), Integer.toString(levelType.getId()), workoutType.name() }, null, null, null);
		DrillData entity = null;
		
		if (c.moveToFirst()) {
			entity = readRow(c);
			c.close();
		} else {
			c.close();
		}
		
		return entity;
	}
	
	/**
	 * Same lookup as getBest but against the last-result table. Returns null when no row exists or
	 * it cannot be parsed.
	 */
	public DrillData getLast(Player player, LevelType levelType, WorkoutType workoutType) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.query(TABLE_LAST, COLUMNS, "playerPosition = ? AND levelTypeId = ? AND workoutType = ?", new String[] { Integer.toString(player.getPosition()), Integer.toString(levelType.getId()), workoutType.name() }, null, null, null);
		DrillData entity = null;
		
		if (c.moveToFirst()) {
			entity = readRow(c);
			c.close();
		} else {
			c.close();
		}
		
		return entity;
	}
	
	/**
	 * A stored row counts only if its timestamp falls on the current day in the device's time
	 * zone. A result saved yesterday at 23:00 and read today returns null even though the row
	 * still exists.
	 */
	public DrillData getToday(Player player, LevelType levelType, WorkoutType workoutType) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.query(TABLE_TODAY, COLUMNS, "playerPosition = ? AND levelTypeId = ? AND workoutType = ?", new String[] { Integer.toString(player.getPosition()), Integer.toString(levelType.getId()), workoutType.name() }, null, null, null);
		DrillData entity = null;
		
		if (c.moveToFirst()) {
			// Index 4 is performedOn in COLUMNS.
			long date = c.getLong(4);
			
			if (DateUtils.isToday(date)) {
				entity = readRow(c);
				c.close();
			} else {
				c.close();
			}
		} else {
			c.close();
		}
		
		return entity;
	}
	
	/**
	 * Builds a DrillData from the cursor's current row, or returns null if any step throws, for
	 * example on an unknown workout type name. Training type and shooting distance are not stored;
	 * they are derived from the workout type. The id, player position and performedOn columns are
	 * not copied into the result.
	 */
	private DrillData readRow(Cursor c) {
		DrillData entity = null;
		
		try {
			entity = new DrillData();
			LevelType levelType = LevelType.valueOf(c.getInt(2));
			WorkoutType workoutType = WorkoutType.valueOf(c.getString(3));
			entity.setLevelType(levelType);
			entity.setWorkoutType(workoutType);
			entity.setTrainingType(workoutType.getTrainingType());
			entity.setShootingDistance(workoutType.getShootingDistance());
			entity.setReleaseTime(c.getInt(5));
			entity.setTotalShots(c.getInt(6));
			entity.setAccurateShots(c.getInt(7));
			entity.setControl(c.getInt(8));
			entity.setIntensity(c.getInt(9));
			entity.setDribbles(c.getInt(10));
		} catch (Exception e) {
			entity = null;
		}
		
		return entity;
	}
}
