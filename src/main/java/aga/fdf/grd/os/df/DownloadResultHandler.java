/*
 * Acts on finished download tasks of type 3. If the result code is 0, it shows a notification
 * built from the target's intent using the fixed id 0x5b. It then cleans up the target whether or
 * not the download succeeded.
 */
package aga.fdf.grd.os.df;

import aga.fdf.grd.libs.adsbase.core.util.notice.Notifier;
import aga.fdf.grd.libs.adsbase.download.DownloadCleaner;
import aga.fdf.grd.libs.adsbase.download.DownloadIntents;
import aga.fdf.grd.libs.adsbase.download.task.callback.TaskResult;
import aga.fdf.grd.libs.adsbase.download.task.callback.TaskResultListener;

import android.content.Context;
import android.content.Intent;

/**
 * 处理 download 的结果
 *
 */
class DownloadResultHandler implements TaskResultListener {

    @Override
    public void onTaskResult(Context context, TaskResult taskResult) {
        if (taskResult == null) {
            return;
        }

        int taskType = taskResult.getTaskType();
        // Results of other types return early, so they are not cleaned up here.
        if (3 != taskType) {
            return;
        }

        if (0 == taskResult.resultCode) {
            Intent intent = DownloadIntents.createIntent(context, taskResult.target);
            Notifier.show(context, intent, 0x5b);
        }

        // Runs for failed results too, after the notification on success.
        DownloadCleaner.clean(taskResult.target);
    }
}
