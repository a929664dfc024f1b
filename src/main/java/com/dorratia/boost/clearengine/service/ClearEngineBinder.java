/*
 * Adapts a cleaner (c_2) to the IClearEngine remote interface. binderStub takes client calls and
 * forwards scan and clean work to the cleaner. scanListener and cleanListener route the cleaner's
 * callbacks to two event dispatchers that share one lock. Scan settings stay in flags, categories
 * and paths until startScan reads them, and user record lists come per type from a whitelist
 * provider and are cached. attach must be called before startScan, because it creates the handler
 * the scan thread uses for its reminder.
 */
package com.dorratia.boost.clearengine.service;

import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.SparseArray;

import com.ralrobex.sdk.remote.aidl.ICleanCallback;
import com.ralrobex.sdk.remote.aidl.IClearEngine;
import com.ralrobex.sdk.remote.aidl.IScanCallback;
import com.dorratia.boost.clearengine.CleanEventDispatcher;
import com.dorratia.boost.clearengine.GameListEvent;
import com.qihoo360.mobilesafe.opti.h.a.d_2;
import com.qihoo360.mobilesafe.opti.i.trashclear.TrashInfo;
import com.qihoo360.mobilesafe.opti.i.trashclear.a_2;
import com.qihoo360.mobilesafe.opti.i.trashclear.b_2;
import com.qihoo360.mobilesafe.opti.i.trashclear.c_2;
import com.qihoo360.mobilesafe.opti.i.whitelist.UserBWRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ClearEngineBinder {

    private Handler handler;
    private d_2 host;
    protected ArrayList<String> paths;
    /**
     * These defaults apply when startScan runs before any setScanConfig call; null categories and
     * paths are passed to the cleaner as they are.
     */
    protected int flags = 11;
    protected int[] categories = null;
    /**
     * Both dispatchers get this object in the constructor, so scan and clean event registration
     * and notification share one monitor.
     */
    private Object lock = new Object();

    private c_2 cleaner = null;

    private GameListEvent scanEvents;
    private CleanEventDispatcher cleanEvents;

    /**
     * Each overload maps one cleaner callback onto the matching scanEvents notification: item
     * found, finished, progress and started.
     */
    public b_2 scanListener = new b_2() {
        @Override
        public void a(TrashInfo trashInfo) {
            ClearEngineBinder.this.scanEvents.notifyTrashFound(trashInfo);
        }

        @Override
        public void a(int i) {
            ClearEngineBinder.this.scanEvents.notifyFinished(i);
        }

        @Override
        public void a(int i, int i2, String str) {
            ClearEngineBinder.this.scanEvents.notifyProgress(i, i2, str);
        }

        @Override
        public void a() {
            ClearEngineBinder.this.scanEvents.notifyStarted();
        }
    };

    private IClearEngine binderStub = new IClearEngine.Stub() {

        @Override
        public void cleanTrash(List<TrashInfo> list) {
            ClearEngineBinder.this.deleteTrash(list);
        }

        @Override
        public void registerScanCallback(IScanCallback scanCallback) {
            ClearEngineBinder.this.scanEvents.register(scanCallback);
        }

        @Override
        public void unregisterScanCallback(IScanCallback scanCallback) {
            ClearEngineBinder.this.scanEvents.unregister(scanCallback);
        }

        @Override
        public void registerCleanCallback(ICleanCallback cleanCallback) {
            ClearEngineBinder.this.cleanEvents.register(cleanCallback);
        }

        @Override
        public void unregisterCleanCallback(ICleanCallback cleanCallback) {
            ClearEngineBinder.this.cleanEvents.unregister(cleanCallback);
        }

        @Override
        public void registerListener() {
            ClearEngineBinder.this.registerListener();
        }

        @Override
        public void stopScan() {
            ClearEngineBinder.this.stopScan();
        }

        @Override
        public void release() {

        }

        @Override
        public void startScan() {
            // The scan runs on its own thread because startClear returns only when the cleaner
            // call does. The reminder is armed before that call and removed after it, so it fires
            // only while the scan runs.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    ClearEngineBinder.this.scanCounter.incrementAndGet();
                    // reminder message, re-posted every 10 minutes while the scan runs
                    ClearEngineBinder.this.handler.sendEmptyMessageDelayed(1, 600000);
                    ClearEngineBinder.this.startClear();
                    ClearEngineBinder.this.handler.removeMessages(1);
                }
            }).start();
        }

        @Override
        public void setScanConfig(int flags, int[] categories, List<String> paths) {
            // The paths are copied into a new list, so a null argument becomes an empty list and
            // later changes by the caller don't reach the stored config.
            ArrayList<String> list = new ArrayList<String>();
            if (paths != null) {
                list.addAll(paths);
            }
            ClearEngineBinder.this.setScanConfig(flags, categories, list);
        }

        @Override
        public List<UserBWRecord> getUserRecords(int type) {
            com.qihoo360.mobilesafe.opti.i.whitelist.b_2 whitelist = ClearEngineBinder.this
                    .getWhitelist(type);
            if (whitelist != null) {
                return whitelist.a();
            }
            return null;
        }

        @Override
        public void addUserRecord(UserBWRecord record) {
            // Edits from clients always go to the type 2 list, which is one of the types
            // WhitelistFilter.reload reads back.
            com.qihoo360.mobilesafe.opti.i.whitelist.b_2 whitelist = ClearEngineBinder.this
                    .getWhitelist(2);
            if (whitelist != null) {
                whitelist.a(record);
                whitelist.b();
            }
        }

        @Override
        public void removeUserRecord(UserBWRecord bwr) {
            com.qihoo360.mobilesafe.opti.i.whitelist.b_2 whitelist = ClearEngineBinder.this
                    .getWhitelist(2);
            if (whitelist != null) {
                whitelist.b(bwr);
                whitelist.b();
            }
        }
    };

    /**
     * Counts the scans started during this object's life; the reminder text shows its value, for
     * example "scan 3 takes another 10m" during the third scan.
     */
    private AtomicInteger scanCounter;

    private final int protocolVersion = 1;

    /**
     * Ten minutes in milliseconds (600000), the same interval startScan uses for the first
     * reminder.
     */
    private final long timeoutMillis = 10 * 60 * 1000;

    a_2 cleanListener = new a_2() {
        private int found;
        private int progress;

        @Override
        public void a(int type) {
            ClearEngineBinder.this.cleanEvents.notifyFinished(type);
        }

        @Override
        public void a(int state, int type, TrashInfo info) {
            ClearEngineBinder.this.cleanEvents.notifyProgress(state, type, info);
        }

        @Override
        public void a() {
            // found and progress are reset at the start of each clean run, before the dispatcher
            // reports the start.
            this.found = 0;
            this.progress = 0;
            ClearEngineBinder.this.cleanEvents.notifyStarted();
        }
    };

    private com.qihoo360.mobilesafe.opti.i.whitelist.a_2 whitelistProvider = null;
    private SparseArray<com.qihoo360.mobilesafe.opti.i.whitelist.b_2> whitelistCache = new SparseArray<com.qihoo360.mobilesafe.opti.i.whitelist.b_2>();

    public ClearEngineBinder(c_2 cleaner, com.qihoo360.mobilesafe.opti.i.whitelist.a_2 whitelistProvider) {
        this.scanCounter = new AtomicInteger(0);
        this.cleaner = cleaner;
        this.whitelistProvider = whitelistProvider;
        this.scanEvents = new GameListEvent(lock);
        this.cleanEvents = new CleanEventDispatcher(lock);
    }

    /**
     * Ignores any message whose what is not 1, reports through host.a and posts itself again after
     * timeoutMillis, so reminders repeat until startScan removes them.
     */
    private final void onReminder(Message msg) {
        if (msg.what != 1) {
            return;
        }
        host.a(0, String.format("scan %d takes another 10m", scanCounter.get()));
        handler.sendEmptyMessageDelayed(1, timeoutMillis);
    }

    /**
     * Looks up a type's list under the cache's own monitor and asks the provider only when none is
     * cached. A null from the provider is stored, so the next call asks again.
     */
    protected com.qihoo360.mobilesafe.opti.i.whitelist.b_2 getWhitelist(int type) {
        synchronized (whitelistCache) {
            com.qihoo360.mobilesafe.opti.i.whitelist.b_2 whitelist = whitelistCache.get(type);
            if (whitelist == null) {
                whitelist = whitelistProvider.a(type);
                whitelistCache.put(type, whitelist);
            }
            return whitelist;
        }
    }

    /**
     * Exceptions from the cleaner are printed and swallowed, so the scan thread still goes on to
     * remove the reminder.
     */
    public void startClear() {
        try {
            cleaner.a(flags, categories, paths, scanListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setScanConfig(int flags, int[] categories, ArrayList<String> paths) {
        this.flags = flags;
        this.categories = categories;
        this.paths = paths;
    }

    final void attach(d_2 host) {
        this.host = host;
        // The handler runs on the looper that host.a() returns, so onReminder runs there rather
        // than on the scan thread.
        this.handler = new Handler(this.host.a()) {

            @Override
            public void handleMessage(Message msg) {
                ClearEngineBinder.this.onReminder(msg);
            }
        };
    }

    public void deleteTrash(List<TrashInfo> list) {
        cleaner.a(list, cleanListener);
    }

    /**
     * Errors thrown by the cleaner here are dropped with no trace, unlike startClear, which
     * catches Exception and prints it.
     */
    public void registerListener() {
        try {
            cleaner.a(scanListener);
        } catch (Error error) {

        }
    }

    public void stopScan() {
        cleaner.a();
    }

    public IBinder getBinder() {
        return binderStub.asBinder();
    }
}
