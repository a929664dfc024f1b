/*
 * Optional factory interface; the controller calls onViewShown on phone state changes.
 */
package com.seltarix.lockscreen.view.lockscreenview;

import android.view.View;

public interface ViewShowListener {
    /**
     * @param view view
     */
    void onViewShown(View view);
}
