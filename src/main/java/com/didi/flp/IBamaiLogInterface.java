/*
 * Callback for writing log strings: normal, forced, and for UGC upload.
 */
package com.didi.flp;

public interface IBamaiLogInterface {
    void log(String value);
    void forceLog(String value);
    //上报UGC日志的回调函数
    void logForUploadUGC(String value);
}
