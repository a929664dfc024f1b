package com.prirara.module.ads.holder;

import android.view.View;

import com.prirara.module.ads.card.AdvReporter;
import com.prirara.module.ads.keep.AdvCardConfig;
import com.prirara.module.sdk.keep.data.NativeAdHelper;
import com.meldabex.adv.help.entity.AdvData;

/**
 * Full-screen ads (interstitial, rewarded, video) have no card: the screen asks isActiveAd() and
 * calls showAd(), which shows the ad itself.
 */
public class EmptyViewHolder extends AdViewHolder {

    public EmptyViewHolder(View itemView, AdvData data, AdvCardConfig config) {
        super(itemView, data, config);
    }

    @Override
    public boolean isActiveAd() {
        return true;
    }

    @Override
    public void showAd() {
        if (data == null) {
            return;
        }
        if (listener != null) {
            listener.onAdDisplayed();
        }
        data.showAd();
        AdvReporter.reportShowAsync(mContext, data);
        NativeAdHelper.INSTANCE.logAdShowTime(mContext, data.mid, data.getSource());
    }

    @Override
    protected View getClickView() {
        return null;
    }
}
