package com.common.mm.lib.boost.service;

import android.os.IInterface;
import android.os.RemoteException;

import com.common.mm.lib.boost.bean.remote.ProcessInfo;

import java.util.List;

/**
 * Events of the process service, sent to every registered client.
 */
public interface SysProcessCallback extends IInterface {

    void onScanStart() throws RemoteException;

    void onScanEnd() throws RemoteException;

    void onProcessList(List<ProcessInfo> list, boolean allKilled) throws RemoteException;

    void onKillDone() throws RemoteException;

    void onCancelled() throws RemoteException;

    void onProgress(int current, int total) throws RemoteException;

    void onAllCleaned() throws RemoteException;

    void onResult(int current, int total) throws RemoteException;
}
