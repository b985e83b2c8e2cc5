package app.fragment;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Shared parent for the get and set retain-instance violations; subclasses supply the message
 * text.
 */
public abstract class RetainInstanceViolation extends FragmentViolation {

    public RetainInstanceViolation(Fragment fragment, String str, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this(fragment, (mask & 2) != 0 ? null : str);
    }

    public RetainInstanceViolation(Fragment fragment, String str) {
        super(fragment, str);
        Intrinsics.checkNotNullParameter(fragment, "fragment");
    }
}
