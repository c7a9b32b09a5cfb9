/*
 * Robolectric tests of the open-or-download flow through DiyOfferWallManager, using SdkTestBase's
 * app, launch, install, await, setMetaData and test server. Each test starts with a fresh Activity
 * and manager, an Events recorder, and install permission granted. The expectations follow the
 * served data: ad 101 is a game with a 3-second trial task, and 103 is a reader with a 2-second
 * extra task whose detail carries a mismatching hash and whose summary carries none.
 */
package aga.fdf.grd.os.df;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aga.fdf.grd.libs.adsbase.core.install.InstallRecordStore;
import aga.fdf.grd.libs.adsbase.event.action.status.observer.ActionTypeStatusCenter;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class DownloadTest extends SdkTestBase {

    private Activity activity;
    private DiyOfferWallManager manager;
    private final Events events = new Events();

    @Before
    public void openOfferWall() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = launch();
        manager.registerListener(events);
        // Install permission is on by default so downloads can reach installation; the
        // unknown-sources test turns it off again.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
    }

    /**
     * Takes page 1 of 10 and picks by position, so every test depends on the order in which the
     * server lists ads.
     */
    private AppSummaryObject offer(int type, int index) throws Exception {
        return manager.getOfferWallAdList(type, 1, 10).get(index);
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void listItemDownloadsInstallsOpensAndCompletesItsTask() throws Exception {
        final AppSummaryObject game = offer(DiyOfferWallManager.REQUEST_GAME, 0);
        final List<Integer> statusOnStart = new CopyOnWriteArrayList<>();
        // This second listener reads the status inside onDownloadStart, proving the ad is already
        // DOWNLOADING when the start is announced.
        manager.registerListener(new Events() {
            @Override
            public void onDownloadStart(int adId) {
                statusOnStart.add(game.getAdDownloadStatus());
            }
        });

        manager.openOrDownloadApp(activity, game);

        // Checks order and thread: start comes first, then a progress event, with success
        // somewhere later. onMainThread stays true only if every callback ran on the main looper.
        await("download", () -> events.log.contains("success 101"));
        assertEquals("start 101", events.log.get(0));
        assertTrue(events.log.get(1).startsWith("progress 101 "));
        assertTrue(events.onMainThread.get());
        assertEquals(List.of(AdDownloadStatus.DOWNLOADING), statusOnStart);
        assertEquals(AdDownloadStatus.ALERADY_DOWNLOAD, game.getAdDownloadStatus());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        await("notification", () -> shadowOf(notifications).getAllNotifications().size() == 1);
        assertEquals("下载完成，点击打开", String.valueOf(
                shadowOf(notifications).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT)));

        // The install is faked and the broadcast sent by hand; idling the main looper delivers it
        // to the registered receiver.
        install("com.example.offer.game");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.offer.game")));
        shadowOf(Looper.getMainLooper()).idle();
        // After installing, the SDK reports the install, launches the app, keeps an install record
        // and shows the trial toast. The record must vanish once the task completes.
        assertTrue(events.log.contains("install 101"));
        assertEquals("com.example.offer.game", nextStarted().getComponent().getPackageName());
        assertTrue(InstallRecordStore.hasRecord(app, "com.example.offer.game"));
        assertEquals("试玩3秒即可获得奖励", ShadowToast.getTextOfLatestToast());

        // Advancing the main clock by the 3-second trial ends the wait, so the report reaches the
        // server and await polls for the changed status.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        await("the server's status changes", () -> game.getAdTaskStatus() == AdTaskStatus.ALREADY_COMPLETE);
        assertFalse(InstallRecordStore.hasRecord(app, "com.example.offer.game"));
    }

    @Test
    public void badDownloadsFailAndRemovedListenersHearNothing() throws Exception {
        Events removed = new Events();
        manager.registerListener(removed);
        manager.removeListener(removed);
        // The detail of ad 103 has a hash that does not match the file, so its download fails with
        // code 2.
        AppDetailObject reader = manager.getAppDetailData(offer(DiyOfferWallManager.REQUEST_EXTRA_TASK, 0));

        manager.openOrDownloadApp(activity, reader, null);

        await("failure", () -> events.log.contains("failed 103"));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals("下载失败(2): 安装包校验码不是00000000000000000000000000000000")));
        assertEquals(AdDownloadStatus.NOT_DOWNLOAD, reader.getAdDownloadStatus());
        // removed was registered and then removed before the download, so it must hear nothing.
        assertTrue(removed.log.isEmpty());

        events.log.clear();
        // The summary of the same ad has no hash, so only a log appears and no download event is
        // fired.
        manager.openOrDownloadApp(activity, offer(DiyOfferWallManager.REQUEST_EXTRA_TASK, 0));
        await("log", () -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals("广告103(悦读)缺少安装包校验码")));
        assertTrue(events.log.isEmpty());
    }

    @Test
    public void reachedLimitTellsTheListenerOrShowsAToast() throws Exception {
        AppDetailObject detail = manager.getAppDetailData(offer(DiyOfferWallManager.REQUEST_GAME, 0));
        // Switching the app id and calling onAppLaunch reloads the limit. An open with a limit
        // listener then calls that listener, and an open without one shows the limit toast.
        setMetaData(serverUrl(), "full-app");
        manager.onAppLaunch();
        final AtomicBoolean told = new AtomicBoolean();

        manager.openOrDownloadApp(activity, detail, () -> told.set(true));
        await("limit listener", told::get);

        manager.openOrDownloadApp(activity, detail);
        await("toast", () -> "今日安装次数已达上限，请明天再来".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(events.log.isEmpty());
    }

    @Test
    public void withoutUnknownSourcesTheSettingIsAskedFor() throws Exception {
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        manager.openOrDownloadApp(activity, manager.getAppDetailData(offer(DiyOfferWallManager.REQUEST_GAME, 0)));

        await("settings", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, asked.getAction());
        assertEquals("package:" + app.getPackageName(), asked.getDataString());
        // The sleep and idle give any stray download time to report, so an empty log shows that
        // none started.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.log.isEmpty());
    }

    @Test
    public void installedAppOpensAndItsTaskIsReportedWhenTheWaitEnds() throws Exception {
        final List<String> changes = new CopyOnWriteArrayList<>();
        // Records each status change as "key type value"; for example, k103 4 1 is the reader's
        // extra task.
        ActionTypeStatusCenter.getInstance().register((key, type, value) -> changes.add(key + " " + type + " " + value));
        AppSummaryObject game = offer(DiyOfferWallManager.REQUEST_GAME, 0);
        AppSummaryObject reader = offer(DiyOfferWallManager.REQUEST_EXTRA_TASK, 0);
        install(game.getPackageName());
        install(reader.getPackageName());

        manager.openOrDownloadApp(activity, game);
        await("task", () -> "试玩3秒即可获得奖励".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(InstallRecordStore.hasRecord(app, game.getPackageName()));
        assertEquals(game.getPackageName(), nextStarted().getComponent().getPackageName());
        manager.openOrDownloadApp(activity, reader);
        await("extra task", () -> "再读2秒领20金币".equals(ShadowToast.getTextOfLatestToast()));

        // At 2 seconds only the reader's 2-second extra task is due. The game's 3-second task
        // stays NOT_COMPLETE until one more second passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        await("extra task report", () -> changes.contains("k103 4 1"));
        assertEquals(AdTaskStatus.NOT_COMPLETE, game.getAdTaskStatus());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        await("task report", () -> game.getAdTaskStatus() == AdTaskStatus.ALREADY_COMPLETE);
    }

    @Test
    public void googleFormLaunchesInstalledAppAndClickFormOpensTheUrl() throws Exception {
        AppSummaryObject notes = offer(DiyOfferWallManager.REQUEST_APP, 0);
        install(notes.getPackageName());
        manager.openOrDownloadApp(activity, notes);
        await("launch", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(notes.getPackageName(), nextStarted().getComponent().getPackageName());
        // Launching the installed app starts exactly one activity.
        assertNull(nextStarted());

        // Item 1 of the special-sort list is a click-form ad, so its URL opens with ACTION_VIEW.
        manager.openOrDownloadApp(activity, offer(DiyOfferWallManager.REQUEST_SPECIAL_SORT, 1));
        await("view", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.example.com/promo", view.getDataString());
    }

    /** Records what a host's DiyAppNotify hears, and whether it always heard it on the main thread. */
    static class Events implements DiyAppNotify {
        final List<String> log = new CopyOnWriteArrayList<>();
        final AtomicBoolean onMainThread = new AtomicBoolean(true);

        private void add(String event) {
            // compareAndSet can only turn true into false, so a single callback off the main
            // thread leaves the flag false for good.
            onMainThread.compareAndSet(true, Looper.myLooper() == Looper.getMainLooper());
            log.add(event);
        }

        public void onDownloadStart(int adId) {
            add("start " + adId);
        }

        public void onDownloadProgressUpdate(int adId, long speed, long totalSize, int percent, long currentSpeed) {
            add("progress " + adId + " " + percent);
        }

        public void onDownloadSuccess(int adId) {
            add("success " + adId);
        }

        public void onDownloadFailed(int adId) {
            add("failed " + adId);
        }

        public void onInstallSuccess(int adId) {
            add("install " + adId);
        }
    }
}
