/*
 * ProcessMonitor Stub whose two methods accept every call and do nothing, so a client bound to it
 * gets empty successful replies.
 */
package com.ralrobex.boost.file.base.monitor;

import android.os.RemoteException;

/**
 * App监控操作空实现类
 */
public class StatusStub extends ProcessMonitor.Stub {

    @Override
    public void reportActivity(String channel, String process, int groupSize) throws RemoteException {

    }

    @Override
    public void registerCallback(DialogService cb) throws RemoteException {

    }
}
