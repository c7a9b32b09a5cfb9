/*
 * Keeps one registered OpenSDK handle in a volatile static and a map of shares awaiting WeChat's
 * answer. register must succeed before send or handleIntent do anything; both read the handle once
 * into a local and return early on null. send files the task under the ad task id used as the
 * request's transaction. handleIntent removes it by the transaction WeChat echoes back, so the
 * answer is reported with that task's type. release clears both the handle and the map.
 */
package aga.fdf.grd.libs.adsbase.share.wx;

import aga.fdf.grd.libs.adsbase.download.task.callback.TaskResult;
import aga.fdf.grd.libs.adsbase.share.wx.callback.WxCallbackRegistry;
import aga.fdf.grd.libs.core.net.download.task.DownloadTask;
import aga.fdf.grd.libs.core.util.Md5Util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK's side of WeChat, through the WeChat OpenSDK: registering the host's app id, sending a
 * share to Moments and handing WeChat's answer to WxCallbackRegistry.
 */
public final class WxShareHelper {

    /** Keys of the Bundle a share task carries: 0 web page, 1 picture. */
    public static final String CONTENT_TYPE = "contentType";
    public static final String TITLE = "title";
    public static final String DESCRIPTION = "description";
    public static final String WEBPAGE_URL = "webpageUrl";

    /**
     * Side length in pixels of the square thumbnail; every picture is scaled to 120 by 120
     * whatever its aspect ratio.
     */
    static final int THUMB_SIZE = 120;

    private static volatile IWXAPI api;
    /**
     * Maps an ad task id to its task for shares that were sent but not yet answered. A concurrent
     * map is used because send and the answer can run on different threads. A second share with
     * the same id replaces the first entry.
     */
    private static final Map<String, DownloadTask> pending = new ConcurrentHashMap<>();

    private WxShareHelper() {
    }

    /**
     * False when WeChat is not installed or does not take the app id. The OpenSDK is not asked to
     * check WeChat's own signature.
     */
    public static synchronized boolean register(Context context, String appId) {
        IWXAPI created = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, false);
        // On refusal the new instance is detached and api keeps whatever it held before, so a
        // failed re-register leaves an earlier registration in use.
        if (!created.isWXAppInstalled() || !created.registerApp(appId)) {
            created.detach();
            return false;
        }
        api = created;
        return true;
    }

    public static synchronized boolean isWxReady() {
        return api != null && api.isWXAppInstalled();
    }

    public static synchronized void release(Context context) {
        if (api != null) {
            api.unregisterApp();
            api.detach();
            api = null;
        }
        // Pending shares are dropped even when no api was registered, so any answer arriving later
        // reports type 0 with no task.
        pending.clear();
    }

    /**
     * Hands WeChat's answer to a share, as a TaskResult of the share's task type, to the
     * registered listeners; an answer to no share of this run has type 0.
     */
    public static void handleIntent(final Context context, Intent intent) {
        // The field is read once so that a concurrent release cannot null it between the check and
        // the call.
        IWXAPI current = api;
        if (current == null || intent == null) {
            return;
        }
        current.handleIntent(intent, new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq req) {
            }

            @Override
            public void onResp(BaseResp resp) {
                // remove, not get, so each task is reported at most once. A null or unknown
                // transaction gives a null task, which gives type 0 and a TaskResult carrying
                // null.
                DownloadTask task = resp.transaction == null ? null : pending.remove(resp.transaction);
                int type = task == null ? 0 : task.getAdTask().getType();
                WxCallbackRegistry.getInstance().dispatch(context, new TaskResult(type, resp.errCode, task));
            }
        });
    }

    /**
     * Sends the share whose picture the task downloaded; false when WeChat is not registered or
     * does not take it.
     */
    public static boolean send(DownloadTask task, Bundle content) {
        IWXAPI current = api;
        if (current == null) {
            return false;
        }
        WXMediaMessage message = new WXMediaMessage();
        message.title = content.getString(TITLE);
        message.description = content.getString(DESCRIPTION);
        // Decoded only for the thumbnail. It is null when the file is not a decodable image, and
        // then no thumbData is set.
        Bitmap picture = BitmapFactory.decodeFile(task.getFile().getPath());
        // CONTENT_TYPE 1 shares the downloaded file's raw bytes as an image. Any other value,
        // including a missing key (read as 0), shares a web page link instead.
        if (content.getInt(CONTENT_TYPE) == 1) {
            try {
                message.mediaObject = new WXImageObject(Files.readAllBytes(task.getFile().toPath()));
            } catch (IOException e) {
                return false;
            }
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = content.getString(WEBPAGE_URL);
            message.mediaObject = webpage;
        }
        if (picture != null) {
            Bitmap thumb = Bitmap.createScaledBitmap(picture, THUMB_SIZE, THUMB_SIZE, true);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            thumb.compress(Bitmap.CompressFormat.JPEG, 80, out);
            message.thumbData = out.toByteArray();
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = task.getAdTask().getId();
        req.message = message;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        // Stored before sendReq so an answer that arrives quickly can find it, and removed again
        // if WeChat refuses the request.
        pending.put(req.transaction, task);
        if (!current.sendReq(req)) {
            pending.remove(req.transaction);
            return false;
        }
        return true;
    }

    /**
     * Hex MD5 of the app's signing certificate, as WeChat's open platform asks for it; null when
     * the app has none.
     */
    public static String getSignatureMd5(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return null;
            }
            // Only the first signature is hashed. For a one-certificate app this gives the MD5 of
            // that certificate's bytes as 32 lower-case hex characters.
            return Md5Util.md5Hex(info.signatures[0].toByteArray());
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
