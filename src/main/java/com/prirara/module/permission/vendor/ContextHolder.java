/*
 * Keeps one Context in a static field so that code with no Context of its own can read the
 * application context of the last one passed in. Accessor only forwards to the static methods.
 */
package com.prirara.module.permission.vendor;

import android.annotation.SuppressLint;
import android.content.Context;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ContextHolder {
    public static final Accessor accessor = new Accessor(null);

    /**
     * Null until setContext runs; each later call replaces the stored value.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    public static final Context getContext() {
        return appContext;
    }

    public static final void setContext(Context context) {
        Context app = context == null ? null : context.getApplicationContext();
        appContext = app != null ? app : context;
    }

    public static final class Accessor {
        public final void setContext(Context context) {
            ContextHolder.setContext(context);
        }

        private Accessor() {
        }

        public Accessor(DefaultConstructorMarker deconstructor) {
            this();
        }

        public final Context getContext() {
            return ContextHolder.getContext();
        }
    }
}
