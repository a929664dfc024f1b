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

    /**
     * Set once from the Context passed to the constructor.
     */
    private PackageManager packageManager;
    public ProcessServiceImpl(Context context) {
        packageManager = context.getPackageManager();
    }

    @Override
    public List<String> getIgnoredPackages() throws RemoteException {
        return null;
    }

    @Override
    public List<String> getSystemPackages() throws RemoteException {
        return null;
    }

    @Override
    public List<String> getBackgroundPackages() throws RemoteException {
        return null;
    }

    @Override
    public List<String> getRecentPackages() throws RemoteException {
        return null;
    }

    @Override
    public void clearAll() throws RemoteException {

    }

    @Override
    public void clearPackage(String packageName, boolean forceStop) throws RemoteException {

    }

    @Override
    public void killProcesses(List<KillBean> info) throws RemoteException {

    }

    @Override
    public void stopKilling(List<KillBean> info) throws RemoteException {

    }

    @Override
    public void pause() throws RemoteException {

    }

    @Override
    public void resume() throws RemoteException {

    }

    @Override
    public boolean isPaused() throws RemoteException {
        return false;
    }

    @Override
    public boolean isCleaning() throws RemoteException {
        return false;
    }

    @Override
    public List<String> getKilledPackages() throws RemoteException {
        return null;
    }

    @Override
    public long getFreedMemory() throws RemoteException {
        return 0;
    }

    @Override
    public void setAutoClean(boolean on) throws RemoteException {

    }

    @Override
    public void registerCallback(SysProcessCallback cb) throws RemoteException {

    }

    @Override
    public void unregisterCallback(SysProcessCallback cb) throws RemoteException {

    }

    @Override
    public List<ProcessInfo> getRunningProcesses() throws RemoteException {
        return null;
    }

    @Override
    public void setSilentMode(boolean isSilent) throws RemoteException {

    }
}
