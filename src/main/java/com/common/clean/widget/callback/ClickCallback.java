/*
 * Callback for a click on a list item, given its view and position.
 */
package com.common.clean.widget.callback;

import android.view.View;

public interface ClickCallback {
    void onItemClick(View view, int position);
}
