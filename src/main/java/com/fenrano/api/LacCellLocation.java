/*
 * Carries a location area code and a cell id as a CellLocation subtype, so they can be passed
 * where the platform type is expected.
 */
package com.fenrano.api;

import android.telephony.CellLocation;

public class LacCellLocation extends CellLocation {

    private int lac;
    private long cid;

    public LacCellLocation(int lac, long cid) {
        this.lac = lac;
        this.cid = cid;
    }

    public int getLac() {
        return lac;
    }

    public long getCid() {
        return cid;
    }

    // CellLocation's hidden abstract methods (Android's full class, which Robolectric runs).
    @Override
    public void fillInNotifierBundle(android.os.Bundle bundle) {
    }

    /**
     * Always reports non-empty, so callers treat this object as holding cell data.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void setStateInvalid() {
    }
}
