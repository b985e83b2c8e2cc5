/*
 * Dialog button handler that opens the system location-source settings screen from the given
 * activity.
 */
package app.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

public final class LocationSettingsClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
        // Request code 2005 lets the activity's onActivityResult recognize the return from the
        // settings screen.
        this.activity.startActivityForResult(intent, 2005);
    }

    public LocationSettingsClickListener(Activity activity) {
        this.activity = activity;
    }
}
