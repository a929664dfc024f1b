/*
 * Native ad holder that inflates a caller-chosen layout into the inherited advCardLayout. On each
 * bind it attaches a click listener to the ad data, so that an ad click is replayed as a card
 * click through onPerformClick.
 */
package com.prirara.module.ads.holder;

import android.view.View;

import com.prirara.module.ads.keep.AdvCardConfig;
import com.prirara.module.sdk.AdListener;
import com.meldabex.adv.help.entity.AdvData;

public final class NativeAdCardHolder extends NativeViewHolder {
    private AdClickListener adListener;

    @Override
    public void setItemData(AdvData data, AdvCardConfig config) {
        super.setItemData(data, config);
        // 点击广告
        if (adListener == null) {
            adListener = new AdClickListener();
        }
        data.setAdListener(adListener);
    }

    public NativeAdCardHolder(View itemView, AdvData data, AdvCardConfig config, int layoutId) {
        super(itemView, data, config);
        // Native Ad
        View.inflate(mContext, layoutId, advCardLayout);
        // Link
        setupView();
    }

    private final class AdClickListener extends AdListener {

        @Override
        public void onAdClicked() {
            onPerformClick(data.getAdView(),advCardLayout, true);
        }
    }
}
