/*
 * Fetches one page of share ads, using OfferWallRequest's URL encoding and envelope check, and
 * maps each JSON entry into a ShareAdObject. Unlike the offer wall request it never retries and
 * writes nothing to a shared cache. NetworkException and ErrorCodeException pass straight to the
 * caller.
 */
package aga.fdf.grd.os.df;

import aga.fdf.grd.libs.core.util.JsonUtil;
import aga.fdf.grd.os.df.common.AdStrings;
import aga.fdf.grd.os.df.common.ApiConfig;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads one page of share ads from the ad server.
 */
class ShareAdRequest {

    private final Context context;
    private final int pageIndex, perPageNumber;

    ShareAdRequest(Context context, int pageIndex, int perPageNumber) {
        this.context = context;
        this.pageIndex = pageIndex;
        this.perPageNumber = perPageNumber;
    }

    ShareAdObjectList request() throws NetworkException, ErrorCodeException {
        // Example: page 2, size 20 gives shareListUrl()?app=<encoded id>&page=2&size=20. There is
        // no type parameter.
        String url = ApiConfig.shareListUrl() + "?app=" + OfferWallRequest.encode(ApiConfig.getAppId())
                + "&page=" + pageIndex + "&size=" + perPageNumber;
        JSONObject data = OfferWallRequest.requestData(context, url, AdStrings.shareListRequestName());
        ShareAdObjectList list = new ShareAdObjectList();
        // The server's page and size win when present; otherwise the requested values are kept.
        list.setPageIndex(JsonUtil.getInt(data, "page", pageIndex));
        list.setPerPageNumber(JsonUtil.getInt(data, "size", perPageNumber));
        JSONArray ads = JsonUtil.getJSONArray(data, "list", new JSONArray());
        for (int i = 0; i < ads.length(); i++) {
            JSONObject ad = ads.optJSONObject(i);
            // Entries that are not JSON objects are skipped, so the list can be shorter than the
            // array.
            if (ad == null) {
                continue;
            }
            ShareAdObject so = new ShareAdObject();
            so.setAdId(JsonUtil.getInt(ad, "id", 0));
            so.setAdName(JsonUtil.getString(ad, "name", ""));
            // Points and totalIncome are read as floats here, while offer wall points are
            // integers.
            so.setPoints(JsonUtil.getFloat(ad, "points", 0));
            so.setPointsUnit(JsonUtil.getString(ad, "unit", ""));
            so.setIconUrl(JsonUtil.getString(ad, "icon", ""));
            so.setAdSlogan(JsonUtil.getString(ad, "slogan", ""));
            so.setShareCount(JsonUtil.getInt(ad, "shareCount", 0));
            so.setShowContent(JsonUtil.getString(ad, "showContent", ""));
            so.setHtmlContent(JsonUtil.getString(ad, "html", ""));
            so.setDownloadUrl(JsonUtil.getString(ad, "downloadUrl", ""));
            so.setLinkUrl(JsonUtil.getString(ad, "linkUrl", ""));
            // A missing contentType becomes -1, which ShareAdDisplayer treats as a non-picture
            // share and so shares the icon.
            so.setShareContentType(JsonUtil.getInt(ad, "contentType", -1));
            so.setTaskType(JsonUtil.getInt(ad, "taskType", 0));
            // Only the integer 1 means shared before. Absent, 0 or any other value gives false.
            so.setSharedBefore(JsonUtil.getInt(ad, "sharedBefore", 0) == 1);
            so.setBalanceShowCount(JsonUtil.getInt(ad, "balanceShowCount", 0));
            so.setTotalIncome(JsonUtil.getFloat(ad, "totalIncome", 0));
            so.setSortOrder(JsonUtil.getInt(ad, "sortOrder", 0));
            list.add(so);
        }
        return list;
    }
}
