package com.prirara.module.sdk.support.data;

import android.content.Context;

import com.prirara.module.sdk.report.counter.ConfigCounter;
import com.prirara.module.sdk.sdk.entity.Source;

/**
 * Counts each shown ad for its slot and its placement (the daily caps of AdvConfigManager).
 */
public final class AdShowRecorder {

    private static final AdShowRecorder INSTANCE = new AdShowRecorder();

    private AdShowRecorder() {
    }

    public static AdShowRecorder getInstance() {
        return INSTANCE;
    }

    public void recordShow(Context context, int mid, Source source, int pid) {
        ConfigCounter.recordMid(context, mid);
        ConfigCounter.recordPlacement(context, mid, pid, source != null ? source.getSid() : 0);
    }
}
