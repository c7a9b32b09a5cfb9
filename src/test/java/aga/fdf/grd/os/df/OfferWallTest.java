/*
 * Reads the offer wall through DiyOfferWallManager from the local ad server and checks the parsed
 * result. It covers paging, each request type, the async loaders and their failure callbacks, the
 * detail call, task status events, the install limit and the toString labels. The sync calls
 * return a list or throw ErrorCodeException or NetworkException. The load calls answer through
 * listener subclasses that fail on any callback they do not override, and await pumps the main
 * looper until the expected one fires. To make the server fail, a test points the meta-data at
 * deadServerUrl and calls onAppLaunch again, so the manager rereads its configuration.
 */
package aga.fdf.grd.os.df;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import aga.fdf.grd.libs.adsbase.download.DownloadFileManager;

import android.content.Context;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class OfferWallTest extends SdkTestBase {

    /**
     * Collects ad ids in list order, so the assertions check order as well as membership; the list
     * is read through size() and get(i).
     */
    private static List<Integer> ids(AppSummaryObjectList list) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ids.add(list.get(i).getAdId());
        }
        return ids;
    }

    @Test
    public void hostReadsAPageOfTheOfferWall() throws Exception {
        // Page 1 with 3 per page gives ads 101 to 103. Page 2 of size 3 in the next test holds
        // only 104, so REQUEST_ALL has four ads in this order.
        AppSummaryObjectList list = launch().getOfferWallAdList(DiyOfferWallManager.REQUEST_ALL, 1, 3);

        assertEquals(List.of(101, 102, 103), ids(list));
        assertEquals(1, list.getPageIndex());
        assertEquals(3, list.getPerPageNumber());
        // The install counts arrive with the list, and they match what getLimitInfo returns.
        assertEquals(1, list.getInstallTimes());
        assertEquals(5, list.getInstallLimit());
        // Every getter is compared with the server's data, so a dropped or renamed field fails as
        // one assertion.
        AppSummaryObject ad = list.get(0);
        assertEquals(9001, ad.getAdType());
        assertEquals("k101", ad.getAdKey());
        assertEquals("com.example.offer.game", ad.getPackageName());
        assertEquals(12, ad.getVersionCode());
        assertEquals("星际农场", ad.getAppName());
        // Urls are matched by suffix only, because they start with the server address, whose port
        // is read from the server at start-up.
        assertTrue(ad.getIconUrl().endsWith("/files/icon.png"));
        assertEquals("种田也能赚积分", ad.getAdSlogan());
        assertEquals("23KB", ad.getAppSize());
        assertEquals(100, ad.getPoints());
        assertEquals("金币", ad.getPointsUnit());
        assertTrue(ad.getApkDownloadUrl().endsWith("/files/offer.apk"));
        assertEquals("下载并试玩", ad.getSummaryText());
        assertEquals("连续登录再得20金币", ad.getExtraDescription());
        assertEquals("1.下载安装\n2.打开试玩3秒", ad.getTaskSteps());
        assertEquals("一款农场游戏", ad.getAppIntro());
        assertEquals("离线收菜", ad.getAppFeatures());
        assertEquals(3200, ad.getDownloadCount());
        assertEquals(3, ad.getActionType());
        assertEquals(1, ad.getAutoOpen());
        assertEquals(20, ad.getExtraPoints());
        assertEquals(0, ad.getAutoInstall());
        assertEquals(100, ad.getRewardPoints());
        assertEquals(0, ad.getAdForm());
        assertEquals(1, ad.getRewardsCount());
        assertEquals(2, ad.getStepCount());
        assertEquals("试玩3秒即可获得奖励", ad.getTaskText());
        assertEquals(3000, ad.getTaskDuration());
        assertTrue(ad.getExtraTaskList().isEmpty());
        // The download extra carries the ad id as text, the same id form that apkDownload uses.
        assertEquals("101", ad.getDownloadExtra().getAppInfo().getId());
    }

    @Test
    public void eachRequestTypeGivesItsOffers() throws Exception {
        DiyOfferWallManager manager = launch();
        // Each request type filters the list: game gives 101, app gives 102 and 103, and special
        // sort gives 101 and 104. One ad can appear under more than one type.
        assertEquals(List.of(101), ids(manager.getOfferWallAdList(DiyOfferWallManager.REQUEST_GAME, 1, 10)));
        assertEquals(List.of(102, 103), ids(manager.getOfferWallAdList(DiyOfferWallManager.REQUEST_APP, 1, 10)));
        assertEquals(List.of(101, 104), ids(manager.getOfferWallAdList(DiyOfferWallManager.REQUEST_SPECIAL_SORT, 1, 10)));
        // Per-page 3 with page 2 skips the first three ads, which leaves only 104.
        AppSummaryObjectList promo = manager.getOfferWallAdList(DiyOfferWallManager.REQUEST_ALL, 2, 3);
        assertEquals(List.of(104), ids(promo));
        // Ad 104 has no screenshots, and getAppDetailData returns an empty array, not null.
        assertEquals(0, manager.getAppDetailData(promo.get(0)).getScreenShotUrls().length);

        // Only ads that carry extra tasks come back, which here is 103 alone.
        AppSummaryObjectList extra = manager.getOfferWallAdList(DiyOfferWallManager.REQUEST_EXTRA_TASK, 1, 10);
        assertEquals(List.of(103), ids(extra));
        AppExtraTaskObject task = extra.get(0).getExtraTaskList().get(0);
        assertEquals(3, task.getEffMode());
        assertEquals("再读2秒领20金币", task.getAdText());
        assertEquals(20, task.getPoints());
        assertEquals(AdExtraTaskStatus.IN_PROGRESS, task.getStatus());
        assertEquals(1796083200000L, task.getStartTimeStamp());
        assertEquals(1798761600000L, task.getEndTimeStamp());
        assertEquals(2, task.getTaskType());
    }

    @Test
    public void asyncListCallsBackWithTheSamePage() throws Exception {
        DiyOfferWallManager manager = launch();
        final AtomicReference<AppSummaryObjectList> got = new AtomicReference<>();
        // The listener fails on every callback except the one overridden here.
        manager.loadOfferWallAdList(DiyOfferWallManager.REQUEST_APP, 1, 10, new SummaryListener() {
            @Override
            public void onLoadAppSumDataSuccess(Context context, AppSummaryObjectList adList) {
                got.set(adList);
            }
        });
        // await runs the main looper, so a callback posted to the main thread is delivered during
        // the wait.
        await("list", () -> got.get() != null);
        assertEquals(List.of(102, 103), ids(got.get()));
        // perPageNumber echoes the requested 10, even though only two ads came back.
        assertEquals(10, got.get().getPerPageNumber());
    }

    @Test
    public void listFailuresReachTheHost() throws Exception {
        DiyOfferWallManager manager = launch();
        try {
            // A page index of 0 is rejected with error code 2, and no list is returned.
            manager.getOfferWallAdList(DiyOfferWallManager.REQUEST_ALL, 0, 10);
            fail();
        } catch (ErrorCodeException e) {
            assertEquals(2, e.getErrCode());
        }
        final AtomicReference<String> got = new AtomicReference<>();
        // A per-page count of 0 is rejected with the same code, this time through
        // onLoadAppSumDataFailedWithErrorCode.
        manager.loadOfferWallAdList(DiyOfferWallManager.REQUEST_ALL, 1, 0, new SummaryListener() {
            @Override
            public void onLoadAppSumDataFailedWithErrorCode(int errCode) {
                got.set("code " + errCode);
            }
        });
        await("error code", () -> got.get() != null);
        assertEquals("code 2", got.get());

        // A null listener does not throw; the call only logs, and the test finds the message in
        // ShadowLog.
        manager.loadOfferWallAdList(DiyOfferWallManager.REQUEST_ALL, 1, 10, null);
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("广告列表回调为空")));

        // onAppLaunch is called again so the manager takes up the dead url. A refused connection
        // then throws NetworkException rather than ErrorCodeException.
        setMetaData(deadServerUrl(), APP_ID);
        manager.onAppLaunch();
        try {
            manager.getOfferWallAdList(DiyOfferWallManager.REQUEST_ALL, 1, 10);
            fail();
        } catch (NetworkException expected) {
        }
        got.set(null);
        // The async form reports the same refused connection through onLoadAppSumDataFailed, which
        // carries no code.
        manager.loadOfferWallAdList(DiyOfferWallManager.REQUEST_ALL, 1, 10, new SummaryListener() {
            @Override
            public void onLoadAppSumDataFailed() {
                got.set("failed");
            }
        });
        await("failure", () -> got.get() != null);
    }

    @Test
    public void detailFillsTheOfferAndSeesAnApkOnDisk() throws Exception {
        DiyOfferWallManager manager = launch();
        AppSummaryObject summary = manager.getOfferWallAdList(DiyOfferWallManager.REQUEST_GAME, 1, 10).get(0);
        // Nothing is on disk yet, so the summary starts as NOT_DOWNLOAD.
        assertEquals(AdDownloadStatus.NOT_DOWNLOAD, summary.getAdDownloadStatus());
        // An empty file at the path DownloadFileManager maps to this url is the only change the
        // test makes. That alone turns the detail status into ALERADY_DOWNLOAD, so the file's
        // content does not matter.
        File apk = DownloadFileManager.getInstance(app).getDownloadedFile(summary.getUrl(), null);
        new FileOutputStream(apk).close();

        AppDetailObject detail = manager.getAppDetailData(summary);

        assertEquals("1.2.0", detail.getVersionName());
        assertEquals(2, detail.getScreenShotUrls().length);
        assertTrue(detail.getScreenShotUrls()[0].endsWith("/files/share.png"));
        assertEquals("第一行\n第二行", detail.getDescription());
        assertEquals("游戏", detail.getAppCategory());
        assertEquals("示例工作室", detail.getAuthor());
        assertTrue(detail.getIconUrl().endsWith("/files/icon.png"));
        assertEquals("23KB", detail.getAppSize());
        assertEquals("b05fcb3bb1abd232f6a7ef23579ee3c4", detail.getApkHash());
        assertEquals("k101", detail.getAdKey());
        assertEquals(3000, detail.getTaskDuration());
        // The detail reports the file written above, while the summary read earlier still holds
        // the status it had when listed.
        assertEquals(AdDownloadStatus.ALERADY_DOWNLOAD, detail.getAdDownloadStatus());

        final AtomicReference<AppDetailObject> got = new AtomicReference<>();
        manager.loadAppDetailData(summary, new DetailListener() {
            @Override
            public void onLoadAppDetailDataSuccess(Context context, AppDetailObject adObject) {
                got.set(adObject);
            }
        });
        await("detail", () -> got.get() != null);
        assertEquals("1.2.0", got.get().getVersionName());
    }

    @Test
    public void detailWithoutServerFails() throws Exception {
        DiyOfferWallManager manager = launch();
        AppSummaryObject summary = manager.getOfferWallAdList(DiyOfferWallManager.REQUEST_GAME, 1, 10).get(0);
        setMetaData(deadServerUrl(), APP_ID);
        manager.onAppLaunch();
        final AtomicReference<String> got = new AtomicReference<>();
        DetailListener listener = new DetailListener() {
            @Override
            public void onLoadAppDetailDataFailed() {
                got.set("failed");
            }
        };
        manager.loadAppDetailData(summary, listener);
        await("failure", () -> got.get() != null);
        got.set(null);
        // A null summary also ends in onLoadAppDetailDataFailed, and nothing escapes as an
        // exception.
        manager.loadAppDetailData(null, listener);
        await("failure without a summary", () -> got.get() != null);
    }

    @Test
    public void taskStatusFollowsTheListAndStatusEvents() throws Exception {
        DiyOfferWallManager manager = launch();
        AppSummaryObjectList list = manager.getOfferWallAdList(DiyOfferWallManager.REQUEST_ALL, 1, 10);
        AppSummaryObject game = list.get(0);
        // The starting statuses come from the list: 101 is not complete, 102 is complete and 103
        // has an extra task.
        assertEquals(AdTaskStatus.NOT_COMPLETE, game.getAdTaskStatus());
        assertEquals(AdTaskStatus.ALREADY_COMPLETE, list.get(1).getAdTaskStatus());
        assertEquals(AdTaskStatus.HAS_EXTRA_TASK, list.get(2).getAdTaskStatus());

        // Events for k101 change the very object the list returned, so the manager keeps
        // references to the listed ads.
        manager.onActionType_StatusChange("k101", 3, 1);
        manager.onActionType_StatusChange("k101", 13, 1);
        manager.onActionType_StatusChange("k101", 4, 0);
        // After type 3 and type 13 with value 1 and type 4 with value 0, the status is
        // HAS_EXTRA_TASK.
        assertEquals(AdTaskStatus.HAS_EXTRA_TASK, game.getAdTaskStatus());
        // Type 4 with value 1 moves the status to ALREADY_COMPLETE.
        manager.onActionType_StatusChange("k101", 4, 1);
        assertEquals(AdTaskStatus.ALREADY_COMPLETE, game.getAdTaskStatus());
        // An unknown ad key leaves every listed ad unchanged.
        manager.onActionType_StatusChange("unknown", 3, 0);
        assertEquals(AdTaskStatus.ALREADY_COMPLETE, game.getAdTaskStatus());
    }

    @Test
    public void limitInfoComesFromTheServer() throws Exception {
        LimitModel limit = launch().getLimitInfo();
        assertEquals(1, limit.getInstallTimes());
        assertEquals(5, limit.getInstallLimit());
        // The dead url only takes effect after onAppLaunch rereads the meta-data.
        setMetaData(deadServerUrl(), APP_ID);
        DiyOfferWallManager.getInstance(app).onAppLaunch();
        // With the server unreachable, getLimitInfo returns null instead of throwing.
        assertNull(DiyOfferWallManager.getInstance(app).getLimitInfo());
    }

    @Test
    public void descriptionsLabelTheirValues() throws Exception {
        DiyOfferWallManager manager = launch();
        // Ad 103 is used because its toString includes the numbered extra-task section.
        AppSummaryObject reader = manager.getOfferWallAdList(DiyOfferWallManager.REQUEST_EXTRA_TASK, 1, 10).get(0);
        String summary = reader.toString();
        // The checks pin both the label text and the newline layout, so a change to toString must
        // keep both.
        assertTrue(summary, summary.startsWith("\n=== 广告摘要 ===\n广告ID: 103\n应用名称: 悦读"));
        assertTrue(summary, summary.contains("\n任务状态: 有附加任务\n下载状态: 未下载"));
        assertTrue(summary, summary.contains("\n广告形式: 经典下载"));
        assertTrue(summary, summary.contains("\n ### 0 :\n\n附加任务描述: 再读2秒领20金币\n附加任务积分: 20\n附加任务状态: 进行中"));

        String detail = manager.getAppDetailData(reader).toString();
        assertTrue(detail, detail.startsWith("\n=== 广告详情 ==="));
        // The empty screenshot array prints as nothing after its label.
        assertTrue(detail, detail.endsWith("\n版本名称: 7.1\n截图地址: \n详细介绍: 阅读\n类目: 阅读\n作者: 示例书局"));
    }

    /** Fails on any callback a test does not expect. */
    static class SummaryListener implements AppSummaryDataInterface {
        /**
         * The failure message names the callback, so a test that takes the wrong path reports
         * which callback arrived.
         */
        @Override
        public void onLoadAppSumDataSuccess(Context context, AppSummaryObjectList adList) {
            fail("success");
        }

        @Override
        public void onLoadAppSumDataFailed() {
            fail("failed");
        }

        @Override
        public void onLoadAppSumDataFailedWithErrorCode(int errCode) {
            fail("code " + errCode);
        }
    }

    /**
     * Same pattern for detail loads: a test overrides only the callback it expects, and any other
     * one fails with its name.
     */
    static class DetailListener implements AppDetailDataInterface {
        @Override
        public void onLoadAppDetailDataSuccess(Context context, AppDetailObject adObject) {
            fail("success");
        }

        @Override
        public void onLoadAppDetailDataFailed() {
            fail("failed");
        }

        @Override
        public void onLoadAppDetailDataFailedWithErrorCode(int errCode) {
            fail("code " + errCode);
        }
    }
}
