package com.seltarix.lockscreen.view.lockscreenview;

import android.view.View;

import com.seltarix.lockscreen.status.SystemStatus;

/**
 * View长按事件监听
 */
public interface ViewLongPressListener {

    /**
     * 触摸长按
     * @param view         要处理是View
     * @param systemStatus 状态
     */
    void onLongPress(View view, SystemStatus systemStatus);
}
