/*
 * Supplies every log and user-facing text as a fixed Chinese string from a static method. Labels
 * begin with a newline and end with a colon, so a description is built by plain concatenation.
 * Texts containing %s or %d are String.format patterns, and callers must pass arguments in the
 * order shown. Several texts are matched word for word by DownloadTest, so rewording them breaks
 * those tests.
 */
package aga.fdf.grd.os.df.common;

/**
 * The SDK's texts: labels of the objects' descriptions, log messages and what it shows the user.
 */
public final class AdStrings {

    private AdStrings() {
    }

    // 描述的标题
    public static String appSummaryHeader() { return "\n=== 广告摘要 ==="; }
    /**
     * Headers also begin with a newline, so each block of a description starts on its own line.
     */
    public static String appDetailHeader() { return "\n=== 广告详情 ==="; }
    public static String shareAdTitle() { return "\n=== 分享广告 ==="; }

    // 字段标签
    public static String adIdLabel() { return "\n广告ID: "; }
    /**
     * Each label ends in a colon and space so the value follows directly. Example: adIdLabel() +
     * 101 adds a new line reading 广告ID: 101.
     */
    public static String appNameLabel() { return "\n应用名称: "; }
    public static String packageNameLabel() { return "\n包名: "; }
    public static String versionCodeLabel() { return "\n版本号: "; }
    public static String versionNameLabel() { return "\n版本名称: "; }
    public static String iconUrlLabel() { return "\n图标地址: "; }
    public static String adSloganLabel() { return "\n广告语: "; }
    public static String appSizeLabel() { return "\n应用大小: "; }
    public static String pointsLabel() { return "\n积分: "; }
    public static String pointsUnitLabel() { return "\n积分单位: "; }
    public static String actionTypeLabel() { return "\n请求类型: "; }
    public static String taskStatusLabel() { return "\n任务状态: "; }
    public static String downloadStatusLabel() { return "\n下载状态: "; }
    public static String taskStepsLabel() { return "\n任务步骤: "; }
    public static String urlLabel() { return "\n链接: "; }
    public static String adFormLabel() { return "\n广告形式: "; }
    public static String rewardsCountLabel() { return "\n奖励次数: "; }
    public static String extraTaskListLabel() { return "\n附加任务: "; }
    public static String screenShotUrlsLabel() { return "\n截图地址: "; }
    public static String descriptionLabel() { return "\n详细介绍: "; }
    public static String appCategoryLabel() { return "\n类目: "; }
    public static String authorLabel() { return "\n作者: "; }
    public static String adTextLabel() { return "\n附加任务描述: "; }
    public static String extraTaskPointsLabel() { return "\n附加任务积分: "; }
    public static String extraTaskStatusLabel() { return "\n附加任务状态: "; }
    public static String startTimeStampLabel() { return "\n开始时间: "; }
    public static String endTimeStampLabel() { return "\n结束时间: "; }
    public static String adNameLabel() { return "\n名称: "; }
    public static String shareContentTypeLabel() { return "\n分享内容类型: "; }
    public static String showContentLabel() { return "\n展示内容: "; }
    public static String totalIncomeLabel() { return "\n累计奖励积分: "; }
    public static String balanceShowCountLabel() { return "\n剩余展示次数: "; }
    public static String sharedBeforeLabel() { return "\n是否分享过: "; }

    // 字段的取值
    public static String taskNotComplete() { return "未完成"; }
    /**
     * taskAlreadyComplete and extraTaskComplete return the same text, so output cannot tell the
     * two states apart.
     */
    public static String taskAlreadyComplete() { return "已完成"; }
    public static String taskHasExtraTask() { return "有附加任务"; }
    public static String downloadDynamicText() { return "下载动态"; }
    public static String downloadZipText() { return "下载压缩包"; }
    public static String adFormClassic() { return "经典下载"; }
    public static String adFormGoogle() { return "谷歌下载"; }
    public static String adFormClick() { return "点击链接"; }
    public static String adFormOther() { return "其他"; }
    public static String notDownloaded() { return "未下载"; }
    public static String alreadyDownloaded() { return "已下载"; }
    public static String downloading() { return "下载中"; }
    public static String extraTaskNotStarted() { return "未开始"; }
    public static String extraTaskInProgress() { return "进行中"; }
    public static String extraTaskComplete() { return "已完成"; }
    public static String extraTaskOutOfDate() { return "已过期"; }

    // 请求名称
    public static String offerListRequestName() { return "积分墙列表"; }
    /**
     * Request names label HTTP requests through RequestOptions and also travel with a
     * NetworkException. limitRequestName is the one LimitLoader uses.
     */
    public static String appDetailRequestName() { return "广告详情"; }
    public static String shareListRequestName() { return "分享列表"; }
    public static String limitRequestName() { return "安装限额"; }

    // 日志
    public static String adInfoMissing() { return "广告信息为空"; }
    /**
     * Takes %d then %s: the ad id, then its name. DownloadTest expects exactly 广告103(悦读)缺少安装包校验码
     * from the hash pattern below.
     */
    public static String apkUrlMissing() { return "广告%d(%s)缺少下载地址"; }
    public static String apkHashMissing() { return "广告%d(%s)缺少安装包校验码"; }
    public static String recordCreateFailed() { return "创建下载记录失败"; }
    public static String dispatchFailed() { return "处理广告形式失败"; }
    /**
     * One %s, filled with the failure text.
     */
    public static String appDetailNetworkError() { return "请求广告详情失败: %s"; }
    public static String appDetailParseError() { return "广告详情解析失败"; }
    public static String appDetailRequestError() { return "加载广告详情出错"; }
    public static String appSummaryRequestError() { return "加载广告列表出错"; }
    public static String shareAdListRequestError() { return "加载分享列表出错"; }
    public static String listNetworkError() { return "请求列表失败: %s"; }
    /**
     * One %d for the server's code; OfferWallRequest passes the code it read from "c".
     */
    public static String listErrorCode() { return "服务器返回错误码: %d"; }
    public static String summaryListenerMissing() { return "广告列表回调为空，不发起请求"; }
    public static String detailListenerMissing() { return "广告详情回调为空，不发起请求"; }
    public static String shareListenerMissing() { return "分享列表回调为空，不发起请求"; }
    public static String wxRegisterFailed() { return "注册到微信失败"; }
    public static String wxCallbackRegisterFailed() { return "注册微信回调失败"; }
    /**
     * One %s, which follows the text directly with no separator.
     */
    public static String wxShareNotTaken() { return "微信未接受分享%s"; }
    public static String reportRequestName() { return "上报记录"; }
    /**
     * One %d for the code the report endpoint refused with.
     */
    public static String reportRefused() { return "服务器拒绝上报，错误码: %d"; }
    /**
     * Two %s, one for each meta-data name.
     */
    public static String metaDataMissing() { return "缺少meta-data: %s 或 %s"; }
    public static String activityMissing() { return "缺少Activity: %s"; }
    public static String permissionMissing() { return "缺少权限: %s"; }
    /**
     * Takes %s, %d, %s in that order: the request name, the HTTP status, then one more text.
     */
    public static String httpStatusError() { return "%s: 服务器返回HTTP %d, %s"; }
    public static String httpRequestFailed() { return "%s: 请求失败 %s, %s"; }
    public static String intentUriFailed() { return "无法打开%s: %s"; }
    /**
     * DownloadTest matches a log built from this pattern with code 2 and the downloadHashMismatch
     * text, so both must keep their exact wording.
     */
    public static String downloadFailed() { return "下载失败(%d): %s"; }
    public static String downloadUrlMissing() { return "缺少下载地址"; }
    public static String downloadHashMismatch() { return "安装包校验码不是%s"; }
    public static String downloadHttpError() { return "服务器返回HTTP %d, %s"; }
    public static String downloadIoError() { return "下载出错 %s, %s"; }
    public static String downloadWriteFailed() { return "无法写入文件: %s"; }

    // 给用户看的提示
    public static String limitReachedText() { return "今日安装次数已达上限，请明天再来"; }
    /**
     * These texts appear as toasts or notification content. DownloadTest matches limitReachedText
     * and downloadNotifyText word for word.
     */
    public static String shareOpenToast() { return "正在打开微信分享"; }
    public static String downloadNotifyText() { return "下载完成，点击打开"; }
    public static String notificationChannelName() { return "下载通知"; }
}
