/*
 * Shows a preloaded native express ad view inside the card layout of an ad view holder, first
 * moving the view out of any container it was already in.
 */
package com.prirara.module.admob;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.google.android.gms.ads.NativeExpressAdView;
import com.prirara.module.ads.holder.AdViewHolder;
import com.prirara.module.ads.keep.AdvCardConfig;
import com.meldabex.adv.help.entity.AdvData;

public final class NativeExpressViewHolder extends AdViewHolder {

    private NativeExpressAdView expressAdView;

    public NativeExpressViewHolder(View itemView, AdvData data, AdvCardConfig config) {
        super(itemView, data, config);
    }

    @Override
    public void setItemData(AdvData data, AdvCardConfig config) {
        super.setItemData(data, config);
        Object object = data.getNativeAd();
        // Any other kind of ad object leaves the field null, so nothing is added and getClickView
        // returns null.
        this.expressAdView = object instanceof NativeExpressAdView ? (NativeExpressAdView) object : null;
        if (expressAdView != null) {
            ViewParent parent = expressAdView != null ? expressAdView.getParent() : null;
            ViewGroup adViewParent = parent instanceof ViewGroup ? (ViewGroup) parent : null;
            if (adViewParent != null) {
                // An Android view can have only one parent, so adding a view that is still
                // attached elsewhere would throw. This call clears every child of the old parent,
                // not only the ad.
                adViewParent.removeAllViews();
            }
            advCardLayout.removeAllViews();
            advCardLayout.addView(expressAdView);
        }
    }

    @Override
    protected View getClickView() {
        return expressAdView;
    }
}
