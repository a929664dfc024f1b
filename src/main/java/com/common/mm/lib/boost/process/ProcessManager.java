/*
 * Runs a process scan-and-kill service behind a binder. Each remote request is posted onto one
 * background HandlerThread and handed either to a ProcessLoader, which lists processes, or to a
 * ProcessKiller, which stops them. The outcome is then broadcast to every client registered in a
 * RemoteCallbackList. The single instance created through getInstance owns that thread, the last
 * loaded process list, the names killed since that load and a whitelist. A load within a minute of
 * the last kill or clean-all is answered from that memory, with killed packages filtered out,
 * instead of starting a new scan. Package states and the cached lists returned to clients are read
 * from and written to ProcessCache.
 */
package com.common.mm.lib.boost.process;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.common.mm.lib.boost.bean.remote.KillBean;
import com.common.mm.lib.boost.bean.remote.ProcessInfo;
import com.common.mm.lib.boost.process.kill.KillListener;
import com.common.mm.lib.boost.process.load.LoadCallback;
import com.common.mm.lib.boost.process.load.ProcessCache;
import com.common.mm.lib.boost.service.ProcessServiceImpl;
import com.common.mm.lib.boost.service.SysProcessCallback;

import java.util.ArrayList;
import java.util.List;

public class ProcessManager {
    private static final String TAG = "c";

    private ProcessLoader scanner;
    private ProcessKiller killer;
    /**
     * Remote clients that receive scan, list, kill and progress events. Register and unregister
     * are posted to the handler, and each notify method brackets its loop with beginBroadcast and
     * finishBroadcast.
     */
    private final RemoteCallbackList<SysProcessCallback> callbacks = new RemoteCallbackList<>();
    private Handler handler;

    /**
     * Set when a clean-all scan starts and cleared by a new process list or a finished kill.
     * Together with the one-minute window it makes cached loads report everything as cleaned.
     */
    private volatile boolean killedAll = false;
    /**
     * Written only by markUpdated, which runs after a kill completes or when a clean-all starts.
     * While it is 0 or more than a minute old, isCacheValid fails and loads trigger a fresh scan.
     */
    private volatile long lastUpdateTime;
    /**
     * Package names killed since the last process list. fetchProcesses strips them from cached
     * answers, and a new list or a clean-all empties it.
     */
    private List<String> killedNames;
    /**
     * Last loaded processes followed by the whitelisted ones; the source for cached answers.
     */
    private List<ProcessInfo> processes;
    /**
     * Replaced as a whole by updateWhiteList rather than modified, so getWhiteList, which reads it
     * on binder threads, sees either the old list or the new one.
     */
    private volatile List<String> whiteList;

    private static volatile ProcessManager instance = null;
    private ProcessServiceImpl binder;
    private Context context = null;

    /**
     * Lazily creates the single instance with double-checked locking; the volatile field makes the
     * fully built object visible to other threads. Only the context from the first call is kept,
     * and later arguments are ignored.
     */
    public static ProcessManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ProcessManager.class) {
                if (instance == null) {
                    instance = new ProcessManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Builds the worker thread, collaborators and lists before the binder, so every posted request
     * finds handler, scanner, killer and lists already set.
     */
    private ProcessManager(Context context) {
        System.currentTimeMillis();
        this.context = context;
        // The thread must be started before getLooper is called, because getLooper returns null
        // for a thread that isn't alive. All posted binder work then runs on this one thread, in
        // the order it was posted.
        HandlerThread ht = new HandlerThread("ProcessManager");
        ht.start();
        handler = new Handler(ht.getLooper());
        scanner = new ProcessLoader(context);
        killer = new ProcessKiller(context);
        processes = new ArrayList<>();
        killedNames = new ArrayList<>();
        whiteList = new ArrayList<>();
        initBinder();
    }

    /**
     * Each override calls the superclass method first. Anything that changes state or scans is
     * then posted to the handler, so the binder call returns at once. The getters instead answer
     * directly on the calling binder thread.
     */
    public void initBinder() {
        binder = new ProcessServiceImpl(context) {
            // Serves the list from memory when the cache is valid and scans otherwise. Scan start,
            // list, end and whitelist are relayed to clients through the local LoadCallback.
            @Override
            public void load(final boolean showHidden) throws RemoteException {
                super.load(showHidden);
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            LoadCallback loadCallback = new LoadCallback() {
                                @Override
                                public void onStart() {
                                    notifyScanStart();
                                }

                                @Override
                                public void onLoaded(List<ProcessInfo> list, List<ProcessInfo> whiteApps) {
                                    notifyProcessList(showHidden, list, whiteApps);
                                }

                                @Override
                                public void onEnd() {
                                    notifyScanEnd();
                                }

                                @Override
                                public void onWhiteList(List<String> whiteApps) {
                                    updateWhiteList(whiteApps);
                                }
                            };

                            // forceMemory is always true here, and reload false lets
                            // fetchProcesses answer from the cache.
                            fetchProcesses(true, showHidden, false, loadCallback);
                        }
                    });
                }
            }

            // Same as load but passes reload true, so a scan starts even when the cached list is
            // still within its minute.
            @Override
            public void reload(final boolean showHidden) throws RemoteException {
                super.reload(showHidden);
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            LoadCallback loadCallback = new LoadCallback() {
                                @Override
                                public void onStart() {
                                    notifyScanStart();
                                }

                                @Override
                                public void onLoaded(List<ProcessInfo> list, List<ProcessInfo> whiteApps) {
                                    notifyProcessList(showHidden, list, whiteApps);
                                }

                                @Override
                                public void onEnd() {
                                    notifyScanEnd();
                                }

                                @Override
                                public void onWhiteList(List<String> whiteApps) {
                                    updateWhiteList(whiteApps);
                                }
                            };

                            fetchProcesses(true, showHidden, true, loadCallback);
                        }
                    });
                }
            }

            // Kills exactly the given beans; through killProcesses, clients get onProgress, then
            // onKillDone or onCancelled.
            @Override
            public void kill(final List<KillBean> beans) throws RemoteException {
                super.kill(beans);
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (killer != null) {
                                killProcesses(beans);
                            }
                        }
                    });
                }
            }

            // The registration runs after any work already queued on the handler, so events
            // broadcast before it runs don't reach this client.
            @Override
            public void registerCallback(final SysProcessCallback callback) throws RemoteException {
                super.registerCallback(callback);
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callbacks != null) {
                                callbacks.register(callback);
                            }
                        }
                    });
                }
            }

            @Override
            public void unregisterCallback(final SysProcessCallback callback) throws RemoteException {
                super.unregisterCallback(callback);
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callbacks != null) {
                                callbacks.unregister(callback);
                            }
                        }
                    });
                }
            }

            // Reads straight from ProcessCache on the binder thread, not from the in-memory
            // processes list.
            @Override
            public List<ProcessInfo> getProcessList() throws RemoteException {
                super.getProcessList();
                return ProcessCache.getInstance(context).getProcessList();
            }

            @Override
            public List<String> getIgnoredPackages() throws RemoteException {
                super.getIgnoredPackages();
                return ProcessCache.getInstance(context).getIgnoredPackages();
            }

            @Override
            public List<String> getSelectedPackages() throws RemoteException {
                super.getSelectedPackages();
                return ProcessCache.getInstance(context).getSelectedPackages();
            }

            // Example: required true gives state 0 and drops the first entry with that package
            // name from processes, so a later cached load omits it. required false gives state 1
            // and leaves processes as it is.
            @Override
            public void setPackageState(final String packageName, final boolean required) throws RemoteException {
                super.setPackageState(packageName, required);
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            int state = !required ? 1 : 0;
                            if (required) {
                                for (ProcessInfo pi : processes) {
                                    if (packageName.equals(pi.packageName)) {
                                        processes.remove(pi);
                                        // Leaving the loop right after remove keeps the for-each
                                        // iterator from throwing ConcurrentModificationException,
                                        // so only the first match is removed.
                                        break;
                                    }
                                }
                            }
                            ProcessCache.getInstance(context).setPackageState(packageName, state);
                        }
                    });
                }
            }

            @Override
            public void clearCache() throws RemoteException {
                super.clearCache();
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ProcessCache.getInstance(context).clear();
                        }
                    });
                }
            }

            @Override
            public void reloadCache() throws RemoteException {
                super.reloadCache();
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ProcessCache.getInstance(context).reload(context);
                        }
                    });
                }
            }

            // Scans and then kills what the loader returns, passing null as the bean list to
            // killProcessInfos.
            @Override
            public void cleanAll() throws RemoteException {
                super.cleanAll();
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            scanProcesses(null);
                        }
                    });
                }
            }

            // Like cleanAll, but the given beans are passed to killProcessInfos along with the
            // loaded list.
            @Override
            public void clean(final List<KillBean> beans) throws RemoteException {
                super.clean(beans);
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            scanProcesses(beans);
                        }
                    });
                }
            }

            // True only within a minute of the last clean-all, and only while no newer list or
            // kill has reset killedAll.
            @Override
            public boolean isAllCleaned() throws RemoteException {
                super.isAllCleaned();
                return killedAll && isCacheValid();
            }

            @Override
            public boolean isRecentlyUpdated() throws RemoteException {
                super.isRecentlyUpdated();
                return isCacheValid();
            }

            // Returns the current list reference itself. It stays empty until the loader reports a
            // non-empty whitelist.
            @Override
            public List<String> getWhiteList() throws RemoteException {
                super.getWhiteList();
                return whiteList;
            }

            // Stays 0 until the first kill or clean-all.
            @Override
            public long getLastUpdateTime() throws RemoteException {
                super.getLastUpdateTime();
                return lastUpdateTime;
            }

            @Override
            public List<String> getCheckedPackages() throws RemoteException {
                super.getCheckedPackages();
                return ProcessCache.getInstance(context).getCheckedPackages();
            }

            @Override
            public List<String> getUncheckedPackages() throws RemoteException {
                super.getUncheckedPackages();
                return ProcessCache.getInstance(context).getUncheckedPackages();
            }
        };
    }

    /**
     * Starts a load whose callback passes the listed processes straight to the killer. Clients see
     * onAllCleaned when the load starts and onResult for each kill step, but not the list itself.
     */
    private void scanProcesses(final List<KillBean> beans) {
        if (scanner != null) {
            // Receives the load result and then the kill progress of the loaded processes
            class ScanKillCallback implements KillListener, LoadCallback {
                @Override
                public void onStart() {
                    // Marks everything cleaned and refreshes lastUpdateTime before any process is
                    // actually killed.
                    notifyAllCleaned();
                }

                @Override
                public void onLoaded(List<ProcessInfo> list, List<ProcessInfo> whiteApps) {
                    // Nothing to kill, so 0 of 0 is reported and clients still get a final result.
                    if (list == null || list.isEmpty()) {
                        notifyResult(0, 0);
                    } else {
                        if (killer != null) {
                            // This object doubles as the KillListener, so kill progress comes back
                            // to onProgress below.
                            killer.killProcessInfos(list, beans, this);
                        }
                    }
                }

                @Override
                public void onProgress(int i, int total) {
                    // Kill progress from a clean is sent as onResult, whereas killProcesses sends
                    // onProgress.
                    notifyResult(i, total);
                }

                @Override
                public void onCancelled() {}

                @Override
                public void onEnd() {}

                @Override
                public void onKillDone(List<KillBean> selectedAction) {}

                @Override
                public void onWhiteList(List<String> whiteApps) {}
            }

            ScanKillCallback systemKillCallback = new ScanKillCallback();
            scanner.startLoad(true, systemKillCallback);
        }
    }

    /**
     * Kills the given beans and forwards each listener event to the matching client broadcast.
     * onKillDone also records the killed names and refreshes the timestamp.
     */
    private void killProcesses(final List<KillBean> beans) {
        if (killer != null) {
            KillListener listener = new KillListener() {
                @Override
                public void onKillDone(List<KillBean> selectedAction) {
                    notifyKillDone(selectedAction);
                }

                @Override
                public void onCancelled() {
                    notifyCancelled();
                }

                @Override
                public void onProgress(int i, int total) {
                    notifyProgress(i, total);
                }
            };

            killer.killBeans(beans, listener);
        }
    }

    /**
     * Chooses between a fresh scan and a cached answer. Example: with no kill yet, lastUpdateTime
     * is 0, the cache is stale and a scan starts. A load 20 seconds after a kill with reload false
     * skips the scan and sends processes minus killedNames.
     */
    private void fetchProcesses(boolean forceMemory, boolean showHidden, boolean reload, LoadCallback callback) {
        boolean isCacheValid = isCacheValid();
        if (reload || !isCacheValid) {
            // If a scan is already running, the request is dropped and this callback receives no
            // events.
            if (scanner != null && !scanner.isRunning()) {
                scanner.startLoad(forceMemory, callback);
            }
        } else {
            // Notify from cache
            if (killedAll) {
                // After a clean-all, clients get an empty list flagged allKilled.
                notifyFilteredList(null, true, showHidden);
            } else {
                // Entries are removed from a copy, so iterating processes can't throw
                // ConcurrentModificationException. Each entry whose package name is in killedNames
                // is dropped.
                List<ProcessInfo> replacement = new ArrayList<>(processes);
                if (!killedNames.isEmpty()) {
                    for (ProcessInfo pi : processes) {
                        for (String killed : killedNames) {
                            if (killed.equals(pi.packageName)) {
                                replacement.remove(pi);
                                break;
                            }
                        }
                    }
                }
                notifyFilteredList(replacement, false, showHidden);
            }
        }
    }

    /**
     * The cache is valid while the last update is at most 60000 ms away in either direction.
     * Updated at T, a check at T+59000 passes and one at T+61000 fails; Math.abs also accepts a
     * clock that moved back by up to a minute.
     */
    private boolean isCacheValid() {
        long diff = System.currentTimeMillis() - lastUpdateTime;
        return Math.abs(diff) <= 60000L;
    }

    private void markUpdated() {
        lastUpdateTime = System.currentTimeMillis();
    }

    public IBinder getBinder() {
        return binder;
    }

    /**
     * Every notify method follows one pattern. beginBroadcast returns the live callback count,
     * each call sits in its own try so one failing client doesn't stop the rest, and
     * finishBroadcast must follow before another broadcast can begin.
     */
    private void notifyScanStart() {
        try {
            if (callbacks != null) {
                int count = callbacks.beginBroadcast();
                for (int i = 0; i < count; i++) {
                    try {
                        callbacks.getBroadcastItem(i).onScanStart();
                    } catch (Exception ignored) {
                    }
                }
                callbacks.finishBroadcast();
            }
        } catch (Exception ignored) {
        }
    }

    private void notifyScanEnd() {
        try {
            if (callbacks != null) {
                int count = callbacks.beginBroadcast();
                for (int i = 0; i < count; i++) {
                    try {
                        callbacks.getBroadcastItem(i).onScanEnd();
                    } catch (Exception ignored) {
                    }
                }
                callbacks.finishBroadcast();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Replaces the in-memory state with a new load: killedAll and killedNames are reset, and
     * processes becomes list followed by whiteApps. Clients get both when showHidden is true and
     * only list otherwise; allKilled is always false here.
     */
    private void notifyProcessList(boolean showHidden, List<ProcessInfo> list, List<ProcessInfo> whiteApps) {
        killedAll = false;
        killedNames.clear();
        processes.clear();

        if (list != null && !list.isEmpty()) {
            processes.addAll(list);
        }

        if (whiteApps != null && !whiteApps.isEmpty()) {
            processes.addAll(whiteApps);
        }

        List<ProcessInfo> toSend = new ArrayList<>();
        if (showHidden) {
            toSend.addAll(processes);
        } else {
            if (list != null && !list.isEmpty()) {
                toSend.addAll(list);
            }
        }

        try {
            if (callbacks != null) {
                int count = callbacks.beginBroadcast();
                for (int i = 0; i < count; i++) {
                    try {
                        callbacks.getBroadcastItem(i).onProcessList(toSend, false);
                    } catch (Exception ignored) {
                    }
                }
                callbacks.finishBroadcast();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Sends a cached list, leaving out entries whose type is 3 when showHidden is false. A null or
     * empty list sends an empty list, which the clean-all case relies on.
     */
    private void notifyFilteredList(List<ProcessInfo> list, boolean allKilled, boolean showHidden) {
        List<ProcessInfo> toSend = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            if (showHidden) {
                toSend.addAll(list);
            } else {
                for (ProcessInfo pi : list) {
                    if (pi.type == 3) {
                        continue;
                    }
                    toSend.add(pi);
                }
            }
        }

        try {
            if (callbacks != null) {
                int count = callbacks.beginBroadcast();
                for (int i = 0; i < count; i++) {
                    try {
                        callbacks.getBroadcastItem(i).onProcessList(toSend, allKilled);
                    } catch (Exception ignored) {
                    }
                }
                callbacks.finishBroadcast();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * A null or empty whitelist leaves the previous one in place; otherwise a copy is stored.
     */
    private void updateWhiteList(List<String> whiteApps) {
        if (whiteApps != null && !whiteApps.isEmpty()) {
            whiteList = new ArrayList<>(whiteApps);
        }
    }

    /**
     * Appends rather than replaces, so names build up over several kills until the next list or
     * clean-all clears them. Refreshing lastUpdateTime keeps loads for the next minute on the
     * cache.
     */
    private void notifyKillDone(List<KillBean> list) {
        killedAll = false;
        markUpdated();

        for (KillBean pi : list) {
            killedNames.add(pi.packageName);
        }

        try {
            if (callbacks != null) {
                int count = callbacks.beginBroadcast();
                for (int i = 0; i < count; i++) {
                    try {
                        callbacks.getBroadcastItem(i).onKillDone();
                    } catch (Exception ignored) {
                    }
                }
                callbacks.finishBroadcast();
            }
        } catch (Exception ignored) {
        }
    }

    private void notifyCancelled() {
        try {
            if (callbacks != null) {
                int count = callbacks.beginBroadcast();
                for (int i = 0; i < count; i++) {
                    try {
                        callbacks.getBroadcastItem(i).onCancelled();
                    } catch (Exception ignored) {
                    }
                }
                callbacks.finishBroadcast();
            }
        } catch (Exception ignored) {
        }
    }

    private void notifyProgress(int i, int total) {
        try {
            if (callbacks != null) {
                int count = callbacks.beginBroadcast();
                for (int i1 = 0; i1 < count; i1++) {
                    try {
                        callbacks.getBroadcastItem(i1).onProgress(i, total);
                    } catch (Exception ignored) {
                    }
                }
                callbacks.finishBroadcast();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Runs at the start of a clean scan. killedNames is emptied because killedAll alone now hides
     * every process in cached answers.
     */
    private void notifyAllCleaned() {
        killedAll = true;
        markUpdated();

        killedNames.clear();
        if (callbacks != null) {
            try {
                int count = callbacks.beginBroadcast();
                for (int i1 = 0; i1 < count; i1++) {
                    try {
                        callbacks.getBroadcastItem(i1).onAllCleaned();
                    } catch (Exception ignored) {
                    }
                }
                callbacks.finishBroadcast();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Carries clean results; 0, 0 means the scan found nothing to kill.
     */
    private void notifyResult(int i, int total) {
        try {
            if (callbacks != null) {
                int count = callbacks.beginBroadcast();
                for (int i1 = 0; i1 < count; i1++) {
                    try {
                        callbacks.getBroadcastItem(i1).onResult(i, total);
                    } catch (Exception ignored) {
                    }
                }
                callbacks.finishBroadcast();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Drops every posted request that hasn't run yet; one already running is not interrupted.
     */
    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
