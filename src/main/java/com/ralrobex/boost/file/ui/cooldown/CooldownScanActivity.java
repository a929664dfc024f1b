/*
 * Runs the CPU scan animation and then chooses a result page. If a cooldown finished within the
 * last ten minutes, it opens CooldownFinishActivity in its already-optimized state; otherwise it
 * opens the cooldown list. It logs a push click when launched with "cooler_from" set to 1. It also
 * requests ad group 1396 early, the same group the finish page displays.
 */
package com.ralrobex.boost.file.ui.cooldown;

import android.content.Intent;
import android.os.Bundle;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.base.prefs.PrefsHelper;
import com.ralrobex.boost.file.stats.StatsReporter;
import com.ralrobex.boost.file.ui.Navigator;
import com.ralrobex.boost.file.ui.base.BaseActivity;
import com.ralrobex.boost.file.ui.cooldown.view.ScanCpuView;
import com.meldabex.adv.help.AdvDataHelper;

/**
 * 降温的扫描页
 */

public class CooldownScanActivity extends BaseActivity implements
                                                            ScanCpuView.ScanCpuListener {
    private String   TAG      = "CooldownScanActivity";
    private final long scanDuration = 60000;
    private ScanCpuView scanView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cooldown_scan_activity);
        trackPushClick();
        getSupportActionBar().setTitle(R.string.cooler_title);
        scanView = (ScanCpuView) findViewById(R.id.scan_cpu_view);
        scanView.setCpuScanAnimListener(this);

        StatsReporter.logEvent("cooler_scanning_show");

        AdvDataHelper.getInstance().beginRequestAdvGroup(1396);
    }

    private void trackPushClick() {
        int from = getIntent().getIntExtra("cooler_from", 0);
        if (from == 1) {
            StatsReporter.logEvent("cool_push1_click");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (scanView != null) {
            // Releasing the view and clearing its listener stop scan callbacks after destroy.
            scanView.releaseResources();
            scanView.setCpuScanAnimListener(null);
        }
    }

    @Override
    public void onViewReady() {
        scanView.startScan();
    }

    @Override
    public void onScanFinished() {
        // Finishing before routing keeps this scan page out of the back stack behind the next
        // page.
        finish();

        // 10分钟内已完成过降温, 直接显示已优化的完成页
        long lastTime = PrefsHelper.getLong2(
                "cooler_finish_last_time", 0L);

        // 10 * 60 * 1000 is 600000 ms. A cooldown 4 minutes ago gives 240000, which opens the
        // finish page with -1. A stored time of 0 means none was recorded; it makes the difference
        // huge, so the list opens.
        boolean showBoost = System.currentTimeMillis() - lastTime < 10 * 60 * 1000;
        if (showBoost) {
            Intent boostFinish = new Intent(this.context, CooldownFinishActivity.class);
            boostFinish.putExtra("cooler_size", -1);
            startActivity(boostFinish);
        } else {
            Navigator.openCooldownList(getApplication());
        }

    }
}
