/*
 * Single-instance enum holding at most one pending DelayedTask. When the user becomes present, or
 * postTask is called directly, the task is posted to the main thread after its own delay and the
 * slot is emptied, so each stored task runs once.
 */
package com.seltarix.lockscreen.controller;

import android.os.Handler;
import android.os.Looper;

import com.seltarix.lockscreen.status.Observer;
import com.seltarix.lockscreen.status.UserPresentListener;

public enum TaskScheduler implements Observer, UserPresentListener {
    getInstance;

    private DelayedTask task;
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Replaces any task not yet posted; a task already handed to the handler is not affected.
     */
    public void setTask(DelayedTask task) {
        this.task = task;
    }

    @Override
    public void onUserPresent() {
        postTask();
    }

    public void postTask() {
        if (this.task == null)
            return;
        handler.postDelayed(task, task.getDelay());
        // Clearing the slot right after posting means a second user-present event does nothing
        // until setTask is called again.
        clearTask();
    }

    public void clearTask() {
        this.task = null;
    }
}
