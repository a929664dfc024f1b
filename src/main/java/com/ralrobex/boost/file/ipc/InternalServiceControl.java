package com.ralrobex.boost.file.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * TopAppMemoryWatcher's interface: memory figures and the registration of memory and top-app
 * watchers. The app runs in one process, so the binder is only used locally.
 */
public interface InternalServiceControl extends IInterface {

    void registerTopAppWatcher(TopAppChangedWatcher watcher) throws RemoteException;

    void unregisterTopAppWatcher(TopAppChangedWatcher watcher) throws RemoteException;

    int getStatus() throws RemoteException;

    long getElapsed() throws RemoteException;

    void setInterval(int refreshInterval) throws RemoteException;

    void startMonitor() throws RemoteException;

    void stopMonitor() throws RemoteException;

    void registerMemoryWatcher(MemoryUpdateWatcher watcher) throws RemoteException;

    void unregisterMemoryWatcher(MemoryUpdateWatcher watcher) throws RemoteException;

    abstract class Stub extends Binder implements InternalServiceControl {
        private static final String DESCRIPTOR = "com.ralrobex.boost.file.ipc.InternalServiceControl";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static InternalServiceControl asInterface(IBinder binder) {
            return binder == null ? null : (InternalServiceControl) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
