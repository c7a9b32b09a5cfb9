/*
 * Runs one request for a page of share ads on whatever thread executes it and reports the result
 * to the listener. Success passes the application context and the page, a NetworkException goes to
 * onRequestShareAdFailed, and an ErrorCodeException goes to the error-code callback. An exception
 * thrown by a failure callback is logged and doesn't escape run.
 */
package aga.fdf.grd.os.df;

import aga.fdf.grd.os.df.common.AdStrings;
import aga.fdf.grd.libs.base.log.Logger;

class ShareAdListRequestTask implements Runnable {

    final DiyOfferWallManager manager;
    final int pageIndex, perPageNumber;
    final OnRequestShareAdObjectListListener listener;

    ShareAdListRequestTask(DiyOfferWallManager manager, int pageIndex, int perPageNumber,
                           OnRequestShareAdObjectListListener listener) {
        this.manager = manager;
        this.pageIndex = pageIndex;
        this.perPageNumber = perPageNumber;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Set to true only after getShareAdObjectList returns. The catch-all branch uses it to
        // skip reporting a failure when the exception came from the success callback.
        boolean loaded = false;
        try {
            ShareAdObjectList data = manager.getShareAdObjectList(pageIndex, perPageNumber);
            loaded = true;
            listener.onRequestShareAdSuccessed(DiyOfferWallManager.appContext, data);
        } catch (NetworkException networkException) {
            try {
                listener.onRequestShareAdFailed();
            } catch (Throwable callbackError) {
                Logger.logThrowable(callbackError);
            }
        } catch (ErrorCodeException errorCode) {
            try {
                listener.onRequestShareAdFailedWithErrorCode(errorCode.getErrCode());
            } catch (Throwable callbackError) {
                Logger.logThrowable(callbackError);
            }
        } catch (Throwable err) {
            Logger.logError(AdStrings.shareAdListRequestError(), err);
            // A load that failed any other way is reported as a failure too; an error thrown by
            // the success callback is only logged.
            if (!loaded) {
                try {
                    listener.onRequestShareAdFailed();
                } catch (Throwable callbackError) {
                    Logger.logThrowable(callbackError);
                }
            }
        }
    }

}
