/*
 * Exception for reading a fragment's target fragment; its fixed message embeds the fragment's
 * toString, and a null fragment throws.
 */
package app.fragment;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.Intrinsics;

public final class GetTargetFragmentViolation extends TargetFragmentViolation {

    public GetTargetFragmentViolation(Fragment fragment) {
        super(fragment, "Attempting to get target fragment from fragment " + fragment);
        Intrinsics.checkNotNullParameter(fragment, "fragment");
    }
}
