/*
 * Lazily built singleton bound to the main looper, so messages posted to it run on the UI thread
 * whichever thread posts them. getInstance is synchronized so two threads cannot create two
 * handlers.
 */
package aga.fdf.grd.libs.core.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * A handler on the main looper, so that callbacks reach the host on its UI thread.
 */
public final class UiThreadHandler extends Handler {

    private static UiThreadHandler instance;

    private UiThreadHandler() {
        super(Looper.getMainLooper());
    }

    public static synchronized UiThreadHandler getInstance() {
        if (instance == null) {
            instance = new UiThreadHandler();
        }
        return instance;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
