/*
 * Classifies the current connection as an integer code: 0 none, 1 Wi-Fi, 2 to 4 for 2G, 3G and 4G
 * cellular, and 5 unknown. getNetworkType2 first checks for any connected network, then Wi-Fi, and
 * only then maps the telephony subtype through convertNetworkType.
 */
package com.prirara.adx.action

import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager

/**
 * 获取网络类型
 */
object NetworkUtils2 {

    fun getNetworkType2(context: Context): Int {
        var cm: ConnectivityManager? = null
        var isConnected = false
        try {
            cm = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // Any exception here leaves isConnected false, so the method reports no connection
            // rather than unknown.
            cm.allNetworkInfo.forEach {
                if (it?.isConnected == true) {
                    isConnected = true
                }
            }
        } catch (e: Exception) {

        }
        if (!isConnected) {
            return CONNECTION_NONE
        }
        try {
            // cm is non-null here because isConnected can only become true after cm was assigned.
            val networkInfo = cm!!.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
            if (networkInfo != null && networkInfo.isConnected) {
                return CONNECTION_WIFI
            }
            // Wi-Fi wins over cellular when both are connected; any exception in this block yields
            // unknown.
            val subtype = (context.applicationContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).networkType
            return convertNetworkType(subtype)
        } catch (e: Exception) {
            return CONNECTION_UNKNOWN
        }
    }

    private fun convertNetworkType(networkType: Int): Int {
        // Raw subtype values are grouped by the constants below; a value in none of the groups,
        // such as 0, returns unknown.
        when (networkType) {
            NETWORK_TYPE_2G_1,
            NETWORK_TYPE_2G_2,
            NETWORK_TYPE_2G_3,
            NETWORK_TYPE_2G_4,
            NETWORK_TYPE_2G_5 -> return CONNECTION_2G

            NETWORK_TYPE_3G_1,
            NETWORK_TYPE_3G_2,
            NETWORK_TYPE_3G_3,
            NETWORK_TYPE_3G_4,
            NETWORK_TYPE_3G_5,
            NETWORK_TYPE_3G_6,
            NETWORK_TYPE_3G_7,
            NETWORK_TYPE_3G_8,
            NETWORK_TYPE_3G_9 -> return CONNECTION_3G

            NETWORK_TYPE_4G -> return CONNECTION_4G

            else -> {
                return CONNECTION_UNKNOWN
            }
        }

    }


    /**
     * Returned codes; callers see only these integers, since the constants are private.
     */
    private const val CONNECTION_NONE = 0
    private const val CONNECTION_WIFI = 1
    private const val CONNECTION_2G = 2
    private const val CONNECTION_3G = 3
    private const val CONNECTION_4G = 4
    private const val CONNECTION_UNKNOWN = 5

    private const val NETWORK_TYPE_2G_1 = 1
    private const val NETWORK_TYPE_2G_2 = 2
    private const val NETWORK_TYPE_2G_3 = 4
    private const val NETWORK_TYPE_2G_4 = 7
    private const val NETWORK_TYPE_2G_5 = 11

    private const val NETWORK_TYPE_3G_1 = 3
    private const val NETWORK_TYPE_3G_2 = 5
    private const val NETWORK_TYPE_3G_3 = 6
    private const val NETWORK_TYPE_3G_4 = 8
    private const val NETWORK_TYPE_3G_5 = 9
    private const val NETWORK_TYPE_3G_6 = 10
    private const val NETWORK_TYPE_3G_7 = 12
    private const val NETWORK_TYPE_3G_8 = 14
    private const val NETWORK_TYPE_3G_9 = 15
    private const val NETWORK_TYPE_4G = 13
}
