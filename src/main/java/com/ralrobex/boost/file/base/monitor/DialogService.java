/*
 * Defines the Binder calls the core service makes back into the app: session start, session end,
 * an ad refresh request and a query whether a name is tracked. Stub is the receiving side:
 * onTransact reads the transaction code and dispatches to the matching method. Proxy is the
 * sending side: each method writes the interface token and arguments into a Parcel, calls transact
 * and reads the reply. asInterface returns the local Stub in the same process and a Proxy
 * otherwise, so callers use one type either way.
 */
package com.ralrobex.boost.file.base.monitor;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * App与核心服务交互的回调接口
 */
public interface DialogService extends IInterface {

    /**
     * 核心服务通知会话开始
     */
    void onSessionStart() throws RemoteException;

    /**
     * 核心服务通知会话结束
     */
    void onSessionEnd() throws RemoteException;

    /**
     * 核心服务请求刷新广告
     */
    void onAdRequest() throws RemoteException;

    /**
     * 判断指定名称是否仍被追踪
     *
     * @param process 名称
     */
    boolean isTracked(String process) throws RemoteException;


    /**
     * App与核心服务交互接口实现类
     */
    public static abstract class Stub extends Binder implements DialogService {

        /**
         * Registers this object under the descriptor so queryLocalInterface in the same process
         * returns it directly instead of going through a Proxy.
         */
        public Stub() {
            this.attachInterface(this, "com.ralrobex.boost.file.base.monitor.IProcessMonitorCallback");
        }

        //作用 IBinder转换 成相应的接口
        public static DialogService asInterface(IBinder obj) {

            // A null binder yields null, so a null callback passes through as null.
            if (obj == null) {
                return null;
            }

            //在该进程查找是否有这个接口存在，没有则使用远程代理
            IInterface iin = obj.queryLocalInterface("com.ralrobex.boost.file.base.monitor.IProcessMonitorCallback");
            if (iin != null && iin instanceof DialogService) {
                return (DialogService) iin;
            } else {
                // Also reached when a local interface exists but is not a DialogService.
                return new DialogService.Stub.Proxy(obj);
            }
        }

        /**
         * 内部类 远程代理
         */
        private static class Proxy implements DialogService {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public void onSessionStart() throws RemoteException {

                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    // The token must equal the descriptor checked by enforceInterface on the
                    // receiving side, otherwise that side throws before calling the method.
                    _data.writeInterfaceToken("com.ralrobex.boost.file.base.monitor.IProcessMonitorCallback");
                    //通过transact调用Stub的onTransact方法，从而实现远程调用
                    this.remote.transact(ON_SESSION_START, _data, _reply, 0);
                    // Flags 0 make transact wait for the reply; readException rethrows an
                    // exception the remote side wrote and returns normally after writeNoException.
                    _reply.readException();
                } finally {
                    // Both parcels come from the shared pool and are returned in finally, even
                    // when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onSessionEnd() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.ralrobex.boost.file.base.monitor.IProcessMonitorCallback");
                    //通过transact调用Stub的onTransact方法，从而实现远程调用
                    this.remote.transact(ON_SESSION_END, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }


            public boolean isTracked(String process) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.ralrobex.boost.file.base.monitor.IProcessMonitorCallback");
                    // The argument is written after the token, the order in which onTransact reads
                    // it.
                    _data.writeString(process);
                    //通过transact调用Stub的onTransact方法，从而实现远程调用
                    this.remote.transact(IS_PROCESS_TRACKED, _data, _reply, 0);
                    _reply.readException();
                    // The boolean travels as an int: onTransact writes 1 for true and 0 for false,
                    // and any non-zero value reads back as true.
                    return 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }


            public void onAdRequest() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.ralrobex.boost.file.base.monitor.IProcessMonitorCallback");
                    //通过transact调用Stub的onTransact方法，从而实现远程调用
                    this.remote.transact(ON_AD_REQ, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Codes shared by Proxy and onTransact; they start at 1, the first value Binder leaves to
         * user calls, and both sides must use the same number for the same method.
         */
        public static final int ON_SESSION_START = 1;
        public static final int ON_SESSION_END = 2;
        public static final int ON_AD_REQ = 3;
        public static final int IS_PROCESS_TRACKED = 4;

        /**
         * @param code 即在transact（）中约定的自定义代码(整型)，即服务器就是根据该code确定所需调用的方法；
         * @param data 即运程调用所需的参数；
         * @param reply 即运程调用后的返回值；
         * @param flags 调用标志
         * @return
         * @throws RemoteException
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {

                // INTERFACE_TRANSACTION asks for the descriptor and is answered without checking
                // the token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.ralrobex.boost.file.base.monitor.IProcessMonitorCallback");
                    return true;
                }

                case ON_SESSION_START: {
                    data.enforceInterface("com.ralrobex.boost.file.base.monitor.IProcessMonitorCallback");
                    this.onSessionStart();
                    reply.writeNoException();
                    return true;
                }

                case ON_SESSION_END: {
                    data.enforceInterface("com.ralrobex.boost.file.base.monitor.IProcessMonitorCallback");
                    this.onSessionEnd();
                    reply.writeNoException();
                    return true;
                }

                case IS_PROCESS_TRACKED: {
                    data.enforceInterface("com.ralrobex.boost.file.base.monitor.IProcessMonitorCallback");
                    String process = data.readString();
                    boolean result = this.isTracked(process);
                    reply.writeNoException();
                    // writeNoException comes before the result because the Proxy calls
                    // readException before readInt.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }

                case ON_AD_REQ: {
                    data.enforceInterface("com.ralrobex.boost.file.base.monitor.IProcessMonitorCallback");
                    this.onAdRequest();
                    reply.writeNoException();
                    return true;
                }
            }

            // Unknown codes fall through to Binder.onTransact.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * 返回当前的 Binder 对象
         *
         * @return 返回当前的 Binder 对象
         */
        public IBinder asBinder() {
            return this;
        }
    }
}
