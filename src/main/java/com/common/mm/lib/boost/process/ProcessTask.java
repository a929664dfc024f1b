package com.common.mm.lib.boost.process;

/**
 * state is volatile so that isRunning sees updates from other threads.
 */
public class ProcessTask {
    protected volatile TaskState state;

    protected void setDoing() {
        this.state = TaskState.STATE_DOING;
    }

    protected void setFinished() {
        this.state = TaskState.STATE_FINISH;
    }

    protected void setPrepare() {
        this.state = TaskState.STATE_PREPARE;
    }

    /**
     * It starts null, not running; PREPARE counts as running.
     */
    public boolean isRunning() {
        return (state == TaskState.STATE_DOING || state == TaskState.STATE_PREPARE);
    }

    public enum TaskState {
        STATE_NULL, /*Null state*/
        STATE_PREPARE, /*Prepare to do the task*/
        STATE_DOING, /*Do the task*/
        STATE_FINISH, /*Task is finished*/
        STATE_CANCEL /*Task is canceled*/
    }
}
