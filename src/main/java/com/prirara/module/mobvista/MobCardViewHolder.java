/*
 * Builds an ad card that shows a Mintegral MTGMediaView in place of the static image. The
 * constructor inflates the caller's layout into the card and then runs setupView, which takes the
 * media view from the ad data, attaches its listener and puts it in the image container.
 * setItemData later hides the image and registers the card with the ad for clicks. Video clicks on
 * the media view come back through the inner listener as card clicks.
 */
package com.prirara.module.mobvista;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prirara.module.ads.holder.NativeViewHolder;
import com.prirara.module.ads.keep.AdvCardConfig;
import com.prirara.module.ads.tools.ViewHolder;
import com.mintegral.msdk.nativex.view.MTGMediaView;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.OnMTGMediaViewListener;
import com.meldabex.adv.help.entity.AdvData;

import magic.widget.NetworkImageView;
import magic.widget.fillet.FilletFrameLayout;

/**
 * 渠道原生广告 holder
 */
public final class MobCardViewHolder extends NativeViewHolder {

    private MTGMediaView mediaView;

    public MobCardViewHolder(View itemView, AdvData data, AdvCardConfig config, int layoutId) {
        super(itemView, data, config);

        // Inflation happens before setupView, so the layout is in place when setupView fills the
        // image container.
        View.inflate(this.mContext, layoutId, advCardLayout);

        setupView();
    }

    @Override
    public void setupView() {
        super.setupView();

        // getAdView must return an MTGMediaView or null here, because any other view type makes
        // this cast throw ClassCastException.
        mediaView = (MTGMediaView) ViewHolder.removeParentView(((AdvData) data).getAdView());

        MTGMediaView mediaView = this.mediaView;
        if (mediaView != null) {
            mediaView.setOnMediaViewListener(new MobCardViewHolder.MediaViewListener());
        }

        MTGMediaView mediaView2 = this.mediaView;
        if (mediaView2 != null) {
            // Full-screen playback is turned off, and the listener's full-screen callbacks are
            // empty.
            mediaView2.setIsAllowFullScreen(false);
        }

        FrameLayout mImageContainer = this.mImageContainer;
        // Without an image container or an ad view, nothing is added and the card shows no media.
        if (mImageContainer != null && mediaView != null) {
            mImageContainer.addView(mediaView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void setItemData(AdvData data, AdvCardConfig config) {
        super.setItemData(data, config);

        NetworkImageView networkImageView = image;
        if (networkImageView != null) {
            // The media view placed in the image container takes the place of this static image.
            networkImageView.setVisibility(View.GONE);
        }

        FilletFrameLayout advCardLayout = this.advCardLayout;

        // The whole card becomes a click target alongside the views already in mClickViews.
        mClickViews.add(this.advCardLayout);
        advCardLayout.setClickViews(mClickViews);

        data.registerView(advCardLayout, mClickViews);
        addClickListener();
    }

    private final class MediaViewListener implements OnMTGMediaViewListener {

        public MediaViewListener() {
        }

        public void onVideoAdClicked(Campaign campaign) {
            // Passes the media view as both arguments with true, so a click on the video is
            // handled as a click on the card.
            MobCardViewHolder.this.onPerformClick(MobCardViewHolder.this.mediaView, MobCardViewHolder.this.mediaView, true);
        }

        public void onFinishRedirection(Campaign campaign, String url) {
        }

        public void onRedirectionFailed(Campaign campaign, String url) {
        }

        public void onEnterFullscreen() {
        }

        public void onExitFullscreen() {
        }

        public void onStartRedirection(Campaign campaign, String url) {
        }
    }
}
