/*
 * Deletes each downloaded APK whose package is now installed. It walks the file-path-to-package
 * map that DownloadFileManager remembers, and drops each handled path from that map.
 */
package aga.fdf.grd.os.cleanup;

import aga.fdf.grd.libs.adsbase.download.DownloadFileManager;
import aga.fdf.grd.libs.common.system.PackageChecker;

import android.content.Context;

import java.io.File;
import java.util.Map;

/**
 * Removes what the SDK no longer needs: the downloaded APKs of packages that are now installed.
 */
public final class AppExitCleaner {

    private AppExitCleaner() {
    }

    public static void clean(Context context) {
        DownloadFileManager files = DownloadFileManager.getInstance(context);
        // The key is the file's path and the value is its package name. Entries whose package is
        // not installed stay, so they are checked again on the next run.
        for (Map.Entry<String, String> entry : files.getRememberedPackages().entrySet()) {
            if (PackageChecker.isInstalled(context, entry.getValue())) {
                File file = new File(entry.getKey());
                file.delete();
                files.forget(file);
            }
        }
    }
}
