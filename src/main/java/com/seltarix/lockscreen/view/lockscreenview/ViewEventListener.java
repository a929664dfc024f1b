package com.seltarix.lockscreen.view.lockscreenview;

import android.view.View;

import com.seltarix.lockscreen.status.SystemStatus;

/**
 * View事件监听
 */
public interface ViewEventListener {

    /**
     * 处理View事件
     * @param view         要处理是View
     * @param systemStatus 状态
     */
    void handleEvent(View view, SystemStatus systemStatus);
}
