package com.prirara.module.ads.card;

import android.content.Context;
import android.view.View;

import com.meldabex.adv.help.entity.AdvData;

/**
 * Holds a click on a standard ad made while the keyguard was locked, and carries it out when the
 * user unlocks (UserPresentReceiver) or at once when the card asks for it unlocked.
 */
public final class ScreenLockAdHelper {

    public static final Companion Companion = new Companion();

    private static final ScreenLockAdHelper INSTANCE = new ScreenLockAdHelper();

    private AdvData advData;
    private View container;
    private View clickView;

    private ScreenLockAdHelper() {
    }

    public static final class Companion {
        private Companion() {
        }

        public ScreenLockAdHelper getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Keeps the click to carry out later; a newer bind replaces an older one.
     */
    public synchronized void bind(AdvData data, View container, View clickView) {
        this.advData = data;
        this.container = container;
        this.clickView = clickView;
    }

    /**
     * Carries out the bound click once, then forgets it.
     */
    public void showAd(Context context) {
        AdvData data;
        View adContainer;
        View adClickView;
        synchronized (this) {
            data = advData;
            adContainer = container;
            adClickView = clickView;
            advData = null;
            container = null;
        }
        if (data != null) {
            AdvTagHelper.onAdClick(context, data, adContainer, adClickView);
        }
    }

    public synchronized View getClickView() {
        return clickView;
    }

    /**
     * Every click on an ad widget passes here, so the last clicked view is the click view.
     */
    public synchronized void onAdViewClick(View view) {
        this.clickView = view;
    }
}
