package com.seltarix.lockscreen.view.lockscreenview;

import android.view.View;

import com.seltarix.lockscreen.status.SystemStatus;

/**
 * View触摸事件监听
 */
public interface ViewSwipeListener {

    /**
     * 触摸滑动
     * @param view         要处理是View
     * @param systemStatus 状态
     */
    void onSwipe(View view, SystemStatus systemStatus);
}
