/*
 * Process-wide WifiProvider singleton that forwards each query to a delegate taken from
 * LocationRecordStore. init fetches the delegate and then initialises it with the same context, so
 * init must come before the query methods. Reads and writes of the delegate are synchronized on
 * the instance.
 */
package com.fenrano.api;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;

import java.util.List;

public class WifiManagerWrapper implements WifiProvider {

    private WifiProvider delegate;

    /**
     * Each call replaces the delegate with whatever the store returns now.
     */
    private synchronized void initDefaultImpl(Context appContext) {
        LocLog.forceLogBamai("initDefaultImpl WifiManagerWrapper V3");
        delegate = LocationRecordStore.getWifiProvider();
    }

    @Override
    public void init(Context appContext) {
        initDefaultImpl(appContext);
        getDelegate().init(appContext);
    }

    private WifiManagerWrapper() {
    }

    public static WifiManagerWrapper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The holder's static field is created when this class is first loaded, which happens on the
     * first getInstance call.
     */
    public static class InstanceHolder {

        public static final WifiManagerWrapper INSTANCE =
                new WifiManagerWrapper();

        private InstanceHolder() {
        }
    }


    private synchronized WifiProvider getDelegate() {
        return delegate;
    }

    @Override
    public WifiInfo getConnectionInfo() {
        return getDelegate().getConnectionInfo();
    }

    @Override
    public List<ScanResult> getScanResults() {
        return getDelegate().getScanResults();
    }

    @Override
    public boolean isScanAvailable() {
        return getDelegate().isScanAvailable();
    }
}
