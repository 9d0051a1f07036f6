package com.galvafen.caltaren.exception;

/**
 * A failed network call with its numeric code (see ExceptionEngine).
 */
public class ApiException extends Exception {

    private int code;

    public ApiException(String message, Throwable cause, int code) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
