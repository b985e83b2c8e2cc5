/*
 * A lazily created singleton that forwards every PhoneStateProvider call to the implementation
 * chosen in init. init must run before any other method, because impl stays null until initDefault
 * assigns it.
 */
package com.fenrano.api;

import android.content.Context;

import java.util.List;

/**
 * CellManager代理类
 */
public class CellManagerProxy implements PhoneStateProvider {

    /**
     * The delegate, set only by initDefault and read only through the synchronized getImpl, so
     * both go through the proxy's monitor.
     */
    private PhoneStateProvider impl;

    private CellManagerProxy() {
    }

    public static CellManagerProxy getInstance() {
        // The JVM creates INSTANCE when SingletonHolder is first loaded, so the first call builds
        // it and later calls reuse it.
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void init(Context context) {
        // The default must be assigned first, because the next line initialises whatever getImpl
        // returns.
        initDefault(context);
        getImpl().init(context);
    }

    private synchronized PhoneStateProvider getImpl() {
        return impl;
    }

    private synchronized void initDefault(Context context) {
        LocLog.forceLogBamai("initDefaultImpl CellManager V3");
        impl = CellManager.getInstance(context);
    }

    @Override
    public boolean requestScan(boolean isDelay) {
        return getImpl().requestScan(isDelay);
    }

    @Override
    public void destroy() {
        getImpl().destroy();
    }

    @Override
    public String getDeviceId() {
        return getImpl().getDeviceId();
    }

    @Override
    public int getSimState() {
        return getImpl().getSimState();
    }

    @Override
    public void startMonitor() {
        getImpl().startMonitor();
    }

    @Override
    public void stopMonitor() {
        getImpl().stopMonitor();
    }

    @Override
    public List<CellInfo3> getCells() {
        return getImpl().getCells();
    }

    @Override
    public void refresh() {
        getImpl().refresh();
    }

    @Override
    public void reset() {
        getImpl().reset();
    }

    public static class SingletonHolder {
        /**
         * Built through the private constructor, so this is the only instance.
         */
        public static final CellManagerProxy INSTANCE = new CellManagerProxy();

        private SingletonHolder() {
        }
    }
}
