package aga.fdf.grd.os.df;

import aga.fdf.grd.os.df.common.AdStrings;
import aga.fdf.grd.libs.base.log.Logger;

/**
 * Requests one page of offer-wall summaries of the given type. Outcomes are routed like the
 * share-ad request.
 */
class AppSummaryRequestTask implements Runnable {

    final DiyOfferWallManager manager;
    final int type, pageIndex, perPageNumber;
    final AppSummaryDataInterface listener;

    AppSummaryRequestTask(DiyOfferWallManager manager,
                          int type, int pageIndex, int perPageNumber, AppSummaryDataInterface listener) {
        this.manager = manager;
        this.type = type;
        this.pageIndex = pageIndex;
        this.perPageNumber = perPageNumber;
        this.listener = listener;
    }

    @Override
    public void run() {
        boolean loaded = false;
        try {
            AppSummaryObjectList data = manager.getOfferWallAdList(type, pageIndex, perPageNumber);
            loaded = true;
            listener.onLoadAppSumDataSuccess(DiyOfferWallManager.appContext, data);
        } catch (NetworkException networkException) {
            // An exception from the failure callback is logged so it cannot escape run().
            try {
                listener.onLoadAppSumDataFailed();
            } catch (Throwable callbackError) {
                Logger.logThrowable(callbackError);
            }
        } catch (ErrorCodeException errorCode) {
            try {
                listener.onLoadAppSumDataFailedWithErrorCode(errorCode.getErrCode());
            } catch (Throwable callbackError) {
                Logger.logThrowable(callbackError);
            }
        } catch (Throwable err) {
            Logger.logError(AdStrings.appSummaryRequestError(), err);
            // A load that failed any other way is reported as a failure too; an error thrown by
            // the success callback is only logged.
            if (!loaded) {
                try {
                    listener.onLoadAppSumDataFailed();
                } catch (Throwable callbackError) {
                    Logger.logThrowable(callbackError);
                }
            }
        }
    }

}
