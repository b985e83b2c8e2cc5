/*
 * Exception for reading a fragment's retain-instance flag; its fixed message embeds the fragment's
 * toString, and a null fragment throws.
 */
package app.fragment;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.Intrinsics;

public final class GetRetainInstanceViolation extends RetainInstanceViolation {

    public GetRetainInstanceViolation(Fragment fragment) {
        super(fragment, "Attempting to get retain instance for fragment " + fragment);
        Intrinsics.checkNotNullParameter(fragment, "fragment");
    }
}
