/*
 * Shows a stop-scan confirmation dialog with debouncing. tryShowDialog posts a message that shows
 * the dialog 300ms later on the main looper, but only when more than 3 seconds have passed since
 * the last scheduled show. handleMessage then builds a new dialog if the activity is still alive.
 * The left button notifies the listener and dismisses; the right button dismisses and resets the
 * timer, so the next attempt shows at once.
 */
package com.ralrobex.boost.file.ui.main.fragment.clean;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.ui.base.BaseDialog;

import java.lang.ref.WeakReference;

public class StopScanDialogHelper implements Handler.Callback {
    private Activity activity;
    private BaseDialog dialog;
    private OnStopScanListener listener;
    private Handler handler;
    private long lastShowTime = 0;
    /**
     * isActivityAlive checks the activity through this reference.
     */
    private WeakReference<Activity> activityRef;

    public StopScanDialogHelper(Activity activity) {
        this.activity = activity;
        activityRef = new WeakReference<>(activity);
        handler = new Handler(Looper.getMainLooper(), this);
    }

    public void setListener(OnStopScanListener listener) {
        this.listener = listener;
    }

    /**
     * Every branch returns true, but only the first posts a message: calls at 0ms and 2000ms
     * schedule one show, and a call at 3500ms schedules another.
     */
    public boolean tryShowDialog() {
        long intervalTime = System.currentTimeMillis() - lastShowTime;
        if (intervalTime > 3000) {
            lastShowTime = System.currentTimeMillis();
            handler.sendEmptyMessageDelayed(1, 300);
            return true;
        } else if (intervalTime > 300) {

            return true;
        } else {
            return true;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            showDialog();
        }
        return true;
    }


    private void showDialog() {
        // Any open dialog is dismissed first, so at most one instance is shown at a time.
        dismissDialog();
        if (isActivityAlive()) {
            dialog = createDialog();
            dialog.show();
        }
    }

    private boolean isActivityAlive() {
        return activityRef.get() != null && !activityRef.get().isFinishing();
    }

    private BaseDialog createDialog() {
        BaseDialog dialog = (BaseDialog) new BaseDialog.Builder(activity).setTextColor(activity.getResources().getColor(R.color.white)).build();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setMessage(activity.getString(R.string.stop_scan_dialog_msg));
        dialog.setLeftButton(activity.getString(R.string.stop_scan_dialog_left_btn));
        dialog.setRightButton(activity.getString(R.string.stop_scan_dialog_right_btn));
        dialog.setBackground(R.drawable.round_white_bg);
        dialog.setButtonColors(R.color.color_4C4C4C, 0, 0);
        dialog.setLeftClick(v -> {
            if (listener != null) {
                listener.onStop();
            }
            dismissDialog();
        });
        dialog.setRightClick(v -> {
            // Resetting to 0 makes the next tryShowDialog exceed the 3-second gap and schedule
            // immediately.
            lastShowTime = 0;
            dismissDialog();
        });
        return dialog;
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }


    public interface OnStopScanListener {
        void onStop();
    }

}
