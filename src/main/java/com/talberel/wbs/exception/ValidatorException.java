/*
 * Unchecked error for failed validation that carries an integer error code alongside the message
 * and needs no throws clause.
 */
package com.talberel.wbs.exception;

public class ValidatorException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final int errorCode;

    public ValidatorException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
