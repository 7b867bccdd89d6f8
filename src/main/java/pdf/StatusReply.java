/*
 * Runnable that answers the task's ResultCallback by kind: kind 0 reports success with true, and
 * any other kind reports notImplemented.
 */
package pdf;

import app.tasks.TaskRunnable;

import common.ResultCallback;

public final class StatusReply implements Runnable {

    private final TaskRunnable task;
    private final int kind;

    public StatusReply(TaskRunnable task, int kind) {
        this.task = task;
        this.kind = kind;
    }

    @Override
    public void run() {
        // task.second must hold a ResultCallback, or run throws ClassCastException.
        ResultCallback callback = (ResultCallback) task.second;
        if (kind == 0) {
            callback.success(true);
        } else {
            callback.notImplemented();
        }
    }
}
