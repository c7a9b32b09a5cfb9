/*
 * Holds one extra task of an ad: its description text, points, a status from AdExtraTaskStatus,
 * and the start and end timestamps of that status. Instances are Serializable and their setters
 * are package-private, so they are filled inside this package and read through the public getters.
 * AppExtraTaskObjectList collects them and prints each one through toString.
 */
package aga.fdf.grd.os.df;

import aga.fdf.grd.os.df.common.AdStrings;

import java.io.Serializable;

/**
 * 详细的appDetailObject中，extraTaskList这个属性的类型是AppExtraTaskObjectList，其中的元素是AppExtraTaskObject类型。<BR>
 * 代表各个附加任务的对象。
 *
 */
public class AppExtraTaskObject implements Serializable {

    /**
     * Exposed only through the deprecated getEffMode; toString does not print it.
     */
    protected int effMode;
    
    /**
     * 附加任务的描述内容
     */
    protected String adText;
    
    /**
     * 完成附加任务后会返回多少个积分
     */
    protected int points;
    
    /**
     * 附加任务的状态
     * @see AdExtraTaskStatus
     */
    protected int status;
    
    /**
     * 某一种状态的开始时间
     */
    protected long startTimeStamp;
    
    /**
     * 某一种状态的结束时间
     */
    protected long endTimeStamp;
    
    /**
     * Package-private in both directions, unlike the other fields, and not printed by toString.
     */
    protected int taskType;

    
    @Deprecated
    public int getEffMode() {
        return effMode;
    }

    void setEffMode(int effMode) {
        this.effMode = effMode;
    }
    
    /**
     * 完整的说明文字
     * @return
     */
    public String getAdText() {
        return adText;
    }
    
    void setAdText(String adText) {
        this.adText = adText;
    }

    public int getPoints() {
        return points;
    }
    
    void setPoints(int points) {
        this.points = points;
    }
    
    public int getStatus() {
        return status;
    }
    
    void setStatus(int status) {
        this.status = status;
    }
    
    public long getStartTimeStamp() {
        return startTimeStamp;
    }
    
    void setStartTimeStamp(long startTimeStamp) {
        this.startTimeStamp = startTimeStamp;
    }
    
    public long getEndTimeStamp() {
        return endTimeStamp;
    }
    
    void setEndTimeStamp(long endTimeStamp) {
        this.endTimeStamp = endTimeStamp;
    }
    
    int getTaskType() {
        return taskType;
    }
    
    void setTaskType(int taskType) {
        this.taskType = taskType;
    }
    
    @Override
    public String toString() {
        try {
            String statusText = "";
            // A status outside the four AdExtraTaskStatus values keeps statusText empty, so the
            // status line prints with no text rather than failing.
            switch (status) {
                case AdExtraTaskStatus.NOT_START:
                    statusText = AdStrings.extraTaskNotStarted();
                    break;
                case AdExtraTaskStatus.IN_PROGRESS:
                    statusText = AdStrings.extraTaskInProgress();
                    break;
                case AdExtraTaskStatus.COMPLETE:
                    statusText = AdStrings.extraTaskComplete();
                    break;
                case AdExtraTaskStatus.OUT_OF_DATE:
                    statusText = AdStrings.extraTaskOutOfDate();
                    break;
            }
            
            StringBuilder sb = new StringBuilder();
            sb.append(AdStrings.adTextLabel()).append(this.adText);
            sb.append(AdStrings.extraTaskPointsLabel()).append(this.points);
            sb.append(AdStrings.extraTaskStatusLabel()).append(statusText);
            // Timestamps are appended as raw long numbers, with no date formatting.
            sb.append(AdStrings.startTimeStampLabel()).append(this.startTimeStamp);
            sb.append(AdStrings.endTimeStampLabel()).append(endTimeStamp);
            
            return sb.toString();
        } catch (Throwable t) {
        }
        // Reached only when building the text throws; returns Object's default class-and-hash
        // form.
        return super.toString();
    }

}
