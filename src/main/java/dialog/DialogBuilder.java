package dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/** The app's dialogs: an AppCompat AlertDialog builder. */
public class DialogBuilder extends AlertDialog.Builder {

    public DialogBuilder(Context context) {
        super(context);
    }
}
