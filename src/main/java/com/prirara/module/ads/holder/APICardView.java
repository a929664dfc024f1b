package com.prirara.module.ads.holder;

import android.view.View;

import com.prirara.module.ads.keep.AdvCardConfig;
import com.meldabex.adv.help.entity.AdvData;

/**
 * Card of an API (own) ad: built and bound as a native card; clicks on the card's ad widgets come back
 * through onPerformClick.
 */
public class APICardView extends NativeCardView {

    public APICardView(View itemView, AdvData data, AdvCardConfig config, int layoutId) {
        super(itemView, data, config, layoutId);
    }
}
