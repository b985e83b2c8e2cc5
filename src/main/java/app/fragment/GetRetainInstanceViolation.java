package app.fragment;

import androidx.fragment.app.Fragment;

import l2.g_2;

/**
 * The message names the fragment through its toString; nothing else is stored.
 */
public final class GetRetainInstanceViolation extends RetainInstanceViolation {

    public GetRetainInstanceViolation(Fragment fragment) {
        g_2.j(fragment, "fragment");
        super(fragment, "Attempting to get retain instance for fragment " + fragment);
    }
}
