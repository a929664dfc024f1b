package com.prirara.module.sdk.sdk.ad;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.meldabex.adv.help.init.MagicSdk;
import com.prirara.module.sdk.sdk.entity.AdChannel;
import com.prirara.module.sdk.sdk.entity.AdGroup;
import com.prirara.module.sdk.tools.BrowserUtils;
import com.prirara.module.sdk.tools.DeviceUtils;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The app-side state the ad requests carry: request headers, the direct ads whose app is already
 * installed and the direct ads used per slot; and the store of the groups received.
 */
public class AppInfo {

    private static final Map<String, String> installed = new HashMap<>();

    private static final SparseArray<Set<String>> used = new SparseArray<>();

    public static Map<String, String> getHeaderInfo(Context context) {
        MagicSdk sdk = MagicSdk.getInstance();
        Map<String, String> headers = new HashMap<>();
        headers.put("APPINFO", nonNull(sdk.getMagicAppId()) + "|" + nonNull(sdk.getMagicAppKey()) + "|"
                + nonNull(CommonParams.getVersion(context)) + "|" + nonNull(sdk.getCid()) + "|"
                + DeviceUtils.getLanguage() + "|" + nonNull(sdk.getUniqueId()));
        return headers;
    }

    /**
     * Marks the group's direct ads whose app is installed, so they are neither shown nor asked
     * for again.
     */
    public static void attachAppInfo(AdGroup group) {
        Context context = MagicSdk.getAppContext();
        if (group == null || context == null) return;
        for (AdChannel channel : group.channels) {
            if (channel != null && BrowserUtils.isInstalled(context, channel.getPackageName())) {
                markInstalled(channel.getPackageName(), channel.getKey());
            }
        }
    }

    public static synchronized void markInstalled(String pkg, String key) {
        if (TextUtils.isEmpty(pkg)) return;
        installed.put(pkg, key);
    }

    public static synchronized void markUsed(int mid, String key) {
        if (TextUtils.isEmpty(key)) return;
        Set<String> keys = used.get(mid);
        if (keys == null) {
            keys = new LinkedHashSet<>();
            used.put(mid, keys);
        }
        keys.add(key);
    }

    /**
     * Installed packages, comma separated (sent with the next group request).
     */
    public static synchronized String getInstalled() {
        return TextUtils.join(",", installed.keySet());
    }

    public static synchronized String getUsed(int mid) {
        Set<String> keys = used.get(mid);
        return keys != null ? TextUtils.join(",", keys) : "";
    }

    /**
     * Keeps the group as the current one of its slot.
     */
    public static void saveGroup(AdGroup group) {
        AdDispatcher.getInstance().putGroup(group);
    }

    private static String nonNull(String s) {
        return s != null ? s : "";
    }
}
