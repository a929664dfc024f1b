/*
 * Concrete Room database that defines the on-disk schema at version 2: t_c_s_p maps a text key to
 * a text value, and t_r_t_s holds autoincrement stat rows. createOpenHelper hands Room a delegate
 * that creates the tables on a fresh file, drops them for destructive fallback, and after a
 * migration checks that both tables match the expected columns exactly. The DAO accessors lazily
 * create one StatDao_Impl and one SharedDao_Impl per database object, and clearAllTables empties
 * both tables in one transaction.
 */
package com.prirara.adx.room;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public class AppDatabase_Impl extends AppDatabase {
  private volatile StatDao _statDao;

  private volatile SharedDao _sharedDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 2 here must match the migration's end version; the first hash is the identity
    // written into room_master_table and compared on open to detect a file whose schema differs
    // from this code.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_c_s_p` (`key` TEXT NOT NULL, `value` TEXT, PRIMARY KEY(`key`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_r_t_s` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT, `time` INTEGER NOT NULL, `code` INTEGER NOT NULL, `type` INTEGER NOT NULL, `period` INTEGER NOT NULL, `demand` INTEGER NOT NULL)");
        // Row 42 of room_master_table stores the identity hash so a later open can tell whether
        // the file's schema matches this class.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"2818b452b2d7efd856c63357ae7e16c9\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used when Room falls back to destructive migration; only the two entity tables are
        // dropped, then createAllTables rebuilds them.
        _db.execSQL("DROP TABLE IF EXISTS `t_c_s_p`");
        _db.execSQL("DROP TABLE IF EXISTS `t_r_t_s`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase must be set and the invalidation tracker initialized before user callbacks
        // run, since those callbacks may query the database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsT_c_s_p = new HashMap<String, TableInfo.Column>(2);
        // The last argument is the primary-key position: 1 for key, 0 for a column outside the
        // key.
        _columnsT_c_s_p.put("key", new TableInfo.Column("key", "TEXT", true, 1));
        _columnsT_c_s_p.put("value", new TableInfo.Column("value", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysT_c_s_p = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesT_c_s_p = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoT_c_s_p = new TableInfo("t_c_s_p", _columnsT_c_s_p, _foreignKeysT_c_s_p, _indicesT_c_s_p);
        final TableInfo _existingT_c_s_p = TableInfo.read(_db, "t_c_s_p");
        if (! _infoT_c_s_p.equals(_existingT_c_s_p)) {
          throw new IllegalStateException("Migration didn't properly handle t_c_s_p(com.prirara.adx.room.Shared).\n"
                  + " Expected:\n" + _infoT_c_s_p + "\n"
                  + " Found:\n" + _existingT_c_s_p);
        }
        final HashMap<String, TableInfo.Column> _columnsT_r_t_s = new HashMap<String, TableInfo.Column>(7);
        _columnsT_r_t_s.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsT_r_t_s.put("id", new TableInfo.Column("id", "TEXT", false, 0));
        _columnsT_r_t_s.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
        _columnsT_r_t_s.put("code", new TableInfo.Column("code", "INTEGER", true, 0));
        _columnsT_r_t_s.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsT_r_t_s.put("period", new TableInfo.Column("period", "INTEGER", true, 0));
        _columnsT_r_t_s.put("demand", new TableInfo.Column("demand", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysT_r_t_s = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesT_r_t_s = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoT_r_t_s = new TableInfo("t_r_t_s", _columnsT_r_t_s, _foreignKeysT_r_t_s, _indicesT_r_t_s);
        final TableInfo _existingT_r_t_s = TableInfo.read(_db, "t_r_t_s");
        if (! _infoT_r_t_s.equals(_existingT_r_t_s)) {
          throw new IllegalStateException("Migration didn't properly handle t_r_t_s(com.prirara.adx.room.Stat).\n"
                  + " Expected:\n" + _infoT_r_t_s + "\n"
                  + " Found:\n" + _existingT_r_t_s);
        }
      }
    }, "2818b452b2d7efd856c63357ae7e16c9", "a358e2dddc16e6540fff3c79256c9033");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Names the tables whose writes invalidate observers; a new entity table has to be listed here
    // as well.
    return new InvalidationTracker(this, "t_c_s_p","t_r_t_s");
  }

  @Override
  public void clearAllTables() {
    // The thread check comes before any write; both deletes then share one transaction, so a
    // failure rolls back both tables together.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `t_c_s_p`");
      _db.execSQL("DELETE FROM `t_r_t_s`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint and VACUUM run even when the deletes failed; VACUUM is skipped while an
      // outer transaction is still open because SQLite rejects VACUUM inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public StatDao statDao() {
    // Double-checked locking on the volatile field: the fast path skips the lock once set, and the
    // second null check inside the lock keeps two threads from creating two DAOs.
    if (_statDao != null) {
      return _statDao;
    } else {
      synchronized(this) {
        if(_statDao == null) {
          _statDao = new StatDao_Impl(this);
        }
        return _statDao;
      }
    }
  }

  @Override
  public SharedDao sharedDao() {
    if (_sharedDao != null) {
      return _sharedDao;
    } else {
      synchronized(this) {
        if(_sharedDao == null) {
          _sharedDao = new SharedDao_Impl(this);
        }
        return _sharedDao;
      }
    }
  }
}
