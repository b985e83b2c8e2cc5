package app.fragment;

import androidx.fragment.app.Fragment;

import l2.g_2;

/**
 * Raised on reading a fragment's target; only the reading fragment is kept.
 */
public final class GetTargetFragmentViolation extends TargetFragmentViolation {

    public GetTargetFragmentViolation(Fragment fragment) {
        g_2.j(fragment, "fragment");
        super(fragment, "Attempting to get target fragment from fragment " + fragment);
    }
}
