package com.dradelio.ist.datastore.user.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dradelio.libdroid.tools.DbUtils;
import com.dradelio.libdroid.tools.StringUtils;

/**
 * Stores settings as name and value strings. The typed getters parse those strings on every read.
 */
public class SettingEntityHandler {
	
	private static final String TABLE_NAME = "setting";
	
	private final SQLiteOpenHelper helper;
	
	public SettingEntityHandler(SQLiteOpenHelper helper) {
		this.helper = helper;
	}
	
	/**
	 * Replaces the current setting.value with the new value
	 * for the given setting.name. Null values are allowed.
	 * @param name The setting name.
	 * @param value The value of the given setting name, or null.
	 */
	public void setValue(String name, String value) {
		ContentValues values = new ContentValues();
		SQLiteDatabase db = helper.getWritableDatabase();
		
		values.put("name", name);
		values.put("value", value);
		
		db.beginTransaction();
		
		try {
			db.replace(TABLE_NAME, null, values);
			db.setTransactionSuccessful();
		} finally {
			DbUtils.endTransaction(db);
		}
	}
	
	/**
	 * Same as {@link #setValue(String,String)}, but stores
	 * the result of toString() on the given object, or null.
	 * @param name The setting name.
	 * @param value The object whose string form is stored, or null.
	 */
	public void setValue(String name, Object value) {
		setValue(name, value == null ? null : value.toString());
	}
	
	/**
	 * Gets the current value of the given setting.
	 * @param name The setting to get the value of.
	 * @return The value or null if not set.
	 */
	public String getValue(String name) {
		SQLiteDatabase db = helper.getReadableDatabase();
		
		String ret;
		
		// A stored null value and a missing row both give null, so the caller cannot tell them
		// apart.
		Cursor cursor = db.query(TABLE_NAME, new String[] { "value" }, "name = ?", new String[] { name }, null, null, null);
		
		if (cursor.moveToFirst()) {
			ret = cursor.getString(0);
			cursor.close();
		} else {
			cursor.close();
			ret = null;
		}
		
		return ret;
	}
	
	/**
	 * Gets the value as an Integer, if any.
	 * @param name The setting to get the value of.
	 * @return Integer if it can be parsed and !isEmpty(), else null.
	 */
	public Integer getValueInt(String name) {
		String currentValue = getValue(name);
		Integer value;
		
		// An empty string is treated the same as an unset value.
		if (!StringUtils.isEmpty(currentValue)) {
			try {
				// Non-numeric text, decimals such as "12.5", and out-of-range text give null. For
				// example, "3000000000" gives null here but 3000000000 from getValueLong.
				value = Integer.parseInt(currentValue);
			} catch (Exception ex) {
				value = null;
			}
		} else {
			value = null;
		}
		
		return value;
	}
	
	/**
	 * Gets the value as a Long, if any.
	 * @param name The setting to get the value of.
	 * @return Long if it can be parsed and !isEmpty(), else null.
	 */
	public Long getValueLong(String name) {
		String currentValue = getValue(name);
		Long value;
		
		if (!StringUtils.isEmpty(currentValue)) {
			// Out-of-range and non-numeric text give null rather than an exception.
			try {
				value = Long.parseLong(currentValue);
			} catch (Exception ex) {
				value = null;
			}
		} else {
			value = null;
		}
		
		return value;
	}
}
