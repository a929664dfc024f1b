package com.ralrobex.boost.file.util;

import android.content.Context;
import android.text.TextUtils;

import com.ralrobex.boost.file.app.ChannelIdReader;
import com.ralrobex.boost.file.base.prefs.PrefsHelper;

import java.lang.reflect.Method;

/**
 * Device identifiers the requests carry: the advertising id (GAID, cached under "key_gaid"),
 * the channel id and the app's device id.
 */
public final class ConfigManager {

    static final String KEY_GAID = "key_gaid";

    private ConfigManager() {
    }

    /**
     * Fetches the advertising id off the main thread and caches it. Without Google Play services
     * on the device nothing is cached and {@link #getGaid(Context)} stays "".
     */
    public static void initConfig(final Context context) {
        if (!TextUtils.isEmpty(getGaid(context))) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String gaid = fetchGaid(appContext);
                if (!TextUtils.isEmpty(gaid)) {
                    PrefsHelper.putString(KEY_GAID, gaid);
                }
            }
        }, "gaid").start();
    }

    private static String fetchGaid(Context context) {
        try {
            Class<?> client = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            Method getInfo = client.getMethod("getAdvertisingIdInfo", Context.class);
            Object info = getInfo.invoke(null, context);
            Object id = info == null ? null : info.getClass().getMethod("getId").invoke(info);
            return id == null ? "" : id.toString();
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getGaid(Context context) {
        return PrefsHelper.getString2(KEY_GAID, "");
    }

    public static String getChannel() {
        Context context = com.ralrobex.boost.file.app.App.getAppContext();
        return context == null ? "" : String.valueOf(ChannelIdReader.getCid(context));
    }

    public static String getUuid(Context context) {
        return DeviceUtils.getDeviceId(context);
    }
}
