/*
 * Forwards cell and Wi-Fi queries to one shared provider, taken from
 * LocationServiceImpl.getInstance() during init. Until init runs, the delegate is null: list
 * queries return a new empty list, getCell returns null and destroy does nothing. Callers reach
 * the single instance through getInstance and must call init before they get real data.
 */
package com.fenrano.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class DelegatingBusinessHelper implements CellInfoProvider {
    /**
     * This field is read and written only under this object's lock, through initDelegate and
     * getDelegate. That way a query on one thread sees the delegate that init set on another
     * thread.
     */
    private CellInfoProvider delegate;

    private synchronized void initDelegate(Context context) {
        LocLog.forceLogBamai("initDefaultImpl DIDILocBusinessHelperImpl V3");
        delegate = LocationServiceImpl.getInstance();
    }

    @Override
    public List<BusinessInfo> getGsmCells(int cellsType) {
        // The delegate is read once into a local, so the null check and the call use the same
        // reference.
        CellInfoProvider delegate = getDelegate();
        if (delegate != null) {
            return delegate.getGsmCells(cellsType);
        }
        return new ArrayList<>();
    }

    @Override
    public List<BusinessInfo> getCdmaCells(int cellsType) {
        CellInfoProvider delegate = getDelegate();
        if (delegate != null) {
            return delegate.getCdmaCells(cellsType);
        }
        return new ArrayList<>();
    }

    @Deprecated
    @Override
    public List<BusinessInfo> getLteCells(int cellsType) {
        CellInfoProvider delegate = getDelegate();
        if (delegate != null) {
            return delegate.getLteCells(cellsType);
        }
        return new ArrayList<>();
    }

    @Override
    public BusinessInfo getCell(int cellsType) {
        CellInfoProvider delegate = getDelegate();
        if (delegate != null) {
            return delegate.getCell(cellsType);
        }
        return null;
    }

    @Override
    public void destroy() {
        CellInfoProvider delegate = getDelegate();
        if (delegate != null) {
            delegate.destroy();
        }
    }

    @Override
    public void init(Context context) {
        // The delegate is assigned before it is initialized, and each later init call repeats both
        // steps.
        initDelegate(context);
        CellInfoProvider delegate = getDelegate();
        if (delegate != null) {
            delegate.init(context);
        }
    }

    @Override
    public List<BufferUtils.WifiEntry> getWifiEntries() {
        CellInfoProvider delegate = getDelegate();
        if (delegate != null) {
            return delegate.getWifiEntries();
        }
        return new ArrayList<>();
    }

    private DelegatingBusinessHelper() {
    }

    public static DelegatingBusinessHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The JVM loads this holder class on the first getInstance call, so the instance is created
     * then, exactly once, under the JVM's thread-safe class initialization.
     */
    public static class InstanceHolder {
        public static final DelegatingBusinessHelper INSTANCE = new DelegatingBusinessHelper();

        private InstanceHolder() {
        }
    }

    private synchronized CellInfoProvider getDelegate() {
        return delegate;
    }
}
