/*
 * Checks, before an APK goes to the installer, whether the host may install unknown apps, and
 * sends the user to grant that when it may not.
 */
package aga.fdf.grd.libs.adsbase.core.install;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Whether the host may install the APKs it downloads.
 */
public final class InstallGuard {

    private InstallGuard() {
    }

    /**
     * False when the user has not let the host install unknown apps; the settings screen that
     * grants it is then opened from the activity.
     */
    public static boolean canInstall(Context context, Activity activity) {
        // Below Android O there is no per-app install permission, so the answer is always true
        // there. canRequestPackageInstalls is only reached on O and later.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                || context.getPackageManager().canRequestPackageInstalls()) {
            return true;
        }
        // The package: URI opens this app's own settings page. The caller gets false at once and
        // must check again after the user comes back.
        activity.startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:" + context.getPackageName())));
        return false;
    }
}
