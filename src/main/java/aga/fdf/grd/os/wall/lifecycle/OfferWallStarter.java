/*
 * Keeps one static PACKAGE_ADDED receiver registered on the application context and passes each
 * newly installed package name to DownloadCenter. start always reloads ApiConfig but registers
 * only when no receiver exists. stop unregisters from the exact context that was stored at
 * registration. Both methods are synchronized on the class, so a start and a stop cannot
 * interleave.
 */
package aga.fdf.grd.os.wall.lifecycle;

import aga.fdf.grd.libs.adsbase.download.DownloadCenter;
import aga.fdf.grd.os.df.common.ApiConfig;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Starts the offer wall: loads the settings and listens for installed packages, which it hands
 * to DownloadCenter. Starting again only reloads the settings.
 */
public final class OfferWallStarter {

    private static Context registeredContext;
    private static BroadcastReceiver receiver;

    private OfferWallStarter() {
    }

    public static synchronized void start(Context context) {
        // The application context is used so the registration outlives the caller, and so stop can
        // undo it no matter which context it receives.
        Context appContext = context.getApplicationContext();
        ApiConfig.load(appContext);
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                // The data URI is package:<name>, and its scheme-specific part is the bare name.
                // Example: package:com.example.offer.game gives com.example.offer.game.
                if (intent.getData() != null) {
                    DownloadCenter.getInstance(ctx).onPackageAdded(intent.getData().getSchemeSpecificPart());
                }
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        // RECEIVER_EXPORTED exists only from Android 13, so older versions use the two-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            appContext.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            appContext.registerReceiver(receiver, filter);
        }
        registeredContext = appContext;
    }

    /**
     * The argument is not used. The stored registeredContext is the one the receiver was
     * registered on.
     */
    public static synchronized void stop(Context context) {
        if (receiver != null) {
            registeredContext.unregisterReceiver(receiver);
            receiver = null;
            registeredContext = null;
        }
    }
}
