package com.ralrobex.boost.file.module.desk;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.app.App;
import com.ralrobex.boost.file.base.prefs.PrefsHelper;
import com.ralrobex.boost.file.module.notification.TrashCallback;
import com.ralrobex.boost.file.module.notification.TrashNotifier;
import com.ralrobex.boost.file.module.notify2.BoostNotifyUtil;
import com.ralrobex.boost.file.ui.boost.BoostActivity;
import com.ralrobex.boost.file.ui.charge.ChargeGuideHelper;

/**
 * The desktop shortcut offer and the notification pushes that CoreService tries on resume.
 */
public class DeskNotifier {

    private static final String KEY_DESK_SHORTCUT_OFFERED = "desk_shortcut_offered";

    /**
     * Offers the boost shortcut on the home screen once. True when the offer was made now.
     */
    public static boolean tryFirstAddToDesk() {
        if (PrefsHelper.getBoolean2(KEY_DESK_SHORTCUT_OFFERED, false)) {
            return false;
        }
        Context context = App.getAppContext();
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            return false;
        }
        Intent intent = new Intent(context, BoostActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(context, "desk_boost")
                .setShortLabel(context.getString(R.string.boost))
                .setIcon(IconCompat.createWithResource(context, R.mipmap.ic_boost_notify_icon))
                .setIntent(intent)
                .build();
        boolean offered = ShortcutManagerCompat.requestPinShortcut(context, shortcut, null);
        PrefsHelper.putBoolean(KEY_DESK_SHORTCUT_OFFERED, true);
        return offered;
    }

    /**
     * Tries the pushes in turn (junk or low space, then boost, cooler and the charge-monitor guide)
     * and stops at the first one that shows. The junk check may instead start a size scan; when
     * that scan finds too little junk, the other pushes are tried then. True when a push showed or
     * the scan started.
     */
    public static boolean trySendNotification() {
        TrashNotifier.INSTANCE.setCallback(new TrashCallback() {
            @Override
            public void onNoJunk() {
                sendOtherNotification();
            }

            @Override
            public void onLargeJunk() {
            }
        });
        return TrashNotifier.INSTANCE.checkAndNotify() || sendOtherNotification();
    }

    private static boolean sendOtherNotification() {
        if (BoostNotifyUtil.shouldShowBoostNotify() || BoostNotifyUtil.shouldShowCoolerNotify()) {
            return true;
        }
        ChargeGuideHelper.showNotifyGuide();
        return false;
    }
}
