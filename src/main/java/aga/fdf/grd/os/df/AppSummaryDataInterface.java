package aga.fdf.grd.os.df;

import android.content.Context;

/**
 * 加载广告列表回调接口
 */
public interface AppSummaryDataInterface {
    
    
    /**
     * 加载广告列表成功的回调函数
     * 
     * @param context
     * @param adList
     */
    void onLoadAppSumDataSuccess(Context context, AppSummaryObjectList adList);

    /**
     * 加载广告列表失败的回调函数
     */
    void onLoadAppSumDataFailed();

    /**
     * 加载广告列表失败的回调
     * @param errCode
     */
    void onLoadAppSumDataFailedWithErrorCode(int errCode);


}
