/*
 * Runs the junk-scan screen. It registers itself with the shared TrashScanLiveData for results and
 * feeds each result's four sizes into four ProgressThread readouts; their listeners format the
 * sizes and post dashboard updates to the UI thread. During a scan, only the junk readout's finish
 * moves on, opening the trash list and closing this screen. A result marked finished, a failure,
 * or the 15 s timeout ends the readouts so that this finish comes. After a recent clean, no scan
 * starts: zeros are shown and the cleaning page opens. Back goes through a stop dialog, and
 * onDestroy cancels the scan, releases the readouts and unregisters.
 */
package com.ralrobex.boost.file.ui.cleanup;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.base.report.EventLogger;
import com.ralrobex.boost.file.stats.StatsReporter;
import com.ralrobex.boost.file.module.clean.bean.ScanResult2;
import com.ralrobex.boost.file.module.clean.callback.ScanCallback;
import com.ralrobex.boost.file.module.clean.util.CleanSizeUtil;
import com.ralrobex.boost.file.module.clean.util.CommonUtil;
import com.ralrobex.boost.file.module.clean.util.ProgressThread;
import com.ralrobex.boost.file.module.clean.util.ScanListener;
import com.ralrobex.boost.file.module.clean.util.TrashScanLiveData;
import com.ralrobex.boost.file.ui.Navigator;
import com.ralrobex.boost.file.ui.base.BaseActivity;
import com.ralrobex.boost.file.ui.cleanup.view.TrashScanDashboardView;
import com.ralrobex.boost.file.ui.main.fragment.clean.StopScanDialogHelper;
import com.ralrobex.boost.file.util.DelayedRunner;

/**
 * 垃圾扫描页面
 */
public class TrashScaningActivity extends BaseActivity implements ScanCallback {

    private TrashScanDashboardView dashboard;

    /**
     * There is one readout per category. Each is built with its listener in startScan and fed
     * sizes in onScanResult; all are null before startScan and after releaseScanners.
     */
    private ProgressThread junkScanner, cacheScanner, apkScanner, residueScanner;
    /**
     * Latest size per category as two parts, number then unit. They are written by the readout
     * listeners and read by the update runnables on the UI thread.
     */
    private String[] junkSizes, cacheSizes, apkSizes, residueSizes;
    private DelayedRunner handler;
    /**
     * Set in startScan; the logged scan duration is measured from it.
     */
    private Long scanStartTime;
    private StopScanDialogHelper cleanController;

    /**
     * Starts true, goes false when startScan begins, and goes true again when the junk readout
     * finishes. While it is true, onScanResult, onScanFailed and the timeout do not end the
     * readouts. It is also handed to each category readout on the dashboard.
     */
    private boolean finished = true;
    /**
     * Origin code from the intent extra, default 1. Value 3 logs a push click on entry, and 3 or 4
     * make exitIfNeeded open the main screen.
     */
    private int fromFrame = 1;

    /**
     * The isFinishing check drops updates queued before the screen closed. The null check covers
     * the time before the first size arrives.
     */
    private Runnable updateJunk = () -> {
        if (TrashScaningActivity.this.isFinishing()) {
            return;
        }

        if (junkSizes != null && dashboard != null) {
            dashboard.setDashboardText(junkSizes[0], junkSizes[1]);
        }
    };

    private Runnable updateCache = () -> {
        if (TrashScaningActivity.this.isFinishing()) {
            return;
        }

        if (cacheSizes != null && dashboard != null) {
            dashboard.setSystemTypeText(cacheSizes[0], cacheSizes[1], finished);
        }
    };

    private Runnable updateApk = () -> {
        if (TrashScaningActivity.this.isFinishing()) {
            return;
        }

        if (apkSizes != null && dashboard != null) {
            dashboard.setAppTypeText(apkSizes[0], apkSizes[1], finished);
        }
    };

    private Runnable updateResidue = () -> {
        if (TrashScaningActivity.this.isFinishing()) {
            return;
        }

        if (residueSizes != null && dashboard != null) {
            dashboard.setResidualTypeText(residueSizes[0], residueSizes[1], finished);
        }
    };

    /**
     * Used only after a recent clean. The three category readouts show zero, and 200 ms later the
     * cleaning page opens, this screen closes, and 3 is logged.
     */
    private Runnable showResultAndExit = () -> {
        dashboard.setSystemTypeText("0.0", "MB", true);
        dashboard.setAppTypeText("0.0", "MB", true);
        dashboard.setResidualTypeText("0.0", "MB", true);

        handler.postDelayed(() -> {
            Navigator.openTrashCleaning(TrashScaningActivity.this, "", fromFrame, true, true);
            finish();
            StatsReporter.logEventWithValue("clean_scanning_show", "3");
        }, 200);
    };

    /**
     * Fires 15 s after startScan and cancels the scan without releasing the scanners, then ends
     * the readouts so the list opens with what was found. Only a user stop, as done by onDestroy,
     * releases them.
     */
    private Runnable scanTimeout = () -> {
        if (!finished) {
            stopScan(false);
            onScanFailed();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.clean_scaning_activity);
        setTitleText(R.string.trash_notify_junk_clean);
        handler = new DelayedRunner();

        boolean recentlyCleaned = CommonUtil.isRecentlyCleaned();

        Intent intent = getIntent();
        fromFrame = intent.getIntExtra("clean_extra_fram", 1);
        if (fromFrame == 3) {
            StatsReporter.logEvent("clean_push1_click");
            EventLogger.incrementCounter(20003);
        }

        // Registered on both paths below; onDestroy clears it.
        TrashScanLiveData.INSTANCE.setResultListener(this);
        initViews();//初始化试图

        if (recentlyCleaned) {
            //最近刚清理过，不再扫描
            handler.postDelayed(showResultAndExit, 3000);
            return;
        }

        //扫描
        startScan();
    }

    private void initViews() {
        dashboard = findViewById(R.id.trash_scaning_view);
        // setTransitionName exists only from API level 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= 21) {
        	dashboard.setTransitionName(getString(R.string.home_dashboard_transition_name));
        }
        dashboard.setViewStatus(3);

        setBackIcon(R.drawable.ic_scaning_arrow_back);

        cleanController = new StopScanDialogHelper(this);
        // Confirming the dialog leaves the page; the scan itself is then stopped in onDestroy.
        cleanController.setListener(new StopScanDialogHelper.OnStopScanListener() {

            @Override
            public void onStop() {
                exitPage();
            }
        });
    }

    private void startScan() {
        // Each listener turns the current byte count into number and unit and posts its runnable
        // to the UI thread. Only the junk listener acts on finish: it starts the dashboard
        // highlight, sets finished and calls the activity's onScanFinished. That call goes through
        // TrashScaningActivity.this because the listener has an onScanFinished of its own.
        junkScanner = new ProgressThread(new ScanListener() {

            @Override
            public void onScanProgress(long curSize, long total) {
                if (TrashScaningActivity.this.isFinishing()) {
                    return;
                }

                junkSizes = CleanSizeUtil.formatSizeParts(curSize, false);
                TrashScaningActivity.this.runOnUiThread(updateJunk);
            }

            @Override
            public void onScanFinished() {
                TrashScaningActivity.this.runOnUiThread(() -> dashboard.startHighlightSequence());
                finished = true;
                TrashScaningActivity.this.onScanFinished();
            }
        }, 1);

        cacheScanner = new ProgressThread(new ScanListener() {
            @Override
            public void onScanProgress(long curSize, long total) {
                if (TrashScaningActivity.this.isFinishing()) {
                    return;
                }

                cacheSizes = CleanSizeUtil.formatSizeParts(curSize, false);
                TrashScaningActivity.this.runOnUiThread(updateCache);
            }

            @Override
            public void onScanFinished() {
            }
        }, 1);

        apkScanner = new ProgressThread(new ScanListener() {

            @Override
            public void onScanProgress(long curSize, long total) {
                if (TrashScaningActivity.this.isFinishing()) {
                    return;
                }
                apkSizes = CleanSizeUtil.formatSizeParts(curSize, false);
                TrashScaningActivity.this.runOnUiThread(updateApk);
            }

            @Override
            public void onScanFinished() {
            }
        }, 1);


        residueScanner = new ProgressThread(new ScanListener() {

            @Override
            public void onScanProgress(long curSize, long total) {
                if (TrashScaningActivity.this.isFinishing()) {
                    return;
                }

                residueSizes = CleanSizeUtil.formatSizeParts(curSize, false);
                TrashScaningActivity.this.runOnUiThread(updateResidue);
            }

            @Override
            public void onScanFinished() {
            }
        }, 1);

        // finished goes false before the readouts start, so a result or failure that arrives at
        // once counts for this scan.
        finished = false;
        scanStartTime = System.currentTimeMillis();

        cacheScanner.startRunning();
        junkScanner.startRunning();
        apkScanner.startRunning();
        residueScanner.startRunning();

        //开始扫描
        TrashScanLiveData.INSTANCE.startScanning();
        // Posted after the scan starts; onScanFinished and onDestroy remove it.
        handler.postDelayed(scanTimeout, 15000L);
    }

    private void stopScan(boolean isUserStop) {
        //终止扫描
        TrashScanLiveData.INSTANCE.cancelScanning();

        // The timeout passes false, so the readouts survive and can still be finished to open the
        // list. Only onDestroy passes true.
        if (isUserStop) {
            //释放
            releaseScanners();
        }
    }

    /**
     * Cancels the timeout, then after 450 ms opens the list with the junk total as one label, e.g.
     * {"12.3","MB"} becomes "12.3MB". No readout yet, or anything other than two parts, falls back
     * to "0.0MB". The logged value is the scan time in ms.
     */
    private void onScanFinished() {
        handler.removeCallbacks(scanTimeout);
        handler.postDelayed(() -> {
		    Navigator.openTrashList(
		            TrashScaningActivity.this,
				    junkSizes != null && junkSizes.length == 2 ? (junkSizes[0] + junkSizes[1]) : "0.0MB",
				    fromFrame);
		    finish();
		
		    StatsReporter.logEventWithValue("clean_scanning_show", Long.toString(System.currentTimeMillis() - scanStartTime));
	    }, 450);
    }

    /**
     * Each readout is finished, stopped, detached and nulled. A second call therefore does
     * nothing, and a later onScanFailed returns early on the null junk readout.
     */
    private void releaseScanners() {
        if (junkScanner != null) {
            junkScanner.finish();
            junkScanner.stopTicking();
            junkScanner.setListener(null);
            junkScanner = null;
        }

        if (cacheScanner != null) {
            cacheScanner.finish();
            cacheScanner.stopTicking();
            cacheScanner.setListener(null);
            cacheScanner = null;
        }

        if (apkScanner != null) {
            apkScanner.finish();
            apkScanner.stopTicking();
            apkScanner.setListener(null);
            apkScanner = null;
        }

        if (residueScanner != null) {
            residueScanner.finish();
            residueScanner.stopTicking();
            residueScanner.setListener(null);
            residueScanner = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Runs even when the screen was left through navigation after a normal finish.
        stopScan(true);

        TrashScanLiveData.INSTANCE.setResultListener(null);

        // Removes the pending timeout and the delayed zero result, so neither runs after the
        // screen is gone.
        handler.removeCallbacks(scanTimeout);
        handler.removeCallbacks(showResultAndExit);
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen directly; the dialog's stop choice calls exitPage.
        cleanController.tryShowDialog();
    }

    private void exitPage() {
        exitIfNeeded();

        // Make page exit immediately 不经过动画
        overridePendingTransition(0, 0);
        finish();
    }

    private void exitIfNeeded() {
        // For origins 3 and 4, the main screen opens before this one closes.
        if (fromFrame == 3 || fromFrame == 4) {
            Navigator.openMain(TrashScaningActivity.this);
            finish();
        }
    }

    @Override
    public void onScanResult(ScanResult2 scanResult) {

        if (scanResult instanceof ScanResult2) {
            if (TrashScaningActivity.this.isFinishing()) {
                return;
            }

            // Each result carries totals for all four categories. The first result marked finished
            // ends all four readouts, and the junk readout's finish then opens the list.
            junkScanner.onProgress(scanResult.getJunkSize());
            cacheScanner.onProgress(scanResult.getCacheSize());
            apkScanner.onProgress(scanResult.getApkSize());
            residueScanner.onProgress(scanResult.getResidueSize());

            //扫描完毕
            if (scanResult.isFinished() && !finished) {
                junkScanner.finish();
                cacheScanner.finish();
                apkScanner.finish();
                residueScanner.finish();
            }
        }
    }

    /**
     * A failed or timed-out scan ends the readouts where they are; the junk readout's finish then
     * opens the list.
     */
    @Override
    public void onScanFailed() {
        if (finished || junkScanner == null) {
            return;
        }
        junkScanner.finish();
        cacheScanner.finish();
        apkScanner.finish();
        residueScanner.finish();
    }

    @Override
    public void onScanCancelled() {

    }
}
