/*
 * Declares a callback-based fetch contract with two overloads, each pairing a field-only request
 * holder with a Callback2 that receives the matching result type instead of a return value; NOOP
 * is the fallback implementation.
 */
package com.fenrano.api;

public interface Fetcher {

    void fetch(Request2 request, Callback2<Response2> result);
    void fetch(UrlRequest request, Callback2<TextResult> result);

    class Request2 {
        public String url;
        public int level;
        public int flags;
    }

    class UrlRequest {
        public String url;
    }

    class TextResult {
        /**
         * Shared instance whose fields keep Java defaults (null strings, zero numbers); NOOP hands
         * it to every text callback.
         */
        public static final TextResult EMPTY = new TextResult();
        public String value;
    }

    class Response2 {
        public static final Response2 EMPTY = new Response2();
        public float score;
        public int count;
        public int width;
        public int height;
        public String title;
        public String contentType;
        public String body;
    }

    public static interface Callback2<T> {
        void onResult(T result);
    }


    /**
     * The "null object" implementation of the {@link Fetcher} interface.
     */
    public static final Fetcher NOOP = new Fetcher() {

        @Override
        public void fetch(Request2 request, Callback2<Response2> result) {
            // Calls back on the caller's thread before fetch returns, passing the shared EMPTY
            // instead of null.
            result.onResult(Response2.EMPTY);
        }


        @Override
        public void fetch(UrlRequest request, Callback2<TextResult> result) {
            result.onResult(TextResult.EMPTY);
        }
    };

}
