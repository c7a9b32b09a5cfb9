/*
 * Keeps one DownloadRecord per package as JSON text in private shared preferences, keyed by
 * package name. A report that waits on a wait task therefore outlives a restart: the record is
 * saved when the wait starts and taken once when it ends.
 */
package aga.fdf.grd.libs.adsbase.core.install;

import aga.fdf.grd.libs.adsbase.js.download.DownloadRecord;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The record to report for each package with a task under way, kept across restarts.
 */
public final class InstallRecordStore {

    private static final String PREFS = "diy_offer_install_records";

    private InstallRecordStore() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveRecord(Context context, String packageName, DownloadRecord record) {
        // A second save for the same package replaces the first; apply writes in the background.
        prefs(context).edit().putString(packageName, record.toJson()).apply();
    }

    public static boolean hasRecord(Context context, String packageName) {
        return prefs(context).contains(packageName);
    }

    /**
     * Removes the package's record and returns it; null when there is none.
     */
    public static DownloadRecord takeRecord(Context context, String packageName) {
        String json = prefs(context).getString(packageName, null);
        if (json == null) {
            return null;
        }
        // The entry is removed before it is parsed, so a record is handed out at most once, even
        // when its text fails to parse and null comes back.
        prefs(context).edit().remove(packageName).apply();
        return DownloadRecord.fromJson(json);
    }
}
