/*
 * Saves impression and click stats to the local Room database and uploads them in batches. The two
 * save methods build the same Stat from the first ad item and differ only in the type code.
 * uploadStats runs only when the hourly throttle stored in DbPrefs allows it. It then posts up to
 * 200 rows as JSON. On a reply whose ret is 0, the callback stamps the upload time and deletes the
 * rows it sent. Rows from a failed upload stay for a later try.
 */
package com.prirara.adx.room

import android.content.Context
import com.prirara.adx.action.AdResult
import com.prirara.adx.action.JsonUtils2
import com.prirara.adx.action.RequestHelper
import com.prirara.module.http.HttpBody
import com.prirara.module.http.HttpHeader
import com.prirara.module.http.HttpRequest
import com.prirara.module.http.NetworkFactory
import com.prirara.module.http.NetworkResponse
import com.ralrobex.boost.file.base.prefs.HostSettings
import org.json.JSONArray
import org.json.JSONObject
import java.nio.charset.Charset
import kotlin.math.abs

object AdStatReporter {

    /**
     * Read once when the object is first used, with a fallback address if HostSettings has none.
     */
    private val reportUrl = HostSettings.get("adx_stats", "https://report.example/api/statistics")

    fun saveImpressionStat(context: Context, result: AdResult?) {
        try {
            val stat = Stat()
            stat.statId = result?.resultId
            // A null result gives a null statId and a time of 0.
            stat.time = result?.timestamp ?: 0
            stat.type = 10906
            stat.period = System.currentTimeMillis()
            // Only the first item's demand is kept, and an empty or missing list gives 0.
            val firstAd = result?.items?.firstOrNull()
            stat.demand = firstAd?.demand ?: 0
            // Any failure here is swallowed, so the stat is lost rather than raised to the caller.
            AppDatabase.getDatabase(context).statDao().insert(stat)
        } catch (ignored: Throwable) { }
    }

    fun saveClickStat(context: Context, result: AdResult?) {
        try {
            val stat = Stat()
            stat.statId = result?.resultId
            stat.time = result?.timestamp ?: 0
            stat.type = 10907
            stat.period = System.currentTimeMillis()
            val firstAd = result?.items?.firstOrNull()
            stat.demand = firstAd?.demand ?: 0
            AppDatabase.getDatabase(context).statDao().insert(stat)
        } catch (ignored: Throwable) { }
    }

    fun uploadStats(context: Context) {
        if (isUploadDue(context)) {
            uploadPendingStats(context)
        }
    }

    // Stats are uploaded at most once per hour
    private fun isUploadDue(context: Context): Boolean {
        val uploadTimeKey = "key_report_interval"
        val uploadIntervalMs = 3600000L
        val lastUploadTime = DbPrefs.INSTANCE.getLong(context, uploadTimeKey, 0L)
        // abs also treats a clock set back by more than an hour as due. Example: last upload
        // 3,540,000 ms ago is not more than 3,600,000, so it is not due. A stored 0 makes the
        // first call due.
        return abs(System.currentTimeMillis() - lastUploadTime) > uploadIntervalMs
    }

    private fun uploadPendingStats(context: Context) {
        val statsArray = JSONArray()
        // At most 200 rows go per upload. The rest wait until the next due call, which is an hour
        // after a successful upload.
        val statList = AppDatabase.getDatabase(context).statDao().getByLimit(200)
        statList?.map { JSONObject(JsonUtils2.toJson(it)) }?.forEach {
            statsArray.put(it)
        }
        // With nothing pending no request is sent and the upload time is left unchanged, so the
        // next call checks again.
        if (statsArray.length() == 0) {
            return
        }
        val statInfo = JSONObject()
        statInfo.put("statdata", statsArray)
        val uri = "$reportUrl?${RequestHelper.buildQuery(context, "")}"
        val body = HttpBody.Builder().type("application/json; charset=utf-8").body(statInfo.toString()).build()
        val requestBuilder = HttpRequest.Builder()
        requestBuilder.post(body).url(uri).tag(uri)
        requestBuilder.addHeader(HttpHeader.of(RequestHelper.buildHeaders(context)))
        val request = requestBuilder.build()
        // The exact list that was sent is handed to the callback, so rows inserted during the
        // request are not deleted.
        NetworkFactory.getInstance(context).addDataRequest(request, ReportUploadCallback(context, statList))
    }

    // On a successful upload, remembers the upload time and removes the sent stats
    private class ReportUploadCallback(private val context: Context, private val list: List<Stat>?) : NetworkResponse {
        override fun onResponse(bytes: ByteArray) {
            try {
                val jsonString = String(bytes, Charset.defaultCharset())
                val json = JSONObject(jsonString)
                // A missing ret defaults to -1 and counts as failure.
                if (json.optInt("ret", -1) == 0) {
                    // This key must match the one isUploadDue reads.
                    DbPrefs.INSTANCE.putLong(context, "key_report_interval", System.currentTimeMillis())
                    list?.toTypedArray()?.let {
                        AppDatabase.getDatabase(context).statDao().delete(*it)
                    }
                }
            } catch (ignored: Throwable) { }
        }

        /**
         * A failure leaves the rows and the last upload time unchanged, so the next uploadStats
         * call retries at once.
         */
        override fun onFailure(code: Int, message: String) { }
    }
}
