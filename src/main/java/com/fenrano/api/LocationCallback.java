/*
 * Receives location results, status updates with parameters, or errors with status, code and
 * message.
 */
package com.fenrano.api;

public interface LocationCallback {
    void onLocation(BusinessInfo businessInfo);
    void onStatus(int status, NlpParams nlpParams);
    void onError(String status, int code, String message);
}
