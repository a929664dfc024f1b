// Stand-in for the IAB Open Measurement SDK (a partner build under com.iab.omid.library.mobimagic, never
// published): it measures nothing and never becomes active.
package com.iab.omid.library.mobimagic.adsession;

public final class Partner {
    private final String name;
    private final String version;

    private Partner(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public static Partner createPartner(String name, String version) {
        return new Partner(name, version);
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }
}
