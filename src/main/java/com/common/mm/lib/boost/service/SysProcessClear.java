package com.common.mm.lib.boost.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.common.mm.lib.boost.bean.remote.KillBean;
import com.common.mm.lib.boost.bean.remote.ProcessInfo;

import java.util.List;

/**
 * Binder interface of the process service that CoreService hands out for the boost action.
 * The service runs in the app's own process (see the manifest), so clients always get the local
 * object back from {@link Stub#asInterface(IBinder)}.
 */
public interface SysProcessClear extends IInterface {

    String DESCRIPTOR = "com.common.mm.lib.boost.service.SysProcessClear";

    void load(boolean showHidden) throws RemoteException;

    void reload(boolean showHidden) throws RemoteException;

    void kill(List<KillBean> beans) throws RemoteException;

    void registerCallback(SysProcessCallback cb) throws RemoteException;

    void unregisterCallback(SysProcessCallback cb) throws RemoteException;

    List<ProcessInfo> getProcessList() throws RemoteException;

    List<String> getIgnoredPackages() throws RemoteException;

    List<String> getSelectedPackages() throws RemoteException;

    void setPackageState(String packageName, boolean required) throws RemoteException;

    void clearCache() throws RemoteException;

    void reloadCache() throws RemoteException;

    void cleanAll() throws RemoteException;

    void clean(List<KillBean> beans) throws RemoteException;

    boolean isAllCleaned() throws RemoteException;

    boolean isRecentlyUpdated() throws RemoteException;

    List<String> getWhiteList() throws RemoteException;

    long getLastUpdateTime() throws RemoteException;

    List<String> getCheckedPackages() throws RemoteException;

    List<String> getUncheckedPackages() throws RemoteException;

    /**
     * Server base: a Binder that carries this interface as its local interface.
     */
    abstract class ClearStub extends Binder implements SysProcessClear {
        public ClearStub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    final class Stub {
        private Stub() {
        }

        /**
         * Null for a null binder or one that is not a process service.
         */
        public static SysProcessClear asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof SysProcessClear) {
                return (SysProcessClear) local;
            }
            return null;
        }
    }
}
