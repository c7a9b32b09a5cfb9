/*
 * Holds one share-ad offer as a serializable bean, with package-private setters for filling it in
 * and public getters for reading it. isValid decides whether the offer can be used, checking the
 * generated key, the content and task types, the name, points, slogan, icon and HTML content in
 * order. toString renders the main fields with labels from AdStrings.
 */
package aga.fdf.grd.os.df;

import aga.fdf.grd.libs.core.util.TextUtil;
import aga.fdf.grd.os.df.common.AdStrings;

import java.io.Serializable;

public class ShareAdObject implements Serializable {

    public static final int REQUEST_ALL = 1;

    protected int shareContentType = -1;//分享内容类型 0 网页；1 图片
    protected int taskType;//=0无效

    protected int adId;//序号
    protected String adName;//名称
    protected float points;//奖励积分
    protected String pointsUnit;//积分单位

    protected String iconUrl;//图标
    protected String adSlogan;//广告标语
    protected int shareCount;//已分享次数
    protected String showContent;

    protected String htmlContent;//HTML代码，字节<=10240
    protected String downloadUrl;
    protected String linkUrl;

    protected int sharedBefore = -1;//是否分享过 0未完成；1完成
    protected int balanceShowCount;//剩余展示次数
    protected float totalIncome;//累计奖励积分
    protected int sortOrder;

    /**
     * Set only in the constructor, and isValid requires it to start with "y_".
     */
    private String uniqueKey;

    /**
     * Builds "y_3_" followed by the creation time in milliseconds, for example "y_3_123" at 123
     * ms. Two objects created in the same millisecond get equal keys.
     */
    public ShareAdObject() {
        // the "y_" prefix is checked in isValid()
        StringBuilder builder = new StringBuilder(24);
        builder.append("y_");
        builder.append(3).append("_");
        builder.append(System.currentTimeMillis());
        uniqueKey = builder.toString();
    }

    String getUniqueKey() {
        return uniqueKey;
    }

    public String getPointsUnit() {
        return pointsUnit;
    }

    void setPointsUnit(String pointsUnit) {
        this.pointsUnit = pointsUnit;
    }

    public int getAdId() {
        return adId;
    }

    void setAdId(int adId) {
        this.adId = adId;
    }

    void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getAdName() {
        return adName;
    }

    void setAdName(String adName) {
        this.adName = adName;
    }

    public float getPoints() {
        return points;
    }

    void setPoints(float points) {
        this.points = points;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getAdSlogan() {
        return adSlogan;
    }

    void setAdSlogan(String adSlogan) {
        this.adSlogan = adSlogan;
    }

    public String getShowContent() {
        return showContent;
    }

    public void setShowContent(String showContent) {
        this.showContent = showContent;
    }

    String getHtmlContent() {
        return htmlContent;
    }

    void setHtmlContent(String htmlContent) {
        this.htmlContent = htmlContent;
    }

    String getDownloadUrl() {
        return downloadUrl;
    }

    void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public int getShareContentType() {
        return shareContentType;
    }

    void setShareContentType(int shareContentType) {
        this.shareContentType = shareContentType;
    }

    int getTaskType() {
        return taskType;
    }

    void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    /**
     * Only 1 counts as shared, so both 0 and the initial -1 read as false.
     */
    public boolean hasAdSharedBefore() {
        return sharedBefore == 1;
    }

    /**
     * Stores 1 or 0; -1 remains only while this setter has never been called.
     */
    void setSharedBefore(boolean sharedBefore) {
        this.sharedBefore = sharedBefore ? 1 : 0;
    }

    public int getBalanceShowCount() {
        return balanceShowCount;
    }

    void setBalanceShowCount(int balanceShowCount) {
        this.balanceShowCount = balanceShowCount;
    }

    public float getTotalIncome() {
        return totalIncome;
    }

    void setTotalIncome(float totalIncome) {
        this.totalIncome = totalIncome;
    }

    void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * Synchronized on this object; if building the text fails for any reason, the default Object
     * string is returned instead.
     */
    @Override
    public synchronized String toString() {
        try {
            StringBuilder builder = new StringBuilder();
            builder.append(AdStrings.shareAdTitle());
            builder.append(AdStrings.adIdLabel()).append(adId);
            builder.append(AdStrings.adNameLabel()).append(adName);
            builder.append(AdStrings.adSloganLabel()).append(adSlogan);

            builder.append(AdStrings.iconUrlLabel()).append(iconUrl);
            builder.append(AdStrings.pointsLabel()).append(points);
            builder.append(AdStrings.pointsUnitLabel()).append(pointsUnit);

            // Values 0 and 1 get the labels named in the field's comment; any other value,
            // including the default -1, gets the third label.
            builder.append(AdStrings.shareContentTypeLabel()).append((shareContentType == 0 ? "网页"
                    : shareContentType == 1 ? "图片" : "无效"));
            builder.append(AdStrings.showContentLabel()).append(showContent);

            builder.append(AdStrings.totalIncomeLabel()).append(totalIncome);
            builder.append(AdStrings.balanceShowCountLabel()).append(balanceShowCount);
            // Only 1 prints the done label; 0 and -1 both print the not-done label.
            builder.append(AdStrings.sharedBeforeLabel()).append((sharedBefore == 1) ? "已完成" : "未完成");
            return builder.toString();
        } catch (Throwable ex) {
        }
        return super.toString();
    }

    /**
     * The checks run in order and the first failing one returns false; an object passes only if
     * every check holds.
     */
    public boolean isValid() {
        if (TextUtil.isAnyEmpty(uniqueKey) || !uniqueKey.startsWith("y_")) {
            return false;
        }
        if (shareContentType == -1) {
            return false;
        }
        if (taskType == 0) {
            return false;
        }
        // An id of 0 passes; only negative ids fail.
        if (adId < 0) {
            return false;
        }
        if (TextUtil.isAnyEmpty(adName)) {
            return false;
        }
        // Zero points pass; only negative values fail.
        if (points < 0) {
            return false;
        }
        // Length is measured in bytes from getBytes, so multibyte characters count several times;
        // for example, 200 three-byte characters make 600 bytes and fail the 512 limit.
        if (TextUtil.isAnyEmpty(adSlogan) || adSlogan.getBytes().length > 512) {
            return false;
        }
        // An icon URL is required only for content type 0; type 1 may have none.
        if (shareContentType == 0
                && TextUtil.isAnyEmpty(iconUrl)) {
            return false;
        }
        // HTML content is required for every content type and may be at most 10240 bytes.
        if (TextUtil.isAnyEmpty(htmlContent) || htmlContent.getBytes().length > 10240) {
            return false;
        }
        return true;
    }

}
