/*
 * Delivers one download-success callback for an app id to one listener, posted to the UI thread by
 * DownloadEventDispatcher when it runs off the main thread.
 */
package aga.fdf.grd.os.df;

class DownloadSuccessTask implements Runnable {

    final DiyAppNotify listener;
    final int appId;
    final DownloadEventDispatcher dispatcher;

    DownloadSuccessTask(DownloadEventDispatcher dispatcher, DiyAppNotify listener, int appId) {
        this.dispatcher = dispatcher;
        this.listener = listener;
        this.appId = appId;
    }

    @Override
    public void run() {
        listener.onDownloadSuccess(appId);
    }
}
