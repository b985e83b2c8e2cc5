package app.fragment;

import androidx.fragment.app.Fragment;

import l2.g_2;

/**
 * Keeps the ID the fragment held before, so both the message and the getter show the reused
 * identity.
 */
public final class FragmentReuseViolation extends FragmentViolation {

    private final String previousFragmentId;

    public FragmentReuseViolation(Fragment fragment, String str) {
        g_2.j(fragment, "fragment");
        g_2.j(str, "previousFragmentId");

        super(fragment, "Attempting to reuse fragment " + fragment + " with previous ID " + str);

        this.previousFragmentId = str;
    }

    public final String getPreviousFragmentId() {
        return this.previousFragmentId;
    }
}
