/*
 * Defines the ad event callbacks and the Binder code that delivers them across processes. Stub is
 * the receiving side: it registers under DESCRIPTOR, and its onTransact turns each numbered
 * transaction back into a method call. Proxy is the sending side: each method writes the
 * descriptor and its arguments into a Parcel, calls transact with the matching number, and reads
 * the reply. asInterface chooses between the two. Sender and receiver must agree on the
 * transaction numbers and on the order in which arguments are written and read.
 */
package com.prirara.module.inset;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAdListener extends IInterface {
    void onAdLoaded(int adId) throws RemoteException;

    void onError(int adId) throws RemoteException;

    void onAdDisplayed(int adId) throws RemoteException;

    void onAdClicked(int adId) throws RemoteException;

    void onAdClosed(int adId) throws RemoteException;

    void onRewarded(int adId, String reward, int amount) throws RemoteException;

    abstract class Stub extends Binder implements IAdListener {
        /**
         * Every Proxy call writes this interface token, and every Stub case checks it with
         * enforceInterface. Both ends must use the same string or the call is rejected.
         */
        private static final String DESCRIPTOR = "com.prirara.module.inset.IAdListener";
        /**
         * Stub and Proxy share these transaction numbers. Changing a number on one side without
         * the other would route calls to the wrong method or to the default handler.
         */
        static final int TRANSACTION_onAdLoaded = 1;
        static final int TRANSACTION_onError = 2;
        static final int TRANSACTION_onAdDisplayed = 3;
        static final int TRANSACTION_onAdClicked = 4;
        static final int TRANSACTION_onAdClosed = 5;
        static final int TRANSACTION_onRewarded = 6;

        public Stub() {
            // Registers this object as the local implementation for DESCRIPTOR, which is what lets
            // asInterface return it directly within the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IAdListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
                // queryLocalInterface finds an object only when the binder lives in this process,
                // in which case it is used directly with no parceling. Otherwise a new Proxy wraps
                // the remote binder; the instanceof test already excludes null.
                return iInterface != null && iInterface instanceof IAdListener ? (IAdListener) iInterface : new IAdListener.Stub.Proxy(binder);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onAdLoaded:
                    // Each case checks the token before reading arguments, then writes an empty
                    // no-exception reply that the Proxy's readException consumes.
                    data.enforceInterface(DESCRIPTOR);
                    this.onAdLoaded(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onError:
                    data.enforceInterface(DESCRIPTOR);
                    this.onError(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onAdDisplayed:
                    data.enforceInterface(DESCRIPTOR);
                    this.onAdDisplayed(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onAdClicked:
                    data.enforceInterface(DESCRIPTOR);
                    this.onAdClicked(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onAdClosed:
                    data.enforceInterface(DESCRIPTOR);
                    this.onAdClosed(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onRewarded:
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read in the order the Proxy writes them: adId, then the reward
                    // string, then amount. Swapping the two int reads would silently exchange adId
                    // and amount.
                    this.onRewarded(data.readInt(), data.readString(), data.readInt());
                    reply.writeNoException();
                    return true;
                // Answers this code with the descriptor string alone, without enforceInterface and
                // without a no-exception header.
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Codes not handled above go to Binder's default handling, which may report
                    // the transaction as not handled.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IAdListener {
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

            @Override
            public void onAdLoaded(int adId) throws RemoteException {
                // Both Parcels come from the shared pool and are recycled in finally, even when
                // transact or readException throws. Flag 0 makes the call wait for the other
                // side's reply.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(adId);
                    this.mRemote.transact(TRANSACTION_onAdLoaded, _data, _reply, 0);
                    // Rethrows on the calling side any exception that the receiving side recorded
                    // in the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public void onError(int adId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(adId);
                    this.mRemote.transact(TRANSACTION_onError, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public void onAdDisplayed(int adId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(adId);
                    this.mRemote.transact(TRANSACTION_onAdDisplayed, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public void onAdClicked(int adId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(adId);
                    this.mRemote.transact(TRANSACTION_onAdClicked, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public void onAdClosed(int adId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(adId);
                    this.mRemote.transact(TRANSACTION_onAdClosed, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public void onRewarded(int adId, String reward, int amount) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(adId);
                    // Writes adId, reward and amount in the order that Stub's onRewarded case
                    // reads them.
                    _data.writeString(reward);
                    _data.writeInt(amount);
                    this.mRemote.transact(TRANSACTION_onRewarded, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }
    }
}
