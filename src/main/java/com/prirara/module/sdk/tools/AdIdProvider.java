package com.prirara.module.sdk.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import com.meldabex.adv.help.init.MagicSdk;

/**
 * Device ids sent with the reports.
 */
public final class AdIdProvider {

    private AdIdProvider() {
    }

    /**
     * The advertising id the host app gives (AdvProvider), "" when none.
     */
    public static String getGaid() {
        String gaid = MagicSdk.getInstance().getGaid();
        return gaid != null ? gaid : "";
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        try {
            Context context = MagicSdk.getAppContext();
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id != null ? id : "";
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * The IMEI is not readable by apps (Android 10+, or without READ_PHONE_STATE): "".
     */
    public static String getImei() {
        return "";
    }

    public static int getCpuCount() {
        return Runtime.getRuntime().availableProcessors();
    }
}
