/*
 * Runnable that hands a stored result, as a success, to the ResultCallback held in task.second.
 */
package pdf;

import app.tasks.TaskRunnable;

import common.ResultCallback;

public final class ResultReply implements Runnable {

    private final TaskRunnable task;
    private final Object result;

    public ResultReply(TaskRunnable task, Object result, int kind) {
        this.task = task;
        this.result = result;
    }

    @Override
    public void run() {
        ((ResultCallback) task.second).success(result);
    }
}
