/*
 * Each download runs on a TaskExecutor thread, and its target file is named from the URL. While
 * one task holds a file, a second task for that file is ignored. An existing file whose MD5
 * matches is reused; otherwise the body is streamed into a .part file and renamed into place. A
 * finished task is kept by package name until onPackageAdded hears the package. onPackageAdded
 * then opens the app and either reports the record at once or saves it and schedules a wait task.
 */
package aga.fdf.grd.libs.adsbase.download;

import aga.fdf.grd.libs.adsbase.core.install.InstallRecordStore;
import aga.fdf.grd.libs.adsbase.core.install.WaitTask;
import aga.fdf.grd.libs.adsbase.core.install.WaitTaskScheduler;
import aga.fdf.grd.libs.adsbase.core.install.WaitTaskStore;
import aga.fdf.grd.libs.adsbase.core.util.notice.Notifier;
import aga.fdf.grd.libs.adsbase.event.service.EventService;
import aga.fdf.grd.libs.adsbase.install.listener.InstallListener;
import aga.fdf.grd.libs.adsbase.model.task.AdTask;
import aga.fdf.grd.libs.adsbase.model.task.IncentiveOptions;
import aga.fdf.grd.libs.adsbase.model.task.LocalApp;
import aga.fdf.grd.libs.base.TaskExecutor;
import aga.fdf.grd.libs.base.log.Logger;
import aga.fdf.grd.libs.common.system.AppLauncher;
import aga.fdf.grd.libs.core.net.download.error.DownloadFailure;
import aga.fdf.grd.libs.core.net.download.listener.DownloadListener;
import aga.fdf.grd.libs.core.net.download.task.DownloadTask;
import aga.fdf.grd.libs.core.util.Md5Util;
import aga.fdf.grd.libs.core.util.TextUtil;
import aga.fdf.grd.os.df.common.AdStrings;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The download engine. It fetches a task's file over HTTP on a background thread, tells the
 * listeners each step, checks the file's MD5, and acts on the task's flags: a notification, the
 * installer, and, once the package is installed, opening the app and its wait task and report.
 */
public class DownloadCenter {

    /**
     * Progress goes out at most once per 200 ms, plus once when the last byte arrives, so a fast
     * download does not flood listeners.
     */
    static final long PROGRESS_INTERVAL_MS = 200;
    /**
     * Used both for connecting and for each read, so a read that stalls for 15 s fails with an
     * IOException.
     */
    static final int TIMEOUT_MS = 15000;

    private static DownloadCenter instance;

    private final Context context;
    private final Set<DownloadListener> downloadListeners = new CopyOnWriteArraySet<>();
    private final Set<InstallListener> installListeners = new CopyOnWriteArraySet<>();
    /**
     * Keyed by target file path. It stops two threads from writing the same file and lets stopAll
     * reach every active task.
     */
    private final Map<String, DownloadTask> running = new ConcurrentHashMap<>();
    /**
     * Keyed by package name. A later download of the same package replaces the earlier task, and
     * an entry stays until that package is added.
     */
    private final Map<String, DownloadTask> awaitingInstall = new ConcurrentHashMap<>();

    private DownloadCenter(Context context) {
        this.context = context;
    }

    public static synchronized DownloadCenter getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, so the singleton never holds an activity.
            instance = new DownloadCenter(context.getApplicationContext());
        }
        return instance;
    }

    public void addListener(DownloadListener listener) {
        downloadListeners.add(listener);
    }

    public void removeListener(DownloadListener listener) {
        downloadListeners.remove(listener);
    }

    public void addListener(InstallListener listener) {
        installListeners.add(listener);
    }

    public void removeListener(InstallListener listener) {
        installListeners.remove(listener);
    }

    /**
     * Downloads in the background. The listener given here hears this task alone, besides the
     * registered ones; a task whose file is already downloading is dropped.
     */
    public void start(final DownloadTask task, final DownloadListener listener) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The list is copied on each start, so listeners added later do not hear this
                // task. The contains check keeps a registered listener from hearing each event
                // twice.
                List<DownloadListener> listeners = new ArrayList<>(downloadListeners);
                if (listener != null && !listeners.contains(listener)) {
                    listeners.add(listener);
                }
                download(task, listeners);
            }
        });
    }

    public void stopAll() {
        for (DownloadTask task : running.values()) {
            // Each task notices the stop at its next buffer read in fetch.
            task.stop();
        }
    }

    private void download(DownloadTask task, List<DownloadListener> listeners) {
        String url = task.getAdTask().getServerApp().getUrl();
        String hash = task.getAdTask().getServerApp().getApkHash();
        // The name depends only on the URL, so one URL always maps to one file; a null or empty
        // URL gives null.
        File file = DownloadFileManager.getInstance(context).getDownloadedFile(url, null);
        if (file == null) {
            fail(task, listeners, new DownloadFailure(DownloadFailure.NETWORK, AdStrings.downloadUrlMissing()));
            return;
        }
        task.setFile(file);
        // putIfAbsent checks and claims the path in one step. The duplicate returns without
        // telling its listeners anything.
        if (running.putIfAbsent(file.getPath(), task) != null) {
            return;
        }
        try {
            for (DownloadListener l : listeners) {
                l.onDownloadPrepare(task);
            }
            // A complete file from an earlier run is used without touching the network. When no
            // hash is given, any existing file counts as matching.
            if (file.isFile() && hashMatches(file, hash)) {
                for (DownloadListener l : listeners) {
                    l.onFileAlreadyExists(task);
                }
                finish(task);
                return;
            }
            DownloadFailure failure = fetch(task, url, file, listeners);
            // A stopped task has already been told through onDownloadStopped inside fetch, so
            // nothing more is said.
            if (task.isStopped()) {
                return;
            }
            // The hash is checked after the rename. A mismatch deletes the file, so the next
            // attempt downloads again.
            if (failure == null && !hashMatches(file, hash)) {
                file.delete();
                failure = new DownloadFailure(DownloadFailure.HASH_MISMATCH, String.format(AdStrings.downloadHashMismatch(), hash));
            }
            if (failure != null) {
                fail(task, listeners, failure);
                return;
            }
            for (DownloadListener l : listeners) {
                l.onDownloadSuccess(task);
            }
            finish(task);
        } finally {
            // Released in finally, so a failure or a listener's exception still frees the path for
            // a new download.
            running.remove(file.getPath());
        }
    }

    private void fail(DownloadTask task, List<DownloadListener> listeners, DownloadFailure failure) {
        Logger.logWarn(failure.toString());
        for (DownloadListener l : listeners) {
            l.onDownloadFailed(task, failure);
        }
    }

    private static boolean hashMatches(File file, String hash) {
        // An empty expected hash turns checking off; a file that cannot be read counts as a
        // mismatch.
        if (TextUtil.isEmpty(hash)) {
            return true;
        }
        try {
            return hash.equalsIgnoreCase(Md5Util.fileMd5Hex(file));
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Reads the URL into a temporary file and moves it into place; null when that worked or the
     * task was stopped, who is then told.
     */
    private DownloadFailure fetch(DownloadTask task, String url, File file, List<DownloadListener> listeners) {
        // Writing under a .part name means the final name never holds a half-written download,
        // which the already-exists check would otherwise pick up.
        File partial = new File(file.getPath() + ".part");
        HttpURLConnection connection = null;
        long total = -1;
        long read = 0;
        long started = System.currentTimeMillis();
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // Any code but 200, 206 included, is a failure. No listener has heard onDownloadStart
            // yet at this point.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return new DownloadFailure(DownloadFailure.NETWORK,
                        String.format(AdStrings.downloadHttpError(), connection.getResponseCode(), url));
            }
            // -1 when the server sends no length. Percent then stays 0, and the read == total test
            // never fires.
            total = connection.getContentLengthLong();
            for (DownloadListener l : listeners) {
                l.onDownloadStart(task);
            }
            long lastTime = started;
            long lastRead = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partial)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    // Checked after a read, so at most one more buffer comes off the network after
                    // a stop, and it is not written.
                    if (task.isStopped()) {
                        break;
                    }
                    out.write(buffer, 0, n);
                    read += n;
                    long now = System.currentTimeMillis();
                    // Example: if buffers arrive 150 ms and 210 ms after the start, only the
                    // second one reports, with diffSize covering all bytes since the last report
                    // and diffTime 210.
                    if (now - lastTime >= PROGRESS_INTERVAL_MS || read == total) {
                        progress(task, listeners, started, now, total, read, read - lastRead, now - lastTime);
                        lastTime = now;
                        lastRead = read;
                    }
                }
                // Sends a last update when the loop ended between reports, so listeners always see
                // the final byte count.
                if (!task.isStopped() && read != lastRead) {
                    long now = System.currentTimeMillis();
                    progress(task, listeners, started, now, total, read, read - lastRead, now - lastTime);
                }
            }
        } catch (IOException e) {
            // Any I/O error, a timeout included, deletes the partial file and becomes a NETWORK
            // failure.
            partial.delete();
            return new DownloadFailure(DownloadFailure.NETWORK, String.format(AdStrings.downloadIoError(), e, url));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // A stop reports speed and percent from what was read. Returning null keeps download from
        // also reporting a failure.
        if (task.isStopped()) {
            partial.delete();
            long speed = speed(read, started, System.currentTimeMillis());
            for (DownloadListener l : listeners) {
                l.onDownloadStopped(task, speed, total, percent(read, total));
            }
            return null;
        }
        // The old file is removed first because renameTo may not replace an existing file.
        file.delete();
        if (!partial.renameTo(file)) {
            return new DownloadFailure(DownloadFailure.FILE, String.format(AdStrings.downloadWriteFailed(), file));
        }
        return null;
    }

    private static void progress(DownloadTask task, List<DownloadListener> listeners, long started, long now,
                                 long total, long read, long diffSize, long diffTime) {
        long speed = speed(read, started, now);
        for (DownloadListener l : listeners) {
            // diffTime is at least 1 ms, so dividing diffSize by it never divides by zero.
            l.onDownloadProgressUpdate(task, speed, total, percent(read, total), diffSize, Math.max(1, diffTime));
        }
    }

    private static long speed(long read, long started, long now) {
        // Bytes per second over the whole download: 3,000,000 bytes in 1500 ms gives 2,000,000.
        // Math.max avoids dividing by zero in the first millisecond.
        return read * 1000 / Math.max(1, now - started);
    }

    private static int percent(long read, long total) {
        // Example: 512 of 2048 bytes gives 25. read * 100 is done in long, so large files do not
        // overflow before the division.
        return total > 0 ? (int) (read * 100 / total) : 0;
    }

    /**
     * A finished file: the package is awaited, the installer opened when the task says so, and
     * the notification shown.
     */
    private void finish(DownloadTask task) {
        AdTask adTask = task.getAdTask();
        LocalApp app = adTask.getLocalApp();
        // Without a package name there is nothing to wait for, so only the notification step
        // applies.
        if (app != null && app.getPackageName() != null) {
            // Recording which package the file holds lets it be found and removed later by
            // package.
            DownloadFileManager.getInstance(context).rememberPackage(task.getFile(), app.getPackageName());
            awaitingInstall.put(app.getPackageName(), task);
            IncentiveOptions options = adTask.getIncentiveOptions();
            if (options != null && options.isAutoInstall()) {
                // Starting from the application context works because createIntent adds
                // FLAG_ACTIVITY_NEW_TASK.
                context.startActivity(DownloadIntents.createIntent(context, task));
            }
        }
        if (task.isNotifyEnabled()) {
            // The ad id's hash is the notification id, so downloading the same ad again replaces
            // its notification.
            Notifier.show(context, DownloadIntents.createIntent(context, task), adTask.getId().hashCode());
        }
    }

    /**
     * From the package-added broadcast: a package a download brought is installed.
     */
    public void onPackageAdded(String packageName) {
        // remove makes this run once per download; packages that no download is waiting for are
        // ignored.
        DownloadTask task = awaitingInstall.remove(packageName);
        if (task == null) {
            return;
        }
        for (InstallListener l : installListeners) {
            l.onInstallSuccess(packageName, task);
        }
        IncentiveOptions options = task.getAdTask().getIncentiveOptions();
        if (options != null && options.isAutoOpen()) {
            AppLauncher.launchApp(context, packageName);
        }
        // Reporting needs both the task's report flag and a record. If either is missing, handling
        // ends after the listeners and the launch.
        if (!task.isReportEnabled() || task.getRecord() == null) {
            return;
        }
        // A duration of zero or less means nothing to wait for, so the record is queued at once.
        if (task.getTaskDuration() <= 0) {
            EventService.report(task.getRecord());
            return;
        }
        // Saved before scheduling because the scheduler's runnable takes the record from this
        // store when time is up.
        InstallRecordStore.saveRecord(context, packageName, task.getRecord());
        // A task already running for the package is rescheduled as it is: its duration and text
        // stay those of the first install, and its timer starts over.
        WaitTask waitTask = WaitTaskStore.getInstance(context).find(packageName);
        if (waitTask == null) {
            waitTask = new WaitTask();
            waitTask.setPackageName(packageName);
            waitTask.setAppName(task.getAdTask().getLocalApp().getAppName());
            waitTask.setDuration(task.getTaskDuration());
            // 1 for an extra wait task, 0 for the ad's own task.
            waitTask.setType(task.isWaitTask() ? 1 : 0);
            waitTask.setText(task.getTaskText());
        }
        WaitTaskScheduler.schedule(context, waitTask);
    }
}
