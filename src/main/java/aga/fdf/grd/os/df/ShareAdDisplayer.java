/*
 * Prepares a WeChat share without sending anything itself. It attaches the message fields as a
 * Bundle extra under ShareTaskObserver.KEY_SHARE, makes sure that observer listens through
 * ShareAdHelper.init, and hands the picture download to DownloadCenter. The message goes out
 * later, from the observer, so a true result only means the download has started.
 */
package aga.fdf.grd.os.df;

import aga.fdf.grd.libs.adsbase.download.DownloadCenter;
import aga.fdf.grd.libs.adsbase.model.task.AdTask;
import aga.fdf.grd.libs.adsbase.model.task.ServerApp;
import aga.fdf.grd.libs.adsbase.share.ShareTaskObserver;
import aga.fdf.grd.libs.adsbase.share.ShareToastConfig;
import aga.fdf.grd.libs.adsbase.share.wx.WxShareHelper;
import aga.fdf.grd.libs.core.net.download.task.DownloadTask;
import aga.fdf.grd.libs.core.util.TextUtil;
import aga.fdf.grd.os.df.common.AdStrings;
import aga.fdf.grd.os.df.share.ShareAdHelper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Shares an ad to WeChat: fetches the picture the message needs (the picture itself for a picture
 * share, the icon as the thumbnail of a web page) through DownloadCenter, and ShareTaskObserver
 * sends the message once it lands.
 */
class ShareAdDisplayer {

    /**
     * False for an invalid ad, when WeChat is not ready, or when there is no picture to fetch.
     */
    static boolean share(Activity activity, ShareAdObject ad) {
        if (activity == null || ad == null || !ad.isValid() || !WxShareHelper.isWxReady()) {
            return false;
        }
        // A content type of 1 is a picture share. Any other value, including the -1 that
        // ShareAdRequest sets when contentType is absent, falls back to the icon.
        boolean picture = ad.getShareContentType() == 1;
        String pictureUrl = picture ? ad.getDownloadUrl() : ad.getIconUrl();
        if (TextUtil.isEmpty(pictureUrl)) {
            return false;
        }
        // The toast depends on ShareToastConfig alone and appears before the download begins.
        if (ShareToastConfig.canShowOpenToast()) {
            Toast.makeText(activity, AdStrings.shareOpenToast(), Toast.LENGTH_SHORT).show();
        }
        Context context = activity.getApplicationContext();
        // init must run before start so the observer is already listening when the download
        // finishes.
        ShareAdHelper.init(context);

        ServerApp file = new ServerApp();
        file.setUrl(pictureUrl);
        // The ad's unique key and task type identify the task, and its ServerApp carries only the
        // picture URL to fetch.
        AdTask adTask = new AdTask(ad.getUniqueKey(), ad.getTaskType());
        adTask.setServerApp(file);
        Bundle content = new Bundle();
        // These four values are what the observer reads back from the task extra when it builds
        // the WeChat message.
        content.putInt(WxShareHelper.CONTENT_TYPE, ad.getShareContentType());
        content.putString(WxShareHelper.TITLE, ad.getAdName());
        content.putString(WxShareHelper.DESCRIPTION, ad.getAdSlogan());
        content.putString(WxShareHelper.WEBPAGE_URL, ad.getHtmlContent());
        DownloadTask task = new DownloadTask();
        task.setAdTask(adTask);
        task.setExtra(ShareTaskObserver.KEY_SHARE, content);
        DownloadCenter.getInstance(context).start(task, null);
        return true;
    }
}
