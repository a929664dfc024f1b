/*
 * Callback for a long press on a list item at a position.
 */
package com.common.clean.widget.callback;

import android.view.View;

public interface LongClickCallback {
    void onItemLongClick(View view, int position);
}
