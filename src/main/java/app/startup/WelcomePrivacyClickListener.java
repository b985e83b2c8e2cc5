/*
 * Click handler on the welcome screen that opens AgreementActivity and picks the params_flag extra
 * from the mode given at construction.
 */
package app.startup;

import android.content.Intent;
import android.view.View;

import com.velvavan.tec.ui.activity.agreement.AgreementActivity;
import com.velvavan.tec.ui.activity.splash.WelcomeActivity;

public final class WelcomePrivacyClickListener implements View.OnClickListener {
    /**
     * Fixed at construction. Only the value 0 is told apart from all other values.
     */
    public final int mode;
    public final WelcomeActivity welcome;

    public WelcomePrivacyClickListener(WelcomeActivity welcomeActivity, int mode) {
        this.mode = mode;
        this.welcome = welcomeActivity;
    }

    @Override
    public final void onClick(View view) {
        // Mode 0 sends flag 2. Any other mode, such as 1 or -1, falls to the default and sends
        // flag 7.
        switch (this.mode) {
            case 0: {
                WelcomeActivity welcomeActivity = this.welcome;
                Intent intent = new Intent(welcomeActivity, AgreementActivity.class);
                intent.putExtra("params_flag", 2);
                welcomeActivity.startActivity(intent);
                return;
            }
            default: {
                WelcomeActivity welcomeActivity = this.welcome;
                Intent intent = new Intent(welcomeActivity, AgreementActivity.class);
                intent.putExtra("params_flag", 7);
                welcomeActivity.startActivity(intent);
                return;
            }
        }
    }
}
