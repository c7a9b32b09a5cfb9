package aga.fdf.grd.os.df;

/**
 * 下载，安装app信息通知接口
 */

public interface DiyAppNotify {
    /**
     * 下载Start回调
     *
     * @param adId app adId
     */
    void onDownloadStart(int adId);

    /**
     * 下载进度回调
     *
     * @param adId       app adId
     * @param speed
     * @param totalSize
     * @param percent
     * @param currentSpeed
     */
    void onDownloadProgressUpdate(int adId, long speed, long totalSize, int percent, long currentSpeed);

    /**
     * 下载成功回调
     *
     * @param adId app adId
     */
    void onDownloadSuccess(int adId);

    /**
     * 下载失败回调
     *
     * @param adId app adId
     */
    void onDownloadFailed(int adId);

    /**
     * 安装成功回调
     *
     * @param adId app adId
     */
    void onInstallSuccess(int adId);
}
