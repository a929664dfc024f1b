package com.prirara.module.ads.card;

import android.content.Context;
import android.view.View;

import com.prirara.module.ads.R;
import com.prirara.module.ads.tools.ViewHolder;
import com.prirara.module.kit.ModuleKit;
import com.prirara.module.kit.tools.SystemKit;
import com.meldabex.adv.help.AdvDataHelper;
import com.meldabex.adv.help.entity.AdvData;

import java.util.List;

/**
 * 处理一些广告标签<br>
 */
public class AdvTagHelper implements ModuleKit {

    /**
     * 注册广告view：取出 view 上标记的 AdvData 并注册可点击的 view<br>
     *
     * @param adView         广告view
     * @param clickableViews 可点击的view
     */
    public static void registerAdView(View adView, List<View> clickableViews) {
        // Only a view tagged with an AdvData under tag_ads is registered. Any other tag, or no
        // tag, is ignored.
        Object tag = adView.getTag(R.id.tag_ads);
        if (tag instanceof AdvData) {
            AdvData advData = (AdvData) tag;
            advData.registerView(adView, clickableViews);
        }
    }

    /**
     * 非锁屏状态下，注销 view 上标记的广告 <br>
     *
     * @param parent
     */
    public static void handleAdView(View parent) {
        // While the keyguard is locked, nothing is unregistered.
        if (!SystemKit.isKeyguardLocked(parent.getContext())) {
            Object tag = parent.getTag(R.id.tag_ads);
            if (tag instanceof AdvData) {
                unregisterAdView(parent, ((AdvData) tag));
            }
        }
    }

    /**
     * 停止 view 上的 ViewExposureTracker 并注销广告<br>
     *
     * @param parent
     * @param advData
     */
    static void unregisterAdView(View parent, AdvData advData) {
        // If tag_view_tree is set, it must hold a ViewExposureTracker, or this cast throws.
        ViewExposureTracker tracker = (ViewExposureTracker) ViewHolder.getViewTag(parent, R.id.tag_view_tree);
        if (tracker != null) {
            tracker.unregister();
        }

        // The ad is unregistered even when no tracker was found.
        advData.unregisterView(parent);
    }

    /**
     * 广告点击：回调点击、上报点击并按需打开广告 <br>
     *
     * @param context  广告卡的上下文
     * @param advData 广告卡附属 的 广告原始数据类
     * @param clickView 需执行点击回调的 view
     */
    public static void onAdClick(Context context, AdvData advData, View clickView, View adView) {
        // 完成广告的点击回调
        advData.handleClick(clickView);

        // 上报点击
        AdvReporter.reportClickAsync(context, advData);

        // 开启外链跳转
        openAdvIfNeeded(advData);
    }

    /**
     * sid 为 0、2、100 或带实时数据的广告才需要自己打开 <br>
     *
     * @param advData
     */
    private static void openAdvIfNeeded(AdvData advData) {
        // sid 0, 2 and 100 are always opened here. Any other sid is opened only when hasRealTime
        // is set.
        int sid = advData.sid;
        if (sid != 0 && sid != 2 && sid != 100) {
            if (advData.hasRealTime) {
                AdvDataHelper.openAdv(advData);
            }
        } else {
            AdvDataHelper.openAdv(advData);
        }
    }

    /**
     * 绑定广告前预处理广告 View<br>
     *
     * @param advData
     * @param adView
     * @return 移除父布局后的广告view
     */
    static View bindAdView(AdvData advData, View adView) {
        // The order matters: the view is stored, registered, and only then detached from its
        // parent. The detached view is returned.
        advData.setAdView(adView);
        advData.registerView(adView, null);
        return ViewHolder.removeParentView(advData.getAdView());
    }

    /**
     * True for sid 3, 29 or 34. sid 3 is also standard, so one ad can be both special and
     * standard.
     */
    public static boolean isSpecialAd(AdvData advData) {
        if (isGoogleAd(advData)) {
            return true;
        }

        if (isPushAd(advData)) {
            return true;
        }

        if (isSid34Ad(advData)) {
            return true;
        }

        return false;
    }

    /**
     * False only for sid 33, 29 or 34, or when isSid33Ad, isPushAd and isSid34Ad all return false
     * for a null advData.
     */
    public static boolean isStandardAd(AdvData advData) {
        if (isSid33Ad(advData)) {
            return false;
        }

        if (isPushAd(advData)) {
            return false;
        }

        if (isSid34Ad(advData)) {
            return false;
        }

        return true;
    }

    /**
     * sid 为 3 <br>
     *
     * @param advData 广告数据
     * @return boolean
     */
    public static boolean isGoogleAd(AdvData advData) {
        // A null advData returns false.
        return null != advData && advData.sid == 3;
    }


    /**
     * sid 为 29 <br>
     *
     * @param advData 广告数据
     * @return boolean
     */
    public static boolean isPushAd(AdvData advData) {
        return null != advData && advData.sid == 29;
    }

    /**
     * sid 为 34 <br>
     *
     * @param advData 广告数据
     */
    public static boolean isSid34Ad(AdvData advData) {
        return null != advData && advData.sid == 34;
    }

    /**
     * sid 为 33 <br>
     *
     * @param advData 广告数据
     */
    public static boolean isSid33Ad(AdvData advData) {
        return null != advData && advData.sid == 33;
    }
}
