/*
 * Holds one position in GCJ coordinates together with accuracy, a confidence value and a result
 * type, and converts it to and from a flat JSON object. fromJson returns null for a record missing
 * any of the four core values. toJson writes the same five keys with fixed decimal precision, so
 * its output can be fed back to fromJson.
 */
package com.fenrano.api;

import java.io.Serializable;
import java.util.Locale;

class GcjLocationInfo implements Serializable {
    public double latGcj;
    public double lonGcj;
    public long accuracy;
    public double confidence;
    public int reType;

    public static GcjLocationInfo fromJson(String jsonData) {
        try {
            GcjLocationInfo gcjLocationInfo = new GcjLocationInfo();
            String lon = JsonUtil.getRawValue(jsonData, "\"lon_gcj\"");//经度
            String lat = JsonUtil.getRawValue(jsonData, "\"lat_gcj\"");//纬度
            String accuracy = JsonUtil.getRawValue(jsonData, "\"accuracy\"");//精度
            String confidence = JsonUtil.getRawValue(jsonData, "\"confidence\"");//可信度
            String reType = JsonUtil.getRawValue(jsonData, "\"re_type\"");

            // Empty strings are rejected here rather than left to the parsers. re_type is not part
            // of this check: an empty or non-numeric re_type instead reaches Integer.parseInt,
            // throws, and is logged before the same null return.
            if (lon.length() == 0 || lat.length() == 0 || accuracy.length() == 0 || confidence.length() == 0) {
                return null;
            }

            gcjLocationInfo.lonGcj = Double.parseDouble(lon);
            gcjLocationInfo.latGcj = Double.parseDouble(lat);
            gcjLocationInfo.accuracy = Long.parseLong(accuracy);
            gcjLocationInfo.confidence = Double.parseDouble(confidence);
            gcjLocationInfo.reType = Integer.parseInt(reType);

            return gcjLocationInfo;
        } catch (Exception localException) {
            LocLog.writeException(localException);
        }
        return null;
    }

    public String toJson() {
        StringBuilder localStringBuilder = new StringBuilder();
        localStringBuilder.append("{");
        localStringBuilder.append("\"lon_gcj\"");
        localStringBuilder.append(":");
        // Locale.US keeps the decimal separator a '.' whatever the device locale, so the output
        // stays valid JSON. Six decimals keep coordinates to 0.000001 degree; for example, 39.9087
        // becomes 39.908700.
        localStringBuilder.append(String.format(Locale.US, "%.6f", lonGcj));
        localStringBuilder.append(",");
        localStringBuilder.append("\"lat_gcj\"");
        localStringBuilder.append(":");
        localStringBuilder.append(String.format(Locale.US, "%.6f", latGcj));
        localStringBuilder.append(",");
        localStringBuilder.append("\"accuracy\"");
        localStringBuilder.append(":");
        localStringBuilder.append(accuracy);
        localStringBuilder.append(",");
        localStringBuilder.append("\"confidence\"");
        localStringBuilder.append(":");
        localStringBuilder.append(String.format(Locale.US, "%.3f", confidence));
        localStringBuilder.append(",");
        localStringBuilder.append("\"re_type\"");
        localStringBuilder.append(":");
        localStringBuilder.append(reType);
        localStringBuilder.append("}");
        return localStringBuilder.toString();
    }

    public GcjLocationInfo() {
    }
}
