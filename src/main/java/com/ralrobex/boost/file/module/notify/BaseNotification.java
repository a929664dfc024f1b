/*
 * Base for a persistent status-bar notification whose subclasses supply show, hide, onMessage and
 * onCountChanged. The constructor reads the enabled flag from NotificationPrefs, keeps the
 * application context and creates a WeakHandler on the constructing thread's looper. Messages sent
 * to that handler reach onMessage, and refreshAsync queues show on it. buildNotification fills the
 * shared notification field, which subclasses then post through postNotification; cancel clears
 * queued work, removes the notification and calls hide.
 */
package com.ralrobex.boost.file.module.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.module.notify.view.NotificationActivity;
import com.ralrobex.boost.file.ui.setting.NotificationPrefs;

import java.lang.ref.WeakReference;

/**
 * @describe 通知基类
 */

public abstract class BaseNotification {
    /**
     * Application context, so this object never keeps an activity reachable.
     */
    protected final Context context;
    protected final NotificationManager notificationManager;
    protected Notification notification;
    protected WeakHandler handler;
    protected boolean enabled;

    public BaseNotification(Context context) {
        super();

        this.enabled = true;
        this.context = context.getApplicationContext();
        // Overrides the default of true set just above with the stored preference.
        this.enabled = NotificationPrefs.isNotificationEnabled();
        this.handler = new WeakHandler(this);
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * enable or disable notification
     */
    public void setEnabled(boolean d1) {
        // Repeating the current state is a no-op, so show or cancel runs only on a real change.
        if (enabled == d1) {
            return;
        }

        enabled = d1;
        if (enabled) {
            show();
        } else {
            cancel();
        }
    }

    /**
     * show global notification
     */
    public abstract void show();

    /**
     * build the notification and its click intent
     */
    protected void buildNotification() {

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        builder.setSmallIcon(R.mipmap.ic_logo);

        builder.setOngoing(true);
        builder.setChannelId("quickopen");

        builder.setPriority(Notification.PRIORITY_MAX);
        // The when value depends on API level: a fixed value below 14, Long.MAX_VALUE above 14,
        // and the current time on exactly 14.
        if (Build.VERSION.SDK_INT < 14) {
            builder.setWhen(17000000l);
        } else if (Build.VERSION.SDK_INT > 14) {
            builder.setWhen(Long.MAX_VALUE);
        } else {
            builder.setWhen(System.currentTimeMillis());
        }

        notification = builder.build();
        final Intent intent = new Intent(context, NotificationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("com.qihoo.security.action.function.MAIN");
        // Request code 277 with FLAG_CANCEL_CURRENT replaces any pending intent built here
        // earlier, so only the latest one is live; FLAG_IMMUTABLE keeps senders from filling in
        // its intent.
        notification.contentIntent = PendingIntent.getActivity(context, 277, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Leaves the built notification with no custom view; a subclass that wants one sets it
        // after this call.
        notification.contentView = null;
    }

    /**
     * show notification
     */
    protected void postNotification(int notificationId, Notification notification) {
        try {
            // Posted under a fixed tag; any exception from the manager is discarded and the caller
            // is not told.
            notificationManager.notify("1.1.0.3479", notificationId, notification);
        } catch (Exception d1) {
        }
    }

    protected abstract void onMessage(Message message);

    public abstract void onCountChanged(int count);

    public void cancel() {
        // Pending messages and posted runnables go first, so a queued refreshAsync cannot show the
        // notification again after it is cancelled.
        handler.removeCallbacksAndMessages(null);
        // 删除通知
        notificationManager.cancel("1.1.0.3479", 277);
        hide();
    }

    protected abstract void hide();

    public void refreshAsync() {
        // Runs show later on the handler's looper instead of inside the caller's stack.
        handler.post(new Runnable() {
            @Override
            public void run() {
                show();
            }
        });
    }

    /**
     * Holds its owner weakly, so queued messages do not keep a discarded notification reachable;
     * messages that arrive after it is collected are dropped.
     */
    protected static final class WeakHandler extends Handler {
        private final WeakReference<BaseNotification> ref;

        public WeakHandler(BaseNotification base) {
            super();
            this.ref = new WeakReference<BaseNotification>(base);
        }

        @Override
        public void handleMessage(Message message) {
            if (ref != null && ref.get() != null && message != null) {
                ref.get().onMessage(message);
            }
        }
    }
}
