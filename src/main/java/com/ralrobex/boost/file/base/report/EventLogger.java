/*
 * Counts events off the caller's thread. init starts one background HandlerThread, and
 * incrementCounter queues a message that WorkerHandler turns into a read, increment and write of a
 * per-event counter in ReportPrefs. Increments queued here run one at a time on that thread. The
 * handler also has a branch that inserts a row through the StatisticianProvider content provider.
 */
package com.ralrobex.boost.file.base.report;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.ralrobex.boost.file.app.App;
import com.ralrobex.boost.file.base.report.impl.ReportPrefs;
import com.ralrobex.boost.file.base.report.impl.StatisticianProvider;

/**
 * 事件的统计类，比如某个事件发生了多少次
 */
public class EventLogger {

    /**
     * Null until init runs, and incrementCounter uses it without a check, so init must be called
     * first.
     */
    private static volatile WorkerHandler workerHandler;

    /**
     * The lock and null check make repeated init calls reuse the first thread.
     */
    public static synchronized void init() {
        if (workerHandler == null) {
            HandlerThread thread = new HandlerThread("Reporter_Handler");
            thread.start();
            workerHandler = new WorkerHandler(thread.getLooper());
        }
    }


    /**
     * “1.全局性的统计”
     *
     * @param eventId 报告的是统计项中对应的Id
     */
    public static void incrementCounter(int eventId) {
        Message message = workerHandler.obtainMessage();
        // what 1 selects the counter branch in handleMessage; the event id travels in arg1.
        message.what = 1;
        message.arg1 = eventId;

        workerHandler.sendMessage(message);
    }


    private static ContentValues buildContentValues(int eventId, String sv, String sv1, String sv2, long ts) {
        ContentValues cv = new ContentValues();
        cv.put("sid", eventId);
        cv.put("sv", sv);
        cv.put("sv1", sv1);
        cv.put("sv2", sv2);
        cv.put("ts", ts);
        cv.put("ver", "1.1.0.3479");

        return cv;
    }


    private static final class WorkerHandler extends Handler {


        public WorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }

            int eventId = msg.arg1;
            switch (msg.what) {
                case 1:
                    String key = ReportPrefs.funcKey(eventId);
                    // A failure reading or writing the counter is swallowed, and that increment is
                    // dropped.
                    try {
                        int count = ReportPrefs.getInt(key, 0);
                        count += 1;
                        ReportPrefs.putInt(key, count);
                    } catch (Exception e) {

                    }
                    break;
                case 2:
                    Bundle b = msg.getData();
                    String value1 = b.getString("value0");
                    String value2 = b.getString("value1");
                    String value3 = b.getString("value2");

                    ContentResolver cr = App.getAppContext().getContentResolver();
                    if (cr == null) return;

                    // The row holds the event id, the three bundle strings and the current time in
                    // milliseconds.
                    ContentValues cv = buildContentValues(eventId, value1, value2, value3, System.currentTimeMillis());
                    if (cv == null) return;

                    try {
                        cr.insert(StatisticianProvider.CONTENT_URI, cv);
                    } catch (Exception e) {

                    }
                    break;
                default:
                    break;
            }
        }
    }

}
