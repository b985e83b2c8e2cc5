package city;

import android.content.DialogInterface;

/** The location-switch prompt's cancel: the dialog just closes. */
public final class LocationCancelListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
