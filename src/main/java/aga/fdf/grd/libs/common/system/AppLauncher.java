/*
 * Starts other apps' activities from any Context. launchApp goes by package name through the
 * package's launch intent, and startIntentUri goes through a parsed intent URI. Both add
 * FLAG_ACTIVITY_NEW_TASK, which a non-activity Context needs in order to start an activity.
 */
package aga.fdf.grd.libs.common.system;

import aga.fdf.grd.libs.base.log.Logger;
import aga.fdf.grd.os.df.common.AdStrings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.net.URISyntaxException;

public final class AppLauncher {

    private AppLauncher() {
    }

    /**
     * Opens the app's launcher activity; false when the package has none.
     */
    public static boolean launchApp(Context context, String packageName) {
        Intent intent = packageName == null ? null
                : context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    /**
     * Starts the activity an intent URI ("...#Intent;action=...;end") names, with the given flags
     * added; false when the URI does not parse or nothing handles it.
     */
    public static boolean startIntentUri(Context context, String uri, int flags, Bundle options) {
        try {
            Intent intent = Intent.parseUri(uri, 0);
            // The caller's flags are OR-ed with NEW_TASK; for example, flags 0 still yield
            // NEW_TASK alone.
            intent.addFlags(flags | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent, options);
            return true;
        } catch (URISyntaxException | RuntimeException e) {
            Logger.logWarn(String.format(AdStrings.intentUriFailed(), uri, e));
            return false;
        }
    }
}
