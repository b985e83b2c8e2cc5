package com.fenrano.api;

public interface ResultCallback {

    /**
     * Notify the caller of the result
     * @param result an instance of {@link Result}
     */
    void onResult(Result result);

    /**
     * Immutable: succeeded and code are set only in the constructor, and the producer decides what
     * code means.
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
