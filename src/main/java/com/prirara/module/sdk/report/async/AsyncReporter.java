/*
 * Defers storing an ad report: the AdvData is posted to the handler inherited from AdReportUtils,
 * and the posted task later passes it to AdvReportDao.insertRecord.
 */
package com.prirara.module.sdk.report.async;

import android.content.Context;

import com.prirara.module.sdk.report.AdReportUtils;
import com.prirara.module.sdk.report.store.AdvReportDao;
import com.meldabex.adv.help.entity.AdvData;

public class AsyncReporter extends AdReportUtils {

    public static void reportAsync(final Context context, final AdvData response, final String sessionId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                AdvReportDao.insertRecord(context, response);
            }
        });
    }
}
