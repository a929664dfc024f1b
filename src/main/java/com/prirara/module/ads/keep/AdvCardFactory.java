/*
 * Entry points that turn AdvData into card views by delegating to
 * com.prirara.module.ads.card.AdvCardFactory, choosing the card either by type or by layout id.
 * Data for a slot id is fetched from AdvDataHelper; single-card methods use only the first entry,
 * and list methods build one card per entry. Failures during card creation are caught and their
 * stack traces printed, leaving a null result or a skipped item.
 */
package com.prirara.module.ads.keep;

import android.content.Context;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.prirara.module.ads.keep.IContract.IAdvView;
import com.meldabex.adv.help.AdvDataHelper;
import com.meldabex.adv.help.entity.AdvData;

import java.util.ArrayList;
import java.util.List;

public class AdvCardFactory {

    /**
     * @param context
     * @param data    广告数据
     * @param type    广告卡片样式，该卡片可以修改逻辑等
     * @param config  广告卡片渲染配置
     * @return
     * @deprecated
     */
    @Deprecated
    public static IAdvView<AdvData, AdvCardConfig> createAdvCardView(Context context, AdvData data, AdvCardType type, AdvCardConfig config) {
        // Any Throwable from card creation, Errors included, results in null after its stack trace
        // is printed.
        try {
            return com.prirara.module.ads.card.AdvCardFactory.createCard(context, data, type, config);
        } catch (Throwable throwable) {
            ThrowableExtension.printStackTrace(throwable);
            return null;
        }
    }

    /**
     * @param context
     * @param mid           广告数据mId
     * @param type          广告卡片样式，该卡片可以修改逻辑等
     * @param cardConfig    广告卡片渲染配置
     * @return
     * @deprecated
     */
    @Deprecated
    public static IAdvView<AdvData, AdvCardConfig> getAdCardView(Context context, int mid, AdvCardType type, AdvCardConfig cardConfig) {
        try {
            List<AdvData> advDatas = AdvDataHelper.getInstance().getAdvData(context, mid);
            // A null or empty list gives null, and a fetch failure is caught the same way as a
            // creation failure.
            if (advDatas != null && advDatas.size() > 0) {
                return com.prirara.module.ads.card.AdvCardFactory.createCard(context, advDatas.get(0), type, cardConfig);
            }
        } catch (Throwable throwable) {
            ThrowableExtension.printStackTrace(throwable);
        }
        return null;
    }

    /**
     * 获取广告卡片View List集合, 需要自己添加到布局中，用于多view加载或列表item添加.
     */
    @Deprecated
    public static List<IAdvView<AdvData, AdvCardConfig>> getAdvCardViewsByMid(Context context, int mid, AdvCardType type,
                                                                              AdvCardConfig cardConfig) {
        List<IAdvView<AdvData, AdvCardConfig>> iAdvViews = new ArrayList<>();
        List<AdvData> advDatas = AdvDataHelper.getInstance().getAdvData(context, mid);
        // The loop sits outside the try, so if getAdvData returns null, the for-each throws
        // NullPointerException to the caller. Only per-item creation failures are caught, so one
        // bad entry drops just that card.
        for (AdvData data : advDatas) {
            try {
                IAdvView<AdvData, AdvCardConfig> advCardView = com.prirara.module.ads.card.AdvCardFactory.createCard(context, data, type, cardConfig);
                if (advCardView != null) {
                    iAdvViews.add(advCardView);
                }
            } catch (Throwable throwable) {
                ThrowableExtension.printStackTrace(throwable);
            }
        }
        return iAdvViews;
    }

    public static List<IAdvView<AdvData, AdvCardConfig>> getAdCardViews(Context context, int mid, AdvCardConfig advConfig, int fbLayoutId) {
        List<IAdvView<AdvData, AdvCardConfig>> iAdvViews = new ArrayList<>();
        List<AdvData> advDatas = AdvDataHelper.getInstance().getAdvData(context, mid);
        for (AdvData data : advDatas) {
            try {
                IAdvView<AdvData, AdvCardConfig> advCardView = com.prirara.module.ads.card.AdvCardFactory.createCardView(context, data, advConfig, fbLayoutId);
                // Null cards are skipped, so the list can be shorter than the data list; when
                // nothing is built it is empty, never null.
                if (advCardView != null) {
                    iAdvViews.add(advCardView);
                }
            } catch (Throwable throwable) {
                ThrowableExtension.printStackTrace(throwable);
            }
        }
        return iAdvViews;
    }

}
