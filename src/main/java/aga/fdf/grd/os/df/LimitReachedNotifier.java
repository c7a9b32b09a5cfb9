/*
 * Posted to the UI thread by downloadAd once the install limit is used up. It calls the caller's
 * listener, or shows a long toast when there is no listener.
 */
package aga.fdf.grd.os.df;

import aga.fdf.grd.os.df.common.AdStrings;

import android.widget.Toast;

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
            // When a listener is present it replaces the toast, so the user sees no default
            // message.
            listener.onReachAdDownloadMaxLimit();
        } else {
            try {
                // Errors from the toast are ignored.
                Toast.makeText(manager.appContext, AdStrings.limitReachedText(), Toast.LENGTH_LONG).show();
            } catch (Throwable t) { }
        }
    }
    
}
