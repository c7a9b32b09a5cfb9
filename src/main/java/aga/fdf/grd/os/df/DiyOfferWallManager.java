/*
 * Acts as the SDK's entry point: a single instance keeps the application context in a static field
 * and forwards calls to the download, share, request and status helpers. onAppLaunch starts the
 * services and attaches DownloadEventDispatcher to DownloadCenter, and onAppExit detaches and
 * stops them. The blocking get methods for lists and details throw ErrorCodeException or
 * NetworkException. The load methods check the listener and queue a task on TaskExecutor. As an
 * ActionTypeStatusListener, it writes status changes into KeyedValueCache, the store that
 * AppSummaryObject.getAdTaskStatus reads.
 */
package aga.fdf.grd.os.df;

import aga.fdf.grd.libs.adsbase.download.DownloadCenter;
import aga.fdf.grd.libs.adsbase.event.action.status.observer.ActionTypeStatusCenter;
import aga.fdf.grd.libs.adsbase.event.action.status.observer.ActionTypeStatusListener;
import aga.fdf.grd.libs.adsbase.event.service.EventService;
import aga.fdf.grd.libs.adsbase.install.listener.InstallListener;
import aga.fdf.grd.libs.adsbase.share.ShareTaskObserver;
import aga.fdf.grd.libs.adsbase.share.ShareToastConfig;
import aga.fdf.grd.libs.adsbase.share.wx.WxShareHelper;
import aga.fdf.grd.libs.adsbase.share.wx.callback.WxCallbackRegistry;
import aga.fdf.grd.libs.base.TaskExecutor;
import aga.fdf.grd.libs.base.log.Logger;
import aga.fdf.grd.libs.core.net.download.listener.DownloadListener;
import aga.fdf.grd.os.checks.RequirementChecker;
import aga.fdf.grd.os.cleanup.AppExitCleaner;
import aga.fdf.grd.os.df.common.AdStrings;
import aga.fdf.grd.os.df.share.ShareAdHelper;
import aga.fdf.grd.os.wall.lifecycle.OfferWallStarter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * <p>
 * DiyOfferWallManager 是SDK中主要的类，对外的功能通过本类的对象提供。
 * 数据服务同时提供同步获取和异步回调两种方法。
 * </p>
 */
public class DiyOfferWallManager implements ActionTypeStatusListener {

    public static final int REQUEST_ALL = 1;
    public static final int REQUEST_GAME = 2;
    public static final int REQUEST_APP = 3;
    public static final int REQUEST_SPECIAL_SORT = 4;
    public static final int REQUEST_EXTRA_TASK = 6;

    /**
     * Static and set by the constructor from getApplicationContext, so it is null until
     * getInstance has run once; the methods here use it instead of holding an Activity.
     */
    static Context appContext;

    /**
     * Created once by registerToWx and kept so that onAppExit can unregister the same object from
     * WxCallbackRegistry; it stays null if registerToWx never reached that step.
     */
    private DownloadResultHandler wxCallback = null;
    private static DiyOfferWallManager instance = null;

    private DiyOfferWallManager(Context context) {
        DiyOfferWallManager.appContext = context.getApplicationContext();
        // Registers for status changes as soon as the instance is built, before onAppLaunch runs.
        ActionTypeStatusCenter.getInstance().register(this);
    }

    public synchronized static DiyOfferWallManager getInstance(Context ctx) {
        // A null context throws even when the instance already exists; only the first caller's
        // context is kept, and later ones are ignored.
        if (ctx == null)
            throw new NullPointerException("Context must not be null");
        if (instance == null) {
            instance = new DiyOfferWallManager(ctx);
        }
        return instance;
    }

    /**
     * 注册DiyAppNotify监听器
     *
     * @param listener 实现DiyAppNotify接口的对象
     */
    public void registerListener(DiyAppNotify listener) {
        // Failures while adding are swallowed, so the caller gets no signal that the listener was
        // not added.
        try {
            DownloadNotifier.getInstance().addListener(listener);
        } catch (Throwable t) {
        }
    }

    /**
     * 删除指定的DiyAppNotify监听器
     *
     * @param listener 实现DiyAppNotify接口的对象
     */
    public void removeListener(DiyAppNotify listener) {
        try {
            DownloadNotifier.getInstance().removeListener(listener);
        } catch (Throwable t) {
        }
    }

    /**
     * app启动初始化
     */
    public void onAppLaunch() {
        try {
            OfferWallStarter.start(appContext);
            // The casts pick the DownloadListener and InstallListener overloads, attaching the
            // same dispatcher once for each role; onAppExit removes both using the same casts.
            DownloadCenter.getInstance(appContext).addListener((DownloadListener) DownloadEventDispatcher.getInstance());
            DownloadCenter.getInstance(appContext).addListener((InstallListener) DownloadEventDispatcher.getInstance());
            ActionTypeStatusCenter.getInstance().register(this);
        } catch (Throwable t) {
        }

        // EventService starts in its own try, so a silent failure in the block above does not keep
        // it from starting, and its own failure is logged.
        try {
            EventService.start(appContext);
        } catch (Exception e) {
            Logger.logThrowable(e);
        }
    }

    /**
     * 接入方退出时调用，释放SDK注册的监听和资源
     */
    public void onAppExit() {
        // The three try blocks are independent, so a failure while detaching listeners does not
        // skip stopping EventService, releasing the Wx share helper or stopping downloads.
        try {
            DownloadCenter.getInstance(appContext).removeListener((DownloadListener) DownloadEventDispatcher.getInstance());
            DownloadCenter.getInstance(appContext).removeListener((InstallListener) DownloadEventDispatcher.getInstance());
            ActionTypeStatusCenter.getInstance().unregister(this);
            OfferWallStarter.stop(appContext);
            AppExitCleaner.clean(appContext);
        } catch (Throwable t) {
        }
        try {
            EventService.stop();
        } catch (Exception e) {
            Logger.logThrowable(e);
        }

        try {
            WxShareHelper.release(appContext);
            WxCallbackRegistry.getInstance().unregister(wxCallback);

            // Downloads are stopped through stopAll before ShareTaskObserver is detached from
            // DownloadCenter.
            DownloadCenter.getInstance(appContext).stopAll();
            DownloadCenter.getInstance(appContext).removeListener(ShareTaskObserver.getInstance());

        } catch (Throwable e) {
            Logger.logThrowable(e);
        }
    }

    /**
     * 注册到微信，并注册接收回调的对象
     *
     * @hide
     */
    public boolean registerToWx(String appId) {
        // false is returned when a registration call returns false or throws; a thrown
        // exception is logged.
        try {
            if (!WxShareHelper.register(appContext, appId)) {
                Logger.logWarn(AdStrings.wxRegisterFailed());
                return false;
            }
        } catch (Throwable t) {
            Logger.logThrowable(t);
            return false;
        }
        try {
            // The callback object is created on the first call that gets this far and reused
            // afterwards, so repeated calls register the same object.
            if (wxCallback == null)
                wxCallback = new DownloadResultHandler();
            if (WxCallbackRegistry.getInstance().register(wxCallback)) {
                return true;
            } else {
                Logger.logWarn(AdStrings.wxCallbackRegisterFailed());
                return false;
            }
        } catch (Throwable t) {
            Logger.logThrowable(t);
        }
        return false;
        
    }

    /**
     * 设置分享任务打开时是否显示Toast
     *
     * @param show true：开启Toast。<br/>
     *             false：关闭Toast
     */
    public void setShowShareTaskOpenToast(boolean show) {
        ShareToastConfig.setShowOpenToast(show);
    }

    /**
     * 分享任务打开时是否显示Toast
     *
     * @return true：开启Toast。<br/>
     * false：关闭Toast
     */
    public boolean canShowShareTaskOpenToast() {
        return ShareToastConfig.canShowOpenToast();
    }

    public void handleIntent(Intent intent) {
        WxShareHelper.handleIntent(appContext, intent);
    }

    /**
     * 获取签名的md5String
     *
     * @return md5String
     */
    public String getSignatureMd5String() {
        return WxShareHelper.getSignatureMd5(appContext);
    }

    /**
     * 获取分享应用列表
     *
     * @param pageIndex     请求的页面ID
     * @param perPageNumber 每一页的广告数量
     * @return 返回ShareAdObjectList
     */
    public ShareAdObjectList getShareAdObjectList(int pageIndex, int perPageNumber)
            throws ErrorCodeException, NetworkException {
        // ShareAdHelper is initialised on every call, before the request is built, and the calling
        // thread waits for request to return.
        ShareAdHelper.init(appContext);
        ShareAdRequest shareAdRequest = new ShareAdRequest(appContext, pageIndex, perPageNumber);
        return shareAdRequest.request();
    }

    /**
     * 异步获取分享应用列表
     *
     * @param pageIndex     请求的页面ID
     * @param perPageNumber 每一页的广告数量
     * @param listener      回调接口
     */
    public void loadShareAdObjectList(int pageIndex, int perPageNumber, OnRequestShareAdObjectListListener listener) {
        // Without a listener the result has nowhere to go, so the call logs a warning and queues
        // nothing.
        if (listener == null) {
            Logger.logWarn(AdStrings.shareListenerMissing());
            return;
        }
        // Hands the page arguments and the listener to a task on TaskExecutor instead of
        // requesting here.
        TaskExecutor.execute(new ShareAdListRequestTask(this, pageIndex, perPageNumber, listener));
    }

    /**
     * 分享应用
     * @param activity
     * @param shareAdObject
     */
    public boolean shareAd(final Activity activity, final ShareAdObject shareAdObject) {
        return ShareAdDisplayer.share(activity, shareAdObject);
    }


    /**
     * 该方法已废弃！！！
     * @return
     */
    @Deprecated
    public LimitModel getLimitInfo() {
        return new LimitLoader(appContext).load();
    }

    /**
     * 同步获取积分墙广告数据. 本方法会阻塞当前线程，不能在UI线程中调用.
     *
     * @param type          积分墙数据类型
     * @param pageIndex     请求的页面ID
     * @param perPageNumber 每一页的广告数量
     * @return 广告列表
     * @throws NetworkException 当遇到网络请求失败时抛出
     * @throws ErrorCodeException 当遇到返回错误码时抛出
     */
    public AppSummaryObjectList getOfferWallAdList(int type, int pageIndex, int perPageNumber)
            throws ErrorCodeException, NetworkException {
        // Blocks the calling thread for the whole request; errors surface as the declared
        // exceptions rather than through a listener.
        return new OfferWallRequest(appContext, pageIndex, perPageNumber, type).request(0);
    }

    /**
     * 异步获取积分墙广告数据，结果通过回调{@link AppSummaryDataInterface} 返回。
     *
     * @param type          广告类型
     * @param pageIndex     请求的页面ID
     * @param perPageNumber 每一页的广告数量
     * @param listener      回调接口
     */
    public void loadOfferWallAdList(int type, int pageIndex, int perPageNumber, AppSummaryDataInterface listener) {
        // Same null-listener guard as loadShareAdObjectList.
        if (listener == null) {
            Logger.logWarn(AdStrings.summaryListenerMissing());
            return;
        }
        TaskExecutor.execute(new AppSummaryRequestTask(this, type, pageIndex, perPageNumber, listener));
    }
    

    /**
     * 同步获取广告数据详情，会阻塞当前线程，不能在UI线程调用。
     * 
     * @param appSummaryObject 积分墙列表中某一个广告的简单信息
     * @return 广告详情
     */
    public AppDetailObject getAppDetailData(AppSummaryObject appSummaryObject)
            throws ErrorCodeException, NetworkException {
        return AppDetailLoader.loadAppDetail(appContext, appSummaryObject);
    }

    public void loadAppDetailData(AppSummaryObject appSummaryObject, AppDetailDataInterface listener) {
        if (listener == null) {
            Logger.logWarn(AdStrings.detailListenerMissing());
            return;
        }
        TaskExecutor.execute(new AppDetailRequestTask(this, appSummaryObject, listener));
    }

    @Override
    public void onActionType_StatusChange(String key, int statusType, int value) {
        try {
            // The incoming key is first mapped through KeyedValueCache.getString, and the result
            // keys the stored value. Status types other than 3, 4 and 13 are ignored, and any
            // Exception is dropped silently.
            final String adKey = KeyedValueCache.getInstance().getString(key);
            switch (statusType) {
                case 3:
                    KeyedValueCache.getInstance().putInt(adKey, value);
                    break;
                case 4:
                    // The time entry stores the inverse: a value of 1 is stored as 0, and any
                    // other value, e.g. 0 or 2, is stored as 1.
                    KeyedValueCache.getInstance().putTime(adKey, (value == 1) ? 0 : 1);
                    break;
                case 13:
                    KeyedValueCache.getInstance().putCount(adKey, value);
                    break;
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * 启动app或者开始下载
     * @param activity 
     * @param appDetailObj 通过调用getAppDetailData或者loadAppDetailData获得的AppDetailObject对象。
     * @param downloadListener 可选参数
     */
    public void openOrDownloadApp(Activity activity, AppDetailObject appDetailObj, AdDownloadLimitListener downloadListener) {
        // downloadListener may be null, as the shorter overloads pass.
        AdDownloadManager.getInstance(appContext).startDownload(activity, appDetailObj, downloadListener);
    }

    /**
     * 启动app或者开始下载
     * @param activity 
     * @param appDetailObj 通过调用getAppDetailData或者loadAppDetailData获得的AppDetailObject对象。
     */
    public void openOrDownloadApp(Activity activity, AppDetailObject appDetailObj) {
        openOrDownloadApp(activity, appDetailObj, null);
    }

    /**
     * 启动app或者开始下载
     * @param activity 
     * @param appSummaryObj 积分墙列表中任意一个AppSummaryObject
     * @param downloadListener 可选参数
     */
    public void openOrDownloadApp(Activity activity, AppSummaryObject appSummaryObj, AdDownloadLimitListener downloadListener) {
        // A new AppDetailObject is copied from the summary on each call, so a list entry can start
        // a download without a detail request first.
        openOrDownloadApp(activity, new AppDetailObject(appSummaryObj), downloadListener);
    }

    /**
     * 启动app或者开始下载
     * @param activity 
     * @param appSummaryObj 积分墙列表中任意一个AppSummaryObject
     */
    public void openOrDownloadApp(Activity activity, AppSummaryObject appSummaryObj) {
        openOrDownloadApp(activity, new AppDetailObject(appSummaryObj), null);
    }


    /**
     * @see RequirementChecker#checkRequirements(android.content.Context, boolean,
     * boolean)
     *
     * @param strictMode
     * @return 检查结果
     */
    public boolean checkDiyOffersAdConfig(boolean strictMode) {
        // This entry point passes false as the third argument.
        return RequirementChecker.checkRequirements(appContext, strictMode, false);
    }
}
