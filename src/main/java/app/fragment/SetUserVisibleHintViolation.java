/*
 * Exception for setting a fragment's user-visible hint; it keeps the requested boolean and puts it
 * in the message.
 */
package app.fragment;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.Intrinsics;

public final class SetUserVisibleHintViolation extends FragmentViolation {

    private final boolean isVisibleToUser;

    /**
     * The boolean shows literally, as in "set user visible hint to true for fragment ...".
     */
    public SetUserVisibleHintViolation(Fragment fragment, boolean isVisibleToUser) {
        super(fragment, "Attempting to set user visible hint to " + isVisibleToUser + " for fragment " + fragment);
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        this.isVisibleToUser = isVisibleToUser;
    }

    public final boolean isVisibleToUser() {
        return this.isVisibleToUser;
    }

}
