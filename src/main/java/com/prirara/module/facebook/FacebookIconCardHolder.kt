/*
 * Builds an icon-style Facebook native banner card. init inflates the given layout into
 * advCardLayout and then runs setupView. setupView moves the ad's icon view into the icon
 * container and places an AdChoicesView first in the choices layout.
 */
package com.prirara.module.facebook

import android.view.View
import com.facebook.ads.AdChoicesView
import com.facebook.ads.AdIconView
import com.facebook.ads.NativeBannerAd
import com.prirara.module.ads.keep.AdvCardConfig
import com.prirara.module.ads.tools.ViewHolder
import com.meldabex.adv.help.entity.AdvData

class FacebookIconCardHolder(itemView: View,
                             data: AdvData,
                             config: AdvCardConfig,
                             layoutResId: Int) : FacebookCardHolder(itemView, data, config) {

    private var adIconView: AdIconView? = null

    init {
        val contentView = View.inflate(mContext, layoutResId, null)
        advCardLayout.addView(contentView)
        setupView()
    }

    override fun setupView() {
        super.setupView()
        // The icon is detached from its old parent before being added here, because a view can
        // have only one parent.
        adIconView = ViewHolder.removeParentView(data.adIconView) as AdIconView?
        adIconView?.let {
            adIconContainer?.removeAllViews()
            adIconContainer?.addView(it)
        }
        fbChoicesLayout?.let {
            it.removeAllViews()
            it.visibility = View.VISIBLE
            // The cast requires data.nativeAd to be a NativeBannerAd.
            val adChoicesView = AdChoicesView(mContext, data.nativeAd as NativeBannerAd, true)
            it.addView(adChoicesView, 0)
        }
    }
}
