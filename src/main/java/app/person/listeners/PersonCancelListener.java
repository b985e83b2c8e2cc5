/*
 * Stateless dialog cancel listener exposed as one shared instance, INSTANCE. It holds no fields,
 * so one instance can serve any number of dialogs.
 */
package app.person.listeners;

import android.content.DialogInterface;

public final class PersonCancelListener implements DialogInterface.OnCancelListener {
    public static final PersonCancelListener INSTANCE = new PersonCancelListener();

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        // Cancelling the dialog needs no further handling.
    }
}
