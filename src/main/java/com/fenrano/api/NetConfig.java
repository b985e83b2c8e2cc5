package com.fenrano.api;

/**
 * The network configuration that the "net_config_expr" experiment hands over as its "cfg" text.
 */
public class NetConfig {

    public static final NetConfig DEFAULT = new NetConfig("");

    public final String cfg;

    public NetConfig(String cfg) {
        this.cfg = cfg;
    }
}
