/*
 * Maps ad request configs into AdvData items. buildAdvData copies the shared fields, then tries
 * the fill sources in a fixed order and returns the first that accepts the config. The order is a
 * NativeAdImpl listener, then parsed parameters, then a branch on sortOrder that picks the primary
 * channel, the secondary channel, a banner fallback or a plain native listener. Each successful
 * fill sets a unique id from deeplink, adid, mid, pid, sid and the current time, so two builds of
 * one config differ by timestamp. Configs that no source accepts yield null and are dropped from
 * lists.
 */
package com.prirara.module.sdk.sdk.ad;

import android.content.Context;
import android.text.TextUtils;

import com.prirara.module.sdk.ad.AdInfo;
import com.prirara.module.sdk.ad.NativeAdImpl;
import com.prirara.module.sdk.base.INativeAd;
import com.prirara.module.sdk.bean.AdRequestConfig;
import com.prirara.module.sdk.sdk.entity.AdChannel;
import com.prirara.module.sdk.sdk.entity.AdExt;
import com.prirara.module.sdk.support.data.AdSourceUtilsKt;
import com.prirara.module.sdk.tools.NumberUtils;
import com.meldabex.adv.help.entity.AdvData;

import java.util.ArrayList;
import java.util.List;

public class AdvDataBuilder {

    private static final String TAG = AdvDataBuilder.class.getSimpleName();

    /**
     * Keeps the order of configs and skips entries that yield null, so the result can be shorter
     * than configs or empty; a null configs list throws when iterated.
     */
    public static List<AdvData> buildAdvDataList(Context context, int mid, List<AdRequestConfig> configs) {
        List<AdvData> advDataList = new ArrayList<>();
        for (AdRequestConfig config : configs) {
            AdvData data = buildAdvData(mid, config);
            if (data != null) {
                advDataList.add(data);
            }
        }
        return advDataList;
    }

    /**
     * 根据一级的广告信息，构建二级的广告item
     *
     * @param mid     module id
     * @param config  广告元数据信息
     */
    public static AdvData buildAdvData(int mid, final AdRequestConfig config) {
        // A null config, or an ad type of zero or less, returns null before any other field is
        // read.
        boolean valid = true;
        if (config == null || config.getAdType() <= 0) {
            valid = false;
        }

        if (!valid) {
            return null;
        }

        AdvData data = new AdvData();
        data.pid = config.getAdType();
        data.mid = mid;
        data.p1 = config.getAdTitle();
        data.p2 = config.getAdDescription();
        data.tp = config.getPosition();
        data.sid = config.getSortOrder();
        data.adType = config.getExpireTime();
        data.tg = config.getFailCount();
        data.mp = config.getClickCount();
        data.drag = config.getWeight();
        data.full = config.getShowCount();
        data.backupSid = config.flag;
        data.backup = config.priority;
        data.banner = config.banner;
        data.background = config.background;
        // isFloating is true only when retryCount is exactly 1.
        data.isFloating = (config.getRetryCount() == 1);
        data.setSource(config.getSource());

        // Order matters: a NativeAdImpl listener wins over parameters, and both win over the
        // sortOrder branch, so a config with both a NativeAdImpl listener and parameters is filled
        // from the listener.
        if (fillFromRealTimeAd(data, config))   // 填充实时广告
            return data;
        if (fillFromEntity(data, config))   // 填充解析后的广告
            return data;
        // sortOrder picks the source: 0 or 2 use primaryAd, 100 uses secondaryAd, a banner type
        // uses primaryAd with a fallback, and anything else needs a listener; for example,
        // sortOrder 100 with no secondaryAd returns null.
        if (config.getSortOrder() == 0
                || config.getSortOrder() == 2) {

            if (fillFromAdGroup(data, config))   // 填充直投广告信息
                return data;
        } else if (config.getSortOrder() == 100) {
            if (fillFromDirectEntity(data, config)) // 填充直接展示的广告
                return data;
        } else {
            // When primaryAd is null a banner config still yields data, with adid set to the
            // sortOrder as text and key set to the deeplink, so this branch never returns null.
            if (AdSourceUtilsKt.isBannerAdType(config.getSortOrder())) {
               if (fillFromAdGroup(data, config)) // 填充直投广告信息
                   return data;
               data.adid = String.valueOf(config.getSortOrder());
               data.key = config.getDeeplink();
               return data;
            } else {
                if (fillFromNativeAd(data, config)) // 填充原生广告
                    return data;
            }
        }
        return null;
    }

    /**
     * Only a listener that is a NativeAdImpl qualifies; its AdInfo supplies the text, link and
     * tracking fields, and numeric fields are parsed from text with 0 as the fallback.
     */
    private static boolean fillFromRealTimeAd(AdvData data, AdRequestConfig config) {

        INativeAd.INativeAdData listener = config.getListener();
        if (listener instanceof NativeAdImpl) {
            NativeAdImpl impl = (NativeAdImpl) listener;
            AdInfo info = impl.getAdInfo();

            data.hasRealTime = true;
            // An empty extra-one value falls back to the sid as text, so sid 7 gives adid "7".
            data.adid = TextUtils.isEmpty(info.getExtraOne()) ? String.valueOf(data.sid) : info.getExtraOne();
            data.title = info.getTitle();
            data.des = info.getDescription();
            data.pkg = info.getPackageName();
            data.size = info.getSize();
            data.starLevel = NumberUtils.clamp(NumberUtils.parseFloat(info.getScene(), 0.0F),
                    NumberUtils.parseFloat(info.getSceneMax(), 0.0F), 5.0F);
            data.icon = info.getIconUrl();
            data.creatives = info.getCreatives();
            data.openType = NumberUtils.parseInt(info.getOpenType(), 0);
            data.openUrl = info.getOpenUrl();
            data.parserType = NumberUtils.parseInt(info.getPType(), 0);
            data.btnName = info.getBtnName();
            data.btnDesc = info.getBtnDesc();
            data.c2 = info.getExtraTwo();
            data.c3 = info.getExtraThree();
            data.impr = info.getImpressionUrl();
            data.impr2 = info.getImpressionUrl2();
            data.key = impl.key;
            data.format = NumberUtils.parseInt(info.getFormat(), 0);
            // The listener is stored on data alongside the copied fields.
            data.setNativeAd(listener);
            data.setUniqueId(config.getDeeplink() + "-" + data.adid + "-" + data.mid + "-" + data.pid + "-" + data.sid + "-" + System.currentTimeMillis());
            return true;
        }
        return false;
    }

    /**
     * Any non-null parameters object qualifies; only title, description, button name and creatives
     * are copied, with adid taken from the sid.
     */
    private static boolean fillFromEntity(AdvData data, AdRequestConfig config) {
        if (config.parameters != null) {
            AdExt adExt = config.parameters;
            data.adid = String.valueOf(data.sid);
            data.title = adExt.title;
            data.des = adExt.description;
            data.btnName = adExt.btnName;
            data.creatives = adExt.creatives;
            data.setUniqueId(config.getDeeplink() + "-" + data.adid + "-" + data.mid + "-" + data.pid + "-" + data.sid + "-" + System.currentTimeMillis());
            return true;
        }
        return false;
    }

    /**
     * The unique id is built before fillFromStraight runs, so it holds the adid data has at this
     * point rather than the channel's. It is set even when primaryAd is null and false is
     * returned.
     */
    private static boolean fillFromAdGroup(AdvData data, AdRequestConfig config) {
        data.setUniqueId(config.getDeeplink() + "-" + data.adid + "-" + data.mid + "-" + data.pid + "-" + data.sid + "-" + System.currentTimeMillis());
        return fillFromStraight(data, config.getSortOrder(), config.primaryAd);
    }

    /**
     * Marks hasStraightOff and copies the channel fields, including click callback, market URL and
     * impression data. It sets no unique id, so callers handle that step.
     */
    public static boolean fillFromStraight(AdvData data, int type, AdChannel channel) {
        if (channel != null) {
            data.hasStraightOff = true;
            data.adid = channel.getAdId();
            data.adid2 = channel.getAdId2();
            data.title = channel.getTitle();
            data.des = channel.getDescription();
            data.starLevel = NumberUtils.parseFloat(channel.getStarLevel(), 0.0F);
            data.icon = channel.getIconUrl();
            data.creatives = channel.getCreatives();
            data.openUrl = channel.getOpenUrl();
            data.openUrl2 = channel.getOpenUrl2();
            data.openType = channel.getOpenType();
            data.pkg = channel.getPkg();
            data.c1 = channel.getC1();
            data.c2 = channel.getC2();
            data.c3 = channel.getC3();
            data.btnDesc = channel.getBtnDesc();
            data.btnName = channel.getBtnName();
            data.size = channel.getSize();
            data.installs = channel.getInstalls();
            data.isCache = channel.isCache();
            data.parserType = channel.getParserType();
            data.click_callback = channel.getClickCallback();
            data.market_url = channel.getMarketUrl();
            data.ctit = channel.getCtit();
            data.impr = channel.getImpr();
            return true;
        }
        return false;
    }

    /**
     * Like fillFromStraight but reads secondaryAd and also copies fbprUrl. It does not set
     * hasStraightOff, the cache flag, parser type or tracking fields, and it sets its own unique
     * id.
     */
    private static boolean fillFromDirectEntity(AdvData data, AdRequestConfig config) {
        AdChannel channel = config.secondaryAd;
        if (channel != null) {
            data.adid = channel.getAdId();
            data.adid2 = channel.getAdId2();
            data.title = channel.getTitle();
            data.des = channel.getDescription();
            data.starLevel = NumberUtils.parseFloat(channel.getStarLevel(), 0.0F);
            data.icon = channel.getIconUrl();
            data.creatives = channel.getCreatives();
            data.openUrl = channel.getOpenUrl();
            data.openUrl2 = channel.getOpenUrl2();
            data.fbprUrl = channel.fbprUrl;
            data.openType = channel.getOpenType();
            data.pkg = channel.getPkg();
            data.c1 = channel.getC1();
            data.c2 = channel.getC2();
            data.c3 = channel.getC3();
            data.btnDesc = channel.getBtnDesc();
            data.btnName = channel.getBtnName();
            data.size = channel.getSize();
            data.installs = channel.getInstalls();
            data.setUniqueId(config.getDeeplink() + "-" + data.adid + "-" + data.mid + "-" + data.pid + "-" + data.sid + "-" + System.currentTimeMillis());
            return true;
        }
        return false;
    }

    /**
     * Any non-null listener qualifies. adid is set to the sid before convert runs, and the unique
     * id is built after convert from the adid present at that point.
     */
    private static boolean fillFromNativeAd(final AdvData data, final AdRequestConfig config) {

        INativeAd.INativeAdData listener = config.getListener();
        if (listener != null) {
            data.setNativeAd(listener);
            data.adid = String.valueOf(data.sid);
            listener.convert(data);
            // The click value comes from the config, looked up by sid.
            data.click = config.findClickBySid(data.sid);

            data.setUniqueId(config.getDeeplink() + "-" + data.adid + "-" + data.mid + "-" + data.pid + "-" + data.sid + "-" + System.currentTimeMillis());
            return true;
        }
        return false;
    }
}
