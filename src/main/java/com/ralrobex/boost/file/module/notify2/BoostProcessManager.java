/*
 * Singleton that binds to CoreService and keeps the latest process list and memory results that
 * the bound SysProcessClear service reports. Service calls run on a background HandlerThread
 * through workerHandler: refresh asks for a load, stopBoost asks for cleanAll, and connect and
 * disconnect events set or clear the service reference. Service reports are posted to that same
 * thread by BoostServiceCallback, where the cleanable subset and its byte total are stored before
 * the raw results go to mainHandler, so registered ProcessListeners are called on the main thread.
 * A refresh sent before the service connects is held and run once it connects.
 */
package com.ralrobex.boost.file.module.notify2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.RemoteException;
import android.os.SystemClock;

import com.ralrobex.boost.file.base.core.CoreService;
import com.common.mm.lib.boost.bean.remote.ProcessInfo;
import com.common.mm.lib.boost.service.SysProcessClear;
import com.common.mm.lib.boost.util.MemoryLevels;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 后台运行进程管理器
 */
public final class BoostProcessManager {

    /**
     * Name of the background HandlerThread that carries every service call.
     */
    private static final String threadName = "b";
    /**
     * Created on the first getInstance call and kept for the life of the process; the constructor
     * binds the service, so there is one binding.
     */
    private static BoostProcessManager instance;
    private int counter = 0;
    private long lastUpdateTime = 0;
    /**
     * Application context, so the singleton holds no Activity and the binding is not tied to one
     * screen.
     */
    private final Context context;
    /**
     * Runs dispatchMessage on the background thread for codes 0 to 3: refresh, connected,
     * disconnected and clean all.
     */
    private final Handler workerHandler;
    private final BoostServiceConnection connection;
    /**
     * Runs dispatchMessage on the main thread for codes 0 and 1: process list and memory change,
     * delivered to listeners.
     */
    private final Handler mainHandler;
    /**
     * Set on the worker thread when connected and cleared on disconnect; the public query methods
     * return false or null whenever it is null.
     */
    private SysProcessClear service;
    private BoostFinishCallback callback;
    /**
     * Set to the sorted cleanable list on each list report and to null on each memory change.
     */
    private List<ProcessInfo> processList;
    /**
     * Orders by memory, largest first: 120 against 80 returns -1 so 120 comes first; equal memory,
     * or a null on either side, returns 0.
     */
    private final Comparator<ProcessInfo> processComparator = new Comparator<ProcessInfo>() {

        @Override
        public int compare(ProcessInfo ab1, ProcessInfo ab2) {
            return compareByMemory(ab1, ab2);
        }

        public int compareByMemory(ProcessInfo ab1, ProcessInfo ab2) {
            if (ab1 == null || ab2 == null) {
                return 0;
            }
            if (ab1.memory < ab2.memory) {
                return 1;
            } else if (ab1.memory > ab2.memory) {
                return -1;
            }

            return 0;
        }

    };
    private int processCount;
    private long totalProcessMemory;
    /**
     * One object reused for every list report and passed in each main-thread message.
     */
    ProcessSnapshot snapshot = new ProcessSnapshot();
    /**
     * Guarded by its own lock; dispatch iterates a copy, so a listener may add or remove listeners
     * during a callback.
     */
    private final List<ProcessListener> listeners = new ArrayList<ProcessListener>();
    private int lastStatus;
    /**
     * Set when a refresh arrives before the service connects and consumed by the connect message.
     */
    private boolean pendingStart = false;

    /**
     * 获取进程数量
     */
    public int getProcessCount() {
        // A stored count of 0 is treated as unknown, so MemoryLevels is asked instead.
        if (processCount == 0) {
            return MemoryLevels.getProcessCount();
        } else {
            return processCount;
        }
    }

    /**
     * 获取进程占用内存
     */
    public long getTotalProcessMemory() {
        // Sum of memory of the cleanable processes from the last report, in bytes (the service
        // reports KB). It resets to 0 when memory changes.
        return totalProcessMemory;
    }

    /**
     * synchronized so concurrent first calls still create one instance; the context argument is
     * used only on that first call.
     */
    public static synchronized BoostProcessManager getInstance(Context context) {
        if (instance == null) {
            instance = new BoostProcessManager(context);
        }
        return instance;
    }

    /**
     * 后台加速完毕回调
     */
    public interface BoostFinishCallback {
        void onBoostFinished();
    }

    /**
     * 更新进程监听
     */
    public interface ProcessListener {
        void onMemoryChanged(int avaliableRam, int status);

        void onProcessListUpdated(List<ProcessInfo> list);
    }


    /**
     * BoostServiceConnection reads workerHandler in its constructor, so the worker thread and
     * handler must exist first or every service report would be dropped. BIND_AUTO_CREATE lets the
     * bind start the service when it is not running.
     */
    private BoostProcessManager(Context context) {
        this.context = context.getApplicationContext();
        Intent intent = new Intent(CoreService.ACTION);
        intent.setClass(this.context, CoreService.class);
        final HandlerThread thread = new HandlerThread(threadName, Process.THREAD_PRIORITY_BACKGROUND); //优先级
        thread.start();
        workerHandler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                BoostProcessManager.this.dispatchMessage(msg, this);
            }
        };

        connection = new BoostServiceConnection();
        this.context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        mainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                BoostProcessManager.this.dispatchMessage(msg, this);
            }
        };

    }

    /**
     * 工作线程处理服务交互，主线程通知监听者
     */
    private void dispatchMessage(Message msg, Handler handler) {
        // The branch depends on which handler delivered the message, so the same codes mean
        // different things on the worker and main threads. Any Exception is swallowed.
        try {
            if (handler == workerHandler) {
                switch (msg.what) {
                    case 0:
                        // With a service, it loads with false unless isRecentlyBoosted is true, in
                        // which case the finish callback runs instead. Without one, the request is
                        // held in pendingStart.
                        if (service != null) {
                            if (!isRecentlyBoosted()) {
                                service.load(false);
                                break;
                            }
                            if (callback != null) {
                                callback.onBoostFinished();
                            }
                            break;
                        }
                        //服务尚未连接，连接后再开始
                        pendingStart = true;
                        break;
                    case 1:
                        try {
                            // Wraps the binder, registers the connection for reports, then runs a
                            // held refresh with load(true); unlike code 0, no finish callback runs
                            // when that load is skipped.
                            service = SysProcessClear.Stub.asInterface((IBinder) msg.obj);
                            service.registerCallback(connection);
                            if (pendingStart) {
                                pendingStart = false;
                                if (!isRecentlyBoosted()) {
                                    service.load(true);
                                }
                            }
                        } catch (Throwable ex) {
                        }
                        break;
                    // Service disconnected. The callback is unregistered and the reference is
                    // cleared, so later start requests wait for the reconnection.
                    case 2:
                        try {
                            service.unregisterCallback(connection);
                        } catch (Throwable ex) {
                        }
                        service = null;
                        break;
                    case 3:
                        // Ignored while no service is connected.
                        if (service != null) {
                            service.cleanAll();
                        }
                        break;
                    default:
                        break;
                }
            } else {
                switch (msg.what) {
                    case 0: {
                        // msg.obj is the shared snapshot, so data.processes is the list it holds
                        // at delivery time, which a newer report may already have replaced.
                        ProcessSnapshot data = (ProcessSnapshot) msg.obj;
                        synchronized (listeners) {
                            for (ProcessListener listener : new ArrayList<ProcessListener>(listeners)) {
                                if (listener != null) {
                                    listener.onProcessListUpdated(data.processes);
                                }
                            }
                        }
                        break;
                    }
                    case 1:
                        synchronized (listeners) {
                            for (ProcessListener listener : new ArrayList<ProcessListener>(listeners)) {
                                if (listener != null) {
                                    // arg1 and arg2 carry availableRam and status as set in
                                    // onMemoryChanged.
                                    listener.onMemoryChanged(msg.arg1, msg.arg2);
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Duplicates are allowed: a listener added twice is called twice, and removeListener removes
     * every copy.
     */
    public void addListener(ProcessListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void removeListener(ProcessListener listener) {
        synchronized (listeners) {
            Iterator<ProcessListener> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                ProcessListener item = iterator.next();
                //顺带移除空的监听
                if (item == null) {
                    iterator.remove();
                    continue;
                }
                if (item == listener) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Message.obtain(workerHandler) sets the target; code 0 triggers a load or the finish callback
     * on the worker thread.
     */
    public void refresh() {
        Message msg = Message.obtain(workerHandler);
        msg.what = 0;
        workerHandler.sendMessage(msg);
    }

    /**
     * Returns the service's isAllCleaned answer, or false when unbound or on RemoteException, so
     * unknown and not boosted look the same.
     */
    public boolean isRecentlyBoosted() {
        if (service != null) {
            try {
                return service.isAllCleaned();
            } catch (RemoteException ex) {
                return false;
            }
        }
        return false;
    }

    /**
     * Returns the service's isRecentlyUpdated answer, or false when unbound or when the call
     * fails.
     */
    public boolean isBoostRunning() {
        if (service != null) {
            try {
                return service.isRecentlyUpdated();
            } catch (RemoteException ex) {
                return false;
            }
        }
        return false;
    }

    public void stopBoost() {
        workerHandler.sendEmptyMessage(3);
    }

    /**
     * null means either no service is bound or the remote call failed.
     */
    public List<String> getIgnoredPackages() {
        if (service != null) {
            try {
                return service.getIgnoredPackages();
            } catch (RemoteException ex) {
                return null;
            }
        }
        return null;
    }

    /**
     * Returns the service's white list, or null when unbound or when the call fails.
     */
    public List<String> getProcessNames() {
        if (service != null) {
            try {
                return service.getWhiteList();
            } catch (RemoteException ex) {
                return null;
            }
        }
        return null;
    }


    /**
     * Acts both as the ServiceConnection given to bindService and as the callback registered with
     * the service; its reports run on workerHandler through BoostServiceCallback.
     */
    private class BoostServiceConnection extends BoostServiceCallback implements ServiceConnection {

        BoostServiceConnection() {
            super(workerHandler);
        }

        @Override
        public void onProcessListUpdated(List<ProcessInfo> list) {
            // Runs on the worker thread. The raw list is posted to the main thread before
            // filtering, so listeners see every process, not only cleanable ones. A null list
            // posts nothing but still sets processList to an empty list and the total to 0.
            synchronized (snapshot) {
                snapshot.processes = list;
            }

            synchronized (snapshot) {
                if (snapshot.processes != null) {
                    snapshot.timestamp = SystemClock.elapsedRealtime();
                    Message msg = Message.obtain(mainHandler, 0, snapshot);
                    mainHandler.sendMessage(msg);
                }

                //filter data
                final List<ProcessInfo> filtered = new ArrayList<>();
                // Only cleanable processes are counted and kept. For example, cleanable items of
                // 120 and 80 KB give a total of 204,800 bytes, ordered 120 first. A sort failure leaves the
                // list unsorted.
                totalProcessMemory = 0;
                if (list != null && list.size() > 0) {
                    for (ProcessInfo abItem : list) {
                        if (abItem.isCleanable()) {
                            filtered.add(abItem);
                            totalProcessMemory += abItem.memory * 1024L;
                        }
                    }
                    try {
                        Collections.sort(filtered, processComparator);
                    } catch (Exception ex) {
                    }
                }

                processList = filtered;
            }
        }

        @Override
        public void onMemoryChanged(int availableRam, int status) {
            // Invalidates the last list and total until the next list report, then tells the
            // listeners on the main thread.
            processList = null;
            totalProcessMemory = 0;
            lastStatus = status;
            Message msg = Message.obtain(mainHandler, 1, availableRam, status);
            mainHandler.sendMessage(msg);
        }

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Hands the binder to the worker thread, so wrapping and registration happen there in
            // order with other service messages.
            Message msg = Message.obtain(workerHandler, 1, service);
            workerHandler.sendMessage(msg);
        }

        @Override
        public void onServiceDisconnected(ComponentName paramComponentName) {
            // Code 2 unregisters and clears the reference on the worker thread.
            workerHandler.sendEmptyMessage(2);
        }


    }

    /**
     * Report holder shared by the worker and main threads; timestamp is elapsedRealtime at
     * posting, so it ignores wall-clock changes.
     */
    public static class ProcessSnapshot {
        public long timestamp;
        public List<ProcessInfo> processes;
    }

}
