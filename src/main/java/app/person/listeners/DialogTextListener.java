/*
 * Copies the text typed into a dialog onto one of four PersonActivity rows, chosen by the field
 * code given at construction, and marks the activity as modified.
 */
package app.person.listeners;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.velvavan.tec.ui.activity.person.PersonActivity;

public final class DialogTextListener implements DialogInterface.OnClickListener {
    public final PersonActivity activity;
    public final int field;

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Assumes the dialog is an AlertDialog with a TextView at android.R.id.text1. Anything else throws
        // before any field changes.
        String text = ((TextView) ((androidx.appcompat.app.AlertDialog) dialogInterface).findViewById(android.R.id.text1)).getText().toString();
        // Field codes are 1 for the text row, 2 for the date row, 3 for the extra text row and 4
        // for the note. Any other code updates no row but still sets modified.
        int field = this.field;
        if (field == 1) {
            activity.textItem.setRightText(text);
        } else if (field == 2) {
            activity.dateItem.setRightText(text);
        } else if (field == 3) {
            activity.extraTextItem.setRightText(text);
        } else if (field == 4) {
            activity.noteView.setText(text);
            // TextUtils.isEmpty is true for both null and zero length. An empty note hides the
            // view with INVISIBLE, which keeps its layout space, and the row label switches
            // between the two fixed strings.
            if (TextUtils.isEmpty(text)) {
                activity.noteView.setVisibility(View.INVISIBLE);
                activity.noteItem.setRightText("添加");
            } else {
                activity.noteView.setVisibility(View.VISIBLE);
                activity.noteItem.setRightText("修改");
            }
        }
        activity.modified = true;
    }

    public DialogTextListener(PersonActivity activity, int field) {
        this.activity = activity;
        this.field = field;
    }
}
