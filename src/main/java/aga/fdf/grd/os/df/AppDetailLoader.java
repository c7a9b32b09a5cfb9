/*
 * Fetches one offer's detail record over HTTP and turns it into an AppDetailObject built on the
 * caller's summary. loadAppDetail builds the URL from the configured base and the summary's ad
 * type, then requests it as a string and reads the nested "d" object. It copies that object's
 * fields into the detail and finally calls markFileDownloaded, which sets the shared
 * DownloadEventDispatcher state when the offer's file is already on disk. A null response is
 * thrown as a NetworkException; unparsable JSON, a missing "d" object or any error while copying
 * fields returns null instead.
 */
package aga.fdf.grd.os.df;

import aga.fdf.grd.libs.base.log.Logger;
import aga.fdf.grd.libs.base.net.http.HttpRequester;
import aga.fdf.grd.libs.core.net.http.request.RequestOptions;
import aga.fdf.grd.libs.core.util.JsonUtil;
import aga.fdf.grd.os.df.common.AdStrings;
import aga.fdf.grd.os.df.common.ApiConfig;

import android.content.Context;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AppDetailLoader {

    static AppDetailObject loadAppDetail(Context context, AppSummaryObject summary) throws NetworkException {
        // The URL is base + "/" + ad type + ".js"; for example, an ad type of 3 gives
        // "<base>/3.js".
        StringBuffer buffer = new StringBuffer(512);
        buffer.append(ApiConfig.appDetailBaseUrl());
        buffer.append("/");
        buffer.append(summary.getAdType());
        buffer.append(".js");
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.setGroup("wl");
        requestOptions.setName(AdStrings.appDetailRequestName());
        String response = HttpRequester.requestString(context.getApplicationContext(), buffer.toString(), requestOptions);
        // Only a null response counts as a network failure and carries the package name; the parse
        // problems below are logged and return null instead of throwing.
        if (response == null) {
            throw new NetworkException(AdStrings.appDetailNetworkError(),
                    summary.getPackageName());
        }
        JSONObject responseJson = JsonUtil.parse(response);
        if (responseJson == null) {
            Logger.logWarn(AdStrings.appDetailParseError());
            return null;
        }
        JSONObject offerJson = JsonUtil.getJSONObject(responseJson,
                "d", null);
        if (offerJson == null) {
            Logger.logWarn(AdStrings.appDetailParseError());
            return null;
        }
        try {
            // Each missing string field falls back to the empty-string default passed here. The
            // download URL is not stored on the detail and only feeds the file check at the end.
            String downUrl = JsonUtil.getString(offerJson, "url", "");
            String versionName = JsonUtil.getString(offerJson, "pvn", "");
            // The key evaluates to "siu"; trim leaves "s" unchanged.
            String icon = JsonUtil.getString(offerJson, "s".trim() + "iu", "");
            JSONArray shotArray = JsonUtil.getJSONArray(offerJson, "liu", new JSONArray());
            // The array is sized from the JSON array, and an element that can't be read as a
            // string is left null. A missing "liu" yields a zero-length array.
            String[] shotLinks = new String[shotArray.length()];
            for (int i = 0; i < shotArray.length(); i++) {
                try {
                    shotLinks[i] = shotArray.getString(i);
                } catch (JSONException e) {
                    //ignored
                }
            }
            String desc = JsonUtil.getString(offerJson, "desc", "");
            String apkSize = JsonUtil.getString(offerJson, "size", "");
            String category = JsonUtil.getString(offerJson, "cat", "");
            String author = JsonUtil.getString(offerJson, "author", "");
            String md5 = JsonUtil.getString(offerJson, "md5code", "");
            String lastEdit = JsonUtil.getString(offerJson, "last_edit", "");
            AppDetailObject appDetail = new AppDetailObject(summary);
            appDetail.setVersionName(versionName);
            appDetail.setIconUrl(icon);
            appDetail.setScreenShotUrls(shotLinks);
            appDetail.setDescription(desc);
            appDetail.setAppSize(apkSize);
            appDetail.setAppCategory(category);
            appDetail.setAuthor(author);
            appDetail.setMd5(md5);
            appDetail.setExtraInfo(lastEdit);
            // Runs only after every field has been copied, so a failure above leaves the download
            // state unchanged.
            markFileDownloaded(context, summary.getAdId(), downUrl);
            return appDetail;
        } catch (Throwable err) {
            return null;
        }
    }

    // marks the ad as downloaded when its file is already on disk
    private static void markFileDownloaded(Context context, int adId, String downUrl) {
        try {
            // ALERADY_DOWNLOAD is what onDownloadSuccess records, so later state queries see the ad as
            // downloaded. Here the entry is keyed by adId. A missing file, a non-file path or a
            // lookup error leaves the state untouched.
            File file = aga.fdf.grd.libs.adsbase.download.DownloadFileManager.getInstance(context).getDownloadedFile(downUrl, null);
            // The file must both exist and be a regular file; a directory at that path doesn't
            // count.
            if (file != null && file.exists() && file.isFile()) {
                DownloadEventDispatcher.getInstance().putState(adId, AdDownloadStatus.ALERADY_DOWNLOAD);
            }
        } catch (Throwable ignored) {
        }
    }

}
