/*
 * Asks the limit endpoint for this app's install count and limit, and turns the answer into a
 * LimitModel. Any request or server error is only logged as a warning and gives null, the same as
 * having no limit.
 */
package aga.fdf.grd.os.df;

import aga.fdf.grd.libs.base.log.Logger;
import aga.fdf.grd.libs.core.util.JsonUtil;
import aga.fdf.grd.os.df.common.AdStrings;
import aga.fdf.grd.os.df.common.ApiConfig;

import android.content.Context;

import org.json.JSONObject;

/**
 * Reads the host's install count and install limit from the ad server.
 */
class LimitLoader {

    private final Context context;

    LimitLoader(Context context) {
        this.context = context;
    }

    /**
     * Null when the server gives no limit.
     */
    LimitModel load() {
        String url = ApiConfig.limitUrl() + "?app=" + OfferWallRequest.encode(ApiConfig.getAppId());
        try {
            JSONObject data = OfferWallRequest.requestData(context, url, AdStrings.limitRequestName());
            // Only the key's presence is checked. An answer with installLimit 0 still yields a
            // LimitModel, and a missing installTimes reads as 0.
            if (!data.has("installLimit")) {
                return null;
            }
            return new LimitModel(JsonUtil.getInt(data, "installTimes", 0), JsonUtil.getInt(data, "installLimit", 0));
        } catch (NetworkException | ErrorCodeException e) {
            Logger.logWarn(e.getMessage());
            return null;
        }
    }
}
