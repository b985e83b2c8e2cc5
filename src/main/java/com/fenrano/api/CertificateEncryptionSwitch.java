/*
 * Picks the TLS socket factory and trust manager for a Client.ClientBuilder. When the experiment
 * named by TOGGLE_KEY is allowed it sets the SslContextProvider system pair, otherwise the pinned
 * pair, and it returns the same builder.
 */
package com.fenrano.api;

public class CertificateEncryptionSwitch {
    public static final String TOGGLE_KEY = "disable_certificate_encryption_toggle";

    public static Client.ClientBuilder applyEncryptionConfig(Client.ClientBuilder clientBuilder) {
        SslContextProvider instance = SslContextProvider.getInstance();
        if (ApiFacade.getExperiment(TOGGLE_KEY).isAllowed()) {
            clientBuilder.setSslSocketFactory(instance.getSystemSocketFactory(), instance.getSystemTrustManager());
        } else {
            clientBuilder.setSslSocketFactory(instance.getPinnedSocketFactory(), instance.getPinnedTrustManager());
        }
        return clientBuilder;
    }
}
