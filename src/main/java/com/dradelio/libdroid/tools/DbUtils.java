package com.dradelio.libdroid.tools;

import android.database.sqlite.SQLiteDatabase;

public class DbUtils {
    
    
    // -------------------------------------------------------------------------------------------
    // methods
    
    /**
     * Ends the open transaction, if any, so it is safe in finally blocks.
     */
    public static void endTransaction(SQLiteDatabase db) {
        if (db != null && db.inTransaction()) {
            db.endTransaction();
        }
    }
}
