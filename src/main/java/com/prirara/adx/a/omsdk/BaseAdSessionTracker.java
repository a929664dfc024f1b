/*
 * Base for ad measurement trackers: it holds one AdSession, which a subclass stores when a session
 * starts and clears on finish, and declares the start, impression, finish and creative hooks that
 * the ad formats call.
 */
package com.prirara.adx.a.omsdk;

import android.view.View;

import com.iab.omid.library.mobimagic.adsession.AdSession;
import com.prirara.adx.action.AdData;

/**
 * the base session tracker.
 *
 */
public abstract class BaseAdSessionTracker {
    private AdSession session;

    public final void setSession(AdSession session) {
        this.session = session;
    }

    public final AdSession getSession() {
        return session;
    }

    public abstract void startSession(View view, AdData adData);

    public abstract void recordImpression();

    public abstract void finishSession();

    public abstract String processCreative(String creative);
}
