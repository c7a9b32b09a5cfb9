/*
 * Deletes the file a DownloadTask points at when it is a regular file; a null task or a missing
 * file does nothing.
 */
package aga.fdf.grd.libs.adsbase.download;

import aga.fdf.grd.libs.core.net.download.task.DownloadTask;

import java.io.File;

/**
 * Removes a task's downloaded file once it has served.
 */
public final class DownloadCleaner {

    private DownloadCleaner() {
    }

    public static void clean(DownloadTask target) {
        File file = target == null ? null : target.getFile();
        if (file != null && file.isFile()) {
            file.delete();
        }
    }
}
