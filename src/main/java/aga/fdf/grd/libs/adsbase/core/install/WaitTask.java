/*
 * Plain holder for one wait task. It is built when a downloaded package is installed, kept by
 * package in WaitTaskStore and run by WaitTaskScheduler.
 */
package aga.fdf.grd.libs.adsbase.core.install;

/**
 * A task the user finishes by using an app for a while: type 0 is the ad's own task, 1 an extra
 * task.
 */
public class WaitTask {

    private String packageName;
    private String appName;
    /**
     * Counted from the moment of scheduling; the record is reported when it runs out.
     */
    private long duration;
    private int type;
    /**
     * Shown as a long toast when the task is scheduled; null or empty text shows nothing.
     */
    private String text;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * @return milliseconds
     */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
