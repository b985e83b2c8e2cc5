package com.fenrano.api;

import android.content.Context;

/**
 * LocationManager2's per-context companion: loaded by init2 and removed by destroy. It holds no
 * state of its own beyond the context.
 */
public class Helper {

    private Context context;

    public Helper(Context context) {
        this.context = context;
    }

    public void load() {
    }

    public void remove() {
        context = null;
    }
}
