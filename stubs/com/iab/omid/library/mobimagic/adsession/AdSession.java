// Stand-in for the IAB Open Measurement SDK (a partner build under com.iab.omid.library.mobimagic, never
// published): it measures nothing and never becomes active.
package com.iab.omid.library.mobimagic.adsession;

import android.view.View;

public final class AdSession {
    private AdSession() {
    }

    public static AdSession createAdSession(AdSessionConfiguration configuration, AdSessionContext context) {
        return new AdSession();
    }

    public void registerAdView(View view) {
    }

    public void start() {
    }

    public void finish() {
    }
}
