/*
 * Static helpers that read the host app's label, version code, version name, package name, one
 * manifest meta-data value and the OS release string. Each lookup runs inside a try that catches
 * Throwable, so a failed lookup returns the starting value ("" or 0) instead of throwing. The
 * first four methods also return that value at once for a null context.
 */
package com.fenrano.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

/**
 * Package-private, so only classes in com.fenrano.api can call these helpers.
 */
final class AppInfo {
    public static String getAppLabel(Context context) {
        if (context == null) {
            return "";
        }
        String label = "";
        try {
            // When the app label is a literal string and not a resource, labelRes is 0.
            // getString(0) then throws Resources.NotFoundException, and the catch turns that into
            // "".
            int labelRes = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes;
            label = context.getResources().getString(labelRes);
        } catch (Throwable e) {
        }
        return label;
    }

    public static int getVersionCode(Context context) {
        if (context == null) {
            return 0;
        }
        int code = 0;
        try {
            code = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return code;
    }

    public static String getVersionName(Context context) {
        if (context == null) {
            return "";
        }
        String name = "";
        try {
            ApplicationInfo appInfo = context.getApplicationInfo();
            String packageName = appInfo.packageName;
            name = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (Throwable e) {
        }
        return name;
    }

    public static String getAppPackage(Context context) {
        if (context == null) {
            return "";
        }
        String packageName = "";
        try {
            packageName = context.getPackageName();
        } catch (Throwable e) {
        }
        return packageName;
    }

    public static String getIssueId(Context context) {
        String issueId = "";
        try {
            // A null context also ends up in the catch: context.getPackageManager() throws
            // NullPointerException and "" is returned. When meta-data exists but has no "issue"
            // key, Bundle.getString returns null, so callers can get null as well as "".
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            issueId = metaData.getString("issue");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return issueId;
    }

    /**
     * 获取操作系统版本号
     *
     * @return 当前操作系统版本号
     */
    public static String getOsVersion() {
        String version = "";
        try {
            version = Build.VERSION.RELEASE;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return version;
    }
}
