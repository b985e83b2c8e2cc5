/*
 * An AppCompatActivity that acts as a PermissionHost, mirroring PermissionActivity: intents start
 * from here, and requests use codes issued by PermissionManager. Each result goes to the
 * superclass and then to PermissionManager, which calls the stored callback once and removes it.
 * onAttachedToWindow and onCreateView only delegate upward.
 */
package com.fenrano.api;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.appcompat.app.AppCompatActivity;

/**
 * AppCompatActivity host. It requests through ActivityCompat and passes every result to
 * PermissionManager.
 */
public class PermissionAppCompatActivity extends AppCompatActivity implements PermissionHost {
    @Override
    public void launchIntent(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // super runs first, so the framework and fragments still see the result before
        // PermissionManager consumes the callback.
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
        // This activity is the context used for permission checks and toasts.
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
