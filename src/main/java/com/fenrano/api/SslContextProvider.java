/*
 * A lazily created singleton that hands out TLS socket factories and X509 trust managers, built
 * either from the platform's default trust store or from a pinned set of root certificates
 * supplied by CertificateRepository. When the root_ca_pinning experiment is on, the constructor
 * loads the pinned pair, either on a new thread or inline. Until that pair exists, or whenever the
 * experiment is off, the pinned getters fall back to the system ones. The system getters return
 * the instances built at construction when the disable_share_same_system_ssl experiment is enabled
 * with open_share equal to 1, and otherwise build fresh ones on each call.
 */
package com.fenrano.api;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.Collection;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslContextProvider {
    private static final long cacheDurationSeconds = 15552000;
    private static final int defaultFlag = 0;
    private static final int defaultLimit = 1000;
    private static volatile SslContextProvider instance = null;
    private static final String rootCaPinningKey = "root_ca_pinning";
    private static final String shareSystemSslKey = "disable_share_same_system_ssl";
    /**
     * Field initializers run in textual order before the constructor body, so configStore is ready
     * when the constructor reads it.
     */
    private ExperimentProvider configStore = LocationManager2.getInstance().getConfigSource();
    private volatile SSLSocketFactory pinnedSocketFactory;
    private volatile X509TrustManager pinnedTrustManager;
    private X509TrustManager systemTrustManager = loadSystemTrustManager();
    /**
     * Must follow systemTrustManager, because it is built from that field's value.
     */
    private SSLSocketFactory systemSocketFactory = createSocketFactory(this.systemTrustManager);

    /**
     * Passing a null KeyStore to init selects the platform's default CA store. Exactly one
     * X509TrustManager is expected, otherwise IllegalStateException is thrown, and security lookup
     * failures become AssertionError.
     */
    private X509TrustManager loadSystemTrustManager() {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            if (trustManagers.length == 1 && (trustManagers[0] instanceof X509TrustManager)) {
                return (X509TrustManager) trustManagers[0];
            }
            throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
        } catch (GeneralSecurityException e) {
            throw new AssertionError();
        }
    }

    /**
     * Builds an in-memory keystore from the repository's certificates and derives the pinned trust
     * manager and socket factory from it. If the collection is null, both fields stay null, so
     * every getter keeps returning the system variants.
     */
    private void loadPinnedCertificates() {
        try {
            Collection certificates = CertificateRepository.getCertificates();
            if (certificates == null) {
                return;
            }
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty store, which must happen before any entry can be
            // added.
            keyStore.load(null, null);
            int i = 0;
            for (Object next : certificates) {
                // Aliases are just the running index, "0", "1" and so on, which keeps them unique
                // within the store.
                keyStore.setCertificateEntry(String.valueOf(i), (Certificate) next);
                i++;
            }
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            if (trustManagers != null && trustManagers.length > 0) {
                this.pinnedTrustManager = (X509TrustManager) trustManagers[0];
            }
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{this.pinnedTrustManager}, null);
            // This assignment comes last, so a failure above leaves pinnedSocketFactory null; the
            // getters check both fields, so pinning stays off in that case.
            this.pinnedSocketFactory = createSocketFactory(sslContext);
        } catch (Throwable ignored) {
            // pinning stays off if the certificates cannot be loaded
        }
    }

    /**
     * Double-checked locking; the volatile instance field makes a fully constructed object visible
     * to other threads.
     */
    public static SslContextProvider getInstance() {
        if (instance == null) {
            synchronized (SslContextProvider.class) {
                if (instance == null) {
                    instance = new SslContextProvider();
                }
            }
        }
        return instance;
    }

    /**
     * Without extras the value stays -1, so sharing is off. Example: enabled with open_share 1
     * gives true; enabled with open_share absent gives 0, which gives false.
     */
    private boolean isSystemSslShared() {
        ExperimentProvider.Experiment experiment = this.configStore.find(shareSystemSslKey);
        ExperimentProvider.Extras extras = experiment.getExtras();
        int i = -1;
        if (extras != null) {
            i = extras.optValue("open_share", 0).intValue();
        }
        return experiment.isEnabled() && i == 1;
    }

    public SSLSocketFactory getPinnedSocketFactory() {
        // The experiment is checked on every call, so turning it off at runtime switches back to
        // the system factory without reloading anything.
        if (this.pinnedSocketFactory == null || this.pinnedTrustManager == null || !this.configStore.find(rootCaPinningKey).isEnabled()) {
            return getSystemSocketFactory();
        }
        return this.pinnedSocketFactory;
    }

    public X509TrustManager getPinnedTrustManager() {
        if (this.pinnedSocketFactory == null || this.pinnedTrustManager == null || !this.configStore.find(rootCaPinningKey).isEnabled()) {
            return getSystemTrustManager();
        }
        return this.pinnedTrustManager;
    }

    public SSLSocketFactory getSystemSocketFactory() {
        if (isSystemSslShared()) {
            return this.systemSocketFactory;
        }
        // Each call here creates a new TrustManagerFactory and SSLContext.
        return createSocketFactory(loadSystemTrustManager());
    }

    public X509TrustManager getSystemTrustManager() {
        if (isSystemSslShared()) {
            return this.systemTrustManager;
        }
        return loadSystemTrustManager();
    }

    /**
     * Static entry point used by the constructor's runnable to start the certificate load.
     */
    public static void initPinning(SslContextProvider sslContextProvider) {
        sslContextProvider.loadPinnedCertificates();
    }

    private SslContextProvider() {
        if (this.configStore.find(rootCaPinningKey).isEnabled()) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    SslContextProvider.initPinning(SslContextProvider.this);
                }
            };
            // "async" == 0 loads the pinned certificates on a background thread
            ExperimentProvider.Extras extras = this.configStore.find(rootCaPinningKey).getExtras();
            // Any non-zero async value loads the certificates on the constructing thread, inside
            // getInstance's lock, so pinning is ready before the instance is returned. On the
            // background path, callers may get system variants until the load finishes.
            if (extras == null || extras.optValue("async", 0).intValue() == 0) {
                new Thread(runnable).start();
            } else {
                runnable.run();
            }
        }
        long nowSeconds = System.currentTimeMillis() / 1000L;
    }

    /**
     * Builds a TLS context that trusts only the given manager; the null key managers and random
     * source leave those choices to the installed providers.
     */
    private SSLSocketFactory createSocketFactory(X509TrustManager x509TrustManager) {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{x509TrustManager}, null);
            return createSocketFactory(sslContext);
        } catch (GeneralSecurityException e) {
            throw new AssertionError();
        }
    }

    private SSLSocketFactory createSocketFactory(SSLContext context) {
        return context.getSocketFactory();
    }
}
