/*
 * Polls the foreground app and memory usage on a background HandlerThread and reports both to
 * listeners registered through an InternalServiceControl binder. WatchHandler runs on the worker
 * thread: it loads the white list, checks the foreground package every 2 seconds and memory usage
 * every 30 seconds, and writes the results into shared fields. CallbackHandler runs on the main
 * looper: it owns both RemoteCallbackList registrations with their counts and broadcasts the
 * shared fields after each update. Binder calls either hand registrations to CallbackHandler
 * through dispatch or read the cached values directly. Polling runs only while the screen is on
 * and the matching listener count is positive; resume and pause switch that state, and release
 * ends the worker thread.
 */
package com.ralrobex.boost.file.module.watcher;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import com.ralrobex.boost.file.base.prefs.PrefsHelper;
import com.ralrobex.boost.file.ipc.InternalServiceControl;
import com.ralrobex.boost.file.ipc.MemoryUpdateWatcher;
import com.ralrobex.boost.file.ipc.TopAppChangedWatcher;
import com.ralrobex.boost.file.module.notify2.BoostProcessManager;
import com.ralrobex.boost.file.util.MemoryUtils;
import com.qihoo360.mobilesafe.foreground.ForegroundAppDetector;
import com.qihoo360.mobilesafe.opti.h.a.h;
import com.qihoo360.mobilesafe.opti.h.a.s;

import java.util.ArrayList;

@SuppressLint("LongLogTag")
public class TopAppMemoryWatcher
{

    private static final String TAG = "TopAppAndMemoryWatchHelper";

    private static final String KEY_CURRENT_USED_MEMORY = "key_current_used_memory";

    /**
     * what codes for WatchHandler; the codes below reuse 0 to 5 but go only to CallbackHandler, so
     * the two sets never share a queue.
     */
    private static final int MSG_MONITOR_TOPAPP = 0;
    private static final int MSG_MONITOR_TOPAPP_CHECK = 1;
    private static final int MSG_MONITOR_MEMORY = 2;
    private static final int MSG_MONITOR_TOPAPP_REFRESH = 3;

    private static final int MSG_REGISTER_MEMORY_CALLBACK = 0;
    private static final int MSG_UNREGISTER_MEMORY_CALLBACK = 1;
    private static final int MSG_REGISTER_TOPAPP_CALLBACK = 2;
    private static final int MSG_UNREGISTER_TOPAPP_CALLBACK = 3;
    private static final int MSG_TOPAPP_NOTIFY = 4;
    private static final int MSG_MEMORY_NOTIFY = 5;

    // arg1 of MSG_MONITOR_MEMORY: periodic check or explicit request
    private static final int MEMORY_CHECK_SCHEDULED = 100;
    private static final int MEMORY_CHECK_REQUESTED = 200;

    /**
     * Delays: 30 s between memory checks, 2 s between foreground checks, and 1 s between
     * white-list reloads when a reload carries a positive arg1.
     */
    private static final long MONITOR_MEMORY_INTERVAL = 30 * 1000L;
    private static final long MONITOR_TOPAPP_INTERVAL = 2 * 1000L;
    private static final long TOPAPP_REFRESH_INTERVAL = 1000L;

    private WatchHandler watchHandler;
    private CallbackHandler callbackHandler;
    /**
     * Gates both polling loops; set from the power service at construction and by resume and
     * pause.
     */
    private boolean screenOn;
    /**
     * Last used-memory percentage; 0 means none computed yet and makes getStatus and getElapsed
     * fall back to direct readings.
     */
    private int memoryUsage;
    /**
     * One-shot value set by setInterval; when positive, the next memory check reports it as the
     * usage instead of measuring, then clears it.
     */
    private int pendingUsage;
    private long totalMemory;
    private RemoteCallbackList<MemoryUpdateWatcher> memoryListeners;

    /**
     * Kept beside the list so the worker thread can gate polling; changed on register and
     * unregister and reset to the list size at each broadcast.
     */
    private int memoryListenerCount;

    private RemoteCallbackList<TopAppChangedWatcher> topAppListeners;
    private int topAppListenerCount;
    /**
     * Last reported foreground package, also used when detection returns nothing.
     */
    private String currentPackage;
    private boolean inWhiteList;
    /**
     * Set by resume and pause so the next foreground check broadcasts even for an unchanged
     * package; cleared after that broadcast.
     */
    private boolean pendingUpdate;
    private Context appContext;
    private ForegroundAppDetector topAppHelper;


    public TopAppMemoryWatcher(final Context context) {
        appContext = context;
        screenOn = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isScreenOn();
        memoryUsage = 0;
        pendingUsage = 0;
        totalMemory = 0;

        memoryListeners = new RemoteCallbackList<MemoryUpdateWatcher>();
        memoryListenerCount = 0;
        topAppListeners = new RemoteCallbackList<TopAppChangedWatcher>();
        topAppListenerCount = 0;

        //开启内存进程检测线程
        HandlerThread httpThread = new HandlerThread("TopAppAndMemoryWatchHelper");
        // Started before getLooper so a looper exists for WatchHandler to bind to.
        httpThread.start();
        watchHandler = new WatchHandler(httpThread.getLooper());
        callbackHandler = new CallbackHandler(Looper.getMainLooper());
    }

    final private class WatchHandler extends Handler {
        private ArrayList<String> whiteList;

        public WatchHandler(Looper looper) {
            super(looper);
            // The first message is queued from the constructor, so the white list loads as soon as
            // the worker looper runs.
            sendEmptyMessage(MSG_MONITOR_TOPAPP);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_MONITOR_TOPAPP:
                    scheduleTopAppCheck();
                    break;
                case MSG_MONITOR_TOPAPP_CHECK:
                    refreshTopApp();
                    break;
                case MSG_MONITOR_MEMORY:
                    if (totalMemory == 0){
                        totalMemory = s.c();
                    }
                    boolean now = true;
                    // Periodic checks are skipped while a boost is running, but still re-arm the
                    // timer below; checks marked MEMORY_CHECK_REQUESTED always run.
                    if (msg.arg1 == MEMORY_CHECK_SCHEDULED && BoostProcessManager.getInstance(
                            appContext).isBoostRunning()) {
                        now = false;
                    }
                    if (now) {
                        if (pendingUsage > 0) {
                            memoryUsage = pendingUsage;
                            pendingUsage = 0;
                        } else {
                            long currentMemory = s.d();
                            // Example: total 4000 and current 1000 give (4000 − 1000) × 100 / 4000
                            // = 75; the arithmetic is done in long before the cast.
                            memoryUsage = (int) ((totalMemory - currentMemory) * 100 / totalMemory);
                        }
                        PrefsHelper.putInt(KEY_CURRENT_USED_MEMORY, memoryUsage);
                        callbackHandler.sendEmptyMessage(MSG_MEMORY_NOTIFY);
                    }
                    // Re-arms the 30 s timer; the loop ends here once the screen is off or no
                    // memory listener remains.
                    scheduleMemoryCheck(false);
                    break;
                case MSG_MONITOR_TOPAPP_REFRESH:
                    whiteList = MemoryUtils.getWhiteList(appContext);
                    int interval = msg.arg1;
                    // A positive arg1 repeats the reload each second with the same arg1; the
                    // reload queued by scheduleTopAppCheck carries 0 and runs once.
                    if (interval > 0) {
                        sendMessageDelayed(obtainMessage(MSG_MONITOR_TOPAPP_REFRESH, interval, 0), TOPAPP_REFRESH_INTERVAL);
                    }
                    break;
                default:
                    break;
            }
        }

        private void refreshTopApp() {
            if (topAppHelper == null) {
                topAppHelper = new ForegroundAppDetector(appContext);
            }
            String topApp = topAppHelper.getForegroundPackage();
            if (TextUtils.isEmpty(topApp)) {
                topApp = currentPackage;
            }

            // Example: with current "a", detecting "a" still broadcasts if pendingUpdate is true;
            // otherwise nothing is sent until the package differs.
            if (!TextUtils.isEmpty(topApp) && (pendingUpdate || !topApp.equals(currentPackage))) {
                currentPackage = topApp;
                // Relies on the white-list reload having run first, which the front-of-queue
                // reload from the constructor arranges.
                inWhiteList = whiteList.contains(currentPackage);

                // 回调
                callbackHandler.sendEmptyMessage(MSG_TOPAPP_NOTIFY);
            }
            scheduleRefreshTopApp(false);
        }

        private void scheduleTopAppCheck() {
            // ahead of a top-app check already queued, which reads the white list
            sendMessageAtFrontOfQueue(obtainMessage(MSG_MONITOR_TOPAPP_REFRESH));
        }

        /**
         * 立即检查内存
         */
        public void requestMemoryRefresh() {
            // Drops any queued check and runs one marked MEMORY_CHECK_REQUESTED, so it is not
            // skipped during a boost; does nothing while the screen is off or no memory listener
            // is registered.
            if (screenOn && memoryListenerCount > 0) {
                Message message = new Message();
                message.what = MSG_MONITOR_MEMORY;
                message.arg1 = MEMORY_CHECK_REQUESTED;
                watchHandler.removeMessages(MSG_MONITOR_MEMORY); // 删除原来的消息
                watchHandler.sendMessage(message);
            }
        }

        /**
         * 检查内存情况
         *
         * @param immediate true:立刻检查
         */
        private void scheduleMemoryCheck(boolean immediate) {
            if (screenOn && memoryListenerCount > 0) {
                if (immediate) { // 立即执行一次
                    Message message = new Message();
                    message.what = MSG_MONITOR_MEMORY;
                    message.arg1 = MEMORY_CHECK_SCHEDULED;
                    watchHandler.sendMessage(message);
                } else {
                    // Only one delayed check stays queued, so repeated calls do not start parallel
                    // 30 s loops.
                    if (!hasMessages(MSG_MONITOR_MEMORY)) {
                        Message message = new Message();
                        message.what = MSG_MONITOR_MEMORY;
                        message.arg1 = MEMORY_CHECK_SCHEDULED;
                        watchHandler.sendMessageDelayed(message, MONITOR_MEMORY_INTERVAL);
                    }
                }
            } else {
                // Polling then resumes only through resume or a new memory registration.
                watchHandler.removeMessages(MSG_MONITOR_MEMORY); // 删除原来的消息
                pendingUsage = 0;
            }
        }

        /**
         * 检查顶层窗体
         *
         * @param immediate true:立刻检查
         */
        private void scheduleRefreshTopApp(boolean immediate) {
            // With the screen off or no listeners nothing is queued, so the 2 s loop ends after
            // the current check.
            if (screenOn && topAppListenerCount > 0) {
                if (immediate) { // 立即处理一次
                    // Replacing any queued check keeps a single loop running.
                    watchHandler.removeMessages(MSG_MONITOR_TOPAPP_CHECK);
                    watchHandler.sendEmptyMessage(MSG_MONITOR_TOPAPP_CHECK);
                } else { // 等待下次执行
                    if (!hasMessages(MSG_MONITOR_TOPAPP_CHECK)) { // 队列中无消息数据存在
                        watchHandler.sendEmptyMessageDelayed(MSG_MONITOR_TOPAPP_CHECK, MONITOR_TOPAPP_INTERVAL);
                    }
                }
            }
        }
    }

    /**
     * 回调类
     */
    final private class CallbackHandler extends Handler {
        public CallbackHandler(Looper looper) {
            super(looper);
        }

        /**
         * Turns a binder call into a message, so registration runs on the main looper in order
         * with broadcasts.
         */
        public void dispatch(int what, Object object) {
            try {
                sendMessage(obtainMessage(what, object));
            } catch (ClassCastException e) {
            }
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REGISTER_MEMORY_CALLBACK: {
                    try {
                        MemoryUpdateWatcher obj = (MemoryUpdateWatcher) msg.obj;
                        if (memoryListeners.register(obj)) {
                            memoryListenerCount++;
                            // A new listener gets a memory check at once instead of waiting for
                            // the 30 s timer.
                            watchHandler.scheduleMemoryCheck(true);
                        }
                    } catch (ClassCastException e) {
                    }
                    break;
                }
                case MSG_UNREGISTER_MEMORY_CALLBACK: {
                    try {
                        MemoryUpdateWatcher obj = (MemoryUpdateWatcher) msg.obj;
                        if (memoryListeners.unregister(obj)) {
                            memoryListenerCount--;
                        }
                    } catch (ClassCastException e) {
                    }
                    break;
                }
                case MSG_REGISTER_TOPAPP_CALLBACK: {
                    try {
                        TopAppChangedWatcher obj = (TopAppChangedWatcher) msg.obj;
                        if (topAppListeners.register(obj)) {
                            topAppListenerCount++;
                            watchHandler.scheduleRefreshTopApp(true);
                        }
                    } catch (ClassCastException e) {
                    }
                    break;
                }
                case MSG_UNREGISTER_TOPAPP_CALLBACK: {
                    try {
                        TopAppChangedWatcher obj = (TopAppChangedWatcher) msg.obj;
                        if (topAppListeners.unregister(obj)) {
                            topAppListenerCount--;
                        }
                    } catch (ClassCastException e) {
                    }
                    break;
                }
                case MSG_TOPAPP_NOTIFY: {
                    // The tracked count is resynced with the list's own size at each broadcast.
                    final int n = topAppListeners.beginBroadcast();
                    topAppListenerCount = n;

                    // Walks from last to first; an exception from one listener is ignored so the
                    // rest still get the update.
                    for (int i = n; i > 0; ) {
                        i--;
                        try {
                            topAppListeners.getBroadcastItem(i)
                                    .onTopAppChanged(TopAppMemoryWatcher.this.inWhiteList, TopAppMemoryWatcher.this.pendingUpdate,
                                            TopAppMemoryWatcher.this.currentPackage);

                        } catch (Exception e) {
                        }
                    }
                    // Each beginBroadcast must be paired with finishBroadcast before the next
                    // broadcast can begin.
                    topAppListeners.finishBroadcast();
                    // The forced update from resume or pause is delivered once, then cleared.
                    pendingUpdate = false;
                    break;
                }
                case MSG_MEMORY_NOTIFY: {
                    final int n = memoryListeners.beginBroadcast();
                    memoryListenerCount = n;

                    for (int i = n; i > 0; ) {
                        i--;
                        try {
                            memoryListeners.getBroadcastItem(i).onMemoryUpdate(TopAppMemoryWatcher.this.memoryUsage);
                        } catch (Exception e) {
                        }
                    }
                    memoryListeners.finishBroadcast();
                    break;
                }
                default:
                    super.handleMessage(msg);
            }
        }
    }

    /**
     * 内部服务控制
     */
    private final InternalServiceControl.Stub callback = new InternalServiceControl.Stub() {

        @Override
        public void registerTopAppWatcher(TopAppChangedWatcher w) throws RemoteException {
            h.a(TAG);
            // Returns at once; registration happens later on the main looper.
            callbackHandler.dispatch(MSG_REGISTER_TOPAPP_CALLBACK, w);
        }

        @Override
        public void unregisterTopAppWatcher(TopAppChangedWatcher w) throws RemoteException {
            h.a(TAG);
            callbackHandler.dispatch(MSG_UNREGISTER_TOPAPP_CALLBACK, w);
        }

        @Override
        public int getStatus() throws RemoteException {
            h.a(TAG);
            // Uses the cached percentage only while memory polling is live and a value exists;
            // otherwise reads directly.
            if (memoryListenerCount > 0 && (memoryUsage > 0)) {
                return memoryUsage;
            } else {
                return s.b();
            }
        }

        @Override
        public long getElapsed() throws RemoteException {
            h.a(TAG);
            if (totalMemory > 0 && (memoryUsage > 0)) {
                // Turns the cached percentage back into an amount: total 4000 at 75% used gives
                // 4000 × 25 / 100 = 1000.
                return totalMemory * (100 - memoryUsage) / 100;
            } else {
                return s.d();
            }
        }

        @Override
        public void setInterval(int refreshInterval) throws RemoteException {
            // The value becomes the usage reported by the next memory check, which stopMonitor
            // requests.
            pendingUsage = refreshInterval;
            stopMonitor();
        }

        @Override
        public void startMonitor() throws RemoteException {
            // Clears any one-shot value, so the requested check measures real usage.
            pendingUsage = 0;
            stopMonitor();
        }

        @Override
        public void stopMonitor() throws RemoteException {
            watchHandler.requestMemoryRefresh();
        }

        @Override
        public void registerMemoryWatcher(MemoryUpdateWatcher w) throws RemoteException {
            h.a(TAG);
            callbackHandler.dispatch(MSG_REGISTER_MEMORY_CALLBACK, w);
        }

        @Override
        public void unregisterMemoryWatcher(MemoryUpdateWatcher w) throws RemoteException {
            h.a(TAG);
            callbackHandler.dispatch(MSG_UNREGISTER_MEMORY_CALLBACK, w);
        }
    };

    /**
     * 开始监视内存
     */
    public void resume() {
        screenOn = true;
        // Forces the next foreground check to broadcast even if the package did not change while
        // the screen was off.
        pendingUpdate = true;
        watchHandler.scheduleMemoryCheck(true);
        watchHandler.scheduleRefreshTopApp(true);
    }

    /**
     * 停止监视内存
     */
    public void pause() {
        // Queued checks are not removed here; each loop stops when its next run sees the screen
        // off.
        screenOn = false;
        pendingUpdate = true;
    }

    /**
     * 释放资源
     */
    public void release() {
        // Killing the lists unregisters every listener and makes later registrations fail;
        // quitting the looper ends the worker thread, so this must be the last call.
        memoryListeners.kill();
        topAppListeners.kill();
        watchHandler.getLooper().quit();
    }

    public InternalServiceControl.Stub getCallback() {
        return callback;
    }
}
