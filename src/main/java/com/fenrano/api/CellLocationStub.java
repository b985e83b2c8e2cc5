package com.fenrano.api;

import android.telephony.CellLocation;

/**
 * An empty subclass that adds nothing to CellLocation.
 */
public class CellLocationStub extends CellLocation {

    // CellLocation's hidden abstract methods (Android's full class, which Robolectric runs).
    @Override
    public void fillInNotifierBundle(android.os.Bundle bundle) {
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public void setStateInvalid() {
    }
}
