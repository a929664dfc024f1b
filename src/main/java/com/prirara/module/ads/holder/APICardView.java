package com.prirara.module.ads.holder;

import android.view.View;

import com.prirara.module.ads.keep.AdvCardConfig;
import com.meldabex.adv.help.entity.AdvData;

/**
 * Card of an API (own) ad: clicks on the card's ad widgets come back through onPerformClick.
 */
public class APICardView extends NativeViewHolder {

    public APICardView(View itemView, AdvData data, AdvCardConfig config, int layoutId) {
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
