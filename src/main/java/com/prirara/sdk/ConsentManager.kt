/*
 * Decides on each check how ad and data-collection SDKs are started, based on the user's country,
 * two cloud-config switches and a stored consent answer. checkConsent is the entry point. For
 * non-EEA users, and for EEA users whose collection remote config forbids, it writes fixed status
 * strings and starts SDKs at once. EEA users who already saw the dialog get their stored answer
 * replayed. Otherwise it returns true so the caller can open the dialog with showConsentDialog.
 * saveConsent stores the answer and applies it through the same applyStoredConsent path, which,
 * like each path that starts SDKs, writes both status keys before calling AdvManager.startSdks.
 */
package com.prirara.sdk

import android.content.Context
import android.content.Intent
import com.ralrobex.boost.file.base.prefs.PrefsHelper
import com.ralrobex.boost.file.module.adv.AdvManager
import com.ralrobex.boost.file.util.FileUtils
import com.common.mm.lib.cloudconfig.CloudConfigManager
import com.prirara.module.kit.Log
import com.prirara.module.kit.tools.AppKit

object ConsentManager {
    /**
     * Every Log.i call in this object sits behind this flag, so nothing is logged while it is
     * false.
     */
    private val DEBUG = false
    // 欧经区国家代码
    private val EEA_COUNTRY_CODES =
        arrayOf(
            "at",
            "it",
            "be",
            "lv",
            "bg",
            "lt",
            "hr",
            "lu",
            "cy",
            "mt",
            "cz",
            "nl",
            "dk",
            "pl",
            "ee",
            "pt",
            "fi",
            "ro",
            "fr",
            "sk",
            "de",
            "si",
            "gr",
            "es",
            "hu",
            "se",
            "ie",
            "gb",
            "is",
            "li",
            "no"
        )

    /** 判断用户是否属于欧洲经济区国家 */
    private fun isEeaUser(context: Context): Boolean {
        val country = FileUtils.getCountry(context)
        // The country is lowercased before lookup, so "DE" and "de" both match; any code not in
        // the list counts as non-EEA.
        val isEea = EEA_COUNTRY_CODES.contains(country.lowercase())
        if (DEBUG) {
            Log.i("AppAdSdk", "country is $country, isEeaUser = $isEea")
        }
        return isEea
    }

    /** 禁止采集数据 */
    private fun isForbiddenCollect(): Boolean {
        // Reads an int under tag "tag_consent" and passes 0 as the default; only the exact value 1
        // turns the switch on.
        return (CloudConfigManager.getInstance(AppKit.getApplication())
            .getInt("tag_consent",
                "key_consent_forbidden_collect", 0) == 1)
            .also { if (DEBUG) Log.i("AppAdSdk", "forbiddenCollect.switch = $it") }
    }

    /** 采集数据开关 */
    fun isCollectEnabled(): Boolean {
        // This switch matters only after a user declines, where it picks magic status "2" (value
        // 1) or "1" (anything else).
        return (CloudConfigManager.getInstance(AppKit.getApplication())
            .getInt("tag_consent",
                "key_consent_collect", 0) == 1)
            .also { if (DEBUG) Log.i("AppAdSdk", "collect.switch = $it") }
    }

    /**
     * 存储是否同意的状态
     * @param agreed true 用户同意，false 用户不同意
     */
    fun saveConsent(context: Context, agreed: Boolean, wording: String?) {
        // The agreed value is written before applyStoredConsent runs, so it reads the new answer;
        // the shown flag makes later checkConsent calls skip the dialog and replay this answer.
        saveWording(context, wording)//保存文案
        saveDialogShown(context, true)
        saveAgreed(context, agreed)
        applyStoredConsent(context)
    }

    private fun saveWording(context: Context, wording: String?) {
        if (DEBUG) Log.i("AppAdSdk", "save wording, key = key_consent_wording, value = $wording")
        PrefsHelper.putString("key_consent_wording", wording)
    }

    /**
     * 存储 dialog 是否弹出过的状态
     * @param shown true 弹出，false 没弹出
     */
    private fun saveDialogShown(context: Context, shown: Boolean) {
        if (DEBUG) Log.i(
            "AppAdSdk",
            "save dialog show status, key = key_consent_dialog_show, value = $shown"
        )
        PrefsHelper.putBoolean("key_consent_dialog_show", shown)
    }

    /**
     * 获取 dialog 是否弹出过
     * @param defaultValue 默认值
     */
    private fun getDialogShown(context: Context, defaultValue: Boolean): Boolean {
        return PrefsHelper.getBoolean("key_consent_dialog_show", defaultValue)
            .also {
                if (DEBUG) Log.i(
                    "AppAdSdk",
                    "get dialog show status, key = key_consent_dialog_show, value = $it"
                )
            }
    }

    /**
     * 存储是否同意的状态
     * @param agreed true 用户同意，false 用户不同意
     */
    private fun saveAgreed(context: Context, agreed: Boolean) {
        if (DEBUG) Log.i("AppAdSdk", "save agree status, key = key_consent_agree, value = $agreed")
        PrefsHelper.putBoolean("key_consent_agree", agreed)
    }

    /**
     * 获取是否同意的状态
     * @param defaultValue 默认值
     */
    private fun getAgreed(context: Context, defaultValue: Boolean): Boolean {
        return PrefsHelper.getBoolean("key_consent_agree", defaultValue)
            .also { if (DEBUG) Log.i("AppAdSdk", "get agree status, key = key_consent_agree, value = $it") }
    }

    /**
     * @param value 0 on, 2 partial off, 1 off
     */
    fun saveSdkConsent(context: Context, value: String) {
        // Nothing in this object reads key_consent_sdk back; the status keys used here are written
        // by the private savers.
        PrefsHelper.putString("key_consent_sdk", value)
    }

    /**
     * @param status 0 on, 2 partial off, 1 off
     */
    private fun saveMagicSdkConsent(context: Context, status: String) {
        if (DEBUG) Log.i(
            "AppAdSdk",
            "save magic sdk consent status, key = key_magic_consent_sdk, value = $status"
        )
        PrefsHelper.putString("key_magic_consent_sdk", status)
    }

    /**
     * 获取 magic sdk 授权状态
     */
    fun getMagicSdkConsent(context: Context): String {
        // When nothing is stored, the default "1" (off, per the legend above) is returned, so
        // callers asking before any consent path has run see the most restrictive state.
        return PrefsHelper.getString("key_magic_consent_sdk", "1")
            .also {
                if (DEBUG) Log.i("AppAdSdk", "get magic sdk consent status, key = key_magic_consent_sdk, value = $it")
            }.toString()
    }

    /**
     * @param status 1 denied, 2降级处理
     */
    private fun saveGoogleConsentStatus(context: Context, status: String) {
        if (DEBUG) Log.i(
            "AppAdSdk",
            "save google consent status, key = key_google_consent_status, value = $status"
        )
        PrefsHelper.putString("key_google_consent_status", status)
    }

    /**
     * 获取 google 授权状态
     */
    fun getGoogleConsentStatus(context: Context): String {
        // As with the magic status, the default "1" means denied when nothing has been stored.
        return PrefsHelper.getString("key_google_consent_status", "1")
            .also {
                if (DEBUG) Log.i(
                    "AppAdSdk",
                    "get google consent status, key = key_google_consent_status, value = $it"
                )
            }.toString()
    }

    /**
     * 判断是否需要弹窗
     *
     * @return true 需要，false 不需要
     */
    fun checkConsent(context: Context): Boolean {
        // Outcomes: EEA with collection forbidden gives magic "1", google "1", startSdks(true,
        // false); EEA never shown the dialog returns true and writes or starts nothing; non-EEA
        // gives "2", "2", startSdks(false, true).
        if (isEeaUser(context)) {
            if (isForbiddenCollect()) {
                // 禁止采集，采集行为不放开
                saveMagicSdkConsent(context, "1")
                saveGoogleConsentStatus(context, "1")
                AdvManager.getInstance().startSdks(true, false)
            } else {
                // 未禁止采集：弹过窗则按已存的选择处理，否则需要弹窗
                if (getDialogShown(context, false)) {
                    applyStoredConsent(context)
                } else {
                    // No SDK is started on this path; they start only when saveConsent is later
                    // called with the user's answer.
                    return true
                }
            }
        } else {
            // 非欧经区用户
            saveMagicSdkConsent(context, "2")
            saveGoogleConsentStatus(context, "2")
            AdvManager.getInstance().startSdks(false, true)
        }
        return false
    }

    private fun applyStoredConsent(context: Context) {
        // A missing agree key defaults to false, so an unanswered state is treated like a decline.
        val agreed = getAgreed(context, false)
        if (agreed) {
            // 正常采集
            saveMagicSdkConsent(context, "0")
            saveGoogleConsentStatus(context, "0")
            AdvManager.getInstance().startSdks(true, true)
        } else {
            // 采集开关打开，降级；关闭，关闭
            if (isCollectEnabled()) {
                saveMagicSdkConsent(context, "2")
            } else {
                saveMagicSdkConsent(context, "1")
            }
            saveGoogleConsentStatus(context, "1")
            AdvManager.getInstance().startSdks(true, false)
        }
    }

    /** 展示隐私弹窗 */
    fun showConsentDialog(context: Context) {
        if (DEBUG) Log.i("AppAdSdk", "first show consent dialog")
        val intent = Intent(context, ConsentActivity::class.java)
        // NEW_TASK is needed because the context passed in may not be an Activity, and Android
        // requires this flag to start an activity from such a context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
