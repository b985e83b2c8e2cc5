/*
 * Mutable holder for a URL and two name-keyed maps of byte arrays and objects.
 */
package com.didi.vdr.TraceSensorData;

import java.util.HashMap;

class Param {
    public HashMap<String, byte[]> mPostData = new HashMap<>();
    public HashMap<String, Object> mPostMap = new HashMap<>();
    public String mUrl;

    public Param() {
    }
}
