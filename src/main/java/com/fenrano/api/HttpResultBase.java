package com.fenrano.api;

import java.io.Serializable;

public class HttpResultBase implements Serializable {

    @JsonKey("errno")
    public int errno = 0;

    @JsonKey("errmsg")
    public String errmsg;

    @Override
    public String toString() {
        return "HttpResultBase{" +
                "errmsg='" + errmsg + '\'' +
                "errno=" + errno +
                '}';
    }
}
