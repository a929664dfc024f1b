/*
 * Tracks one native ad view with an Omid ad session. startSession builds the session from the
 * Partner and script held by OmSdkManager, registers the view and starts it. recordImpression
 * sends an impression event for that session, and finishSession ends it and clears the stored
 * reference so a new start can follow.
 */
package com.prirara.adx.a.omsdk;

import android.view.View;

import com.iab.omid.library.mobimagic.adsession.AdEvents;
import com.iab.omid.library.mobimagic.adsession.AdSession;
import com.iab.omid.library.mobimagic.adsession.AdSessionConfiguration;
import com.iab.omid.library.mobimagic.adsession.AdSessionContext;
import com.iab.omid.library.mobimagic.adsession.Owner;
import com.iab.omid.library.mobimagic.adsession.VerificationScriptResource;
import com.prirara.adx.action.AdData;

import java.util.ArrayList;
import java.util.List;

/**
 * the session tracker of the Omid.
 *
 */
public final class OmidAdSession extends BaseAdSessionTracker {
    @Override
    public void startSession(View view, AdData adData) {
        // Any Throwable while building or starting the session is swallowed; if creation itself
        // fails, setSession is not reached and the earlier stored session stays in place.
        try {
            List<VerificationScriptResource> verResources = createVerificationResources(adData);
            AdSessionContext adSessionContext =
                    AdSessionContext
                    .createNativeAdSessionContext(OmSdkManager.instance.getPartner(),
                            OmSdkManager.instance.getOmsdkScript(), verResources,
                            "");
            // Impressions are owned by the native layer and no media-events owner is given.
            AdSessionConfiguration adSessionConfiguration =
                    AdSessionConfiguration.createAdSessionConfiguration(
                            Owner.NATIVE, null, false);
            setSession(AdSession
                    .createAdSession(adSessionConfiguration, adSessionContext));
            AdSession session = getSession();
            if (session != null) {
                session.registerAdView(view);
            }
            AdSession session2 = getSession();
            if (session2 != null) {
                session2.start();
            }
        } catch (Throwable ignored) {
        }
    }

    private List<VerificationScriptResource> createVerificationResources(AdData adData) {
        List<VerificationScriptResource> verResources =
                new ArrayList<VerificationScriptResource>();
        return verResources;
    }

    @Override
    public void recordImpression() {
        // Failures from creating the events object or from reporting the impression are swallowed
        // and never reach the caller.
        try {
            AdEvents adEvents = AdEvents.createAdEvents(getSession());
            adEvents.impressionOccurred();
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void finishSession() {
        // This method has no try block, so an exception from finish propagates and
        // setSession(null) is then skipped.
        AdSession session = getSession();
        if (session != null) {
            session.finish();
        }

        setSession(null);
    }

    @Override
    public String processCreative(String creative) {
        return "";
    }

}
