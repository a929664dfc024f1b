/*
 * Keeps the app bound to CoreService and tells it which activities are showing. ActivityTracker
 * feeds trackProcess, untrackProcess and onActivityVisible. Binding and timers run on a private
 * HandlerThread, while reports made before the binding settles wait on a single-thread executor
 * guarded by a one-permit semaphore. Once connected, a DialogService callback lets the service
 * start a session, ask whether a name is tracked and request ads. A session start schedules
 * performCleanup after 20 minutes, and each untrack schedules a check 10 minutes later that cleans
 * up if nothing is tracked.
 */
package com.ralrobex.boost.file.base.monitor;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.ralrobex.boost.file.ad.ScreenAdScheduler;
import com.ralrobex.boost.file.app.App;
import com.ralrobex.boost.file.base.core.CoreService;
import com.ralrobex.boost.file.util.DeviceUtil;
import com.ralrobex.boost.file.util.ThreadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Semaphore;

/**
 * 进程监听类
 */
public class ProcessMonitorManager {
    private static ProcessMonitorManager instance;
    private static final String HANDLER_THREAD_NAME = "g";

    /**
     * Key is an activity's full class name; the value holds the hash codes of its live instances.
     */
    private Map<String, List<Integer>> trackedProcesses;
    //获取服务链接对象
    private ProcessMonitor processMonitor;
    private String channel;

    /**
     * Guards connectService: a bind starts only from NULL, and onServiceConnected uses
     * CONNTION_ING to know a permit is owed.
     */
    private ConnectionState connectionState;

    private ExecutorService executor;
    //用于控制服务完全绑定之前，不提前执行操作
    private Semaphore connectLock;
    private Handler handler;

    private ProcessMonitorManager() {
        trackedProcesses = Collections.synchronizedMap(new HashMap<String, List<Integer>>());
        connectionState = ConnectionState.NULL;
        // Single thread, so tasks run in submission order; the acquiring task from connectService
        // runs before any report queued after it.
        executor = ThreadUtils.newSingleThreadExecutor(HANDLER_THREAD_NAME);
        // One permit. The executor takes it when binding starts, and it is given back on connect or
        // disconnect, so queued reports wait until binding settles.
        connectLock = new Semaphore(1);
        channel = App.getChannel();
        HandlerThread ht = new HandlerThread(HANDLER_THREAD_NAME);
        ht.start();
        Looper mLooper = ht.getLooper();
        // Handler on its own thread; bindService and the cleanup and idle-check timers all run
        // there rather than on the caller's thread.
        handler = new Handler(mLooper);
    }

    public static synchronized ProcessMonitorManager getInstance() {
        if (null == instance) {
            instance = new ProcessMonitorManager();
        }
        return instance;
    }

    public void init(Application application) {
        LifecycleRegistrar.getInstance(application);
        connectService();
    }

    /**
     * 绑定核心服务
     */
    private void connectService() {
        // Both checks matter: the state stays CONNECTION_SUCCESS while connected, and after a
        // disconnect it is NULL with processMonitor cleared, so a new bind starts only then.
        if (connectionState == ConnectionState.NULL && null == processMonitor) {
            connectionState = ConnectionState.CONNTION_ING;
            // Taken on the executor ahead of any report queued after it, and held until
            // onServiceConnected releases it.
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    connectLock.acquireUninterruptibly();
                }
            });
            handler.post(new Runnable() {
                @Override
                public void run() {
                    bindService(App.getAppContext(), CoreService.class, "com.ralrobex.boost.file.action.ProcessMonitor", serviceConnection, Context.BIND_AUTO_CREATE);
                }
            });
        }
    }

    private void bindService(Context context, Class<?> cls, String action, ServiceConnection conn, int flags) {
        Intent service = new Intent(context, cls);
        service.setAction(action);
        context.getApplicationContext().bindService(service, conn, flags);
    }

    /**
     * 当服务未绑定，放入线程池，等待绑定之后
     * 当服务绑定之后，直接绑定activity
     */
    public void onActivityVisible(final Activity activity) {
        // Any visible activity drops a pending 20-minute cleanup and resets sessionStartTime, so
        // the next onSessionStart schedules afresh.
        cancelCleanup();

        if (null == processMonitor) {
            connectService();
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Blocks until the permit is back. Trace: the connect task took the single
                        // permit (1 to 0); onServiceConnected releases it (0 to 1); this task
                        // takes it, reports and releases it, letting the next queued report do the
                        // same.
                        connectLock.acquire();
                    } catch (InterruptedException ignored) {

                    }
                    try {
                        reportActivity(activity);
                    } finally {
                        connectLock.release();
                    }
                }
            });
        } else {
            // Already connected: the report is sent directly on the caller's thread.
            reportActivity(activity);
        }
    }

    /**
     * 实现Binder交互操作
     * 将渠道、当前Activity类名及已追踪的Activity数量报告给核心服务
     *
     * @param activity 当前Activity
     */
    private void reportActivity(Activity activity) {
        try {
            String process = activity.getLocalClassName();

            // groupSize counts distinct tracked class names, not instances: two MainActivity
            // instances and one SettingsActivity give 2. Binder errors end in the empty catch.
            if (null != processMonitor) {
                // channel渠道名称，process当前activity类名
                processMonitor.reportActivity(channel, process, trackedProcesses.size());
            }
        } catch (Exception e) {
        }
    }

    /**
     * 十分钟后检查是否已无被追踪的Activity
     */
    private void rescheduleIdleCheck() {
        // Removing first keeps only one idle check pending; each untrack pushes it back to 10
        // minutes (600000 ms) from now.
        handler.removeCallbacks(getEmptyCheckTask());
        handler.postDelayed(getEmptyCheckTask(), 10 * 60 * 1000);
    }

    private EmptyCheckTask emptyCheckTask;

    private EmptyCheckTask getEmptyCheckTask() {
        if (null == emptyCheckTask) {
            emptyCheckTask = new EmptyCheckTask();
        }
        return emptyCheckTask;
    }

    private CleanupTask cleanupTask;

    class CleanupTask implements Runnable {
        @Override
        public void run() {
            performCleanup();
        }
    }

    class EmptyCheckTask implements Runnable {

        @Override
        public void run() {
            // Runs on the handler thread 10 minutes after the last untrack and cleans up only if
            // the map is empty at that moment.
            if (trackedProcesses.isEmpty()) {
                performCleanup();
            }
        }
    }

    //连接状态
    enum ConnectionState {
        NULL, CONNTION_ING, CONNECTION_SUCCESS
    }

    //主进程与服务进程之间远程通信
    private final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // A reconnect after onServiceDisconnected (state NULL) holds no permit to give back.
            boolean pending = connectionState == ConnectionState.CONNTION_ING;
            try {
                connectionState = ConnectionState.CONNECTION_SUCCESS;
                //获取到IBinder对象后，就可以进一步与服务端通信
                processMonitor = ProcessMonitor.Stub.asInterface(service);
                // If registerCallback throws, the state is already CONNECTION_SUCCESS and finally
                // still returns the permit, so waiting reports are not blocked.
                processMonitor.registerCallback(callback);
            } catch (Exception ignored) {
            } finally {
                if (pending) {
                    connectLock.release();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            boolean pending = connectionState == ConnectionState.CONNTION_ING;
            // Reset to NULL so a later onActivityVisible, finding processMonitor null, can start a
            // new bind.
            connectionState = ConnectionState.NULL;
            // Runs while processMonitor is still set; after the next line, unregisterCallback
            // would do nothing.
            unregisterCallback();
            processMonitor = null;
            if (pending) {
                connectLock.release();
            }
        }
    };

    /**
     * 0 means no session timer is pending; onSessionStart sets it and cancelCleanup clears it.
     */
    private long sessionStartTime;

    private void scheduleCleanup() {
        handler.removeCallbacks(getCleanupTask());
        // 20 * 60 * 1000 = 1,200,000 ms, 20 minutes.
        handler.postDelayed(getCleanupTask(), 20 * 60 * 1000);
    }

    private void cancelCleanup() {
        sessionStartTime = 0;
        handler.removeCallbacks(getCleanupTask());
    }

    private CleanupTask getCleanupTask() {
        if (null == cleanupTask) {
            cleanupTask = new CleanupTask();
        }
        return cleanupTask;
    }

    private DialogService callback = new DialogService.Stub() {
        public void onSessionStart() {
            // Only the first start after a reset schedules cleanup; later starts leave the
            // original 20-minute deadline in place.
            if (0 == sessionStartTime) {
                sessionStartTime = System.currentTimeMillis();
                scheduleCleanup();
            }
        }

        public void onSessionEnd() {
        }

        public boolean isTracked(String process) throws RemoteException {
            return ProcessMonitorManager.this.isProcessTracked(process);
        }

        public void onAdRequest() {
            ScreenAdScheduler.getInstance().refreshAds(2);
        }
    };

    private void performCleanup() {
        // Nothing happens unless DeviceUtil.isMainProcess(channel) returns true; then the callback
        // is unregistered before the named process and this process are killed.
        if (DeviceUtil.isMainProcess(channel)) {
            unregisterCallback();
            DeviceUtil.killProcess("com.ralrobex.boost.file:apk_scan");
            DeviceUtil.killCurrentProcess();
        }
    }

    public void trackProcess(String process, Integer hashCode) {
        List<Integer> l = trackedProcesses.get(process);

        // The first instance of a class creates its list; a hash code already present is not added
        // twice.
        if (null == l) {
            l = new ArrayList<>();
            l.add(hashCode);
            trackedProcesses.put(process, l);
        } else {
            if (!l.contains(hashCode)) {
                l.add(hashCode);
            }
        }
    }


    public void untrackProcess(String process, Integer hashCode) {
        List<Integer> l = trackedProcesses.get(process);

        if (l != null && l.contains(hashCode)) {
            // hashCode is an Integer, so List.remove(Object) removes that value; an int argument
            // would remove by index instead.
            l.remove(hashCode);
        }
        // A name whose list is empty, or that was never tracked, is dropped, so size() and
        // containsKey count only classes with live instances.
        if (l == null || l.isEmpty()) {
            trackedProcesses.remove(process);
        }

        rescheduleIdleCheck();
    }

    /**
     * 判断指定Activity类名是否仍被追踪
     * process  Activity类名
     */
    public boolean isProcessTracked(String process) {
        if (TextUtils.isEmpty(process)) {
            return false;
        }
        try {
            return trackedProcesses.containsKey(process);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 取消注册监听器
     */
    private void unregisterCallback() {
        if (null != processMonitor) {
            try {
                // Unregistering is done by sending a null callback; failures are ignored.
                processMonitor.registerCallback(null);
            } catch (Exception e) {
            }
        }
    }
}
