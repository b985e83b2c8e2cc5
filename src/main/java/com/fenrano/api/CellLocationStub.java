package com.fenrano.api;

import android.telephony.CellLocation;

/**
 * An empty subclass that adds nothing to CellLocation.
 */
public class CellLocationStub extends CellLocation {
}
