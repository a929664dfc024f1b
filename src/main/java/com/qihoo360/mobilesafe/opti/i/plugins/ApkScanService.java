/*
 * Binder IPC for an APK scan service. The Proxy turns each call into a transaction that carries
 * the interface descriptor. Stub.onTransact, on the serving side, checks the descriptor, calls the
 * local implementation and writes the result back. asInterface returns the local object when the
 * binder lives in this process, and otherwise wraps it in a Proxy. Proxy and Stub must agree on
 * the transaction codes and on the order in which every argument and result is written.
 */
package com.qihoo360.mobilesafe.opti.i.plugins;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ApkScanService extends IInterface {
    public static abstract class Stub extends Binder implements ApkScanService {

        /**
         * Client-side implementation for a remote binder. Each method obtains two pooled Parcels
         * and recycles both in finally, even when transact or readException throws.
         */
        private static class Proxy implements ApkScanService {

            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public int getScanProgress() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);

                    // Flag 0 makes this a blocking two-way call. readException rethrows any
                    // exception the serving side reported before the int is read.
                    remote.transact(TRANSACTION_getScanProgress, data, reply, 0);
                    reply.readException();

                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getInstalledCount() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);

                    remote.transact(TRANSACTION_getInstalledCount, data, reply, 0);
                    reply.readException();

                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public ApkInfo getApkInfo(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);

                    remote.transact(TRANSACTION_getApkInfo, data, reply, 0);
                    reply.readException();

                    // A leading int marks presence: 0 means the service returned null, and
                    // anything else means an ApkInfo follows. This matches the Stub's 1/0 marker.
                    return (0 != reply.readInt()) ? ApkInfo.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * writeInterfaceToken and enforceInterface both use this string. If the peer's descriptor
         * differs, enforceInterface throws SecurityException.
         */
        private static final String DESCRIPTOR = "com.qihoo360.mobilesafe.opti.i.plugins.IApkScanService";

        /**
         * The codes start at FIRST_CALL_TRANSACTION and go up by one per method. A peer built with
         * different numbering would dispatch calls to the wrong method.
         */
        private static final int TRANSACTION_getScanProgress = IBinder.FIRST_CALL_TRANSACTION;

        private static final int TRANSACTION_getInstalledCount = IBinder.FIRST_CALL_TRANSACTION + 1;

        private static final int TRANSACTION_getApkInfo = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // finds it for callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the local implementation when queryLocalInterface
         * matches. Otherwise it creates a new Proxy on every call.
         */
        public static ApkScanService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }

            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof ApkScanService) {
                return (ApkScanService)iin;
            }

            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // Answers descriptor queries without checking the interface token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(Stub.DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getScanProgress: {
                    data.enforceInterface(DESCRIPTOR);

                    int progress = getScanProgress();
                    // The no-exception header must come before the result, because the Proxy calls
                    // readException before readInt.
                    reply.writeNoException();
                    reply.writeInt(progress);

                    return true;
                }
                case TRANSACTION_getInstalledCount: {
                    data.enforceInterface(DESCRIPTOR);

                    int count = getInstalledCount();
                    reply.writeNoException();
                    reply.writeInt(count);

                    return true;
                }
                case TRANSACTION_getApkInfo: {
                    data.enforceInterface(DESCRIPTOR);

                    ApkInfo info = getApkInfo(data.readString());
                    reply.writeNoException();
                    if (info != null) {
                        reply.writeInt(1);
                        // The flags value 1 equals Parcelable.PARCELABLE_WRITE_RETURN_VALUE,
                        // marking the object as a return value.
                        info.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                }
            }

            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

    }

    public int getScanProgress() throws RemoteException;

    public int getInstalledCount() throws RemoteException;

    public ApkInfo getApkInfo(String packageName) throws RemoteException;
}
