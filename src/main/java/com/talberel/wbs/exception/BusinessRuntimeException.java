/*
 * Unchecked counterpart of BusinessException with an integer error code; WeatherServiceImpl throws
 * it with the HTTP status of a failed provider call.
 */
package com.talberel.wbs.exception;

public class BusinessRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final int errorCode;

    public BusinessRuntimeException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
