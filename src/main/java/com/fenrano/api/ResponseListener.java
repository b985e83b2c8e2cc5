/*
 * Callback for a request that receives either the response text or an integer error code.
 */
package com.fenrano.api;

public interface ResponseListener {
    void onReceiveResponse(String respose);
    void onReceiveError(int code);
}
