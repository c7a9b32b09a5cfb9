/*
 * Deprecated callback pair that reports sign-in success, or failure with an error code and an HTTP
 * code.
 */
package aga.fdf.grd.os.df;

import android.content.Context;

@Deprecated
public interface SignInInterface {

    @Deprecated
    public void signInSuccess(Context context);

    @Deprecated
    public void signInFailed(Context context, int errCode, int httpCode);

}
