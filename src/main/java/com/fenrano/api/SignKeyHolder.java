/*
 * Lazily creates one shared SignKey on first use and exposes its phone sign key; the private
 * constructor blocks instantiation.
 */
package com.fenrano.api;

import com.didi.sdk.signkylib.SignKey;

public class SignKeyHolder {

    public static SignKey getSignKey() {
        if (signKey == null) {
            signKey = new SignKey();
        }
        return signKey;
    }

    private SignKeyHolder() {}

    private static SignKey signKey;

    public static String getPhoneSignKey() {
        return getSignKey().getPhoneSignKey();
    }

}
