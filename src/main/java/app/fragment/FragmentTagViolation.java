package app.fragment;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import l2.g_2;

/**
 * Raised when a fragment is added through a <fragment> tag; it keeps the container, which gets no
 * g_2.j call here.
 */
public final class FragmentTagViolation extends FragmentViolation {

    private final ViewGroup parentContainer;

    public FragmentTagViolation(Fragment fragment, ViewGroup viewGroup) {
        g_2.j(fragment, "fragment");
        
        super(fragment, "Attempting to use <fragment> tag to add fragment " + fragment + " to container " + viewGroup);

        this.parentContainer = viewGroup;
    }

    public final ViewGroup getParentContainer() {
        return this.parentContainer;
    }
}
