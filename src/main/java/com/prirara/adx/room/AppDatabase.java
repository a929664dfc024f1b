/*
 * Holds the app's single Room database for two tables, key/value pairs and stat rows, and hands
 * out their DAOs. Callers go through Companion.getDatabase or the static getDatabase, which builds
 * the database once under a lock and keeps it in the volatile instance field; later calls return
 * that same object. Files at schema version 1 are upgraded by Migration1To2, and an upgrade with
 * no registered path drops and recreates the tables, losing their rows.
 */
package com.prirara.adx.room;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.migration.Migration;
import android.content.Context;

import org.jetbrains.annotations.NotNull;

/**
 * 本地持久化
 */
public abstract class AppDatabase extends RoomDatabase {

    public static AppDatabase getInstance() {
        return AppDatabase.instance;
    }

    /**
     * Replaces the shared instance; getDatabase returns whatever is stored here without
     * rebuilding, so a value set before the first getDatabase call is used as is.
     */
    public static void setInstance(AppDatabase appDatabase) {
        AppDatabase.instance = appDatabase;
    }

    public abstract StatDao statDao();

    public abstract SharedDao sharedDao();

    private static volatile AppDatabase instance = null;
    private static final Migration1To2 MIGRATION_1_2 = new Migration1To2();

    public static Migration1To2 getMigration() {
        return MIGRATION_1_2;
    }

    public static final Companion Companion = new Companion();

    /**
     * Static form of Companion.getDatabase, for Kotlin callers.
     */
    public static AppDatabase getDatabase(@NotNull Context context) {
        return Companion.getDatabase(context);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Synchronized on the single Companion object, so two threads that both see null cannot
         * build two databases.
         */
        public final synchronized AppDatabase getDatabase(@NotNull Context context) {
            AppDatabase db = AppDatabase.getInstance();
            if (db == null) {
                db = buildDatabase(context);
                AppDatabase.setInstance(db);
            }
            return db;
        }

        private AppDatabase buildDatabase(Context context) {
            // Room resolves the concrete AppDatabase_Impl from this class; allowMainThreadQueries
            // lets DbPrefs and the DAOs run queries on the UI thread.
            RoomDatabase db = Room.databaseBuilder(context, AppDatabase.class, "l_m_adx.db")
                    .allowMainThreadQueries()
                    .addMigrations(AppDatabase.getMigration())
                    .fallbackToDestructiveMigration()
                    .build();
            return (AppDatabase) db;
        }
    }

    public static final class Migration1To2 extends Migration {

        public Migration1To2() {
            super(1, 2);
        }

        @Override
        public void migrate(
                @NotNull SupportSQLiteDatabase database
        ) {
            // Existing version-1 rows get demand 0; the type and NOT NULL must match what
            // validateMigration in AppDatabase_Impl expects, or opening the database throws.
            database.execSQL("ALTER TABLE t_r_t_s ADD COLUMN demand INTEGER DEFAULT 0 NOT NULL");
        }
    }

}
