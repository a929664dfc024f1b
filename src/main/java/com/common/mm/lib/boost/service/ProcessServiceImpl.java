/*
 * Serves the remote SysProcessClear.ClearStub interface. Each method here either has an empty body
 * or returns null, false or 0. None of them reaches ProcessKiller or ProcessLoader, and the
 * callbacks passed in are not stored.
 */
package com.common.mm.lib.boost.service;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.RemoteException;

import com.common.mm.lib.boost.bean.remote.KillBean;
import com.common.mm.lib.boost.bean.remote.ProcessInfo;

import java.util.List;

/**
 * 加速服务的实现类，使用AIDL接口
 */
public class ProcessServiceImpl extends SysProcessClear.ClearStub {

    private static final String TAG = "d";

    private PackageManager packageManager;
    public ProcessServiceImpl(Context context) {
        packageManager = context.getPackageManager();
    }

    @Override
    public List<String> getIgnoredPackages() throws RemoteException {
        // Remote callers get null here rather than an empty list, so they must handle null. The
        // same holds for the other list getters.
        return null;
    }

    @Override
    public List<String> getSelectedPackages() throws RemoteException {
        return null;
    }

    @Override
    public List<String> getCheckedPackages() throws RemoteException {
        return null;
    }

    @Override
    public List<String> getUncheckedPackages() throws RemoteException {
        return null;
    }

    @Override
    public void cleanAll() throws RemoteException {

    }

    @Override
    public void setPackageState(String packageName, boolean required) throws RemoteException {

    }

    /**
     * The given list is ignored, and no process is killed.
     */
    @Override
    public void kill(List<KillBean> info) throws RemoteException {

    }

    @Override
    public void clean(List<KillBean> info) throws RemoteException {

    }

    @Override
    public void clearCache() throws RemoteException {

    }

    @Override
    public void reloadCache() throws RemoteException {

    }

    @Override
    public boolean isRecentlyUpdated() throws RemoteException {
        // Always reports false.
        return false;
    }

    @Override
    public boolean isAllCleaned() throws RemoteException {
        return false;
    }

    @Override
    public List<String> getWhiteList() throws RemoteException {
        return null;
    }

    @Override
    public long getLastUpdateTime() throws RemoteException {
        // Always reports 0.
        return 0;
    }

    @Override
    public void load(boolean showHidden) throws RemoteException {

    }

    @Override
    public void registerCallback(SysProcessCallback cb) throws RemoteException {

    }

    @Override
    public void unregisterCallback(SysProcessCallback cb) throws RemoteException {

    }

    @Override
    public List<ProcessInfo> getProcessList() throws RemoteException {
        // No process list is loaded here, so the result is always null.
        return null;
    }

    @Override
    public void reload(boolean showHidden) throws RemoteException {

    }
}
