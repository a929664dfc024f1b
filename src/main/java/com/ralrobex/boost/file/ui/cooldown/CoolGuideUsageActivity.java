/*
 * Shows the usage-access guide for the cooldown feature. The allow button requests usage access
 * and, once it is granted, goes back to the cooldown list and closes. Every path through finish()
 * stores the "do not show again" checkbox state, which CooldownListActivity reads before opening
 * this guide.
 */
package com.ralrobex.boost.file.ui.cooldown;

import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.base.prefs.PrefsHelper;
import com.ralrobex.boost.file.stats.StatsReporter;
import com.ralrobex.boost.file.ui.Navigator;
import com.ralrobex.boost.file.ui.base.BaseActivity;

/**
 * 降温的引导授权窗口
 */

public class CoolGuideUsageActivity extends BaseActivity {

    private boolean doNotShowAgain = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cool_guide_usage_layout);

        StatsReporter.logEvent("cooler_allow_show");

        findViewById(R.id.guide_close).setOnClickListener(v -> finish());
        findViewById(R.id.allow).setOnClickListener(v -> {
             checkUsageAccess();
            StatsReporter.logEvent("cooler_allow_click");
        });
        ((AppCompatCheckBox)findViewById(R.id.do_not_show_again)).setOnCheckedChangeListener((buttonView, isChecked) -> doNotShowAgain = isChecked);
    }

    private void checkUsageAccess() {
        // Only a granted result navigates away; otherwise the guide stays open so the user can
        // retry or close it.
        this.requestUsageAccess((granted, pkgs, perms) -> {
            if (granted) {
                Navigator.backToCooldownList(this);
                finish();
            }
        });
    }

    @Override
    public void finish() {
        PrefsHelper.putBoolean("key_do_not_show_again", doNotShowAgain);
        super.finish();
    }
}
