package aga.fdf.grd.os.df;

/**
 * 
 * 任务的状态
 * @see #NOT_COMPLETE
 * @see #ALREADY_COMPLETE
 * @see #HAS_EXTRA_TASK
 * 
 */
public class AdTaskStatus {

	/**
	 * 未完成
	 */
	public static final int NOT_COMPLETE = 1;
	/**
	 * 已完成
	 */
	public static final int ALREADY_COMPLETE = 2;
	
	/**
	 * 有扩展效果
	 */
	public static final int HAS_EXTRA_TASK = 4;
	
}
