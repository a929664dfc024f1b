package com.meldabex.adv.help;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import com.prirara.module.kit.base.WeakHandler;
import com.prirara.module.kit.tools.NetworkUtils;
import com.prirara.module.sdk.base.BaseHandlerKit;
import com.prirara.module.sdk.bean.AdRequestConfig;
import com.prirara.module.sdk.request.VolleyHandler;
import com.prirara.module.sdk.launch.AdClickHandler;
import com.prirara.module.sdk.launch.ComponentLauncher;
import com.prirara.module.sdk.launch.PackageRefHandler;
import com.prirara.module.sdk.report.action.AdReportHelper;
import com.prirara.module.sdk.sdk.ad.AbstractAdReporter;
import com.prirara.module.sdk.sdk.ad.AdDispatcher;
import com.prirara.module.sdk.sdk.ad.AdGroupChecks;
import com.prirara.module.sdk.sdk.ad.AdvDataBuilder;
import com.prirara.module.sdk.sdk.ad.AdvResponse;
import com.prirara.module.sdk.sdk.ad.AppInfo;
import com.prirara.module.sdk.sdk.advconfig.AdvConfigManager;
import com.prirara.module.sdk.sdk.entity.AdChannel;
import com.prirara.module.sdk.sdk.entity.AdGroup;
import com.prirara.module.sdk.sdk.entity.Source;
import com.prirara.module.sdk.support.data.AdSourceUtilsKt;
import com.prirara.module.sdk.support.data.NativeAdDispatcher;
import com.prirara.module.sdk.support.intercept.InterceptManager;
import com.prirara.module.sdk.support.mopub.UserDataReporter;
import com.prirara.module.sdk.tools.BrowserUtils;
import com.prirara.module.sdk.tools.common.AdvCache;
import com.prirara.module.sdk.helper.AdDataUtils;
import com.meldabex.adv.help.entity.AdvData;
import com.meldabex.adv.help.eventbus.AdvEvent;
import com.meldabex.adv.help.init.MagicSdk;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Singleton that requests ad groups per sid, builds display lists from cached groups, and posts an
 * AdvEvent per sid when data is ready or the wait runs out. The sid is also used as the Message
 * what value on the handler.
 */
public class AdvDataHelper extends BaseHandlerKit {

    private static final String TAG = "AdvDataHelper";

    private static class InstanceHolder {
        public static final AdvDataHelper instance = new AdvDataHelper();
    }

    /**
     * Sids with a pending timeout. checkSource posts only while a sid is in this set, and
     * postAdvEvent removes it.
     */
    private final Set<Integer> scheduledSids = new HashSet<>();
    /**
     * Holds the latest start time per sid. Callbacks compare against it, so only the newest
     * request's response sends show requests and posts events.
     */
    private final SparseArray<Long> requestTimes = new SparseArray<>();

    private Context context = MagicSdk.getAppContext();
    private final AdDispatcher requestManager = AdDispatcher.getInstance();
    private AdvConfigManager advConfig = AdvConfigManager.getInstance();

    private final WeakHandler requestHandler = new WeakHandler(this, VolleyHandler.getMethod());
    private int spareMid = MagicSdk.getInstance().getSpareMid();

    public static AdvDataHelper getInstance() {
        return AdvDataHelper.InstanceHolder.instance;
    }

    private AdvDataHelper() {

    }

    /**
     * 开始请求广告位
     */
    public void beginRequestAdvGroup(final int sid) {
        // VIP users never start requests, timeouts or events.
        if (MagicSdk.getInstance().isVip()){
            return;
        }
        if (context == null) {
            return;
        }
        if (sid <= 0) {
            return;
        }
        final long beginTime = System.currentTimeMillis();
        // Overwrites any earlier start time, which makes responses to earlier requests for this
        // sid stale.
        requestTimes.put(sid, beginTime);
        // The timeout is armed before the request is posted, so an event still arrives if the
        // request never calls back.
        scheduleTimeout(sid);

        requestHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Throwables are swallowed here; the armed timeout then posts the event.
                    requestManager.requestAdGroup(context, new RequestCallback(context), sid, beginTime);
                } catch (Throwable ignored) {
                }
            }
        });
    }

    private void scheduleTimeout(int sid) {
        int timeout = advConfig.getTypeLimit(sid);
        scheduledSids.add(sid);
        // Only one timeout per sid: a repeat request cancels the earlier one. The delay is
        // getTypeLimit in seconds, e.g. 5 gives 5000 ms, and a limit of 0 fires at once.
        handler.removeMessages(sid);
        handler.sendMessageDelayed(handler.obtainMessage(sid), timeout * 1000);
    }

    /**
     * Never returns null. An empty list means VIP, a blocking rule, no network, an interval not
     * yet passed, or no cached group.
     */
    private synchronized List<AdRequestConfig> loadAdvList(Context context, int mid) {
        // 1.检查sid
        List<AdRequestConfig> result = new ArrayList<>();
        if (MagicSdk.getInstance().isVip()){
            return result;
        }
        if (advConfig.checkRule(context, mid) || !NetworkUtils.isNetworkAvailable(context)) {
            return result;
        }
        if (!AdSourceUtilsKt.isIntervalPassed(context, mid)) {
            return result;
        }
        AdGroup adGroup = requestManager.getAdGroup(mid);
        if (adGroup == null) {
            return result;
        }
        result = buildAdvList(context, mid, adGroup);

        return result;
    }

    private List<AdRequestConfig> buildAdvList(Context context, int mid, AdGroup data) {
        List<AdRequestConfig> source = data.getItems();
        int netWorkType = NetworkUtils.getNetWorkType(context);
        List<AdRequestConfig> result = new ArrayList<>();
        // Filters the given list in place. matchByKey then removes each channel it uses, so one
        // channel serves at most one item per build.
        List<AdChannel> groupList = filterUsableGroups(context, data.getGroups());

        // 垫广告
        List<AdRequestConfig> fillAdvConfigList = loadFallbackList();

        // loadFallbackList may start a spare-group request. It returns null while the spare group
        // is invalid, and then unfilled items get no pool match.
        boolean filled;

        for (AdRequestConfig advConfig : source) {

            // 展示次数为0
            if (advConfig.getCount() == 0) { continue; }

            // The page URL carries the group's time range as "begin-end", e.g. "1000-2000".
            advConfig.setPageUrl(data.getBeginTime()+"-"+data.getEndTime());

            filled = false;

            // ad group ad
            AdChannel group = advConfig.getPrimaryAd();
            // A usable primary channel wins outright and is sorted as ADV_SID_API (2). Source
            // matching and the fallback pool are skipped.
            if (isGroupUsable(context, group)) {
                applyGroup(mid, advConfig, group);
                advConfig.setSortOrder(AdvEnv.ADV_SID_API);
                result.add(advConfig);
                continue;
            }

            // 遍历sourceList去匹配对应group能转化为对应广告配置
            for (Source source1 : advConfig.getSources()){
                if (source1.isNetworkMatch(context, netWorkType) &&
                        AdSourceUtilsKt.isSourceValid(mid, source1) &&
                        AdSourceUtilsKt.canShowAd(context, mid, source1)){
                    if (source1.advExt != null) {
                        // A source that carries its own parameters is taken as it is.
                        advConfig.parameters = source1.advExt;
                        advConfig.setSortOrder(source1.getSid());
                        advConfig.setSource(source1);
                        result.add(advConfig);
                        filled = true;
                        break;
                    }

                    //如果是banner广告 直接使用source
                    if (AdSourceUtilsKt.isBannerAdType(source1.getSid())) {
                        // Banner sources are added directly but leave filled false, so the pool
                        // step still runs. For banners that step only sets flag and does not add
                        // the item a second time.
                        advConfig.setSortOrder(source1.getSid());
                        advConfig.setSource(source1);
                        advConfig.setDeeplink(source1.getKey());
                        result.add(advConfig);
                        break;
                    }else {
                        // Key matching is tried before source filling, and the first source that
                        // succeeds ends the loop.
                        if (matchByKey(mid, source1, advConfig, result, groupList) ||
                                matchBySource(context, mid, source1, advConfig, result)) {
                            filled = true;
                            break;
                        }
                    }
                }
            }

            if (!filled && fillAdvConfigList != null) {
                // When no pool entry fills the item, show requests for the pool are sent under
                // spareMid.
                if (!matchByPool(context, mid, advConfig, result, fillAdvConfigList)) {
                    // 发送展示请求
                    AdSourceUtilsKt.sendShowRequests(context, fillAdvConfigList, spareMid);
                }
            }
        }
        return result;
    }

    private boolean matchByKey(int mid, Source source, AdRequestConfig result, List<AdRequestConfig> resultList, List<AdChannel> groupList) {
        if (!TextUtils.isEmpty(source.getKey()) && !groupList.isEmpty()) {

            AdChannel found = null;
            for (AdChannel group : groupList) {
                if (TextUtils.equals(source.getKey(), group.getKey())) {
                    found = group;
                    break;
                }
            }

            if (found != null) {
                // Removed so the same channel is not applied to a second item in this build.
                groupList.remove(found);
                applyGroup(mid, result, found);
                result.setSortOrder(source.getSid());
                result.setSource(source);
                resultList.add(result);
                return true;
            }
        }
        return false;
    }

    private boolean matchBySource(Context context, int mid, Source source, AdRequestConfig result, List<AdRequestConfig> resultList) {
        if (NativeAdDispatcher.getInstance().tryFillAd(context, mid, source, result, resultList)) {
            result.setSortOrder(source.getSid());
            result.setExpireTime(source.adType);
            result.setSource(source);
            resultList.add(result);
            return true;
        }
        return false;
    }

    private boolean matchByPool(Context context, int mid, AdRequestConfig result, List<AdRequestConfig> resultList, List<AdRequestConfig> config) {
        for (AdRequestConfig item1 : config) {
            for (Source item2 : item1.getSources()) {
                // The first pool source that matches and fills wins. Non-banner items take its
                // sid, expiry, source and listener, with priority 1.
                if (AdSourceUtilsKt.hasMatchingSource(item2, result)) {
                    if (NativeAdDispatcher.getInstance().tryFillAd(context, mid, item2, item1, resultList)) {
                        //banner广告会使用缓冲池,所以不直接去填充到结果list中
                        if (AdSourceUtilsKt.isBannerAdType(result.getSortOrder())) {
                            result.flag = item2.getSid();
                        }else {
                            result.setSortOrder(item2.getSid());
                            result.setExpireTime(item2.adType);
                            result.setSource(item2);
                            result.setListener(item1.getListener());
                            result.priority = 1;
                            resultList.add(result);
                        }
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private List<AdChannel> filterUsableGroups(Context context, List<AdChannel> groups) {
        Iterator<AdChannel> iterator = groups.iterator();
        while (iterator.hasNext()) {
            AdChannel group = iterator.next();
            if (!isGroupUsable(context, group)) {
                iterator.remove();
            }
        }
        return groups;
    }

    private List<AdRequestConfig> loadFallbackList() {
        // 拉取垫广告
        if (AdSourceUtilsKt.shouldRequestSpare(context)) {
            // Each beginRequestAdvGroup call overwrites the stored start time for spareMid. When
            // both calls run, only the second request's response counts as current. A spareMid of
            // 0 or less is ignored there.
            beginRequestAdvGroup(spareMid);
        }
        List<AdRequestConfig> result = null;
        AdGroup spare = requestManager.getAdGroup(spareMid);
        if (AdGroupChecks.isInvalid(spare)) {
            // 主动拉取下垫广告
            beginRequestAdvGroup(spareMid);
        } else {
            result = spare.getItems();
        }
        return result;
    }

    private boolean isGroupUsable(Context context, AdChannel group) {
        if (group == null) {
            return false;
        }
        // An installed package is recorded and the channel dropped. A channel also needs a
        // non-empty click URL.
        if (BrowserUtils.isInstalled(context, group.getPackageName())) {
            AppInfo.markInstalled(group.getPackageName(), group.getKey());
            return false;
        }
        return !TextUtils.isEmpty(group.getClickUrl());
    }

    private void applyGroup(int mid, AdRequestConfig requestConfig, AdChannel adChannel) {
        requestConfig.setPrimaryAd(adChannel);
        // Without an image, the item is moved to the icon-only layout (11).
        if (AdvEnv.ADV_TP_ICON_ONLY != requestConfig.getPosition()
                && TextUtils.isEmpty(adChannel.getImageUrl())) {
            requestConfig.setPosition(AdvEnv.ADV_TP_ICON_ONLY);
        }
        AppInfo.markUsed(mid, adChannel.getKey());
    }

    public void checkSource(int sid) {
        // Posts only when the sid has a positive time limit, a pending timeout, and sources that
        // pass checkSources.
        if (advConfig.getTypeLimit(sid) > 0 &&
                scheduledSids.contains(sid) &&
                AdDataUtils.checkSources(context, sid)) {
            postAdvEvent(sid);
        }
    }

    private void postAdvEvent(int sid) {
        if (MagicSdk.getInstance().isVip()){
            return;
        }
        // Clearing the sid and its timeout turns later checkSource calls into no-ops until the
        // next request schedules it again.
        scheduledSids.remove(sid);
        handler.removeMessages(sid);
        de.greenrobot.event.EventBus.getDefault().post(new AdvEvent(sid));
        org.greenrobot.eventbus.EventBus.getDefault().post(new AdvEvent(sid));
    }

    @Deprecated
    public List<AdvData> getAdvData(int mid, List<AdvData> datas) {
        // Returns the input unchanged, possibly null, when there is no stored context or no list.
        if (context == null || datas == null) {
            return datas;
        }

        datas.addAll(AdvDataBuilder.buildAdvDataList(context, mid, loadAdvList(context, mid)));
        return datas;
    }

    public List<AdvData> getAdvData(Context context, int mid) {
        // The context argument is not used; the stored application context is. Returns null only
        // when that is missing.
        if (this.context != null) {
            return AdvDataBuilder.buildAdvDataList(this.context, mid, loadAdvList(this.context, mid));
        }
        return null;
    }

    /**
     * 点击广告位
     *
     * @param advData 广告位预实例
     */
    public static void openAdv(AdvData advData) {
        Context context = MagicSdk.getAppContext();
        if (context == null || advData == null) {
            return;
        }
        AdClickHandler.instance.handleClick(context, advData);
    }

    /**
     * 检查包名
     *
     * @param isPush 是否为推送点击
     */
    public static void checkPkName(String pkName, boolean isPush) {
        Context context = MagicSdk.getAppContext();
        if (context == null) {
            return;
        }
        PackageRefHandler.getInstance().scheduleRefCheck(context, pkName, isPush);
        AdvCache.clearAdv(context, pkName);
    }

    public static void beginRequestIntercept() {
        Context context = MagicSdk.getAppContext();
        if (context == null) {
            return;
        }
        InterceptManager.getInstance().pullPads(context);
    }
    /**
     * 数据收集 - 请求
     *
     * @param context   上下文
     * @param entity    数据收集实体类
     * @param behaviour 用户点击行为
     */
    public void logSdkRequestAction(Context context, AdvData entity, String behaviour) {
        // The context argument is ignored in favour of the stored one.
        if (this.context != null && entity != null) {
            AdReportHelper.reportAdShow(this.context, entity, behaviour);
        }
    }

    /**
     * 数据收集 - 响应
     *
     * @param context      上下文
     * @param entity       数据收集实体类
     * @param responseCode 服务器响应码
     */
    public void logSdkResponseAction(Context context, AdvData entity, int responseCode) {
        if (this.context != null && entity != null) {
            AdReportHelper.reportAdShowResult(this.context, entity, responseCode);
        }
    }

    @Override
    public void handleMessage(Message message) {
        // The timeout fired, so the event is posted even if no data arrived.
        postAdvEvent(message.what);
    }

    private final class RequestCallback extends AbstractAdReporter {

        private Context appContext;

        RequestCallback(Context context) {
            super(context);
            appContext = context;
        }

        @Override
        public void onAdClicked(AdvResponse response, int mid, long requestTime) {
            super.onAdClicked(response, mid, requestTime);
            if (response != null && response.group != null) {
                AdGroup group = response.group.copy();
                // Groups with responseType 1 are not saved.
                if (response.responseType != 1) {
                    AppInfo.saveGroup(group);
                }
                List<AdRequestConfig> source = group.getItems();
                // Responses to a superseded request are still saved but send no show requests and
                // post no event.
                if (requestTime == requestTimes.get(mid)) {
                    AdSourceUtilsKt.sendShowRequests(appContext, source, mid);
                    // With a positive limit, the event waits for checkSource; otherwise it is
                    // posted now.
                    if (advConfig.getTypeLimit(mid) > 0) {
                        checkSource(mid);
                    } else {
                        postAdvEvent(mid);
                    }
                    InterceptManager.getInstance().loadAd(appContext, mid, group.channels);
                }
                if (source != null && source.size() > 0) {
                    // Only the first item's background is passed on.
                    AdRequestConfig adv = source.get(0);
                    if (adv != null && adv.background != null) {
                        ComponentLauncher.instance.startIntentServiceWithData(appContext,"com.prirara.module.sdk.ACTION_BANNER",adv.background);
                    }
                }
                //圈选用户群
                UserDataReporter.Companion.getLazyInstance().matchUserData(appContext);
            } else {
                // An empty response posts the event at once, so listeners are not held until the
                // timeout.
                postAdvEvent(mid);
            }
        }

        @Override
        public void onAdImpressed(AdvResponse response, int mid, long requestTime) {
            super.onAdImpressed(response, mid, requestTime);
            if (response != null && response.group != null) {
                AdGroup group = response.group.copy();
                AppInfo.saveGroup(group);
                if (requestTime == requestTimes.get(mid)) {
                    AdSourceUtilsKt.sendShowRequests(appContext, group.getItems(), mid);
                    if (advConfig.getTypeLimit(mid) > 0) {
                        checkSource(mid);
                    } else {
                        postAdvEvent(mid);
                    }
                }
            } else {
                postAdvEvent(mid);
            }
        }

        @Override
        public void onAdFailed(int mid, long requestTime, int responseCode) {
            super.onAdFailed(mid, requestTime, responseCode);
            // A failure of the newest request posts immediately.
            if (requestTime == requestTimes.get(mid)) {
                postAdvEvent(mid);
            }
        }
    }
}
