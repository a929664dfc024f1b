package com.prirara.module.tabs

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.prirara.module.sdk.support.intercept.ClickUrlUtils
import com.prirara.module.sdk.tools.BrowserUtils

/**
 * Opens ad targets: the app store, an outside browser, or the in-app browser
 * ([CustomTabsActivity], extras "extra_url" and "extra_pkg").
 */
object CustomTabsHelper {

    private const val MARKET_PKG = "com.android.vending"

    /**
     * A market link (or, without one, the store page of pkg) in the store app when present,
     * else in any app that takes it; when nothing takes it, url opens in the browser.
     */
    fun launchMarket(context: Context, pkg: String?, url: String?) {
        val target = when {
            ClickUrlUtils.isMarketUrl(url) -> url
            !TextUtils.isEmpty(pkg) -> "market://details?id=$pkg"
            else -> url
        }
        if (TextUtils.isEmpty(target)) return
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(target)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (BrowserUtils.isInstalled(context, MARKET_PKG)) intent.setPackage(MARKET_PKG)
        if (start(context, intent)) return
        if (intent.`package` != null && start(context, intent.setPackage(null))) return
        launchBrowser(context, pkg, url)
    }

    fun launchBrowser(context: Context, pkg: String?, url: String?) {
        if (TextUtils.isEmpty(url)) return
        start(context, Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    fun launchInnerBrowser(context: Context, pkg: String?, url: String?) {
        if (TextUtils.isEmpty(url)) return
        val intent = Intent(context, CustomTabsActivity::class.java)
            .putExtra("extra_url", url)
            .putExtra("extra_pkg", pkg ?: "")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        start(context, intent)
    }

    private fun start(context: Context, intent: Intent): Boolean {
        return try {
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            false
        } catch (e: SecurityException) {
            false
        }
    }
}

/**
 * A string extra of the intent, or def when the intent or the extra is missing.
 */
fun getExtra(intent: android.content.Intent?, key: String, def: String): String {
    return intent?.getStringExtra(key) ?: def
}
