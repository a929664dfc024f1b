package com.ralrobex.boost.file.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Told when the foreground app changes: whether it is one of the white-listed apps (this app, the
 * home screens, the keyboard), whether the report follows a resume, and its package.
 */
public interface TopAppChangedWatcher extends IInterface {

    void onTopAppChanged(boolean inWhiteList, boolean pendingUpdate, String packageName) throws RemoteException;

    abstract class Stub extends Binder implements TopAppChangedWatcher {
        private static final String DESCRIPTOR = "com.ralrobex.boost.file.ipc.TopAppChangedWatcher";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static TopAppChangedWatcher asInterface(IBinder binder) {
            return binder == null ? null : (TopAppChangedWatcher) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
