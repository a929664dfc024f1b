package com.prirara.module.sdk.keep;

import android.support.annotation.Keep;
import android.view.View;

import java.util.List;

public interface INativeAction {

    /**
     * The pid-based variants are for callers managing several slots, and INativeDataDisplay acts
     * on a single ad.
     */
    @Keep
    interface INativeAdDisplay {

        /**
         * 显示广告
         * @param pid
         */
        void showAd(int pid);

        /**
         * 销毁广告
         * @param pid
         */
        void destroyAd(int pid);
    }

    @Keep
    interface INativeSharedRegister {
        /**
         * Registers the native ad's main container view and its clickable views.
         *
         * @param view          view of the native ad's main container.
         * @param clickableView clickable view of the native ad's clickable native views.
         */
        void registerView(View view, List<View> clickableView);


        /**
         * Meant to pair with registerView for the same container view.
         */
        void unregisterView(View view);

    }

    @Keep
    interface INativeDataDisplay {

        /**
         * 显示广告
         */
        void showAd();

        /**
         * 销毁广告
         */
        void destroyAd();
    }
}
