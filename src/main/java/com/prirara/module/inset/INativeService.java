/*
 * Defines four remote calls, two taking an int adId and two taking an IAdListener, using the same
 * Stub/Proxy Binder pattern as IAdListener. The serving side extends Stub and receives each call
 * through onTransact; a client wraps the service's binder with asInterface and calls through the
 * Proxy. Listeners travel as binders: the Proxy writes the listener's binder, and the Stub
 * rebuilds an IAdListener from it, so later callbacks reach the listener's own process.
 */
package com.prirara.module.inset;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface INativeService extends IInterface {
    void requestInterstitial(int adId) throws RemoteException;

    void showInterstitial(int adId) throws RemoteException;

    void registerListener(IAdListener listener) throws RemoteException;

    void unregisterListener(IAdListener listener) throws RemoteException;

    abstract class Stub extends Binder implements INativeService {
        /**
         * This token differs from IAdListener's, so a binder of one interface fails
         * enforceInterface if it is used as the other.
         */
        private static final String DESCRIPTOR = "com.prirara.module.inset.INativeService";
        static final int TRANSACTION_requestInterstitial = 1;
        static final int TRANSACTION_showInterstitial = 2;
        static final int TRANSACTION_registerListener = 3;
        static final int TRANSACTION_unregisterListener = 4;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static INativeService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
                return iInterface != null && iInterface instanceof INativeService ? (INativeService) iInterface : new INativeService.Stub.Proxy(binder);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_requestInterstitial:
                    data.enforceInterface(DESCRIPTOR);
                    this.requestInterstitial(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_showInterstitial:
                    data.enforceInterface(DESCRIPTOR);
                    this.showInterstitial(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_registerListener:
                    data.enforceInterface(DESCRIPTOR);
                    // asInterface returns a Proxy for a listener in another process, or the
                    // listener object itself when it lives in this process. A null binder yields
                    // null, which is passed on to registerListener unchanged.
                    this.registerListener(IAdListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterListener:
                    data.enforceInterface(DESCRIPTOR);
                    // Each call builds a new Proxy for a remote listener. The IAdListener received
                    // here is therefore a different object from the one received at registration,
                    // even for the same remote listener.
                    this.unregisterListener(IAdListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                // Answers this code with the descriptor string alone, without enforceInterface.
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements INativeService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void requestInterstitial(int adId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(adId);
                    // Flag 0 makes the call wait until the service's onTransact returns and its
                    // reply has been read.
                    this.mRemote.transact(TRANSACTION_requestInterstitial, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void showInterstitial(int adId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(adId);
                    this.mRemote.transact(TRANSACTION_showInterstitial, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void registerListener(IAdListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null listener is sent as a null binder, and the Stub turns it back into
                    // null.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_registerListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void unregisterListener(IAdListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_unregisterListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }
    }
}
