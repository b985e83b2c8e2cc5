package app.fragment;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.Intrinsics;

/**
 * Raised when a fragment is added through a <fragment> tag; it keeps the container, which gets no
 * null check here.
 */
public final class FragmentTagViolation extends FragmentViolation {

    private final ViewGroup parentContainer;

    public FragmentTagViolation(Fragment fragment, ViewGroup parentContainer) {
        super(fragment, "Attempting to use <fragment> tag to add fragment " + fragment + " to container " + parentContainer);
        Intrinsics.checkNotNullParameter(fragment, "fragment");

        this.parentContainer = parentContainer;
    }

    public final ViewGroup getParentContainer() {
        return this.parentContainer;
    }
}
