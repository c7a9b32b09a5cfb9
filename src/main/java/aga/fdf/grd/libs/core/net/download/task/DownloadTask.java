/*
 * Mutable holder that describes and controls one download. Callers set the ad task, record, flags
 * and extras before handing it over; the engine sets the file when it starts; stop() raises a flag
 * the download loop can check. Extras are guarded by the instance lock, so they can be set and
 * read from different threads. The other fields have no such guard, except stopped, which is
 * volatile.
 */
package aga.fdf.grd.libs.core.net.download.task;

import aga.fdf.grd.libs.adsbase.js.download.DownloadRecord;
import aga.fdf.grd.libs.adsbase.model.task.AdTask;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * One download for DownloadCenter: the ad task (what to fetch), the record to report, extras
 * keyed by int, and what to do around it.
 */
public class DownloadTask {

    /**
     * The key setExtra(Object) stores under.
     */
    public static final int KEY_DEFAULT_EXTRA = -1;

    private AdTask adTask;
    private DownloadRecord record;
    /**
     * Keys are ints chosen by each user, such as ShareTaskObserver.KEY_SHARE (0x53) or
     * KEY_DEFAULT_EXTRA. Setting a key again replaces its value.
     */
    private final Map<Integer, Object> extras = new HashMap<>();
    private boolean notifyEnabled;
    private boolean reportEnabled;
    private String taskText;
    private long taskDuration;
    private boolean waitTask;
    private File file;
    private volatile boolean stopped;

    public AdTask getAdTask() {
        return adTask;
    }

    public void setAdTask(AdTask adTask) {
        this.adTask = adTask;
    }

    public DownloadRecord getRecord() {
        return record;
    }

    public void setRecord(DownloadRecord record) {
        this.record = record;
    }

    public void setExtra(Object extra) {
        setExtra(KEY_DEFAULT_EXTRA, extra);
    }

    public synchronized void setExtra(int key, Object extra) {
        extras.put(key, extra);
    }

    /**
     * Returns null both for an absent key and for a key that was set to null.
     */
    public synchronized Object getExtra(int key) {
        return extras.get(key);
    }

    public boolean isNotifyEnabled() {
        return notifyEnabled;
    }

    public void setNotifyEnabled(boolean notifyEnabled) {
        this.notifyEnabled = notifyEnabled;
    }

    public boolean isReportEnabled() {
        return reportEnabled;
    }

    public void setReportEnabled(boolean reportEnabled) {
        this.reportEnabled = reportEnabled;
    }

    public String getTaskText() {
        return taskText;
    }

    public void setTaskText(String taskText) {
        this.taskText = taskText;
    }

    /**
     * @return how long the app must be used, in milliseconds; 0 for no such task
     */
    public long getTaskDuration() {
        return taskDuration;
    }

    public void setTaskDuration(long taskDuration) {
        this.taskDuration = taskDuration;
    }

    /**
     * True when the duration belongs to an extra task rather than to the ad's own task.
     */
    public boolean isWaitTask() {
        return waitTask;
    }

    public void setWaitTask(boolean waitTask) {
        this.waitTask = waitTask;
    }

    /**
     * Where the download is written; set by DownloadCenter when it starts the task.
     */
    public File getFile() {
        // Null until the engine starts the task, so a reader such as WxShareHelper.send needs a
        // started task.
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public boolean isStopped() {
        return stopped;
    }

    /**
     * Only sets the flag, which no method clears again, so a stopped task stays stopped.
     */
    public void stop() {
        stopped = true;
    }
}
