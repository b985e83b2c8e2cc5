/*
 * Serializable holder for one IP address string, read from a JSON object's "ip" field.
 */
package com.fenrano.api;

import java.io.Serializable;

import org.json.JSONObject;

public class IpAddress implements Serializable {
    private String ip;

    public static IpAddress fromJson(JSONObject json) {
        IpAddress bean = new IpAddress();
        // optString gives an empty string instead of throwing when "ip" is absent.
        bean.ip = json.optString("ip");
        return bean;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    @Override
    public String toString() {
        return ip;
    }
}
