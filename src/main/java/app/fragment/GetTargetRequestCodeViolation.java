/*
 * Exception for reading a fragment's target request code; its fixed message embeds the fragment's
 * toString, and a null fragment throws.
 */
package app.fragment;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.Intrinsics;

public final class GetTargetRequestCodeViolation extends TargetFragmentViolation {

    public GetTargetRequestCodeViolation(Fragment fragment) {
        super(fragment, "Attempting to get target request code from fragment " + fragment);
        Intrinsics.checkNotNullParameter(fragment, "fragment");
    }
}
