/*
 * A pluggable clock: thread attachment, availability check, level and current time in
 * milliseconds.
 */
package com.fenrano.api;

import android.content.Context;

public interface PlatformClock {
    void attachThread(Thread thread);

    boolean isAvailable(Context cxt);

    Integer getLevel();

    long currentTimeMillis();
}
