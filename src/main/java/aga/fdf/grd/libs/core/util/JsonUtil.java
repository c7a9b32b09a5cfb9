/*
 * Null-tolerant readers and writers over org.json. Each getter returns the default when the object
 * itself is null; otherwise it relies on the opt methods, which return the fallback when the key
 * is missing or its value cannot be converted.
 */
package aga.fdf.grd.libs.core.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * org.json reads that give a default instead of throwing: a missing key, a JSON null or a value
 * of another type all give the default.
 */
public final class JsonUtil {

    private JsonUtil() {
    }

    /**
     * Null for null, empty or unparseable text.
     */
    public static JSONObject parse(String text) {
        // Checked first so that null or empty text gives null without an exception being thrown
        // and caught.
        if (TextUtil.isEmpty(text)) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    public static JSONObject getJSONObject(JSONObject obj, String key, JSONObject defValue) {
        JSONObject value = obj == null ? null : obj.optJSONObject(key);
        return value == null ? defValue : value;
    }

    public static JSONArray getJSONArray(JSONObject obj, String key, JSONArray defValue) {
        JSONArray value = obj == null ? null : obj.optJSONArray(key);
        return value == null ? defValue : value;
    }

    public static String getString(JSONObject obj, String key, String defValue) {
        // isNull is true for a missing key and for JSON null alike; without this check, optString
        // would hand back the text null for a JSON null value.
        if (obj == null || obj.isNull(key)) {
            return defValue;
        }
        return obj.optString(key, defValue);
    }

    public static int getInt(JSONObject obj, String key, int defValue) {
        return obj == null ? defValue : obj.optInt(key, defValue);
    }

    public static long getLong(JSONObject obj, String key, long defValue) {
        return obj == null ? defValue : obj.optLong(key, defValue);
    }

    public static float getFloat(JSONObject obj, String key, float defValue) {
        // optDouble reads a double, and the cast to float can lose precision; for example, 0.1
        // becomes the nearest float.
        return obj == null ? defValue : (float) obj.optDouble(key, defValue);
    }

    /**
     * obj must not be null; the JSONException ignored here comes from a null key.
     */
    public static void putInt(JSONObject obj, String key, int value) {
        try {
            obj.put(key, value);
        } catch (JSONException ignored) {
        }
    }

    public static void putString(JSONObject obj, String key, String value) {
        try {
            // With org.json, putting a null value removes the key instead of storing JSON null.
            obj.put(key, value);
        } catch (JSONException ignored) {
        }
    }
}
