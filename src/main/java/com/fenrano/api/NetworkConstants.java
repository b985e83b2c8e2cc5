/*
 * Shared network constants: the http and https schemes, a retry limit of one, and thread pool
 * sizes scaled by the processor count when the interface loads. DEBUG is always false.
 */
package com.fenrano.api;

public interface NetworkConstants {
    static final String HTTP = "http";
    static final String HTTPS = "https";

    static final String[] SCHEMES = new String[]{HTTP, HTTPS};

    static final int RETRY_LIMIT = 1;

    static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * With 4 processors the sizes are 9 core, 13 I/O and 17 blocking threads.
     */
    static final int CORE_POOL_SIZE = CPU_COUNT * 2 + 1;
    static final int IO_POOL_SIZE = CPU_COUNT * 3 + 1;
    static final int BLOCKING_POOL_SIZE = CPU_COUNT * 4 + 1;

    static final boolean DEBUG = debugFlag();

    static boolean debugFlag() {
        return false;
    }
}
