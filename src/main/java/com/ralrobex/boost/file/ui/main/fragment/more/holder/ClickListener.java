/*
 * Runs a menu entry's click callback when its row is tapped. The callback is read from the
 * MoreData at the moment of the click, and when it is null the tap does nothing.
 */
package com.ralrobex.boost.file.ui.main.fragment.more.holder;

import android.view.View;

import kotlin.Unit;

import com.ralrobex.boost.file.ui.main.fragment.more.data.MoreData;

final class ClickListener implements View.OnClickListener {
    final MoreData moreData;

    @Override
    public final void onClick(View v) {
        kotlin.jvm.functions.Function0<Unit> clickCallback = moreData.getClickCallback();
        if (clickCallback != null) {
            Unit result = clickCallback.invoke();
        }
    }

    ClickListener(MoreData moreData) {
        this.moreData = moreData;
    }
}
