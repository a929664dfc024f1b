/*
 * Asks the user to turn on charge monitoring, with buttons to enable it or close. The source comes
 * from the "from_which" extra, default -1. With source 0, the value
 * ChargeGuideHelper.shouldShowGuide passes, opening reports the dialog stat and stores the time
 * and count that shouldShowGuide later checks. Turning on stores the monitor as enabled and marks
 * it user-changed. The click stat names the dialog for source 0 and push otherwise.
 */
package com.ralrobex.boost.file.ui.charge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.base.prefs.PrefsHelper;
import com.ralrobex.boost.file.stats.StatsReporter;
import com.ralrobex.boost.file.ui.base.BaseActivity;

public class GuideChargeDialog extends BaseActivity {

    private int source = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_charge_dialog);
        readIntent(getIntent());

        //turn on
        findViewById(R.id.turn_on).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefsHelper.putBoolean("mobile_charge_monitor_setting_user_change", true);
                PrefsHelper.putBoolean("mobile_charge_monitor_setting_on_off", true);
                StatsReporter.report(source == 0 ? "charge_monitor_guide_dialog_turn_click" : "charge_monitor_guide_push_turn_click");
                finish();
            }
        });

        //close
        findViewById(R.id.ic_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void readIntent(Intent intent) {
        if (intent != null) {
            source = intent.getIntExtra("from_which", -1);
        }
        if (source == 0) {
            StatsReporter.report("charge_monitor_guide_dialog_show");
            PrefsHelper.putLong("key_last_show_guide_charge", System.currentTimeMillis());
            int times = PrefsHelper.getInt("key_show_guide_charge_times", 0);
            // Pre-increments, so the stored count goes up by one per showing, e.g. from 6 to 7,
            // after which shouldShowGuide stops opening the dialog.
            PrefsHelper.putInt("key_show_guide_charge_times", ++times);
        }
    }
}
