/*
 * Extends the summary record of an ad with detail fields: version name, screenshot URLs,
 * description, category, author and an extra info string. The package-private constructor copies a
 * summary's fields through their setters, which lets openOrDownloadApp turn any list entry into a
 * detail object; the detail setters are package-private as well. toString reuses the superclass's
 * buildInfo and appends the detail lines after it.
 */
package aga.fdf.grd.os.df;

import aga.fdf.grd.os.df.common.AdStrings;

/**
 * 广告详细信息，属于AppSummaryObject
 */
public class AppDetailObject extends AppSummaryObject {
    /**
     * apk版本号
     */
    private String versionName;
    /**
     * 不包含缩略图
     * 
     * @see AppSummaryObject#getIconUrl()
     * @see #getUrl()
     */
    private String[] screenShotUrls;
    /**
     * app 详细介绍
     */
    private String description;
    /**
     * app类目
     */
    private String appCategory;
    /**
     * 作者信息
     */
    private String author;
    
    /**
     * @hide
     */
    private String extraInfo;

    /**
     * 从AppSummaryObject复制所有字段
     * 
     * @param so
     */
    AppDetailObject(AppSummaryObject so) {
        // Fields pass through the setters rather than being assigned directly, so taskSteps runs
        // through setTaskSteps again. The extra task list is shared by reference with the source
        // object, not copied.
        this.setActionType(so.getActionType());
        this.setAdId(so.getAdId());
        this.setSummaryText(so.getSummaryText());
        this.setRewardPoints(so.getRewardPoints());
        this.setAdSlogan(so.getAdSlogan());
        this.setExtraPoints(so.getExtraPoints());
        this.setDownloadCount(so.getDownloadCount());
        this.setExtraTaskList(so.getExtraTaskList());
        this.setDownloadType(so.getDownloadType());
        this.setOpenType(so.getOpenType());
        this.setAdType(so.getAdType());
        this.setPoints(so.getPoints());
        this.setPointsUnit(so.getPointsUnit());
        this.setTaskSteps(so.getTaskSteps());
        this.setAppIntro(so.getAppIntro());
        this.setAppFeatures(so.getAppFeatures());
        this.setVersionCode(so.getVersionCode());
        this.setExtraDescription(so.getExtraDescription());
        this.setAppName(so.getAppName());
        this.setPackageName(so.getPackageName());
        this.setAdForm(so.getAdForm());
        this.setUrl(so.getUrl());
        this.setRewardsCount(so.getRewardsCount());
        this.setStepCount(so.getStepCount());
        this.setAdKey(so.getAdKey());
        this.setTaskText(so.getTaskText());
        this.setTaskDuration(so.getTaskDuration());
        // The source's apkHash reaches this object's apkHash through setMd5.
        this.setMd5(so.getApkHash());
    }

    public String getVersionName() {
        return versionName;
    }

    void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * app的截图url，不包含缩略图，缩略图{@link AppSummaryObject#getIconUrl()}
     */
    public String[] getScreenShotUrls() {
        return screenShotUrls;
    }

    void setScreenShotUrls(String[] screenShotUrls) {
        this.screenShotUrls = screenShotUrls;
    }

    public String getDescription() {
        return description;
    }

    void setDescription(String description) {
        // Turns each HTML line break into a newline, e.g. "Intro<br>More" becomes "Intro\nMore"; a
        // null argument throws NullPointerException.
        this.description = description.replace("<br>", "\n");
    }

    public String getAppCategory() {
        return appCategory;
    }

    void setAppCategory(String appCategory) {
        this.appCategory = appCategory;
    }

    public String getAuthor() {
        return author;
    }

    void setAuthor(String author) {
        this.author = author;
    }

    /**
     * @hide
     */
    void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
    

    @Override
    public synchronized String toString() {
        // Any Throwable while building falls back to Object.toString, so a half-filled object
        // still prints something.
        try {
            final StringBuilder screenShots = new StringBuilder(512);
            // A null screenshot array leaves the screenshot section empty; otherwise each URL goes
            // on its own indented line.
            if (screenShotUrls != null) {
                for (String url : screenShotUrls) {
                    screenShots.append("\n      ").append(url);
                }
            }
            
            // buildInfo supplies the header and all summary lines, so only the detail-specific
            // lines are appended here.
            final StringBuilder sb = buildInfo(AdStrings.appDetailHeader());
            sb.append(AdStrings.versionNameLabel()).append(this.versionName);
            sb.append(AdStrings.screenShotUrlsLabel()).append(screenShots.toString());
            sb.append(AdStrings.descriptionLabel()).append(this.description);
            sb.append(AdStrings.appCategoryLabel()).append(this.appCategory);
            sb.append(AdStrings.authorLabel()).append(this.author);
            return sb.toString();
        } catch (Throwable t) {
        }
        return super.toString();
    }


}
