/*
 * Resolves the base addresses of the ad, log, event, package and other services. Each address
 * comes from a named key, with a built-in default when the lookup yields null or empty. The asset
 * config is created once, when the class loads, from the application context supplied by MagicSdk.
 */
package com.prirara.module.sdk.sdk.ad;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.prirara.module.kit.ModuleKit;
import com.prirara.module.kit.tools.AssetsConfig;
import com.ralrobex.boost.file.base.prefs.HostSettings;
import com.meldabex.adv.help.init.MagicSdk;

public class HostConfig implements ModuleKit {

    @SuppressLint("StaticFieldLeak")
    private static AssetsConfig config;

    private static String uploadHost = "https://ul.devicecare.example/";

    static {
        // Runs in the static initializer, so the first use of the class reads the app context.
        config = new AssetsConfig(MagicSdk.getAppContext(), "mac.ini");
    }

    public static String getPkgHost() {
        // Each getter follows the same pattern: a null or empty result from readHost falls back to
        // that getter's default.
        String host = readHost("pkg_host");
        if (TextUtils.isEmpty(host)) return "https://pks.a.adplatform.example/";
        return host;
    }

    public static String getAdHost() {
        String host = readHost("a_host");
        if (TextUtils.isEmpty(host)) return "https://a.adplatform.example/";
        return host;
    }

    public static String getLogAdHost() {
        String host = readHost("la_host");
        if (TextUtils.isEmpty(host)) return "https://l.a.adplatform.example/";
        return host;
    }

    public static String getEventAdHost() {
        String host = readHost("ea_host");
        if (TextUtils.isEmpty(host)) return "https://e.a.adplatform.example/";
        return host;
    }

    public static String getWpHost() {
        String host = readHost("wp_host");
        if (TextUtils.isEmpty(host)) return "http://wp.globalapps.example/";
        return host;
    }

    public static String getCtkHost() {
        String host = readHost("ctk_host");
        if (TextUtils.isEmpty(host)) return "https://c.appsuite.example/";
        return host;
    }

    /**
     * The system property "host.<key>" when set, else the asset value: null if the asset config
     * was not created, and the empty string if the key is absent. Callers treat both as missing.
     */
    private static String readHost(String key) {
        return HostSettings.get(key, config != null ? config.getHost(key, "") : null);
    }
}
