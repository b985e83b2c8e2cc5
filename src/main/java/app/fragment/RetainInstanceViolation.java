package app.fragment;

import androidx.fragment.app.Fragment;

import l2.g_2;

import m4.e_2;

/**
 * Shared parent for the get and set retain-instance violations; subclasses supply the message
 * text.
 */
public abstract class RetainInstanceViolation extends FragmentViolation {

    public RetainInstanceViolation(Fragment fragment, String str, int mask, e_2 defaultConstructorMarker) {
        this(fragment, (mask & 2) != 0 ? null : str);
    }

    public RetainInstanceViolation(Fragment fragment, String str) {
        g_2.j(fragment, "fragment");
        super(fragment, str);
    }
}
