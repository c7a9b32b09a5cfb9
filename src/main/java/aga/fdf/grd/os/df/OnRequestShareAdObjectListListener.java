package aga.fdf.grd.os.df;

import android.content.Context;

/**
 * Passed to loadShareAdObjectList. A null listener is rejected there and no request is made.
 */
public interface OnRequestShareAdObjectListListener {
    /**
     * 成功请求应用列表
     * @param context
     * @param objectList 返回的ShareAdObjectList
     */
    void onRequestShareAdSuccessed(Context context, ShareAdObjectList objectList);
    
    /**
     * 请求应用列表失败 
     * 
     */
    void onRequestShareAdFailed();
    
    /**
     * 请求应用列表失败
     * @param errCode 错误码
     */
    void onRequestShareAdFailedWithErrorCode(int errCode);

}
