/*
 * A Fragment version of PermissionHost: requests use the fragment's own requestPermissions, so
 * results come back to this fragment, which forwards them to PermissionManager. Its context is the
 * hosting activity, which is null while the fragment is detached.
 */
package com.fenrano.api;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

public class PermissionFragment extends Fragment implements PermissionHost {
    @Override
    public void launchIntent(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void launchIntentForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void requestPermissions2(String[] permissions, int requestCode) {
        // Unlike the activity hosts, this goes through the fragment so the result is delivered to
        // this fragment.
        requestPermissions(permissions, requestCode);
    }

    @Override
    public Context getHostContext() {
        return getActivity();
    }
}
