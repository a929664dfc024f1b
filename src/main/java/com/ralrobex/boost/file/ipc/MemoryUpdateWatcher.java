package com.ralrobex.boost.file.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Told the used memory in percent each time TopAppMemoryWatcher measures it. The app runs in one
 * process, so the binder is only used locally.
 */
public interface MemoryUpdateWatcher extends IInterface {

    void onMemoryUpdate(int usedPercent) throws RemoteException;

    abstract class Stub extends Binder implements MemoryUpdateWatcher {
        private static final String DESCRIPTOR = "com.ralrobex.boost.file.ipc.MemoryUpdateWatcher";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static MemoryUpdateWatcher asInterface(IBinder binder) {
            return binder == null ? null : (MemoryUpdateWatcher) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
