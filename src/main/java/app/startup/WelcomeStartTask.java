/*
 * Runnable that makes the welcome screen run its authority check when it is executed, so the check
 * can be scheduled for later.
 */
package app.startup;

import com.velvavan.tec.ui.activity.splash.WelcomeActivity;

public final class WelcomeStartTask implements Runnable {
    public final WelcomeActivity welcome;

    public WelcomeStartTask(WelcomeActivity welcomeActivity) {
        this.welcome = welcomeActivity;
    }

    @Override
    public final void run() {
        this.welcome.checkAuthority();
    }
}
