/*
 * Mutable record of one ad request: the context it was started from, its build info and its
 * listener. AdRequestManager keeps it until the request is removed.
 */
package com.prirara.module.sdk.keep.china;

import android.content.Context;

import com.prirara.module.sdk.AdListener;
import com.prirara.module.sdk.keep.AdBuildInfo;

public final class AdRequestHolder {
    public Context context;
    public AdBuildInfo buildInfo;
    public AdListener listener;

    public AdRequestHolder(Context context, AdBuildInfo buildInfo, AdListener listener) {
        this.context = context;
        this.buildInfo = buildInfo;
        this.listener = listener;
    }

}
