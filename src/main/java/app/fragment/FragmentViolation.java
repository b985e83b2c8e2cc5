/*
 * Base unchecked exception for fragment policy violations: it holds the offending fragment, which
 * must not be null, and a message that subclasses build.
 */
package app.fragment;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class FragmentViolation extends RuntimeException {

    private final Fragment fragment;

    // Default-argument form: bit 2 of mask leaves the message null.
    public FragmentViolation(Fragment fragment, String message, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this(fragment, (mask & 2) != 0 ? null : message);
    }

    /**
     * Java needs super first, so the fragment null check runs only after the message has been
     * stored.
     */
    public FragmentViolation(Fragment fragment, String message) {
        super(message);
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        this.fragment = fragment;
    }

    public final Fragment getFragment() {
        return this.fragment;
    }
}
