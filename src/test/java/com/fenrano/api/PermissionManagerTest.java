package com.fenrano.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** PermissionManager through its FragmentActivity host; AudioPermissionChecker. */
@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {

    private final Object[] result = new Object[2];
    private final PermissionCallback callback = (granted, denied) -> {
        result[0] = granted;
        result[1] = denied;
    };

    @Test
    public void deniedRequestCallsBackDeniedAndShowsToast() {
        PermissionActivity host = Robolectric.setupActivity(PermissionActivity.class);
        shadowOf(host.getApplication()).denyPermissions(Manifest.permission.CAMERA);

        PermissionManager.checkAndRequestPermission(host, callback, Manifest.permission.CAMERA, true);
        ShadowActivity.PermissionsRequest request = shadowOf(host).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        host.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals(false, result[0]);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, (String[]) result[1]);
        assertEquals("权限被拒绝：相机", ShadowToast.getTextOfLatestToast());

        // the request is forgotten once answered
        result[0] = null;
        host.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(result[0]);
    }

    @Test
    public void grantedPermissionCallsBackGrantedWithoutAsking() {
        PermissionActivity host = Robolectric.setupActivity(PermissionActivity.class);
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        PermissionManager.checkAndRequestPermission(host, callback, Manifest.permission.CAMERA, true);

        assertEquals(true, result[0]);
        assertNull(shadowOf(host).getLastRequestedPermission());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void grantedResultOfARequestCallsBackGrantedWithoutToast() {
        PermissionActivity host = Robolectric.setupActivity(PermissionActivity.class);
        PermissionManager.requestPermissions(host, callback,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, true);
        ShadowActivity.PermissionsRequest request = shadowOf(host).getLastRequestedPermission();
        host.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        assertEquals(true, result[0]);
        assertEquals(0, ((String[]) result[1]).length);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void audioCheckerFollowsTheRecordAudioGrant() {
        PermissionActivity host = Robolectric.setupActivity(PermissionActivity.class);
        shadowOf(host.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        assertFalse(AudioPermissionChecker.hasRecordAudioPermission(host));
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertTrue(AudioPermissionChecker.hasRecordAudioPermission(host));
    }
}
