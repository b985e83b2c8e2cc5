/*
 * Runnable that finishes the given splash activity when it runs, so the finish can be scheduled
 * instead of called directly.
 */
package app.startup;

import com.velvavan.tec.ui.activity.splash.SplashActivity;

public final class FinishSplashTask implements Runnable {
    public final SplashActivity activity;

    public FinishSplashTask(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public final void run() {
        this.activity.finish();
    }
}
