/*
 * Creates and upgrades a local SQLite database of report data through one shared SQLiteOpenHelper.
 * A fresh install gets the whole current schema from onCreate, which calls six table builders. An
 * older database goes through onUpgrade into migrate, which adds the columns and the table that
 * earlier versions lacked. The builders and the migration steps must agree: a column added to a
 * builder for a new version also needs a migration step for databases created before it.
 */
package com.prirara.module.sdk.report;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class ReportDatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = "a";

    /**
     * Version 8 is the schema version. SQLiteOpenHelper calls onCreate when the stored version is
     * 0 and onUpgrade when it is lower than 8, so raising this number needs a matching case in
     * migrate.
     */
    private ReportDatabaseHelper(Context context) {
        super(context, "l_a_s_r.db", null, 8);
    }

    /**
     * Shared by all callers and guarded by the synchronized getInstance.
     */
    private static ReportDatabaseHelper instance;

    /**
     * The first call builds the helper with its context, and later calls get the same object
     * whatever context they pass, so all callers share one helper for this database.
     */
    public static synchronized ReportDatabaseHelper getInstance(Context context) {
        if (null == instance) {
            instance = new ReportDatabaseHelper(context);
        }
        return instance;
    }

    /**
     * Runs once, when the database has no stored version. Every builder uses CREATE TABLE IF NOT
     * EXISTS, so running one again against an existing table does not fail.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.getVersion();
        // 会话
        createSessionTable(db);
        // 事件
        createRecordTable(db);
        // 次数
        createCounterTable(db);
        // item
        createCampaignTable(db);
        // Key-Value
        createKeyValueTable(db);
        // 缓存
        createCacheTable(db);
    }

    /**
     * Builds the session table. An insert that leaves out a column gets 0 for the integer columns
     * and null for the text ones, and period and took can never hold null.
     */
    private void createSessionTable(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder(512);
        // _ID declared as INTEGER PRIMARY KEY aliases the SQLite rowid, so an insert without it
        // gets the next id.
        builder.append("CREATE TABLE IF NOT EXISTS ").append("t_a_s_a").append(" (")
                .append(BaseColumns._ID).append(" INTEGER PRIMARY KEY,")
                .append("action").append(" INTEGER DEFAULT 0,")
                .append("mid").append(" INTEGER DEFAULT 0,")
                .append("tid").append(" INTEGER DEFAULT 0,")
                .append("pid").append(" INTEGER DEFAULT 0,")
                .append("sid").append(" INTEGER DEFAULT 0,")
                .append("bsid").append(" INTEGER DEFAULT 0,")
                .append("key").append(" TEXT,")
                .append("net").append(" INTEGER DEFAULT 0,")
                .append("period").append(" BIGINT NOT NULL DEFAULT 0,")
                .append("took").append(" BIGINT NOT NULL DEFAULT 0,")
                .append("result").append(" INTEGER DEFAULT 0,")
                .append("code").append(" INTEGER DEFAULT 0,")
                .append("ver").append(" TEXT,")
                .append("r0").append(" TEXT,")
                .append("r1").append(" TEXT,")
                .append("r2").append(" TEXT,")
                .append("r3").append(" TEXT,")
                .append("r4").append(" TEXT);");
        String SQL_CREATE_SESSION = builder.toString();
        db.execSQL(SQL_CREATE_SESSION);
    }

    /**
     * Builds the record table in its current shape. The columns cache, e1 to e5, adtype, title, i1
     * to i3, s1 to s3 and m1 to m6 are the ones migrate adds to older databases, so the two lists
     * must stay in step. rn defaults to -1 instead of 0.
     */
    private void createRecordTable(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder(512);
        builder.append("CREATE TABLE IF NOT EXISTS ").append("t_a_r").append(" (")
                .append(BaseColumns._ID).append(" INTEGER PRIMARY KEY,")
                .append("tp").append(" INTEGER DEFAULT 0,")
                .append("pn").append(" TEXT,")
                .append("ts").append(" BIGINT NOT NULL DEFAULT 0,")
                .append("rn").append(" INTEGER NOT NULL DEFAULT -1,")
                .append("r0").append(" TEXT,")
                .append("r1").append(" INTEGER DEFAULT 0,")
                .append("mid").append(" INTEGER DEFAULT 0,")
                .append("pid").append(" INTEGER DEFAULT 0,")
                .append("adid").append(" TEXT,")
                .append("p1").append(" TEXT,")
                .append("p2").append(" TEXT,")
                .append("c1").append(" TEXT,")
                .append("c2").append(" TEXT,")
                .append("c3").append(" TEXT,")
                .append("cache").append(" TEXT,")
                .append("e1").append(" TEXT,")
                .append("e2").append(" TEXT,")
                .append("e3").append(" TEXT,")
                .append("e4").append(" TEXT,")
                .append("e5").append(" TEXT,")
                .append("adtype").append(" INTEGER DEFAULT 0,")
                .append("title").append(" TEXT,")
                .append("i1").append(" INTEGER DEFAULT 0,")
                .append("i2").append(" INTEGER DEFAULT 0,")
                .append("i3").append(" INTEGER DEFAULT 0,")
                .append("s1").append(" TEXT,")
                .append("s2").append(" TEXT,")
                .append("s3").append(" TEXT,")
                .append("m1").append(" TEXT,")
                .append("m2").append(" TEXT,")
                .append("m3").append(" TEXT,")
                .append("m4").append(" TEXT,")
                .append("m5").append(" TEXT,")
                .append("m6").append(" TEXT);");
        String SQL_CREATE_REPORT = builder.toString();
        db.execSQL(SQL_CREATE_REPORT);
    }

    /**
     * Builds the counter table and then a composite index over mid, pid, sid and type.
     */
    private void createCounterTable(SQLiteDatabase db) {

        StringBuilder builder = new StringBuilder(512);
        builder.append("CREATE TABLE IF NOT EXISTS ").append("t_a_g_c").append(" (")
                .append(BaseColumns._ID).append(" INTEGER PRIMARY KEY,")
                .append("mid").append(" INTEGER DEFAULT 0,")
                .append("pid").append(" INTEGER DEFAULT 0,")
                .append("sid").append(" INTEGER DEFAULT 0,")
                .append("num").append(" INTEGER DEFAULT 0,")
                .append("type").append(" INTEGER DEFAULT 0,")
                .append("period").append(" BIGINT NOT NULL DEFAULT 0,")
                .append("c1").append(" TEXT,")
                .append("c2").append(" TEXT,")
                .append("c3").append(" TEXT,")
                .append("c4").append(" TEXT,")
                .append("c5").append(" TEXT);");
        String SQL_CREATE_COUNTER = builder.toString();
        db.execSQL(SQL_CREATE_COUNTER);

        // The index serves queries that filter on mid or on a leading run of mid, pid, sid and
        // type; a query on pid or type alone cannot use it. IF NOT EXISTS keeps a second run from
        // failing.
        StringBuffer indexBuilder = new StringBuffer();
        indexBuilder.append("create index if not exists ").append("idx_c").append(" on ")
                .append("t_a_g_c").append("(")
                .append("mid").append(",")
                .append("pid").append(",")
                .append("sid").append(",")
                .append("type").append(")");

        String SQL_CREATE_IDX_COUNTER = indexBuilder.toString();
        db.execSQL(SQL_CREATE_IDX_COUNTER);
    }

    /**
     * Builds the campaign table. Here p1 to p3 are NOT NULL BIGINT columns that default to 0,
     * while the p columns of the record and key-value tables are text.
     */
    private void createCampaignTable(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder(512);
        builder.append("CREATE TABLE IF NOT EXISTS ").append("t_a_c").append(" (")
                .append(BaseColumns._ID).append(" INTEGER PRIMARY KEY,")
                .append("title").append(" TEXT,")
                .append("adid").append(" TEXT,")
                .append("mid").append(" INTEGER DEFAULT 0,")
                .append("pid").append(" INTEGER DEFAULT 0,")
                .append("sid").append(" INTEGER DEFAULT 0,")
                .append("type").append(" INTEGER DEFAULT 0,")
                .append("open_type").append(" INTEGER DEFAULT 0,")
                .append("url").append(" TEXT,")
                .append("icon").append(" TEXT,")
                .append("pic").append(" TEXT,")
                .append("pkg").append(" TEXT,")
                .append("p1").append(" BIGINT NOT NULL DEFAULT 0,")
                .append("p2").append(" BIGINT NOT NULL DEFAULT 0,")
                .append("p3").append(" BIGINT NOT NULL DEFAULT 0,")
                .append("i1").append(" INTEGER DEFAULT 0,")
                .append("i2").append(" INTEGER DEFAULT 0,")
                .append("i3").append(" INTEGER DEFAULT 0,")
                .append("s1").append(" TEXT,")
                .append("s2").append(" TEXT,")
                .append("s3").append(" TEXT);");
        String SQL_CREATE_CAMPAIGN = builder.toString();
        db.execSQL(SQL_CREATE_CAMPAIGN);
    }

    /**
     * Builds the key-value table, in which every column besides _ID is text; type and p1 to p5 are
     * the columns that the version 7 step of migrate adds.
     */
    private void createKeyValueTable(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder(512);
        builder.append("CREATE TABLE IF NOT EXISTS ").append("t_a_s_f").append(" (")
                .append(BaseColumns._ID).append(" INTEGER PRIMARY KEY,")
                .append("key").append(" TEXT,")
                .append("value").append(" TEXT,")
                .append("v1").append(" TEXT,")
                .append("v2").append(" TEXT,")
                .append("v3").append(" TEXT,")
                .append("v4").append(" TEXT,")
                .append("v5").append(" TEXT,")
                .append("type").append(" TEXT,")
                .append("p1").append(" TEXT,")
                .append("p2").append(" TEXT,")
                .append("p3").append(" TEXT,")
                .append("p4").append(" TEXT,")
                .append("p5").append(" TEXT);");
        String SQL_CREATE_KV = builder.toString();
        db.execSQL(SQL_CREATE_KV);
    }

    /**
     * The version 5 step of migrate also runs this, so databases created before version 6 gain the
     * table; IF NOT EXISTS makes that call harmless when the table already exists.
     */
    private void createCacheTable(final SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder(512);
        builder.append("CREATE TABLE IF NOT EXISTS ").append("t_a_c_r").append(" (")
                .append(BaseColumns._ID).append(" INTEGER PRIMARY KEY,")
                .append("mid").append(" INTEGER DEFAULT 0,")
                .append("pid").append(" INTEGER DEFAULT 0,")
                .append("sid").append(" INTEGER DEFAULT 0,")
                .append("title").append(" TEXT,")
                .append("url").append(" TEXT,")
                .append("icon").append(" TEXT,")
                .append("period").append(" BIGINT NOT NULL DEFAULT 0);");
        String SQL_CREATE = builder.toString();
        db.execSQL(SQL_CREATE);
    }

    /**
     * Hands every upgrade to migrate, which picks its steps from oldVersion alone; newVersion is
     * the 8 given to the constructor.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        migrate(db, oldVersion, newVersion);
    }

    /************ 版本升级 *************/

    // Each case falls through so that every later migration step runs as well
    private void migrate(SQLiteDatabase db, int oldVersion, int newVersion) {
        // oldVersion picks the first step and fallthrough runs the rest. From version 5,
        // createCacheTable runs, then the m1 to m6 columns are added, then the key-value columns.
        // An oldVersion outside 1 to 7 matches no case and changes nothing.
        switch (oldVersion) {
            case 1:
                // Each step runs in its own transaction. If a statement throws, the catch skips
                // setTransactionSuccessful, so endTransaction ends the step as failed instead of
                // committed, and the switch still falls through to the next case.
                try {
                    db.beginTransaction();
                    db.execSQL(String.format("alter table t_a_r add %s text", "cache"));
                    db.execSQL(String.format("alter table t_a_r add %s text", "e1"));
                    db.execSQL(String.format("alter table t_a_r add %s text", "e2"));
                    db.execSQL(String.format("alter table t_a_r add %s text", "e3"));
                    db.execSQL(String.format("alter table t_a_r add %s text", "e4"));
                    db.execSQL(String.format("alter table t_a_r add %s text", "e5"));
                    db.setTransactionSuccessful();
                } catch (Throwable ignored) {
                } finally {
                    db.endTransaction();
                }
            case 2:
                try {
                    db.beginTransaction();
                    // The remaps run in this order so that no row moves twice. 4 becomes 5 before
                    // 2 becomes 4, so a row that starts at 2 ends at 4, not 5. 3 and 1 become 11
                    // and 10, values that no later update in this step reads.
                    db.execSQL(String.format("update t_a_r set tp = '%s' where tp = '%s'", 5, 4));
                    db.execSQL(String.format("update t_a_r set tp = '%s' where tp = '%s'", 11, 3));
                    db.execSQL(String.format("update t_a_r set tp = '%s' where tp = '%s'", 4, 2));
                    db.execSQL(String.format("update t_a_r set tp = '%s' where tp = '%s'", 10, 1));
                    db.setTransactionSuccessful();
                } catch (Throwable ignored) {
                } finally {
                    db.endTransaction();
                }
            case 3:
                try {
                    db.beginTransaction();
                    // adtype gets the same INTEGER DEFAULT 0 as in the record builder, so existing
                    // rows read 0 instead of null.
                    db.execSQL(String.format("alter table t_a_r add %s INTEGER DEFAULT 0", "adtype"));
                    db.execSQL(String.format("alter table t_a_r add %s text", "title"));
                    db.setTransactionSuccessful();
                } catch (Throwable ignored) {
                } finally {
                    db.endTransaction();
                }
            case 4:
                try {
                    db.beginTransaction();
                    db.execSQL(String.format("alter table t_a_r add %s INTEGER DEFAULT 0", "i1"));
                    db.execSQL(String.format("alter table t_a_r add %s INTEGER DEFAULT 0", "i2"));
                    db.execSQL(String.format("alter table t_a_r add %s INTEGER DEFAULT 0", "i3"));
                    db.execSQL(String.format("alter table t_a_r add %s text", "s1"));
                    db.execSQL(String.format("alter table t_a_r add %s text", "s2"));
                    db.execSQL(String.format("alter table t_a_r add %s text", "s3"));
                    db.setTransactionSuccessful();
                } catch (Throwable ignored) {
                } finally {
                    db.endTransaction();
                }
            case 5:
                // This step has no try block, so an exception from it leaves migrate and the
                // version 6 and 7 steps do not run.
                createCacheTable(db);
            case 6:
                try {
                    db.beginTransaction();
                    // m1 to m6 match the last six columns of the record builder.
                    db.execSQL(String.format("alter table t_a_r add %s text", "m1"));
                    db.execSQL(String.format("alter table t_a_r add %s text", "m2"));
                    db.execSQL(String.format("alter table t_a_r add %s text", "m3"));
                    db.execSQL(String.format("alter table t_a_r add %s text", "m4"));
                    db.execSQL(String.format("alter table t_a_r add %s text", "m5"));
                    db.execSQL(String.format("alter table t_a_r add %s text", "m6"));
                    db.setTransactionSuccessful();
                } catch (Throwable ignored) {
                } finally {
                    db.endTransaction();
                }
            case 7:
                try {
                    db.beginTransaction();
                    // A version 7 database needs only this step, which gives the key-value table
                    // the type and p1 to p5 columns that its builder already declares.
                    db.execSQL(String.format("alter table t_a_s_f add %s text", "type"));
                    db.execSQL(String.format("alter table t_a_s_f add %s text", "p1"));
                    db.execSQL(String.format("alter table t_a_s_f add %s text", "p2"));
                    db.execSQL(String.format("alter table t_a_s_f add %s text", "p3"));
                    db.execSQL(String.format("alter table t_a_s_f add %s text", "p4"));
                    db.execSQL(String.format("alter table t_a_s_f add %s text", "p5"));
                    db.setTransactionSuccessful();
                } catch (Throwable ignored) {
                } finally {
                    db.endTransaction();
                }
        }
    }

    /**
     * An empty body replaces SQLiteOpenHelper's default, which throws on a downgrade. A database
     * with a higher stored version then opens with its tables unchanged, and its version is set to
     * 8.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
