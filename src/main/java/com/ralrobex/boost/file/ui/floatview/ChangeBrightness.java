/*
 * Invisible activity that applies the window brightness passed in the "light" extra and then
 * closes itself. A zero-size view is set as content only so that a runnable posted to it can call
 * finish once the view is attached.
 */
package com.ralrobex.boost.file.ui.floatview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.ralrobex.boost.file.ui.base.BaseActivity;
import com.common.mm.lib.powerlib.SystemSettingsManager;

/**
 * 悬浮窗各入口里改变亮度
 */
public class ChangeBrightness extends BaseActivity {

    /**
     * 检查亮度标志的标志
     */
    public static final int CHECK_LIGHT_FLAG = 112233;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context mContext = getApplicationContext();
        View v_root = new View(mContext);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(0, 0);
        v_root.setLayoutParams(params);
        setContentView(v_root);
        // The posted finish runs after onCreate returns, so the brightness call further down still
        // happens first.
        v_root.post(new Runnable() {

            @Override
            public void run() {
                finish();
            }
        });

        Intent intent = getIntent();
        // A missing extra gives 30. CHECK_LIGHT_FLAG makes the activity skip the brightness change
        // and only close.
        int alpha = intent.getIntExtra("light", 30);
        if (CHECK_LIGHT_FLAG == alpha) {
            return;
        }

        SystemSettingsManager.getInstance(mContext).setWindowBrightness(getWindow(), alpha);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
