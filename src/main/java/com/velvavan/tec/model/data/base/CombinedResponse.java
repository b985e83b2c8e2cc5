package com.velvavan.tec.model.data.base;

public class CombinedResponse {
    private final GpsInfoResponse gpsInfoResponse;
    private final PreDispatchResponse preDispatchResponse;

    public CombinedResponse(GpsInfoResponse gpsInfoResponse, PreDispatchResponse preDispatchResponse) {
        this.gpsInfoResponse = gpsInfoResponse;
        this.preDispatchResponse = preDispatchResponse;
    }

    public GpsInfoResponse getGpsInfoResponse() {
        return gpsInfoResponse;
    }

    public PreDispatchResponse getPreDispatchResponse() {
        return preDispatchResponse;
    }
}
