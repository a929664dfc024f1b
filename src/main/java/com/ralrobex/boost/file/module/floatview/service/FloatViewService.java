package com.ralrobex.boost.file.module.floatview.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * CoreService's control of the float window, bound with the action
 * "com.ralrobex.boost.file.floatview.SERVICER": shows or hides it, in a mode
 * (1: on the home screen only, 2: everywhere).
 */
public interface FloatViewService extends IInterface {

    void setVisibleWithMode(boolean visible, int mode) throws RemoteException;

    abstract class FloatViewServiceStub extends Binder implements FloatViewService {
        private static final String DESCRIPTOR = "com.ralrobex.boost.file.module.floatview.service.FloatViewService";
        static final int TRANSACTION_setVisibleWithMode = IBinder.FIRST_CALL_TRANSACTION;

        public FloatViewServiceStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static FloatViewService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof FloatViewService) {
                return (FloatViewService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_setVisibleWithMode) {
                data.enforceInterface(DESCRIPTOR);
                boolean visible = data.readInt() != 0;
                setVisibleWithMode(visible, data.readInt());
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements FloatViewService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void setVisibleWithMode(boolean visible, int mode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(visible ? 1 : 0);
                    data.writeInt(mode);
                    remote.transact(TRANSACTION_setVisibleWithMode, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
