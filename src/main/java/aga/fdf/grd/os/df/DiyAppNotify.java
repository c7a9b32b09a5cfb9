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
     * @param per
     * @param totalSize
     * @param perSize
     * @param curSize
     */
    void onDownloadProgressUpdate(int adId, long per, long totalSize, int perSize, long curSize);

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
