package aga.fdf.grd.os.df;

import aga.fdf.grd.libs.adsbase.res.SdkStrings;
import aga.fdf.grd.libs.adsbase.ui.toast.SdkToast;

/**
 * 达到限额提示
 *
 */
class LimitReachedNotifier implements Runnable {

    final AdDownloadManager manager;
    final AdDownloadLimitListener listener;
    
    LimitReachedNotifier(AdDownloadManager manager, AdDownloadLimitListener listener) {
        this.manager = manager;
        this.listener = listener;
    }
    
    @Override
    public void run() {
        if(listener != null) {
            listener.onReachAdDownloadMaxLimit();
        } else {
            try {
                SdkToast.makeText(manager.appContext, SdkStrings.limitReachedText(), 1).show();
            } catch (Throwable t) { }
        }
    }
    
}
