package com.common.mm.lib.boost.process.load;

import com.common.mm.lib.boost.bean.remote.ProcessInfo;

import java.util.List;

/**
 * Events of one ProcessLoader run, delivered on the main thread.
 */
public interface LoadCallback {
    void onStart();

    void onLoaded(List<ProcessInfo> list, List<ProcessInfo> whiteApps);

    void onEnd();

    void onWhiteList(List<String> whiteApps);
}
