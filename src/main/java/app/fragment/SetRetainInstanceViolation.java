/*
 * Exception for setting a fragment's retain-instance flag; its fixed message embeds the fragment's
 * toString, and a null fragment throws.
 */
package app.fragment;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.Intrinsics;

public final class SetRetainInstanceViolation extends RetainInstanceViolation {

    public SetRetainInstanceViolation(Fragment fragment) {
        super(fragment, "Attempting to set retain instance for fragment " + fragment);
        Intrinsics.checkNotNullParameter(fragment, "fragment");
    }
}
