/*
 * Each time an ad is clicked, runs the base listener's click handling and then asks AdvDataHelper
 * to begin requesting ad group 1393.
 */
package com.ralrobex.boost.file.ui.appmanager.apk;

import com.prirara.module.sdk.AdListener;
import com.meldabex.adv.help.AdvDataHelper;

public final class AdClickListener extends AdListener {
    AdClickListener() {
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        AdvDataHelper.getInstance().beginRequestAdvGroup(1393);
    }
}
