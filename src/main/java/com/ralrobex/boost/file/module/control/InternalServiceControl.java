package com.ralrobex.boost.file.module.control;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * CoreService's control of the notification toolbar, bound with the action
 * "com.ralrobex.boost.fileservice.INTERNAL_CONTROL".
 */
public interface InternalServiceControl extends IInterface {

    void setEnabled(boolean enabled) throws RemoteException;

    abstract class InternalServiceControlStub extends Binder implements InternalServiceControl {
        private static final String DESCRIPTOR = "com.ralrobex.boost.file.module.control.InternalServiceControl";
        static final int TRANSACTION_setEnabled = IBinder.FIRST_CALL_TRANSACTION;

        public InternalServiceControlStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static InternalServiceControl asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof InternalServiceControl) {
                return (InternalServiceControl) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_setEnabled) {
                data.enforceInterface(DESCRIPTOR);
                setEnabled(data.readInt() != 0);
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements InternalServiceControl {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void setEnabled(boolean enabled) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(enabled ? 1 : 0);
                    remote.transact(TRANSACTION_setEnabled, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
