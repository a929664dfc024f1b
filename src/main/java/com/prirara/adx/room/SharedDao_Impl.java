/*
 * Implements SharedDao over t_c_s_p with prepared SQL. insert binds both columns into an INSERT OR
 * REPLACE inside a transaction, and findByKey runs a one-parameter select and maps the first row
 * onto a new Shared, or returns null when nothing matches.
 */
package com.prirara.adx.room;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

public class SharedDao_Impl implements SharedDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<Shared> insertionAdapter;

  private final EntityDeletionOrUpdateAdapter<Shared> updateAdapter;

  private final SharedSQLiteStatement clearStatement;

  public SharedDao_Impl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<Shared>(database) {
      @Override
      public String createQuery() {
        // OR REPLACE makes inserting an existing key replace that row, so insert acts as an
        // upsert.
        return "INSERT OR REPLACE INTO `t_c_s_p`(`key`,`value`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Shared value) {
        // A null key is bound as NULL, which the NOT NULL primary key rejects, making the insert
        // throw.
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getValue() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getValue());
        }
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<Shared>(database) {
      @Override
      public String createQuery() {
        // The key is bound twice: position 1 sets the new key and position 3 selects the row by
        // its current key.
        return "UPDATE OR REPLACE `t_c_s_p` SET `key` = ?,`value` = ? WHERE `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Shared value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getValue() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getValue());
        }
        if (value.getKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getKey());
        }
      }
    };
    this.clearStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String query = "delete from t_c_s_p";
        return query;
      }
    };
  }

  @Override
  public void insert(Shared shared) {
    // The transaction wraps a single statement; endTransaction in finally rolls back if insert
    // throws.
    database.beginTransaction();
    try {
      insertionAdapter.insert(shared);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public Shared findByKey(String key) {
    final String _sql = "select * from t_c_s_p where key = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Binding null makes WHERE key = NULL match no row, so findByKey(null) returns null.
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow("key");
      final int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("value");
      final Shared _result;
      // Only the first row is read; key is the primary key, so at most one row can match.
      if(_cursor.moveToFirst()) {
        _result = new Shared();
        _result.setKey(_cursor.getString(_cursorIndexOfKey));
        _result.setValue(_cursor.getString(_cursorIndexOfValue));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled statement released on every path, including an
      // exception while mapping.
      _cursor.close();
      _statement.release();
    }
  }
}
