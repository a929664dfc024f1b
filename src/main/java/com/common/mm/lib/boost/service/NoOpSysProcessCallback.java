package com.common.mm.lib.boost.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import com.common.mm.lib.boost.bean.remote.ProcessInfo;

import java.util.List;

/**
 * Client base of {@link SysProcessCallback}: a Binder whose events do nothing until overridden.
 */
public class NoOpSysProcessCallback extends Binder implements SysProcessCallback {

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public void onScanStart() throws RemoteException {
    }

    @Override
    public void onScanEnd() throws RemoteException {
    }

    @Override
    public void onProcessList(List<ProcessInfo> list, boolean allKilled) throws RemoteException {
    }

    @Override
    public void onKillDone() throws RemoteException {
    }

    @Override
    public void onCancelled() throws RemoteException {
    }

    @Override
    public void onProgress(int current, int total) throws RemoteException {
    }

    @Override
    public void onAllCleaned() throws RemoteException {
    }

    @Override
    public void onResult(int current, int total) throws RemoteException {
    }
}
