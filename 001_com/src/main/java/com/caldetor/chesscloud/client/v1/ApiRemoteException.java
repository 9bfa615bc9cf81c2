package com.caldetor.chesscloud.client.v1;

import com.caldetor.chesscloud.api.v1.APIException;
import com.caldetor.chesscloud.core.ApiExceptionMessage;

/**
 * Exception thrown by client when a remote application
 * exception was indicated by the server.
 */
public class ApiRemoteException extends APIException {

    private ApiExceptionMessage value;

    private static final long serialVersionUID = 1L;

    /**
     * Standard constructor.
     * @param value the javabean value
     */
    public ApiRemoteException(ApiExceptionMessage value) {
        // value.message is read here, so a null value throws NullPointerException before this
        // exception is built.
        super(value.message);
        this.value = value;
    }

    /**
     * Return the exception value decoded from a properly formatted response.
     * @return the javabean value
     */
    public ApiExceptionMessage getValue() {
        // Returns the held object itself, so changes by the caller are visible to later getValue
        // calls.
        return value;
    }

}
