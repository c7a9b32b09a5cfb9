/*
 * Immutable result passed to TaskResultListener. The task type is read through a getter, while the
 * result code and the download are public final fields.
 */
package aga.fdf.grd.libs.adsbase.download.task.callback;

import aga.fdf.grd.libs.core.net.download.task.DownloadTask;

/**
 * How a task that left the app (a share sent to WeChat) ended: WeChat's result code, 0 for
 * success, and the task's download.
 */
public class TaskResult {

    private final int taskType;
    public final int resultCode;
    public final DownloadTask target;

    public TaskResult(int taskType, int resultCode, DownloadTask target) {
        this.taskType = taskType;
        this.resultCode = resultCode;
        this.target = target;
    }

    public int getTaskType() {
        return taskType;
    }
}
