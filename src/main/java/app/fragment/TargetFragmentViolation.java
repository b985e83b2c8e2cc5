package app.fragment;

import androidx.fragment.app.Fragment;

import l2.g_2;

import m4.e_2;

/**
 * Common parent for the target-fragment and request-code violations; it adds no state of its own.
 */
public abstract class TargetFragmentViolation extends FragmentViolation {

    public TargetFragmentViolation(Fragment fragment, String str, int mask, e_2 defaultConstructorMarker) {
        this(fragment, (mask & 2) != 0 ? null : str);
    }

    public TargetFragmentViolation(Fragment fragment, String str) {
        g_2.j(fragment, "fragment");
        super(fragment, str);
    }
}
