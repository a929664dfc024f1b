package com.seltarix.lockscreen.view.lockscreenview;

import android.content.Context;
import android.view.View;

import com.seltarix.lockscreen.status.SystemStatus;

/**
 * 锁屏View工厂,由SDK接入方提供
 */
public interface LockScreenViewFactory {

    /**
     * 创建锁屏View
     * @param context 上下文
     * @return 锁屏View
     */
    View createView(Context context);

    /**
     * View关联到锁屏界面时回调
     * @param context 上下文
     */
    void attachView(Context context, View view, SystemStatus systemStatus);

    /**
     * View从锁屏界面移除时回调
     */
    void detachView(Context context, View view, SystemStatus systemStatus);
}
