/*
 * Sends an ad request to one of the Google Mobile Ads load paths, chosen by the source's sid, and
 * turns a loaded ad object back into a card view holder, chosen by its runtime type. Each load
 * path builds its listener before it starts the load, so the request is announced first and the
 * results come back through that listener. Every request is built by buildAdRequest, which adds
 * the consent extra. Rewarded video alone shares state across calls: one static listener and the
 * SDK's rewarded instance are reused, and showRewardAd switches that listener's info before it
 * shows the ad.
 */
package com.prirara.module.admob;

import com.prirara.module.ads.R;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.PublisherAdViewOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.prirara.module.ads.holder.AdBannerCardView;
import com.prirara.module.ads.holder.EmptyViewHolder;
import com.prirara.module.ads.keep.AdvCardConfig;
import com.prirara.module.ads.keep.IContract;
import com.prirara.module.annotation.BannerSize;
import com.prirara.module.kit.tools.AppKit;
import com.prirara.module.sdk.base.BaseNativeAd;
import com.prirara.module.sdk.base.INativeAd;
import com.prirara.module.sdk.keep.AdRequestInfo;
import com.prirara.module.sdk.sdk.entity.Source;
import com.meldabex.adv.help.entity.AdvData;
import com.meldabex.adv.help.init.MagicSdk;

import java.util.concurrent.atomic.AtomicBoolean;

public final class GoogleSdk {

    /**
     * The private constructor leaves INSTANCE as the only object. Apart from the static rewarded
     * listener, the class keeps no state.
     */
    public static final GoogleSdk INSTANCE = new GoogleSdk();
    @SuppressLint("StaticFieldLeak")
    private static RewardedVideoListener rewardedAdListener;

    private GoogleSdk() {
    }

    /**
     * Chooses a holder by the type of ad.getNativeAd(); a null ad or an unmatched type returns
     * null. The native card layout is inflated on every call, but the two banner view branches
     * inflate and use the banner layout instead. Content and app-install ads use the caller's
     * layoutId only when isSid3 holds; otherwise they use the fixed banner_30 item layout.
     * Interstitial and rewarded objects get an empty holder.
     */
    public IContract.IAdvView<AdvData, AdvCardConfig> getAdCardView(Context context, AdvData ad,
                                                                    AdvCardConfig config, int layoutId) {
        @SuppressLint("InflateParams")
        View itemView = View.inflate(context, R.layout.ads_card_layout_native, null);
        IContract.IAdvView<AdvData, AdvCardConfig> result;
        Object object = ad != null ? ad.getNativeAd() : null;
        if (object instanceof NativeContentAd) {
            if (NativeAdUtilsKt.isSid3(ad)) {
                result = new ContentAdViewHolder(itemView, ad, config, layoutId);
            } else {
                result = new ContentAdViewHolder(itemView, ad, config, R.layout.ads_card_item_banner_30);
            }
        } else if (object instanceof NativeAppInstallAd) {
            if (NativeAdUtilsKt.isSid3(ad)) {
                result = new AppInstallAdViewHolder(itemView, ad, config, layoutId);
            } else {
                result = new AppInstallAdViewHolder(itemView, ad, config, R.layout.ads_card_item_banner_30);
            }
        } else if (object instanceof UnifiedNativeAd) {
            result = new UnifiedNativeAdHolder(itemView, ad, config, layoutId);
        } else if (object instanceof InterstitialAd) {
            result = new EmptyViewHolder(itemView, ad, config);
        } else if (object instanceof NativeExpressAdView) {
            result = new NativeExpressViewHolder(itemView, ad, config);
        } else if (object instanceof AdView) {
            @SuppressLint("InflateParams")
            View contextView = View.inflate(context, R.layout.ads_card_layout_banner, null);
            result = new AdBannerCardView(contextView, ad, config);
        } else if (object instanceof PublisherAdView) {
            @SuppressLint("InflateParams")
            View contextView = View.inflate(context, R.layout.ads_card_layout_banner, null);
            result = new AdBannerCardView(contextView, ad, config);
        } else if (object instanceof RewardedVideoAd) {
            result = new EmptyViewHolder(itemView, ad, config);
        } else {
            result = null;
        }
        return result;
    }

    /**
     * Dispatches on sid. Sid 3 picks the unified or the legacy native loader by isSupported. Sid
     * 30 picks the content/install loader when the key contains backfill, and the plain banner
     * when the key is null or does not contain it. Sid 31 loads an interstitial, 33 an express ad
     * and 53 a rewarded ad. Any other sid returns without loading anything or notifying the
     * response listener.
     */
    public void loadAd(Context context,
                       AdRequestInfo<BaseNativeAd> info) throws Throwable {
        switch (info.getSource().getSid()) {
            case 3: {
                if (NativeAdUtilsKt.isSupported()) {
                    loadUnifiedAd(context, info);
                } else {
                    loadNativeAd(context, info);
                }
            }
            break;
            case 30: {
                String key = info.getSource().getKey();
                if (key != null && key.contains("backfill")) {
                    loadContentAndInstallAd(context, info);
                } else {
                    loadBannerAd(context, info);
                }
            }
            break;
            case 31: {
                loadInterstitialAd(context, info);
            }
            break;
            case 33: {
                loadExpressAd(context, info);
            }
            break;
            case 53: {
                loadRewardedAd(context, info);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Legacy native path: a single NativeAdListener2 acts as the content, app-install and general
     * ad listener, and video starts muted.
     */
    private void loadNativeAd(final Context context,
                              final AdRequestInfo<BaseNativeAd> info) throws Throwable {
        Source source = info.getSource();
        NativeAdListener2 listener = new NativeAdListener2(context, info);
        AdLoader.Builder builder = new AdLoader.Builder(context, source.getKey());
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        //为AdLoader.Builder添加视频选项
        builder.withNativeAdOptions(adOptions);

        // ft selects the formats. A value of 0 registers both, 1 registers content only and 2
        // registers app-install only. Any other value registers neither format, so only the
        // general ad listener is attached.
        if (source.ft == 0
                || source.ft == 1) {
            // 内容广告回调
            builder.forContentAd(listener);
        }
        if (source.ft == 0
                || source.ft == 2) {
            // 应用安装广告回调
            builder.forAppInstallAd(listener);
        }
        // The general ad listener receives the failure and event callbacks for whichever format is
        // registered.
        builder.withAdListener(listener);
        AdLoader adLoader = builder.build();
        adLoader.loadAd(INSTANCE.buildAdRequest());
    }

    /**
     * Unified native path. The same ad unit can also return a medium-rectangle publisher banner,
     * and NativeAdListener3 handles both kinds of result and app events.
     */
    private void loadUnifiedAd(final Context context,
                               final AdRequestInfo<BaseNativeAd> info) throws Throwable {
        Source source = info.getSource();
        NativeAdListener3 listener = new NativeAdListener3(context, info);
        AdLoader.Builder builder = new AdLoader.Builder(context, source.getKey());

        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);
        builder.forUnifiedNativeAd(listener);
        builder.withAdListener(listener);
        PublisherAdViewOptions.Builder publisherOptionsBuilder = new PublisherAdViewOptions.Builder();
        // The SDK counts impressions itself rather than waiting for them to be recorded manually.
        publisherOptionsBuilder.setManualImpressionsEnabled(false);
        publisherOptionsBuilder.setAppEventListener(listener);
        builder.withPublisherAdViewOptions(publisherOptionsBuilder.build());
        builder.forPublisherAdView(listener, AdSize.MEDIUM_RECTANGLE);
        AdLoader adLoader = builder.build();
        adLoader.loadAds(INSTANCE.buildAdRequest(), 1);
    }

    /**
     * Uses the same builder setup as loadUnifiedAd, but registers the legacy content and
     * app-install formats instead of unified native. PublisherAdListener handles every result.
     */
    private void loadContentAndInstallAd(final Context context,
                                         final AdRequestInfo<BaseNativeAd> info) throws Throwable {
        Source source = info.getSource();
        PublisherAdListener listener = new PublisherAdListener(context, info);
        AdLoader.Builder builder = new AdLoader.Builder(context, source.getKey());
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);
        builder.forContentAd(listener);
        builder.forAppInstallAd(listener);
        builder.withAdListener(listener);

        PublisherAdViewOptions.Builder publisherOptionsBuilder = new PublisherAdViewOptions.Builder();
        publisherOptionsBuilder.setManualImpressionsEnabled(false);
        publisherOptionsBuilder.setAppEventListener(listener);
        builder.withPublisherAdViewOptions(publisherOptionsBuilder.build());

        builder.forPublisherAdView(listener, AdSize.MEDIUM_RECTANGLE);
        AdLoader adLoader = builder.build();
        adLoader.loadAd(INSTANCE.buildAdRequest());
    }

    private void loadBannerAd(Context context,
                              AdRequestInfo<BaseNativeAd> info) throws Throwable {
        Source source = info.getSource();
        AppKit.px2dp(AppKit.getWidth());
        source.getSize();
        // The banner size is taken from the source's size type through getAdSize.
        AdSize targetSize = INSTANCE.getAdSize(source.getAdSizeType());
        AdView adView = new AdView(context);
        adView.setAdSize(targetSize);
        adView.setAdUnitId(source.getKey());
        // The listener is created before loadAd, so its constructor's request notification comes
        // before any SDK callback.
        AdListener listener = new BannerAdListener(context, adView, info);
        adView.setAdListener(listener);
        AdRequest adRequest = INSTANCE.buildAdRequest();
        adView.loadAd(adRequest);

    }

    private void loadInterstitialAd(Context context,
                                    AdRequestInfo<BaseNativeAd> info) throws Throwable {
        // Initializes the SDK and reports an app volume of 0 before each interstitial load, so
        // video ads start muted.
        MobileAds.initialize(context);
        MobileAds.setAppVolume(0.0f);
        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(info.getSource().getKey());
        InterstitialAdListener2 listener2 = new InterstitialAdListener2(context, interstitialAd, info);
        interstitialAd.setAdListener(listener2);
        AdRequest adRequest = INSTANCE.buildAdRequest();
        interstitialAd.loadAd(adRequest);
    }

    private void loadExpressAd(Context context, AdRequestInfo<BaseNativeAd> info) throws Throwable {
        Source source = info.getSource();
        int screenW = AppKit.px2dp(AppKit.getWidth());
        int bannerSpace = source.getSize();
        int h;
        // Width is the screen width in dp minus the source's size. For example, a 360 dp screen
        // with size 20 gives adW 340 and h = 340 * 320 / 360 = 302, because integer division drops
        // the .2.
        int adW = screenW - bannerSpace;
        // keep a 360:320 aspect ratio
        h = adW * 320 / 360;

        NativeExpressAdView adView = new NativeExpressAdView(context);
        AdSize adSize = new AdSize(adW, h);
        adView.setAdSize(adSize);
        adView.setAdUnitId(source.getKey());
        NativeExpressAdListener listener = new NativeExpressAdListener(context, adView, info);
        adView.setAdListener(listener);
        AdRequest adRequest = INSTANCE.buildAdRequest();
        adView.loadAd(adRequest);
    }

    private void loadRewardedAd(Context context, final AdRequestInfo<BaseNativeAd> info) throws Throwable {
        MobileAds.initialize(context);
        MobileAds.setAppVolume(0.0f);
        RewardedVideoAd rewardedAd = MobileAds.getRewardedVideoAdInstance(context);
        // The listener is built once, with the application context and the first call's info;
        // later calls reuse it and only update its cached info.
        if (rewardedAdListener == null) {
            rewardedAdListener = new RewardedVideoListener(context.getApplicationContext(), rewardedAd, info);
        }
        // request only when nothing is loaded and no load is in progress
        boolean needRequest = !rewardedAd.isLoaded()
                && rewardedAdListener != null
                && rewardedAdListener.getLoading() != null
                && !rewardedAdListener.getLoading().get();

        // cacheInfo runs on every call, including calls that end in onAdRequestRemove rather than
        // a new load.
        if (rewardedAdListener != null) {
            rewardedAdListener.cacheInfo(info);
        }

        if (needRequest) {
            if (rewardedAdListener != null) {
                AtomicBoolean loading = rewardedAdListener.getLoading();
                if (loading != null) {
                    // The flag is raised before loadAd. A call that arrives while this load is
                    // running then finds it set and does not start a second request.
                    loading.set(true);
                }
            }
            // The shared listener is set on the shared rewarded instance again for each request.
            rewardedAd.setRewardedVideoAdListener((RewardedVideoAdListener) rewardedAdListener);
            rewardedAd.loadAd(info.getSource().getKey(), INSTANCE.buildAdRequest());
        } else {
            // Taken when an ad is already loaded, when a load is running, or when the listener has
            // no loading flag. The request is then withdrawn instead of producing load callbacks.
            INativeAd.INativeAdResponse<BaseNativeAd> listener = info.getListener();
            if (listener != null) {
                listener.onAdRequestRemove(context, info);
            }
        }
    }

    /**
     * Every load path builds its request here. When the consent status string equals "1", the
     * AdMob adapter extra npa=1 asks for non-personalized ads; otherwise the request carries no
     * extras.
     */
    private AdRequest buildAdRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();
        MagicSdk avdSdk = MagicSdk.getInstance();
        if ("1".equals(avdSdk.getConsentStatus())) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        return builder.build();
    }

    /**
     * 0 maps to the medium rectangle and 1 to the standard banner. Any other flag also falls back
     * to the medium rectangle.
     */
    private AdSize getAdSize(@BannerSize int flag) {
        AdSize adSize;
        switch (flag) {
            case 0:
                adSize = AdSize.MEDIUM_RECTANGLE;
                break;
            case 1:
                adSize = AdSize.BANNER;
                break;
            default:
                adSize = AdSize.MEDIUM_RECTANGLE;
                break;
        }
        return adSize;
    }

    /**
     * A null ad is ignored. switchInfo(type) is applied to the shared listener before show(). If
     * no rewarded load has run yet, the listener is null and show() is still called.
     */
    public void showRewardAd(int type, RewardedVideoAd ad) {
        if (ad != null) {
            if (rewardedAdListener != null) {
                rewardedAdListener.switchInfo(type);
            }
            ad.show();
        }
    }
}
