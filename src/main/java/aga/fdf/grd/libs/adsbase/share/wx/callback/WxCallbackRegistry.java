/*
 * Singleton list of result listeners to which WxShareHelper.handleIntent fans out each WeChat
 * answer, in registration order. The copy-on-write list lets listeners register or unregister
 * while a dispatch is iterating; a dispatch already under way still calls the listeners it started
 * with.
 */
package aga.fdf.grd.libs.adsbase.share.wx.callback;

import aga.fdf.grd.libs.adsbase.download.task.callback.TaskResult;
import aga.fdf.grd.libs.adsbase.download.task.callback.TaskResultListener;

import android.content.Context;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Who hears the results of shares that WeChat answers.
 */
public final class WxCallbackRegistry {

    private static final WxCallbackRegistry INSTANCE = new WxCallbackRegistry();

    private final CopyOnWriteArrayList<TaskResultListener> listeners = new CopyOnWriteArrayList<>();

    private WxCallbackRegistry() {
    }

    public static WxCallbackRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps one copy of each listener; false for null.
     */
    public boolean register(TaskResultListener listener) {
        if (listener == null) {
            return false;
        }
        listeners.addIfAbsent(listener);
        return true;
    }

    public void unregister(TaskResultListener listener) {
        listeners.remove(listener);
    }

    /**
     * Runs on the caller's thread, and a listener that throws keeps the later listeners from
     * hearing this result.
     */
    public void dispatch(Context context, TaskResult result) {
        for (TaskResultListener listener : listeners) {
            listener.onTaskResult(context, result);
        }
    }
}
