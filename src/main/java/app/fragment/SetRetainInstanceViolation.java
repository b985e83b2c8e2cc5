package app.fragment;

import androidx.fragment.app.Fragment;

import l2.g_2;

/**
 * Setter counterpart of GetRetainInstanceViolation; it stores no extra fields.
 */
public final class SetRetainInstanceViolation extends RetainInstanceViolation {

    public SetRetainInstanceViolation(Fragment fragment) {
        g_2.j(fragment, "fragment");
        super(fragment, "Attempting to set retain instance for fragment " + fragment);
    }
}
