package app.fragment;

import androidx.fragment.app.Fragment;

import l2.g_2;

/**
 * Only the fragment is kept; the request code itself is not recorded.
 */
public final class GetTargetRequestCodeViolation extends TargetFragmentViolation {

    public GetTargetRequestCodeViolation(Fragment fragment) {
        g_2.j(fragment, "fragment");
        super(fragment, "Attempting to get target request code from fragment " + fragment);
    }
}
