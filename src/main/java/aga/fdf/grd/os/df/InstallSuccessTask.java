/*
 * Delivers one install-success callback for an app id to one listener, posted to the UI thread by
 * DownloadEventDispatcher when it runs off the main thread.
 */
package aga.fdf.grd.os.df;

class InstallSuccessTask implements Runnable {

    final DiyAppNotify listener;
    final int appId;
    final DownloadEventDispatcher dispatcher;

    InstallSuccessTask(DownloadEventDispatcher dispatcher, DiyAppNotify listener, int appId) {
        this.dispatcher = dispatcher;
        this.listener = listener;
        this.appId = appId;
    }

    @Override
    public void run() {
        listener.onInstallSuccess(appId);
    }
}
