package com.fenrano.api;

/**
 * The task's owner stopped the transfer: a pause, a refusal over the mobile size limit, or a
 * network the task may not use.
 */
public class TaskAbortException extends HttpException {

    public TaskAbortException(int status, String message) {
        super(status, message);
    }
}
