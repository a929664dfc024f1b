/*
 * Holds IAdvView, which combines callbacks, holder access and native data display with a flash
 * animation, background styling and an active-state query. Every card the factories return has
 * this type.
 */
package com.prirara.module.ads.keep;

import com.prirara.module.ads.intf.IAdCallback;
import com.prirara.module.ads.intf.IBaseHolder;
import com.prirara.module.sdk.keep.INativeAction;

public class IContract {
    /***********************************************************
     * IAdvView
     */
    public interface IAdvView<K, V> extends IAdCallback, IBaseHolder<K, V>, INativeAction.INativeDataDisplay {
        /**
         * 开始流光条动画
         */
        void startFlashAnimator();

        /**
         * 设置卡片背景
         */
        void setItemBackground(int type, int color, float cornerRadius);

        /**
         * 广告是否处于主动状态
         */
        boolean isActiveAd();
    }
}
