/*
 * Builds the card view for a content native ad in the same way as the app-install holder, but with
 * a NativeContentAdView and no MediaView. setItemData registers the logo, image, headline, body
 * and call-to-action views on that wrapper before attaching the ad, and destroyAd destroys and
 * drops it.
 */
package com.prirara.module.admob;

import android.view.View;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.prirara.module.ads.holder.NativeViewHolder;
import com.prirara.module.ads.keep.AdvCardConfig;
import com.meldabex.adv.help.entity.AdvData;

public final class ContentAdViewHolder extends NativeViewHolder {

    private NativeContentAdView contentAdView;

    public ContentAdViewHolder(final View itemView, AdvData data, AdvCardConfig config, int layoutId) {
        super(itemView, data, config);

        this.contentAdView = new NativeContentAdView(itemView.getContext());

        if (NativeAdUtilsKt.isSid3(data)) {
            advCardLayout.addView(View.inflate(mContext, layoutId, this.contentAdView));
        } else {
            // Only this branch passes layout params and styles the inflated root, which is child 0
            // of the wrapper.
            advCardLayout.addView(View.inflate(mContext, layoutId, this.contentAdView), NativeAdUtilsKt.createAdLayoutParams());
            final NativeContentAdView contentAdView = this.contentAdView;
            if (contentAdView != null) {
                final View child = contentAdView.getChildAt(0);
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
    }

    @Override
    public void setItemData(AdvData data, AdvCardConfig config) {
        super.setItemData(data, config);

        // Only a NativeContentAd is bound; an app-install ad or null skips the block.
        final NativeContentAd nativeAd = data.getNativeAd() instanceof NativeContentAd ? (NativeContentAd) data.getNativeAd() : null;
        if (nativeAd != null && contentAdView != null) {
            if (icon != null) {
                // The icon view serves as the logo view here, matching the listeners that take a
                // content ad's icon URL from its logo.
                contentAdView.setLogoView(icon);
            }

            // The image is made visible even when gpClick is nonzero, in which case it is shown
            // but not registered with the ad view.
            if (image != null) {
                image.setVisibility(View.VISIBLE);
            }

            if (image != null && config.gpClick == 0) {
                contentAdView.setImageView(image);
            }

            if (title != null) {
                contentAdView.setHeadlineView(title);
            }

            if (desc != null) {
                contentAdView.setBodyView(desc);
            }

            if (btn != null) {
                contentAdView.setCallToActionView(btn);
            }

            // Assign native ad object to the native view
            contentAdView.setNativeAd(nativeAd);
        }

        // Called whether or not an ad was bound.
        addClickListener();

    }

    @Override
    public void destroyAd() {

        if (this.contentAdView != null) {
            this.contentAdView.destroy();
        }

        this.contentAdView = null;

        super.destroyAd();
    }

}
