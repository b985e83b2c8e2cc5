/*
 * Implements PlatformClock using connectivity queries, a thread starter and the wall clock.
 * isAvailable returns true only when the active network is mobile and telephony reports roaming;
 * in every other case it returns false. getLevel returns the active network's type constant, or
 * null when there is none. Connectivity is queried through the stored context, and telephony
 * through the context passed to isAvailable.
 */
package com.fenrano.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkStateChecker implements PlatformClock {

    private Context mContext;

    public NetworkStateChecker(Context context) {
        mContext = context;
    }

    @Override
    public boolean isAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            Logger.warn("TransManager", "couldn't get connectivity manager");
            return false;
        }

        // This is only dereferenced below when the active network is mobile.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        NetworkInfo info = cm.getActiveNetworkInfo();
        // Because of short-circuiting, telephony is queried only when there is an active mobile
        // network.
        boolean roaming = (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) &&
                telephonyManager.isNetworkRoaming();
        // A connected Wi-Fi network, or a mobile network that is not roaming, falls through and
        // returns false.
        if (roaming) {
            Logger.info("TransManager", "network is roaming");
            return true;
        }

        return false;
    }

    @Override
    public Integer getLevel() {
        NetworkInfo info = null;

        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            Logger.warn("TransManager", "couldn't get connectivity manager");
            return null;
        }

        info = cm.getActiveNetworkInfo();

        if (info == null) {
            Logger.info("TransManager", "network is not available");
            return null;
        }

        // For example, ConnectivityManager.TYPE_MOBILE is 0 and TYPE_WIFI is 1.
        int type = info.getType();
        return type;
    }

    @Override
    public void attachThread(Thread thread) {
        // Starts the thread at once on the caller's side and keeps no reference to it.
        thread.start();
    }

    @Override
    public long currentTimeMillis() {
        // Wall-clock time, which can jump if the device clock is changed.
        return System.currentTimeMillis();
    }

}
