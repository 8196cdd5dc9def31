/*
 * Persists devices by address and name, together with the time each one was last saved, and reads
 * them back as Device objects. Addresses are uppercased on both write and lookup, so the mac
 * column compares the same way whatever case the caller passes. save stamps the current time,
 * which getLastConnectedDevice uses to pick the newest row. Every read goes through
 * createDeviceFromCursor.
 */
package com.dradelio.ist.datastore.user.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dradelio.ist.model.Device;
import com.dradelio.libdroid.tools.DbUtils;
import com.dradelio.libdroid.tools.StringUtils;

import java.util.ArrayList;

public class DeviceEntityHandler {
	
	private static final String TABLE_NAME = "device";
	
	/**
	 * createDeviceFromCursor reads index 0 as the address and index 1 as the name.
	 */
	private final String[] COLUMNS = new String[] {"mac", "name", "lastConnectedOn"};
	
	private final SQLiteOpenHelper helper;
	
	public DeviceEntityHandler(SQLiteOpenHelper helper) {
		this.helper = helper;
	}

	public void save(Device device) {
		ContentValues values = new ContentValues();
		SQLiteDatabase db = helper.getWritableDatabase();
		
		values.put("mac", device.getAddress().toUpperCase());
		values.put("name", device.getName());
		// Each save refreshes this timestamp, so the device saved most recently is the one
		// getLastConnectedDevice returns.
		values.put("lastConnectedOn", System.currentTimeMillis());
		
		db.beginTransaction();
		
		try {
			db.replace(TABLE_NAME, null, values);
			db.setTransactionSuccessful();
		} finally {
			DbUtils.endTransaction(db);
		}
	}
	
	public ArrayList<Device> getDevices() {
		SQLiteDatabase db = helper.getReadableDatabase();
		ArrayList<Device> list = new ArrayList<Device>();
		
		Cursor cursor = db.query(TABLE_NAME, COLUMNS, null, null, null, null, null);
		
		while (cursor.moveToNext()) {
			// createDeviceFromCursor can return null, so the list may hold null entries for rows
			// with an empty address or name.
			list.add(createDeviceFromCursor(cursor));
		}
		
		cursor.close();
		
		return list;
	}
	
	public Device getDevice(String deviceMacAddress) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Device entity;
		
		// The argument is uppercased to match how save stored it; a null address throws here.
		Cursor cursor = db.query(TABLE_NAME, COLUMNS, "mac = ?", new String[] { deviceMacAddress.toUpperCase() }, null, null, null);
		
		if (cursor.moveToFirst()) {
			entity = createDeviceFromCursor(cursor);
			cursor.close();
		} else {
			cursor.close();
			entity = null;
		}
		
		return entity;
	}
	
	public Device getLastConnectedDevice() {
		SQLiteDatabase db = helper.getReadableDatabase();
		Device entity;
		// Orders by lastConnectedOn, newest first, and limits the result to one row; an empty
		// table yields null.
		Cursor cursor = db.query(TABLE_NAME, COLUMNS, null, null, null, null, "lastConnectedOn DESC", "1");
		
		if (cursor.moveToFirst()) {
			entity = createDeviceFromCursor(cursor);
			cursor.close();
		} else {
			cursor.close();
			entity = null;
		}
		
		return entity;
	}
	
	private Device createDeviceFromCursor(Cursor cursor) {
		String address = cursor.getString(0);
		String name = cursor.getString(1);
		Device device;
		
		// A row missing either its address or its name gives null rather than a partial Device.
		if (!StringUtils.isEmpty(address) && !StringUtils.isEmpty(name)) {
			device = new Device(name, address);
		} else {
			device = null;
		}
		
		return device;
	}
}
