/*
 * Common fields of a JSON reply, which Gson maps from errno and errmsg; errno stays 0 when the key
 * is absent.
 */
package com.fenrano.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HttpResultBase implements Serializable {

    @SerializedName("errno")
    public int errno = 0;

    @SerializedName("errmsg")
    public String errmsg;

    @Override
    public String toString() {
        return "HttpResultBase{" +
                "errmsg='" + errmsg + '\'' +
                "errno=" + errno +
                '}';
    }
}
