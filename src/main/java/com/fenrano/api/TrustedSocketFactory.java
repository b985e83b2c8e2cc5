/*
 * Builds a TLS socket factory that trusts only servers matching one certificate given as PEM text.
 * The constructor parses the text into an X509Certificate and wraps it in a PinningTrustManager.
 * It then initialises a TLS SSLContext with that manager alone, and getSocketFactory returns the
 * factory made from that context.
 */
package com.fenrano.api;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

//socket factory pinned to an X.509 certificate parsed from an exported certificate string, in ASCII-encoded PEM format.
public class TrustedSocketFactory {
    private final PinningTrustManager trustManager;
    private final SSLSocketFactory socketFactory;

    public TrustedSocketFactory(String serverCertString) throws NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
        trustManager = new PinningTrustManager(parseCertificate(serverCertString));
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // With null key managers and null randomness, the provider falls back to its defaults for
        // each.
        sslContext.init(null, new TrustManager[]{trustManager}, null);
        socketFactory = sslContext.getSocketFactory();
    }

    private static X509Certificate parseCertificate(String certificate) {
        // Blank or unparsable text yields null instead of an exception, so construction still
        // succeeds with a null pinned certificate.
        if (certificate == null || certificate.trim().isEmpty()) return null;
        // getBytes uses the platform charset, which is enough for ASCII-encoded PEM text.
        InputStream caInput = new ByteArrayInputStream(certificate.getBytes());
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            // Generate the CA Certificate from the certificate string
            X509Certificate ca = (X509Certificate) cf.generateCertificate(caInput);
            return ca;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream is closed in finally and any close error is swallowed, so a close failure
            // cannot replace the parse result.
            try {
                caInput.close();
            } catch (Throwable ignored) {
                // ignored
            }
        }
    }

    public SSLSocketFactory getSocketFactory() {
        return socketFactory;
    }
}
