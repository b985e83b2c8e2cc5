package com.fenrano.api;

import android.content.Context;
import android.content.Intent;

/**
 * Builds the intent PermissionManager launches for an action; null when no activity handles it.
 */
public class IntentFactory {
    public static Intent createIntent(Context context, String action) {
        Intent intent = new Intent(action);
        return intent.resolveActivity(context.getPackageManager()) != null ? intent : null;
    }
}
