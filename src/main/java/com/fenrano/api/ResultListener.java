package com.fenrano.api;

/**
 * The callback used to notify the result of an action
 */
public interface ResultListener {

    /**
     * Notify the result
     * @param result an instance of {@link Result}
     */
    void onResult(Result result);

    /**
     * Same shape as ResultCallback.Result but a distinct type, so one cannot be passed where the
     * other is expected.
     */
    class Result {
        private boolean succeeded;

        private int code;

        public Result(boolean succeeded, int code) {
            this.succeeded = succeeded;
            this.code = code;
        }

        public boolean isSucceeded() {
            return succeeded;
        }

        public int getCode() {
            return code;
        }
    }
}
