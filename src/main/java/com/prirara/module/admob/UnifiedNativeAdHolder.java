/*
 * Binds a UnifiedNativeAd into a card row built by NativeViewHolder. The constructor wraps the
 * inflated layout in a UnifiedNativeAdView, creates a MediaView, and calls setupView, which puts
 * the media view into the image container. setItemData registers the base class's icon, title,
 * body and button views with the ad view, then hands it the ad. destroyAd destroys the ad view
 * before the base cleanup.
 */
package com.prirara.module.admob;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.prirara.module.ads.holder.NativeViewHolder;
import com.prirara.module.ads.keep.AdvCardConfig;
import com.meldabex.adv.help.entity.AdvData;

import magic.widget.NetworkImageView;
import magic.widget.ads.AdvTextView;

public final class UnifiedNativeAdHolder extends NativeViewHolder {

    private final UnifiedNativeAdView adView;
    private final MediaView mediaView;

    public UnifiedNativeAdHolder(View itemView, AdvData data, AdvCardConfig config, int layout) {
        super(itemView, data, config);
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(itemView, "itemView");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(data, "data");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(config, "config");
        this.adView = new UnifiedNativeAdView(itemView.getContext());
        this.mediaView = new MediaView(itemView.getContext());
        // With adView as the root, View.inflate attaches the layout inside adView and returns
        // adView, so it is adView that goes into the card.
        this.advCardLayout.addView(View.inflate(this.mContext, layout, this.adView));
        // This has to run after mediaView is created, because setupView adds it to the image
        // container.
        this.setupView();
    }

    @Override
    public void setItemData(AdvData data, AdvCardConfig config) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(data, "data");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(config, "config");
        super.setItemData(data, config);
        Object adObject = data.getNativeAd();
        // A non-unified ad object gives null, which skips the binding while addClickListener below
        // still runs.
        UnifiedNativeAd nativeAd = (UnifiedNativeAd)(!(adObject instanceof UnifiedNativeAd)?null:adObject);
        if(nativeAd != null) {
            if(this.icon != null) {
                this.adView.setIconView(this.icon);
            }

            // The static image is hidden so the media view takes its place.
            NetworkImageView imageView = this.image;
            if(imageView != null) {
                imageView.setVisibility(View.GONE);
            }

            this.mediaView.setVisibility(View.VISIBLE);
            this.adView.setMediaView(this.mediaView);
            if(this.title != null) {
                this.adView.setHeadlineView(this.title);
            }

            if(this.desc != null) {
                this.adView.setBodyView(this.desc);
            }

            if(this.btn != null) {
                this.adView.setCallToActionView(this.btn);
            }

            // The ad is set only after the asset views are registered.
            this.adView.setNativeAd(nativeAd);
        }

        this.addClickListener();
    }

    @Override
    public void destroyAd() {
        this.adView.destroy();
        super.destroyAd();
    }

    @Override
    public void setupView() {
        super.setupView();
        // Selecting the title lets a marquee ellipsize scroll, if the layout uses one.
        if(this.title != null) {
            AdvTextView titleView = this.title;
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(titleView, "title");
            titleView.setSelected(true);
        }

        if(this.mImageContainer != null) {
            // The media view fills the image container.
            this.mImageContainer.addView(this.mediaView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

    }
}
