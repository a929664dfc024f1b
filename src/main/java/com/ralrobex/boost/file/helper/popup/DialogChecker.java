package com.ralrobex.boost.file.helper.popup;

import com.ralrobex.boost.file.app.App;
import com.ralrobex.boost.file.helper.homerecent.HomeRecentManager;
import com.ralrobex.boost.file.ui.charge.ChargeRemindDialog;
import com.ralrobex.boost.file.ui.optimal.OptimalDialogActivity;

/**
 * 判断优化完成和充电Dialog是否显示在最顶端
 * 注意：只检测这两个dialog。
 */

public class DialogChecker {
    private static final String TAG = "a";

    private static DialogChecker instance;

    /**
     * Lazily created singleton. The method is synchronized so concurrent first calls share one
     * instance.
     */
    public synchronized static DialogChecker getInstance() {
        if (instance == null) {
            instance = new DialogChecker();
        }
        return instance;
    }

    private DialogChecker() {
    }

    public static final String optimalDialogName = OptimalDialogActivity.class.getName();
    public static final String chargeDialogName = ChargeRemindDialog.class.getName();

    public boolean isDialogShowing() {
        return hasActiveDialog();
    }

    /**
     * Only these two activity names are checked, in this order.
     */
    static final String[] dialogNames = {
            optimalDialogName,
            chargeDialogName,
    };

    /**
     * The first name reported as showing ends the loop. This returns false while the dialog
     * service is not connected, because isPackageShown does.
     */
    public boolean hasActiveDialog() {
        for (String dialogName : dialogNames) {
            HomeRecentManager.getInstance(App.getAppContext()).isPackageShown(dialogName);
            boolean isShowing = HomeRecentManager.getInstance(App.getAppContext()).isPackageShown(dialogName);
            if (isShowing) {
                return isShowing;
            }

        }
        return false;
    }
}
