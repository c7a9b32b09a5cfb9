/*
 * Two mutable flags that are false on a new instance, because boolean fields default to false. The
 * setters can run in any order, and nothing here acts on the flags.
 */
package aga.fdf.grd.libs.adsbase.model.task;

/**
 * What the SDK does by itself: install the file once downloaded, open the app once installed.
 */
public class IncentiveOptions {

    private boolean autoOpen;
    private boolean autoInstall;

    public boolean isAutoOpen() {
        return autoOpen;
    }

    public void setAutoOpen(boolean autoOpen) {
        this.autoOpen = autoOpen;
    }

    public boolean isAutoInstall() {
        return autoInstall;
    }

    public void setAutoInstall(boolean autoInstall) {
        this.autoInstall = autoInstall;
    }
}
