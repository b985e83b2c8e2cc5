/*
 * Accepts a server only when its leaf certificate was issued and signed by one fixed certificate
 * and is within its validity dates. checkServerTrusted compares the leaf's issuer with the pinned
 * certificate's subject, then verifies the leaf's signature with the pinned public key and checks
 * the dates. TrustedSocketFactory installs it as the sole trust manager.
 */
package com.fenrano.api;

import android.annotation.SuppressLint;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

public class PinningTrustManager implements X509TrustManager {
    public X509Certificate certificate;

    @SuppressLint("TrustAllX509TrustManager")
    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    }

    public PinningTrustManager(X509Certificate cert) {
        this.certificate = cert;
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // An empty chain or auth type throws IllegalArgumentException, not CertificateException.
        if (chain == null || chain.length == 0) {
            throw new IllegalArgumentException("null or zero-length authentication chain");
        }
        if (authType == null || authType.length() == 0) {
            throw new IllegalArgumentException("null or zero-length authentication type");
        }
        // Only chain[0] is checked; any intermediate certificates the server sends are not
        // examined.
        X509Certificate certificate = chain[0];

        //  Compare the issuer of the received certificate against our own certificate
        if (!certificate.getIssuerX500Principal().equals(this.certificate.getSubjectX500Principal())) {
            throw new CertificateException("Parent certificate of server was different than expected signing certificate");
        }

        // A signature or date failure is rethrown with the same message as an issuer mismatch, so
        // the message alone does not tell the causes apart.
        try {
            // Ensure that our own certificate "confirms" the servers signature
            certificate.verify(this.certificate.getPublicKey());
            // Ensure that the server certificate is still valid
            certificate.checkValidity();

        } catch (Exception e) {
            throw new CertificateException("Parent certificate of server was different than expected signing certificate");
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
