/*
 * Callback that receives a TaskResult together with a context to act in.
 */
package aga.fdf.grd.libs.adsbase.download.task.callback;

import android.content.Context;

public interface TaskResultListener {

    void onTaskResult(Context context, TaskResult taskResult);
}
