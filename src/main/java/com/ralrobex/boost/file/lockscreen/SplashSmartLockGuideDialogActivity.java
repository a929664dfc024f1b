/*
 * Bottom-anchored dialog-style activity that asks the user to turn on the smart lock feature.
 * onCreate records when it was shown, makes the window full width at the bottom and, on short
 * screens, caps the scroll area's height. Cancel, back and outside taps just close it; enable
 * turns the feature on through ScreenStateManager, shows a toast and reports a stats event. Every
 * exit path calls overridePendingTransition(0, 0) after finishing, so it closes without animation.
 */
package com.ralrobex.boost.file.lockscreen;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.base.prefs.PrefsHelper;
import com.ralrobex.boost.file.stats.StatsReporter;
import com.ralrobex.boost.file.ui.base.BaseActivity;
import com.ralrobex.boost.file.util.FileSizeFormatter;
import com.common.clean.toast.ToastHelper;

public class SplashSmartLockGuideDialogActivity extends BaseActivity implements
        View.OnClickListener {

    private ImageView cancelButton;
    private TextView enableButton;

    private int dialogHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features can only be requested before content is added, so this comes before
        // super.onCreate and setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash_smart_lock_dialog_activity);

        Window window = getWindow();

        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.BOTTOM;
        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(windowParams);
        overridePendingTransition(0, 0);

        //设置上次显示时间
        PrefsHelper.putLong("smart_lock_app_internal_guide_dialog_last_display_time", System.currentTimeMillis());

        // Same cap as CustomScrollView uses: 80% of the screen height minus 72 dp.
        dialogHeight = (int) (0.8f * FileSizeFormatter.getScreenHeight(this))
                - FileSizeFormatter.dpToPx(this, 72f);

        initViews();
    }

    private void initViews() {
        // Only when the second value from getScreenSize is 800 px or less does the scroll view get
        // this fixed height; otherwise it keeps the layout's own height.
        if(FileSizeFormatter.getScreenSize(this)[1] <= 800) {
            CustomScrollView scrollView = (CustomScrollView)findViewById(R.id.scrollview);
            ViewGroup.LayoutParams layoutParams = scrollView.getLayoutParams();
            layoutParams.height = dialogHeight;
            scrollView.setLayoutParams(layoutParams);
        }
        cancelButton = (ImageView) findViewById(R.id.cancel);
        enableButton = (TextView) findViewById(R.id.enable);
        cancelButton.setOnClickListener(this);
        enableButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Coordinates are relative to the window; a point further than the window touch slop past any
     * edge of the decor view counts as outside.
     */
    private boolean isTouchOutside(Activity activity, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int slop = ViewConfiguration.get(activity).getScaledWindowTouchSlop();
        View decorView = activity.getWindow().getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a down outside the window closes the activity; every other touch returns false.
        if (event.getAction() == MotionEvent.ACTION_DOWN && isTouchOutside(this, event)) {
            finish();
            overridePendingTransition(0, 0);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both buttons finish first; enable then turns the switch on with both flags true and
        // shows the success toast.
        if (id == R.id.cancel) {
            finish();
            overridePendingTransition(0, 0);
            StatsReporter.report("smartlock_creat_close_click");
        }else if (id == R.id.enable) {
            finish();
            overridePendingTransition(0, 0);
            ScreenStateManager.getInstance().setSmartLockSwitch(true, true);

            ToastHelper.make(context).show(R.string.task_open_succeed);

            StatsReporter.report("smartlock_creat_click");
        }
    }
}
