package com.ralrobex.boost.file.module.packagemonitor;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder interface of the leftover-file monitor: clean or keep the leftovers it offered after an
 * uninstall, or the installer files it offered after an install. Stub serves the calls and Proxy
 * sends them.
 */
public interface ResidualService extends IInterface {
    public static abstract class Stub extends Binder implements ResidualService {
        private static final String DESCRIPTOR = "com.ralrobex.boost.file.module.packagemonitor.ResidualService";
        private static final int TRANSACTION_cleanUninstalled = IBinder.FIRST_CALL_TRANSACTION;
        private static final int TRANSACTION_cancelUninstalled = IBinder.FIRST_CALL_TRANSACTION + 1;
        private static final int TRANSACTION_cleanInstalled = IBinder.FIRST_CALL_TRANSACTION + 2;
        private static final int TRANSACTION_cancelInstalled = IBinder.FIRST_CALL_TRANSACTION + 3;

        private static class Proxy implements ResidualService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private void call(int code, List<ResidualFileInfo> list) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (code == TRANSACTION_cleanUninstalled || code == TRANSACTION_cleanInstalled) {
                        data.writeTypedList(list);
                    }
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void cleanUninstalled(List<ResidualFileInfo> list) throws RemoteException {
                call(TRANSACTION_cleanUninstalled, list);
            }

            @Override
            public void cancelUninstalled() throws RemoteException {
                call(TRANSACTION_cancelUninstalled, null);
            }

            @Override
            public void cleanInstalled(List<ResidualFileInfo> list) throws RemoteException {
                call(TRANSACTION_cleanInstalled, list);
            }

            @Override
            public void cancelInstalled() throws RemoteException {
                call(TRANSACTION_cancelInstalled, null);
            }
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ResidualService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ResidualService) {
                return (ResidualService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_cleanUninstalled:
                    data.enforceInterface(DESCRIPTOR);
                    cleanUninstalled(data.createTypedArrayList(ResidualFileInfo.CREATOR));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_cancelUninstalled:
                    data.enforceInterface(DESCRIPTOR);
                    cancelUninstalled();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_cleanInstalled:
                    data.enforceInterface(DESCRIPTOR);
                    cleanInstalled(data.createTypedArrayList(ResidualFileInfo.CREATOR));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_cancelInstalled:
                    data.enforceInterface(DESCRIPTOR);
                    cancelInstalled();
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    void cleanUninstalled(List<ResidualFileInfo> list) throws RemoteException;

    void cancelUninstalled() throws RemoteException;

    void cleanInstalled(List<ResidualFileInfo> list) throws RemoteException;

    void cancelInstalled() throws RemoteException;
}
