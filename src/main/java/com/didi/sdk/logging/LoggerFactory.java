/*
 * Hands out one lazily created FileLogger shared by all callers, so both getLogger overloads
 * ignore their tag arguments. Double-checked locking on sLock, with a volatile field, creates it
 * only once even when first calls race.
 */
package com.didi.sdk.logging;

import com.fenrano.api.FileLogger;
import com.fenrano.api.Logger3;

public class LoggerFactory {
    private volatile static Logger3 INSTANCE = null;
    private static final Object sLock = new Object();

    private LoggerFactory() {

    }

    private static Logger3 getInstance() {

        if(INSTANCE == null) {
            synchronized (sLock) {
                if(INSTANCE == null) {
                    INSTANCE = new FileLogger();
                }
            }
        }
        return INSTANCE;
    }

    public static Logger3 getLogger(String tag) {
        return getInstance();
    }

    public static Logger3 getLogger(String set, String tag) {
        return getInstance();
    }
}
