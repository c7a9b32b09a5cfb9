/*
 * Opens a connection, sets both timeouts, and reads the whole body into memory as UTF-8, but only
 * after a 2xx status. Every failure path logs a warning with the label and URL and returns null,
 * and the finally block always disconnects.
 */
package aga.fdf.grd.libs.base.net.http;

import aga.fdf.grd.libs.base.log.Logger;
import aga.fdf.grd.libs.core.net.http.request.RequestOptions;
import aga.fdf.grd.os.df.common.AdStrings;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Plain HTTP GET for the ad server's text answers.
 */
public final class HttpRequester {

    /**
     * Applies separately to connecting and to each read, so a slow answer can take longer than 10
     * seconds in total.
     */
    static final int TIMEOUT_MS = 10000;

    private HttpRequester() {
    }

    /**
     * The answer's body, or null when the URL is missing, the server cannot be reached or it does
     * not answer 2xx. The options' group and name go into the log.
     */
    public static String requestString(Context context, String url, RequestOptions options) {
        // For example, group ads and name list give the label ads/list, while null options give an
        // empty label.
        String label = options == null ? "" : options.getGroup() + "/" + options.getName();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // getResponseCode sends the request; a status such as 404 or 500 then returns null
            // here.
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                Logger.logWarn(String.format(AdStrings.httpStatusError(), label, code, url));
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            Logger.logWarn(String.format(AdStrings.httpRequestFailed(), label, e, url));
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
