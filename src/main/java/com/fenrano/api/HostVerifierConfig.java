/*
 * Exposes a shared hostname verifier for HTTPS connections, and a lookup that reads one parameter
 * from a named experiment with a fallback value.
 */
package com.fenrano.api;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class HostVerifierConfig {

    /**
     * Delegates to the platform default verifier, so it accepts exactly the hosts that
     * HttpsURLConnection accepts by default.
     */
    public static HostnameVerifier hostnameVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            boolean verify = HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            return verify;
        }
    };

    /**
     * Returns the default when the experiment is absent, not allowed, or has no params.
     */
    private static <T> T lookupValue(String experiment, String key, T defaultValue) {
        Experiment ex = ApiFacade.getExperiment(experiment);
        if (ex != null && ex.isAllowed()) {
            ExperimentParams params = ex.getParams();
            if (params != null) {
                return params.getOr(key, defaultValue);
            }
        }
        return defaultValue;
    }

    public static Object getValue(String experiment, String key, Object defaultValue) {
        return lookupValue(experiment, key, defaultValue);
    }
}
