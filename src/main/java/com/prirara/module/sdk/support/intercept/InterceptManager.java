package com.prirara.module.sdk.support.intercept;

import android.content.Context;

import com.meldabex.adv.help.entity.AdvData;
import com.prirara.module.sdk.launch.LaunchType;
import com.prirara.module.sdk.sdk.entity.AdChannel;

import java.util.List;

/**
 * Intercept (install-attribution) ads. Their server and protocol are not known, so nothing is
 * pulled, preloaded or reported: every entry answers with no work.
 */
public final class InterceptManager {

    private static final InterceptManager INSTANCE = new InterceptManager();

    private InterceptManager() {
    }

    public static InterceptManager getInstance() {
        return INSTANCE;
    }

    public void loadAd(Context context, String pkg, int type) {
    }

    public void loadAd(Context context, int mid, List<AdChannel> channels) {
    }

    public void preloadAd(Context context, AdvData data, LaunchType type) {
    }

    public void pullPads(Context context) {
    }

    public void onAdShown(Context context, List<AdvData> list) {
    }
}
