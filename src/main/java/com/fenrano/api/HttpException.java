package com.fenrano.api;

/**
 * Ends one transfer attempt with the status that the task records (see AbstractDownloader).
 */
public class HttpException extends Exception {

    public final int status;

    public HttpException(int status, String message) {
        super(message);
        this.status = status;
    }

    public HttpException(int status, String message, Throwable cause) {
        super(message, cause);
        this.status = status;
    }
}
