package com.prirara.module.ads.holder;

import android.view.View;

import com.prirara.module.ads.keep.AdvCardConfig;
import com.meldabex.adv.help.entity.AdvData;

/**
 * Card of a native ad kept by the sdk (sids 7, 40, 42, 43, 66; adx natives): the ad registers the card
 * views, so its impressions and clicks reach the network.
 */
public class NativeCardView extends NativeViewHolder {

    public NativeCardView(View itemView, AdvData data, AdvCardConfig config, int layoutId) {
        super(itemView, data, config);
        View.inflate(mContext, layoutId, advCardLayout);
        setupView();
    }

    @Override
    public void setItemData(AdvData data, AdvCardConfig config) {
        super.setItemData(data, config);
        advCardLayout.setClickViews(mClickViews);
        data.registerView(advCardLayout, mClickViews);
        addClickListener();
    }
}
