/*
 * Carries one offer-wall ad: ids, app identity, points and their unit, links, task texts and an
 * extra task list. It has package-private setters and mostly public getters. Two values are not
 * stored here but looked up by adId on every call: the task status from KeyedValueCache and the
 * download status from DownloadEventDispatcher. buildInfo turns the fields and those two lookups
 * into labelled text, which both toString and AppDetailObject.toString use. Apart from the <br>
 * replacement in setTaskSteps, the setters store their arguments unchanged.
 */
package aga.fdf.grd.os.df;

import aga.fdf.grd.libs.adsbase.js.model.AdModel;
import aga.fdf.grd.os.df.common.AdStrings;

import java.io.Serializable;

/**
 * DiyOfferWallManager 加载广告信息之后的返回参数对象。
 */
public class AppSummaryObject implements Serializable {

    /**
     * 广告数据信息ID
     */
    protected int adId;
    /**
     * 广告类型
     */
    protected int adType;
    /**
     * 应用的Package名字
     */
    protected String packageName;
    /**
     * 应用的版本号
     */
    protected int versionCode;
    /**
     * summary文字
     */
    protected String summaryText;
    /**
     * 应用的名字
     */
    protected String appName;
    /**
     * 应用Logo Url
     */
    protected String iconUrl;
    protected String adSlogan;
    /**
     * 应用的大小
     */
    protected String appSize;
    /**
     * 应用的积分数值
     */
    protected int points;


    /**
     * 广告的链接
     */
    protected String url;
    /**
     * 其他积分信息
     */
    protected String extraDescription;
    /**
     * 任务完成的步骤描述
     */
    protected String taskSteps;

    protected String appIntro;

    protected String appFeatures;

    /**
     * 下载次数
     */
    protected int downloadCount;

    /**
     * Shared by reference with any AppDetailObject copied from this object.
     */
    protected AppExtraTaskObjectList extraTaskList;
    
    /**
     * 广告请求的类型
     */
    protected int actionType;
    /**
     * Also read through getAutoOpen.
     */
    protected int openType;

    /**
     * 该广告的其他积分额
     */
    protected int extraPoints;
    /**
     * Also read through getAutoInstall.
     */
    protected int downloadType;

    protected String pointsUnit;
    protected int rewardPoints;
    /**
     * adForm decides which deprecated URL getter returns url: 0 for getApkDownloadUrl and 1 for
     * getGoogleAdDownloadUrl. buildInfo labels 0, 1 and 2 separately and groups every other value
     * as other.
     */
    protected int adForm;
    protected int rewardsCount;
    protected int stepCount;

    /**
     * 广告的key，服务器的任务状态按它下发
     */
    protected String adKey;
    /**
     * 体验任务的提示文字
     */
    protected String taskText;
    /**
     * 体验任务需要的时长（毫秒）
     */
    protected int taskDuration;
    /**
     * apk文件的MD5
     */
    protected String apkHash;


    /**
     * @param adId
     */
    void setAdId(int adId) {
        this.adId = adId;
    }

    public int getAdId() {
        return adId;
    }

    /**
     * @param adType
     */
    void setAdType(int adType) {
        this.adType = adType;
    }

    /**
     * Package-private, so only code in this package reads adType, and buildInfo does not print it.
     */
    int getAdType() {
        return adType;
    }

    /**
     * @param packageName
     */
    void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * @param versionCode
     */
    void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getVersionCode() {
        return versionCode;
    }

    /**
     * @param content
     */
    void setSummaryText(String content) {
        this.summaryText = content;
    }

    /**
     * 广告内容
     */
    String getSummaryText() {
        return summaryText;
    }

    /**
     * @param appName
     */
    void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * @return app的名字
     */
    public String getAppName() {
        return appName;
    }

    /**
     * @param iconUrl
     */
    void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * app的图标Uri地址
     */
    public String getIconUrl() {
        return iconUrl;
    }

    void setAdSlogan(String adSlogan) {
        this.adSlogan = adSlogan;
    }

    public String getAdSlogan() {
        return adSlogan;
    }

    /**
     * @return app的大小
     */
    public String getAppSize() {
        return appSize;
    }

    void setAppSize(String appSize) {
        this.appSize = appSize;
    }

    /**
     * 积分数值，需要配合{@link #getPointsUnit()}一起使用
     *
     * @return
     */
    public int getPoints() {
        return points;
    }

    void setPoints(int points) {
        this.points = points;
    }
    

    /**
     * 广告形式为0时返回url，否则返回null
     */
    @Deprecated
    public String getApkDownloadUrl() {
        // Returns the same url field as getUrl, filtered by adForm. With adForm 1, this returns
        // null and getGoogleAdDownloadUrl returns the URL.
        if (this.adForm == 0)
            return url;
        else
            return null;
    }

    /**
     * 广告形式为1时返回url，否则返回null
     */
    @Deprecated
    public String getGoogleAdDownloadUrl() {
        if (this.adForm == 1)
            return url;
        else
            return null;
    }

    String getExtraDescription() {
        return extraDescription;
    }

    /**
     * @param extraDescription
     */
    void setExtraDescription(String extraDescription) {
        this.extraDescription = extraDescription;
    }

    /**
     * @return 任务步骤，其中的&lt;br&gt;已替换为换行
     */
    public String getTaskSteps() {
        return taskSteps;
    }

    void setTaskSteps(String taskSteps) {
        // For example, "Install<br>Open" becomes "Install\nOpen". A null argument throws
        // NullPointerException, and so does the AppDetailObject copy constructor for a summary
        // whose taskSteps is null.
        this.taskSteps = taskSteps.replace("<br>", "\n");
    }

    /**
     * @return App简介
     */
    String getAppIntro() {
        return appIntro;
    }

    void setAppIntro(String appIntro) {
        this.appIntro = appIntro;
    }

    String getAppFeatures() {
        return appFeatures;
    }

    void setAppFeatures(String appFeatures) {
        this.appFeatures = appFeatures;
    }

    int getDownloadCount() {
        return downloadCount;
    }

    void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    /**
     * 附加任务TaskList
     *
     * @return
     */
    public AppExtraTaskObjectList getExtraTaskList() {
        // May return null when no list was set; a set list with no entries reports isEmpty
        // instead.
        return extraTaskList;
    }

    void setExtraTaskList(AppExtraTaskObjectList extraTaskList) {
        this.extraTaskList = extraTaskList;
    }

    /**
     * 由这里可以知道广告请求的类型
     * 
     * @return 对于广告请求的类型
     */
    @Deprecated
    public int getActionType() {
        return actionType;
    }

    /**
     * @param actionType
     */
    @Deprecated
    void setActionType(int actionType) {
        this.actionType = actionType;
    }

    /**
     * @return the openType
     */
    int getOpenType() {
        return openType;
    }

    void setOpenType(int openType) {
        this.openType = openType;
    }

    /**
     * @return the extraPoints
     */
    int getExtraPoints() {
        return extraPoints;
    }

    void setExtraPoints(int extraPoints) {
        this.extraPoints = extraPoints;
    }

    /**
     * @return the downloadType
     */
    int getDownloadType() {
        return downloadType;
    }

    void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    /**
     * 获取该广告的任务状态
     *
     * @return 返回广告任务状态
     * @see AdTaskStatus
     */
    public int getAdTaskStatus() {
        // All four lookups are keyed by this ad's id. The task counts as done only when both the
        // int and count entries equal 1; then a state or time entry of 1 marks an extra task.
        // Example: int 1, count 1, state 0, time 1 gives HAS_EXTRA_TASK; int 1 with count 0 gives
        // NOT_COMPLETE whatever the others hold.
        final int intValue = KeyedValueCache.getInstance().getIntByKey(adId);
        int count = KeyedValueCache.getInstance().getCountByKey(adId);
        int state = KeyedValueCache.getInstance().getStateByKey(adId);
        int time = KeyedValueCache.getInstance().getTimeByKey(adId);
        if (intValue == 1 && count == 1) {
            if (state == 1 || time == 1)
                return AdTaskStatus.HAS_EXTRA_TASK;
            else
                return AdTaskStatus.ALREADY_COMPLETE;
        } else
            return AdTaskStatus.NOT_COMPLETE;
    }

    /**
     * 获取该广告的下载信息。
     *
     * @return 返回该广告的状态
     * @see AdDownloadStatus
     */
    public int getAdDownloadStatus() {
        // An ad never recorded reads as NOT_DOWNLOAD. A returned value outside AdDownloadStatus prints as
        // empty text in buildInfo.
        return DownloadEventDispatcher.getInstance().getState(adId, AdDownloadStatus.NOT_DOWNLOAD);
    }

    /**
     * 获取积分单位
     *
     * @return
     */
    public String getPointsUnit() {
        return pointsUnit;
    }

    /**
     * 积分单位，需要配合{@link #getPoints()}一起使用
     */
    void setPointsUnit(String pointsUnit) {
        this.pointsUnit = pointsUnit;
    }

    int getRewardPoints() {
        return rewardPoints;
    }

    void setRewardPoints(int rewardPoints) {
        this.rewardPoints = rewardPoints;
    }

    /**
     * 广告形式
     * @return
     */
    public int getAdForm() {
        return adForm;
    }

    /**
     * 广告形式
     */
    void setAdForm(int adForm) {
        this.adForm = adForm;
    }

    /**
     * 广告的链接
     *
     * @return
     */
    public String getUrl() {
        return url;
    }

    void setUrl(String url) {
        this.url = url;
    }

    public int getRewardsCount() {
        return rewardsCount;
    }

    void setRewardsCount(int rewardsCount) {
        this.rewardsCount = rewardsCount;
    }

    /**
     * 广告步数
     */
    int getStepCount() {
        return stepCount;
    }

    /**
     * 广告步数
     */
    void setStepCount(int stepCount) {
        this.stepCount = stepCount;
    }

    String getAdKey() {
        return adKey;
    }

    void setAdKey(String adKey) {
        this.adKey = adKey;
    }

    String getTaskText() {
        return taskText;
    }

    void setTaskText(String taskText) {
        this.taskText = taskText;
    }

    /**
     * @return 体验时长，毫秒
     */
    int getTaskDuration() {
        return taskDuration;
    }

    void setTaskDuration(int taskDuration) {
        this.taskDuration = taskDuration;
    }

    /**
     * Stores into apkHash, which getApkHash reads back; the AppDetailObject copy constructor
     * relies on this pair.
     */
    void setMd5(String md5) {
        this.apkHash = md5;
    }

    String getApkHash() {
        return apkHash;
    }

    /**
     * 安装后是否自动打开，即openType
     */
    int getAutoOpen() {
        return openType;
    }

    /**
     * 下载后是否自动安装，即downloadType
     */
    int getAutoInstall() {
        return downloadType;
    }

    /**
     * 下载任务携带的广告信息，其应用ID即广告ID
     */
    AdModel getDownloadExtra() {
        // Builds a fresh AdModel on each call from the decimal text of adId, e.g. adId 1024 gives
        // "1024".
        return new AdModel(String.valueOf(adId));
    }

    /**
     * @hide
     */
    protected synchronized StringBuilder buildInfo(String head) {
        // The builder is created outside the try, so whatever was appended before a failure is
        // still returned; output can therefore stop partway, after the last line that succeeded.
        StringBuilder sb = new StringBuilder();
        try {
            String taskStatusText = "";
            // The status lookups all run before anything is appended; an unknown task status
            // leaves its text empty.
            switch (this.getAdTaskStatus()) {
                case AdTaskStatus.NOT_COMPLETE:
                    taskStatusText = AdStrings.taskNotComplete();
                    break;
                case AdTaskStatus.ALREADY_COMPLETE:
                    taskStatusText = AdStrings.taskAlreadyComplete();
                    break;
                case AdTaskStatus.HAS_EXTRA_TASK:
                    taskStatusText = AdStrings.taskHasExtraTask();
                    break;
            }

            String actionTypeText = "";
            // Only actionType 3 and 5 get text; any other value prints an empty label.
            switch (actionType) {
                case 3:
                    actionTypeText = AdStrings.downloadDynamicText();
                    break;
                case 5:
                    actionTypeText = AdStrings.downloadZipText();
                    break;
            }

            String adFormText = "";
            switch (adForm) {
                case 0:
                    adFormText = AdStrings.adFormClassic();
                    break;
                case 1:
                    adFormText = AdStrings.adFormGoogle();
                    break;
                case 2:
                    adFormText = AdStrings.adFormClick();
                    break;
                default:
                    adFormText = AdStrings.adFormOther();
                    break;
            }

            String downloadStatusText = "";
            // The download status is read from the dispatcher at print time, so two prints of the
            // same object can differ.
            switch (this.getAdDownloadStatus()) {
                case AdDownloadStatus.NOT_DOWNLOAD:
                    downloadStatusText = AdStrings.notDownloaded();
                    break;
                case AdDownloadStatus.ALERADY_DOWNLOAD:
                    downloadStatusText = AdStrings.alreadyDownloaded();
                    break;
                case AdDownloadStatus.DOWNLOADING:
                    downloadStatusText = AdStrings.downloading();
                    break;
            }

            // head is appended first, which lets a subclass pick the opening line and then add its
            // own lines to the returned builder.
            sb.append(head);
            sb.append(AdStrings.adIdLabel()).append(adId);
            sb.append(AdStrings.appNameLabel()).append(appName);
            sb.append(AdStrings.packageNameLabel()).append(packageName);
            sb.append(AdStrings.versionCodeLabel()).append(versionCode);
            sb.append(AdStrings.iconUrlLabel()).append(iconUrl);
            sb.append(AdStrings.adSloganLabel()).append(adSlogan);
            sb.append(AdStrings.appSizeLabel()).append(appSize);
            sb.append(AdStrings.pointsLabel()).append(points);
            sb.append(AdStrings.pointsUnitLabel()).append(pointsUnit);
            sb.append(AdStrings.actionTypeLabel()).append(actionTypeText);
            sb.append(AdStrings.taskStatusLabel()).append(taskStatusText);
            sb.append(AdStrings.downloadStatusLabel()).append(downloadStatusText);
            sb.append(AdStrings.taskStepsLabel()).append(taskSteps);
            // getUrl is called rather than reading the url field, so an override of getUrl changes
            // what is printed.
            sb.append(AdStrings.urlLabel()).append(getUrl());
            sb.append(AdStrings.adFormLabel()).append(adFormText);
            sb.append(AdStrings.rewardsCountLabel()).append(rewardsCount);
            // A null extra task list prints as the text "null"; an empty one prints the same text
            // through AppExtraTaskObjectList.toString.
            sb.append(AdStrings.extraTaskListLabel()).append(extraTaskList == null ? "null" : extraTaskList.toString());
        } catch (Throwable tt) {
        }
        return sb;
    }

    @Override
    public synchronized String toString() {
        try {
            // buildInfo catches its own errors, so this catch only covers the header lookup and
            // the final conversion to String.
            return buildInfo(AdStrings.appSummaryHeader()).toString();
        } catch (Throwable t) {
        }
        return super.toString();
    }

}
