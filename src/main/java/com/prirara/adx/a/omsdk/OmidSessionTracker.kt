/*
 * Wraps an OM SDK measurement session around an HTML ad shown in a WebView. processCreative runs
 * first, so the creative HTML carries the OM SDK script when one is available. startSession then
 * builds a session bound to the WebView and stores it in the inherited session field.
 * recordImpression fires on that stored session, and finishSession ends it and clears it.
 */
package com.prirara.adx.a.omsdk

import android.view.View
import android.webkit.WebView
import com.iab.omid.library.mobimagic.ScriptInjector
import com.iab.omid.library.mobimagic.adsession.AdEvents
import com.iab.omid.library.mobimagic.adsession.AdSession
import com.iab.omid.library.mobimagic.adsession.AdSessionConfiguration
import com.iab.omid.library.mobimagic.adsession.AdSessionContext
import com.iab.omid.library.mobimagic.adsession.Owner
import com.prirara.adx.action.AdData

class OmidSessionTracker : BaseAdSessionTracker() {
    override fun processCreative(creativeBody: String?): String? {
        val omsdkScript = OmSdkManager.instance.omsdkScript
        // A null or empty script returns the creative unchanged rather than injecting nothing.
        return if (omsdkScript?.isNotEmpty() == true) {
            ScriptInjector.injectScriptContentIntoHtml(OmSdkManager.instance.omsdkScript, creativeBody)
        } else {
            creativeBody
        }
    }

    override fun startSession(adView: View?, adData: AdData?) {
        try {
            val partner = OmSdkManager.instance.partner
            // If the view is not a WebView, the cast throws and the catch below swallows it, so no
            // session is created.
            val context = AdSessionContext.createHtmlAdSessionContext(partner, adView as WebView, "")
            val config = AdSessionConfiguration.createAdSessionConfiguration(Owner.NATIVE, null, false)
            session = AdSession.createAdSession(config, context)
            session?.registerAdView(adView)
            session?.start()
        } catch (ignored: Throwable) { }
    }

    override fun recordImpression() {
        try {
            // Any exception from building or firing the events is swallowed, so the impression is
            // skipped without notice.
            val adEvents = AdEvents.createAdEvents(session)
            adEvents.impressionOccurred()
        } catch (ignored: Throwable) { }
    }

    override fun finishSession() {
        session?.finish()
        session = null
    }
}
