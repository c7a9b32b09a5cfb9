/*
 * Hands each Runnable to one shared cached pool, which creates threads on demand and reuses idle
 * ones. Every thread is a daemon, so the pool never keeps the process alive.
 */
package aga.fdf.grd.libs.base;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the SDK's blocking work (requests, downloads) on background threads.
 */
public final class TaskExecutor {

    private static final ExecutorService POOL = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "DiyOfferWall-task");
        thread.setDaemon(true);
        return thread;
    });

    private TaskExecutor() {
    }

    public static void execute(Runnable task) {
        POOL.execute(task);
    }
}
