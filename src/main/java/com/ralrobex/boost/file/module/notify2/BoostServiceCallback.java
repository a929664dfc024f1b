/*
 * Adapts the service's remote callbacks to two abstract hooks that run on a given Handler's
 * thread. onProcessList and onResult call the no-op base first, then post their arguments to the
 * handler, so subclasses get them in arrival order on that thread rather than on the binder
 * thread. With a null handler, reports are dropped.
 */
package com.ralrobex.boost.file.module.notify2;

import android.os.Handler;
import android.os.RemoteException;

import com.common.mm.lib.boost.bean.remote.ProcessInfo;
import com.common.mm.lib.boost.service.NoOpSysProcessCallback;

import java.util.List;

public abstract class BoostServiceCallback extends NoOpSysProcessCallback {

    private final static String keyPrefix = "pbca";
    private Handler handler = null;

    public BoostServiceCallback(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onScanStart() throws RemoteException {
        super.onScanStart();
    }

    @Override
    public void onProcessList(final java.util.List<ProcessInfo> processes, boolean flag) throws RemoteException {
        super.onProcessList(processes, flag);
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onProcessListUpdated(processes);
                }
            });
        }
    }

    @Override
    public void onResult(final int availableRam, final int status) throws RemoteException {
        super.onResult(availableRam, status);
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onMemoryChanged(availableRam, status);
                }
            });
        }
    }


    public abstract void onProcessListUpdated(List<ProcessInfo> list);

    public abstract void onMemoryChanged(int availableRam, int status);
}
