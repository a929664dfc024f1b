/*
 * Public facade of the ad module. sdkInitialize starts MagicSdk with an ad provider, and the
 * static methods build ad card views or forward requests to MagicSdk. Card methods either fetch
 * data for a slot id or take given data, then call card.AdvCardFactory directly or go through this
 * package's AdvCardFactory. The direct calls swallow any Throwable and return null.
 */
package com.prirara.module.ads.keep;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.prirara.module.ads.keep.IContract.IAdvView;
import com.prirara.module.ads.tools.UserPresentReceiver;
import com.prirara.module.kit.ModuleKit;
import com.prirara.module.sdk.AdListener;
import com.prirara.module.sdk.keep.AdBuildInfo;
import com.meldabex.adv.help.AdvDataHelper;
import com.meldabex.adv.help.entity.AdvData;
import com.meldabex.adv.help.init.AdvProvider;
import com.meldabex.adv.help.init.MagicSdk;

import java.util.List;

public class MagicAds implements ModuleKit {

    /**
     * Singleton.
     */
    public static MagicAds getInstance() {
        // Holder-class idiom: INSTANCE is built on the first call, and the JVM's class
        // initialization makes this thread-safe without locks.
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final MagicAds INSTANCE = new MagicAds();
    }

    private MagicAds() {

    }

    /**
     * 建议在Application#onCreate()中初始化
     *
     * @param context  context
     * @param provider 广告供应商
     */
    public void sdkInitialize(Application context, AdvProvider provider) {
        // Both arguments are required; a null fails fast with IllegalArgumentException before
        // MagicSdk is touched.
        if (context == null || provider == null) {
            throw new IllegalArgumentException("context and provider can not be null, please init MagicSdk in your application#onCreate");
        }
        MagicSdk sdk = MagicSdk.getInstance();
        // A new UserPresentReceiver is created on every call, so two calls hand MagicSdk two
        // different receivers.
        sdk.sdkInitialize(context, provider, new UserPresentReceiver());

    }

    /**
     * old ad views.
     */
    public static IAdvView<AdvData, AdvCardConfig> getAdCardView(int mid, AdvCardConfig advCardConfig, int layoutId) {
        try {
            // Uses the application context held by MagicSdk instead of a caller's context, and
            // only the first data entry; a null or empty list gives null.
            List<AdvData> advDatas = AdvDataHelper.getInstance().getAdvData(MagicSdk.getAppContext(), mid);
            if (advDatas != null && advDatas.size() > 0) {
                return com.prirara.module.ads.card.AdvCardFactory.createCardView(MagicSdk.getAppContext(), advDatas.get(0), advCardConfig, layoutId);
            }
        } catch (Throwable throwable) {
        }
        return null;
    }

    public static IAdvView<AdvData, AdvCardConfig> getAdCardView(Context context, AdvData advData, AdvCardConfig advConfig, int layoutId) {
        try {
            // Unlike this package's AdvCardFactory, these catch blocks print nothing, so a failed
            // creation appears only as a null result.
            return com.prirara.module.ads.card.AdvCardFactory.createCardView(context, advData, advConfig, layoutId);
        } catch (Throwable throwable) {
        }
        return null;
    }

    /**
     * 推荐使用当前方法
     *
     * @param context  Context
     * @param id       广告位
     * @param advConfig 广告配置
     * @return 当前广告的View接口集合，用户也可参考该方法，完成自己的定制逻辑
     */
    public static List<IAdvView<AdvData, AdvCardConfig>> getAdCardViews(Context context, int id, AdvCardConfig advConfig, int layoutId) {
        // Builds one card per data entry by layout id; see AdvCardFactory.getAdCardViews for how
        // failures are handled.
        return AdvCardFactory.getAdCardViews(context, id, advConfig, layoutId);
    }

    public static IAdvView<AdvData, AdvCardConfig> getAdCardView(Context context, AdvData advData, AdvCardType cardType, AdvCardConfig advConfig) {
        try {
            return com.prirara.module.ads.card.AdvCardFactory.createCard(context, advData, cardType, advConfig);
        } catch (Throwable throwable) {
        }
        return null;
    }

    /**
     * 此方法开放以后请使用{@link MagicAds#getAdCardView(Context, AdvData, AdvCardConfig, int layoutId)},{@link MagicAds#getAdCardView(int, AdvCardConfig, int)}
     *
     * @param cardType {@link AdvCardType},定制样式，我们有定义的。当然，你也可以自行扩展
     */
    public static IAdvView<AdvData, AdvCardConfig> getAdCardView(Context context, int adMid, AdvCardType cardType, AdvCardConfig advConfig) {
        // Builds a single card by type through the deprecated factory method, using the first data
        // entry.
        return AdvCardFactory.getAdCardView(context, adMid, cardType, advConfig);
    }

    /**
     * 此方法开放以后请使用{@link MagicAds#getAdCardViews(Context, int, AdvCardConfig, int)}
     *
     * @param cardType {@link AdvCardType},定制样式，我们有定义的。当然，你也可以自行扩展
     */
    public static List<IAdvView<AdvData, AdvCardConfig>> getAdCardViews(Context context, int adMid, AdvCardType cardType, AdvCardConfig advConfig) {
        // Type-based list variant; a failing entry is skipped instead of failing the whole call.
        return AdvCardFactory.getAdvCardViewsByMid(context, adMid, cardType, advConfig);
    }

    /**
     * @param activity 上下文
     * @param ad       广告信息
     * @param listener 广告监听
     */
    public static void beginRequestChinaAd(Activity activity, AdBuildInfo ad, AdListener listener) {
        MagicSdk.beginRequestChinaAd(activity, ad, listener);
    }

    /**
     * @param mId mId
     */
    public static void removeContextHolder(int mId) {
        MagicSdk.removeContextHolder(mId);
    }
}
