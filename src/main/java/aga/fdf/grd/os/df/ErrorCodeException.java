/*
 * Exception carrying an integer error code alongside its message; only the formatted constructor
 * sets the code, so the other constructors leave getErrCode at 0.
 */
package aga.fdf.grd.os.df;

/**
 * 带错误码的异常
 * 
 */
public class ErrorCodeException extends Exception {
    private int errCode;
    
    public ErrorCodeException() {
        super();
    }

    public ErrorCodeException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public ErrorCodeException(String detailMessage) {
        super(detailMessage);
    }

    public ErrorCodeException(Throwable throwable) {
        super(throwable);
    }

    public ErrorCodeException(int errCode, String detailFormat, Object... params) {
        // For example, (7, "code %d", 7) gives the message "code 7" and errCode 7.
        super(String.format(detailFormat, params));
        this.errCode = errCode;
    }
    
    
    public int getErrCode() {
        return errCode;
    }    
}
