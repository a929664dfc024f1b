/*
 * Implements StatDao over the t_r_t_s table. insert and delete each run a varargs batch through a
 * Room adapter inside one transaction, so an exception on any element rolls back the whole batch.
 * getByLimit reads rows ordered by period, maps every column back onto a new Stat, and closes its
 * cursor and statement on all paths. Rows are matched by the _id column, which Stat carries as
 * rowId.
 */
package com.prirara.adx.room;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class StatDao_Impl implements StatDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<Stat> insertionAdapter;

  private final EntityDeletionOrUpdateAdapter<Stat> deletionAdapter;

  private final EntityDeletionOrUpdateAdapter<Stat> updateAdapter;

  private final SharedSQLiteStatement clearStatement;

  public StatDao_Impl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<Stat>(database) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a rowId of 0 into NULL so AUTOINCREMENT assigns the next _id; a
        // nonzero rowId, say 7, replaces the existing row 7 because of OR REPLACE.
        return "INSERT OR REPLACE INTO `t_r_t_s`(`_id`,`id`,`time`,`code`,`type`,`period`,`demand`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Stat value) {
        // Bind positions must follow the column order in createQuery: 1 is _id through 7 for
        // demand.
        stmt.bindLong(1, value.getRowId());
        if (value.getStatId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getStatId());
        }
        stmt.bindLong(3, value.getTime());
        stmt.bindLong(4, value.getCode());
        stmt.bindLong(5, value.getType());
        stmt.bindLong(6, value.getPeriod());
        stmt.bindLong(7, value.getDemand());
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<Stat>(database) {
      @Override
      public String createQuery() {
        // Only _id is bound, so the other fields of a Stat passed to delete make no difference; a
        // Stat still holding rowId 0 matches no row that insert created, since insert replaces 0
        // with an assigned id.
        return "DELETE FROM `t_r_t_s` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Stat value) {
        stmt.bindLong(1, value.getRowId());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<Stat>(database) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `t_r_t_s` SET `_id` = ?,`id` = ?,`time` = ?,`code` = ?,`type` = ?,`period` = ?,`demand` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Stat value) {
        // Position 1 sets _id and position 8 selects the row by the same rowId, so this update
        // keeps each row at its id.
        stmt.bindLong(1, value.getRowId());
        if (value.getStatId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getStatId());
        }
        stmt.bindLong(3, value.getTime());
        stmt.bindLong(4, value.getCode());
        stmt.bindLong(5, value.getType());
        stmt.bindLong(6, value.getPeriod());
        stmt.bindLong(7, value.getDemand());
        stmt.bindLong(8, value.getRowId());
      }
    };
    this.clearStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String query = "delete from t_r_t_s";
        return query;
      }
    };
  }

  @Override
  public void insert(Stat... stats) {
    // One transaction covers all elements: with three stats where the third insert throws,
    // endTransaction rolls back the first two as well.
    database.beginTransaction();
    try {
      insertionAdapter.insert(stats);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void delete(Stat... user) {
    database.beginTransaction();
    try {
      // handleMultiple runs the bound DELETE once for each element.
      deletionAdapter.handleMultiple(user);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<Stat> getByLimit(int limit) {
    // Rows with the smallest period come first and ties have no defined order; SQLite treats a
    // negative limit as no limit, and 0 returns an empty list.
    final String _sql = "select * from t_r_t_s order by period asc limit ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfRowId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfStatId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfPeriod = _cursor.getColumnIndexOrThrow("period");
      final int _cursorIndexOfDemand = _cursor.getColumnIndexOrThrow("demand");
      // getCount only sizes the list; rows are added as the cursor advances.
      final List<Stat> _result = new ArrayList<Stat>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Stat _item;
        _item = new Stat();
        // Each setter mirrors a bind in insertionAdapter, so a Stat read here and passed back to
        // insert replaces its own row through its nonzero rowId.
        _item.setRowId(_cursor.getInt(_cursorIndexOfRowId));
        _item.setStatId(_cursor.getString(_cursorIndexOfStatId));
        _item.setTime(_cursor.getLong(_cursorIndexOfTime));
        _item.setCode(_cursor.getInt(_cursorIndexOfCode));
        _item.setType(_cursor.getInt(_cursorIndexOfType));
        _item.setPeriod(_cursor.getLong(_cursorIndexOfPeriod));
        _item.setDemand(_cursor.getInt(_cursorIndexOfDemand));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
