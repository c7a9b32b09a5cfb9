/*
 * Base class for the SDK tests, which run under Robolectric. Before each test it stops the event
 * worker and uses reflection to clear the singleton instances, the static receiver, the event
 * queue and the registries' listener lists. It then writes manifest meta-data with the server url
 * and APP_ID. The server is a separate java process started on first use and shared by every test
 * in the JVM. The helpers edit the shadow package manager to install packages, and await pumps the
 * main looper so callbacks posted there can run.
 */
package aga.fdf.grd.os.df;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aga.fdf.grd.libs.adsbase.core.install.WaitTaskStore;
import aga.fdf.grd.libs.adsbase.download.DownloadCenter;
import aga.fdf.grd.libs.adsbase.download.DownloadFileManager;
import aga.fdf.grd.libs.adsbase.event.action.status.observer.ActionTypeStatusCenter;
import aga.fdf.grd.libs.adsbase.event.service.EventService;
import aga.fdf.grd.libs.adsbase.share.ShareToastConfig;
import aga.fdf.grd.libs.adsbase.share.wx.WxShareHelper;
import aga.fdf.grd.libs.adsbase.share.wx.callback.WxCallbackRegistry;
import aga.fdf.grd.libs.core.thread.UiThreadHandler;
import aga.fdf.grd.os.df.common.ApiConfig;
import aga.fdf.grd.os.wall.lifecycle.OfferWallStarter;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;

import com.tencent.mm.opensdk.constants.ConstantsAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Collection;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs each test as a fresh host app: the stand-in ad server (stubs/AdServer.java, started once)
 * in the manifest's meta-data, and none of the SDK's singletons left from an earlier test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    static final String APP_ID = "demo-app";
    /**
     * Filled once under the class lock in serverUrl(); later calls reuse the same process.
     */
    private static String serverUrl;

    /**
     * Robolectric's application for the current test, set in resetSdk.
     */
    Application app;

    static synchronized String serverUrl() throws Exception {
        if (serverUrl == null) {
            // Runs the server with the same JVM as the tests, launching the source file directly.
            // Its address is read back from its output rather than fixed.
            String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
            Process server = new ProcessBuilder(java, "stubs/AdServer.java", "0", "stubs/ads.json")
                    .redirectErrorStream(true).start();
            // Kills the server process when the test JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            // Blocks until the first output line. Error output is merged into it, so a start-up
            // error becomes the assertion message.
            String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
            assertTrue("ad server: " + line, line != null && line.startsWith("listening on "));
            // A line "listening on X" leaves X as the url.
            serverUrl = line.substring("listening on ".length());
        }
        return serverUrl;
    }

    /**
     * An address on this machine where nothing listens.
     */
    static String deadServerUrl() throws Exception {
        // Binds a free port and closes the socket on return, so nothing listens there and
        // connections are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort();
        }
    }

    @Before
    public void resetSdk() throws Exception {
        // Stopped first so that no worker from the previous test touches the state being reset.
        EventService.stop();
        WxShareHelper.release(null);
        // The open toast starts off; ShareTest turns it on where it needs it.
        ShareToastConfig.setShowOpenToast(false);
        for (Class<?> type : new Class<?>[]{DiyOfferWallManager.class, AdDownloadManager.class,
                DownloadEventDispatcher.class, KeyedValueCache.class, DownloadNotifier.class, DownloadCenter.class,
                DownloadFileManager.class, WaitTaskStore.class, UiThreadHandler.class}) {
            // Each listed class keeps its singleton in a static field named instance. Nulling it
            // makes the next getInstance build a fresh object.
            setStatic(type, "instance", null);
        }
        setStatic(OfferWallStarter.class, "receiver", null);
        ((Collection<?>) getStatic(EventService.class, "QUEUE")).clear();
        // These registries are kept, and only their listener lists are emptied, so managers from
        // earlier tests stop receiving events.
        listeners(ActionTypeStatusCenter.getInstance()).clear();
        listeners(WxCallbackRegistry.getInstance()).clear();
        // The meta-data needs app, and it must be in place before a test calls launch.
        app = RuntimeEnvironment.getApplication();
        setMetaData(serverUrl(), APP_ID);
    }

    @After
    public void stopWorker() {
        EventService.stop();
    }

    void setMetaData(String server, String appId) {
        Bundle metaData = new Bundle();
        // A null argument leaves that key out. The whole bundle is replaced on each call, so
        // earlier keys do not survive.
        if (server != null) {
            metaData.putString(ApiConfig.META_SERVER_URL, server);
        }
        if (appId != null) {
            metaData.putString(ApiConfig.META_APP_ID, appId);
        }
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = metaData;
    }

    /**
     * Installs a package with a launcher activity.
     */
    void install(String packageName) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        // The launcher activity with a MAIN/LAUNCHER filter makes the package resolvable as
        // launchable, not merely present.
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /**
     * Puts WeChat on the device. Its certificate is not WeChat's, which the SDK does not ask the
     * OpenSDK to check.
     */
    void installWeChat() {
        PackageInfo info = new PackageInfo();
        info.packageName = ConstantsAPI.WXApp.WXAPP_PACKAGE_NAME;
        info.signatures = new Signature[]{new Signature("3082")};
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * getInstance and onAppLaunch, as a host app starts the SDK.
     */
    DiyOfferWallManager launch() {
        DiyOfferWallManager manager = DiyOfferWallManager.getInstance(app);
        manager.onAppLaunch();
        return manager;
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds.
     */
    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // The deadline is ten seconds from now.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling the main looper runs tasks other threads posted to it, which is how async
            // callbacks reach the test.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is checked before the deadline, so a condition true at the last moment
            // still passes.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    private static Object getStatic(Class<?> type, String name) throws Exception {
        // getDeclaredField looks only at this exact class. A missing name throws
        // NoSuchFieldException, which fails the setup.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static List<?> listeners(Object registry) throws Exception {
        // The field is looked up on the registry's runtime class, not on a declared type.
        Field field = registry.getClass().getDeclaredField("listeners");
        field.setAccessible(true);
        return (List<?>) field.get(registry);
    }
}
