/*
 * Result of a reverse-geocode call, made of a status code, a message and the matching points,
 * where 0 marks success and -1 failure.
 */
package com.fenrano.api.geocoder;

import java.util.List;

public class RegeocodeResult {
    public static final int CODE_FAILED = -1;
    public static final int CODE_SUCCESS = 0;
    public int code;
    public String msg;
    /**
     * Not set by the constructor, so it stays null until filled; readers such as
     * DMapLocationClient check for null and empty before using it.
     */
    public List<PoiItem> poiItemList;

    public RegeocodeResult(int errorCode, String msg2) {
        this.code = errorCode;
        this.msg = msg2;
    }

    public String toString() {
        return "RegeocodeResult{code=" + this.code + ", msg='" + this.msg + '\'' + ", poiItemList=" + this.poiItemList + '}';
    }
}
