/*
 * Checks how DiyOfferWallManager behaves across the host app's lifecycle. getInstance keeps the
 * application context. onAppLaunch registers one package-added receiver even when called twice,
 * and onAppExit undoes what the launch set up. After exit the status observer, WeChat sharing, the
 * download listener and the remembered APK are all checked to be gone. Downloads are started
 * directly through DownloadCenter with tasks built by apkDownload, and the tests wait on the main
 * looper with await. The last test ties checkDiyOffersAdConfig to the app's requested permissions
 * and its server meta-data.
 */
package aga.fdf.grd.os.df;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import aga.fdf.grd.libs.adsbase.download.DownloadCenter;
import aga.fdf.grd.libs.adsbase.download.DownloadFileManager;
import aga.fdf.grd.libs.adsbase.event.action.status.observer.ActionTypeStatusCenter;
import aga.fdf.grd.libs.adsbase.model.task.AdTask;
import aga.fdf.grd.libs.adsbase.model.task.LocalApp;
import aga.fdf.grd.libs.adsbase.model.task.ServerApp;
import aga.fdf.grd.libs.adsbase.js.model.AdModel;
import aga.fdf.grd.libs.core.net.download.task.DownloadTask;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class LifecycleTest extends SdkTestBase {

    /**
     * Counts receivers on the shadow application whose filter has ACTION_PACKAGE_ADDED. The
     * lifecycle test expects 1 after two launches and 0 after exit, so a receiver added on every
     * launch, or left behind after exit, changes this count.
     */
    private long packageAddedReceivers() {
        return shadowOf(app).getRegisteredReceivers().stream()
                .filter(wrapper -> wrapper.intentFilter.hasAction(Intent.ACTION_PACKAGE_ADDED)).count();
    }

    /** A download of the offer's APK straight through DownloadCenter, as AdDownloadManager builds it. */
    private DownloadTask apkDownload(AppSummaryObject offer, String url) {
        // The AdTask and the AdModel both take the offer's ad id as text. For offer 101 the tests
        // then look for "start 101" and "success 101" in the listener log.
        ServerApp file = new ServerApp();
        file.setUrl(url);
        AdTask adTask = new AdTask(String.valueOf(offer.getAdId()), 3);
        adTask.setServerApp(file);
        LocalApp local = new LocalApp();
        // The local package name ties the download to the offer's package, which the lifecycle
        // test later installs.
        local.setPackageName(offer.getPackageName());
        adTask.setLocalApp(local);
        DownloadTask task = new DownloadTask();
        task.setAdTask(adTask);
        task.setExtra(new AdModel(String.valueOf(offer.getAdId())));
        return task;
    }

    @Test
    public void getInstanceHoldsTheApplicationContext() {
        // An Activity is passed on purpose: the manager must keep app, the application context,
        // and not the activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DiyOfferWallManager manager = DiyOfferWallManager.getInstance(activity);
        assertSame(app, DiyOfferWallManager.appContext);
        // Any later context, including the application itself, gets back the same instance.
        assertSame(manager, DiyOfferWallManager.getInstance(app));
        try {
            // A null context throws NullPointerException even though an instance already exists.
            DiyOfferWallManager.getInstance(null);
            fail();
        } catch (NullPointerException expected) {
        }
    }

    @Test
    public void launchTwiceRegistersOnceAndExitUndoesIt() throws Exception {
        // launch() has already called onAppLaunch once, so this is the second launch that must not
        // register again.
        DiyOfferWallManager manager = launch();
        manager.onAppLaunch();
        DownloadTest.Events events = new DownloadTest.Events();
        manager.registerListener(events);
        AppSummaryObject game = manager.getOfferWallAdList(DiyOfferWallManager.REQUEST_GAME, 1, 10).get(0);
        assertEquals(1, packageAddedReceivers());

        // The download bypasses the manager, yet the registered listener must still see it.
        // Exactly one "start 101" shows the listener is not attached twice after the double
        // launch.
        DownloadCenter.getInstance(app).start(apkDownload(game, game.getUrl()), null);
        await("download", () -> events.log.contains("success 101"));
        assertEquals(1, events.log.stream().filter(e -> e.equals("start 101")).count());
        // A status value of 7 for ad key k101 is cached under ad id 101. After exit, the same call
        // with 8 must leave 7 in place, which shows the observer was detached.
        ActionTypeStatusCenter.getInstance().notifyStatusChange("k101", 3, 7);
        assertEquals(7, KeyedValueCache.getInstance().getIntByKey(101));

        // WeChat is installed and registered, so the shareAd that returns false after exit can
        // only be caused by onAppExit.
        installWeChat();
        assertTrue(manager.registerToWx("wx0123456789abcdef"));
        // Installing the offer's package makes the SDK remember the downloaded APK by its path.
        // The await holds exit back until that entry exists.
        install(game.getPackageName());
        File apk = DownloadFileManager.getInstance(app).getDownloadedFile(game.getUrl(), null);
        await("apk kept", () -> DownloadFileManager.getInstance(app).getRememberedPackages().containsKey(apk.getPath()));

        manager.onAppExit();

        assertEquals(0, packageAddedReceivers());
        // onAppExit deletes the APK it was keeping for the installed package.
        assertFalse(apk.exists());
        ActionTypeStatusCenter.getInstance().notifyStatusChange("k101", 3, 8);
        assertEquals(7, KeyedValueCache.getInstance().getIntByKey(101));
        assertFalse(manager.shareAd(Robolectric.buildActivity(Activity.class).setup().get(),
                manager.getShareAdObjectList(1, 10).get(0)));
        // A new download after exit must produce no events at all.
        events.log.clear();
        DownloadCenter.getInstance(app).start(apkDownload(game, game.getUrl()), null);
        // await returns at once when its condition already holds, so without this sleep the
        // empty-log check would pass before any event had time to arrive.
        Thread.sleep(300);
        await("nothing", events.log::isEmpty);
    }

    @Test
    public void exitStopsRunningDownloads() throws Exception {
        DiyOfferWallManager manager = launch();
        DownloadTest.Events events = new DownloadTest.Events();
        manager.registerListener(events);
        AppSummaryObject game = manager.getOfferWallAdList(DiyOfferWallManager.REQUEST_GAME, 1, 10).get(0);
        // A local socket that accepts one connection and is fed by hand, so the download is
        // certainly mid-transfer when exit is called.
        try (ServerSocket slow = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            String url = "http://127.0.0.1:" + slow.getLocalPort() + "/slow.apk";
            DownloadCenter.getInstance(app).start(apkDownload(game, url), null);
            try (Socket client = slow.accept()) {
                OutputStream out = client.getOutputStream();
                // The header promises 20000 bytes, but only 10000 are sent before onAppExit. The
                // rest follows after it, so a download that was not stopped could finish and
                // report success.
                out.write("HTTP/1.1 200 OK\r\nContent-Length: 20000\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.write(new byte[10000]);
                out.flush();
                await("start", () -> events.log.contains("start 101"));
                manager.onAppExit();
                out.write(new byte[10000]);
            }
            // The same sleep-then-await pattern as above: the wait only proves something after
            // time has passed.
            Thread.sleep(300);
            await("stop", () -> !events.log.contains("success 101"));
            // No file may be left at the path DownloadFileManager maps to the slow url.
            assertFalse(DownloadFileManager.getInstance(app).getDownloadedFile(url, null).exists());
        }
    }

    @Test
    public void configCheckNeedsThePermissionsAndSettings() {
        DiyOfferWallManager manager = launch();
        // With every permission and the meta-data in place, the check passes with the flag set.
        assertTrue(manager.checkDiyOffersAdConfig(true));

        // Robolectric's mutable PackageInfo lets the test edit the requested permissions in place;
        // the manager sees the edit on its next check.
        PackageInfo own = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        String[] all = own.requestedPermissions;
        // Without POST_NOTIFICATIONS the check passes only when the flag is false, so the flag
        // decides whether that permission is required.
        own.requestedPermissions = Arrays.stream(all)
                .filter(p -> !p.equals("android.permission.POST_NOTIFICATIONS")).toArray(String[]::new);
        assertTrue(manager.checkDiyOffersAdConfig(false));
        assertFalse(manager.checkDiyOffersAdConfig(true));

        // Without INTERNET the check fails even with the flag false.
        own.requestedPermissions = Arrays.stream(all)
                .filter(p -> !p.equals("android.permission.INTERNET")).toArray(String[]::new);
        assertFalse(manager.checkDiyOffersAdConfig(false));

        own.requestedPermissions = all;
        // With all permissions restored but no server url in the meta-data, the check fails.
        setMetaData(null, APP_ID);
        assertFalse(manager.checkDiyOffersAdConfig(false));
    }
}
