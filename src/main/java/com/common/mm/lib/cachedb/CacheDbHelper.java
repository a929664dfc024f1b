/*
 * Creates the cache_database.db file with its single cache_db table for CacheDbProvider, which
 * opens it writable once in its onCreate.
 */
package com.common.mm.lib.cachedb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class CacheDbHelper extends SQLiteOpenHelper {

    private static final String TAG = "a";

    private static final String DB_NAME = "cache_database.db";

    private static final int VERSION = 1;

    public CacheDbHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        StringBuilder sql = new StringBuilder(1024);
        // Column names match those CacheDbDao reads and writes; _id is only an internal row id,
        // and the time columns default to 0 when not given.
        sql.append("CREATE TABLE IF NOT EXISTS ").append("cache_db").append(" (")
        .append("_id").append(" INTEGER PRIMARY KEY autoincrement,")
        .append("key").append(" VARCHAR NOT NULL,")
        .append("dbname").append(" VARCHAR NOT NULL ,")
        .append("module").append(" VARCHAR NOT NULL ,")
        .append("create_time").append(" LONG DEFAULT (0),")
        .append("update_time").append(" LONG DEFAULT (0),")
        .append("value").append(" TEXT );");

        db.execSQL(sql.toString());

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Runs only when VERSION is raised above the stored version; it drops the table, losing
        // every cached row, and rebuilds it empty.
        db.execSQL("DROP TABLE cache_db");
        onCreate(db);

    }

}
