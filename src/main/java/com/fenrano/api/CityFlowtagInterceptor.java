/*
 * Adds the current city and flow codes, taken from the status provider of the LocationManager2
 * singleton, as request headers on each outgoing HTTP call. When there is no provider or no
 * status, the request goes on unchanged.
 */
package com.fenrano.api;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CityFlowtagInterceptor implements Interceptor {
    private static final String cityIdHeader = "CityId";
    private static final String flowtagHeader = "Flowtag";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The provider is read again on every request, so a provider registered later takes effect
        // on the next call.
        LocationManager2.StatusProvider statusProvider = LocationManager2.getInstance().getStatusProvider();
        if (statusProvider != null) {
            Request.Builder requestBuilder = request.newBuilder();
            LocationManager2.Status status = statusProvider.getStatus();
            if (status != null) {
                if (status.hasFirstCode()) {
                    // Removing before adding leaves exactly one CityId value, even if the caller
                    // already set one; addHeader alone would add a second value.
                    requestBuilder.removeHeader(cityIdHeader);
                    requestBuilder.addHeader(cityIdHeader, String.valueOf(status.getFirstCode()));
                }
                if (status.hasSecondCode()) {
                    requestBuilder.removeHeader(flowtagHeader);
                    requestBuilder.addHeader(flowtagHeader, String.valueOf(status.getSecondCode()));
                }
                // If status exists but has neither code, the rebuilt request matches the original.
                return chain.proceed(requestBuilder.build());
            }
        }
        return chain.proceed(request);
    }
}
