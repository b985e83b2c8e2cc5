package app.fragment;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Common parent for the target-fragment and request-code violations; it adds no state of its own.
 */
public abstract class TargetFragmentViolation extends FragmentViolation {

    public TargetFragmentViolation(Fragment fragment, String str, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this(fragment, (mask & 2) != 0 ? null : str);
    }

    public TargetFragmentViolation(Fragment fragment, String str) {
        super(fragment, str);
        Intrinsics.checkNotNullParameter(fragment, "fragment");
    }
}
