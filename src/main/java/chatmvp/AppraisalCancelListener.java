package chatmvp;

import android.content.DialogInterface;

/** Closes the rating dialog without rating. */
public final class AppraisalCancelListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
