/*
 * Helpers for the admob ad module. They turn NativeAd image URIs into strings, using "" for
 * anything missing, and test an AdvData's sid. getAdIdFromAd walks an ad's internal fields to get
 * its raw response text and hands it to parseTrackingId, which reads an id from the JSON; both
 * turn any exception into "". The last two methods build the layout parameters and rounded
 * background for ad cards, with sizes converted through AppKit.dp2px.
 */
package com.prirara.module.admob;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.formats.NativeAd;
import com.prirara.module.kit.tools.AppKit;
import com.meldabex.adv.help.entity.AdvData;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class NativeAdUtilsKt {

    /**
     * A null image or a null URI both give "", so callers such as the listener never receive null.
     */
    public static final String getImageUrl(final NativeAd.Image image) {
        String url;
        if(image != null) {
            Uri uri = image.getUri();
            if(uri != null) {
                url = uri.toString();
                return url == null?"":url;
            }
        }

        url = null;
        return url == null?"":url;
    }

    /**
     * Only the first image is used; a null or empty list makes firstOrNull yield null and the
     * result "".
     */
    public static final String getFirstImageUrl(final List<? extends NativeAd.Image> images) {
        String url;
        if(images != null) {
            NativeAd.Image first = (NativeAd.Image)kotlin.collections.CollectionsKt.firstOrNull(images);
            if(first != null) {
                Uri uri = first.getUri();
                if(uri != null) {
                    url = uri.toString();
                    return url == null?"":url;
                }
            }
        }

        url = null;
        return url == null?"":url;
    }

    public static final boolean isSid3(final AdvData data) {
        // A null data gives false instead of throwing.
        return data != null && data.sid == 3;
    }

    public static final boolean isSupported() {
        return true;
    }

    /**
     * Reads the ad's raw response through the SDK's internal fields and extracts the "id" query parameter
     * of its first click action; returns "" on any failure.
     */
    public static final String getAdIdFromAd(NativeAd ad) {
        // Each hop depends on the SDK's internal field names. A renamed field, or a null value at
        // any hop (which makes getClass throw), lands in the catch and yields "".
        try {
            if(ad == null) return "";
            Field field = ad.getClass().getDeclaredField("zzbhg");
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(field, "field");
            field.setAccessible(true);
            Object delegate = field.get(ad);
            field = delegate.getClass().getDeclaredField("zzahn");
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(field, "field");
            field.setAccessible(true);
            Object nestedAd = field.get(delegate);
            field = nestedAd.getClass().getDeclaredField("l");
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(field, "field");
            field.setAccessible(true);
            Object adData = field.get(nestedAd);
            field = adData.getClass().getDeclaredField("g");
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(field, "field");
            field.setAccessible(true);
            Object rawJson = field.get(adData);
            String strAd = rawJson.toString();
            return parseTrackingId(strAd);
        } catch (Throwable e) {
            return "";
        }
    }

    private static final String parseTrackingId(String strAd) {
        try {
            // The path is tracking_urls_and_actions, then click_actions[0], then url. A missing
            // key or empty array throws JSONException, which yields "". A click URL ending in
            // ?id=abc&x=1 gives "abc". A URL without id makes getQueryParameter return null, and
            // the check then throws, which also yields "".
            JSONObject json = new JSONObject(strAd);
            JSONObject trackingJson = json.getJSONObject("tracking_urls_and_actions");
            JSONArray clickActions = trackingJson.getJSONArray("click_actions");
            JSONObject firstAction = clickActions.getJSONObject(0);
            String gUrl = firstAction.optString("url");
            Uri gUri = Uri.parse(gUrl);
            String id = gUri.getQueryParameter("id");
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(id, "Uri.parse(openUrl).getQueryParameter(\"id\")");
            return id;
        } catch (Throwable e) {
            return "";
        }
    }

    public static final FrameLayout.LayoutParams createAdLayoutParams() {
        // The card is 300 dp wide, converted to pixels, and as tall as its content, centered in
        // its FrameLayout parent.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(0, 0);
        layoutParams.width = AppKit.dp2px(300.0F);
        layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        return layoutParams;
    }

    public static final void applyCardBackground(View view, int background, int strokeColor, float radius) {
        // An existing GradientDrawable background is restyled in place; any other background is
        // replaced by a new one. Both paths use a 1 dp stroke and a radius given in dp.
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(view, "receiver$0");
        Drawable drawable = view.getBackground();
        if(drawable != null && drawable instanceof GradientDrawable) {
            GradientDrawable bgDrawable = (GradientDrawable)drawable;
            // mutate gives this view its own drawable state, so the color and stroke changes don't
            // reach other views that share the same drawable.
            bgDrawable.mutate();
            bgDrawable.setColor(background);
            bgDrawable.setStroke(AppKit.dp2px(1.0F), strokeColor);
            bgDrawable.setCornerRadius(AppKit.dp2px(radius));
        } else {
            GradientDrawable newDrawable = new GradientDrawable();
            newDrawable.setColor(background);
            newDrawable.setStroke(AppKit.dp2px(1.0F), strokeColor);
            newDrawable.setCornerRadius(AppKit.dp2px(radius));
            view.setBackgroundDrawable(newDrawable);
        }

    }
}
