/*
 * Click listener parameterised by an int mode, with two shared static instances for modes 0 and 1.
 */
package app.person.listeners;

import android.view.View;

public final class NavigateClickListener implements View.OnClickListener {
    public static final NavigateClickListener PERSON_INSTANCE = new NavigateClickListener(0);
    public static final NavigateClickListener HOME_INSTANCE = new NavigateClickListener(1);
    /**
     * Only 0 has its own case in onClick; every other value falls to the default.
     */
    public final int mode;

    public NavigateClickListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        // Neither mode performs an action on click.
        switch (mode) {
            case 0:
                return;
            default:
                return;
        }
    }
}
