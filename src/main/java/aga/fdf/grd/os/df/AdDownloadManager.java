/*
 * Starts the download or follow-up task for one ad's app. startDownload checks its input and hands
 * an AdFormDispatcher to the thread pool. The dispatcher calls back through runAdTask or
 * runDownload, which reach the private handleAdTask and downloadAd. Both methods build a
 * DownloadRecord through createRecord. handleAdTask stores that record and schedules a WaitTask
 * for an app that is already installed, while downloadAd puts it into a DownloadTask for
 * DownloadCenter. One process-wide instance holds the application context that the dispatcher and
 * notifier read.
 */
package aga.fdf.grd.os.df;

import aga.fdf.grd.libs.adsbase.core.install.InstallRecordStore;
import aga.fdf.grd.libs.adsbase.core.install.WaitTask;
import aga.fdf.grd.libs.adsbase.core.install.WaitTaskScheduler;
import aga.fdf.grd.libs.adsbase.core.install.WaitTaskStore;
import aga.fdf.grd.libs.adsbase.core.util.info.SdkInfo;
import aga.fdf.grd.libs.adsbase.download.DownloadCenter;
import aga.fdf.grd.libs.adsbase.js.download.DownloadRecord;
import aga.fdf.grd.libs.adsbase.model.task.AdTask;
import aga.fdf.grd.libs.adsbase.model.task.IncentiveOptions;
import aga.fdf.grd.libs.adsbase.model.task.LocalApp;
import aga.fdf.grd.libs.adsbase.model.task.ServerApp;
import aga.fdf.grd.libs.base.TaskExecutor;
import aga.fdf.grd.libs.base.log.Logger;
import aga.fdf.grd.libs.common.system.AppLauncher;
import aga.fdf.grd.libs.core.net.download.listener.DownloadListener;
import aga.fdf.grd.libs.core.net.download.task.DownloadTask;
import aga.fdf.grd.libs.core.thread.UiThreadHandler;
import aga.fdf.grd.libs.core.util.JsonUtil;
import aga.fdf.grd.libs.core.util.TextUtil;
import aga.fdf.grd.os.df.common.AdStrings;
import aga.fdf.grd.os.df.common.ApiConfig;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

/**
 * 广告下载的实现类
 *
 */
class AdDownloadManager {
    
    /**
     * Created on the first getInstance call and kept for the life of the process, so the context
     * passed to later calls is ignored.
     */
    private static AdDownloadManager instance = null;
    
    /**
     * Holds the application context rather than the caller's context, so the static instance never
     * keeps an Activity alive. AdFormDispatcher and LimitReachedNotifier read it directly.
     */
    Context appContext = null;
    
    private AdDownloadManager(Context context) {
        this.appContext = context.getApplicationContext();
    }
    
    /**
     * A null context throws even when the instance already exists; a non-null context is only used
     * on the very first call.
     */
    static AdDownloadManager getInstance(Context context) {
        if(context == null) {
            throw new NullPointerException("Context must not be null");
        }
        if(instance == null) {
            instance = new AdDownloadManager(context);
        }
        return instance;
    }
    
    /**
     * A null activity returns silently, while a missing detail is logged. All further work runs on
     * a pool thread, not on the caller's thread.
     */
    void startDownload(final Activity activity, final AppDetailObject detailObject, final AdDownloadLimitListener listener) {
        if (detailObject == null) {
            Logger.log(AdStrings.adInfoMissing());
            return;
        }
        if(activity == null) {
            return;
        }

        // 放入线程池中执行
        TaskExecutor.execute(new AdFormDispatcher(this, detailObject, activity, listener));
    }
    
    /**
     * Used when the app is already installed. It launches the app first, so the launch happens
     * even when a later step returns early or throws; any exception is only logged.
     */
    private void handleAdTask(AppDetailObject detailObject) {
        try {
            String packageName = detailObject.getPackageName();
            AppLauncher.launchApp(appContext, packageName);

            // Statuses other than these two only launch the app.
            switch (detailObject.getAdTaskStatus()) {
                case AdTaskStatus.NOT_COMPLETE:
                    // Runs only when there is no Google download URL and the duration is positive.
                    // The duration is passed on unchanged, unlike the extra-task branch, which
                    // multiplies by 1000.
                    if (TextUtil.isEmpty(detailObject.getGoogleAdDownloadUrl()) && detailObject.getTaskDuration() > 0) {
                        DownloadRecord record = createRecord(detailObject.getAdId(), detailObject.getAdKey());
                        if (record == null) {
                            return;
                        }
                        // The record is saved before scheduling. If createRecord returns null,
                        // nothing is saved or scheduled.
                        InstallRecordStore.saveRecord(appContext, packageName, record);
                        
                        // A stored WaitTask for the package is reused as it is, so its duration
                        // and text are not refreshed from detailObject.
                        WaitTask waitTask = WaitTaskStore.getInstance(appContext).find(packageName);
                        if (waitTask == null) {
                            waitTask = new WaitTask();
                            waitTask.setPackageName(packageName);
                            waitTask.setAppName(detailObject.getAppName());
                            waitTask.setDuration(detailObject.getTaskDuration());
                            // Type 0 marks a wait for the main task; the extra-task branch uses 1.
                            waitTask.setType(0);
                            waitTask.setText(detailObject.getTaskText());
                        }
                        WaitTaskScheduler.schedule(appContext, waitTask);
                    }
                    break;

                case AdTaskStatus.HAS_EXTRA_TASK:
                    AppExtraTaskObjectList extraTaskList = detailObject.getExtraTaskList();
                    // Only the first extra task that passes every test is used. It must be
                    // non-null, have effMode 3, a positive taskType, be IN_PROGRESS, and have no
                    // install record for the package yet. Because the record is saved right away,
                    // a later call finds hasRecord true and schedules nothing.
                    for (int i = 0; i < extraTaskList.size(); i++) {
                        AppExtraTaskObject extraObj = extraTaskList.get(i);
                        if (extraObj != null
                                && extraObj.getEffMode() == 3
                                && extraObj.getTaskType() > 0
                                && extraObj.getStatus() == AdExtraTaskStatus.IN_PROGRESS
                                && !InstallRecordStore.hasRecord(appContext, detailObject.getPackageName())) {
                            
                            DownloadRecord record = createRecord(detailObject.getAdId(), detailObject.getAdKey());
                            if (record == null) {
                                return;
                            }
                            InstallRecordStore.saveRecord(appContext, packageName, record);
                            
                            WaitTask waitTask = WaitTaskStore.getInstance(appContext).find(packageName);
                            if (waitTask == null) {
                                waitTask = new WaitTask();
                                waitTask.setPackageName(packageName);
                                waitTask.setAppName(detailObject.getAppName());
                                // taskType is scaled by 1000, so a taskType of 30 gives a duration
                                // of 30000.
                                waitTask.setDuration(extraObj.getTaskType() * 1000);
                                waitTask.setType(1);
                                waitTask.setText(extraObj.getAdText());
                            }
                            WaitTaskScheduler.schedule(appContext, waitTask);
                            // This break only leaves the for loop; the break after the loop leaves
                            // the switch.
                            break;
                        }
                    }
                    break;
            }
        } catch (Exception ex) {
            Logger.logThrowable(ex);
        }
    }
    
    /**
     * 下载广告的流程
     */
    private void downloadAd(AppDetailObject detailObject, AdDownloadLimitListener listener) {
        // Used when the app is not installed. It checks the install limit, requires a URL and a
        // hash, then builds an AdTask and passes it to DownloadCenter.
        try {
            // 需要控制安装累积限额
            if(AdTaskStatus.NOT_COMPLETE == detailObject.getAdTaskStatus()) {
                LimitModel limitModel = DiyOfferWallManager.getInstance(appContext).getLimitInfo();
                if(limitModel != null && limitModel.getInstallLimit() - limitModel.getInstallTimes() <= 0) {// 控制安装累积限额
                    UiThreadHandler.getInstance().post(new LimitReachedNotifier(this, listener));
                    return;
                }
            }
            
            // A missing URL or hash only logs and returns; neither the listener nor the dispatcher
            // is told.
            if(TextUtil.isEmpty(detailObject.getApkDownloadUrl())) {
                Logger.log(AdStrings.apkUrlMissing(), detailObject.getAdId(), detailObject.getAppName());
                return;
            }
            
            if(TextUtil.isEmpty(detailObject.getApkHash())) {
                Logger.log(AdStrings.apkHashMissing(), detailObject.getAdId(), detailObject.getAppName());
                return;
            }
            
            // The same value 3 is used as the record type in createRecord, and it is the only task
            // type DownloadResultHandler acts on.
            AdTask task = new AdTask(String.valueOf(detailObject.getAdId()), 3);

            LocalApp localApp = new LocalApp();
            localApp.setAppName(detailObject.getAppName());
            localApp.setPackageName(detailObject.getPackageName());
            task.setLocalApp(localApp);
            
            ServerApp serverApp = new ServerApp();
            serverApp.setVersionCode(detailObject.getVersionCode());
            serverApp.setUrl(detailObject.getUrl());
            serverApp.setApkHash(detailObject.getApkHash());
            task.setServerApp(serverApp);

            IncentiveOptions incentiveOptions = new IncentiveOptions();
            // The int flags become booleans, and any non-zero value counts as true.
            incentiveOptions.setAutoOpen(detailObject.getAutoOpen() != 0);
            incentiveOptions.setAutoInstall(detailObject.getAutoInstall() != 0);
            task.setIncentiveOptions(incentiveOptions);
            
            // A null record is only logged; the download still starts with that null record
            // attached.
            DownloadRecord record = createRecord(detailObject.getAdId(), detailObject.getAdKey());
            if(record == null) {
                Logger.log(AdStrings.recordCreateFailed());
            }
            
            // 下载task
            DownloadTask clientTask = new DownloadTask();
            clientTask.setAdTask(task);
            clientTask.setRecord(record);
            clientTask.setExtra(detailObject.getDownloadExtra());
            clientTask.setNotifyEnabled(true);
            clientTask.setReportEnabled(true);
            
            // Uses the same selection as handleAdTask: the first matching extra task, with its
            // duration scaled by 1000. Only the extra-task branch marks the download as a wait
            // task.
            if (AdTaskStatus.NOT_COMPLETE == detailObject.getAdTaskStatus()) {
                clientTask.setTaskText(detailObject.getTaskText());
                clientTask.setTaskDuration(detailObject.getTaskDuration());
            } else if (AdTaskStatus.HAS_EXTRA_TASK == detailObject.getAdTaskStatus()) {
                AppExtraTaskObjectList extraTaskList = detailObject.getExtraTaskList();
                for (int i = 0; i < extraTaskList.size(); i++) {
                    AppExtraTaskObject extraObj = extraTaskList.get(i);
                    if (extraObj != null && extraObj.getEffMode() == 3
                            && extraObj.getTaskType() > 0
                            && extraObj.getStatus() == AdExtraTaskStatus.IN_PROGRESS
                            && !InstallRecordStore.hasRecord(appContext, detailObject.getPackageName())) {
                        clientTask.setTaskText(extraObj.getAdText());
                        clientTask.setTaskDuration(extraObj.getTaskType() * 1000);
                        clientTask.setWaitTask(true);
                        break;
                    }
                }
            }
            
            // The dispatcher is added as a listener before start, so this download's events reach
            // it.
            DownloadCenter.getInstance(appContext).addListener((DownloadListener) DownloadEventDispatcher.getInstance());
            DownloadCenter.getInstance(appContext).start(clientTask, null);
        } catch (Throwable t) {
            try {
                DownloadEventDispatcher.getInstance().notifyDownloadFailed(detailObject.getAdId());
            } catch (Throwable ex) { }
        }
    }
    
    /**
     * 构造下载记录
     */
    private DownloadRecord createRecord(int adId, String adKey) {
        // Fills in the app id, the SDK version and build, type 3, and JSON holding the ad id, the
        // ad key and the fixed number 512. Any throwable makes the method return null.
        try {
            DownloadRecord record = new DownloadRecord();
            record.setAppId(ApiConfig.getAppId());
            record.setSdkVersion(SdkInfo.getVersion());
            record.setSdkBuild(SdkInfo.getBuild());
            record.setType(3);
            JSONObject obj = new JSONObject();

            JsonUtil.putInt(obj, (("wa").trim() + ("d").trim() + ("id")), adId);
            JsonUtil.putString(obj, (("a").trim() + ("dk")), adKey);
            JsonUtil.putInt(obj, (("en").trim() + ("tc")), 512);

            record.setJsonData(obj.toString());
            return record;
        } catch (Throwable t) { }
        return null;
    }

    /**
     * These static bridges let AdFormDispatcher reach the private methods.
     */
    static void runAdTask(AdDownloadManager manager, AppDetailObject detailObject) {
        manager.handleAdTask(detailObject);
    }

    static void runDownload(AdDownloadManager manager, AppDetailObject detailObject, AdDownloadLimitListener listener) {
        manager.downloadAd(detailObject, listener);
    }
}
