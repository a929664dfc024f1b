// Stand-in for the IAB Open Measurement SDK (a partner build under com.iab.omid.library.mobimagic, never
// published): it measures nothing and never becomes active.
package com.iab.omid.library.mobimagic.adsession;

public final class Partner {
    private Partner() {
    }

    public static Partner createPartner(String name, String version) {
        return new Partner();
    }
}
