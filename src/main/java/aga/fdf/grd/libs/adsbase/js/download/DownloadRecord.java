/*
 * Holds the app id, SDK version and build, event type, and a payload that is itself JSON text. It
 * converts to and from a flat JSON object with the keys app, sv, sb, type and data.
 * InstallRecordStore keeps this text, and EventService sends it.
 */
package aga.fdf.grd.libs.adsbase.js.download;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One event to report to the ad server. It is kept as JSON text between app starts.
 */
public class DownloadRecord {

    private String appId;
    private String sdkVersion;
    private int sdkBuild;
    private int type;
    private String jsonData;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public int getSdkBuild() {
        return sdkBuild;
    }

    public void setSdkBuild(int sdkBuild) {
        this.sdkBuild = sdkBuild;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public String toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("app", appId);
            obj.put("sv", sdkVersion);
            obj.put("sb", sdkBuild);
            obj.put("type", type);
            // data is put as a string, so the payload's JSON is nested as escaped text, not as an
            // object.
            obj.put("data", jsonData);
        } catch (JSONException ignored) {
        }
        return obj.toString();
    }

    /**
     * Null for text that is not a record.
     */
    public static DownloadRecord fromJson(String text) {
        try {
            JSONObject obj = new JSONObject(text);
            DownloadRecord record = new DownloadRecord();
            // Missing keys give null strings and 0 for the numbers, so a record with fields left
            // out still parses.
            record.setAppId(obj.optString("app", null));
            record.setSdkVersion(obj.optString("sv", null));
            record.setSdkBuild(obj.optInt("sb"));
            record.setType(obj.optInt("type"));
            record.setJsonData(obj.optString("data", null));
            return record;
        } catch (Exception e) {
            return null;
        }
    }
}
