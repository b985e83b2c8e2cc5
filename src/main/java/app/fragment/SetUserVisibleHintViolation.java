package app.fragment;

import androidx.fragment.app.Fragment;

import l2.g_2;

/**
 * Records the requested visibility flag, which string concatenation renders as true or false in
 * the message.
 */
public final class SetUserVisibleHintViolation extends FragmentViolation {

    private final boolean isVisibleToUser;

    public SetUserVisibleHintViolation(Fragment fragment, boolean isVisibleToUser) {
        g_2.j(fragment, "fragment");
        super(fragment, "Attempting to set user visible hint to " + isVisibleToUser + " for fragment " + fragment);
        this.isVisibleToUser = isVisibleToUser;
    }

    public final boolean isVisibleToUser() {
        return this.isVisibleToUser;
    }

}
