package com.caldetor.chesscloud.client.v1;

/**
 * Indication of invalid communication on protocol level,
 * ie involving structural syntax and signature verification.
 */
public class ProtocolV1Exception extends Exception {

    /**
     * This extends Exception directly, not APIException, so handlers catching APIException never
     * see it and it must be declared or caught separately.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Standard constructor.
     */
    public ProtocolV1Exception() {
        super();
    }

    /**
     * Standard constructor.
     * @param message exception description
     * @param cause original exception
     * @param enableSuppression is suppression enabled
     * @param writableStackTrace should stack trace be changeable
     */
    public ProtocolV1Exception(String message, Throwable cause,
            boolean enableSuppression, boolean writableStackTrace) {
        // With enableSuppression false, suppressed exceptions are dropped; with writableStackTrace
        // false, no stack trace is recorded.
        super(message, cause, enableSuppression, writableStackTrace);
    }

    /**
     * Standard constructor.
     * @param message exception description
     * @param cause original exception
     */
    public ProtocolV1Exception(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Standard constructor.
     * @param message exception description
     */
    public ProtocolV1Exception(String message) {
        super(message);
    }

    /**
     * Standard constructor.
     * @param cause original exception
     */
    public ProtocolV1Exception(Throwable cause) {
        super(cause);
    }

}
