package com.common.mm.lib.boost.process.load;

import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import com.common.mm.lib.boost.bean.remote.ProcessInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits packages by the importance of their processes. Each method returns three lists:
 * 0 light (may be stopped), 1 heavy (in use, kept), 2 unknown importance (to reclassify).
 */
public class ProcessScanner {

    public ProcessScanner(Context context) {
    }

    /**
     * User apps: foreground, visible and perceptible ones are kept.
     */
    public List<List<ProcessInfo>> scan(List<ProcessInfo> list) {
        return split(list, RunningAppProcessInfo.IMPORTANCE_SERVICE);
    }

    /**
     * System apps: only cached ones may be stopped.
     */
    public List<List<ProcessInfo>> scanOthers(List<ProcessInfo> list) {
        return split(list, RunningAppProcessInfo.IMPORTANCE_CACHED);
    }

    private List<List<ProcessInfo>> split(List<ProcessInfo> list, int lightFrom) {
        List<ProcessInfo> light = new ArrayList<>();
        List<ProcessInfo> heavy = new ArrayList<>();
        List<ProcessInfo> unknown = new ArrayList<>();
        if (list != null) {
            for (ProcessInfo info : list) {
                if (info == null) {
                    continue;
                }
                if (info.importance <= 0) {
                    unknown.add(info);
                } else if (info.importance >= lightFrom) {
                    info.cleanable = 1;
                    light.add(info);
                } else {
                    info.cleanable = 0;
                    heavy.add(info);
                }
            }
        }
        List<List<ProcessInfo>> result = new ArrayList<>();
        result.add(light);
        result.add(heavy);
        result.add(unknown);
        return result;
    }
}
