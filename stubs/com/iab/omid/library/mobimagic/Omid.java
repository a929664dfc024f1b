// Stand-in for the IAB Open Measurement SDK (a partner build under com.iab.omid.library.mobimagic, never
// published): it measures nothing and never becomes active.
package com.iab.omid.library.mobimagic;

import android.content.Context;

public final class Omid {
    private Omid() {
    }

    public static boolean isActive() {
        return false;
    }

    /** The measurement service is not here, so activation fails. */
    public static boolean activateWithOmidApiVersion(String version, Context context) {
        return false;
    }

    public static String getVersion() {
        return "1.2.0";
    }
}
