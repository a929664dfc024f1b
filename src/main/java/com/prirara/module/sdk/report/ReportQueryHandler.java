/*
 * Keeps one process-wide AsyncQueryHandler over the app's ContentResolver, created lazily by the
 * companion's synchronized getInstance(Context). Every completion callback is empty, so results of
 * operations started through it are dropped.
 */
package com.prirara.module.sdk.report;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ReportQueryHandler extends AsyncQueryHandler {
    /**
     * Volatile, so a handler stored inside the synchronized companion method is seen by threads
     * that read it through the static getter.
     */
    private static volatile ReportQueryHandler instance;
    public static final Companion companion = new Companion(null);

    public ReportQueryHandler(ContentResolver cr) {
        super(cr);
        Intrinsics.checkParameterIsNotNull(cr, "cr");
    }

    public static final ReportQueryHandler getInstance() {
        return ReportQueryHandler.instance;
    }

    /**
     * Replaces the shared handler; the companion's null check then decides whether a new one is
     * built.
     */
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

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * The first call creates the handler, and AsyncQueryHandler binds to the calling thread's
         * Looper, so that call must come from a thread that has one. Later calls return the same
         * handler whatever context they pass.
         */
        public final synchronized ReportQueryHandler getInstance(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            if (ReportQueryHandler.getInstance() == null) {
                ContentResolver contentResolver = context.getContentResolver();
                Intrinsics.checkExpressionValueIsNotNull(contentResolver, "context.contentResolver");
                setInstance(new ReportQueryHandler(contentResolver));
            }

            ReportQueryHandler handler = ReportQueryHandler.getInstance();
            if (handler == null) {
                Intrinsics.throwNpe();
            }

            return handler;
        }
    }
}
