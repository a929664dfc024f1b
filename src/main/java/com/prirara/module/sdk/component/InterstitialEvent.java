/*
 * Immutable mid/sid pair; an InterstitialAdHelper shows its ad on receiving one whose pair equals
 * its own.
 */
package com.prirara.module.sdk.component;

public final class InterstitialEvent {

    private final int mid;
    private final int sid;

    public InterstitialEvent(int mid, int sid) {

        this.mid = mid;
        this.sid = sid;
    }

    public final int getMid() {
        return mid;
    }

    public final int getSid() {
        return sid;
    }
}
