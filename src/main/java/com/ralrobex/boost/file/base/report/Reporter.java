/*
 * Sends periodic statistics to three servers through reporter objects built from one shared
 * ReportConfig builder. A single lazily created instance builds them in init. reportIfDue is the
 * entry point: when the network is up it starts a primary report unless one is running. It starts
 * the secondary and fallback reports only when the minute is not 0 or 30 and at least 30 minutes
 * separate now from the stored base_last_stat time. Each report runs on a new thread.
 */
package com.ralrobex.boost.file.base.report;

import com.ralrobex.boost.file.app.App;
import com.ralrobex.boost.file.app.ChannelIdReader;
import com.ralrobex.boost.file.base.prefs.HostSettings;
import com.ralrobex.boost.file.base.prefs.PrefsHelper;
import com.ralrobex.boost.file.base.report.impl.BaseReporter;
import com.ralrobex.boost.file.base.report.impl.FallbackReporter;
import com.ralrobex.boost.file.base.report.impl.HttpReportClient;
import com.ralrobex.boost.file.base.report.impl.PrimaryReporter;
import com.ralrobex.boost.file.base.report.impl.ReportClient;
import com.ralrobex.boost.file.base.report.impl.ReportConfig;
import com.ralrobex.boost.file.base.report.impl.SecondaryReporter;
import com.ralrobex.boost.file.util.CryptoUtils;
import com.ralrobex.boost.file.util.DeviceUtils;
import com.ralrobex.boost.file.util.NetworkUtils;

import java.util.Calendar;

public class Reporter {

    /**
     * Intervals in milliseconds; reportIfDue compares against the first one, 1,800,000 ms.
     */
    private static final long[] UPLOAD_INTERVALS_MS = {30 * 60 * 1000L, 60 * 60 * 1000L,
            2 * 60 * 60 * 1000L, 4 * 60 * 60 * 1000L, 6 * 60 * 60 * 1000L};

    private ReportClient dataProvider;  //数据上报接口

    private BaseReporter primaryReporter;  //第一个服务器的统计
    private BaseReporter secondaryReporter; //第二个服务器的统计
    private BaseReporter fallbackReporter;    //第三个服务器的统计





    public static Reporter getInstance() {
        return SingletonHolder.INSTANCE;
    }


    //单例
    private static class SingletonHolder {
        /**
         * Created on the first getInstance through the holder class, so class initialization makes
         * construction happen once.
         */
        static Reporter INSTANCE = new Reporter();
    }


    private Reporter() {
        init();
    }


    //初始化操作
    private void init() {
        // Rebuilds the client and all three reporters if any one of them is null.
        if (primaryReporter == null || secondaryReporter == null || fallbackReporter == null) {

            //数据上传的具体网络实现
            dataProvider = new HttpReportClient();

            ReportConfig.Builder configBuilder = new ReportConfig.Builder();
            configBuilder.setContext(App.getAppContext())
                    .setApiAction("andr_ms")
                    .setUiVersion(10050)
                    .setCid(ChannelIdReader.getCid(App.getAppContext()))
                    .setPwd("REPORT_KEY_PLACEHOLDER")
                    .setBaseUrl(HostSettings.get("stats1", "http://d1.stats.example/dot_common.php"))
                    .setApkInfo("1.1.0.3479")
                    .setDeviceIdMd5(CryptoUtils.getMd5Hex(DeviceUtils.getDeviceId(App.getAppContext())))
                    .setReportClient(dataProvider);

            primaryReporter = new PrimaryReporter(configBuilder.build());

            secondaryReporter = new SecondaryReporter(configBuilder.build());

            // The builder changes only after the first two configs are built, so only the fallback
            // reporter uses this second base url.
            configBuilder.setBaseUrl(HostSettings.get("stats2", "http://d2.stats.example/dot2"));
            fallbackReporter = new FallbackReporter(configBuilder.build());
        }
    }


    public void reportIfDue() {
        boolean networkAvailable = NetworkUtils.isNetworkAvailable(App.getAppContext());
        if (!networkAvailable) {
            return;
        }

        //每次都先上报第一个服务器
        sendPrimary();

        //如果系统时间在0，或者30的时候，就不给其它的服务器发送了
        Calendar calendar = Calendar.getInstance();
        int minute = calendar.get(Calendar.MINUTE);
        // At 10:30 or 11:00 only the primary report goes out; at 10:31 the others may follow.
        boolean b = minute % 30 == 0;
        if (b) {
            return;
        }

        //第二个服务器、第三个服务器，每半个小时上传一次
        long lastTime = PrefsHelper.getLong2("base_last_stat", 0);
        long currTime = System.currentTimeMillis();
        // abs makes a stored time in the future count as elapsed too: a last time 40 minutes ahead
        // of now gives 2,400,000 ms, which passes the check.
        long diffTime = Math.abs(currTime - lastTime);
        if (diffTime >= UPLOAD_INTERVALS_MS[0]) {
            sendSecondaryAndFallback();
        }
    }

    private void sendSecondaryAndFallback() {
        synchronized (Reporter.class) {
            if (fallbackReporter == null || secondaryReporter == null) {
                init();
            }
        }

        // Both are skipped if either one reports that it is still running.
        if (secondaryReporter.isRunning() || fallbackReporter.isRunning()) {
            return;
        }

        // A failure to start the thread is swallowed, and that round's upload is skipped.
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The fallback report starts only after the secondary one returns, since both
                    // run in order on the same new thread.
                    secondaryReporter.report();

                    fallbackReporter.report();
                }
            }).start();
        } catch (Exception e) {

        }
    }

    private void sendPrimary() {
        synchronized (Reporter.class) {
            if (primaryReporter == null) {
                init();
            }
        }

        if (primaryReporter.isRunning()) {
            return;
        }

        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    primaryReporter.report();
                }
            }).start();
        } catch (Exception e) {

        }
    }

}
