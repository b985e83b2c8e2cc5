/*
 * Sets up an authorization session backed by a native handle and gives each install a lasting
 * random device ID. Loading the class installs a fixed configuration source: the key
 * "root_ca_pinning" reads as enabled with an "async" extra of 1, and every other key reads as
 * disabled. The handle, auth info, user-ID getter and logger are static, so every instance shares
 * them. Only the device ID belongs to one instance. Call init before getId or getDeviceId, and
 * call destroy to release the native handle.
 */
package com.fenrano.api;

import android.content.Context;
import android.text.TextUtils;

import com.fenrano.api.auth.AuthNative;
import com.fenrano.api.auth.DiDiAuth;

import java.util.UUID;

public class AuthClient {

    private static final String deviceIdKey = "DEVICE_ID";

    /**
     * Native handle returned by createAuthorization. It stays 0 before init and is reset to 0 by
     * destroy.
     */
    private static long authId;

    private static DiDiAuth.Getter getter = null;

    private static DiDiAuth.Logger logger = null;

    private static String authInfo;

    /**
     * Held per instance, unlike the static fields, so it is null on any instance whose init has
     * not run.
     */
    private String deviceId;

    static {
        // Runs once, when the class loads, so the configuration source is in place before any
        // instance calls init.
        DLog.setLevel(5);

        LocationManager2.getInstance().setConfigSource(new ExperimentProvider() {
            // This is the only key the provider answers as enabled. The lookups use exact,
            // case-sensitive string equality.
            private String rootCaKey = "root_ca_pinning";

            private Extras emptyExtras = new Extras() {

                @Override
                public <T> T optValue(String key, T defVal) {
                    return defVal;
                }

                @Override
                public String asString() {
                    return "";
                }
            };

            private Experiment disabledExperiment = new Experiment() {
                @Override
                public String getName() {
                    return "";
                }

                @Override
                public boolean isEnabled() {
                    return false;
                }

                @Override
                public Integer getWeight() {
                    return -1;
                }

                @Override
                public Extras getExtras() {
                    return emptyExtras;
                }
            };

            private Extras asyncExtras = new Extras() {
                @Override
                public <T> T optValue(String key, T defVal) {
                    if (key.equals("async")) {
                        // The cast is unchecked, so a caller asking for "async" gets an Integer
                        // whatever type its default has and must read the value as an Integer.
                        return (T) Integer.valueOf(1);
                    } else {
                        return defVal;
                    }
                }

                @Override
                public String asString() {
                    return "";
                }
            };

            private Experiment rootCaExperiment = new Experiment() {
                @Override
                public String getName() {
                    return rootCaKey;
                }

                @Override
                public boolean isEnabled() {
                    return true;
                }

                @Override
                public Integer getWeight() {
                    return -1;
                }

                @Override
                public Extras getExtras() {
                    return asyncExtras;
                }
            };

            @Override
            public Experiment find(String key) {

                if (key.equals(rootCaKey)) {
                    return rootCaExperiment;
                } else {
                    return disabledExperiment;
                }
            }

            @Override
            public Experiment findOrDefault(String key, boolean defValue) {
                if (key.equals(rootCaKey)) {
                    return rootCaExperiment;
                } else {
                    return disabledExperiment;
                }
            }
        });
    }

    public void destroy() {
        // Releases the handle held now, then zeroes it so getId reports 0 afterwards.
        AuthNative.destroyAuthorization(authId);
        authId = 0;
    }

    public String getUserId() {
        if (getter != null) {
            return getter.getUserId();
        }
        return null;
    }

    public void init(Context context, String authInfo) {
        // authInfo is static, so when init runs on several instances, the last call's value is the
        // one getAuthInfo returns.
        AuthClient.authInfo = authInfo;
        authId = AuthNative.createAuthorization(context, authInfo);

        // An empty or missing saved value means first run. A random UUID is then generated and
        // saved, so later runs reuse the same ID.
        String savedDeviceId = PrefsUtil.getString2(context, deviceIdKey, "");

        if (!TextUtils.isEmpty(savedDeviceId)) {
            this.deviceId = savedDeviceId;
        } else {
            this.deviceId = UUID.randomUUID().toString();
            PrefsUtil.putString(context, deviceIdKey, this.deviceId);
        }
    }

    public void print(String tag, String msg) {
        if (logger != null) {
            logger.print(tag, msg);
        }
    }

    public String getAuthInfo() {
        return authInfo;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public long getId() {
        return authId;
    }

    public void setGetter(DiDiAuth.Getter getter) {
        AuthClient.getter = getter;
    }

    public void setLogger(DiDiAuth.Logger logger) {
        AuthClient.logger = logger;
    }
}
