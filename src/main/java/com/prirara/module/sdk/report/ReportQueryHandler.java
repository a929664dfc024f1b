package com.prirara.module.sdk.report;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.reflect.internal.g;
import app.reflect.internal.i;

/**
 * All completion callbacks are empty, so results of queries, inserts, updates and deletes are
 * dropped.
 */
public final class ReportQueryHandler extends AsyncQueryHandler {
    /**
     * volatile makes an instance set by one thread visible to readers on other threads.
     */
    private static volatile ReportQueryHandler instance;
    public static final Companion companion = new Companion(null);

    public ReportQueryHandler(ContentResolver cr) {
        super(cr);
        i.b(cr, "cr");
    }

    public static final ReportQueryHandler getInstance() {
        return ReportQueryHandler.instance;
    }

    public static final void setInstance(ReportQueryHandler param) {
        ReportQueryHandler.instance = param;
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
    }

    @Override
    protected void onInsertComplete(int token, Object cookie, Uri uri) {
    }

    @Override
    protected void onUpdateComplete(int token, Object cookie, int result) {
    }

    @Override
    protected void onDeleteComplete(int token, Object cookie, int result) {
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(g marker) {
            this();
        }

        /**
         * Synchronized creation ensures only one handler is built. The Context and thread of the
         * first call are kept: completion messages go to that thread's Looper, so the first call
         * needs a thread with a Looper.
         */
        public final synchronized ReportQueryHandler getInstance(Context context) {
            i.b(context, "context");
            if (ReportQueryHandler.getInstance() == null) {
                ContentResolver contentResolver = context.getContentResolver();
                i.a(contentResolver, "context.contentResolver");
                setInstance(new ReportQueryHandler(contentResolver));
            }

            ReportQueryHandler handler = ReportQueryHandler.getInstance();
            if (handler == null) {
                i.a();
            }

            return handler;
        }
    }
}
