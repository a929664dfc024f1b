package com.prirara.adx.room;

/**
 * Key/value access used by DbPrefs: look up one row by key, or insert-or-replace one row.
 */
public interface SharedDao {
    Shared findByKey(String key);

    void insert(Shared shared);
}
