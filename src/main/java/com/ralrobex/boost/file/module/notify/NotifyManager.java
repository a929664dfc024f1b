/*
 * Controls one NotificationView overlay from a process-wide singleton. show first passes an
 * API-level and camera-permission gate: on API 23 and up without camera permission it launches
 * NotificationActivity with a flash-light action instead of showing the view. Otherwise showNow
 * builds or reuses the view, wraps the caller's callback so each view event is handled on the main
 * thread, and toggles the view by the showing flag. Closing or dismissing discards the view, so
 * the next show creates a new one.
 */
package com.ralrobex.boost.file.module.notify;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.ralrobex.boost.file.module.clean.util.CommonUtil;
import com.ralrobex.boost.file.module.notify.view.NotificationActivity;
import com.ralrobex.boost.file.module.notify.view.NotificationView;

public class NotifyManager {

    /**
     * Created eagerly at class load, so getInstance needs no locking.
     */
    private static NotifyManager instance = new NotifyManager();

    /**
     * Main-looper handler; every view event is re-posted through it, whatever thread the view
     * reports from.
     */
    private Handler mainHandler;
    private NotificationView notifyView;
    /**
     * Becomes true only through onCheckedChanged; showNow reads it to choose between hide and
     * show.
     */
    private boolean showing = false;
    private boolean enabled;

    public static NotifyManager getInstance() {
        return instance;
    }

    private NotifyManager() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    private void initView(Context context, final NotificationView.NotificationViewCallback callback) {
        if (notifyView == null) {
            notifyView = new NotificationView(context);
        }
        // Each call replaces the view's callback, so only the latest caller's callback receives
        // events.
        notifyView.setCallBack(new NotificationView.NotificationViewCallback() {
            @Override
            public void onClosed() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The null check drops events that arrive after an earlier close or
                        // dismiss has already discarded the view.
                        if (notifyView != null) {
                            notifyView.hide();
                            notifyView = null;
                            showing = false;
                            if (callback != null) {
                                callback.onClosed();
                            }
                        }
                    }
                });

            }

            @Override
            public void onCheckedChanged(final boolean isChecked) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (notifyView != null) {
                            // The checked state doubles as the showing flag that showNow toggles
                            // on.
                            showing = isChecked;
                            if (callback != null) {
                                callback.onCheckedChanged(isChecked);
                            }
                        }
                    }
                });
            }

            @Override
            public void onToggle(final boolean b) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (notifyView != null) {
                            if (callback != null) {
                                callback.onToggle(b);
                            }
                        }
                    }
                });
            }

            @Override
            public void onDismissed() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (notifyView != null) {
                            notifyView.hide();
                            notifyView = null;
                            showing = false;
                            if (callback != null) {
                                callback.onDismissed();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * show notification
     */
    public void show(Context context, NotificationView.NotificationViewCallback callback) {
        // Below API 23 no permission check is made and the view is shown at once.
        if (!isSupportedVersion()) {
            showNow(context, callback);
        } else if (CommonUtil.hasCameraPermission(context)) {
            showNow(context, callback);
        } else {
            startFlashLightActivity(context);
        }
    }

    private void showNow(Context context, NotificationView.NotificationViewCallback callback) {
        initView(context, callback);
        // Works as a toggle: show while showing hides the view but keeps the instance, unlike
        // close and dismiss.
        if (showing) {
            notifyView.hide();
        } else {
            notifyView.show();
        }
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * set enabled
     */
    public void setEnabled(boolean b) {
        this.enabled = b;
    }

    /**
     * get enable
     */
    public boolean isEnabled() {
        return enabled;
    }

    private void startFlashLightActivity(Context context) {
        Intent intent = new Intent(context, NotificationActivity.class);
        // NEW_TASK lets the activity start from a context that may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("com.qihoo.security.action.function.NOTIFICATION_FLASH_LIGHT");
        context.startActivity(intent);
    }

    public static boolean isSupportedVersion() {
        // API 23 is where runtime permissions begin, so show checks the camera permission only
        // from that level.
        return Build.VERSION.SDK_INT >= 23;
    }

}
