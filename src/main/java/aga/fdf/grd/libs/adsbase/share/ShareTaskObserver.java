/*
 * Singleton download listener that reacts only to a finished or already-present file. Both of
 * those callbacks call send, which looks up the task's KEY_SHARE extra and, when it is a Bundle,
 * passes the task and the Bundle to WxShareHelper.send. Every other event is ignored.
 */
package aga.fdf.grd.libs.adsbase.share;

import aga.fdf.grd.libs.adsbase.share.wx.WxShareHelper;
import aga.fdf.grd.libs.base.log.Logger;
import aga.fdf.grd.libs.core.net.download.error.DownloadFailure;
import aga.fdf.grd.libs.core.net.download.listener.DownloadListener;
import aga.fdf.grd.libs.core.net.download.task.DownloadTask;
import aga.fdf.grd.os.df.common.AdStrings;

import android.os.Bundle;

/**
 * Sends a share to WeChat once its picture has landed. A share task carries its message as a
 * Bundle under KEY_SHARE; other downloads are let be.
 */
public final class ShareTaskObserver implements DownloadListener {

    /**
     * The share payload must be stored with setExtra(int, Object) under this key. It differs from
     * DownloadTask.KEY_DEFAULT_EXTRA (-1), so the one-argument setExtra never reaches it.
     */
    public static final int KEY_SHARE = 0x53;

    private static final ShareTaskObserver INSTANCE = new ShareTaskObserver();

    private ShareTaskObserver() {
    }

    public static ShareTaskObserver getInstance() {
        return INSTANCE;
    }

    private static void send(DownloadTask task) {
        Object content = task.getExtra(KEY_SHARE);
        // A missing or non-Bundle extra fails the instanceof, so plain downloads pass silently,
        // and a warning is logged only when a real share is refused. The log message reads
        // getAdTask().getId(), so a share task needs an AdTask.
        if (content instanceof Bundle && !WxShareHelper.send(task, (Bundle) content)) {
            Logger.logWarn(String.format(AdStrings.wxShareNotTaken(), task.getAdTask().getId()));
        }
    }

    @Override
    public void onDownloadSuccess(DownloadTask task) {
        send(task);
    }

    @Override
    public void onFileAlreadyExists(DownloadTask task) {
        send(task);
    }

    @Override
    public void onDownloadPrepare(DownloadTask task) {
    }

    @Override
    public void onDownloadStart(DownloadTask task) {
    }

    @Override
    public void onDownloadProgressUpdate(DownloadTask task, long speed, long totalSize, int percent, long diffSize, long diffTime) {
    }

    @Override
    public void onDownloadFailed(DownloadTask task, DownloadFailure failure) {
    }

    @Override
    public void onDownloadStopped(DownloadTask task, long speed, long totalSize, int percent) {
    }
}
