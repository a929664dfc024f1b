package com.prirara.module.ads.holder;

import android.view.View;
import android.view.ViewGroup;

import com.prirara.module.ads.keep.AdvCardConfig;
import com.meldabex.adv.help.entity.AdvData;

/**
 * Banner card: the network's banner view (AdView) of the ad data fills the card.
 */
public class AdBannerCardView extends AdViewHolder {

    private View adView;

    public AdBannerCardView(View itemView, AdvData data, AdvCardConfig config) {
        super(itemView, data, config);
    }

    @Override
    public void setItemData(AdvData data, AdvCardConfig config) {
        super.setItemData(data, config);
        adView = data.getAdView();
        if (adView != null) {
            // A view can have only one parent, so it leaves any earlier card first.
            ViewGroup parent = adView.getParent() instanceof ViewGroup ? (ViewGroup) adView.getParent() : null;
            if (parent != null) {
                parent.removeView(adView);
            }
            advCardLayout.removeAllViews();
            advCardLayout.addView(adView);
        }
    }

    @Override
    protected View getClickView() {
        return adView;
    }
}
