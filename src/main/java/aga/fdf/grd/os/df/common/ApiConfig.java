/*
 * Holds the server base URL and app id in volatile static fields that load fills, and builds each
 * endpoint by appending a fixed path to the base. load must run before the URL getters are useful.
 * A later load replaces both values, with null if the meta-data is gone.
 */
package aga.fdf.grd.os.df.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The ad server's address and the host's app id, from the host app's manifest:
 * <pre>
 * &lt;meta-data android:name="aga.fdf.grd.SERVER_URL" android:value="http://127.0.0.1:8765"/&gt;
 * &lt;meta-data android:name="aga.fdf.grd.APP_ID" android:value="demo-app"/&gt;
 * </pre>
 * OfferWallStarter loads them; until then every URL is null.
 */
public final class ApiConfig {

    public static final String META_SERVER_URL = "aga.fdf.grd.SERVER_URL";
    public static final String META_APP_ID = "aga.fdf.grd.APP_ID";

    private static volatile String serverUrl;
    private static volatile String appId;

    private ApiConfig() {
    }

    /**
     * Reads both settings again; false when either is missing.
     */
    public static boolean load(Context context) {
        Bundle metaData = readMetaData(context);
        // Bundle.getString gives null for an absent key and for a value that is not a string. An
        // app id written as a plain number in the manifest is stored as an integer and so reads as
        // null here.
        serverUrl = metaData == null ? null : metaData.getString(META_SERVER_URL);
        appId = metaData == null ? null : metaData.getString(META_APP_ID);
        if (serverUrl != null && serverUrl.endsWith("/")) {
            serverUrl = serverUrl.substring(0, serverUrl.length() - 1);
        }
        // Both fields are assigned before this check, so a false result still leaves whichever
        // value was found in place.
        return serverUrl != null && appId != null;
    }

    /**
     * A NameNotFoundException for the app's own package becomes null, which load treats as both
     * settings missing. metaData is also null when the manifest declares none.
     */
    static Bundle readMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getAppId() {
        return appId;
    }

    private static String url(String path) {
        return serverUrl == null ? null : serverUrl + path;
    }

    public static String offerListUrl() {
        return url("/list");
    }

    public static String appDetailBaseUrl() {
        return url("/detail");
    }

    public static String shareListUrl() {
        return url("/share");
    }

    public static String limitUrl() {
        return url("/limit");
    }

    public static String reportUrl() {
        return url("/report");
    }
}
