package com.common.mm.lib.boost.process.kill;

import com.common.mm.lib.boost.bean.remote.KillBean;

import java.util.List;

/**
 * Events of one ProcessKiller task.
 */
public interface KillListener {
    void onKillDone(List<KillBean> beans);

    void onCancelled();

    void onProgress(int count, int total);
}
