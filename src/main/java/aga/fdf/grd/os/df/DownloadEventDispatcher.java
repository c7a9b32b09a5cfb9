/*
 * Receives download and install events whose task extra carries an AdModel, records a per-app
 * download state, and forwards each event to every non-null listener held by DownloadNotifier. A
 * listener is called directly when the event arrives on the main thread; otherwise a small
 * Runnable carrying the app id and event values is posted to the UI thread handler. putState and
 * getState let other code, such as AppDetailLoader, write and read the same state map. Errors
 * raised while dispatching are swallowed inside each handler, but a posted task runs later,
 * outside that handler's catch.
 */
package aga.fdf.grd.os.df;

import aga.fdf.grd.libs.adsbase.install.listener.InstallListener;
import aga.fdf.grd.libs.adsbase.js.model.AdModel;
import aga.fdf.grd.libs.core.net.download.error.DownloadFailure;
import aga.fdf.grd.libs.core.net.download.listener.DownloadListener;
import aga.fdf.grd.libs.core.net.download.task.DownloadTask;
import aga.fdf.grd.libs.core.thread.UiThreadHandler;

import android.util.SparseIntArray;

import java.util.List;

/**
 * Singleton that turns download and install events into per-app DiyAppNotify callbacks. It also
 * remembers the last AdDownloadStatus per app id: DOWNLOADING while starting or in progress,
 * ALERADY_DOWNLOAD after success or an existing file, NOT_DOWNLOAD after failure.
 */
class DownloadEventDispatcher implements DownloadListener, InstallListener {

    /**
     * Maps app id to an AdDownloadStatus constant. Only the start, progress, success,
     * already-exists and failure paths write to it, plus external putState calls.
     */
    private SparseIntArray stateMap;
    private static DownloadEventDispatcher instance;

    private DownloadEventDispatcher() {
        stateMap = new SparseIntArray();
    }

    /**
     * Lazily created on the first call and shared after that.
     */
    static DownloadEventDispatcher getInstance() {
        if (instance == null) {
            instance = new DownloadEventDispatcher();
        }
        return instance;
    }

    void putState(int appId, int state) {
        stateMap.put(appId, state);
    }

    /**
     * Returns defState for an app id that has never been recorded.
     */
    int getState(int appId, int defState) {
        return stateMap.get(appId, defState);
    }

    /**
     * The app id comes from the AdModel stored as the task's extra under KEY_DEFAULT_EXTRA. A
     * missing model, a non-numeric id or any other error yields 0, which every handler treats as
     * "ignore this event".
     */
    private int getAppId(DownloadTask task) {
        try {
            AdModel adModel = (AdModel) task.getExtra(DownloadTask.KEY_DEFAULT_EXTRA);
            if (adModel == null) {
                return 0;
            }
            return Integer.valueOf(adModel.getAppInfo().getId());
        } catch (Throwable th) {
        }
        return 0;
    }

    /**
     * Prepare events change no state and notify nobody.
     */
    @Override
    public void onDownloadPrepare(DownloadTask task) {
    }


    @Override
    public void onDownloadStart(DownloadTask task) {
        try {
            if (task == null) {
                return;
            }
            int appId = getAppId(task);
            if (appId == 0) {
                return;
            }
            // The state is recorded before the listener check, so it is kept even when no listener
            // is registered.
            stateMap.put(appId, AdDownloadStatus.DOWNLOADING);
            List<DiyAppNotify> listeners = DownloadNotifier.getInstance().getListeners();
            if (listeners == null || listeners.isEmpty()) {
                return;
            }
            for (int i = 0; i < listeners.size(); i++) {
                DiyAppNotify listener = listeners.get(i);
                if (listener != null) {
                    // The thread check is made for each listener, so every listener is either
                    // called inline or through its own posted task.
                    if (UiThreadHandler.isMainThread()) {
                        listener.onDownloadStart(appId);
                    } else {
                        UiThreadHandler.getInstance().post(new DownloadStartTask(this, listener, appId));
                    }
                }
            }
        } catch (Throwable th) {
        }
    }

    @Override
    public void onDownloadProgressUpdate(DownloadTask task, long speed, long totalSize, int percent, long diffSize, long diffTime) {
        try {
            if (task == null) {
                return;
            }
            int appId = getAppId(task);
            if (appId == 0) {
                return;
            }
            // Every progress tick rewrites DOWNLOADING, which also restores that state if it had
            // been overwritten externally.
            stateMap.put(appId, AdDownloadStatus.DOWNLOADING);
            List<DiyAppNotify> listeners = DownloadNotifier.getInstance().getListeners();
            if (listeners == null || listeners.isEmpty()) {
                return;
            }
            for (int i = 0; i < listeners.size(); i++) {
                DiyAppNotify listener = listeners.get(i);
                if (listener != null) {
                    if (UiThreadHandler.isMainThread()) {
                        // Reports a rate of diffSize * 1000 / diffTime, for example 51200 and 500
                        // give 102400. A diffTime of 0 throws here, and the catch below ends the
                        // loop, so later listeners get no update.
                        listener.onDownloadProgressUpdate(appId, speed, totalSize, percent, diffSize * 1000 / diffTime);
                    } else {
                        // Passes the raw diffSize and diffTime; the task computes the rate itself
                        // when it runs on the UI thread.
                        UiThreadHandler.getInstance().post(new DownloadProgressTask(this, listener, appId,
                                speed, totalSize, percent, diffSize, diffTime));
                    }
                }
            }
        } catch (Throwable th) {
        }
    }


    @Override
    public void onDownloadSuccess(DownloadTask task) {
        try {
            if (task == null) {
                return;
            }
            int appId = getAppId(task);
            if (appId == 0) {
                return;
            }
            stateMap.put(appId, AdDownloadStatus.ALERADY_DOWNLOAD);
            List<DiyAppNotify> listeners = DownloadNotifier.getInstance().getListeners();
            if (listeners == null || listeners.isEmpty()) {
                return;
            }
            for (int i = 0; i < listeners.size(); i++) {
                DiyAppNotify listener = listeners.get(i);
                if (listener != null) {
                    if (UiThreadHandler.isMainThread()) {
                        listener.onDownloadSuccess(appId);
                    } else {
                        UiThreadHandler.getInstance().post(new DownloadSuccessTask(this, listener, appId));
                    }
                }
            }
        } catch (Throwable th) {
        }
    }

    @Override
    public void onFileAlreadyExists(DownloadTask task) {
        // An existing file is handled exactly like a finished download: the state becomes
        // ALERADY_DOWNLOAD and listeners get onDownloadSuccess.
        onDownloadSuccess(task);
    }

    @Override
    public void onDownloadFailed(DownloadTask task, DownloadFailure failure) {
        try {
            if (task == null) {
                return;
            }
            int appId = getAppId(task);
            if (appId == 0) {
                return;
            }
            notifyDownloadFailed(appId);
        } catch (Throwable th) {
        }
    }

    /**
     * Also callable with a bare app id, without a DownloadTask. It records NOT_DOWNLOAD, and an id
     * of 0 is ignored as in the task-based handlers.
     */
    public void notifyDownloadFailed(int appId) {
        try {
            if (appId == 0) {
                return;
            }
            stateMap.put(appId, AdDownloadStatus.NOT_DOWNLOAD);
            List<DiyAppNotify> listeners = DownloadNotifier.getInstance().getListeners();
            if (listeners == null || listeners.isEmpty()) {
                return;
            }
            for (int i = 0; i < listeners.size(); i++) {
                DiyAppNotify listener = listeners.get(i);
                if (listener != null) {
                    if (UiThreadHandler.isMainThread()) {
                        listener.onDownloadFailed(appId);
                    } else {
                        UiThreadHandler.getInstance().post(new DownloadFailedTask(this, listener, appId));
                    }
                }
            }
        } catch (Throwable th) {
        }
    }

    /**
     * Stopping changes nothing, so the last recorded state, normally DOWNLOADING from the progress
     * ticks, stays in place.
     */
    @Override
    public void onDownloadStopped(DownloadTask task, long speed, long totalSize, int percent) {
    }

    /**
     * Install success notifies listeners but never writes the state map. Here the listener list is
     * checked before the app id; the outcome is the same either way.
     */
    @Override
    public void onInstallSuccess(String pkgName, DownloadTask task) {
        try {
            if (task == null) {
                return;
            }
            List<DiyAppNotify> listeners = DownloadNotifier.getInstance().getListeners();
            if (listeners == null || listeners.isEmpty()) {
                return;
            }
            int appId = getAppId(task);
            if (appId == 0) {
                return;
            }
            for (int i = 0; i < listeners.size(); i++) {
                DiyAppNotify listener = listeners.get(i);
                if (listener != null) {
                    if (UiThreadHandler.isMainThread()) {
                        listener.onInstallSuccess(appId);
                    } else {
                        UiThreadHandler.getInstance().post(new InstallSuccessTask(this, listener, appId));
                    }
                }
            }
        } catch (Throwable th) {
        }
    }

    /**
     * Package removal is ignored; neither the state nor any listener is touched.
     */
    @Override
    public void onPackageRemoved(String pkgName, DownloadTask task) {
    }
}
