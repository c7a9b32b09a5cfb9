/*
 * Process-wide map from package name to its running wait task. WaitTaskScheduler fills and empties
 * it, and DownloadCenter reads it to reuse a task already running for a package.
 */
package aga.fdf.grd.libs.adsbase.core.install;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The wait tasks that are running, by package.
 */
public class WaitTaskStore {

    private static WaitTaskStore instance;

    /**
     * Held only in memory, so after a restart no task is found, while the records in
     * InstallRecordStore are still there.
     */
    private final Map<String, WaitTask> tasks = new ConcurrentHashMap<>();

    private WaitTaskStore() {
    }

    public static synchronized WaitTaskStore getInstance(Context context) {
        if (instance == null) {
            instance = new WaitTaskStore();
        }
        return instance;
    }

    public WaitTask find(String packageName) {
        return tasks.get(packageName);
    }

    void put(WaitTask task) {
        tasks.put(task.getPackageName(), task);
    }

    void remove(String packageName) {
        tasks.remove(packageName);
    }
}
