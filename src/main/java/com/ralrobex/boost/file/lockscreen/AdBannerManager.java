/*
 * Keeps one process-wide instance that loads a banner ad described by an AdvData entry and places
 * it into a MobileChargingSlideView once it has loaded. loadBanner tears down any previous banner,
 * inflates a fresh layout, starts the load and attaches a BannerListener holding that request's
 * context, ad data, slide view and callback. On success the listener calls showBanner; on failure
 * it tells the callback the ad sequence is finished. bannerView and mopubView are shared between
 * these steps, so showBanner relies on loadBanner having set them first.
 */
package com.ralrobex.boost.file.lockscreen;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.seltarix.lockscreen.controller.AppContext;
import com.seltarix.lockscreen.controller.DelayedTask;
import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.app.App;
import com.ralrobex.boost.file.util.FileSizeFormatter;
import com.meldabex.adv.help.entity.AdvData;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

/**
 *
 * 横幅广告处理类
 *
 */
public class AdBannerManager {

    private static Object lock = new Object();

    private static volatile AdBannerManager ins;

    private View bannerView;
    private MoPubView mopubView;

    private AdBannerManager() {
    }

    /**
     * Double-checked locking: the unlocked null check skips the monitor after the first creation,
     * and the second check inside it stops two threads that both saw null from each creating an
     * instance; ins is volatile so the published instance is visible to all threads.
     */
    public static AdBannerManager getInstance() {
        if (ins == null) {
            synchronized (lock) {
                if (ins == null) {
                    ins = new AdBannerManager();
                }
            }
        }
        return ins;
    }

    /**
     * Does nothing when context, ad data or slide view is null. The ad unit id comes from
     * advData.key. An exception during inflation or loading is swallowed, and the callback is not
     * told in that case.
     */
    public void loadBanner(Context context, AdvData advData, MobileChargingSlideView slideView, SmartLockAdController.AdSequenceCallback sequenceCallback) {
        if (context == null || advData == null || slideView == null) {
            return;
        }

        String adUnitId = advData.key;

        try {
            // The old banner's listener is cleared before destroy, so the destroyed view no longer
            // reports events into showBanner or the sequence callback.
            if (mopubView != null) {
                mopubView.setBannerAdListener(null);
                mopubView.destroy();
            }
            bannerView = View.inflate(context, R.layout.mopub_banner_layout, null);
            mopubView = (MoPubView) bannerView.findViewById(R.id.adview);
            mopubView.setAdUnitId(adUnitId);
            mopubView.loadAd();
            BannerListener bannerListener = new BannerListener(context, advData, slideView, sequenceCallback);
            mopubView.setBannerAdListener(bannerListener);
        } catch (Exception e) {
        }
    }


    /**
     * Reached from onBannerLoaded and works on the bannerView field, which holds whichever banner
     * loadBanner inflated most recently.
     */
    private void showBanner(Context context, AdvData advData, MobileChargingSlideView slideView) {
        if (context == null || advData == null || slideView == null) {
            return;
        }

        ((RelativeLayout.LayoutParams) slideView.getLayoutParams()).height = FileSizeFormatter.dpToPx(App.getAppContext(), 240);

        // Just before this, the slide view's height is set to 240 dp through its RelativeLayout
        // params, so it must sit inside a RelativeLayout; its previous children are then cleared.
        slideView.removeAllViews();

        // The banner is drawn at 80% size on both axes.
        bannerView.setScaleX(0.8f);
        bannerView.setScaleY(0.8f);

        // A view can have only one parent and adding it again would throw, so any parent still
        // holding the banner is emptied first.
        if (bannerView.getParent() != null) {
            ((ViewGroup) bannerView.getParent()).removeAllViews();
        }

        slideView.setSlideView(bannerView);
    }


    /**
     * Binds the arguments of one load request, so the result reaches the slide view and callback
     * that asked for it.
     */
    private class BannerListener implements MoPubView.BannerAdListener {

        private Context context;
        private AdvData adData;
        private MobileChargingSlideView slideView;
        private SmartLockAdController.AdSequenceCallback callback;

        public BannerListener(Context context, AdvData adData, MobileChargingSlideView slideView, SmartLockAdController.AdSequenceCallback callback) {
            this.context = context;
            this.adData = adData;
            this.slideView = slideView;
            this.callback = callback;
        }

        @Override
        public void onBannerLoaded(MoPubView banner) {
            showBanner(context, adData, slideView);
        }

        /**
         * A failed load only ends the sequence through the callback; nothing is added to the slide
         * view.
         */
        @Override
        public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
            if (callback != null) {
                callback.onAdFinished();
            }
        }

        @Override
        public void onBannerClicked(MoPubView banner) {
            AppContext.getInstance().applyConfig(new DelayedTask(400L) {
                @Override
                public void run() {
                }
            });
        }


        @Override
        public void onBannerExpanded(MoPubView banner) {

        }

        @Override
        public void onBannerCollapsed(MoPubView banner) {

        }
    }

}
