package app.photo;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;

/** Asks the MSA OAID SDK for this device's advertising id and hands it to the callback ("" when unsupported). */
public class OaidInitializer {

    public interface Callback {
        void onIdsValid(String oaid);
    }

    private final Callback callback;

    public OaidInitializer(Callback callback) {
        this.callback = callback;
    }

    public void init(Context context) {
        int code = MdidSdkHelper.InitSdk(context, LogUtils.debugEnabled, (isSupport, supplier) ->
                callback.onIdsValid(isSupport && supplier != null ? supplier.getOAID() : ""));
        LogUtils.info("OaidInitializer", "init: code=" + code);
    }
}
