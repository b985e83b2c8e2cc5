package com.fenrano.api;

public class RetryPolicy {

    /**
     * Errors after which the partial file is worth nothing: every 4xx/5xx status except 412, after
     * which a later attempt still finds the file (and, without an ETag, discards it itself).
     * Paused, waiting and finished statuses are not errors.
     */
    public static boolean isPermanentError(int status) {
        return status >= 400 && status < 600 && status != 412;
    }
}
