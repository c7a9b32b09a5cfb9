/*
 * Thin wrappers over android.util.Log with a fixed tag. String.valueOf turns a null message into
 * the text null instead of throwing.
 */
package aga.fdf.grd.libs.base.log;

import android.util.Log;

/**
 * The SDK's log, written to logcat under one tag.
 */
public final class Logger {

    private static final String TAG = "DiyOfferWall";

    private Logger() {
    }

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    /**
     * A format that does not fit its arguments is logged as it stands.
     */
    public static void log(String format, Object... args) {
        try {
            Log.d(TAG, String.format(format, args));
        } catch (RuntimeException e) {
            Log.d(TAG, String.valueOf(format));
        }
    }

    public static void logWarn(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void logError(String message, Throwable t) {
        Log.e(TAG, String.valueOf(message), t);
    }

    public static void logThrowable(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }
}
