/*
 * Signals a failed network request from the blocking data calls; the last constructor builds its
 * message with String.format, e.g. ("timeout %d", 5) gives "timeout 5".
 */
package aga.fdf.grd.os.df;

/**
 * 网络请求失败
 * 
 */
public class NetworkException extends Exception {

    public NetworkException() {
        super();
    }

    public NetworkException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public NetworkException(String detailMessage) {
        super(detailMessage);
    }

    public NetworkException(Throwable throwable) {
        super(throwable);
    }

    public NetworkException(String detailFormat, Object... params) {
        super(String.format(detailFormat, params));
    }
}
