package com.prirara.module.sdk.sdk.ad;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.meldabex.adv.help.init.MagicSdk;
import com.prirara.module.sdk.tools.DeviceUtils;

/**
 * The query parameters every ad / stats request carries.
 */
public class CommonParams {

    public static String getVersion(Context context) {
        return MagicSdk.getVersionName(context);
    }

    public static String buildQuery(Context context) {
        MagicSdk sdk = MagicSdk.getInstance();
        Uri.Builder b = new Uri.Builder();
        b.appendQueryParameter("appid", nonNull(sdk.getMagicAppId()));
        b.appendQueryParameter("pkg", context.getPackageName());
        b.appendQueryParameter("ver", nonNull(getVersion(context)));
        b.appendQueryParameter("cid", nonNull(sdk.getCid()));
        b.appendQueryParameter("subcid", nonNull(sdk.getSubCid()));
        b.appendQueryParameter("lang", DeviceUtils.getLanguage());
        b.appendQueryParameter("area", DeviceUtils.getArea(context));
        b.appendQueryParameter("os", String.valueOf(Build.VERSION.SDK_INT));
        b.appendQueryParameter("gaid", nonNull(sdk.getGaid()));
        b.appendQueryParameter("consent", nonNull(sdk.getConsentStatus()));
        String query = b.build().getEncodedQuery();
        return query != null ? query : "";
    }

    private static String nonNull(String s) {
        return s != null ? s : "";
    }
}
