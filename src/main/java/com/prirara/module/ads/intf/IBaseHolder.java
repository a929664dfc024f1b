/*
 * Basic holder operations: access to the root view, plus binding and reading data and config.
 */
package com.prirara.module.ads.intf;

import android.support.annotation.Keep;
import android.view.View;

/**
 * 广告卡片基础操作
 *
 */

public interface IBaseHolder<K,V> {
    /**
     * 获取卡片根ItemView
     */
    @Keep
    View getItemView();

    void setItemView(View view);

    /**
     * 数据和配置绑定
     */
    @Keep
    void setItemData(K data,V config);

    /**
     * 获取AdvData
     */
    @Keep
    K getData();

    /**
     * 获取卡片配置
     */
    @Keep
    V getConfig();
}
