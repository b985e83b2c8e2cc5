/*
 * Holds one HttpURLConnection and forwards stream, status and header reads to it. setConnection
 * must be called first, or every other method throws NullPointerException.
 */
package com.fenrano.api;

import android.util.Pair;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public class HttpConnectionWrapper {
    private HttpURLConnection urlConnection;

    public void setConnection(HttpURLConnection httpURLConnection) {
        urlConnection = httpURLConnection;
    }

    public InputStream getInputStream() throws IOException {
        return urlConnection.getInputStream();
    }

    public OutputStream getOutputStream() throws IOException {
        return urlConnection.getOutputStream();
    }

    public int getStatusCode() throws IOException {
        return urlConnection.getResponseCode();
    }

    /**
     * The pair's second element is null when the response lacks that header.
     */
    public Pair<String, String> getHeaderPair(String key) {
        return new Pair<>(key, urlConnection.getHeaderField(key));
    }
}
