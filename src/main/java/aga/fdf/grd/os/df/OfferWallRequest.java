/*
 * Fetches one page of one ad type and maps each JSON ad into an AppSummaryObject together with its
 * extra tasks. While parsing, it also writes each ad's key-to-id mapping and task state into the
 * KeyedValueCache singleton. That cache is therefore filled as a side effect, and lookups in it
 * only work after a request has run. The static encode and requestData helpers hold the URL
 * encoding and the server envelope check that LimitLoader and ShareAdRequest reuse.
 */
package aga.fdf.grd.os.df;

import aga.fdf.grd.libs.base.net.http.HttpRequester;
import aga.fdf.grd.libs.core.net.http.request.RequestOptions;
import aga.fdf.grd.libs.core.util.JsonUtil;
import aga.fdf.grd.os.df.common.AdStrings;
import aga.fdf.grd.os.df.common.ApiConfig;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Reads one page of the offer wall from the ad server, and feeds KeyedValueCache with each ad's
 * key and task state.
 */
class OfferWallRequest {

    private final Context context;
    /**
     * Page, size and type go straight into the query string. Page and size also serve as the
     * fallbacks when the answer omits them.
     */
    private final int pageIndex, perPageNumber, type;

    OfferWallRequest(Context context, int pageIndex, int perPageNumber, int type) {
        this.context = context;
        this.pageIndex = pageIndex;
        this.perPageNumber = perPageNumber;
        this.type = type;
    }

    /**
     * @param retries how many more times to ask when the server cannot be reached
     */
    AppSummaryObjectList request(int retries) throws NetworkException, ErrorCodeException {
        // Example: page 1, size 10, type 2 gives offerListUrl()?app=<encoded
        // id>&type=2&page=1&size=10.
        String url = ApiConfig.offerListUrl() + "?app=" + encode(ApiConfig.getAppId()) + "&type=" + type
                + "&page=" + pageIndex + "&size=" + perPageNumber;
        JSONObject data;
        try {
            data = requestData(context, url, AdStrings.offerListRequestName());
        } catch (NetworkException e) {
            if (retries > 0) {
                return request(retries - 1);
            }
            throw e;
        }
        AppSummaryObjectList list = new AppSummaryObjectList();
        // The server's page and size win when present; otherwise the requested values are kept.
        list.setPageIndex(JsonUtil.getInt(data, "page", pageIndex));
        list.setPerPageNumber(JsonUtil.getInt(data, "size", perPageNumber));
        // A missing installTimes or installLimit reads as 0.
        list.setInstallTimes(JsonUtil.getInt(data, "installTimes", 0));
        list.setInstallLimit(JsonUtil.getInt(data, "installLimit", 0));
        JSONArray ads = JsonUtil.getJSONArray(data, "list", new JSONArray());
        for (int i = 0; i < ads.length(); i++) {
            // optJSONObject gives null for an entry that is not an object. Such entries are
            // skipped, so the list can be shorter than the array.
            JSONObject ad = ads.optJSONObject(i);
            if (ad != null) {
                list.add(readAd(ad));
            }
        }
        return list;
    }

    /**
     * Every field falls back to 0 or an empty string, so a sparse ad still yields an object.
     * Nothing here checks that id or key are present.
     */
    private static AppSummaryObject readAd(JSONObject ad) {
        AppSummaryObject so = new AppSummaryObject();
        so.setAdId(JsonUtil.getInt(ad, "id", 0));
        so.setAdType(JsonUtil.getInt(ad, "adType", 0));
        so.setAdKey(JsonUtil.getString(ad, "key", ""));
        so.setPackageName(JsonUtil.getString(ad, "pkg", ""));
        so.setVersionCode(JsonUtil.getInt(ad, "vc", 0));
        so.setAppName(JsonUtil.getString(ad, "name", ""));
        so.setIconUrl(JsonUtil.getString(ad, "icon", ""));
        so.setAdSlogan(JsonUtil.getString(ad, "slogan", ""));
        so.setAppSize(JsonUtil.getString(ad, "size", ""));
        so.setPoints(JsonUtil.getInt(ad, "points", 0));
        so.setPointsUnit(JsonUtil.getString(ad, "unit", ""));
        so.setUrl(JsonUtil.getString(ad, "url", ""));
        so.setSummaryText(JsonUtil.getString(ad, "summary", ""));
        so.setExtraDescription(JsonUtil.getString(ad, "extraDesc", ""));
        so.setTaskSteps(JsonUtil.getString(ad, "steps", ""));
        so.setAppIntro(JsonUtil.getString(ad, "intro", ""));
        so.setAppFeatures(JsonUtil.getString(ad, "features", ""));
        so.setDownloadCount(JsonUtil.getInt(ad, "dlCount", 0));
        so.setActionType(JsonUtil.getInt(ad, "actionType", 0));
        so.setOpenType(JsonUtil.getInt(ad, "openType", 0));
        so.setExtraPoints(JsonUtil.getInt(ad, "extraPoints", 0));
        so.setDownloadType(JsonUtil.getInt(ad, "downloadType", 0));
        so.setRewardPoints(JsonUtil.getInt(ad, "rewardPoints", 0));
        so.setAdForm(JsonUtil.getInt(ad, "form", 0));
        so.setRewardsCount(JsonUtil.getInt(ad, "rewardsCount", 0));
        so.setStepCount(JsonUtil.getInt(ad, "stepCount", 0));
        so.setTaskText(JsonUtil.getString(ad, "taskText", ""));
        so.setTaskDuration(JsonUtil.getInt(ad, "taskDuration", 0));
        so.setMd5(JsonUtil.getString(ad, "md5code", ""));

        // Extra tasks are read the same way: non-object entries are skipped and absent fields take
        // defaults. start and end are read as longs.
        AppExtraTaskObjectList extraTasks = new AppExtraTaskObjectList();
        JSONArray tasks = JsonUtil.getJSONArray(ad, "extraTasks", new JSONArray());
        for (int i = 0; i < tasks.length(); i++) {
            JSONObject task = tasks.optJSONObject(i);
            if (task == null) {
                continue;
            }
            AppExtraTaskObject eto = new AppExtraTaskObject();
            eto.setEffMode(JsonUtil.getInt(task, "effMode", 0));
            eto.setAdText(JsonUtil.getString(task, "text", ""));
            eto.setPoints(JsonUtil.getInt(task, "points", 0));
            eto.setStatus(JsonUtil.getInt(task, "status", 0));
            eto.setStartTimeStamp(JsonUtil.getLong(task, "start", 0));
            eto.setEndTimeStamp(JsonUtil.getLong(task, "end", 0));
            eto.setTaskType(JsonUtil.getInt(task, "taskType", 0));
            extraTasks.add(eto);
        }
        so.setExtraTaskList(extraTasks);

        // Status events arrive keyed by the ad key; the task state is read by ad id.
        KeyedValueCache cache = KeyedValueCache.getInstance();
        // If two ads share a key, the later ad's id is the one kept.
        cache.putIntAsString(so.getAdKey(), so.getAdId());
        // A missing task object reads as empty, so all four values are stored as 0. That
        // overwrites whatever an earlier request cached for the same id.
        JSONObject state = JsonUtil.getJSONObject(ad, "task", new JSONObject());
        cache.putIntByKey(so.getAdId(), JsonUtil.getInt(state, "int", 0));
        cache.putCountByKey(so.getAdId(), JsonUtil.getInt(state, "count", 0));
        cache.putStateByKey(so.getAdId(), JsonUtil.getInt(state, "state", 0));
        cache.putTimeByKey(so.getAdId(), JsonUtil.getInt(state, "time", 0));
        return so;
    }

    /**
     * Null becomes an empty string. Java always supports UTF-8, so the IllegalStateException
     * branch is not expected to run. Example: "demo app" encodes as demo+app.
     */
    static String encode(String value) {
        try {
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The "d" object of the server's answer {"c": code, "d": {...}}.
     *
     * @throws NetworkException   no answer, or one that is not such JSON
     * @throws ErrorCodeException the answer's code is not 0
     */
    static JSONObject requestData(Context context, String url, String name)
            throws NetworkException, ErrorCodeException {
        // The group "wl" and the caller's name travel to HttpRequester in RequestOptions. The same
        // name goes into the NetworkException if no JSON comes back.
        RequestOptions options = new RequestOptions();
        options.setGroup("wl");
        options.setName(name);
        JSONObject answer = JsonUtil.parse(HttpRequester.requestString(context, url, options));
        if (answer == null) {
            throw new NetworkException(AdStrings.listNetworkError(), name);
        }
        // A missing "c" reads as 0, so an answer with no code counts as success. Example: {"c":3}
        // throws an ErrorCodeException that receives 3 both as its first argument and as the
        // argument for the listErrorCode pattern.
        int code = JsonUtil.getInt(answer, "c", 0);
        if (code != 0) {
            throw new ErrorCodeException(code, AdStrings.listErrorCode(), code);
        }
        // A success without "d" gives an empty object, so callers see default values rather than
        // an error.
        return JsonUtil.getJSONObject(answer, "d", new JSONObject());
    }
}
