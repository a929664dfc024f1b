/*
 * Static entry points that turn ad lifecycle events into report calls. The show and click paths
 * keep a per-item flag on each AdvData (isReportShow, isReportClick), so through those paths one
 * object is reported at most once per kind. They collect the newly flagged items and pass them to
 * a private sender, which clones them before handing the copies on; the originals keep their flags
 * and their live native-ad reference. Install, launch, invalid-url, complaint and close events
 * forward one item or package name straight to the report layer after a null check.
 */
package com.meldabex.adv.help;

import android.content.Context;
import android.text.TextUtils;

import com.prirara.module.kit.ModuleKit;
import com.prirara.module.sdk.report.action.AdReportHelper;
import com.prirara.module.sdk.report.clicks.AdvRecordDao;
import com.prirara.module.sdk.report.clicks.StatReporter;
import com.prirara.module.sdk.report.async.AsyncReporter;
import com.prirara.module.sdk.sdk.ad.AdDispatcher;
import com.prirara.module.sdk.support.data.AdShowRecorder;
import com.prirara.module.sdk.support.intercept.InterceptManager;
import com.meldabex.adv.help.entity.AdvData;
import com.meldabex.adv.help.init.MagicSdk;

import java.util.ArrayList;
import java.util.List;

public class AdvReportHelper implements ModuleKit {

    private static final String TAG = "AdvReportHelper";

    /**
     * 检查并上报日志,[关键步骤]
     */
    public static void checkReport(Context context) {
        // A null context makes the call a no-op; nothing is kept for a later attempt.
        if (context != null) {
            StatReporter.reportPeriodically(context);
        }
    }

    /**
     * 记录AdvData展示事件,[关键步骤]
     */
    public static void reportAdvShow(Context context, ArrayList<AdvData> advList) {
        if (context != null && advList != null && !advList.isEmpty()) {
            ArrayList<AdvData> reportShowList = new ArrayList<AdvData>();
            for (AdvData e : advList) {
                // The flag is set before sending, so an item flagged in an earlier call, or listed
                // twice in this list, is skipped. For example, a list [A, B, A] with B already
                // flagged sends only [A].
                if (!e.isReportShow) {
                    e.isReportShow = true;
                    reportShowList.add(e);
                    AdReportHelper.reportAdLoad(context, e);
                }
            }
            // The batch sender is skipped when every item was already reported, so no empty list
            // ever reaches it.
            if (!reportShowList.isEmpty()) {
                sendShowReports(context, reportShowList);
            }
        }
    }

    /**
     * 记录AdvData展示事件,[关键步骤]
     */
    public static void reportAdvShow(Context context, AdvData advData) {
        // Same once-only rule as the list overload, applied to one item; this overload also
        // records the show with its mid, source and pid through AdShowRecorder.
        if (context != null && advData != null && !advData.isReportShow) {
            advData.isReportShow = true;
            ArrayList<AdvData> reportShowList = new ArrayList<AdvData>();
            reportShowList.add(advData);
            sendShowReports(context, reportShowList);
            AdReportHelper.reportAdLoad(context, advData);
            AdShowRecorder.getInstance().recordShow(context, advData.mid, advData.getSource(), advData.pid);
        }
    }

    /**
     * send show reports with cloned data
     */
    private static void sendShowReports(Context context, ArrayList<AdvData> reportShowList) {
        // Copies are sent instead of the caller's objects. clone() drops nativeAd, banner and
        // background, so the single list shared by the three receivers below holds no view or SDK
        // handle.
        ArrayList<AdvData> advVersionList = new ArrayList<AdvData>();
        for (AdvData advData : reportShowList) {
            advVersionList.add(advData.clone());
        }

        d_log:
        {
            // Shows are reported with code 2; the click path passes 3 to the same method.
            StatReporter.getInstance().reportAdvList(context, 2, advVersionList);
        }

        AdDispatcher.getInstance().onAdShown(context, advVersionList);

        InterceptManager.getInstance().onAdShown(context, advVersionList);
    }

    /**
     * 上报列表中尚未上报点击的广告,[关键步骤]
     */
    public static void reportAdvClick(Context context, List<AdvData> needShowAdvList) {
        if (context != null && needShowAdvList != null && !needShowAdvList.isEmpty()) {
            ArrayList<AdvData> reportClickList = new ArrayList<AdvData>();
            for (AdvData advData : needShowAdvList) {
                // Same flag rule as the show list: an item already marked isReportClick is
                // skipped, and a duplicate within one list is sent once.
                if (!advData.isReportClick) {
                    advData.isReportClick = true;
                    reportClickList.add(advData);
                    AdReportHelper.reportAdLoaded(context, advData);
                }
            }
            if (!reportClickList.isEmpty()) {
                sendClickReports(context, reportClickList);
            }
        }
    }

    /**
     * 发送点击事件上报,[关键步骤]
     */
    public static void reportAdvClick(Context context, AdvData advData) {
        if (context != null && advData != null && !advData.isReportClick) {
            advData.isReportClick = true;
            ArrayList<AdvData> reportClickList = new ArrayList<AdvData>();
            reportClickList.add(advData);
            sendClickReports(context, reportClickList);
            AdReportHelper.reportAdLoaded(context, advData);
        }
    }

    /**
     * adid与adid2不同时发送点击上报
     */
    public static void reportAdvClick2(Context context, AdvData advData) {
        // Sends whenever adid and adid2 differ; TextUtils.equals treats two nulls as equal, so two
        // null ids send nothing. It neither reads nor sets isReportClick, so each call reports
        // again.
        if (context != null && advData != null && !TextUtils.equals(advData.adid, advData.adid2)) {
            ArrayList<AdvData> reportClickList = new ArrayList<AdvData>();
            reportClickList.add(advData);
            sendClickReports(context, reportClickList);
            AdReportHelper.reportAdLoaded(context, advData);
        }
    }

    /**
     * send click reports
     */
    private static void sendClickReports(Context context, ArrayList<AdvData> reportClickList) {
        ArrayList<AdvData> reportArray = new ArrayList<AdvData>();
        for (AdvData advData : reportClickList) {
            reportArray.add(advData.clone());
        }
        // Only the first clone is saved as a package record. get(0) needs a non-empty list, which
        // every caller here guarantees by adding at least one item before the call.
        AdvRecordDao.savePackageRecord(context, reportArray.get(0));

        StatReporter.getInstance().reportAdvList(context, 3, reportArray);
    }

    /**
     * 记录已安装事件
     */
    public static void logInstalledReport(Context context, String packageName) {
        if (context != null) {
            AdvRecordDao.markPackageShown(context, packageName);
        }
    }

    /**
     * 记录已启动事件
     */
    public static void logLaunchReport(Context context, String packageName) {
        if (context != null) {
            AdvRecordDao.markPackageDismissed(context, packageName);
        }
    }

    /**
     * 上报无效url
     */
    public static void reportInvalidUrl(int eventTag, String server, AdvData advData, int dispatch) {
        // The context comes from MagicSdk.getAppContext() rather than a parameter, so before
        // sdkInitialize has run it falls back to AppKit's application.
        Context context = MagicSdk.getAppContext();
        if (context != null && advData != null) {
            AdvData reportAdvData = advData.clone();
            StatReporter.getInstance().reportAdvError(context, eventTag, server, reportAdvData, dispatch);
        }
    }

    /**
     * 广告举报
     */
    public static void doAdvComplainReport(Context context, AdvData currAdv, String comment) {
        if (context != null && currAdv != null) {
            // The clone, not currAdv, is handed to the async reporter, so reassigning currAdv's
            // fields after this call does not change the object that was passed on.
            AdvData clone = currAdv.clone();
            AsyncReporter.reportAsync(context, clone, comment);
        }
    }

    /**
     * 广告关闭上报
     */
    public static void onAdClosed(Context context, AdvData advData) {
        if (context != null && advData != null) {
            AdReportHelper.reportAdShown(context, advData);
        }
    }

}
