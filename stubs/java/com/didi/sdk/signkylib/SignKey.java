/*
 * Stand-in for the native sign-key library (outside native code that can't be had here): the phone's signing
 * key comes from the setting `sdk.sign.key` instead of the native library; empty when it is not set.
 */
package com.didi.sdk.signkylib;

public class SignKey {

    public String getPhoneSignKey() {
        return System.getProperty("sdk.sign.key", "");
    }
}
