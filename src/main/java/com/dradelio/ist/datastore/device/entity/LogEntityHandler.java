/*
 * Inserts rows into the log table of the helper's database, each holding an occurrence time and a
 * message. Every insert runs in its own transaction, marked successful only after insert returns
 * and always ended through DbUtils in finally.
 */
package com.dradelio.ist.datastore.device.entity;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dradelio.libdroid.tools.DbUtils;

public class LogEntityHandler {
  private static final String TABLE_NAME = "log";

  private final SQLiteOpenHelper helper;

  public LogEntityHandler(SQLiteOpenHelper helper) {
    this.helper = helper;
  }

  public void create(long time, String message) {
    ContentValues values = new ContentValues();
    SQLiteDatabase db = helper.getWritableDatabase();

    values.put("occurredOn", time);
    values.put("message", message);

    db.beginTransaction();
    try {
      db.insert(TABLE_NAME, null, values);
      db.setTransactionSuccessful();
    }
    finally {
      DbUtils.endTransaction(db);
    }
  }
}
