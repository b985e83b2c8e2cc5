package com.didi.vdr;

/**
 * VDR run-time switches shared by the remote-config proxy and the ESKF plugin.
 */
public class Config {
    /**
     * Run the ESKF natives in their reduced ("min system") mode; read when the ESKF starts.
     */
    public static volatile boolean isNeedUseEskfMinSystem = false;
}
