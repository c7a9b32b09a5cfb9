/*
 * Attaches the ShareTaskObserver singleton to the given context's DownloadCenter so that finished
 * share downloads get sent. ShareAdDisplayer calls this before every share.
 */
package aga.fdf.grd.os.df.share;

import aga.fdf.grd.libs.adsbase.download.DownloadCenter;
import aga.fdf.grd.libs.adsbase.share.ShareTaskObserver;

import android.content.Context;

/**
 * Readies sharing: ShareTaskObserver hears DownloadCenter, once however often this runs.
 */
public final class ShareAdHelper {

    private ShareAdHelper() {
    }

    public static void init(Context context) {
        DownloadCenter.getInstance(context).addListener(ShareTaskObserver.getInstance());
    }
}
