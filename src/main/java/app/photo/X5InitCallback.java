package app.photo;

import com.tencent.smtt.sdk.QbSdk;

/** Logs the X5 web core initialisation. */
public final class X5InitCallback implements QbSdk.PreInitCallback {
    @Override
    public void onCoreInitFinished() {
        LogUtils.info("X5InitCallback", "onCoreInitFinished: ");
    }

    @Override
    public void onViewInitFinished(boolean isX5) {
        LogUtils.info("X5InitCallback", "onViewInitFinished: isX5=" + isX5);
    }
}
