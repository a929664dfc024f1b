/*
 * Callbacks an ad card exposes to its host: click listeners, a way to trigger the card click
 * programmatically, ad exposure and click listeners, and complaint listeners.
 */
package com.prirara.module.ads.intf;

import android.support.annotation.Keep;
import android.view.View;

import com.prirara.module.ads.keep.Complain;
import com.prirara.module.sdk.AdListener;

public interface IAdCallback {
    /**
     * 卡片点击
     */
    @Deprecated
    @Keep
    void addClickListener(View.OnClickListener listener);

    /**
     * 触发卡片点击
     */
    @Keep
    void executeClick();

    /**
     * 广告曝光点击监听
     */
    @Keep
    void addAdListener(AdListener listener);

    /**
     * 举报监听
     */
    @Keep
    void addReportListener(Complain.ComplainListener listener);
}
