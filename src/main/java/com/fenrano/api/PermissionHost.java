/*
 * Abstracts what PermissionManager needs from a screen: starting intents, issuing permission
 * requests with a given code, and a context.
 */
package com.fenrano.api;

import android.content.Context;
import android.content.Intent;

public interface PermissionHost {
    void launchIntent(Intent intent);

    void launchIntentForResult(Intent intent, int requestCode);

    void requestPermissions2(String[] permissions, int requestCode);

    Context getHostContext();
}
