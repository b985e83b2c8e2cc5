/*
 * Stand-in for the SDK vendor's pinned root-certificate set (data that can't be had here). It has
 * none, so SslContextProvider keeps the system trust store, its own fallback for this case.
 */
package com.fenrano.api;

import java.util.Collection;

public final class CertificateRepository {

    private CertificateRepository() {
    }

    public static Collection<?> getCertificates() {
        return null;
    }
}
