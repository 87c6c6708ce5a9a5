/*
 * Checked business error that carries an integer error code next to its message, so callers must
 * catch it or declare it.
 */
package com.talberel.wbs.exception;

public class BusinessException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int errorCode;

    public BusinessException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
