/*
 * Stand-in for the MSA OAID SDK (com.bun.miitmdid with libmsaoaidsec, not served): reports an advertising id for
 * this device, a random UUID made once and kept in the SDK's own preferences, to the listener on a worker thread as
 * the SDK does.
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.UUID;

public final class MdidSdkHelper {

    /** The result code of a successful {@link #InitSdk} call: the id is delivered to the listener. */
    public static final int INIT_INFO_RESULT_OK = 1008610;

    private MdidSdkHelper() {
    }

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        SharedPreferences prefs = context.getSharedPreferences("msa_oaid", Context.MODE_PRIVATE);
        String oaid = prefs.getString("oaid", null);
        if (oaid == null) {
            oaid = UUID.randomUUID().toString();
            prefs.edit().putString("oaid", oaid).apply();
        }
        final String id = oaid;
        new Thread(() -> listener.OnSupport(true, new IdSupplier() {
            @Override
            public String getOAID() {
                return id;
            }
        })).start();
        return INIT_INFO_RESULT_OK;
    }
}
