/*
 * Shared parent of the target-fragment violations, adding no state beyond the fragment and message
 * it passes up.
 */
package app.fragment;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class TargetFragmentViolation extends FragmentViolation {

    /**
     * When mask has the value-2 bit set, the given message is dropped and null is used, so
     * getMessage returns null.
     */
    public TargetFragmentViolation(Fragment fragment, String message, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this(fragment, (mask & 2) != 0 ? null : message);
    }

    public TargetFragmentViolation(Fragment fragment, String message) {
        super(fragment, message);
        Intrinsics.checkNotNullParameter(fragment, "fragment");
    }
}
