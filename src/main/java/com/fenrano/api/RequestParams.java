/*
 * Mutable holder for a request's url and two maps, one of named values and one of named byte
 * arrays, both created empty.
 */
package com.fenrano.api;

import java.util.HashMap;

public class RequestParams {
    public String mUrl;
    public HashMap<String, Object> mPostMap;
    public HashMap<String, byte[]> mPostData;

   public RequestParams() {
        mPostMap = new HashMap<>();
        mPostData = new HashMap<>();
    }
}
