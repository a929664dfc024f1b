/*
 * Sends ad show, click and close reports to AdvReportHelper off the calling thread. Each call
 * starts its own new Thread, so the caller returns before the report is sent and reports are not
 * ordered relative to one another.
 */
package com.prirara.module.ads.card;

import android.content.Context;

import com.prirara.module.kit.ModuleKit;
import com.meldabex.adv.help.AdvReportHelper;
import com.meldabex.adv.help.entity.AdvData;

public class AdvReporter implements ModuleKit {

    /**
     * 在新线程中上报广告展现 <br>
     *
     * @param context 上下文
     * @param advData 广告数据
     */
    public static void reportShowAsync(final Context context, final AdvData advData) {
        // A null context or null data drops the report without starting a thread.
        if (null == context || null == advData)
            return;

        // The context and data stay referenced by the thread until AdvReportHelper returns.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AdvReportHelper.reportAdvShow(context, advData);
            }
        }).start();
    }

    /**
     * 在新线程中上报广告点击 <br>
     *
     * @param context
     * @param advData
     */
    public static void reportClickAsync(final Context context, final AdvData advData) {
        if (null == context || null == advData)
            return;

        new Thread(new Runnable() {
            @Override
            public void run() {
                AdvReportHelper.reportAdvClick(context, advData);
            }
        }).start();
    }

    /**
     * 在新线程中上报广告关闭 <br>
     *
     * @param context
     * @param advData
     */
    public static void reportCloseAsync(final Context context, final AdvData advData) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                AdvReportHelper.onAdClosed(context, advData);
            }
        }).start();
    }
}
