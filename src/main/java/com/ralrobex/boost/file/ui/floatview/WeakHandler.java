/*
 * Wraps an Android Handler so that queued work does not keep its owner alive. Posted runnables go
 * into the queue as TaskRunnable wrappers that hold them only weakly. A doubly linked list of
 * TaskNode objects hanging off head holds them strongly until each node unlinks itself just before
 * its runnable runs. Messages go to a static CallbackHandler that reaches the Handler.Callback
 * through a WeakReference. All nodes share one ReentrantLock for linking and unlinking.
 */
package com.ralrobex.boost.file.ui.floatview;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class WeakHandler {
    private Lock lock = new ReentrantLock();

    private final Handler.Callback callback; // hard reference to Callback. We need to keep callback in memory
    private final CallbackHandler handler;

    // head of the list that keeps posted runnables reachable until they run
    final TaskNode head;

    /**
     * Node in the list of pending runnables; head is a sentinel with a null runnable. token is the
     * wrapper actually queued on the Handler, and it points back here only weakly, so the queue
     * does not keep the node reachable.
     */
    static class TaskNode {

        final Runnable runnable;
        final TaskRunnable token;
        TaskNode next, prev;
        Lock lock;

        public TaskNode(Lock lock, Runnable runnable) {
            this.runnable = runnable;
            this.lock = lock;
            this.token = new TaskRunnable(new WeakReference<Runnable>(runnable), new WeakReference<TaskNode>(this));
        }

        /**
         * Unlinks this node under the shared lock and clears its own links; on an already detached
         * node nothing changes. Returns the queued wrapper.
         */
        public TaskRunnable detach() {
            this.lock.lock();
            try {
                if (prev != null) {
                    prev.next = next;
                }
                if (next != null) {
                    next.prev = prev;
                }
                prev = next = null;
            } finally {
                this.lock.unlock();
            }
            return token;
        }

        /**
         * Splices newNode in directly after this node, so enqueue puts the newest task right after
         * head; run order is still decided by the Handler queue, not by the list.
         */
        public void insertAfter(TaskNode newNode) {
            this.lock.lock();
            try {
                if (next != null)
                    next.prev = newNode;
                newNode.next = next;
                next = newNode;
                newNode.prev = this;
            } finally {
                this.lock.unlock();
            }
        }
    }

    static class TaskRunnable implements Runnable {
        private final WeakReference<Runnable> runnableRef;
        private final WeakReference<TaskNode> nodeRef;

        TaskRunnable(WeakReference<Runnable> runnableRef, WeakReference<TaskNode> nodeRef) {
            this.runnableRef = runnableRef;
            this.nodeRef = nodeRef;
        }

        @Override
        public void run() {
            // The runnable is read into a local before detach, so dropping the node's strong hold
            // cannot let it be collected before it runs. If the WeakHandler and its list are gone,
            // the reference is cleared and the task is skipped.
            Runnable runnable = this.runnableRef.get();
            TaskNode current = this.nodeRef.get();
            if (current != null) {
                current.detach();
            }
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    public WeakHandler() {
        this.callback = null;
        this.handler = new CallbackHandler();
        head = new TaskNode(lock, null);
    }

    /**
     * Messages reach this callback only while this WeakHandler keeps it reachable.
     */
    public WeakHandler(Handler.Callback callback) {
        this.callback = callback; // Strong reference to Callback
        WeakReference<Handler.Callback> left = new WeakReference<Handler.Callback>(callback);
        this.handler = new CallbackHandler(left); // Weak reference to Callback
        head = new TaskNode(lock, null);
    }

    public WeakHandler(Looper mLooper) {
        this.callback = null;
        this.handler = new CallbackHandler(mLooper);
        head = new TaskNode(lock, null);
    }

    public final boolean post(Runnable runnable) {
        return handler.post(enqueue(runnable));
    }

    public final boolean sendEmptyMessage(int what) {
        return handler.sendEmptyMessage(what);
    }

    public final boolean sendEmptyMessageDelayed(int what, long delayMillis) {
        return handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public final void removeMessages(int what) {
        handler.removeMessages(what);
    }

    public final void removeCallbacksAndMessages(Object token) {
        handler.removeCallbacksAndMessages(token);
    }

    /**
     * Rejects null, links a new node after head so the runnable stays reachable, and returns the
     * wrapper to queue.
     */
    private TaskRunnable enqueue(Runnable runnable) {
        if (runnable == null) {
            throw new NullPointerException("Runnable can't be null");
        }
        TaskNode node = new TaskNode(lock, runnable);
        head.insertAfter(node);
        return node.token;
    }

    private static class CallbackHandler extends Handler {
        private final WeakReference<Callback> callbackRef;

        CallbackHandler() {
            this.callbackRef = null;
        }

        CallbackHandler(WeakReference<Callback> callback) {
            this.callbackRef = callback;
        }

        CallbackHandler(Looper looper) {
            super(looper);
            this.callbackRef = null;
        }

        @Override
        public void handleMessage(Message msg) {
            // Handlers built without a callback drop every message, as do handlers whose callback
            // has been collected.
            if (callbackRef == null) {
                return;
            }

            Handler.Callback callback = callbackRef.get();
            if (callback == null) {
                return;
            }

            callback.handleMessage(msg);
        }

    }
}
