/*
 * Turns ad clicks, bid wins and impressions into outbound actions. handleAdClick launches the ad's
 * target according to its open type and then sends the click tracking URLs. reportWinUrl sends the
 * win notice URL, and trackImpressions sends each impression URL. All tracking ends in
 * sendTrackingRequest, which queues one GET per URL on the NetworkFactory instance for the
 * context. The class keeps no state of its own.
 */
package com.prirara.adx.action;

import android.content.Context;

import com.prirara.module.http.HttpHeader;
import com.prirara.module.http.HttpRequest;
import com.prirara.module.http.NetworkFactory;
import com.prirara.module.tabs.CustomTabsHelper;

import java.util.List;

public final class AdClickHandler {

    public static final void handleAdClick(Context context, AdData data) {
        Integer openType = data != null ? Integer.valueOf(data.getOpenType()) : null;

        // Type 1 goes to launchBrowser and type 2 to launchInnerBrowser. Type 3, any other value
        // and a null data all reach launchMarket. Reading data in the inner branches works because
        // openType is non-null only when data is non-null.
        if (openType == null || openType.intValue() != 1) {
            if (openType == null || openType.intValue() != 2) {
                if (openType == null || openType.intValue() != 3) {
                    CustomTabsHelper.INSTANCE.launchMarket(context, data != null ? data.getPackageName() : null, data != null ? data.getOpenUrl() : null);
                } else {
                    CustomTabsHelper.INSTANCE.launchMarket(context, data.getPackageName(), data.getOpenUrl());
                }
            } else {
                CustomTabsHelper.INSTANCE.launchInnerBrowser(context, data.getPackageName(), data.getOpenUrl());
            }
        } else {
            CustomTabsHelper.INSTANCE.launchBrowser(context, data.getPackageName(), data.getOpenUrl());
        }

        // Runs after whichever launch branch ran. With null data it sends nothing.
        trackClicks(context, data);  //上报点击
    }

    public static final void reportWinUrl(Context context, AdData data) {
        sendTrackingRequest(context, data != null ? data.getNotifyUrl() : null); //上报竞价
    }

    public static final void trackImpressions(Context context, AdData data) {
        if (data == null) return;

        List<String> trackers = data.getImpressionTrackers();

        if (trackers != null) {
            for (String it : trackers) {
                sendTrackingRequest(context, it);
            }
        }

    }


    private static final void trackClicks(Context context, AdData data) {
        if (data == null) return;

        List<String> trackers = data.getClickTrackers();

        if (trackers != null) {
            for (String it : trackers) {
                sendTrackingRequest(context, it);
            }
        }

    }

    private static final void sendTrackingRequest(Context context, String url) {
        // Null and empty URLs are skipped. Each request is tagged with its own URL and gets
        // headers built by RequestHelper for the context. The return value of addDataRequest is
        // not kept, and its second argument is null.
        if (url != null && url.length() > 0) {
            HttpRequest.Builder builder = new HttpRequest.Builder();
            builder.get()
                    .url(url)
                    .tag(url);

            HttpHeader headers = HttpHeader.Companion.of(RequestHelper.buildHeaders(context));
            builder.addHeader(headers);

            NetworkFactory.Companion
                    .getInstance(context)
                    .addDataRequest(builder.build(), null);
        }
    }
}
