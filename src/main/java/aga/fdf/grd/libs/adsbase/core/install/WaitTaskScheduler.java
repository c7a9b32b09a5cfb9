/*
 * Each schedule call first puts the task in WaitTaskStore. It then posts a delayed runnable on the
 * UI handler with the package name as token, and posts the toast. When the delay ends, the task
 * leaves the store, and the record saved in InstallRecordStore is taken and queued on
 * EventService. When no record was saved, nothing is sent.
 */
package aga.fdf.grd.libs.adsbase.core.install;

import aga.fdf.grd.libs.adsbase.event.service.EventService;
import aga.fdf.grd.libs.adsbase.js.download.DownloadRecord;
import aga.fdf.grd.libs.core.thread.UiThreadHandler;
import aga.fdf.grd.libs.core.util.TextUtil;

import android.content.Context;
import android.os.SystemClock;
import android.widget.Toast;

/**
 * Runs wait tasks: shows the task's text and, once its duration is over, hands the package's
 * record to EventService to report.
 */
public final class WaitTaskScheduler {

    private WaitTaskScheduler() {
    }

    /**
     * Scheduling a package again starts its wait anew.
     */
    public static void schedule(Context context, final WaitTask task) {
        final Context appContext = context.getApplicationContext();
        // interned: the handler matches the token by identity
        final String packageName = task.getPackageName().intern();
        WaitTaskStore.getInstance(appContext).put(task);
        UiThreadHandler handler = UiThreadHandler.getInstance();
        // Without this, the earlier runnable would still fire and could take the record before the
        // new wait is over.
        handler.removeCallbacksAndMessages(packageName);
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                WaitTaskStore.getInstance(appContext).remove(packageName);
                DownloadRecord record = InstallRecordStore.takeRecord(appContext, packageName);
                if (record != null) {
                    EventService.report(record);
                }
            }
        }, packageName, SystemClock.uptimeMillis() + task.getDuration());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtil.isEmpty(task.getText())) {
                    Toast.makeText(appContext, task.getText(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
