/*
 * Issues runtime permission requests through a PermissionHost and routes the results back to
 * callbacks by request code. requestPermissions takes a fresh code, stores a wrapper callback
 * under it, and then asks the host. The host's onRequestPermissionsResult later calls in here,
 * which removes the wrapper and reports which permissions were denied. The check-and-request
 * variants skip the request when everything is already granted, and the wrapper can show a toast
 * naming the first denied permission.
 */
package com.fenrano.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.SparseArray;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.didi.commoninterfacelib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PermissionManager {

    /**
     * Callbacks waiting for a result, keyed by request code; each entry is removed when its result
     * arrives, so a repeated result for the same code is ignored.
     */
    private static SparseArray<PermissionCallback> pendingCallbacks = new SparseArray<>();
    /**
     * Maps permission names to string resource ids for the denial toast; the static block fills
     * it.
     */
    private static Map<String, Integer> permissionMessages = new HashMap<>();
    // 0 ~ Integer.MAX_VALUE - 1
    private static int requestCode;

    static {
        permissionMessages.put("android.permission.CAMERA",R.string.permission_camera);
        permissionMessages.put("android.permission.RECORD_AUDIO",R.string.permission_microphone);
    }

    public static void requestPermission(PermissionHost host, PermissionCallback callback, String permission, boolean showToastInDeniedPermission) {
        requestPermissions(host,callback,new String[]{permission},showToastInDeniedPermission);
    }

    public static void checkAndRequestPermissions(PermissionHost host, PermissionCallback callback, String[] permission, boolean showToastInDeniedPermission) {
        // When everything is granted, the callback runs at once with a null denied list, and no
        // toast is shown.
        if (hasAllPermissions(host.getHostContext(),permission)) {
            if (callback != null) {
                callback.onResult(true,null);
            }
        } else {
            requestPermissions(host,callback,permission,showToastInDeniedPermission);
        }
    }

    /**
     * The value is between [0, Integer.MAX_VALUE - 1] and wraps around to 0.
     * @return request code
     */
    public static synchronized int nextRequestCode() {
        requestCode ++;
        // For example, Integer.MAX_VALUE - 1 increments to Integer.MAX_VALUE, and the modulo turns
        // that into 0.
        requestCode = requestCode % Integer.MAX_VALUE;
        return requestCode;
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A code not issued here finds no callback and is ignored.
        PermissionCallback callback = pendingCallbacks.get(requestCode);
        if (callback != null) {
            pendingCallbacks.delete(requestCode);
            String[] deniedPermissions = getDeniedPermissions(permissions,grantResults);
            // granted is true only when nothing is denied, so empty result arrays also count as
            // granted.
            callback.onResult(deniedPermissions.length == 0, deniedPermissions);
        }
    }

    public static void requestPermissions(PermissionHost host, PermissionCallback callback, String[] permission, boolean showToastInDeniedPermission){
        int reqStatus = nextRequestCode();
        // The wrapper is stored before the host is asked, so it is in place whenever the result
        // arrives.
        pendingCallbacks.put(reqStatus, new PermissionCallback() {
            @Override
            public void onResult(boolean granted, String[] deniedPermissions) {
                if (callback != null) {
                    callback.onResult(granted, deniedPermissions);
                }
                // The toast comes after the caller's callback and uses the host context as it is
                // when the result arrives.
                if (!granted && showToastInDeniedPermission) {
                    Toast.makeText(host.getHostContext(), buildDeniedMessage(host.getHostContext(),deniedPermissions), Toast.LENGTH_SHORT).show();
                }
            }
        });
        host.requestPermissions2(permission, reqStatus);
    }

    public static void checkAndRequestPermission(PermissionHost host, final PermissionCallback callback, String permission, boolean showToastInDeniedPermission) {
        checkAndRequestPermissions(host, callback, new String[]{permission}, showToastInDeniedPermission);

    }

    public static boolean allGranted(String[] permissions, int[] grantResults){
        // An empty grantResults array yields true.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static String[] getDeniedPermissions(String[] permissions, int[] grantResults) {
        ArrayList<String> deniedPermissions = new ArrayList<>();
        for (int i = 0; i < grantResults.length; i++) {
            // The length check skips denied results that have no matching name, e.g. 3 results
            // with 2 names adds nothing for a denied third.
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED && permissions.length > i) {
                deniedPermissions.add(permissions[i]);
            }
        }
        return deniedPermissions.toArray(new String[deniedPermissions.size()]);
    }

    public static boolean hasAllPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (!hasPermission(context,permission)) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void launchIntentAfterCameraPermission(final PermissionHost host, String action, PermissionCallback callback, boolean showToastInDeniedPermission) {
        // When IntentFactory returns null, no permission is requested and the callback is never
        // called.
        final Intent intent = IntentFactory.createIntent(host.getHostContext(), action);
        if (intent != null) {
            checkAndRequestPermission(host, new PermissionCallback() {
                @Override
                public void onResult(boolean granted, String[] deniedPermissions) {
                    // Launched only once the camera permission is granted; the caller hears the result.
                    if (granted) {
                        host.launchIntent(intent);
                    }
                    if (callback != null) {
                        callback.onResult(granted, deniedPermissions);
                    }
                }
            }, "android.permission.CAMERA", showToastInDeniedPermission);
        }
    }

    public static String buildDeniedMessage(Context context, String[] deniedPermissions) {
        String denied = "permission";
        if (deniedPermissions != null && deniedPermissions.length > 0) {
            // Only the first denied permission picks the label, e.g. {RECORD_AUDIO, CAMERA} uses
            // the microphone string.
            Integer messageId = permissionMessages.get(deniedPermissions[0]);
            // permissions without a known label keep the generic text
            if (messageId != null) {
                denied = context.getString(messageId);
            }
        }
        // The chosen label is passed as the format argument of denied_permission_toast.
        return context.getString(R.string.denied_permission_toast,denied);
    }
}
