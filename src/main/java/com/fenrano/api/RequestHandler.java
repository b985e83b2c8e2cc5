package com.fenrano.api;

/**
 * A handler use for handling request from caller
 */
public interface RequestHandler {
    /**
     * Handle the request from caller and return response respectively
     *
     * @param request Request object
     * @return Response object
     */
    okhttp3.Interceptor execute(okhttp3.OkHttpClient request);
}
