package com.fenrano.api;

/**
 * The response headers of one attempt, and whether it continues an earlier one.
 */
public class InnerState {
    public String contentDisposition;
    public String contentLength;
    public String contentLocation;
    public String etag;
    public boolean resuming;
}
