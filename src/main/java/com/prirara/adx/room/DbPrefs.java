/*
 * Stores long and string preferences as text rows in the t_c_s_p table through SharedDao, fetching
 * the database from AppDatabase.Companion on each call. Every read and write catches any
 * Throwable, so reads fall back to the default and failed writes are dropped without notice.
 */
package com.prirara.adx.room;

import android.content.Context;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DbPrefs {
    private DbPrefs() {
    }

    public static final DbPrefs INSTANCE = new DbPrefs();

    public final long getLong(@NotNull Context context, @NotNull String key, long defValue) {
        long value = defValue;
        try {
            SharedDao dao = AppDatabase.Companion.getDatabase(context).sharedDao();
            Shared shared = dao.findByKey(key);
            if (shared != null) {
                String value_str = shared.getValue();
                if (value_str != null) {
                    // Stored text that parseLongOr rejects, such as "12a", yields 0; text that
                    // passes its digit check but cannot parse, such as "-" or twenty digits,
                    // throws and is caught, leaving defValue.
                    value = NumbersKt.parseLongOr(value_str, 0L);
                }
            }
        } catch (Throwable throwable) {
        }
        return value;
    }

    public final void putLong(@NotNull Context context, @NotNull String key, long value) {
        Shared shared = new Shared();
        shared.setKey(key);
        shared.setValue(String.valueOf(value));
        try {
            SharedDao dao = AppDatabase.Companion.getDatabase(context).sharedDao();
            // insert replaces any row with the same key, so putLong overwrites the previous value.
            dao.insert(shared);
        } catch (Throwable throwable) {
        }
    }

    @Nullable
    public final String getString(@NotNull Context context, @NotNull String key, @Nullable String defValue) {
        String value = defValue;
        try {
            SharedDao shareI = AppDatabase.Companion.getDatabase(context).sharedDao();
            Shared shared = shareI.findByKey(key);
            if (shared != null) {
                String storedValue = shared.getValue();
                if (storedValue != null) {
                    value = storedValue;
                }
            }
        } catch (Throwable throwable) {
        }
        return value;
    }

    public final void putString(@NotNull Context context, @NotNull String key,@Nullable String value) {
        Shared shared = new Shared();
        shared.setKey(key);
        // null is stored as the empty string, so getString later returns "" rather than defValue
        // for that key.
        shared.setValue(value == null ? "" : value);
        try {
            SharedDao shareI = AppDatabase.Companion.getDatabase(context).sharedDao();
            shareI.insert(shared);
        } catch (Throwable throwable) {
        }
    }

}
