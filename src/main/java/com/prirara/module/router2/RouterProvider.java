/*
 * Groups actions under a provider name; subclasses fill the action table in registerActions, which
 * the constructor calls.
 */
package com.prirara.module.router2;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.HashMap;

public abstract class RouterProvider {
    public static final String PROVIDER_AD = "magic-ads";

    public static final String PROVIDER_CLOUD = "magic-cloud";

    public static final String PROVIDER_FIREBASE = "magic-firebase";

    public static final String PROVIDER_SHARED = "magic-shared";

    public static final String PROVIDER_HOST = "magic-host";

    public static final String PROVIDER_LOG = "magic-log";

    public static final Companion Companion = new Companion(null);

    /**
     * Keyed by action name: a repeated name replaces the earlier action, and an unknown name makes
     * findAction return null.
     */
    private final HashMap<String, RouterAction> actions;

    public final void registerAction(String any, RouterAction action) {
        actions.put(any, action);
    }

    public final RouterAction findAction(String any) {
        return actions.get(any);
    }

    public abstract void registerActions();

    public RouterProvider() {
        this.actions = new HashMap();
        // Runs inside the base constructor, before subclass field initializers, so registerActions
        // cannot rely on subclass fields; the map is created first so registerAction already
        // works.
        this.registerActions();
    }

    public static final class Companion {

        private Companion() {

        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
