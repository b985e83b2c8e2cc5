package com.fenrano.api;

public class AvatarLoader {

    /**
     * Thrown from the listener's callback when it refuses a transfer (TransferTask.reportProgress).
     */
    public static class AbortException extends RuntimeException {
    }
}
