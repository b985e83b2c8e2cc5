/*
 * Runnable that shows the welcome privacy dialog with the app_introduction message and tag 0 when
 * a Handler runs it.
 */
package com.velvavan.tec.ui.activity.splash;

import com.velvavan.tec.men.R;

public final class IntroDialogTask implements Runnable {
    public final WelcomeActivity owner;

    public IntroDialogTask(WelcomeActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        WelcomeActivity.showPrivacyDialog(owner, R.string.app_introduction, 0);
    }
}
