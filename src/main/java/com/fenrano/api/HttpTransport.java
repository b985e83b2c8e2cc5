/*
 * Opens an HttpURLConnection for an HttpRequest2 and returns it wrapped. execute registers this
 * transport as the request's handle, then sets up either a body-carrying request or a plain one
 * with headers only. The last opened connection stays in a shared field so abort can disconnect
 * it.
 */
package com.fenrano.api;

import android.util.Pair;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransport {

    public HttpURLConnection connection;

    private void configureSimple(HttpRequest2 request) throws IOException {
        connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        addHeaders(connection, request);
    }

    private void configureWithBody(HttpRequest2 request) throws IOException {
        connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        Logger.debug("TransManager", "url: " + request.getUrl());
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        connection.setRequestMethod(request.getClient().getMethod());
        addHeaders(connection, request);
        // Fixed-length streaming requires exactly computeContentLength() body bytes. These setters
        // must run before the connection is used.
        connection.setFixedLengthStreamingMode(request.getClient().computeContentLength());
    }

    public HttpConnectionWrapper execute(HttpRequest2 request) throws IOException {
        request.setHandle(this);
        HttpConnectionWrapper wrapper = new HttpConnectionWrapper();
        if (request.isClientReady()) {
            configureWithBody(request);
        } else {
            configureSimple(request);
        }
        wrapper.setConnection(connection);
        return wrapper;
    }

    public void abort() {
        // The field is copied first so the null check and the disconnect see the same connection.
        HttpURLConnection connection = this.connection;
        if (connection != null) {
            connection.disconnect();
        }
    }

    public void addHeaders(HttpURLConnection connection, HttpRequest2 request) {
        for (Pair header: request.getHeaders()) {
            // addRequestProperty appends, so repeated header names are all sent.
            connection.addRequestProperty((String) header.first, (String) header.second);
        }
    }

}
