/*
 * Exception for assigning a target fragment with a request code; it keeps the target and code for
 * handlers and names both in its message.
 */
package app.fragment;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.Intrinsics;

public final class SetTargetFragmentViolation extends TargetFragmentViolation {

    private final Fragment targetFragment;
    private final int requestCode;

    /**
     * Both fragments must be non-null; the int needs no check, so code 7 reads "with request code
     * 7 for fragment ...".
     */
    public SetTargetFragmentViolation(Fragment fragment, Fragment targetFragment, int requestCode) {
        super(fragment, "Attempting to set target fragment " + targetFragment + " with request code " + requestCode + " for fragment " + fragment);
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        Intrinsics.checkNotNullParameter(targetFragment, "targetFragment");
        this.targetFragment = targetFragment;
        this.requestCode = requestCode;
    }

    public final int getRequestCode() {
        return this.requestCode;
    }

    public final Fragment getTargetFragment() {
        return this.targetFragment;
    }
}
