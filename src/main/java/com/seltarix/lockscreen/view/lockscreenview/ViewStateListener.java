package com.seltarix.lockscreen.view.lockscreenview;

import android.view.View;

/**
 * 自定义View状态监听器
 */
public interface ViewStateListener {

    /**
     * 状态变化了
     * @param view         要处理是View
     * @param systemEnable true=开启, false=关闭
     */
    void onStateChanged(View view, boolean systemEnable);
}
