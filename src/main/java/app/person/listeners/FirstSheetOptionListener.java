/*
 * Handles the first bottom sheet option: asks PersonActivity to request photo permission with
 * request code 0, then dismisses the sheet.
 */
package app.person.listeners;

import android.view.View;

import com.velvavan.tec.ui.activity.person.PersonActivity;

public final class FirstSheetOptionListener implements View.OnClickListener {
    public final PersonActivity activity;
    public final com.google.android.material.bottomsheet.BottomSheetDialog sheet;

    @Override
    public final void onClick(View view) {
        PersonActivity.requestPhotoPermission(activity, 0);
        // Dismissal runs after the request call has started, whatever its outcome.
        sheet.dismiss();
    }

    public FirstSheetOptionListener(PersonActivity activity, com.google.android.material.bottomsheet.BottomSheetDialog sheet) {
        this.activity = activity;
        this.sheet = sheet;
    }
}
