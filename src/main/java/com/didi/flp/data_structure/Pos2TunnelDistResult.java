package com.didi.flp.data_structure;

import androidx.annotation.Keep;

/**
 * Distance of a fix to the tunnel it is mapped into, as the legacy fusion natives return it.
 */
@Keep
public class Pos2TunnelDistResult {
    private final double dist;
    private final boolean outTunnel;

    public Pos2TunnelDistResult(double dist, boolean outTunnel) {
        this.dist = dist;
        this.outTunnel = outTunnel;
    }

    public double getDist() {
        return dist;
    }

    public boolean isOutTunnel() {
        return outTunnel;
    }
}
