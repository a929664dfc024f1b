package com.ralrobex.boost.file.module.notify;

import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;

import java.util.List;

import com.ralrobex.boost.file.R;
import com.common.mm.lib.boost.bean.remote.ProcessInfo;
import com.ralrobex.boost.file.module.control.InternalServiceControl;
import com.ralrobex.boost.file.module.notify2.BoostProcessManager;
import com.ralrobex.boost.file.module.notify.view.NotificationActivity;

/**
 * The persistent toolbar notification: flashlight, boost, junk clean and cooler, with the number
 * of running apps. Settings' notification-bar switch turns it on and off through getBinder.
 */
public class ToolbarNotification extends BaseNotification {
    public static final int NOTIFICATION_ID = 277;
    private int count = -1;

    public ToolbarNotification(Context context) {
        super(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null) {
            notificationManager.createNotificationChannel(new NotificationChannel("quickopen",
                    this.context.getString(R.string.app_name), android.app.NotificationManager.IMPORTANCE_LOW));
        }
        // The count shown is the number of running apps the process manager last reported.
        BoostProcessManager.getInstance(this.context).addListener(new BoostProcessManager.ProcessListener() {
            @Override
            public void onMemoryChanged(int availableRam, int status) {
            }

            @Override
            public void onProcessListUpdated(List<ProcessInfo> list) {
                onCountChanged(list == null ? 0 : list.size());
            }
        });
    }

    @Override
    public void show() {
        if (!enabled) {
            return;
        }
        buildNotification();
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notify_toolbar_layout);
        views.setOnClickPendingIntent(R.id.notify_tool_flash, toolIntent(NotificationActivity.TOOL_FLASH_LIGHT));
        views.setOnClickPendingIntent(R.id.notify_tool_boost, toolIntent(NotificationActivity.TOOL_BOOST));
        views.setOnClickPendingIntent(R.id.notify_tool_clean, toolIntent(NotificationActivity.TOOL_CLEAN));
        views.setOnClickPendingIntent(R.id.notify_tool_cooler, toolIntent(NotificationActivity.TOOL_COOLER));
        views.setTextViewText(R.id.notify_tool_count, count < 0 ? ""
                : context.getString(R.string.notify_toolbar_running_apps, count));
        NotifyChecker checker = NotifyChecker.getInstance();
        views.setViewVisibility(R.id.notify_tool_boost_dot, checker.shouldNotifyBoostButton() ? View.VISIBLE : View.GONE);
        views.setViewVisibility(R.id.notify_tool_clean_dot, checker.shouldNotifyCleanItem() ? View.VISIBLE : View.GONE);
        notification.contentView = views;
        postNotification(NOTIFICATION_ID, notification);
    }

    private PendingIntent toolIntent(int tool) {
        Intent intent = new Intent(context, NotificationActivity.class);
        intent.setAction(NotificationActivity.ACTION_MAIN);
        intent.putExtra(NotificationActivity.EXTRA_TOOL, tool);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(context, NOTIFICATION_ID + tool, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    protected void onMessage(Message message) {
    }

    @Override
    public void onCountChanged(int count) {
        this.count = count;
        if (enabled) {
            refreshAsync();
        }
    }

    @Override
    protected void hide() {
    }

    /**
     * The binder CoreService hands out for the INTERNAL_CONTROL action.
     */
    public IBinder getBinder() {
        return new InternalServiceControl.InternalServiceControlStub() {
            @Override
            public void setEnabled(boolean enabled) {
                ToolbarNotification.this.setEnabled(enabled);
            }
        };
    }
}
