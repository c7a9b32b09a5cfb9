/*
 * Carries one progress event for an app id to a single listener on the UI thread, posted by
 * DownloadEventDispatcher when the event arrives off the main thread.
 */
package aga.fdf.grd.os.df;

class DownloadProgressTask implements Runnable {

    final DiyAppNotify listener;
    final int appId;
    final long speed, totalSize, diffSize, diffTime;
    final int percent;
    final DownloadEventDispatcher dispatcher;

    DownloadProgressTask(DownloadEventDispatcher dispatcher, DiyAppNotify listener, int appId,
                         long speed, long totalSize, int percent, long diffSize, long diffTime) {
        this.dispatcher = dispatcher;
        this.listener = listener;
        this.appId = appId;
        this.speed = speed;
        this.totalSize = totalSize;
        this.percent = percent;
        this.diffSize = diffSize;
        this.diffTime = diffTime;
    }

    @Override
    public void run() {
        // Long division truncates; for example, diffSize 3000 and diffTime 2000 give 1500.
        listener.onDownloadProgressUpdate(appId, speed, totalSize, percent, diffSize * 1000 / diffTime);
    }

}
