/*
 * Posts a tappable notification that cancels itself and carries the host app's name as its title.
 * On Android O and later the channel is made first, because builders there need a channel id.
 */
package aga.fdf.grd.libs.adsbase.core.util.notice;

import aga.fdf.grd.os.df.common.AdStrings;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Shows a notification that opens the intent when tapped.
 */
public final class Notifier {

    static final String CHANNEL_ID = "diy_offer_wall";

    private Notifier() {
    }

    public static void show(Context context, Intent intent, int id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists changes nothing, so it is done on every call.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    AdStrings.notificationChannelName(), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // The id is also the request code, so each id has its own PendingIntent.
        // FLAG_UPDATE_CURRENT swaps in the newest intent when the same id is shown again, and
        // FLAG_IMMUTABLE is required from Android S.
        PendingIntent pending = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        builder.setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(label)
                .setContentText(AdStrings.downloadNotifyText())
                .setContentIntent(pending)
                .setAutoCancel(true);
        // Showing the same id again replaces the earlier notification instead of adding another.
        manager.notify(id, builder.build());
    }
}
