package com.didichuxing.apollo.agent;

import com.fenrano.api.export.R;

/**
 * Re-exports app_name from com.fenrano.api.export.R; this class holds constants only.
 */
public final class R$string {
    public static final int app_name = R.string.app_name;

    private R$string() {
        super();
    }
}
