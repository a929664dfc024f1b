/*
 * Shows one splash ad for at most five seconds and then closes itself. onCreate fetches the ad
 * list, builds a card view for the first entry, and either uses it directly or wraps it in a
 * banner layout with a close button before adding it to adContainer. The countdown starts whether
 * or not an ad was shown, and onDestroy calls destroyAd on any card view that was built.
 */
package com.ralrobex.boost.file.ui.splashad

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.ralrobex.boost.file.R
import com.ralrobex.boost.file.ad.AdCardConfigHelper
import com.ralrobex.boost.file.ui.base.BaseActivity
import com.ralrobex.boost.file.util.DelayedRunner
import com.common.glide.ImageLoader
import com.prirara.module.ads.keep.AdvCardConfig
import com.prirara.module.ads.keep.IContract
import com.prirara.module.ads.keep.MagicAds
import com.prirara.module.sdk.AdListener
import com.meldabex.adv.help.AdvDataHelper
import com.meldabex.adv.help.entity.AdvData

class SplashAdActivity : BaseActivity() {
    private var adList: List<AdvData>? = null
    private var adContainer: FrameLayout? = null
    private var adView: IContract.IAdvView<AdvData, AdvCardConfig>? = null
    private val taskRunner = DelayedRunner()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ad_splash_activity)
        adContainer = findViewById(R.id.adContainer)
        adList = AdvDataHelper.getInstance().getAdvData(this, 1392)
        // An empty list, a null first entry or a null card view each finish the activity at once.
        if (adList == null || adList?.isEmpty()!!) {
            finish()
        } else {
            val ad = adList?.get(0)
            if (null == ad) {
                finish()
            } else {
                adView = MagicAds.getAdCardView(context, ad, AdCardConfigHelper.createDefaultConfig(), R.layout.ad_splash_native_layout)
                val adViewView = adView?.itemView
                if (adView == null) {
                    finish()
                } else {
                    var adViewLayout: View? = null
                    // Non-banner cards get a blurred background from the creatives and close
                    // through their own ad listener; banner cards are wrapped in a layout whose
                    // close button finishes the activity.
                    if (!ad.isBannerAd) {
                        ImageLoader.loadBlurredImage(adViewView?.findViewById<ImageView>(R.id.iv_blur_bg), ad.creatives, R.mipmap.ads_default_loading)
                        adView?.addAdListener(object : AdListener() {
                            override fun onAdClosed() {
                                finish()
                            }
                        })
                        adViewLayout = adViewView
                    } else {
                        adViewLayout = View.inflate(context, R.layout.ad_splash_banner_layout, null)
                        val maskView = adViewLayout.findViewById<View>(R.id.v_mask)
                        maskView.visibility = View.GONE
                        val closeView = adViewLayout.findViewById<View>(R.id.ads_close)
                        closeView.setOnClickListener({ finish() })
                        val cvAd = adViewLayout.findViewById<View>(R.id.cv_ad) as FrameLayout
                        cvAd.addView(adViewView)
                    }
                    // Clearing first keeps only one ad layout in the container.
                    adContainer?.removeAllViews()
                    adViewLayout.let { adContainer?.addView(adViewLayout) }
                }
            }
        }
        Log.i(TAG, "开始计时")
        startCountdown()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (adView != null) {
            // Skipped when onCreate finished before a card view was built.
            adView?.destroyAd()
        }
    }

    private fun startCountdown() {
        Log.i(TAG, "开始计时")
        // Finishes after 5000 ms regardless of user action, bounding how long the splash stays.
        taskRunner.postDelayed(Runnable {
            finish()
        }, 5 * 1000L)
    }

    companion object {
        private val TAG = "SplashAdActivity"
    }


    /**
     * Left empty so back presses cannot dismiss the splash; only a close action or the timer ends
     * it.
     */
    override fun onBackPressed() {

    }

}
