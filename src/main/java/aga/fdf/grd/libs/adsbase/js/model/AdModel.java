/*
 * Wraps an app-info id in a nested AppInfo holder. The holder is built once in the constructor and
 * read back through getAppInfo, and neither object changes after construction.
 */
package aga.fdf.grd.libs.adsbase.js.model;

/**
 * The ad a download belongs to, carried on the DownloadTask as its extra.
 */
public class AdModel {

    private final AppInfo appInfo;

    public AdModel(String appInfoId) {
        this.appInfo = new AppInfo(appInfoId);
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public static class AppInfo {

        private final String id;

        AppInfo(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
