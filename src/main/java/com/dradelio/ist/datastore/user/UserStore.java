/*
 * SQLite helper for a per-user database named "UserStore_" plus the user id, whose tables are
 * reached through the public entity handler fields, each built on this helper. The schema is an
 * ordered chain of scripts create-v1.sql through create-v9.sql under db/user/: a fresh database
 * runs all of them in turn, and an upgrade runs only those above the old version. A schema change
 * therefore takes the next numbered script plus a higher VERSION.
 */
package com.dradelio.ist.datastore.user;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dradelio.ist.datastore.user.entity.DeviceEntityHandler;
import com.dradelio.ist.datastore.user.entity.ImageEntityHandler;
import com.dradelio.ist.datastore.user.entity.PlayerEntityHandler;
import com.dradelio.ist.datastore.user.entity.RequestCacheEntityHandler;
import com.dradelio.ist.datastore.user.entity.RequestQueueEntityHandler;
import com.dradelio.ist.datastore.user.entity.SettingEntityHandler;
import com.dradelio.ist.datastore.user.entity.WorkoutDataEntityHandler;
import com.dradelio.libdroid.core.AppContextHolder;
import com.dradelio.libdroid.tools.StreamUtils;

import java.io.IOException;
import java.io.InputStream;

public class UserStore extends SQLiteOpenHelper {

  private static final String NAME = "UserStore";
  /**
   * Every number from 1 up to this needs a matching create-vN.sql asset; a missing one raises an
   * IOException that applyVersionChanges only logs.
   */
  private static final int VERSION = 9;
  private static final String ASSET_PATH = "db/user/";
  private static final String TAG = "UserStore";

  public final DeviceEntityHandler DeviceEntity = new DeviceEntityHandler(this);
  public final ImageEntityHandler ImageEntity = new ImageEntityHandler(this);
  public final PlayerEntityHandler PlayerEntity = new PlayerEntityHandler(this);
  public final RequestCacheEntityHandler RequestCacheEntity = new RequestCacheEntityHandler(this);
  public final RequestQueueEntityHandler RequestQueueEntity = new RequestQueueEntityHandler(this);
  public final SettingEntityHandler SettingEntity = new SettingEntityHandler(this);
  public final WorkoutDataEntityHandler WorkoutDataEntity = new WorkoutDataEntityHandler(this);

  private final String userId;

  public UserStore(Context context, String userId) {
    super(context, String.format("%s_%s", NAME, userId), null, VERSION);
    this.userId = userId;
  }

  public String getUserId() {
    return userId;
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // A fresh database replays versions 1 through 9 in order, so it ends with the same schema as
    // one upgraded step by step.
    for (int i = 1; i <= VERSION; ++i) {
      applyVersionChanges(db, i);
    }
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Upgrading from 6 to 9 applies 7, 8 and 9, in the same ascending order a fresh create uses.
    for (int i = oldVersion + 1; i <= newVersion; ++i) {
      applyVersionChanges(db, i);
    }
  }

  private void applyVersionChanges(SQLiteDatabase db, int version) {
    try {
      // Same split rule as the device store: a statement ends at a semicolon that closes its line.
      String[] stmts = StreamUtils.asString(getAssetForVersion(version)).split(";\\r?\\n|;\\r");
      for (String stmt : stmts) {
        db.execSQL(stmt);
      }
    } catch (IOException e) {
        // A failing script is only logged, and the caller's loop goes on to the next version.
        Log.d(TAG, "Exception while creating database for version " + Integer.toString(version), e);
    }
  }

  private InputStream getAssetForVersion(int version) throws IOException {
    // Version 7 maps to "create-v7.sql", opened as "db/user/create-v7.sql".
    String path = String.format("create-v%d.sql", version);
    return getAsset(path);
  }

  private InputStream getAsset(String name) throws IOException {
    AssetManager assets =
      AppContextHolder.getAppContext().getResources().getAssets();
    return assets.open(ASSET_PATH + name);
  }
}
