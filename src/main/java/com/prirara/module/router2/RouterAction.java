/*
 * Base for an operation that a provider exposes under a name; the ACTION_ constants are string
 * names for such actions.
 */
package com.prirara.module.router2;

import android.content.Context;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class RouterAction {
    public static final String ACTION_AD = "getAdValue";
    public static final String ACTION_CLOUD = "getCloudValue";
    public static final String ACTION_FIREBASE = "getFirebaseValue";
    public static final String ACTION_HOST = "getHostValue";
    public static final String ACTION_LOG = "dbLog";
    public static final String ACTION_SHARED = "getSharedValue";

    public static final Companion Companion = new Companion(null);

    /**
     * Produces the result; when isAsync returned true, Router calls this on a pool thread instead
     * of the caller's thread.
     */
    public abstract RouterActionResult invoke(Context context, RouterRequest request);

    /**
     * Router checks this before invoke to choose between running inline and running on the pool.
     */
    public abstract boolean isAsync(Context context, RouterRequest request);

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
