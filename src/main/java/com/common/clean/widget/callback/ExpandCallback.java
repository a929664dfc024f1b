/*
 * Callback reporting that the item at a position expanded or collapsed.
 */
package com.common.clean.widget.callback;

import android.view.View;

public interface ExpandCallback {
    void onExpandChanged(View view, int position, boolean isExpanded);
}
