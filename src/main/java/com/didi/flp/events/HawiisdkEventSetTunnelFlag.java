package com.didi.flp.events;

/**
 * Posted on the SDK's event hub when FLP is given a tunnel flag.
 */
public class HawiisdkEventSetTunnelFlag {
    public final int tunnelFlag;

    public HawiisdkEventSetTunnelFlag(int tunnelFlag) {
        this.tunnelFlag = tunnelFlag;
    }
}
