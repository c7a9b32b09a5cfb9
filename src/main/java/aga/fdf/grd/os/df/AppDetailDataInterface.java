package aga.fdf.grd.os.df;

import android.content.Context;

/**
 * 加载广告信息回调函数
 */
public interface AppDetailDataInterface {

    /**
     * 加载广告信息成功的回调
     * 
     * @param context
     * @param adObject
     */
    void onLoadAppDetailDataSuccess(Context context, AppDetailObject adObject);

    /**
     * 加载广告信息失败的回调
     */
    void onLoadAppDetailDataFailed();
    
    /**
     * 加载广告信息失败的回调
     * @param errCode
     */
    void onLoadAppDetailDataFailedWithErrorCode(int errCode);

}
