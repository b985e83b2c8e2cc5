/* Stand-in for the MSA OAID SDK (com.bun.miitmdid, not served): the identifiers it reports. */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {

    String getOAID();
}
