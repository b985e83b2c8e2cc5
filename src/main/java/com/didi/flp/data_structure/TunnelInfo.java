/*
 * Plain mutable holder for two tunnel distances: the current tunnel's distance and how much of it
 * has been traveled. Both are set together by the constructor or separately by setters, with no
 * range checks, so a traveled value larger than the total is accepted.
 */
package com.didi.flp.data_structure;

import androidx.annotation.Keep;

@Keep
public class TunnelInfo {
    @Keep
    private double currentTunnelDistance;
    @Keep
    private double currentTraveledTunnelDistance;

    public TunnelInfo(double currentTunnelDistance, double currentTraveledTunnelDistance) {
        this.currentTunnelDistance = currentTunnelDistance;
        this.currentTraveledTunnelDistance = currentTraveledTunnelDistance;
    }

    @Override
    public String toString() {
        return "TunnelInfo{" +
                "currentTunnelDistance=" + currentTunnelDistance +
                ", currentTraveledTunnelDistance=" + currentTraveledTunnelDistance +
                '}';
    }

    public double getCurrentTraveledTunnelDistance() {
        return currentTraveledTunnelDistance;
    }

    public double getCurrentTunnelDistance() {
        return currentTunnelDistance;
    }

    public void setCurrentTraveledTunnelDistance(double currentTraveledTunnelDistance) {
        this.currentTraveledTunnelDistance = currentTraveledTunnelDistance;
    }

    public void setCurrentTunnelDistance(double currentTunnelDistance) {
        this.currentTunnelDistance = currentTunnelDistance;
    }
}
