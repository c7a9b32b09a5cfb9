/*
 * Holds one process-wide flag that starts false. Because it is volatile, a value set on one thread
 * is seen by readers on every other thread.
 */
package aga.fdf.grd.libs.adsbase.share;

/**
 * Whether a toast tells the user that a share is opening WeChat; off until the host turns it on.
 */
public final class ShareToastConfig {

    private static volatile boolean showOpenToast;

    private ShareToastConfig() {
    }

    public static void setShowOpenToast(boolean show) {
        showOpenToast = show;
    }

    public static boolean canShowOpenToast() {
        return showOpenToast;
    }
}
