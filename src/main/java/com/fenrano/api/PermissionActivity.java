/*
 * A FragmentActivity that acts as a PermissionHost: intents start from this activity, and
 * permission requests carry the codes that PermissionManager supplies. Results reach the framework
 * first and then PermissionManager, which matches the code to a pending callback. The last two
 * overrides only call the superclass.
 */
package com.fenrano.api;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

/**
 * FragmentActivity host. It requests through ActivityCompat and passes every result to
 * PermissionManager.
 */
public class PermissionActivity extends FragmentActivity implements PermissionHost {

    @Override
    public void launchIntent(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Calling super first keeps the framework's own dispatch; PermissionManager then ignores
        // any code it did not issue.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void launchIntentForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void requestPermissions2(String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    @Override
    public Context getHostContext() {
        // The activity itself is the context used for permission checks and denial toasts.
        return this;
    }

    @Override
    public void onAttachedToWindow() {

        super.onAttachedToWindow();
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }
}
