package com.fenrano.api;

/**
 * The HTTP protocol of a message. toString gives the protocol's identifier (lower-cased, it is the
 * one OkHttp's Protocol.fromString takes).
 */
public enum Headers3 {
    HTTP_1_0("http/1.0"),
    HTTP_1_1("http/1.1"),
    HTTP_2_0("h2");

    private final String id;

    Headers3(String id) {
        this.id = id;
    }

    /**
     * Accepts the identifiers above, case-insensitively, and "HTTP/2.0"; anything else throws
     * IllegalArgumentException.
     */
    public static Headers3 parse(String protocol) {
        for (Headers3 p : values()) {
            if (p.id.equalsIgnoreCase(protocol)) {
                return p;
            }
        }
        if ("http/2.0".equalsIgnoreCase(protocol)) {
            return HTTP_2_0;
        }
        throw new IllegalArgumentException("Unexpected protocol: " + protocol);
    }

    @Override
    public String toString() {
        return id;
    }
}
