/*
 * Checks share ads from list to WeChat and back. It covers the list and its fields, the failure
 * callbacks, and sending an ad to WeChat Moments as a web page or a picture through the WeChat
 * OpenSDK. Sent requests are caught as activities started on the shadow application and decoded
 * with SendMessageToWX.Req.fromBundle. WeChat's reply is built with the same SDK and fed back
 * through handleIntent. Each test starts with a new Activity and a launched manager. WeChat is
 * installed and registerToWx called only where a test needs them, since shareAd depends on both.
 */
package aga.fdf.grd.os.df;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aga.fdf.grd.libs.adsbase.download.DownloadFileManager;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

public class ShareTest extends SdkTestBase {

    /**
     * The same id is registered with registerToWx and put into the reply's content url in
     * weChatAnswer.
     */
    private static final String WX_APP_ID = "wx0123456789abcdef";

    private Activity activity;
    private DiyOfferWallManager manager;

    @Before
    public void openOfferWall() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = launch();
    }

    /** The request WeChat receives, read back as WeChat reads it. */
    private SendMessageToWX.Req awaitWeChatRequest() throws Exception {
        // await drives the main looper until the share starts an activity. Peeking leaves the
        // intent queued, so getNextStartedActivity can take it next.
        await("WeChat", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ConstantsAPI.WXApp.WXAPP_PACKAGE_NAME, intent.getComponent().getPackageName());
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The extras are decoded with the OpenSDK's own fromBundle, so the test reads exactly what
        // the request encoded.
        req.fromBundle(intent.getExtras());
        return req;
    }

    /** WeChat's answer to a share, as it arrives at the host's WXEntryActivity. */
    private Intent weChatAnswer(String transaction, int errCode) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.transaction = transaction;
        resp.errCode = errCode;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = app.getPackageName() + ".wxapi.WXEntryActivity";
        args.content = "weixin://sendresp?appid=" + WX_APP_ID;
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        // send starts an activity on the shadow app, and the next line takes that intent back as
        // the reply to hand to handleIntent.
        assertTrue(MMessageActV2.send(app, args));
        Intent answer = shadowOf(app).getNextStartedActivity();
        answer.putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        return answer;
    }

    @Test
    public void hostReadsShareAdsWithEveryField() throws Exception {
        ShareAdObjectList list = manager.getShareAdObjectList(1, 10);

        // Three ads come back: a web page, a picture, and one that isValid rejects.
        assertEquals(3, list.size());
        assertEquals(1, list.getPageIndex());
        assertEquals(10, list.getPerPageNumber());
        ShareAdObject web = list.get(0);
        assertEquals(201, web.getAdId());
        assertEquals("分享星际农场", web.getAdName());
        // Points and income are floats, compared with zero tolerance.
        assertEquals(5.5f, web.getPoints(), 0);
        assertEquals("金币", web.getPointsUnit());
        assertTrue(web.getIconUrl().endsWith("/files/icon.png"));
        assertEquals("快来和我一起种田", web.getAdSlogan());
        assertEquals("分享到朋友圈", web.getShowContent());
        assertEquals("https://www.example.com/share/201", web.getHtmlContent());
        assertEquals(0, web.getShareContentType());
        assertEquals(3, web.getTaskType());
        assertTrue(web.hasAdSharedBefore());
        assertEquals(8, web.getBalanceShowCount());
        assertEquals(11f, web.getTotalIncome(), 0);
        assertTrue(web.isValid());
        ShareAdObject picture = list.get(1);
        assertTrue(picture.getDownloadUrl().endsWith("/files/share.png"));
        assertFalse(picture.hasAdSharedBefore());
        assertTrue(picture.isValid());
        // The third ad is invalid, and a later test checks that shareAd refuses it.
        assertFalse(list.get(2).isValid());
        // Labels and line breaks are pinned, from the header down to the shared-before flag at the
        // end.
        String text = web.toString();
        assertTrue(text, text.startsWith("\n=== 分享广告 ===\n广告ID: 201\n名称: 分享星际农场"));
        assertTrue(text, text.contains("\n分享内容类型: 网页\n展示内容: 分享到朋友圈"));
        assertTrue(text, text.endsWith("\n剩余展示次数: 8\n是否分享过: 已完成"));

        final AtomicReference<ShareAdObjectList> got = new AtomicReference<>();
        // Page 2 of size 2 skips (2 - 1) × 2 = 2 ads, so it starts at the third, 203.
        manager.loadShareAdObjectList(2, 2, new ShareListener() {
            @Override
            public void onRequestShareAdSuccessed(Context context, ShareAdObjectList objectList) {
                got.set(objectList);
            }
        });
        await("share list", () -> got.get() != null);
        assertEquals(203, got.get().get(0).getAdId());
    }

    @Test
    public void shareListFailuresReachTheHost() throws Exception {
        final AtomicReference<String> got = new AtomicReference<>();
        // Page 0 is rejected with code 2, the same as for the offer list.
        manager.loadShareAdObjectList(0, 10, new ShareListener() {
            @Override
            public void onRequestShareAdFailedWithErrorCode(int errCode) {
                got.set("code " + errCode);
            }
        });
        await("error code", () -> got.get() != null);
        assertEquals("code 2", got.get());

        // A null listener only logs; nothing is thrown.
        manager.loadShareAdObjectList(1, 10, null);
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("分享列表回调为空")));

        // onAppLaunch rereads the meta-data, so the next load goes to the dead url and fails
        // without a code.
        setMetaData(deadServerUrl(), APP_ID);
        manager.onAppLaunch();
        got.set(null);
        manager.loadShareAdObjectList(1, 10, new ShareListener() {
            @Override
            public void onRequestShareAdFailed() {
                got.set("failed");
            }
        });
        await("failure", () -> got.get() != null);
    }

    @Test
    public void sharesGoToWeChatMomentsAsWebPageOrPicture() throws Exception {
        ShareAdObjectList list = manager.getShareAdObjectList(1, 10);
        // registerToWx succeeds only after WeChat is installed; the test further down sees it fail
        // first.
        installWeChat();
        assertTrue(manager.registerToWx(WX_APP_ID));
        // The open toast shows only while this flag is set. The picture share, made after it is
        // cleared, leaves no toast.
        manager.setShowShareTaskOpenToast(true);
        assertTrue(manager.canShowShareTaskOpenToast());

        ShareAdObject web = list.get(0);
        assertTrue(manager.shareAd(activity, web));
        assertEquals("正在打开微信分享", ShadowToast.getTextOfLatestToast());
        SendMessageToWX.Req req = awaitWeChatRequest();
        // The transaction is the ad's unique key, and WeChat's reply must carry it back for the ad
        // to be matched.
        assertEquals(web.getUniqueKey(), req.transaction);
        // WXSceneTimeline is the Moments scene.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("分享星际农场", req.message.title);
        assertEquals("快来和我一起种田", req.message.description);
        assertNotNull(req.message.thumbData);
        // Content type 0 is sent as a WXWebpageObject whose url is the ad's html content.
        assertEquals("https://www.example.com/share/201", ((WXWebpageObject) req.message.mediaObject).webpageUrl);

        manager.setShowShareTaskOpenToast(false);
        // Clears the earlier toast, so any toast raised by the second share would be seen.
        ShadowToast.reset();
        assertTrue(manager.shareAd(activity, list.get(1)));
        req = awaitWeChatRequest();
        // The picture ad is sent as image bytes in a WXImageObject rather than as a url.
        assertEquals(294, ((WXImageObject) req.message.mediaObject).imageData.length);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutWeChatOrAValidAdNothingIsShared() throws Exception {
        ShareAdObjectList list = manager.getShareAdObjectList(1, 10);
        // Without WeChat installed, registration fails and logs, and shareAd then returns false.
        assertFalse(manager.registerToWx(WX_APP_ID));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals("注册到微信失败")));
        assertFalse(manager.shareAd(activity, list.get(0)));

        installWeChat();
        assertTrue(manager.registerToWx(WX_APP_ID));
        // Even with WeChat present, the invalid third ad is refused, and no activity is started.
        assertFalse(manager.shareAd(activity, list.get(2)));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void weChatsAnswerNotifiesAndCleansTheSharedFile() throws Exception {
        ShareAdObject web = manager.getShareAdObjectList(1, 10).get(0);
        installWeChat();
        assertTrue(manager.registerToWx(WX_APP_ID));
        assertTrue(manager.shareAd(activity, web));
        String transaction = awaitWeChatRequest().transaction;
        // Sharing the web ad leaves its icon on disk at the path DownloadFileManager maps to the
        // icon url.
        File picture = DownloadFileManager.getInstance(app).getDownloadedFile(web.getIconUrl(), null);
        assertTrue(picture.isFile());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // A reply whose transaction matches no share sent here changes nothing: there is no
        // notification, and the file stays.
        manager.handleIntent(weChatAnswer("y_3_0", 0));
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
        assertTrue(picture.isFile());

        // The reply with the real transaction and errCode 0 posts one notification and deletes the
        // icon file.
        manager.handleIntent(weChatAnswer(transaction, 0));
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        assertFalse(picture.exists());
    }

    @Test
    public void signatureMd5IsTheHexOfTheSigningCertificate() {
        // A fixed certificate byte string makes the expected digest fixed as well.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("30820102")};
        // The result is 32 lowercase hex characters.
        assertEquals("b5843f2991c2b1a42047cbab8d21e6c7", manager.getSignatureMd5String());
    }

    /** Leaves unexpected callbacks unheard, so that the test's wait runs out. */
    static class ShareListener implements OnRequestShareAdObjectListListener {
        /**
         * Unexpected callbacks are ignored here instead of failing. The waiting test then fails
         * when await hits its ten-second limit.
         */
        @Override
        public void onRequestShareAdSuccessed(Context context, ShareAdObjectList objectList) {
        }

        @Override
        public void onRequestShareAdFailed() {
        }

        @Override
        public void onRequestShareAdFailedWithErrorCode(int errCode) {
        }
    }
}
