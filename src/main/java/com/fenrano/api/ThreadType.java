package com.fenrano.api;

/**
 * Thread choice used by RunOn; MAIN is its default.
 */
public enum ThreadType {
    
    /**
     * On main thread
     */
    MAIN,
    
    /**
     * On worker thread
     */
    WORKER
}
