/*
 * Defines the Binder calls the app makes into the core service: reporting an activity, and
 * registering the DialogService callback the service uses to call back. Stub, on the receiving
 * side, unpacks each transaction in onTransact and calls the matching method. Proxy, on the
 * calling side, packs the arguments and sends them with transact. asInterface returns the local
 * Stub when the binder lives in the same process and a Proxy otherwise.
 */
package com.ralrobex.boost.file.base.monitor;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 向核心服务报告Activity及注册回调的接口
 */
public interface ProcessMonitor extends IInterface {

    /**
     * channel, process and groupSize are written in this order and must be read back in the same
     * order.
     */
    void reportActivity(String channel, String process, int groupSize) throws RemoteException;

    /**
     * A null cb is sent as a null binder, which the Stub side turns back into null.
     */
    void registerCallback(DialogService cb) throws RemoteException;


    /**
     * 通过Binder交互操作的实现类
     */
    abstract class Stub extends Binder implements ProcessMonitor {

        public Stub() {
            // The descriptor must match the token written by Proxy, or enforceInterface throws on
            // every call.
            this.attachInterface(this, "com.ralrobex.boost.file.base.monitor.IprocessMonitor");
        }

        /**
         * 自身转换，将远程Binder或者本地Binder，使用ProcessMonitor接口类型
         *
         * @param iBinder
         * @return ProcessMonitor
         */
        public static ProcessMonitor asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }

            //在该进程查找是否有这个接口存在，没有则使用远程代理
            IInterface iin = iBinder.queryLocalInterface("com.ralrobex.boost.file.base.monitor.IprocessMonitor");
            // A binder from this process that is a ProcessMonitor is used directly, with no parcel
            // round trip.
            if (iin != null && iin instanceof ProcessMonitor) {
                return (ProcessMonitor) iin;
            } else {
                return new ProcessMonitor.Stub.Proxy(iBinder);
            }
        }


        /**
         * Transaction codes shared by Proxy and onTransact; both sides must agree for a call to
         * reach the right method.
         */
        public static final int REPORT_ACTIVITY = 1;
        public static final int REGIESTER_CALLBACK = 2;

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * @param code  即在transact（）中约定的自定义代码(整型)，即服务器就是根据该code确定所需调用的方法；
         * @param data  即运程调用所需的参数；
         * @param reply 即运程调用后的返回值；
         * @param flags 调用标志
         * @return
         * @throws RemoteException
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {

                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.ralrobex.boost.file.base.monitor.IprocessMonitor");
                    return true;
                }
                case REPORT_ACTIVITY: {
                    data.enforceInterface("com.ralrobex.boost.file.base.monitor.IprocessMonitor");
                    // Read in the exact order Proxy wrote them: two strings, then the int.
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    int _arg2 = data.readInt();
                    this.reportActivity(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case REGIESTER_CALLBACK: {
                    data.enforceInterface("com.ralrobex.boost.file.base.monitor.IprocessMonitor");
                    // The callback arrives as a raw binder and is wrapped by
                    // DialogService.Stub.asInterface, giving a Proxy across processes or null when
                    // none was sent.
                    DialogService _arg0 = DialogService.Stub.asInterface(data.readStrongBinder());
                    this.registerCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * 内部类 远程代理
         */
        private static class Proxy implements ProcessMonitor {

            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            public void reportActivity(String channel, String process, int groupSize) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.ralrobex.boost.file.base.monitor.IprocessMonitor");
                    _data.writeString(channel);
                    _data.writeString(process);
                    _data.writeInt(groupSize);

                    //通过transact调用Stub的onTransact方法，从而实现远程调用
                    this.remote.transact(REPORT_ACTIVITY, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }


            /**
             * 向核心服务注册回调接口
             */
            public void registerCallback(DialogService cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.ralrobex.boost.file.base.monitor.IprocessMonitor");
                    // asBinder of a Stub returns the Stub itself, so the receiving side gets a
                    // binder it can call back through.
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    this.remote.transact(REGIESTER_CALLBACK, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
