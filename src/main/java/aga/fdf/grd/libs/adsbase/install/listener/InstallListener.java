/*
 * Implemented by the install listeners registered with DownloadCenter; the task passed is the
 * download that brought the package.
 */
package aga.fdf.grd.libs.adsbase.install.listener;

import aga.fdf.grd.libs.core.net.download.task.DownloadTask;

/**
 * Told when a package that a download brought is installed or removed.
 */
public interface InstallListener {

    void onInstallSuccess(String packageName, DownloadTask task);

    void onPackageRemoved(String packageName, DownloadTask task);
}
