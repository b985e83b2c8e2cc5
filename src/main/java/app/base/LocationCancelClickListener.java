/*
 * Dialog button handler that calls setGpsShow(false) on the given activity whenever it is pressed.
 */
package app.base;

import android.content.DialogInterface;

import com.velvavan.tec.base.BaseLocationActivity;

public final class LocationCancelClickListener implements DialogInterface.OnClickListener {
    public final BaseLocationActivity activity;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The dialog and which arguments are ignored, so every button using it acts alike.
        this.activity.setGpsShow(false);
    }

    public LocationCancelClickListener(BaseLocationActivity activity) {
        this.activity = activity;
    }
}
