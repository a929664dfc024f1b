package com.prirara.module.ads.holder;

import android.view.View;

import com.prirara.module.ads.card.AdvTagHelper;
import com.prirara.module.ads.card.ScreenLockAdHelper;
import com.prirara.module.ads.keep.AdvCardConfig;
import com.prirara.module.ads.keep.Complain;
import com.prirara.module.ads.tools.ClickUtils;
import com.prirara.module.kit.tools.SystemKit;
import com.meldabex.adv.help.entity.AdvData;

/**
 * Base for cards whose content is one view made by the ad network (banner, express, web view):
 * the card shows that view and has no complaint icon nor flash animation of its own.
 */
public abstract class AdViewHolder extends AdvCardViewHolder {

    public AdViewHolder(View itemView, AdvData data, AdvCardConfig config) {
        super(itemView, data, config);
    }

    @Override
    public void addClickListener(View.OnClickListener listener) {
        this.onClickListener = listener;
    }

    /**
     * Like NativeViewHolder.executeClick: the click is bound and carried out now, or after unlock
     * while the keyguard is locked.
     */
    @Override
    public void executeClick() {
        if (data != null && !ClickUtils.isFastDoubleClick()) {
            removeClickCallback = true;
            View clickView = AdvTagHelper.isSpecialAd(data) ? getClickView() : advCardLayout;
            ScreenLockAdHelper.Companion.getInstance().bind(data, advCardLayout, clickView);
            if (!SystemKit.isKeyguardLocked(mContext)) {
                ScreenLockAdHelper.Companion.getInstance().showAd(mContext);
            }
        }
    }

    @Override
    public void addReportListener(Complain.ComplainListener listener) {
    }

    @Override
    public void startFlashAnimator() {
    }
}
