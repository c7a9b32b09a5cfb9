/*
 * Contract between the download engine and its observers. Calls arrive on the download thread, so
 * an implementation that touches views must post to the main looper, for instance through
 * UiThreadHandler, and should return quickly. ShareTaskObserver fills in only the two completion
 * callbacks and leaves the rest empty.
 */
package aga.fdf.grd.libs.core.net.download.listener;

import aga.fdf.grd.libs.core.net.download.error.DownloadFailure;
import aga.fdf.grd.libs.core.net.download.task.DownloadTask;

/**
 * What DownloadCenter tells about each download, on its download thread.
 */
public interface DownloadListener {

    void onDownloadPrepare(DownloadTask task);

    void onDownloadStart(DownloadTask task);

    /**
     * @param speed     bytes a second since the download started
     * @param totalSize the file's size in bytes, -1 when the server does not tell it
     * @param percent   0 to 100
     * @param diffSize  bytes read since the last report
     * @param diffTime  milliseconds since the last report, always above 0
     */
    void onDownloadProgressUpdate(DownloadTask task, long speed, long totalSize, int percent, long diffSize, long diffTime);

    void onDownloadSuccess(DownloadTask task);

    /**
     * The file was already there, whole, so nothing was read.
     */
    void onFileAlreadyExists(DownloadTask task);

    /**
     * failure's toString gives the formatted reason code and message, ready for logging.
     */
    void onDownloadFailed(DownloadTask task, DownloadFailure failure);

    void onDownloadStopped(DownloadTask task, long speed, long totalSize, int percent);
}
