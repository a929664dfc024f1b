package com.seltarix.lockscreen.view.lockscreenview;

import android.view.View;

import com.seltarix.lockscreen.status.SystemStatus;

/**
 * LockScreenController calls onDragStart when power is disconnected and onDragEnd when power is
 * connected.
 */
public interface ViewDragListener {
    /**
     * @param view         要DragStart的View
     * @param systemStatus 系统状态
     */
    void onDragStart(View view, SystemStatus systemStatus);


    /**
     * @param view         要DragEnd的View
     * @param systemStatus 系统状态
     */
    void onDragEnd(View view, SystemStatus systemStatus);
}
