package aga.fdf.grd.os.df;

/**
 * 下载状态，只用在apk广告
 * 
 * @see #NOT_DOWNLOAD
 * @see #ALERADY_DOWNLOAD
 * @see #DOWNLOADING
 */
public class AdDownloadStatus {

    /**
     * 没有下载
     */
    public static final int NOT_DOWNLOAD = 0;

    /**
     * 已经下载
     */
    public static final int ALERADY_DOWNLOAD = 1;

    /**
     * 下载中
     */
    public static final int DOWNLOADING = 2;
}
