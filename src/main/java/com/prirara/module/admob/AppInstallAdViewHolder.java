/*
 * Builds the card view for an app-install native ad. The constructor inflates the layout inside a
 * NativeAppInstallAdView and adds it to advCardLayout, and setupView then puts a MediaView in the
 * image container. setItemData registers the holder's views with that ad view and then attaches
 * the ad. destroyAd destroys the ad view and nulls both fields, so a later setItemData skips
 * binding but still calls addClickListener.
 */
package com.prirara.module.admob;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.prirara.module.ads.holder.NativeViewHolder;
import com.prirara.module.ads.keep.AdvCardConfig;
import com.meldabex.adv.help.entity.AdvData;

public final class AppInstallAdViewHolder extends NativeViewHolder {

    private NativeAppInstallAdView appInstallAdView;
    private MediaView mediaView;

    public AppInstallAdViewHolder(final View itemView, AdvData data, AdvCardConfig config, int layoutId) {
        super(itemView, data, config);

        this.appInstallAdView = new NativeAppInstallAdView(itemView.getContext());

        if (NativeAdUtilsKt.isSid3(data)) {
            // View.inflate with the ad view as root attaches the layout inside it and returns the
            // ad view itself, so advCardLayout receives the wrapper; this branch adds it without
            // layout params.
            advCardLayout.addView(View.inflate(mContext, layoutId, this.appInstallAdView));
        } else {
            advCardLayout.addView(View.inflate(mContext, layoutId, this.appInstallAdView), NativeAdUtilsKt.createAdLayoutParams());
            final NativeAppInstallAdView appInstallAdView = this.appInstallAdView;
            if (appInstallAdView != null) {
                // Child 0 is the root of the inflated layout, the first view added to the wrapper,
                // and only this branch styles it.
                final View child = appInstallAdView.getChildAt(0);
                if (child != null) {
                    NativeAdUtilsKt.applyCardBackground(child, 0xFFFAFAFA, 0xFF888888, 0);
                }
            }
        }

        setupView();
    }

    @Override
    public void setupView() {
        super.setupView();
        if (title != null) {
            title.setSelected(true);
        }
        // A new MediaView is made on each call and sized to the container's full width and height;
        // without a container it is kept but never added to the hierarchy.
        mediaView = new MediaView(itemView.getContext());
        if (mImageContainer != null) {
            mImageContainer.addView(mediaView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

    }

    @Override
    public void setItemData(AdvData data, AdvCardConfig config) {
        super.setItemData(data, config);

        // Any other ad type, including a content ad or null, leaves nativeAd null and skips all
        // binding.
        final NativeAppInstallAd nativeAd = data.getNativeAd() instanceof NativeAppInstallAd ? (NativeAppInstallAd) data.getNativeAd() : null;
        if (nativeAd != null && appInstallAdView != null) {
            if (icon != null) {
                appInstallAdView.setIconView(icon);
            }

            // Exactly one of image and mediaView is shown; the media branch registers mediaView,
            // the other registers the image only when config.gpClick is 0.
            if (NativeAdUtilsKt.isSupported()) {
                if (image != null) {
                    image.setVisibility(View.GONE);
                }
                if (mediaView != null) {
                    mediaView.setVisibility(View.VISIBLE);
                }
                appInstallAdView.setMediaView(mediaView);

            } else {
                if (image != null) {
                    image.setVisibility(View.VISIBLE);
                }
                if (mediaView != null) {
                    mediaView.setVisibility(View.GONE);
                }
                if (image != null && config.gpClick == 0) {
                    appInstallAdView.setImageView(image);
                }
            }

            if (title != null) {
                appInstallAdView.setHeadlineView(title);
            }

            if (desc != null) {
                appInstallAdView.setBodyView(desc);
            }

            if (btn != null) {
                appInstallAdView.setCallToActionView(btn);
            }

            // Assign native ad object to the native view
            appInstallAdView.setNativeAd(nativeAd);
        }

        // Runs whether or not an ad was bound above.
        addClickListener();

    }

    @Override
    public void destroyAd() {

        if (this.appInstallAdView != null) {
            this.appInstallAdView.destroy();
        }

        this.mediaView = null;

        this.appInstallAdView = null;

        super.destroyAd();
    }
}
