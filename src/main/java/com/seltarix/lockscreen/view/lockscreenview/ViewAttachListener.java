package com.seltarix.lockscreen.view.lockscreenview;

import android.view.View;

/**
 * View attach监听
 */
public interface ViewAttachListener {

    /**
     * View attach时回调
     * @param view 要处理是View
     */
    void onAttach(View view);

    /**
     * View detach时回调
     * @param view 要处理是View
     */
    void onDetach(View view);
}
