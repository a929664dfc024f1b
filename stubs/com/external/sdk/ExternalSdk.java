package com.external.sdk;

import android.app.Application;

/**
 * Stand-in for an outside SDK the app starts at launch (not available here): starting it does
 * nothing.
 */
public final class ExternalSdk {
    private ExternalSdk() {
    }

    public static void init(Application application) {
    }
}
