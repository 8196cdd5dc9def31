/*
 * SQLite helper for a per-user database named "DeviceStore_" plus the user id, whose log table is
 * reached through LogEntity. On first open it builds the schema by running each statement from the
 * create.sql asset under db/device/; at version 1 onUpgrade has nothing to apply.
 */
package com.dradelio.ist.datastore.device;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dradelio.ist.datastore.device.entity.LogEntityHandler;
import com.dradelio.libdroid.core.AppContextHolder;
import com.dradelio.libdroid.tools.StreamUtils;

import java.io.IOException;
import java.io.InputStream;

public class DeviceStore extends SQLiteOpenHelper {
  private static final String NAME = "DeviceStore";
  private static final int VERSION = 1;
  private static final String ASSET_PATH = "db/device/";
  private static final String TAG = "DeviceStore";

  public final LogEntityHandler LogEntity = new LogEntityHandler(this);

  private final String userId;

  public DeviceStore(Context context, String userId) {
    super(context, String.format("%s_%s", NAME, userId), null, VERSION);
    this.userId = userId;
  }

  public String getUserId() {
    return userId;
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    try {
      // Splits on a semicolon that ends a line (LF, CRLF or lone CR), so "A;\nB;\n" gives "A" and
      // "B"; a semicolon inside a line stays in its statement.
      String[] stmts = StreamUtils.asString(getAsset("create.sql")).split(";\\r?\\n|;\\r");
      for (String stmt : stmts) {
        db.execSQL(stmt);
      }
    } catch (IOException e) {
        // A failure to read the asset is logged at debug level and onCreate returns normally.
        Log.d(TAG, "Exception while creating database", e);
    }
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }

  private InputStream getAsset(String name) throws IOException {
    AssetManager assets =
      AppContextHolder.getAppContext().getResources().getAssets();
    return assets.open(ASSET_PATH + name);
  }
}
