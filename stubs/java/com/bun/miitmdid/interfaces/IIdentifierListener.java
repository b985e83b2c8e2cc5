/* Stand-in for the MSA OAID SDK (com.bun.miitmdid, not served): the callback that receives the identifiers. */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {

    void OnSupport(boolean isSupport, IdSupplier supplier);
}
