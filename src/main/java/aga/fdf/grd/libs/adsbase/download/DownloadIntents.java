/*
 * Builds an ACTION_VIEW intent for a task's downloaded file, so the notification and the
 * auto-install step open it the same way.
 */
package aga.fdf.grd.libs.adsbase.download;

import aga.fdf.grd.libs.core.net.download.task.DownloadTask;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.net.URLConnection;

/**
 * The intent that opens a finished download: the package installer for an APK, else the viewer
 * for its type.
 */
public final class DownloadIntents {

    static final String APK_TYPE = "application/vnd.android.package-archive";

    private DownloadIntents() {
    }

    public static Intent createIntent(Context context, DownloadTask target) {
        File file = target.getFile();
        String name = file.getName();
        // The APK type is set by extension because guessContentTypeFromName may not know .apk; for
        // an unknown extension the type can be null.
        String type = name.endsWith(".apk") ? APK_TYPE : URLConnection.guessContentTypeFromName(name);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), type);
        // NEW_TASK lets the intent be started from a context that is not an activity, such as the
        // application or a notification.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
