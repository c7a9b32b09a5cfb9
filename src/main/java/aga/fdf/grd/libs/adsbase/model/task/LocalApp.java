/*
 * A mutable pair of display name and package name, both null until set. The package name is the
 * kind of value PackageChecker and AppLauncher take.
 */
package aga.fdf.grd.libs.adsbase.model.task;

/**
 * The app as it is to be on the device.
 */
public class LocalApp {

    private String appName;
    private String packageName;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
