/*
 * Receives the result of a photo permission request for PersonActivity and routes it by request
 * code: 0 goes to the camera path, any other code to the gallery path. Each outcome is reported to
 * the activity as a status number, and a grant also opens the camera or gallery through
 * PhotoHelper. The optional AlertDialog is dismissed in both outcomes when it is not null.
 */
package app.person.listeners;

import com.velvavan.tec.ui.activity.person.PersonActivity;

import app.photo.PermissionUtils;
import app.photo.LogUtils;
import app.photo.PhotoHelper;

import java.util.List;

public final class PersonPermissionCallback implements PermissionUtils.PermissionCallback {
    public final PersonActivity activity;
    public final androidx.appcompat.app.AlertDialog dialog;
    public final int requestCode;

    @Override
    public final void onDenied(List<String> list, boolean doNotAskAgain) {
        LogUtils.log("PersonActivity", "onDenied...doNotAskAgain=" + doNotAskAgain);
        // Status 2 is reported when the user chose not to be asked again, and 1 for a plain
        // denial.
        if (requestCode == 0) {
            if (doNotAskAgain) {
                activity.onCameraPermissionResult(2);
            } else {
                activity.onCameraPermissionResult(1);
            }
        } else if (doNotAskAgain) {
            activity.onGalleryPermissionResult(2);
        } else {
            activity.onGalleryPermissionResult(1);
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public final void onGranted() {
        LogUtils.log("PersonActivity", "onGranted... true");
        // On a grant the dialog closes before the status is reported and the camera or gallery
        // opens; on a denial it closes after the status is reported.
        if (dialog != null) {
            dialog.dismiss();
        }
        if (requestCode == 0) {
            activity.onCameraPermissionResult(3);
            PhotoHelper.getInstance().openCamera2(activity);
            return;
        }
        activity.onGalleryPermissionResult(3);
        PhotoHelper.getInstance().openGallery2(activity);
    }

    public PersonPermissionCallback(PersonActivity activity, androidx.appcompat.app.AlertDialog dialog, int requestCode) {
        this.activity = activity;
        this.dialog = dialog;
        this.requestCode = requestCode;
    }
}
