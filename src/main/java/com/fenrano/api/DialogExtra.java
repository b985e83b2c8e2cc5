package com.fenrano.api;

import android.view.View;

/**
 * Extra content for a dialog or toast: the view that replaces the default one.
 */
@Deprecated
public class DialogExtra {
    private final View view;

    public DialogExtra(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }
}
