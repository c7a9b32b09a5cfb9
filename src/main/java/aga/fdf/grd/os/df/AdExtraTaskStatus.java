package aga.fdf.grd.os.df;

/**
 * 附加任务的状态
 * 
 * @see #NOT_START
 * @see #IN_PROGRESS
 * @see #COMPLETE
 * @see #OUT_OF_DATE
 */
public class AdExtraTaskStatus {

    /**
     * 未开始
     */
    public static final int NOT_START = 0;

    /**
     * 进行中
     */
    public static final int IN_PROGRESS = 1;

    /**
     * 已完成
     */
    public static final int COMPLETE = 2;
    
    /**
     * 已过期
     */
    public static final int OUT_OF_DATE = 3;
}
