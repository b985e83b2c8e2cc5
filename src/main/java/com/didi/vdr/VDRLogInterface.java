/*
 * Logging sink with normal, forced and UGC-upload message channels.
 */
package com.didi.vdr;

public interface VDRLogInterface {

    void log(String msg);

    void forceLog(String msg);

    void logForUploadUGC(String msg);
}
