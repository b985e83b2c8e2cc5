/*
 * Click handler for a dialog button that stores authority status 2 in shared settings, closes the
 * dialog, and then asks the welcome screen to run its authority check again.
 */
package app.startup;

import android.view.View;

import com.velvavan.tec.ui.activity.splash.WelcomeActivity;

import app.photo.SpUtils;

public final class AuthorityStatusTwoListener implements View.OnClickListener {
    public final WelcomeActivity welcome;
    public final androidx.appcompat.app.AlertDialog dialog;

    public AuthorityStatusTwoListener(WelcomeActivity welcomeActivity, androidx.appcompat.app.AlertDialog dialog) {
        this.welcome = welcomeActivity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        SpUtils.putInt("app_authority_status", 2);
        this.dialog.dismiss();
        this.welcome.checkAuthority();
    }
}
