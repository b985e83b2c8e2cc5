/*
 * Value holder for one location fix or one failure, filled by DMapLocationClient and handed to the
 * app's listener. A new object starts as an unresolved success: SUCCESS error code, FAIL location
 * type, city id "-1" and city name as the four-letter string "null". The client changes these
 * defaults only when it has a fix, a city or an error to report.
 */
package com.fenrano.api.location;

public class DMapLocation {
    public double accuracy;
    /**
     * Both defaults are real strings, so a missing city reads as "-1" and "null", not as Java
     * null.
     */
    public String cityId = "-1";
    public String cityName = "null";
    /**
     * Defaults to SUCCESS, so only objects built for a failure carry another code.
     */
    public ErrorCode errorCode = ErrorCode.SUCCESS;
    public String errorInfo;
    public double latitude;
    /**
     * FAIL remains for error objects and for fixes whose provider string is not recognised.
     */
    public LocationType locationType = LocationType.FAIL;
    public double longitude;
    public float mBearing;
    public float mSpeed;
    public long time;

    public enum ErrorCode {
        SUCCESS,
        /**
         * Chosen for a status strictly between 100 and 200; every other failure status maps to
         * ERROR_INNER.
         */
        ERROR_LOCATION_PERMISSION,
        ERROR_INNER
    }

    public enum LocationType {
        FAIL,
        GPS,
        DIDI_FLP,
        DIDI_WIFI,
        DIDI_CELL,
        NLP
    }

    /**
     * The labels use an m prefix even for fields that have none, so the printed names differ from
     * some field names.
     */
    public String toString() {
        return "DMapLocation{mErrorCode=" + this.errorCode + ", mErrorInfo='" + this.errorInfo + '\'' + ", mTime=" + this.time + ", mLocationType=" + this.locationType + ", mLatitude=" + this.latitude + ", mLongitude=" + this.longitude + ", mAccuracy=" + this.accuracy + ", mSpeed=" + this.mSpeed + ", mBearing=" + this.mBearing + ", mCityId='" + this.cityId + '\'' + ", mCityName='" + this.cityName + '\'' + '}';
    }

    public ErrorCode getErrorCode() {
        return this.errorCode;
    }

    public String getErrorInfo() {
        return this.errorInfo;
    }

    public long getTime() {
        return this.time;
    }

    public LocationType getLocationType() {
        return this.locationType;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public double getAccuracy() {
        return this.accuracy;
    }

    public float getSpeed() {
        return this.mSpeed;
    }

    public float getBearing() {
        return this.mBearing;
    }

    public String getCityId() {
        return this.cityId;
    }

    public String getCityName() {
        return this.cityName;
    }
}
