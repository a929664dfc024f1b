/*
 * Binds ad cards into list rows and caches one card view per ad, keyed by the data's hashCode, so
 * rebinding the same ad reuses its view instead of creating a new one. Each bind detaches a cached
 * card from its old row, rebinds data and config, and makes it the only child of the new parent.
 * destroyAd tears down all cached cards.
 */
package com.prirara.module.ads.keep;

import android.support.v4.util.ArrayMap;
import android.view.ViewGroup;

import com.prirara.module.ads.keep.IContract.IAdvView;
import com.prirara.module.kit.ModuleKit;
import com.meldabex.adv.help.entity.AdvData;
import com.meldabex.adv.help.init.MagicSdk;

import java.util.Collection;

/**
 * 广告渲染Wrapper, 内置广告Cache。请保持一个广告一个位置
 *
 */

public class RecyclerAdapter implements ModuleKit {
    /**
     * AdvData objects with equal hashCode share one entry, and therefore one view.
     */
    private ArrayMap<Integer, IAdvView<AdvData, AdvCardConfig>> viewCache;

    public RecyclerAdapter() {
        viewCache = new ArrayMap<>();
    }

    /**
     * @param parent   父容器
     * @param data     数据
     * @param advConfig 配置
     * @param type     卡片样式
     */
    public IAdvView onBindViewHolder(ViewGroup parent, AdvData data, AdvCardConfig advConfig, AdvCardType type) {
        // A null config is replaced by fresh defaults, and that instance is what gets bound.
        if (advConfig == null) {
            advConfig = new AdvCardConfig();
        }
        AdvCardConfig finalAdvConfig = advConfig;
        IAdvView<AdvData, AdvCardConfig> advCardView = viewCache.get(data.hashCode());
        if (advCardView != null) {
            // A view can have only one parent, so the cached card's old row is emptied completely
            // first; otherwise addView would throw IllegalStateException.
            ViewGroup holderView = (ViewGroup) advCardView.getItemView().getParent();
            if (holderView != null) {
                holderView.removeAllViews();
            }
        } else {
            advCardView = MagicAds.getAdCardView(MagicSdk.getAppContext(), data, type, finalAdvConfig);
        }
        if (advCardView != null) {
            advCardView.setItemData(data, finalAdvConfig);
            // The row is cleared so it shows only this card. If creation failed, the row is left
            // untouched and null is returned.
            parent.removeAllViews();
            parent.addView(advCardView.getItemView());
            viewCache.put(data.hashCode(), advCardView);
        }

        return advCardView;
    }

    /**
     * 为当前数据生成广告栏
     *
     * @param parent   廣告父容器
     * @param data     廣告數據
     * @param advConfig 廣告配置
     */
    public IAdvView onBindViewHolder(ViewGroup parent, AdvData data, AdvCardConfig advConfig, int layoutId) {
        // Same flow as the type-based overload, except that new cards are built from a layout id.
        if (advConfig == null) {
            advConfig = new AdvCardConfig();
        }
        AdvCardConfig finalAdvConfig = advConfig;
        IAdvView<AdvData, AdvCardConfig> advCardView = viewCache.get(data.hashCode());
        if (advCardView != null) {
            ViewGroup holderView = (ViewGroup) advCardView.getItemView().getParent();
            if (holderView != null) {
                holderView.removeAllViews();
            }
        } else {
            advCardView = MagicAds.getAdCardView(MagicSdk.getAppContext(), data, finalAdvConfig, layoutId);
        }
        if (advCardView != null) {
            advCardView.setItemData(data, finalAdvConfig);
            parent.removeAllViews();
            parent.addView(advCardView.getItemView());
            viewCache.put(data.hashCode(), advCardView);
        }
        return advCardView;
    }

    /**
     * destroy
     */
    public void destroyAd() {
        Collection<IAdvView<AdvData, AdvCardConfig>> cards = viewCache.values();
        for (IAdvView<AdvData, AdvCardConfig> card : cards) {
            if (card != null) {
                card.destroyAd();
            }
        }
        viewCache.clear();
    }
}
