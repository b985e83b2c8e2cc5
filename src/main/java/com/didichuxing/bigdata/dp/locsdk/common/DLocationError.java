/*
 * Abstract error value carrying a code, a message and a timestamp, all fixed at construction.
 * Subclasses go through the public constructor, whose mask picks defaults before handing off to
 * the private one.
 */
package com.didichuxing.bigdata.dp.locsdk.common;

import androidx.annotation.Keep;

import androidx.annotation.NonNull;

import kotlin.jvm.internal.DefaultConstructorMarker;

@Keep
public abstract class DLocationError {

    @NonNull
    private final String errorMessage;

    private final int errorCode;

    /**
     * Milliseconds on the System.currentTimeMillis scale when this value is defaulted.
     */
    private final long errorTimeMs;

    private DLocationError(int errorCode, String errorMessage, long errorTimeMs) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorTimeMs = errorTimeMs;
    }

    public final int getErrorCode() {
        return errorCode;
    }

    @NonNull
    public final String getErrorMessage() {
        return errorMessage;
    }

    public final long getErrorTimeMs() {
        return errorTimeMs;
    }

    // Bits of defaultsMask select which arguments fall back to their defaults
    public DLocationError(int errorCode, String errorMessage, long errorTimeMs, int defaultsMask, DefaultConstructorMarker marker) {
        // Bit 1 sets the code to -1, bit 2 sets the message to "", and bit 4 sets the time to now.
        // Mask 5 therefore keeps only the given message. The marker argument is not used.
        this((defaultsMask & 1) != 0 ? -1 : errorCode, (defaultsMask & 2) != 0 ? "" : errorMessage, (defaultsMask & 4) != 0 ? System.currentTimeMillis() : errorTimeMs);
    }
}
