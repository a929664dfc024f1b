package com.prirara.module.sdk.support.intercept;

import android.text.TextUtils;

/**
 * Click URL rules. Install referrers are not sent (that would claim installs the ad did not
 * bring), so package-click handling stays off.
 */
public final class ClickUrlUtils {

    private ClickUrlUtils() {
    }

    public static boolean isMarketUrl(String url) {
        if (TextUtils.isEmpty(url)) return false;
        return url.startsWith("market://") || url.contains("play.google.com/store/apps");
    }

    public static boolean isPkgClickEnabled() {
        return false;
    }

    public static void sendInstallReferrer(String pkg, String referrer, boolean delete) {
    }
}
