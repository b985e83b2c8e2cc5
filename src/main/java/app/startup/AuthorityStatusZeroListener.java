/*
 * Click handler for a dialog button that stores authority status 0 in shared settings and closes
 * the dialog. The welcome screen then exits after a delay instead of checking again.
 */
package app.startup;

import android.view.View;

import com.velvavan.tec.ui.activity.splash.WelcomeActivity;

import app.photo.SpUtils;

public final class AuthorityStatusZeroListener implements View.OnClickListener {
    public final WelcomeActivity welcome;
    public final androidx.appcompat.app.AlertDialog dialog;

    public AuthorityStatusZeroListener(WelcomeActivity welcomeActivity, androidx.appcompat.app.AlertDialog dialog) {
        this.welcome = welcomeActivity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        SpUtils.putInt("app_authority_status", 0);
        this.dialog.dismiss();
        this.welcome.exitAfterDelay();
    }
}
