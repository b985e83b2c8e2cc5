/*
 * Pre-init callback for the QbSdk web core that only logs when view and core setup finish. The
 * isX5 result is ignored.
 */
package app.startup;

import android.util.Log;

import com.tencent.smtt.sdk.QbSdk;

public final class SplashPreInitCallback implements QbSdk.PreInitCallback {
    @Override
    public final void onViewInitFinished(boolean isX5) {
        Log.d("SplashActivity", "onViewInitFinished: ");
    }

    @Override
    public final void onCoreInitFinished() {
        Log.d("SplashActivity", "onCoreInitFinished: ");
    }
}
