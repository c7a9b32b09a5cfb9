/*
 * Runs one app-detail load for a summary on whatever thread executes it, and reports the outcome
 * to the listener. Success passes the application context and the loaded detail, a
 * NetworkException goes to onLoadAppDetailDataFailed, and an ErrorCodeException goes to the
 * error-code callback with its code. An exception thrown by a failure callback is logged and
 * doesn't escape run.
 */
package aga.fdf.grd.os.df;

import aga.fdf.grd.os.df.common.AdStrings;
import aga.fdf.grd.libs.base.log.Logger;

class AppDetailRequestTask implements Runnable {

    final DiyOfferWallManager manager;
    final AppSummaryObject appSummary;
    final AppDetailDataInterface listener;

    AppDetailRequestTask(DiyOfferWallManager manager, AppSummaryObject appSummary,
                         AppDetailDataInterface listener) {
        this.manager = manager;
        this.appSummary = appSummary;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Set to true only once getAppDetailData has returned. The catch-all branch uses it to
        // tell a failed load apart from an exception thrown by the success callback.
        boolean loaded = false;
        try {
            AppDetailObject data = manager.getAppDetailData(appSummary);
            loaded = true;
            listener.onLoadAppDetailDataSuccess(DiyOfferWallManager.appContext, data);
        } catch (NetworkException networkException) {
            try {
                listener.onLoadAppDetailDataFailed();
            } catch (Throwable callbackError) {
                Logger.logThrowable(callbackError);
            }
        } catch (ErrorCodeException errorCode) {
            try {
                listener.onLoadAppDetailDataFailedWithErrorCode(errorCode.getErrCode());
            } catch (Throwable callbackError) {
                Logger.logThrowable(callbackError);
            }
        } catch (Throwable err) {
            Logger.logError(AdStrings.appDetailRequestError(), err);
            // A load that failed any other way is reported as a failure too; an error thrown by
            // the success callback is only logged.
            if (!loaded) {
                try {
                    listener.onLoadAppDetailDataFailed();
                } catch (Throwable callbackError) {
                    Logger.logThrowable(callbackError);
                }
            }
        }
    }
}
