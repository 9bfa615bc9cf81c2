/*
 * Checked exception for failed cloud API calls; every constructor hands its arguments straight to
 * Exception.
 */
package com.caldetor.chesscloud.api.v1;

/**
 * A failed call of the cloud API.
 */
public class APIException extends Exception {

    public APIException() {
    }

    public APIException(String message) {
        super(message);
    }

    public APIException(String message, Throwable cause) {
        super(message, cause);
    }

    public APIException(Throwable cause) {
        super(cause);
    }

    /**
     * When false, the flags turn off suppressed-exception recording and stack-trace capture.
     */
    public APIException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
