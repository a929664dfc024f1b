/*
 * Carries one loaded Mintegral campaign, its native handler and the media view that shows it, all
 * set by MobNativeAdListener after a load. Registering and unregistering a view go to the handler
 * only while a campaign is held, and both always continue to the base class. destroyAd drops all
 * three references, after which the ad reports itself as not native and handler calls are skipped.
 */
package com.prirara.module.mobvista;

import android.support.annotation.Keep;
import android.view.View;

import com.prirara.module.sdk.base.BaseNativeAd;
import com.mintegral.msdk.nativex.view.MTGMediaView;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.MtgNativeHandler;

import java.util.List;

public final class MobNativeAd extends BaseNativeAd {

    private MtgNativeHandler nativeHandler;
    private Campaign campaign;
    private MTGMediaView mediaView;

    public final void setNativeHandler(MtgNativeHandler nativeHandler) {
        this.nativeHandler = nativeHandler;
    }

    public final void setCampaign(Campaign campaign) {
        this.campaign = campaign;
    }

    public final void setMediaView(MTGMediaView mediaView) {
        this.mediaView = mediaView;
    }

    @Override
    public void registerView(View adContainer, List<? extends View> clickViews) {
        // With a click list, the handler gets the explicit targets; a null list falls back to the
        // container-only overload.
        if (campaign != null) {
            if (clickViews != null) {
                MtgNativeHandler handler = nativeHandler;
                if (handler != null) {
                    handler.registerView(adContainer, (List) clickViews, campaign);
                }
            } else {
                MtgNativeHandler handler = nativeHandler;
                if (handler != null) {
                    handler.registerView(adContainer, campaign);
                }
            }
        }
        super.registerView(adContainer, clickViews);
    }

    @Keep
    @Override
    public void unregisterView(View adContainer) {
        if (campaign != null) {
            MtgNativeHandler handler = nativeHandler;
            if (handler != null) {
                handler.unregisterView(adContainer, campaign);
            }
        }
        super.unregisterView(adContainer);
    }

    @Override
    public Object getNativeAd() {
        // Returns the campaign only when both the handler and the campaign are set, the same
        // condition isNativeAd checks.
        return (nativeHandler == null || campaign == null) ? null : campaign;
    }

    @Override
    public View getAdView() {
        View mediaView = this.mediaView;
        // Before a media view is set, or after destroyAd, the base class view is used.
        return mediaView != null ? mediaView : super.getAdView();
    }

    @Override
    public boolean isNativeAd() {
        return nativeHandler != null && campaign != null;
    }

    @Override
    public void destroyAd(int type) {
        // Cleared before the base teardown, so later register or unregister calls skip the
        // handler.
        nativeHandler = null;
        campaign = null;
        mediaView = null;
        super.destroyAd(type);
    }
}
