/*
 * Gathers device, screen, locale, operator and identifier values for ad requests, plus helpers for
 * dp conversion and Glide image loading. Screen queries read the default display through
 * getDisplayMetrics. Identifiers share DbPrefs: fetchGaid caches the advertising ID under
 * key_gaid, getCachedGaid reads it back, and getAdvertisingId gates that read on the consent value
 * from Adx. getUniqueId writes its result under key_uuid on every call.
 */
@file:JvmName("DeviceInfo")

package com.prirara.adx.action

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.os.Looper
import android.telephony.TelephonyManager
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.WindowManager
import android.webkit.WebSettings
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.prirara.adx.Adx
import com.prirara.adx.room.DbPrefs
import java.math.BigDecimal
import java.util.Locale
import java.util.UUID

/*
 * 广告投放相关的设备信息收集
 */

private val displayMetrics = Resources.getSystem().displayMetrics

/**
 * Fetches the ID synchronously, with no DbPrefs lookup first, and caches a non-empty result.
 */
fun getGaid(context: Context): String {
    return fetchGaid(context)
}

/**
 * DP单位转化为PX
 */
fun dpToPx(dpValue: Float): Int {
    // Uses the system resource density and truncates toward zero: 10dp at density 2.75 gives 27.5,
    // returned as 27.
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, Resources.getSystem().displayMetrics).toInt()
}

/**
 * 获取屏幕宽
 */
fun getScreenWidth(context: Context): Int {
    return getDisplayMetrics(context).widthPixels
}

fun getScreenHeight(context: Context): Int {
    return getDisplayMetrics(context).heightPixels
}

/**
 * 获取屏幕DPI
 */
fun getScreenDpi(context: Context): Int {
    val displayMetrics = getDisplayMetrics(context)
    // Diagonal in pixels divided by diagonal in inches: 1080x1920 gives about 2202.9 px, and over
    // 5.0 inches that yields 440.
    val screenWidth = Math.pow(displayMetrics.widthPixels.toDouble(), 2.0)
    val screenHeight = Math.pow(displayMetrics.heightPixels.toDouble(), 2.0)
    return (Math.sqrt(screenWidth + screenHeight) / getScreenSizeInches(context)).toInt()
}

/**
 * 获取屏幕物理尺寸
 */
fun getScreenSizeInches(context: Context): Double {
    val displayMetrics = getDisplayMetrics(context)
    // Each side in inches is pixels over that axis's DPI; the diagonal is rounded up to one
    // decimal, so 4.93 becomes 5.0.
    val screenWidth = Math.pow((displayMetrics.widthPixels / displayMetrics.xdpi).toDouble(), 2.0)
    val screenHeight = Math.pow((displayMetrics.heightPixels / displayMetrics.ydpi).toDouble(), 2.0)
    return BigDecimal(Math.sqrt(screenWidth + screenHeight))
            .setScale(1, BigDecimal.ROUND_UP).toDouble()
}

private fun getDisplayMetrics(context: Context): DisplayMetrics {
    val appContext = context.applicationContext
    // 获取窗口管理器
    val wm = appContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    // 获取显示屏属性
    val dm = DisplayMetrics()
    val display = wm.defaultDisplay
    // 获取宽高
    if (Build.VERSION.SDK_INT >= 17) {
        // getRealMetrics includes system-bar areas and gives the full panel size; getMetrics on
        // older APIs may report less.
        display.getRealMetrics(dm)
    } else {
        display.getMetrics(dm)
    }
    return dm
}


fun loadImage(imageView: ImageView, url: String, placeholder: Int) {
    // The placeholder also serves as the error image; DATA caches only the downloaded source
    // bytes, not transformed results.
    Glide.with(imageView.context)
            .load(url)
            .dontAnimate()
            .placeholder(placeholder)
            .error(placeholder)
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .into(imageView)
}

fun getAppVersionCode(context: Context): Int {
    var versionCode = 0
    try {
        //获取软件版本号，对应AndroidManifest.xml下android:versionCode
        versionCode = context.packageManager.getPackageInfo(context.packageName, 0).versionCode
    } catch (e: Exception) {
        e.printStackTrace()
    }

    return versionCode
}

fun getLanguage(): String {
    return Locale.getDefault()?.language ?: Locale.US.language
}

fun getCountryCode(context: Context): String {
    val tm = context.applicationContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    var isoCode = tm.simCountryIso
    // SIM country ISO comes first, then the default locale's country, then an empty string; "us"
    // is returned as "US".
    if (isoCode.isNullOrEmpty()) isoCode = Locale.getDefault().country
    if (isoCode.isNullOrEmpty()) isoCode = ""
    return isoCode.uppercase(Locale.US)
}

fun getOperatorCode(context: Context): String {
    return try {
        val tm = context.applicationContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val operator = tm.simOperator
        if (operator.isNullOrEmpty()) "" else operator
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
}

fun getUserAgent(context: Context): String {
    return if (Build.VERSION.SDK_INT >= 17) {
        try {
            // Any Throwable from the WebView call falls back to the JVM http.agent property, which
            // is also used below API 17.
            WebSettings.getDefaultUserAgent(context)
        } catch (e: Throwable) {
            System.getProperty("http.agent")
        }

    } else {
        System.getProperty("http.agent")
    }
}

fun getAdvertisingId(context: Context): String {
    // Consent values "0" and "2" return the cached advertising ID; "1" and any other value return
    // an empty string.
    return when (Adx.INSTANCE.getConsent(context)) {
        "0" -> getCachedGaid(context)
        "1" -> ""
        "2" -> getCachedGaid(context)
        else -> {
            ""
        }
    }
}

/**
 * 先取Adx宿主传入的id，
 * 没有的话取DbPrefs中缓存的
 * 没有的话新生成一个并保存
 */
fun getUniqueId(context: Context): String {
    var uuid: String? = Adx.INSTANCE.getUniqueId()
    if (uuid.isNullOrEmpty()) {
        uuid = DbPrefs.INSTANCE.getString(context, "key_uuid", "")
    }
    if (uuid.isNullOrEmpty()) {
        uuid = UUID.randomUUID().toString()
    }
    // Written back on every call, so a host-supplied ID replaces the stored one, and later calls
    // without a host ID reuse it.
    DbPrefs.INSTANCE.putString(context, "key_uuid", uuid)
    return uuid ?: ""
}

//通过谷歌获取并缓存在数据库
private fun getCachedGaid(context: Context): String {
    var gaid: String? = DbPrefs.INSTANCE.getString(context, "key_gaid", "")
    if (gaid.isNullOrEmpty()) {
        // On the main thread the fetch runs on a new thread and this call returns empty; once that
        // fetch succeeds, later calls find it under key_gaid. Elsewhere it fetches synchronously.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            object : Thread() {
                override fun run() {
                    getGaid(context)
                }
            }.start()
        } else {
            gaid = fetchGaid(context)
        }
    }
    return gaid ?: ""
}

private fun fetchGaid(context: Context): String {
    var gaid = ""
    try {
        // Any Throwable is swallowed, leaving the ID empty and uncached.
        val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
        gaid = adInfo.id ?: ""
    } catch (e: Throwable) {
    }
    //获取成功则缓存到数据库
    if (gaid.isNotEmpty()) {
        DbPrefs.INSTANCE.putString(context, "key_gaid", gaid)
    }
    return gaid
}
