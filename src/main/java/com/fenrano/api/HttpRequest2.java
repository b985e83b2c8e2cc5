/*
 * Holds one request's URL, its TransferTask and an ordered header list, plus an optional
 * HttpTransport that is set later through setHandle. abort forwards to that transport and does
 * nothing before one is set. isClientReady returns the task's isUpload result.
 */
package com.fenrano.api;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class HttpRequest2 {
    private TransferTask client;
    private HttpTransport handle;
    private List<Pair<String, String>> headers;
    private final String url;

    public HttpRequest2(TransferTask transferTask, String url) {
        this.client = transferTask;
        this.url = url;
        // Headers start empty and keep insertion order; a repeated header name is kept as a
        // separate entry.
        headers = new ArrayList<>();
    }

    public void abort() {
        if (handle != null) {
            handle.abort();
        }
    }

    public void setHandle(HttpTransport httpTransport) {
        this.handle = httpTransport;
    }

    public void addHeader(String header, String value) {
        this.headers.add(new Pair(header, value));
    }

    public TransferTask getClient() {
        return client;
    }

    public List<Pair<String, String>> getHeaders() {
        return headers;
    }

    public boolean isClientReady() {
        return client.isUpload();
    }

    public String getUrl() {
        return url;
    }
}
