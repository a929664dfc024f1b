/*
 * Builds ad card views from AdvData. createCard fills in a default config and card type, then
 * picks a layout resource from the card type, card style and sid. createCardView then dispatches
 * on sid, either to a local holder class or to a network SDK's card builder, and hands the data
 * and final config to whatever card comes back. A layout id of 0 means "no layout", and the local
 * API, native and item builders return null for it, so callers must expect a null card. The class
 * also shows the complaint popup over an ad, which leads either to a report popup below the anchor
 * or to a centred report window.
 */
package com.prirara.module.ads.card;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.prirara.module.admob.GoogleSdk;
import com.prirara.module.ads.R;
import com.prirara.module.ads.holder.APICardView;
import com.prirara.module.ads.holder.AdBannerCardView;
import com.prirara.module.ads.holder.EmptyViewHolder;
import com.prirara.module.ads.holder.NativeAdCardHolder;
import com.prirara.module.ads.holder.NativeCardView;
import com.prirara.module.ads.holder.WebViewHolder;
import com.prirara.module.ads.keep.AdvCardConfig;
import com.prirara.module.ads.keep.AdvCardType;
import com.prirara.module.ads.keep.Complain;
import com.prirara.module.ads.keep.IContract;
import com.prirara.module.ads.tools.DensityUtils;
import com.prirara.module.ads.widget.ReportPopupWindow;
import com.prirara.module.adx.AdxSdk;
import com.prirara.module.appnext.AppnextSdk;
import com.prirara.module.facebook.FacebookSdk;
import com.prirara.module.gdt.GdtSdk;
import com.prirara.module.kit.ModuleKit;
import com.prirara.module.mobvista.MobvistaSdk;
import com.prirara.module.ta.TaNsTmSdk;
import com.prirara.module.ttad.TtadSdk;
import com.meldabex.adv.help.entity.AdvData;
import com.meldabex.adv.help.init.MagicSdk;

/**
 * 生成广告卡片工厂
 */
public class AdvCardFactory implements ModuleKit {
    /**
     * 根据广告原始数据 AdvData 生成一个IAdvView
     *
     * @param context    上下文
     * @param advData    广告原始数据
     * @param adCardType 广告卡片类型
     * @param config     广告卡片配置
     * @return IAdvView
     */
    public static IContract.IAdvView<AdvData, AdvCardConfig> createCard(Context context, AdvData advData, AdvCardType adCardType, AdvCardConfig config) {
        // Without a context or ad data no card can be built, so null is returned before any config
        // is created or changed.
        if (null == context || null == advData) {
            return null;
        }

        // A missing config or type is replaced by a fresh AdvCardConfig or TYPE_ADV_NORMAL. The
        // type is then written into the config, so a config passed in by the caller is changed in
        // place and carries the type into createCardView.
        config = null == config ? new AdvCardConfig() : config;
        adCardType = null == adCardType ? AdvCardType.TYPE_ADV_NORMAL : adCardType;
        config.setAdCardType(adCardType);
        // Layout lookup can also change the config: the news layouts write default button colours
        // into it.
        int layoutId = getLayoutForType(advData, adCardType, config);

        return createCardView(context, advData, config, layoutId);
    }

    /**
     * 根据广告信息生成一个广告view <br>
     *
     * @param context  上下文
     * @param advData  广告信息
     * @param config   配置
     * @param layoutId 布局
     * @return IAdvView
     */
    public static IContract.IAdvView<AdvData, AdvCardConfig> createCardView(Context context, AdvData advData, AdvCardConfig config, int layoutId) {

        // createCardView can be called directly with its own layout id, so it applies the same
        // null-config default. advData must be non-null here because its sid is read at once.
        if (null == config) {
            config = new AdvCardConfig();
        }

        IContract.IAdvView<AdvData, AdvCardConfig> baseAdvView = null;

        // The sid selects the builder, and several sids share one builder. Any builder can return
        // null, for example when the layout id is 0 or when the ad lacks the native ad or ad view
        // that the builder needs.
        switch (advData.sid) {
            case 0:
            case 2:
            case 27:
            case 100:
                baseAdvView = createApiCard(context, advData, config, layoutId);
                break;
            case 1:
            case 32:
            case 62:
                // These sids are built entirely by FacebookSdk, which receives the chosen layout
                // id unchanged.
                baseAdvView = FacebookSdk.INSTANCE.getAdCardView(context, advData, config, layoutId);
                break;
            case 3:
            case 30:
            case 31:
            case 33:
            case 53:
                // GoogleSdk builds the card for these sids. For sid 33 the layout helpers usually
                // pass 0, so that builder gets no layout resource.
                baseAdvView = GoogleSdk.INSTANCE.getAdCardView(context, advData, config, layoutId);
                break;
            case 7:
            case 40:
            case 42:
            case 43:
            case 66:
                baseAdvView = createNativeCardView(context, advData, config, layoutId);
                break;
            case 15:
            case 46:
            case 56:
            case 57:
            case 58:
            case 64:
            case 67:
            case 69:
                // Empty cards need advData.getNativeAd(); without it the result is null, and
                // layoutId is not used.
                baseAdvView = createEmptyCard(context, advData, config);
                break;
            case 16:
                baseAdvView = MobvistaSdk.INSTANCE.getNativeCardView(context, advData, config, layoutId);
                break;
            case 28:
            case 47:
            case 54:
            case 59:
            case 60:
            case 68:
                // Banner cards need advData.getAdView(); without it the result is null, and
                // layoutId is not used.
                baseAdvView = createBannerCard(context, advData, config);
                break;
            case 29:
            case 34:
            case 63:
                // Item cards attach the holder's view to the ad data itself; see createItemCard.
                baseAdvView = createItemCard(context, advData, config, layoutId);
                break;
            case 41:
                baseAdvView = AppnextSdk.INSTANCE.getNativeCardView(context, advData, config, layoutId);
                break;
            case 55:
                baseAdvView = createSimpleCard(context, advData, config);
                break;
            case 70:
                baseAdvView = GdtSdk.INSTANCE.getExpressCardView(context, advData, config);
                break;
            case 71:
                // sid 71 ignores the sid table and chooses the builder from advData.adType
                // instead.
                baseAdvView = createCardByAdType(context, advData, config, layoutId);
                break;
            case 72:
                baseAdvView = TaNsTmSdk.INSTANCE.getNativeCardView(context, advData, config, layoutId);
                break;
            case 73:
                baseAdvView = TtadSdk.INSTANCE.getNativeCardView(context, advData, config, layoutId);
                break;
            case 92:
                baseAdvView = AdxSdk.INSTANCE.getAdCardView(context, advData, config, layoutId);
                break;
            default:
                // Unknown sids get a card only when the data carries real-time content; otherwise
                // the result stays null and no item data is set.
                if (advData.hasRealTime) {
                    baseAdvView = createNativeCard(context, advData, config, layoutId);
                }
                break;
        }

        // setItemData runs after construction, so every non-null card receives the same data and
        // final config whichever builder made it. A null card is returned as it is.
        if (null != baseAdvView) {
            baseAdvView.setItemData(advData, config);
        }
        return baseAdvView;
    }

    /**
     * 只通过AdType来获取 卡片<br>
     *
     * @param context  上下文
     * @param advData  广告信息
     * @param config   广告配置
     * @param layoutId 布局
     * @return IAdvView
     */
    private static IContract.IAdvView<AdvData, AdvCardConfig> createCardByAdType(Context context, AdvData advData, AdvCardConfig config, int layoutId) {
        IContract.IAdvView<AdvData, AdvCardConfig> baseAdvView = null;

        // adType 1 gives an API card, 2 an empty card and 4 a banner card; any other value, for
        // example 3, leaves the result null.
        switch (advData.adType) {
            case 1:
                baseAdvView = createApiCard(context, advData, config, layoutId);
                break;
            case 2:
                baseAdvView = createEmptyCard(context, advData, config);
                break;
            case 4:
                baseAdvView = createBannerCard(context, advData, config);
                break;
        }

        return baseAdvView;
    }

    /**
     * 获取布局<br>
     *
     * @param advData    广告信息
     * @param cardType   卡片类型
     * @param cardConfig 卡片配置
     * @return 布局资源Id
     */
    private static int getLayoutForType(final AdvData advData, AdvCardType cardType, AdvCardConfig cardConfig) {
        // sid 72 ignores card type and style and always takes the ads_card_item_ta layout, which
        // the TaNsTmSdk builder in createCardView then receives.
        if (advData.sid == 72) {
            return R.layout.ads_card_item_ta;
        }

        int layoutId;
        // Each card type delegates to its own helper, and several helpers return 0 for sid 33.
        // Types not listed here fall back to the top-image layout.
        switch (cardType) {
            case TYPE_ADV_NORMAL:
                layoutId = getTopImageLayout(advData);
                break;

            case TYPE_ADV_IMAGE_BOTTOM:
                layoutId = getBottomImageLayout(advData);
                break;

            case TYPE_ADV_GAME:
                layoutId = getHotGameLayout(advData);
                break;

            case TYPE_ADV_PUSH_NO_BNT:
                layoutId = getPushNoBtnLayout(advData);
                break;

            case TYPE_ADV_FULL:
                layoutId = getFullLayout(cardConfig);
                break;

            case TYPE_ADV_SMARTLOCK:
                layoutId = getChargingLayout(advData, cardConfig);
                break;

            case TYPE_ADV_NEWS:
                layoutId = getNewsLayout(advData, cardConfig);
                break;

            case TYPE_ADV_FAMILY:
                layoutId = getFamilyLayout();
                break;

            default:
                layoutId = getTopImageLayout(advData);
                break;
        }
        return layoutId;
    }

    /**
     * 家庭套餐广告样式 <br>
     */
    private static int getFamilyLayout() {
        return R.layout.ads_card_item_family;
    }

    /**
     * 充電屏樣式<br>
     */
    private static int getChargingLayout(AdvData advData, AdvCardConfig cardConfig) {
        // For sid 3, styles 0 and 2 use the big-button layout, while style 1 and any other value,
        // for example 4, use the small-button layout.
        if (advData.sid == 3) {
            if (cardConfig.cardStyle == 0) {
                return R.layout.ads_card_item_charging_google_bigbnt_view;
            } else if (cardConfig.cardStyle == 1) {
                return R.layout.ads_card_item_charging_google_smallbnt_view;
            } else if (cardConfig.cardStyle == 2) {
                return R.layout.ads_card_item_charging_google_bigbnt_view;
            } else {
                return R.layout.ads_card_item_charging_google_smallbnt_view;
            }
        } else if (advData.sid == 33) {
            // sid 33 gets no charging layout at all.
            return 0;
        }

        //TNM充电
        if (cardConfig.cardStyle == 0) {
            return R.layout.ads_card_item_charging_native_tm_big_opacity;
        } else if (cardConfig.cardStyle == 1) {
            return R.layout.ads_card_item_charging_native_tm_small_opacity;
        } else if (cardConfig.cardStyle == 2) {
            return R.layout.ads_card_item_charging_native_tm_big_transparency;
        } else {
            return R.layout.ads_card_item_charging_native_tm_small_transparency;
        }
    }

    /**
     * 全屏样式 <br>
     */
    private static int getFullLayout(AdvCardConfig cardConfig) {
        // Here 33 is compared against the card style, not the sid, and it yields no layout.
        if (cardConfig.cardStyle == 33) {
            return 0;
        }

        // Styles 0 to 5 each map to their own layout, with style 3 used for the applock view.
        // Other values such as 6 or -1 reuse the style-0 layout.
        if (cardConfig.cardStyle == 0) {
            return R.layout.ads_card_item_result_full_native_view_1;
        } else if (cardConfig.cardStyle == 1) {
            return R.layout.ads_card_item_result_full_native_view_2;
        } else if (cardConfig.cardStyle == 2) {
            return R.layout.ads_card_item_result_full_native_view_jagged;
        }
        //applock用
        else if (cardConfig.cardStyle == 3) {
            return R.layout.ads_card_item_full_view_applock;
        } else if (cardConfig.cardStyle == 4) {
            return R.layout.ads_card_item_result_full_native_view_4;
        } else if (cardConfig.cardStyle == 5) {
            return R.layout.ads_card_item_result_full_native_view_5;
        }
        //默认
        else {
            return R.layout.ads_card_item_result_full_native_view_1;
        }
    }

    /**
     * 新闻样式 <br>
     */
    private static int getNewsLayout(AdvData advData, AdvCardConfig cardConfig) {
        // sid 33 gets no news layout, and the button colours are then left untouched.
        if (advData.sid == 33) {
            return 0;
        }

        int layoutId = 0;
        if (cardConfig.cardStyle == 1) {
            // When btnColor is present and its first two entries are both 0 or negative, defaults
            // are written into the config in place; btnColor must then hold at least two entries.
            // Style 1 gets a #ffffff button fill, with #FF689F38 as the text colour and as the
            // second button colour.
            if (null != cardConfig.btnColor && 0 >= cardConfig.btnColor[0] && 0 >= cardConfig.btnColor[1]) {
                cardConfig.btnColor[0] = cardConfig.getColorInt("#ffffff");
                cardConfig.btnTextColor = cardConfig.getColorInt("#FF689F38");
                cardConfig.btnColor[1] = cardConfig.getColorInt("#FF689F38");
            }

            layoutId = R.layout.ads_card_item_news_padding_native_view;
        } else {
            // Every other style reverses this: the button fill is #FF689F38 and the text is
            // #ffffff, with the second button colour also #FF689F38.
            if (null != cardConfig.btnColor && 0 >= cardConfig.btnColor[0] && 0 >= cardConfig.btnColor[1]) {
                cardConfig.btnColor[0] = cardConfig.getColorInt("#FF689F38");
                cardConfig.btnTextColor = cardConfig.getColorInt("#ffffff");
                cardConfig.btnColor[1] = cardConfig.getColorInt("#FF689F38");
            }

            layoutId = R.layout.ads_card_item_news_native_view;
        }
        return layoutId;
    }

    /**
     * 上图下文样式<br>
     */
    private static int getTopImageLayout(AdvData advData) {
        // sid 3 uses the Google result layout, sid 33 gets 0, and every other sid gets the native
        // top-image layout.
        if (advData.sid == 3) {
            return R.layout.ads_card_item_result_google_view;
        } else if (advData.sid == 33) {
            return 0;
        }
        return R.layout.ads_card_item_native_top_image_view;
    }


    /**
     * 下文上图样式<br>
     */
    private static int getBottomImageLayout(AdvData advData) {
        // This mirrors getTopImageLayout, but other sids get the bottom-image native layout.
        if (advData.sid == 3) {
            return R.layout.ads_card_item_result_google_view;
        } else if (advData.sid == 33) {
            return 0;
        }
        return R.layout.ads_card_item_native_bottom_image_view;
    }

    /**
     * 应用推送无按钮<br>
     */
    private static int getPushNoBtnLayout(AdvData advData) {
        if (advData.sid == 33) {
            return 0;
        }

        return R.layout.ads_card_item_native_push_nobnt_view;
    }

    /**
     * 热门游戏样式 <br>
     */
    private static int getHotGameLayout(AdvData advData) {
        if (advData.sid == 33) {
            return 0;
        }

        return R.layout.ads_card_item_hot_game;
    }

    /**
     * Used for unknown sids that carry real-time data. Format 0, 3 or 4 builds an APICardView
     * inside the native container, and format 1, 2 or 6 builds a banner card, which is null
     * without an ad view. Other formats give null. Unlike createApiCard, this method does not turn
     * away layout id 0.
     */
    private static IContract.IAdvView<AdvData, AdvCardConfig> createNativeCard(Context context, AdvData advData, AdvCardConfig config, int layoutId) {
        IContract.IAdvView<AdvData, AdvCardConfig> baseAdvView = null;

        View v = View.inflate(context, R.layout.ads_card_layout_native, null);
        switch (advData.format) {
            case 0:
            case 3:
            case 4:
                baseAdvView = new APICardView(v, advData, config, layoutId);
                break;
            case 1:
            case 2:
            case 6:
                baseAdvView = createBannerCard(context, advData, config);
                break;
        }

        return baseAdvView;
    }

    /**
     * API 类型卡片<br>
     */
    private static IContract.IAdvView<AdvData, AdvCardConfig> createApiCard(Context context, AdvData advData, AdvCardConfig config, int layoutId) {
        // Layout 0 means no layout, so no card is made. The outer ads_card_layout_native container
        // is inflated here, and the chosen layout id is handed to the holder.
        if (null != advData && 0 != layoutId) {
            View v = View.inflate(context, R.layout.ads_card_layout_native, null);
            return new APICardView(v, advData, config, layoutId);
        }
        return null;
    }

    /**
     * 本地ad广告，直接跟随卡片 <br>
     */
    private static IContract.IAdvView<AdvData, AdvCardConfig> createNativeCardView(Context context, AdvData advData, AdvCardConfig config, int layoutId) {
        // Same rule as createApiCard: layout 0 or null data gives null. Otherwise a NativeCardView
        // is built in the same native container.
        if (null != advData && 0 != layoutId) {
            View v = View.inflate(context, R.layout.ads_card_layout_native, null);
            return new NativeCardView(v, advData, config, layoutId);
        }

        return null;
    }

    /**
     * 创建 NativeAdCardHolder 卡片，并把卡片的 itemView 绑定到广告本体 <br>
     *
     * @param context  上下文
     * @param advData  广告本体
     * @param config   广告配置
     * @param layoutId 布局
     * @return 广告卡片
     */
    private static IContract.IAdvView<AdvData, AdvCardConfig> createItemCard(Context context, AdvData advData, AdvCardConfig config, int layoutId) {
        IContract.IAdvView<AdvData, AdvCardConfig> baseAdvView = null;

        if (null != advData && 0 != layoutId) {
            View v = View.inflate(context, R.layout.ads_card_layout_native, null);
            // The holder is built first because bindAdView needs its item view. bindAdView stores
            // that view on advData, registers it with no extra clickable views and detaches it
            // from its parent, and the detached view then replaces the holder's item view.
            baseAdvView = new NativeAdCardHolder(v, advData, config, layoutId);

            // 绑定数据
            baseAdvView.setItemView(AdvTagHelper.bindAdView(advData, baseAdvView.getItemView()));
        }

        return baseAdvView;
    }

    /**
     * 创建 banner 卡片 <br>
     *
     * @param context 上下文
     * @param advData 广告本体
     * @param config  广告配置
     * @return banner 卡片，广告本体没有 AdView 时为 null
     */
    private static IContract.IAdvView<AdvData, AdvCardConfig> createBannerCard(Context context, AdvData advData, AdvCardConfig config) {
        View v;

        // A banner card only wraps an ad view the data already holds, so without one there is
        // nothing to show.
        if (null == advData || null == advData.getAdView()) {
            return null;
        }

        v = View.inflate(context, R.layout.ads_card_layout_banner, null);
        return new AdBannerCardView(v, advData, config);
    }

    /**
     * 空广告卡片 <br>
     *
     * @param context 上下文
     * @param advData 广告本体
     * @param config  广告配置
     * @return 空广告卡片holder，广告本体没有 NativeAd 时为 null
     */
    private static IContract.IAdvView<AdvData, AdvCardConfig> createEmptyCard(Context context, AdvData advData, AdvCardConfig config) {
        View v;

        if (null == advData || null == advData.getNativeAd()) {
            return null;
        }

        v = View.inflate(context, R.layout.ads_card_layout_native, null);
        return new EmptyViewHolder(v, advData, config);
    }


    /**
     * 创建 WebViewHolder 卡片 <br>
     *
     * @param context 上下文
     * @param advData 广告数据
     * @param config  广告配置
     * @return 广告卡片
     */
    private static IContract.IAdvView<AdvData, AdvCardConfig> createSimpleCard(Context context, AdvData advData, AdvCardConfig config) {
        // The web view holder needs no layout id and no SDK object, only non-null data.
        if (advData != null) {
            View v = View.inflate(context, R.layout.ads_card_layout_native, null);
            return new WebViewHolder(v, advData, config);
        }
        return null;
    }

    /**
     * 显示举报界面
     *
     * @param anchor
     * @param layout
     * @param advData
     * @param listener 自定义的回调监听器
     * @param useDialog 是否使用弹窗
     */
    public static void showComplaintPopup(final View anchor,
            final View layout, final FrameLayout flAdsContainer,
            final AdvData advData,
            final Complain.ComplainListener listener,
            final boolean useDialog) {
        // Both views are required: layout supplies the context and anchor positions the popup.
        if (anchor == null || layout == null) {
            return;
        }

        final Context context = layout.getContext();
        View contentView = View.inflate(context, R.layout.ads_complaint_popwindow, null);
        RelativeLayout rlComplaint = (RelativeLayout) contentView.findViewById(R.id.ads_complaint_pop);
        // The fourth argument makes the popup focusable. With outside touch enabled and a
        // background drawable set, a tap outside closes it. Every dismissal, including the one
        // after a click, reaches listener.onPopupDismiss.
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (null != listener) {
                    listener.onPopupDismiss();
                }
            }
        });

        popupWindow.showAsDropDown(anchor);
        rlComplaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener hears the click first. Then either a centred report window built on
                // the application context is shown, or a report popup below the anchor, shifted up
                // by DensityUtils.getPopupOffsetY. Only after that is this popup dismissed.
                if (null != listener) {
                    listener.onPopupClick(v);
                }
                if (useDialog) {
                    showComplaintDialog(MagicSdk.getAppContext(), anchor, flAdsContainer, advData, listener);
                } else {
                    new ReportPopupWindow(context, anchor, advData, listener)
                            .showAsDropDown(anchor, 0, -DensityUtils.getPopupOffsetY(context));
                }
                popupWindow.dismiss();
            }
        });
    }

    /**
     * 以弹窗形式显示举报界面
     *
     * @param context
     * @param anchor
     * @param advData
     * @param listener 自定义的回调监听器
     */
    private static void showComplaintDialog(final Context context, final View anchor,
            final FrameLayout flAdsContainer,
            final AdvData advData,
            final Complain.ComplainListener listener) {
        // A null application context shows nothing. Otherwise the report window is centred in the
        // anchor's window rather than attached below the anchor.
        if (context == null) {
            return;
        }

        ReportPopupWindow dialog = new ReportPopupWindow(context, anchor, advData, listener);
        dialog.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }
}
