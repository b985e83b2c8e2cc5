/*
 * Lazily loads and caches device and app values for the whole process, one static field per value.
 * Each getter reads its volatile field without locking. When the field is still empty (or zero for
 * int fields), the getter takes that field's own lock, checks again and loads the value from its
 * source. This double-checked pattern lets concurrent first calls run a source only once, and
 * later calls never lock. A source that returns an empty, null or zero result is not cached, so
 * the next call asks it again. Nothing ever clears a filled field.
 */
package com.fenrano.api;

import android.content.Context;
import android.text.TextUtils;

final class DeviceInfoCache {

    /**
     * An empty string or 0 in any of these fields means "not loaded yet". Once a field holds
     * another value, it keeps that value for the life of the process.
     */
    private static volatile String cachedImei = "";
    private static volatile String cachedAndroidId = "";
    private static volatile String rootStatus = "";
    private static volatile String cachedDeviceName = "";
    private static volatile String cachedOsName = "";
    private static volatile String cachedAppVersion = "";
    private static volatile String cachedNetworkType = "";
    private static volatile String cachedScreenSize = "";
    private static volatile int cachedScreenDensity = 0;
    private static volatile int cachedSdkCode = 0;
    private static volatile String cachedChannel = "";
    private static volatile String cachedBuildId = "";
    private static volatile String cachedSecret = "";
    private static volatile String cachedRegion = "";
    private static volatile int cachedNetworkCode = 0;
    private static volatile String cachedBuildNumber = "";
    private static volatile String cachedManufacturer = "";
    /**
     * It starts filled, unlike the other fields, so getOsType normally returns at once without
     * locking.
     */
    private static volatile String osType = "Android";
    private static volatile String osVersion = "";
    private static volatile String deviceModel = "";
    private static volatile String deviceBrand = "";
    private static volatile String cachedCpuInfo = "";
    private static volatile String cachedCpuSerial = "";
    private static volatile String cachedMacAddress = "";
    private static volatile int cachedBatteryLevel = 0;
    private static volatile int cachedCpuCores = 0;
    private static volatile String cachedKernelVersion = "";
    private static volatile String cachedBootTime = "";
    private static volatile String cachedToken = "";
    private static volatile String packageName = "";
    private static volatile String cachedAppId = "";

    /**
     * Each lock guards only the load of its matching field. A slow first load of one value
     * therefore never blocks the first load of another.
     */
    private static final Object cachedAndroidIdLock = new Object();
    private static final Object packageNameLock = new Object();
    private static final Object cachedNetworkCodeLock = new Object();
    private static final Object cachedBuildNumberLock = new Object();
    private static final Object cachedManufacturerLock = new Object();
    private static final Object osVersionLock = new Object();
    private static final Object deviceModelLock = new Object();
    private static final Object deviceBrandLock = new Object();
    private static final Object cachedCpuInfoLock = new Object();
    private static final Object cachedCpuSerialLock = new Object();
    private static final Object cachedMacAddressLock = new Object();
    private static final Object cachedBatteryLevelLock = new Object();
    private static final Object cachedCpuCoresLock = new Object();
    private static final Object cachedKernelVersionLock = new Object();
    private static final Object cachedBootTimeLock = new Object();
    private static final Object rootStatusLock = new Object();
    private static final Object unusedLockE = new Object();
    private static final Object cachedAppIdLock = new Object();
    private static final Object unusedLockH = new Object();
    private static final Object cachedAppVersionLock = new Object();
    private static final Object cachedNetworkTypeLock = new Object();
    private static final Object cachedScreenSizeLock = new Object();
    private static final Object cachedScreenDensityLock = new Object();
    private static final Object cachedSdkCodeLock = new Object();
    private static final Object cachedChannelLock = new Object();
    private static final Object cachedBuildIdLock = new Object();
    private static final Object cachedImeiLock = new Object();
    private static final Object cachedSecretLock = new Object();
    private static final Object cachedRegionLock = new Object();
    private static final Object cachedTokenLock = new Object();

    public static String getBuildId(Context context) {
        // The read outside the lock avoids locking once a value is cached. The second check inside
        // stops a thread that waited on the lock from loading again after another thread has
        // filled the field.
        if (TextUtils.isEmpty(cachedBuildId)) {
            synchronized (cachedBuildIdLock) {
                if (TextUtils.isEmpty(cachedBuildId)) {
                    cachedBuildId = uo.cq(context);
                }
            }
        }
        return cachedBuildId;
    }

    /**
     * Caches whatever AppInfo.getAppLabel returns. The context matters only on the first
     * successful load, and later calls ignore it.
     */
    public static String getAndroidId(Context context) {
        if (TextUtils.isEmpty(cachedAndroidId)) {
            synchronized (cachedAndroidIdLock) {
                if (TextUtils.isEmpty(cachedAndroidId)) {
                    cachedAndroidId = AppInfo.getAppLabel(context);
                }
            }
        }
        return cachedAndroidId;
    }

    /**
     * Same pattern, using AppInfo.getAppPackage. If the result is empty, every call repeats the
     * lookup under the lock.
     */
    public static String getPackageName(Context context) {
        if (TextUtils.isEmpty(packageName)) {
            synchronized (packageNameLock) {
                if (TextUtils.isEmpty(packageName)) {
                    packageName = AppInfo.getAppPackage(context);
                }
            }
        }
        return packageName;
    }

    public static int getNetworkCode(Context context) {
        // For int fields, 0 is the "not loaded" marker. If AppInfo.getVersionCode returns 0, every
        // call takes the lock and asks again.
        if (cachedNetworkCode == 0) {
            synchronized (cachedNetworkCodeLock) {
                if (cachedNetworkCode == 0) {
                    cachedNetworkCode = AppInfo.getVersionCode(context);
                }
            }
        }
        return cachedNetworkCode;
    }

    /**
     * Caches the result of AppInfo.getVersionName.
     */
    public static String getBuildNumber(Context context) {
        if (TextUtils.isEmpty(cachedBuildNumber)) {
            synchronized (cachedBuildNumberLock) {
                if (TextUtils.isEmpty(cachedBuildNumber)) {
                    cachedBuildNumber = AppInfo.getVersionName(context);
                }
            }
        }
        return cachedBuildNumber;
    }

    /**
     * Caches the result of AppInfo.getIssueId.
     */
    public static String getManufacturer(Context context) {
        if (TextUtils.isEmpty(cachedManufacturer)) {
            synchronized (cachedManufacturerLock) {
                if (TextUtils.isEmpty(cachedManufacturer)) {
                    cachedManufacturer = AppInfo.getIssueId(context);
                }
            }
        }
        return cachedManufacturer;
    }

    /**
     * No lock here, because every thread that finds the field empty writes the same constant, so a
     * race changes nothing.
     */
    public static String getOsType() {
        if (TextUtils.isEmpty(osType)) {
            osType = "Android";
        }
        return osType;
    }

    /**
     * This getter and the next few take no Context because their sources are called without one.
     */
    public static String getOsVersion() {
        if (TextUtils.isEmpty(osVersion)) {
            synchronized (osVersionLock) {
                if (TextUtils.isEmpty(osVersion)) {
                    osVersion = AppInfo.getOsVersion();
                }
            }
        }
        return osVersion;
    }

    public static String getDeviceModel() {
        if (TextUtils.isEmpty(deviceModel)) {
            synchronized (deviceModelLock) {
                if (TextUtils.isEmpty(deviceModel)) {
                    deviceModel = uh.getModel();
                }
            }
        }
        return deviceModel;
    }

    public static String getDeviceBrand() {
        if (TextUtils.isEmpty(deviceBrand)) {
            synchronized (deviceBrandLock) {
                if (TextUtils.isEmpty(deviceBrand)) {
                    deviceBrand = uh.getBrand();
                }
            }
        }
        return deviceBrand;
    }

    public static String getCpuInfo() {
        if (TextUtils.isEmpty(cachedCpuInfo)) {
            synchronized (cachedCpuInfoLock) {
                if (TextUtils.isEmpty(cachedCpuInfo)) {
                    cachedCpuInfo = uh.wt();
                }
            }
        }
        return cachedCpuInfo;
    }

    public static String getCpuSerial() {
        if (TextUtils.isEmpty(cachedCpuSerial)) {
            synchronized (cachedCpuSerialLock) {
                if (TextUtils.isEmpty(cachedCpuSerial)) {
                    cachedCpuSerial = uh.getCPUSerialno();
                }
            }
        }
        return cachedCpuSerial;
    }

    public static String getMacAddress(Context context) {
        if (TextUtils.isEmpty(cachedMacAddress)) {
            synchronized (cachedMacAddressLock) {
                if (TextUtils.isEmpty(cachedMacAddress)) {
                    cachedMacAddress = uh.by(context);
                }
            }
        }
        return cachedMacAddress;
    }

    /**
     * Only the first non-zero result is kept, so later changes in the source go unseen. For
     * example, if the first call gets 57, every later call returns 57.
     */
    public static int getBatteryLevel(Context context) {
        if (cachedBatteryLevel == 0) {
            synchronized (cachedBatteryLevelLock) {
                if (cachedBatteryLevel == 0) {
                    cachedBatteryLevel = uh.bz(context);
                }
            }
        }
        return cachedBatteryLevel;
    }

    /**
     * Same zero-marker rule: a source result of 0 is never cached.
     */
    public static int getCpuCores(Context context) {
        if (cachedCpuCores == 0) {
            synchronized (cachedCpuCoresLock) {
                if (cachedCpuCores == 0) {
                    cachedCpuCores = uh.bA(context);
                }
            }
        }
        return cachedCpuCores;
    }

    public static String getKernelVersion() {
        if (TextUtils.isEmpty(cachedKernelVersion)) {
            synchronized (cachedKernelVersionLock) {
                if (TextUtils.isEmpty(cachedKernelVersion)) {
                    cachedKernelVersion = uh.wu();
                }
            }
        }
        return cachedKernelVersion;
    }

    /**
     * Needs a Context on the first load only, like the other context-taking getters.
     */
    public static String getBootTime(Context context) {
        if (TextUtils.isEmpty(cachedBootTime)) {
            synchronized (cachedBootTimeLock) {
                if (TextUtils.isEmpty(cachedBootTime)) {
                    cachedBootTime = uh.bB(context);
                }
            }
        }
        return cachedBootTime;
    }

    // Reads the status fresh while nothing is cached; does not store it.
    public static boolean isRooted() {
        if (!TextUtils.isEmpty(rootStatus)) {
            return rootStatus.equals("1");
        }
        synchronized (rootStatusLock) {
            // The recheck under the lock covers getRootStatus filling the field while this thread
            // waited. If the field is still empty, the result is computed but, as noted above, not
            // stored.
            if (!TextUtils.isEmpty(rootStatus)) {
                return rootStatus.equals("1");
            }
            // Returns true only when the source returns exactly "1". Any other string gives false.
            return uh.wv().equals("1");
        }
    }

    /**
     * Shares rootStatusLock with isRooted. Once this getter has filled the field, isRooted answers
     * from the cache without locking.
     */
    public static String getRootStatus() {
        if (TextUtils.isEmpty(rootStatus)) {
            synchronized (rootStatusLock) {
                if (TextUtils.isEmpty(rootStatus)) {
                    rootStatus = uh.wv();
                }
            }
        }
        return rootStatus;
    }

    /**
     * Uses the same source call as getAppVersion but has its own field and lock, so each caches
     * its result separately.
     */
    public static String getAppId(Context context) {
        if (TextUtils.isEmpty(cachedAppId)) {
            synchronized (cachedAppIdLock) {
                if (TextUtils.isEmpty(cachedAppId)) {
                    cachedAppId = uj.L(context);
                }
            }
        }
        return cachedAppId;
    }

    /**
     * The first call here runs the source again even if getAppId already loaded it, because the
     * two fields are independent.
     */
    public static String getAppVersion(Context context) {
        if (TextUtils.isEmpty(cachedAppVersion)) {
            synchronized (cachedAppVersionLock) {
                if (TextUtils.isEmpty(cachedAppVersion)) {
                    cachedAppVersion = uj.L(context);
                }
            }
        }
        return cachedAppVersion;
    }

    public static String getNetworkType(Context context) {
        if (TextUtils.isEmpty(cachedNetworkType)) {
            synchronized (cachedNetworkTypeLock) {
                if (TextUtils.isEmpty(cachedNetworkType)) {
                    cachedNetworkType = uh.bE(context);
                }
            }
        }
        return cachedNetworkType;
    }

    public static String getScreenSize(Context context) {
        if (TextUtils.isEmpty(cachedScreenSize)) {
            synchronized (cachedScreenSizeLock) {
                if (TextUtils.isEmpty(cachedScreenSize)) {
                    cachedScreenSize = uh.bF(context);
                }
            }
        }
        return cachedScreenSize;
    }

    /**
     * An int with the zero marker, like getBatteryLevel: a 0 density is queried again on every
     * call.
     */
    public static int getScreenDensity(Context context) {
        if (cachedScreenDensity == 0) {
            synchronized (cachedScreenDensityLock) {
                if (cachedScreenDensity == 0) {
                    cachedScreenDensity = uh.bG(context);
                }
            }
        }
        return cachedScreenDensity;
    }

    /**
     * Takes no Context. The result is cached once it is non-zero.
     */
    public static int getSdkCode() {
        if (cachedSdkCode == 0) {
            synchronized (cachedSdkCodeLock) {
                if (cachedSdkCode == 0) {
                    cachedSdkCode = uo.wK();
                }
            }
        }
        return cachedSdkCode;
    }

    public static String getChannel(Context context) {
        if (TextUtils.isEmpty(cachedChannel)) {
            synchronized (cachedChannelLock) {
                if (TextUtils.isEmpty(cachedChannel)) {
                    cachedChannel = uo.cp(context);
                }
            }
        }
        return cachedChannel;
    }

    /**
     * This getter and the three after it call the same source class with the caller's Context,
     * using the same double-checked caching.
     */
    public static String getImei(Context context) {
        if (TextUtils.isEmpty(cachedImei)) {
            synchronized (cachedImeiLock) {
                if (TextUtils.isEmpty(cachedImei)) {
                    cachedImei = um.bQ(context);
                }
            }
        }
        return cachedImei;
    }

    public static String getSecret(Context context) {
        if (TextUtils.isEmpty(cachedSecret)) {
            synchronized (cachedSecretLock) {
                if (TextUtils.isEmpty(cachedSecret)) {
                    cachedSecret = um.bR(context);
                }
            }
        }
        return cachedSecret;
    }

    public static String getRegion(Context context) {
        if (TextUtils.isEmpty(cachedRegion)) {
            synchronized (cachedRegionLock) {
                if (TextUtils.isEmpty(cachedRegion)) {
                    cachedRegion = um.bS(context);
                }
            }
        }
        return cachedRegion;
    }

    public static String getToken(Context context) {
        if (TextUtils.isEmpty(cachedToken)) {
            synchronized (cachedTokenLock) {
                if (TextUtils.isEmpty(cachedToken)) {
                    cachedToken = um.bT(context);
                }
            }
        }
        return cachedToken;
    }

    /**
     * Every member is static, so an instance holds no state.
     */
    public DeviceInfoCache() {
    }

    /**
     * Returns an empty string whatever the context, and caches nothing.
     */
    public static String getFallbackId(Context context) {
        return "";
    }

    public static String getFallbackName(Context context) {
        return "";
    }
}
