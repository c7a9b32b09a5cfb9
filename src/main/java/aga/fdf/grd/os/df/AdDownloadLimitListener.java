package aga.fdf.grd.os.df;

/**
 * 安装次数达到上限时的回调
 */
public interface AdDownloadLimitListener {

    /**
     * 已达到广告下载安装的次数上限，本次不再下载
     */
    void onReachAdDownloadMaxLimit();
}
