/*
 * Builds a media-style Facebook native ad card whose content sits inside a NativeAdLayout. The
 * layout is created as a field, the content is inflated into it, and it is added to advCardLayout
 * before setupView runs. setupView detaches the ad's media and icon views from their old parents
 * and adds them to the image and icon containers. It also adds an AdOptionsView tied to the same
 * NativeAdLayout. destroyAd runs the base cleanup first and then drops the layout reference.
 */
package com.prirara.module.facebook

import android.view.View
import android.view.ViewGroup
import com.facebook.ads.AdIconView
import com.facebook.ads.AdOptionsView
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdLayout
import com.prirara.module.ads.keep.AdvCardConfig
import com.prirara.module.ads.tools.ViewHolder
import com.meldabex.adv.help.entity.AdvData

class FacebookMediaCardHolder(itemView: View,
                              data: AdvData,
                              config: AdvCardConfig,
                              layoutResId: Int) : FacebookCardHolder(itemView, data, config) {

    private var mediaView: MediaView? = null
    private var adIconView: AdIconView? = null
    /**
     * Field initializers run before init, so the layout exists when init inflates into it.
     */
    private var nativeAdLayout: NativeAdLayout? = NativeAdLayout(itemView.context)

    init {
        // With a non-null root, inflate attaches the content to nativeAdLayout and returns that
        // layout, so advCardLayout receives the NativeAdLayout itself.
        val contentView = View.inflate(mContext, layoutResId, nativeAdLayout)
        advCardLayout.addView(contentView)
        setupView()
    }

    override fun setupView() {
        super.setupView()
        mediaView = ViewHolder.removeParentView(data.adView) as MediaView?
        mediaView?.let {
            // The media view fills the image container in both directions.
            mImageContainer?.addView(it, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        adIconView = ViewHolder.removeParentView(data.adIconView) as AdIconView?
        adIconView?.let {
            adIconContainer?.removeAllViews()
            adIconContainer?.addView(it)
        }
        fbChoicesLayout?.let {
            it.removeAllViews()
            it.visibility = View.VISIBLE
            // The cast requires data.nativeAd to be a NativeAd, and the options view is bound to
            // the same nativeAdLayout that holds the content.
            val adChoicesView = AdOptionsView(mContext, data.nativeAd as NativeAd, nativeAdLayout)
            it.addView(adChoicesView, 0)
        }
    }

    override fun destroyAd() {
        super.destroyAd()
        nativeAdLayout = null
    }
}
