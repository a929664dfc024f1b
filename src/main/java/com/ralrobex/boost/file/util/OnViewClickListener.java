package com.ralrobex.boost.file.util;

import android.view.View;

/**
 * A click listener that ignores a click coming too soon after the last one
 * (see {@link ClickThrottle}).
 */
public abstract class OnViewClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
        if (ClickThrottle.isRapidRepeat()) {
            return;
        }
        onViewClick(v);
    }

    public abstract void onViewClick(View v);
}
